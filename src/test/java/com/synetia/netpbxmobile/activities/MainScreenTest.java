/*
 * Robolectric tests of the main screen for returning users: group log-in and log-out, pull to
 * refresh, the swiped group buttons, quick and timed forwards, the cross that ends a forward, the
 * temporary display number, kept shortcut and list choices, and the drawer. start() stores a token
 * and server address, builds MainActivity and waits until the group rows, the current person and
 * the personal extended groups have all loaded. Each test then clicks views and waits, through
 * waitWhileTimePasses, for the screen or the test server's model to change. question() and
 * answer() find and click the newest dialog that is not a progress dialog. forwardOf() looks up a
 * person's active one-off forward. Every access to the server model holds that model's lock.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** Every wait here lets the clock move on: see AppTest.waitWhileTimePasses. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitWhileTimePasses(condition);
    }

    /** A returning user: stored token and server, the main screen built and its groups listed. */
    private MainActivity start(String token, int personId) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // With a stored token and the two preferences, the app starts as a returning user and
        // skips the login.
        SecureToken.INSTANCE.setStoredToken(token);
        MiPreferences.getSharedPreferences(ctx).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        // A new activity is built on each call, so a test can call start only once per user.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView groups = main.get().findViewById(R.id.group_main_recycler_view);
        // The rows, the person and the groups' members (which the forward's questions read) come apart.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0
                && ModelManager.getCurrentPerson() != null && !ModelManager.getPersonalExtendedGroups().isEmpty());
        return main.get();
    }

    private View groupRow(MainActivity screen, String name) {
        // Only the rows currently attached as children are searched; a group scrolled out of view
        // is not found and throws AssertionError.
        RecyclerView list = screen.findViewById(R.id.group_main_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.GroupNameTextView)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the member's loggedIn flag from the server model; throws AssertionError when no group
     * has this id.
     */
    private boolean loggedIn(int groupId, int personId) {
        synchronized (server.model()) {
            for (Model.Group g : server.model().groups)
                if (g.id == groupId) return g.member(personId).loggedIn;
        }
        throw new AssertionError();
    }

    @Test
    public void tappingAGroupLogsInAndOut() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        // User 201 starts logged out of Sales (302) and into Support (301), so each row tap
        // toggles one of them.
        groupRow(screen, "Sales").findViewById(R.id.row_group_main_constraint_layout).performClick();
        waitFor(() -> loggedIn(302, 201));
        // Sales now shows 3 members logged in.
        waitFor(() -> ((TextView) groupRow(screen, "Sales").findViewById(R.id.LoggedinTextView)).getText().toString().contains("3 (3)"));
        groupRow(screen, "Support").findViewById(R.id.row_group_main_constraint_layout).performClick();
        waitFor(() -> !loggedIn(301, 201));
    }

    @Test
    public void pullingDownReloadsTheGroups() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        synchronized (server.model()) {
            // Member 202 is logged in to the first group, Support, on the server only; the screen
            // learns this only through a reload.
            server.model().groups.get(0).member(202).loggedIn = true;
        }
        SwipeRefreshLayout pull = screen.findViewById(R.id.group_pull_to_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private field mListener; the test calls its
        // onRefresh directly instead of performing the drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor(() -> ((TextView) groupRow(screen, "Support").findViewById(R.id.LoggedinTextView)).getText().toString().contains("3 (3)"));
    }

    @Test
    public void swipedButtonsOpenTheGroupCardAndCloseTheGroup() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        groupRow(screen, "Support").findViewById(R.id.info_frame_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The group card is started with GROUP_ID 301, the id of Support.
        Intent card = started(screen, GroupInfoActivity.class);
        assertEquals(301, card.getIntExtra("GROUP_ID", 0));

        boolean wasOpen;
        synchronized (server.model()) {
            Model.Group g = server.model().groups.get(0);
            // The test takes an odd status as meaning the group is open.
            wasOpen = server.model().status(g, java.time.LocalDateTime.now()) % 2 == 1;
        }
        groupRow(screen, "Support").findViewById(R.id.open_close_frame_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the open or close question.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            synchronized (server.model()) {
                // manualOpen must become the opposite of the state read before the click.
                return Boolean.valueOf(!wasOpen).equals(server.model().groups.get(0).manualOpen);
            }
        });
    }

    /** Clicks a button of the dialog shown last (AlertDialog or AlertDialogFragment). */
    private static void answer(int which) {
        // The first idle lets a dialog posted by the last click appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = question();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The question dialog shown last, progress dialogs aside. */
    private static Dialog question() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        return null;
    }

    /**
     * Returns the first forward that belongs to this person, has no schedule, has already started
     * and is either open-ended or ends after now; null if there is none.
     */
    private Model.Forward forwardOf(int personId) {
        synchronized (server.model()) {
            LocalDateTime now = LocalDateTime.now();
            for (Model.Forward f : server.model().forwards)
                if (f.personId != null && f.personId == personId && f.schedule == null
                        && !f.from.isAfter(now) && (f.noTo || f.to.isAfter(now))) return f;
        }
        return null;
    }

    @Test
    public void quickForwardFor30MinutesThenLogsOutOfTheGroups() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        TextView countdown = screen.findViewById(R.id.text_main_forward_countdown);
        // Before any forward, the countdown is hidden.
        assertEquals(View.GONE, countdown.getVisibility());
        screen.findViewById(R.id.button_main_forward).performClick();
        // A tap creates the forward, shows the countdown and asks about logging out of the groups.
        waitFor(() -> forwardOf(201) != null && countdown.getVisibility() == View.VISIBLE && question() != null);
        Model.Forward f = forwardOf(201);
        // toMinutes truncates, and some time passes while waiting, so 28 to 30 minutes is
        // accepted.
        long minutes = Duration.between(LocalDateTime.now(), f.to).toMinutes();
        assertTrue(minutes >= 28 && minutes <= 30);
        // Answering yes logs the user out of Support (301).
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !loggedIn(301, 201));
    }

    @Test
    public void quickForwardExtendsTheActiveForwardBy30Minutes() throws Exception {
        // Until the coming midnight, so the extended end is in the first hour of a day: 00:30.
        LocalDateTime before = LocalDate.now().plusDays(1).atStartOfDay();
        // User 203 already has an active forward with the reason Lunch; its end is moved to
        // midnight.
        synchronized (server.model()) {
            forwardOf(203).to = before;
        }
        MainActivity screen = start("tok-maria-203", 203);
        TextView countdown = screen.findViewById(R.id.text_main_forward_countdown);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("Lunch", ((TextView) screen.findViewById(R.id.text_main_forward_reason)).getText().toString());
        screen.findViewById(R.id.button_main_forward).performClick();
        // Midnight plus 30 minutes is 00:30 of the new day, and the countdown text ends with that
        // time.
        waitFor(() -> forwardOf(203).to.equals(before.plusMinutes(30)) && countdown.getText().toString().endsWith(" 00:30"));
    }

    @Test
    public void longPressForwardsUntilTheChosenTime() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        // A long press opens a time picker instead of forwarding at once.
        screen.findViewById(R.id.button_main_forward).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker drops the seconds, so an end 95 minutes ahead lands 93 to 95 whole minutes
        // from now.
        LocalDateTime until = LocalDateTime.now().plusMinutes(95);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(until.getHour(), until.getMinute());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> forwardOf(201) != null);
        long minutes = Duration.between(LocalDateTime.now(), forwardOf(201).to).toMinutes();
        assertTrue(minutes >= 93 && minutes <= 95);
        waitFor(() -> ((TextView) screen.findViewById(R.id.text_main_forward_countdown)).getVisibility() == View.VISIBLE);
    }

    @Test
    public void crossDeletesTheActiveForward() throws Exception {
        MainActivity screen = start("tok-maria-203", 203);
        View cross = screen.findViewById(R.id.image_main_cross);
        // The cross is shown only while a forward is active.
        waitFor(() -> cross.getVisibility() == View.VISIBLE);
        cross.performClick();
        waitFor(() -> forwardOf(203) == null && cross.getVisibility() == View.GONE);
    }

    @Test
    public void crossSkipsOnlyTheNextOccurrenceOfARecurringForward() throws Exception {
        synchronized (server.model()) {
            Model.Schedule s = server.model().forwards.stream().filter(f -> f.id == 702).findFirst().get().schedule;
            // Seconds and nanos are zeroed, so the occurrence starts on a whole minute 10 minutes
            // ago and runs for 60 minutes: it is active now.
            LocalDateTime start = LocalDateTime.now().minusMinutes(10).withSecond(0).withNano(0);
            s.recurrenceTypeId = 1;
            s.startDate = s.startTime = start;
            s.endTime = start.plusMinutes(60);
        }
        MainActivity screen = start("tok-johan-204", 204);
        View cross = screen.findViewById(R.id.image_main_cross);
        waitFor(() -> cross.getVisibility() == View.VISIBLE);
        cross.performClick();
        waitFor(() -> cross.getVisibility() == View.GONE);
        synchronized (server.model()) {
            Model.Forward f = server.model().forwards.stream().filter(x -> x.id == 702).findFirst().get();
            // Exactly one exception is added to the schedule; the recurring forward itself stays,
            // but it is no longer active now.
            assertEquals(1, f.schedule.exceptions.size());
            assertEquals(null, server.model().activeForward(server.model().persons.get(3), LocalDateTime.now()));
        }
    }

    @Test
    public void theLastLoggedInMemberIsAskedSeparately() throws Exception {
        synchronized (server.model()) {
            // This leaves 201 as the last logged-in member of the first group, Support, while 201
            // is also logged in to Sales.
            server.model().groups.get(0).member(203).loggedIn = false;
            server.model().groups.get(1).member(201).loggedIn = true;
        }
        MainActivity screen = start("tok-anna-201", 201);
        screen.findViewById(R.id.button_main_forward).performClick();
        waitFor(() -> forwardOf(201) != null && question() != null);
        Dialog all = question();
        // Yes to the question about all groups logs out of Sales only; Support, where 201 is the
        // last logged-in member, gets its own question.
        answer(AlertDialog.BUTTON_POSITIVE);
        // The next question must be a different dialog object from the first one.
        waitFor(() -> !loggedIn(302, 201) && question() != null && question() != all);
        assertTrue(loggedIn(301, 201));
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !loggedIn(301, 201));
    }

    private String tempPresentation() {
        synchronized (server.model()) {
            // The first person's tempPresentation holds the temporary number chosen on the server.
            return server.model().persons.get(0).tempPresentation;
        }
    }

    @Test
    public void temporaryDisplayNumberShowsFor30MinutesThenReverts() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        TextView number = screen.findViewById(R.id.toolbar_temp_display_number);
        // At first the toolbar shows the user's own display number.
        waitFor(() -> "+46850001201".equals(number.getText().toString()));
        List<String> shown = new ArrayList<>();
        // Records every text change with its uptime stamp, so the test can measure when the own
        // number came back.
        number.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString() + "@" + SystemClock.uptimeMillis()); }
        });
        long chosenAt = SystemClock.uptimeMillis();
        number.performClick();
        waitFor(() -> question() instanceof AlertDialog);
        ListView options = ((AlertDialog) question()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the first option that is not the own number.
        int pick = 0;
        while (options.getItemAtPosition(pick).toString().contains("+46850001201")) pick++;
        shadowOf(options).performItemClick(pick);
        waitFor(() -> tempPresentation() != null);
        String chosen = tempPresentation();
        // idleFor advances the main looper's clock by 31 minutes, which runs the delayed revert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        waitFor(() -> "+46850001201".equals(number.getText().toString()));
        // Shown from the choice until 30 minutes later, then the own display number again.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(chosen + "@")));
        String back = shown.get(shown.size() - 1);
        // The revert came at least 29 minutes after the choice: with chosenAt at 1,000 ms it must
        // be stamped at 1,741,000 ms or later.
        assertTrue(back, Long.parseLong(back.substring(back.indexOf('@') + 1)) - chosenAt >= 29 * 60 * 1000L);
    }

    private static void choose(int item) {
        // Clicks an item in the list of the newest question dialog; the idles make the list lay
        // out first and let the click's work run after.
        ListView list = ((AlertDialog) question()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortcutAndHomeListChoicesAreKeptAcrossStarts() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        // Long-pressing the shortcut offers a choice; item 3 is the choice that makes a plain tap
        // open the forwards screen, as checked at the end.
        screen.findViewById(R.id.button_main_shortcut).performLongClick();
        choose(3);
        screen.findViewById(R.id.main_screen_list_title).performClick();
        // Item 1 of the home list choice is Favourites.
        choose(1);
        assertEquals("Favourites", ((TextView) screen.findViewById(R.id.main_screen_list_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.group_pull_to_refresh_layout).getVisibility()); // the list fills the screen

        // A new activity reads the kept choices back from storage.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Favourites".equals(((TextView) again.findViewById(R.id.main_screen_list_text)).getText().toString()));
        again.findViewById(R.id.button_main_shortcut).performClick();
        started(again, ForwardsActivity.class);
    }

    @Test
    public void holdingTheShortcutButtonOnlyOffersTheChoice() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        View shortcut = screen.findViewById(R.id.button_main_shortcut);
        long down = SystemClock.uptimeMillis();
        // The press is made by hand: DOWN, then idling past the long-press timeout, then UP, so
        // the release follows a long press that has already fired.
        shortcut.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        shortcut.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press has shown the choice.
        assertTrue(question() instanceof AlertDialog);
        // Long enough for a forward the release might have asked for to reach the server.
        long later = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > later);
        // The release must not also act as a tap that sets a forward.
        assertEquals(null, forwardOf(201));
    }

    @Test
    public void drawerItemsAndHeaderOpenTheirScreens() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // Each item at index i must start the screen at index i: the contact book and call history
        // both open ContactsActivity, and settings and support both open SettingsActivity.
        int[] items = {R.id.nav_contact_book, R.id.nav_call_history, R.id.nav_forwards, R.id.nav_week_schedule, R.id.nav_settings, R.id.nav_support};
        List<Class<? extends Activity>> screens = List.of(ContactsActivity.class, ContactsActivity.class, ForwardsActivity.class, WeekScheduleActivity.class,
                SettingsActivity.class, SettingsActivity.class);
        for (int i = 0; i < items.length; i++) {
            screen.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            // The 400 ms idle lets any delayed start after the selection run before the started
            // intent is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            started(screen, screens.get(i));
        }
        // Tapping the drawer header opens the user profile.
        nav.getHeaderView(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        started(screen, UserProfileActivity.class);
    }
}
