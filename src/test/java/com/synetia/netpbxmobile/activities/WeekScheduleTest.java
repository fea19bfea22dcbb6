/*
 * Robolectric tests for the week schedule screen of user 201, which shows each weekday's working
 * spans as chips. The tests add, edit, delete and refuse spans, turn the profile off and choose
 * display numbers, checking every change both on screen and in the server model's work hours. open
 * goes through ForwardsTest.open, while reopen builds a fresh screen after clearing the cached
 * profile, so its data comes from the server again. Helpers read chips, server spans and profile
 * keys, drive time pickers and edit popups, and find the latest snackbar text.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeekScheduleTest extends AppTest {

    /**
     * The screen counts as ready once Monday's chip group has at least one chip; even an off-duty
     * day gets one chip, so this means the profile has been drawn.
     */
    private WeekScheduleActivity open() throws Exception {
        WeekScheduleActivity screen = ForwardsTest.open(server.address(), "tok-anna-201", 201,
                R.id.nav_week_schedule, WeekScheduleActivity.class);
        waitFor(() -> chips(screen, R.id.week_schedule_chipgroup_monday).size() > 0);
        return screen;
    }

    /** The screen opened again, as it reads the profile from the server. */
    private WeekScheduleActivity reopen() throws Exception {
        // Clearing the cached work hour profile makes the new screen fetch it from the server
        // instead of showing the old copy.
        ModelManager.setWorkHourProfile(null);
        WeekScheduleActivity screen = Robolectric.buildActivity(WeekScheduleActivity.class).setup().get();
        waitFor(() -> chips(screen, R.id.week_schedule_chipgroup_monday).size() > 0);
        return screen;
    }

    /**
     * Returns the chip texts in view order; an empty list means the group has not been filled yet.
     */
    private static List<String> chips(Activity screen, int dayGroup) {
        ChipGroup group = screen.findViewById(dayGroup);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    /** The server's spans of one day (0 = Sunday), "HH:mm - HH:mm". */
    private List<String> served(int day) {
        List<String> spans = new ArrayList<>();
        synchronized (server.model()) {
            // Spans keep the order of the WorkHours array; for example, an entry with Day 1,
            // StartTime 08:00 and StopTime 17:00 gives "08:00 - 17:00" for day 1.
            JsonArray hours = server.model().person(201).workHours.getAsJsonObject("Schedule").getAsJsonArray("WorkHours");
            for (JsonElement e : hours) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Day").getAsInt() == day) spans.add(o.get("StartTime").getAsString() + " - " + o.get("StopTime").getAsString());
            }
        }
        return spans;
    }

    /**
     * Reads a top-level key of the work hours object as a string, or returns null if the key is
     * absent.
     */
    private String served(String key) {
        synchronized (server.model()) {
            JsonElement e = server.model().person(201).workHours.get(key);
            return e == null ? null : e.getAsString();
        }
    }

    /**
     * Opens the field's time picker, sets the time, confirms it, then idles the main looper so the
     * field's listener has run before the caller continues.
     */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a day's first chip, sets the times in its popup and closes the popup. */
    private static void editFirstChip(Activity screen, int dayGroup, int startHour, int endHour) {
        ((ChipGroup) screen.findViewById(dayGroup)).getChildAt(0).performClick();
        // A chip tap shows its editor in a PopupWindow, taken here as the application's latest
        // one.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // A negative hour leaves that time as it was.
        if (startHour >= 0) pickTime(content.findViewById(R.id.week_schedule_edit_start_time_ll), startHour, 0);
        if (endHour >= 0) pickTime(content.findViewById(R.id.week_schedule_edit_end_time_ll), endHour, 0);
        // Idling after the dismissal runs any work posted when the popup closes.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last snackbar text found in a depth-first walk of the window, or null if there
     * is none.
     */
    private static String snackbar(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        find(screen.getWindow().getDecorView(), texts);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    private static void find(View v, List<String> texts) {
        // Each view is checked before its children, so a match at any depth is collected.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), texts);
    }

    @Test
    public void showsTheWeeksHoursAndTurnsTheScheduleOff() throws Exception {
        WeekScheduleActivity screen = open();
        assertEquals(List.of("08:00 - 17:00"), chips(screen, R.id.week_schedule_chipgroup_monday));
        assertEquals(List.of("08:00 - 15:00"), chips(screen, R.id.week_schedule_chipgroup_friday));
        // Sunday has no spans, so its group holds a single off-duty chip.
        assertEquals(List.of(screen.getString(R.string.week_schedule_off_duty)), chips(screen, R.id.week_schedule_chipgroup_sunday));
        assertEquals("+46850001201", ((TextView) screen.findViewById(R.id.week_schedule_default_display_number)).getText().toString());
        assertEquals("+46701000201", ((TextView) screen.findViewById(R.id.week_schedule_work_display_number)).getText().toString());
        CompoundButton enabled = screen.findViewById(R.id.week_schedule_profile_switch);
        assertTrue(enabled.isChecked());

        // Turning the switch off is saved as ProfileEnabled false, which the reopened screen reads
        // back.
        enabled.performClick();
        waitFor(() -> "false".equals(served("ProfileEnabled")));
        assertFalse(((CompoundButton) reopen().findViewById(R.id.week_schedule_profile_switch)).isChecked());
    }

    @Test
    public void addsWorkingHours() throws Exception {
        WeekScheduleActivity screen = open();
        screen.findViewById(R.id.fabCreateWeekSchedule).performClick();
        CreateWeekScheduleActivity create = startNext(screen, CreateWeekScheduleActivity.class).get();
        // The starting intent is kept so the create screen's result can be handed back to the week
        // screen, which Robolectric does not do by itself.
        android.content.Intent request = create.getIntent();
        LinearLayout days = create.findViewById(R.id.create_week_schedule_days);
        days.getChildAt(5).performClick(); // Saturday
        pickTime(create.findViewById(R.id.create_week_schedule_start_time), 10, 0);
        pickTime(create.findViewById(R.id.create_week_schedule_end_time), 12, 0);
        create.findViewById(R.id.create_week_schedule_save).performClick();
        assertTrue(create.isFinishing());
        // Passes the create screen's result to the week screen, which then sends the new span to
        // the server.
        shadowOf(screen).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        // The create screen's days start at Monday, so child 5 is Saturday, which the server
        // numbers as day 6.
        waitFor(() -> served(6).equals(List.of("10:00 - 12:00")));
        assertEquals(List.of("10:00 - 12:00"), chips(screen, R.id.week_schedule_chipgroup_satuday));
        assertEquals(List.of("10:00 - 12:00"), chips(reopen(), R.id.week_schedule_chipgroup_satuday));
    }

    @Test
    public void newHoursMustEndAfterTheirStartAndNotOverlap() throws Exception {
        WeekScheduleActivity screen = open();
        screen.findViewById(R.id.fabCreateWeekSchedule).performClick();
        CreateWeekScheduleActivity create = startNext(screen, CreateWeekScheduleActivity.class).get();
        ((LinearLayout) create.findViewById(R.id.create_week_schedule_days)).getChildAt(0).performClick(); // Monday
        // A span of 16:00 to 18:00 overlaps Monday's 08:00 to 17:00, so saving is refused with the
        // overlap message.
        pickTime(create.findViewById(R.id.create_week_schedule_start_time), 16, 0);
        pickTime(create.findViewById(R.id.create_week_schedule_end_time), 18, 0);
        create.findViewById(R.id.create_week_schedule_save).performClick();
        assertEquals(create.getString(R.string.week_schedule_error_creating_schedule_overlapping_time), snackbar(create));

        // Moving the start to 19:00 leaves the end at 18:00, before the start, which gives the
        // other message; the screen stays open and Monday is unchanged on the server.
        pickTime(create.findViewById(R.id.create_week_schedule_start_time), 19, 0);
        create.findViewById(R.id.create_week_schedule_save).performClick();
        assertEquals(create.getString(R.string.week_schedule_error_creating_schedule_end_earlier_than_start), snackbar(create));
        assertFalse(create.isFinishing());
        assertEquals(List.of("08:00 - 17:00"), served(1));
    }

    @Test
    public void editsASlotsTimes() throws Exception {
        WeekScheduleActivity screen = open();
        editFirstChip(screen, R.id.week_schedule_chipgroup_monday, 9, 16);
        waitFor(() -> served(1).equals(List.of("09:00 - 16:00")));
        assertEquals(List.of("09:00 - 16:00"), chips(reopen(), R.id.week_schedule_chipgroup_monday));
    }

    @Test
    public void refusesAnEditedSlotThatEndsFirstOrOverlaps() throws Exception {
        synchronized (server.model()) {
            // Adds a second Monday span of 18:00 to 20:00 on the server, so edits of the first
            // span can clash with it.
            JsonObject evening = new JsonObject();
            evening.addProperty("Day", 1);
            evening.addProperty("StartTime", "18:00");
            evening.addProperty("StopTime", "20:00");
            server.model().person(201).workHours.getAsJsonObject("Schedule").getAsJsonArray("WorkHours").add(evening);
        }
        WeekScheduleActivity screen = open();
        assertEquals(List.of("08:00 - 17:00", "18:00 - 20:00"), chips(screen, R.id.week_schedule_chipgroup_monday));

        // -1 keeps the start at 08:00; an end of 07:00 falls before it, and an end of 19:00 runs
        // past the evening span's 18:00 start.
        editFirstChip(screen, R.id.week_schedule_chipgroup_monday, -1, 7);
        assertEquals(screen.getString(R.string.week_schedule_error_creating_schedule_end_earlier_than_start), snackbar(screen));
        editFirstChip(screen, R.id.week_schedule_chipgroup_monday, -1, 19);
        assertEquals(screen.getString(R.string.week_schedule_error_creating_schedule_overlapping_time), snackbar(screen));
        assertEquals(List.of("08:00 - 17:00", "18:00 - 20:00"), served(1));
    }

    @Test
    public void deletesASlot() throws Exception {
        WeekScheduleActivity screen = open();
        ((ChipGroup) screen.findViewById(R.id.week_schedule_chipgroup_friday)).getChildAt(0).performLongClick();
        // A long click deletes the chip's span: Friday is day 5 and must end up empty, while
        // Thursday, day 4, must be untouched.
        waitFor(() -> served(5).isEmpty());
        assertEquals(List.of(screen.getString(R.string.week_schedule_off_duty)), chips(screen, R.id.week_schedule_chipgroup_friday));
        assertEquals(List.of("08:00 - 17:00"), served(4));
    }

    /**
     * Opens the row's number chooser and picks an option by position, then waits for the progress
     * bar to hide so the server's answer has been drawn.
     */
    private static void chooseNumber(WeekScheduleActivity screen, int row, int option) throws Exception {
        screen.findViewById(row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row's child view is passed along, which can be null if the list has not laid that
        // row out.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(option), option, option);
        // the server's answer redraws the screen from the profile: let it land before reopen() clears it
        waitFor(() -> screen.findViewById(R.id.week_schedule_progress_bar).getVisibility() == View.GONE);
    }

    @Test
    public void choosesTheAlternateAndDefaultDisplayNumbers() throws Exception {
        WeekScheduleActivity screen = open();
        chooseNumber(screen, R.id.week_schedule_ll_work_display_number, 0);
        // Option 0 of the work number list is +46850001201.
        waitFor(() -> "+46850001201".equals(served("AlternateNr")));

        chooseNumber(screen, R.id.week_schedule_ll_default_display_number, 1);
        // Option 1 of the default list moves DefaultNr away from +46850001201, and the new value
        // may be empty.
        waitFor(() -> !"+46850001201".equals(served("DefaultNr")));
        TextView defaultNumber = reopen().findViewById(R.id.week_schedule_default_display_number);
        // An empty DefaultNr is shown as the cp_hidden text, while any other value is shown as it
        // is.
        String shown = served("DefaultNr").isEmpty() ? screen.getString(R.string.cp_hidden) : served("DefaultNr");
        assertEquals(shown, defaultNumber.getText().toString());
        // The first screen still shows the work number chosen earlier.
        assertEquals("+46850001201", ((TextView) screen.findViewById(R.id.week_schedule_work_display_number)).getText().toString());
    }
}
