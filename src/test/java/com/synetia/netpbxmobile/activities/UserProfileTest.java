/*
 * Robolectric tests for the profile screen of user 201, opened through openProfile. They cover the
 * shown fields and permissions, the my pages row by role, editing the name, changing the mobile
 * and display numbers, and a refused mobile number. Each test first changes the server model under
 * its lock, then drives the screen and checks both the views and the model. Edit dialogs are
 * dialog fragments tagged alertDialog, which the dialog helper waits for.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends ReturningUserTest {

    /**
     * Fails with a cast or null error if the id is not a TextView in the layout.
     */
    private static String text(UserProfileActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the fragment before reading it, because the dialog is added after the click rather
     * than during it.
     */
    private static AlertDialog dialog(UserProfileActivity p) throws Exception {
        waitFor(() -> p.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        return (AlertDialog) ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("alertDialog")).getDialog();
    }

    /**
     * Callers read and write the returned person's fields only inside blocks synchronized on the
     * model.
     */
    private Model.Person anna() {
        return server.model().person(201);
    }

    @Test
    public void showsTheProfileRefreshesClaimsAndListsPermissions() throws Exception {
        synchronized (server.model()) {
            // A GroupAdmin claim of 0 should reach the app's preferences as
            // pref_key_claims_groupadmin, which the wait below checks.
            anna().claims.put("GroupAdmin", 0);
        }
        UserProfileActivity profile = openProfile();
        assertEquals("Anna Berg", profile.getSupportActionBar().getTitle().toString());
        assertEquals("anna.berg@example.com", text(profile, R.id.email_textView));
        assertEquals("+46701000201", text(profile, R.id.mobile_number_textView));
        assertEquals("+46850001201", text(profile, R.id.display_number_textView));
        // The default of -1 differs from the claim's 0, so the wait ends only once the claim has
        // been stored.
        waitFor(() -> MiPreferences.getSharedPreferences(profile).getInt("pref_key_claims_groupadmin", -1) == 0);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_my_permissions).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.my_pages_layout).getVisibility());

        profile.findViewById(R.id.layout_my_permissions).performClick();
        // The permissions dialog lists two entries for this user.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        profile.findViewById(R.id.mobile_number_layout).performClick(); // this account type keeps the mobile
        // Idling first runs any posted work, so a dialog shown late would still be found by the
        // check that follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("alertDialog"));

        profile.findViewById(R.id.my_pages_layout).performClick();
        // Only checks that the my pages screen is requested; the returned controller is not used.
        opened(profile, MyPagesActivity.class);
    }

    @Test
    public void myPagesOnlyForTheOperatorsRole() throws Exception {
        synchronized (server.model()) {
            // Removing the mvno role should hide the my pages row.
            anna().roles.remove("mvno");
        }
        openProfile(); // the profile reads her roles from the server again
        // Waits until the refreshed extended user info has no mvno role in any letter case; only
        // then is a fresh profile screen built to read it.
        waitFor(() -> ModelManager.getUserInfoExtended() != null
                && ModelManager.getUserInfoExtended().getRoles().stream().noneMatch(r -> r.getType().equalsIgnoreCase("mvno")));
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.my_pages_layout).getVisibility());
    }

    @Test
    public void editsTheName() throws Exception {
        UserProfileActivity profile = openProfile();
        profile.findViewById(R.id.fab_edit).performClick();
        AlertDialog edit = dialog(profile);
        ((EditText) edit.findViewById(R.id.FirstNameTextView)).setText("Annika ");
        // The trailing space typed into the name is gone after saving, since the asserts expect
        // plain Annika.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving starts the profile screen again, and the new instance shows the updated title.
        UserProfileActivity again = opened(profile, UserProfileActivity.class).get();
        assertEquals("Annika Berg", again.getSupportActionBar().getTitle().toString());
        synchronized (server.model()) {
            assertEquals("Annika", anna().firstName);
        }
    }

    @Test
    public void changesTheMobileAndThenChoosesTheDefaultDisplayNumber() throws Exception {
        synchronized (server.model()) {
            // With account type 1 the mobile row opens an edit dialog, which the first test's
            // account type does not.
            server.model().tenant.mexTypeId = 1;
            // Setting the display number equal to the mobile is what makes the app offer a new
            // display number once the mobile changes.
            anna().displayNumber = "+46701000201";
        }
        UserProfileActivity profile = openProfile();
        profile.findViewById(R.id.mobile_number_layout).performClick();
        AlertDialog change = dialog(profile);
        ((EditText) change.findViewById(R.id.PstnNumberTextView)).setText("+46701000299");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(profile, R.id.mobile_number_textView).equals("+46701000299"));
        synchronized (server.model()) {
            // Phone 4 of the person is where the model keeps the mobile number.
            assertEquals("+46701000299", anna().phone(4).address);
        }

        Dialog ask = ShadowDialog.getLatestDialog(); // "choose a new display number?"
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Answering yes opens the list of display numbers, where item 0 is expected to be
        // +46850001201.
        AlertDialog options = dialog(profile);
        options.getListView().performItemClick(null, 0, 0);
        waitFor(() -> text(profile, R.id.display_number_textView).equals("+46850001201"));
        synchronized (server.model()) {
            assertEquals("+46850001201", anna().displayNumber);
        }
    }

    @Test
    public void aRefusedMobileNumberShowsTheRefusalKeepsTheNumberAndAsksAgain() throws Exception {
        synchronized (server.model()) {
            server.model().tenant.mexTypeId = 1;
        }
        UserProfileActivity profile = openProfile();
        profile.findViewById(R.id.mobile_number_layout).performClick();
        AlertDialog change = dialog(profile);
        ((EditText) change.findViewById(R.id.PstnNumberTextView)).setText("call me");
        // A non-numeric entry is refused and shows the failedtosetphonenumber toast.
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> profile.getString(R.string.failedtosetphonenumber).equals(ShadowToast.getTextOfLatestToast()));
        // Five seconds of looper time let the delayed reopening of the dialog run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog again = dialog(profile); // the dialog again, to try another number
        // A new dialog instance must be showing, and the mobile must stay unchanged both on screen
        // and in the model.
        assertNotSame(change, again);
        assertTrue(again.isShowing());
        assertEquals("+46701000201", text(profile, R.id.mobile_number_textView));
        synchronized (server.model()) {
            assertEquals("+46701000201", anna().phone(4).address);
        }
    }
}
