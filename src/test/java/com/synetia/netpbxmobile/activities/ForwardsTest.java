/*
 * Tests the forwards screen, reached from the main screen's drawer for a returning user. A
 * calendar marks days that have forwards, and a list shows the selected day's forwards in order.
 * Tests add forwards to the server's model under its lock, or read it after a change. They find
 * calendar cells by date through reflection and read the dot spans on them. They also check the
 * ordering of a day's forwards, recurring forwards, creating a forward, refusing an end before its
 * start, and three kinds of delete: a single forward, a whole series, or one occurrence.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class ForwardsTest extends AppTest {

    /** A returning user starts the app and opens a screen from the main screen's drawer. */
    static <T extends Activity> T open(String server, String token, int personId, int navId, Class<T> type) throws Exception {
        // Stores the token, server and person id, starts the main screen and waits for the current
        // person. It then selects a drawer item by id. Moving the clock 400 ms on lets the
        // selection start its screen before that screen is taken.
        Context ctx = RuntimeEnvironment.getApplication();
        SecureToken.INSTANCE.setStoredToken(token);
        MiPreferences.getSharedPreferences(ctx).edit()
                .putString("pref_key_credentials_server", server)
                .putInt("pref_key_credentials_personid", personId).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ModelManager.getCurrentPerson() != null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(navId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return startNext(main, type).get();
    }

    private ForwardsActivity forwards(String token, int personId) throws Exception {
        ForwardsActivity screen = open(server.address(), token, personId, R.id.nav_forwards, ForwardsActivity.class);
        // The screen counts as loaded once its progress bar is gone.
        waitFor(() -> screen.findViewById(R.id.forwardsProgressBar).getVisibility() == View.GONE);
        return screen;
    }

    private static CalendarDay day(LocalDate d) {
        // CalendarDay.from takes the month one lower than LocalDate, so March (3) becomes 2.
        return CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /**
     * Returns the first day, starting at from itself, that is Monday to Friday (values 1 to 5)
     * when weekday is true, or Saturday or Sunday when false. For example, from a Saturday with
     * weekday true it returns the Monday after.
     */
    private static LocalDate next(LocalDate from, boolean weekday) {
        LocalDate d = from;
        while ((d.getDayOfWeek().getValue() <= 5) != weekday) d = d.plusDays(1);
        return d;
    }

    /** The calendar's (enabled) cell of a day; the calendar is moved to its month first. */
    private static View cell(MaterialCalendarView calendar, LocalDate d) throws Exception {
        // Moves the calendar to the day's month without animation and idles the looper so the
        // month's views are built. The same date can appear in more than one view, so only an
        // enabled, shown one counts.
        calendar.setCurrentDate(day(d), false);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = new ArrayList<>();
        collect(calendar, day(d), found);
        for (View v : found) if (v.isEnabled() && v.isShown()) return v;
        throw new AssertionError("no cell for " + d);
    }

    /**
     * Walks the tree depth first and does not descend into views whose class is named DayView. It
     * gets each DayView's date by calling getDate through reflection and keeps the views whose
     * date equals d.
     */
    private static void collect(View v, CalendarDay d, List<View> found) throws Exception {
        if (v.getClass().getSimpleName().equals("DayView")) {
            Method getDate = v.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (d.equals(getDate.invoke(v))) found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), d, found);
        }
    }

    /**
     * True if the cell's text is Spanned and carries at least one DotSpan. Any exception from
     * finding the cell is rethrown as AssertionError, so callers need no throws clause.
     */
    private static boolean dot(MaterialCalendarView calendar, LocalDate d) {
        try {
            CharSequence text = ((TextView) cell(calendar, d)).getText();
            return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The messages of the list's forwards, in adapter order.
     */
    private static List<String> listed(ForwardsActivity screen) {
        ListView list = screen.findViewById(R.id.ForwardListView);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) messages.add(((ForwardInfo) list.getItemAtPosition(i)).getMessage());
        return messages;
    }

    /** Long-presses the day's first row and chooses delete in its context menu. */
    private static void deleteFirstRow(ForwardsActivity screen) {
        ListView list = screen.findViewById(R.id.ForwardListView);
        // Measures and lays the list out so it has children; without that getChildAt(0) returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Calls the long-press listener directly with the first child at position 0, then picks
        // delete as if from the context menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        screen.onContextItemSelected(new RoboMenuItem(R.id.delete));
    }

    @Test
    public void calendarMarksForwardDaysAndListsADaysForwardsInStartOrder() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ForwardsActivity screen = forwards("tok-anna-201", 201);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        View noEvents = screen.findViewById(R.id.noEvents);
        // Tomorrow has a forward of person 201 and gets a dot. The selected day shows nothing, so
        // the no-events view is visible.
        waitFor(() -> dot(calendar, tomorrow) && noEvents.getVisibility() == View.VISIBLE);
        assertFalse(dot(calendar, tomorrow.plusDays(1)));

        synchronized (server.model()) {
            // A second forward for tomorrow that starts earlier, from 7:00 to 8:00.
            Model.Forward early = new Model.Forward();
            early.id = 9001;
            early.personId = 201;
            early.forwardType = 1;
            early.message = "Dentist";
            early.from = tomorrow.atTime(7, 0);
            early.to = tomorrow.atTime(8, 0);
            server.model().forwards.add(early);
        }
        // Sync reloads the forwards; the two waits cover the new count and the end of loading.
        shadowOf(screen).clickMenuItem(R.id.sync);
        waitFor(() -> ModelManager.getForwardInfos().size() == 2);
        waitFor(() -> screen.findViewById(R.id.forwardsProgressBar).getVisibility() == View.GONE);

        // The days' events are worked out after the reply; a tap before that lists the day as it was.
        View day = cell(calendar, tomorrow);
        waitFor(() -> {
            day.performClick();
            return listed(screen).equals(List.of("Dentist", "Customer meeting"));
        });
        assertEquals(View.GONE, noEvents.getVisibility());

        // Today jumps the selection back to today, which has no events.
        shadowOf(screen).clickMenuItem(R.id.today);
        assertEquals(CalendarDay.today(), calendar.getSelectedDate());
        assertEquals(View.VISIBLE, noEvents.getVisibility());
    }

    @Test
    public void aForwardBegunOnAnEarlierDayIsListedBeforeThoseThatStartThatDay() throws Exception {
        // The first weekday from tomorrow on, so the recurring forward of person 204 falls on it.
        LocalDate weekday = next(LocalDate.now().plusDays(1), true);
        synchronized (server.model()) {
            for (String message : List.of("Trip", "Dentist")) {
                Model.Forward forward = new Model.Forward();
                forward.id = message.equals("Trip") ? 9001 : 9002;
                forward.personId = 204;
                forward.forwardType = 1;
                forward.message = message;
                // One forward starts at 18:00 the day before and runs to 10:00; the other runs
                // 7:00 to 8:00 on the day itself. The expected order puts the carried-over one
                // first.
                forward.from = message.equals("Trip") ? weekday.minusDays(1).atTime(18, 0) : weekday.atTime(7, 0);
                forward.to = weekday.atTime(message.equals("Trip") ? 10 : 8, 0);
                server.model().forwards.add(forward);
            }
        }
        ForwardsActivity screen = forwards("tok-johan-204", 204);
        View day = cell(screen.findViewById(R.id.calendarView), weekday);
        // Johan's weekday lunch starts at 12:00.
        waitFor(() -> {
            day.performClick();
            return listed(screen).equals(List.of("Trip", "Dentist", "Lunch"));
        });
    }

    @Test
    public void recurringForwardsMarkEachOfTheirDays() throws Exception {
        LocalDate weekday = next(LocalDate.now().plusDays(1), true);
        LocalDate weekend = next(LocalDate.now().plusDays(1), false);
        ForwardsActivity screen = forwards("tok-johan-204", 204);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // The weekday and the same weekday a week later both get a dot, while the weekend day gets
        // none.
        waitFor(() -> dot(calendar, weekday));
        assertTrue(dot(calendar, weekday.plusDays(7)));
        assertFalse(dot(calendar, weekend));
        cell(calendar, weekday).performClick();
        assertEquals(List.of("Lunch"), listed(screen));
    }

    @Test
    public void createsAForwardOnTheSelectedDay() throws Exception {
        // Two days ahead, so the day is not today when it is selected.
        LocalDate day = LocalDate.now().plusDays(2);
        ForwardsActivity screen = forwards("tok-anna-201", 201);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        cell(calendar, day).performClick();
        screen.findViewById(R.id.fabForwards).performClick();
        CreateForwardDetailsActivity create = startNext(screen, CreateForwardDetailsActivity.class).get();
        android.content.Intent request = create.getIntent();

        LinearLayout reasons = create.findViewById(R.id.create_forward_absence_types);
        // Chooses the first absence reason and enters a message before saving.
        reasons.getChildAt(0).performClick();
        ((EditText) create.findViewById(R.id.create_forward_message)).setText("Training");
        create.findViewById(R.id.create_forward_save).performClick();
        waitFor(create::isFinishing);
        // Hands the create screen's result back to the forwards screen for the request it started.
        shadowOf(screen).receiveResult(request, shadowOf(create).getResultCode(),
                shadowOf(create).getResultIntent());

        synchronized (server.model()) {
            // The newest forward in the model must be the one just saved.
            Model.Forward f = server.model().forwards.get(server.model().forwards.size() - 1);
            assertEquals("Training", f.message);
            // With no times chosen, the saved forward runs from 8:00 to 9:00 on the selected day.
            assertEquals(day.atTime(8, 0), f.from);
            assertEquals(day.atTime(9, 0), f.to);
            assertEquals("+46701000201", f.forwardTo);
        }
        waitFor(() -> dot(calendar, day));
        cell(calendar, day).performClick();
        assertEquals(List.of("Training"), listed(screen));
    }

    @Test
    public void refusesAnEndBeforeTheStart() throws Exception {
        ForwardsActivity screen = forwards("tok-anna-201", 201);
        screen.findViewById(R.id.fabForwards).performClick();
        CreateForwardDetailsActivity create = startNext(screen, CreateForwardDetailsActivity.class).get();
        int before;
        synchronized (server.model()) { before = server.model().forwards.size(); }

        // Sets the end date to yesterday; DatePickerDialog months count from 0.
        create.findViewById(R.id.create_forward_to_date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with an end before the start shows the toast and keeps the screen open. The
        // server's forward count stays as it was.
        create.findViewById(R.id.create_forward_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(create.getString(R.string.create_forward_end_before_start), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        synchronized (server.model()) { assertEquals(before, server.model().forwards.size()); }
    }

    @Test
    public void deletesASingleForwardAtOnce() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ForwardsActivity screen = forwards("tok-anna-201", 201);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        waitFor(() -> dot(calendar, tomorrow));
        cell(calendar, tomorrow).performClick();
        // Deletes tomorrow's only row at once. The dot goes, the no-events view shows, and forward
        // 703 is no longer in the model.
        deleteFirstRow(screen);

        waitFor(() -> !dot(calendar, tomorrow));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noEvents).getVisibility());
        synchronized (server.model()) { assertNull(server.model().forward(703)); }
    }

    /**
     * Deletes the first row on the weekday, which belongs to person 204's recurring forward. It
     * then picks item choice in the dialog that follows.
     */
    private ForwardsActivity deleteJohansLunch(int choice, LocalDate weekday) throws Exception {
        ForwardsActivity screen = forwards("tok-johan-204", 204);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        waitFor(() -> dot(calendar, weekday));
        cell(calendar, weekday).performClick();
        deleteFirstRow(screen);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(choice), choice, choice);
        return screen;
    }

    @Test
    public void deletesAWholeRecurringSeries() throws Exception {
        LocalDate weekday = next(LocalDate.now().plusDays(1), true);
        // Choice 0 removes the whole series: no dot on the weekday or a week later, and forward
        // 702 is gone from the model.
        ForwardsActivity screen = deleteJohansLunch(0, weekday);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        waitFor(() -> !dot(calendar, weekday));
        assertFalse(dot(calendar, weekday.plusDays(7)));
        synchronized (server.model()) { assertNull(server.model().forward(702)); }
    }

    @Test
    public void deletesOnlyTheNextOccurrenceOfARecurringForward() throws Exception {
        LocalDateTime nextStart;
        synchronized (server.model()) {
            // Element 0 of each occurrence array is its start, so this is the next occurrence of
            // forward 702 within fourteen days.
            LocalDateTime now = LocalDateTime.now();
            // The next occurrence is the first that has not ended: during lunch, the one going on.
            nextStart = server.model().occurrences(server.model().forward(702), now, now.plusDays(14)).get(0)[0];
        }
        LocalDate weekday = nextStart.toLocalDate();
        // The next weekday after that occurrence should keep its dot.
        LocalDate following = next(weekday.plusDays(1), true);
        // Choice 1 removes only that occurrence. The server records an exception on forward 702
        // and keeps the forward itself.
        ForwardsActivity screen = deleteJohansLunch(1, weekday);
        waitFor(() -> {
            synchronized (server.model()) { return !server.model().forward(702).schedule.exceptions.isEmpty(); }
        });
        synchronized (server.model()) { assertNotNull(server.model().forward(702)); }
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // Syncs so the calendar rebuilds from the changed series; only the deleted day loses its
        // dot.
        shadowOf(screen).clickMenuItem(R.id.sync);
        waitFor(() -> !dot(calendar, weekday));
        assertTrue(dot(calendar, following));
    }
}
