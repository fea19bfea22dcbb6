/*
 * Tests the contact card and group card screens end to end against PbxServer. Each test stores a
 * token and person id, starts MainActivity, opens the contact book's second tab and taps a name
 * there. Checks read either the screen's views or server.model(), always under the model's lock.
 * Every activity built is kept in screens and is paused and stopped after the test, so its
 * handlers stop hearing later tests' model.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.DetailedContactRowAdapter.DetailedContactData;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pbxstandin.Model;

/** Contact and group cards, opened from the contact book as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest extends AppTest {

    /**
     * The contact book of the current test, set by openContacts; cards are started from it, and
     * results are handed back to it.
     */
    private ContactsActivity contacts;
    /**
     * Every controller this test built, in building order, so the last entry is the newest screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T track(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    /** Screens left open stop listening to the model, as when the user leaves the app. */
    @After
    public void closeScreens() {
        // Pause, then stop, in lifecycle order; the screens are not destroyed.
        for (ActivityController<?> screen : screens) screen.pause().stop();
    }

    private ContactsActivity openContacts() throws Exception {
        return openContacts("tok-anna-201", 201);
    }

    private ContactsActivity openContacts(String token, int personId) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so no screen finds the call permission missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The token, server address and person id are stored before MainActivity starts, so it
        // starts with this session and opens no login screen.
        SecureToken.INSTANCE.setStoredToken(token);
        MiPreferences.getSharedPreferences(ctx).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class).setup());
        RecyclerView groups = main.findViewById(R.id.group_main_recycler_view);
        // Exactly two groups in the main list mark the logged-in user's data as loaded.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_contact_book));
        // Moves the looper clock 400 ms so that a delayed start of ContactsActivity has run before
        // startNext looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        contacts = track(startNext(main, ContactsActivity.class));
        ((TabLayout) contacts.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView colleagues = contacts.findViewById(R.id.ContactsPbxList);
        waitFor(() -> ContactsTest.names(colleagues).contains("Erik Lund"));
        return contacts;
    }

    private DetailedContactActivity openCard(String name) throws Exception {
        // Each call opens a new contact book through MainActivity, so a test opens one card this
        // way.
        ContactsTest.click(openContacts().findViewById(R.id.ContactsPbxList), name);
        return track(startNext(contacts, DetailedContactActivity.class));
    }

    /** The card's row of the given phone number type. */
    private static int row(ExpandableListView list, int type) {
        // Returns the first row whose phone number has the given type, skipping rows with no
        // number. When none matches it throws AssertionError, which the test without the claims
        // row catches.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            DetailedContactData d = (DetailedContactData) list.getExpandableListAdapter().getGroup(i);
            if (d.getPhoneNumber() != null && d.getPhoneNumber().getType() == type) return i;
        }
        throw new AssertionError("no row of type " + type);
    }

    private static void tap(ExpandableListView list, int row) {
        // The row view is made anew from the adapter for the click instead of taken from the
        // screen; idle() then runs the work the click posted.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the number of type 1 finishes the card with RESULT_OK and that number. Feeding that
     * result into the contact book makes it finish too, with REQUEST_CODE 502 and the same number,
     * so the number travels back to whatever opened the book.
     */
    @Test
    public void callingANumberFromTheCardHandsItBackThroughTheContactBook() throws Exception {
        DetailedContactActivity card = openCard("Erik Lund");
        assertEquals("Erik Lund", ((TextView) card.findViewById(R.id.text_contact_detailed)).getText().toString());
        ExpandableListView list = card.findViewById(R.id.PhoneNumberExpandableListView);
        tap(list, row(list, 1));
        assertTrue(card.isFinishing());
        ShadowActivity shadow = shadowOf(card);
        Intent result = shadow.getResultIntent();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("+46701000202", ((PhoneNumber) result.getParcelableExtra("PHONE_NUMBER")).getPhoneNumber());

        // The intent the book used to start the card is needed to deliver the card's result back
        // to the book, as the system would.
        Intent started = shadowOf(contacts).getNextStartedActivityForResult().intent;
        shadowOf(contacts).receiveResult(started, Activity.RESULT_OK, result);
        assertTrue(contacts.isFinishing());
        assertEquals(502, shadowOf(contacts).getResultIntent().getIntExtra("REQUEST_CODE", 0));
        assertEquals("+46701000202", ((PhoneNumber) shadowOf(contacts).getResultIntent().getParcelableExtra("PHONE_NUMBER")).getPhoneNumber());
    }

    /**
     * recreate rebuilds the card as after a configuration change; the name must still show without
     * the card being opened again.
     */
    @Test
    public void theCardShowsTheContactAgainWhenItIsMadeAnew() throws Exception {
        openCard("Erik Lund");
        DetailedContactActivity card = (DetailedContactActivity) screens.get(screens.size() - 1).recreate().get();
        assertEquals("Erik Lund", ((TextView) card.findViewById(R.id.text_contact_detailed)).getText().toString());
    }

    /**
     * The extension button returns the result at once, as number "202" with type 4.
     */
    @Test
    public void theExtensionButtonCallsTheExtension() throws Exception {
        DetailedContactActivity card = openCard("Erik Lund");
        card.findViewById(R.id.image_button_extension_detailed).performClick();
        PhoneNumber number = shadowOf(card).getResultIntent().getParcelableExtra("PHONE_NUMBER");
        assertEquals("202", number.getPhoneNumber());
        assertEquals(4, number.getType());
    }

    @Test
    public void copiesANumberWritesAnEmailShowsDetailsAndOpensAChat() throws Exception {
        DetailedContactActivity card = openCard("Erik Lund");
        ExpandableListView list = card.findViewById(R.id.PhoneNumberExpandableListView);
        int mobile = row(list, 1);
        // getChildAt counts from the first visible row, so the row's position is shifted by
        // getFirstVisiblePosition.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(mobile - list.getFirstVisiblePosition()), mobile, mobile);
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only a substring of the number is checked, so any prefix or formatting around
        // "701000202" still passes.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("701000202"));

        // A mail app is registered for SENDTO mailto: intents before the tap, so the package
        // manager has an app to resolve that intent to.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "example.mail";
        mailApp.activityInfo.name = "example.mail.Compose";
        shadowOf(card.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        while (shadowOf(card).getNextStartedActivity() != null) ; // the contacts permission request
        // Earlier starts were drained first, so the next started intent read below is the one this
        // tap caused.
        tap(list, row(list, 9));
        Intent mail = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        // A row of type 10 expands on tap and must then have child rows.
        int details = row(list, 10);
        tap(list, details);
        assertTrue(list.isGroupExpanded(details));
        assertTrue(list.getExpandableListAdapter().getChildrenCount(details) > 0);

        card.findViewById(R.id.image_button_instant_message_detailed).performClick();
        // startNext throws unless the chat button asked for IMActivity; building it with setup
        // must not fail either.
        IMActivity chat = track(startNext(card, IMActivity.class));
        assertTrue(chat != null);
    }

    private GroupInfoActivity openGroup(String name) throws Exception {
        return openGroup(name, "tok-anna-201", 201);
    }

    private GroupInfoActivity openGroup(String name, String token, int personId) throws Exception {
        ContactsTest.click(openContacts(token, personId).findViewById(R.id.ContactsPbxList), name);
        return track(startNext(contacts, GroupInfoActivity.class));
    }

    /**
     * Reads from the server's data whether the person is logged into the group. An unknown group
     * id throws AssertionError, which fails the waitFor that called it.
     */
    private boolean loggedIn(int groupId, int personId) {
        synchronized (server.model()) {
            for (Model.Group g : server.model().groups) if (g.id == groupId) return g.member(personId).loggedIn;
        }
        throw new AssertionError();
    }

    private static SwitchMaterial memberSwitch(ListView members, String name) {
        // The view is bound anew from the adapter, so changing its switch runs whatever listener
        // the adapter attached.
        int i = ContactsTest.row(members, name);
        return members.getAdapter().getView(i, null, members).findViewById(R.id.switch_detailed_group_login_user);
    }

    /**
     * With 201 and 203 logged in and 202 not, the expected order puts 202 last. Logging 202 in
     * waits for a confirmation, but logging 201 out needs none while 203 is still logged in.
     */
    @Test
    public void groupCardListsMembersLoggedInFirstAndLogsThemInAndOut() throws Exception {
        GroupInfoActivity card = openGroup("Support");
        assertEquals("Support", ((TextView) card.findViewById(R.id.text_group_info_name)).getText().toString());
        ListView members = card.findViewById(R.id.list_group_info);
        waitFor(() -> ContactsTest.names(members).equals(Arrays.asList("Anna Berg", "Maria Sund", "Erik Lund")));

        memberSwitch(members, "Erik Lund").setChecked(true);
        ContactsTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> loggedIn(301, 202));

        memberSwitch(members, "Anna Berg").setChecked(false);
        waitFor(() -> !loggedIn(301, 201));
    }

    @Test
    public void loggingOutTheLastMemberAsksFirst() throws Exception {
        // 203 is logged out on the server before the card opens, which leaves 201 as the only
        // logged-in member and moves 203 to the end of the list.
        synchronized (server.model()) {
            for (Model.Group g : server.model().groups) if (g.id == 301) g.member(203).loggedIn = false;
        }
        GroupInfoActivity card = openGroup("Support");
        ListView members = card.findViewById(R.id.list_group_info);
        waitFor(() -> ContactsTest.names(members).equals(Arrays.asList("Anna Berg", "Erik Lund", "Maria Sund")));
        memberSwitch(members, "Anna Berg").setChecked(false);
        AlertDialog ask = ContactsTest.dialog();
        assertTrue(ask.isShowing());
        // The server still has 201 logged in while the question is open; only the positive button
        // sends the change.
        assertTrue(loggedIn(301, 201));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !loggedIn(301, 201));
    }

    /**
     * Open/close asks for confirmation, and the wait then needs a manual state on the server's
     * first group. The settings button must then start PromptRecordingActivity, or started()
     * throws.
     */
    @Test
    public void groupCardClosesTheGroupAndOpensItsSettings() throws Exception {
        GroupInfoActivity card = openGroup("Support");
        ListView members = card.findViewById(R.id.list_group_info);
        waitFor(() -> members.getAdapter().getCount() == 3);
        card.findViewById(R.id.image_button_open_close_group_info).performClick();
        ContactsTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            synchronized (server.model()) {
                return server.model().groups.get(0).manualOpen != null; // opened or closed by hand, as it was
            }
        });

        card.findViewById(R.id.image_button_settings_group_info).performClick();
        started(card, PromptRecordingActivity.class);
    }

    /**
     * Clicks the FavoriteList item with the given name; a missing name throws AssertionError.
     */
    private static void tapList(ListView lists, String name) {
        for (int i = 0; i < lists.getAdapter().getCount(); i++)
            if (((FavoriteList) lists.getAdapter().getItem(i)).getName().equals(name)) {
                lists.performItemClick(lists.getAdapter().getView(i, null, lists), i, i);
                return;
            }
        throw new AssertionError("no list " + name);
    }

    /**
     * Looks only at lists owned by 201. Contact type 3 entries are matched on groupId and all
     * others on personId, through Integer.equals, so an entry whose id is null never matches.
     */
    private boolean inList(String listName, int type, int id) {
        synchronized (server.model()) {
            for (Model.FavoriteList l : server.model().favoriteLists)
                if (l.ownerId == 201 && l.name.equals(listName))
                    for (Model.Favorite f : server.model().favorites)
                        if (f.listId == l.id && f.contactType == type
                                && Integer.valueOf(id).equals(type == 3 ? f.groupId : f.personId)) return true;
        }
        return false;
    }

    /**
     * The same tap toggles membership: the first tap adds 204 to "Team". After the positive button
     * closes that dialog, a tap in a newly opened dialog removes 204 again.
     */
    @Test
    public void theCardAddsAContactToAListAndRemovesIt() throws Exception {
        DetailedContactActivity card = openCard("Johan Ek");
        card.findViewById(R.id.image_button_favorite_detailed).performClick();
        ListView lists = ContactsTest.listIn(ContactsTest.dialog().getWindow().getDecorView());
        tapList(lists, "Team");
        waitFor(() -> inList("Team", 1, 204));
        ContactsTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        card.findViewById(R.id.image_button_favorite_detailed).performClick();
        tapList(ContactsTest.listIn(ContactsTest.dialog().getWindow().getDecorView()), "Team");
        waitFor(() -> !inList("Team", 1, 204));
    }

    /**
     * A group is stored in the list as contact type 3 with its group id, here 302.
     */
    @Test
    public void theGroupCardAddsTheGroupToAList() throws Exception {
        GroupInfoActivity card = openGroup("Sales");
        ListView members = card.findViewById(R.id.list_group_info);
        waitFor(() -> members.getAdapter().getCount() == 3);
        card.findViewById(R.id.image_button_favorite_group_info).performClick();
        tapList(ContactsTest.listIn(ContactsTest.dialog().getWindow().getDecorView()), "Favorites");
        waitFor(() -> inList("Favorites", 3, 302));
    }

    /**
     * The claims row of type 8 fills its children only after the tap. Flipping the first switch
     * counts as done once the sum of the person's claim values on the server differs from the sum
     * before.
     */
    @Test
    public void theAssignClaimShowsAndAssignsAColleaguesClaims() throws Exception {
        DetailedContactActivity card = openCard("Erik Lund");
        ExpandableListView list = card.findViewById(R.id.PhoneNumberExpandableListView);
        int claims = row(list, 8);
        tap(list, claims);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(claims) > 0);
        int before;
        synchronized (server.model()) { before = server.model().person(202).claims.values().stream().mapToInt(v -> v).sum(); }
        SwitchMaterial first = list.getExpandableListAdapter().getChildView(claims, 0, false, null, list).findViewById(R.id.switch_claim_type);
        first.setChecked(!first.isChecked());
        waitFor(() -> {
            synchronized (server.model()) { return server.model().person(202).claims.values().stream().mapToInt(v -> v).sum() != before; }
        });
    }

    @Test
    public void withoutTheAssignClaimTheCardHasNoClaimsRow() throws Exception {
        // With AssignClaims 0 for 201, row() throwing AssertionError is the pass. Reaching the
        // next line throws IllegalStateException instead, which the catch does not take, so the
        // test fails.
        synchronized (server.model()) { server.model().person(201).claims.put("AssignClaims", 0); }
        DetailedContactActivity card = openCard("Erik Lund");
        ExpandableListView list = card.findViewById(R.id.PhoneNumberExpandableListView);
        try {
            row(list, 8);
            throw new IllegalStateException("claims row shown");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void theCardsHeaderSetsATemporaryDisplayNumber() throws Exception {
        DetailedContactActivity card = openCard("Erik Lund");
        card.findViewById(R.id.temporary_display_header).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The last option whose text contains the wanted number is taken.
        int support = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            if (options.getAdapter().getItem(i).toString().contains("+46850003001")) support = i;
        // The active display number's eye blinks without end; frames would keep the looper busy,
        // so they run only as the waits below move the clock on.
        ShadowChoreographer.setPaused(true);
        options.performItemClick(options.getAdapter().getView(support, null, options), support, support);
        // The server must record the number first, then the card's header must show it;
        // waitWhileTimePasses also moves the paused frames on.
        waitWhileTimePasses(() -> { synchronized (server.model()) { return "+46850003001".equals(server.model().person(201).tempPresentation); } });
        waitWhileTimePasses(() -> ((TextView) card.findViewById(R.id.temporary_display_number_current_contacts)).getText().toString().equals("+46850003001"));
    }

    @Test
    public void theGroupCardShowsStatusAndOffersOpenCloseOnlyWithTheClaim() throws Exception {
        GroupInfoActivity card = openGroup("Support", "tok-maria-203", 203);
        TextView status = card.findViewById(R.id.text_group_info_detailed);
        waitFor(() -> status.getVisibility() == View.VISIBLE && status.getText().length() > 0);
        boolean open;
        // The group counts as open when the server's status for the current time is odd; for
        // example, 3 is open and 2 is closed. That picks which "next" string must start the status
        // text, followed by a date and time in the form yyyy-MM-dd HH:mm.
        synchronized (server.model()) { open = server.model().status(server.model().groups.get(0), java.time.LocalDateTime.now()) % 2 == 1; }
        String next = card.getString(open ? R.string.extended_group_next_close : R.string.extended_group_next_open);
        assertTrue(status.getText().toString(), status.getText().toString().matches(java.util.regex.Pattern.quote(next) + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Logged in as 203, the open/close button is GONE.
        assertEquals(View.GONE, card.findViewById(R.id.image_button_open_close_group_info).getVisibility());
    }
}
