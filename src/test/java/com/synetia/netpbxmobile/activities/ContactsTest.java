/*
 * Robolectric tests that drive ContactsActivity through its favourites, colleagues, external and
 * call-history views against the test server. Each test goes through open, which stores a token
 * and server preferences for person 201, builds MainActivity, waits for its group list and picks a
 * drawer item before taking the activity that item started. Steps then act on tabs, dialogs,
 * context menus, the search field and list rows, and assert both on what the lists show and on the
 * server's model, which is always read under a lock on that model. The static helpers find rows by
 * display name and search a dialog's view tree for its EditText or ListView.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.Group;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.AppFunctionality;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTest {

    /** Anna, a returning user, opens the contact book (or call history) from the main screen's drawer. */
    private ContactsActivity open(int navItem) throws Exception {
        // The token and preferences must be stored before MainActivity is built so that it starts
        // already signed in; commit writes synchronously, so the values are in place when the
        // activity reads them.
        Context ctx = RuntimeEnvironment.getApplication();
        SecureToken.INSTANCE.setStoredToken("tok-anna-201");
        MiPreferences.getSharedPreferences(ctx).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", 201).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView groups = main.findViewById(R.id.group_main_recycler_view);
        // Requiring exactly two groups makes sure the main screen has finished loading before the
        // drawer is used.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        // Advancing the main looper's clock by 400 ms lets work posted or delayed by the drawer
        // selection run before startNext looks for the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return startNext(main, ContactsActivity.class).get();
    }

    /**
     * Returns an empty list when the adapter is null, so callers can poll before loading ends;
     * every item must be a ContactDataModel or the cast throws.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) names.add(((ContactDataModel) a.getItem(i)).getDisplayName());
        return names;
    }

    /**
     * Uses the first row with that display name and fails with the current list of names, so a
     * failed lookup shows what was actually on screen.
     */
    static int row(ListView list, String name) {
        int i = names(list).indexOf(name);
        if (i < 0) throw new AssertionError("no row " + name + " in " + names(list));
        return i;
    }

    static void click(ListView list, String name) {
        int i = row(list, name);
        // Builds a fresh row view and passes the position as the id as well, so the click handler
        // sees the same index both ways.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Idling first lets a dialog opened by the preceding click be shown; the result is null if no
     * dialog was ever shown.
     */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree has none.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /**
     * The long-click listener is called with a null view and only the position, then
     * onContextItemSelected gets only the menu id, so the long press must come first.
     */
    private void longPressMenu(ContactsActivity screen, ListView list, String name, int menuItem) {
        int i = row(list, name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        screen.onContextItemSelected(new RoboMenuItem(menuItem));
    }

    /**
     * The lock keeps the list from changing while it is scanned; returns the first list owned by
     * person 201 with that exact name, or null.
     */
    private Model.FavoriteList serverList(String name) {
        synchronized (server.model()) {
            for (Model.FavoriteList l : server.model().favoriteLists) if (l.ownerId == 201 && l.name.equals(name)) return l;
        }
        return null;
    }

    /**
     * Index 1 is the colleagues tab and index 2 the external tab, as the tests below use them.
     */
    private void selectTab(ContactsActivity screen, int index) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        // Idling lets the tab change handlers fill the list before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void search(ContactsActivity screen, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesTabCreatesRenamesOpensAndDeletesLists() throws Exception {
        ContactsActivity screen = open(R.id.nav_contact_book);
        ListView favorites = screen.findViewById(R.id.FavoritesList);
        // Every fetch of the lists is answered first: a later answer would replace what is changed below.
        waitFor(() -> names(favorites).equals(Arrays.asList("Erik Lund", "Support", "Team")) && jsonAnswered());

        screen.findViewById(R.id.fabFavorites).performClick();
        AlertDialog create = dialog();
        editText(create.getWindow().getDecorView()).setText("Partners");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(favorites).contains("Partners"));
        // Checks that the new list was also stored on the server, not only added to the screen.
        assertTrue(serverList("Partners") != null);

        click(favorites, "Team");
        // Clicking a favourites list opens GroupInfoActivity, whose list holds that favourites
        // list's members.
        GroupInfoActivity members = startNext(screen, GroupInfoActivity.class).get();
        assertEquals(Arrays.asList("Lisa Holm"), names(members.findViewById(R.id.list_group_info)));

        longPressMenu(screen, favorites, "Team", R.id.edit);
        AlertDialog rename = dialog();
        editText(rename.getWindow().getDecorView()).setText("Crew");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(favorites).contains("Crew"));
        // A rename must replace the old name on the server, not add a second list.
        assertTrue(serverList("Crew") != null && serverList("Team") == null);

        longPressMenu(screen, favorites, "Crew", R.id.delete);
        // The delete asks for confirmation; only the positive button removes the list.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !names(favorites).contains("Crew"));
        assertTrue(serverList("Crew") == null);
    }

    @Test
    public void anEmptyOrDuplicateListNameIsRefused() throws Exception {
        ContactsActivity screen = open(R.id.nav_contact_book);
        ListView favorites = screen.findViewById(R.id.FavoritesList);
        waitFor(() -> names(favorites).contains("Team"));
        screen.findViewById(R.id.fabFavorites).performClick();
        // Confirming with an empty name gives the same favorite_list_exists toast as a duplicate
        // name does.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.favorite_list_exists), ShadowToast.getTextOfLatestToast());

        // Clearing the toast record means the next wait sees only a toast raised by the second
        // attempt.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the same toast text is not repeated within 2 s
        screen.findViewById(R.id.fabFavorites).performClick();
        AlertDialog create = dialog();
        editText(create.getWindow().getDecorView()).setText("Team");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.favorite_list_exists), ShadowToast.getTextOfLatestToast());
        // The refused duplicate must leave exactly one row named Team.
        assertEquals(1, names(favorites).stream().filter("Team"::equals).count());
    }

    @Test
    public void colleaguesTabSearchesAndFiltersKinds() throws Exception {
        ContactsActivity screen = open(R.id.nav_contact_book);
        ListView colleagues = screen.findViewById(R.id.ContactsPbxList);
        selectTab(screen, 1);
        waitFor(() -> names(colleagues).containsAll(Arrays.asList("Erik Lund", "Maria Sund", "Support", "Reception")));

        // The lower-case query matches a name that starts with a capital, so the search ignores
        // case.
        search(screen, "mar");
        waitFor(() -> names(colleagues).equals(Arrays.asList("Maria Sund")));
        search(screen, "");
        waitFor(() -> names(colleagues).contains("Erik Lund"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.show_contacts));
        AlertDialog filter = dialog();
        ListView choices = filter.getListView();
        // Choosing the first kind in the filter dialog and confirming hides the person rows while
        // the Support row stays.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !names(colleagues).contains("Erik Lund"));
        assertTrue(names(colleagues).contains("Support"));
    }

    @Test
    public void externalTabSearchesAndFiltersKinds() throws Exception {
        ContactsActivity screen = open(R.id.nav_contact_book);
        ListView external = screen.findViewById(R.id.ContactsPhoneList);
        selectTab(screen, 2);
        waitFor(() -> names(external).equals(Arrays.asList("Lisa Holm", "Dentist")));

        search(screen, "hol");
        waitFor(() -> names(external).equals(Arrays.asList("Lisa Holm")));
        // The search is cleared first so that the filter result below is not also narrowed by the
        // query.
        search(screen, "");

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.show_external_contacts));
        AlertDialog filter = dialog();
        ListView choices = filter.getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the first kind filtered out, only the second of the two external rows is left.
        waitFor(() -> names(external).equals(Arrays.asList("Dentist")));
    }

    private static int count(ListView list) {
        // Returns -1 when no adapter is set, so a list that has not loaded yet is told apart from
        // an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Choosing an item in the sort dialog's list applies it at once, without a positive button;
     * the idle lets the list update before the caller counts rows.
     */
    private void chooseOutcome(ContactsActivity screen, int item) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        ListView choices = dialog().getListView();
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callHistoryAndGroupCallHistoryWithFiltersAndRefresh() throws Exception {
        ContactsActivity screen = open(R.id.nav_call_history);
        ListView history = screen.findViewById(R.id.CallHistoryList);
        waitFor(() -> count(history) == 3);

        synchronized (server.model()) {
            Model.HistoryEntry e = new Model.HistoryEntry();
            // The entry is added straight into the server's model, so only a refresh from the
            // screen can make it appear.
            e.id = 1699; e.personId = 201; e.callType = 1; e.address = "204"; e.time = java.time.LocalDateTime.now();
            server.model().history.add(e);
        }
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // fetches it and onRefresh is called as a swipe gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> count(history) == 4);

        ((TabLayout) screen.findViewById(R.id.tab_layout_call_history)).getTabAt(1).select();
        // The group-call tab starts with three entries.
        waitFor(() -> count(history) == 3);
        chooseOutcome(screen, 1); // answered
        // The three choices split those three calls into 2, 1 and 0 rows, and each choice replaces
        // the one before rather than adding to it.
        assertEquals(2, count(history));
        chooseOutcome(screen, 3); // missed, not handled
        assertEquals(1, count(history));
        chooseOutcome(screen, 2); // missed, handled
        assertEquals(0, count(history));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.Settings));
        AlertDialog groups = dialog();
        // The groups dialog's list is found by searching its view tree rather than through
        // getListView.
        ListView choices = listIn(groups.getWindow().getDecorView());
        int sales = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (((Group) choices.getAdapter().getItem(i)).getId() == 302) sales = i;
        choices.performItemClick(choices.getAdapter().getView(sales, null, choices), sales, sales);
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Limited to group 302, two of the group calls remain.
        waitFor(() -> count(history) == 2);
    }

    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Same depth-first search as editText, returning the first ListView or null.
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    @Test
    public void aMissedGroupCallIsMarkedHandledFromItsCard() throws Exception {
        ContactsActivity screen = open(R.id.nav_call_history);
        ListView history = screen.findViewById(R.id.CallHistoryList);
        ((TabLayout) screen.findViewById(R.id.tab_layout_call_history)).getTabAt(1).select();
        waitFor(() -> count(history) == 3);
        int missed = -1;
        for (int i = 0; i < count(history); i++)
            if (((GroupHistory) history.getAdapter().getItem(i)).getAnsweredByPersonId() == 0) missed = i;
        history.performItemClick(history.getAdapter().getView(missed, null, history), missed, missed);
        DetailedContactActivity card = startNext(screen, DetailedContactActivity.class).get();

        ExpandableListView rows = card.findViewById(R.id.PhoneNumberExpandableListView);
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        SwitchMaterial handled = null;
        for (int g = 0; g < adapter.getGroupCount() && handled == null; g++)
            for (int c = 0; c < adapter.getChildrenCount(g) && handled == null; c++)
                handled = adapter.getChildView(g, c, false, null, rows).findViewById(R.id.switch_detailed_contact_child_handled);
        // Turning the switch on must reach the server, which then records person 201 as having
        // completed group call 901.
        handled.setChecked(true);
        waitFor(() -> {
            synchronized (server.model()) {
                return server.model().groupCalls.stream().anyMatch(c -> c.id == 901 && c.completedById == 201);
            }
        });
    }

    @Test
    public void dialFromTheContactTabsHandsTheChosenNumberBack() throws Exception {
        ContactsActivity screen = open(R.id.nav_contact_book);
        screen.findViewById(R.id.fabContacts).performClick();
        // The dialpad is started for a result, so the test takes it from the started-for-result
        // record rather than the plain started list.
        Intent dial = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DialpadActivity.class.getName(), dial.getComponent().getClassName());

        // Simulates the dialpad returning REQUEST_CODE 510 with a chosen PhoneNumber.
        Intent chosen = new Intent().putExtra("REQUEST_CODE", 510).putExtra("PHONE_NUMBER", new PhoneNumber("+46812345678", 5));
        shadowOf(screen).receiveResult(dial, Activity.RESULT_OK, chosen);
        // The screen then finishes at once and hands the same number back to its own caller under
        // REQUEST_CODE 502.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(502, result.getIntExtra("REQUEST_CODE", 0));
        assertEquals("+46812345678", ((PhoneNumber) result.getParcelableExtra("PHONE_NUMBER")).getPhoneNumber());
    }

    @Test
    public void colleaguesShowTheirPresence() throws Exception {
        ContactsActivity screen = open(R.id.nav_contact_book);
        ListView colleagues = screen.findViewById(R.id.ContactsPbxList);
        selectTab(screen, 1);
        waitFor(() -> names(colleagues).contains("Maria Sund"));
        // The colleague's presence is shown in the row's BackTextView and must contain the status
        // text Lunch.
        String maria = ((android.widget.TextView) rowView(colleagues, "Maria Sund").findViewById(R.id.BackTextView)).getText().toString();
        assertTrue(maria, maria.contains("Lunch"));
    }

    private static View rowView(ListView list, String name) {
        // Builds a fresh view for the named row from the adapter instead of reading what the list
        // has laid out.
        return list.getAdapter().getView(row(list, name), null, list);
    }

    @Test
    public void colleaguesWithUnreadMessagesAreMarked() throws Exception {
        AppFunctionality.getInstance().resetFunctionalities(); // a new process: read again at login
        // Clearing the unread list means any indicator seen below comes only from what is read at
        // login.
        ModelManager.setUnreadMessages(new ArrayList<>());
        ContactsActivity screen = open(R.id.nav_contact_book);
        ListView colleagues = screen.findViewById(R.id.ContactsPbxList);
        selectTab(screen, 1);
        waitFor(() -> names(colleagues).contains("Maria Sund") && unread(colleagues, "Erik Lund")); // message 1003
        assertFalse(unread(colleagues, "Maria Sund"));
    }

    private static boolean unread(ListView list, String name) {
        // A row is marked unread when its unread-message indicator is visible.
        return rowView(list, name).findViewById(R.id.image_unread_im_indicator_contact).getVisibility() == View.VISIBLE;
    }

    /** The device's address book (Robolectric has none): one contact with a name and a mobile number. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Returning true reports the provider as ready once Robolectric creates it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any email query gets an empty cursor, so the device contact has no email addresses.
            if (uri.getPath().startsWith("/data/emails")) return new MatrixCursor(new String[]{"contact_id"});
            // Two data rows for contact 7, a structured name and a mobile phone, in the columns of
            // ContactsContract's data table; data2 carries the phone type.
            MatrixCursor rows = new MatrixCursor(new String[]{"contact_id", "has_phone_number", "mimetype", "photo_uri", "display_name", "data1", "data2", "data3"});
            rows.addRow(new Object[]{"7", 1, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, null, "Olle Nord", "Olle Nord", "Olle", "Nord"});
            rows.addRow(new Object[]{"7", 1, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, null, "Olle Nord", "+46733333333", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
            return rows;
        }
        /**
         * The provider only answers queries; every write method does nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void externalTabListsSharedPrivateAndDeviceContacts() throws Exception {
        // The permission is granted before the screen opens so the activity is allowed to read the
        // device's contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering the provider under ContactsContract.AUTHORITY routes the activity's contact
        // queries to DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        try {
            ContactsActivity screen = open(R.id.nav_contact_book);
            ListView external = screen.findViewById(R.id.ContactsPhoneList);
            selectTab(screen, 2);
            waitFor(() -> names(external).containsAll(Arrays.asList("Lisa Holm", "Dentist", "Olle Nord")));
        } finally {
            // Runs even when the test fails, so the device contact held in ModelManager's shared
            // state does not show up in later tests.
            ModelManager.setContactDataModelNativeContacts(new java.util.HashMap<>()); // the next test's device has none
        }
    }
}
