/*
 * Robolectric tests for the settings screen reached from the main screen's drawer, both starting
 * as returning user 201 through startAs. One test changes the outgoing call mode and the contact
 * sort, reopens settings to see both kept, and checks that the control panel shows the chosen call
 * type. The other test puts help desk URLs into the tenant's theme and checks that the support
 * screen loads the English one.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ReturningUserTest {

    /** Chooses an item of the drawer of the main screen. */
    private static SettingsActivity fromDrawer(MainActivity main, int item) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the selection handler directly instead of tapping the menu, then gives the main
        // looper 400 ms so any delayed start can run.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return opened(main, SettingsActivity.class).get();
    }

    /**
     * Settings are hosted as a PreferenceFragmentCompat in settings_container; the cast fails if
     * another fragment sits there.
     */
    private static PreferenceFragmentCompat prefs(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void choicesAreKeptAndUsedByTheScreensThatReadThem() throws Exception {
        MainActivity main = startAs("tok-anna-201", 201).get();
        SettingsActivity settings = fromDrawer(main, R.id.nav_settings);
        ListPreference callMode = prefs(settings).findPreference(settings.getString(R.string.pref_key_outgoingCallMode));
        callMode.performClick(); // Anna has no mobile extension phone: callback or dial-through
        shadowOf(Looper.getMainLooper()).idle();
        // The list preference shows its choices as a dialog fragment under the androidx preference
        // dialog tag, in the parent fragment manager.
        DialogFragment choose = (DialogFragment) prefs(settings).getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView choices = ((AlertDialog) choose.getDialog()).getListView();
        // Two choices are offered to this user; index 1 is picked, which the later asserts read
        // back as dial-through and as stored mode 3.
        assertEquals(2, choices.getCount());
        choices.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((TwoStatePreference) prefs(settings).findPreference(settings.getString(R.string.pref_key_contactSort))).performClick();
        // Finishing this screen and building a fresh one shows that the values come from stored
        // preferences, not from the old screen.
        settings.finish();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference kept = prefs(again).findPreference(again.getString(R.string.pref_key_outgoingCallMode));
        assertEquals(again.getString(R.string.settings_call_mode_dial_through), kept.getSummary().toString());
        // contactSort was clicked once from its prior state, so finding it unchecked means the
        // click turned it off.
        assertFalse(((TwoStatePreference) prefs(again).findPreference(again.getString(R.string.pref_key_contactSort))).isChecked());
        // Dial-through is stored as mode number 3.
        assertEquals(3, MiPreferences.getOutgoingCallMode(again));

        UserProfileActivity profile = openProfile();
        profile.findViewById(R.id.my_phones_layout).performClick();
        ControlPanelActivity panel = opened(profile, ControlPanelActivity.class).get();
        ListView rows = panel.findViewById(R.id.control_panel_list);
        // The call type is the last row of the list; its view is built straight from the adapter
        // with a throwaway parent.
        TextView callType = rows.getAdapter().getView(rows.getCount() - 1, null, new FrameLayout(panel)).findViewById(R.id.row_control_panel_item_status);
        assertEquals(panel.getString(R.string.control_panel_call_type_dial_through), callType.getText().toString());
    }

    @Test
    public void supportShowsTheHelpDeskPageOfTheCustomersTheme() throws Exception {
        synchronized (server.model()) {
            JsonObject theme = new JsonObject();
            theme.addProperty("EnHelpDeskUrlText", "https://help.customer.example/en");
            theme.addProperty("SvHelpDeskUrlText", "https://help.customer.example/sv");
            server.model().tenant.appTheme = theme;
        }
        // Clearing the flag makes the next start download the app theme again, as a new process
        // would.
        ModelManager.getHelperIndicators().setHasDownloadedAppthemeOnStartup(false); // a new process
        MainActivity main = startAs("tok-anna-201", 201).get();
        // Waits until the English help desk text has been saved to preferences, where the support
        // screen reads it.
        waitFor(() -> !MiPreferences.getSharedPreferences(main).getString("en_helpdeskurl_text", "").isEmpty());
        SettingsActivity support = fromDrawer(main, R.id.nav_support);
        WebView page = support.findViewById(R.id.webView);
        // Robolectric's default English locale makes the screen pick the En URL rather than the Sv
        // one.
        assertEquals("https://help.customer.example/en", shadowOf(page).getLastLoadedUrl());
    }
}
