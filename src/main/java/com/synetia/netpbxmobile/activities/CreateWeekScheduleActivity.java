/*
 * Collects the chosen days and one start and end time, checks the span against the spans already
 * stored for those days, then appends one item per chosen day to the shared profile's list.
 * onCreate builds one check box for each entry of DAYS, in the same order, and save relies on that
 * order to turn box i back into DAYS[i]. The two time strings are the only state shared between
 * the time pickers and save. They keep the zero-padded HH:mm shape, so the dialog can read the
 * hour and minute back from fixed positions and save can parse both times with one pattern.
 */
package com.synetia.netpbxmobile.activities;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.model.weekschedule.WorkHoursItem;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.MySnackBar;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adds working hours to the week schedule: one span (start and end, "HH:mm") on each chosen day.
 * The spans go into ModelManager's work-hour profile in place; RESULT_OK tells
 * WeekScheduleActivity to send the profile and redraw. The end must be after the start, and a
 * span may not overlap another span of the same day.
 */
public class CreateWeekScheduleActivity extends MiActivity {

    private static final String TAG = MiApplication.TAG;
    private final String className = getClass().getSimpleName();

    /**
     * The days as WorkHoursItem numbers them (0 = Sunday ... 6 = Saturday), listed from Monday.
     */
    private static final int[] DAYS = {1, 2, 3, 4, 5, 6, 0};

    /**
     * Filled in onCreate in DAYS order, so entry i belongs to DAYS[i]; save depends on the two
     * staying aligned.
     */
    private final List<CheckBox> dayCheckBoxes = new ArrayList<>();

    /**
     * The span shown on screen; each picker opens on its current value, and these defaults stand
     * until the user picks another time.
     */
    private String startTime = "08:00";
    private String endTime = "17:00";

    private TextView startTimeText;
    private TextView endTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_week_schedule);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.create_week_schedule_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Day names in the phone's language; getWeekdays() counts Sunday as 1.
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        LinearLayout daysLayout = findViewById(R.id.create_week_schedule_days);
        for (int day : DAYS) {
            CheckBox checkBox = new CheckBox(this);
            // DAYS starts Sunday at 0, so adding 1 gives the matching index in getWeekdays(); e.g.
            // day 1 (Monday) reads weekdays[2] and day 0 (Sunday) reads weekdays[1].
            checkBox.setText(weekdays[day + 1]);
            daysLayout.addView(checkBox);
            dayCheckBoxes.add(checkBox);
        }

        startTimeText = findViewById(R.id.create_week_schedule_start_time);
        endTimeText = findViewById(R.id.create_week_schedule_end_time);
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });

        findViewById(R.id.create_week_schedule_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(v);
            }
        });

        // Fills both fields with the defaults before any pick.
        showTimes();
    }

    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns RESULT_CANCELED and leaves the profile untouched, as nothing is added
            // before save.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTimes() {
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
    }

    private void pickTime(final boolean start) {
        String time = start ? startTime : endTime;
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padded, e.g. 9 and 5 give "09:05", the shape the schedule keeps.
                String picked = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                if (start) {
                    startTime = picked;
                } else {
                    endTime = picked;
                }
                showTimes();
            }
        }, Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3, 5)), true);
        dialog.show();
    }

    private void save(View view) {
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        // With no profile there is no list to add to, so the screen closes with RESULT_CANCELED
        // after an error toast.
        if (workHourProfile == null) {
            Log.e(TAG, className + " no work-hour profile loaded");
            DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_LONG, getApplicationContext());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < DAYS.length; i++) {
            if (dayCheckBoxes.get(i).isChecked()) {
                days.add(DAYS[i]);
            }
        }
        // With no day ticked, a snackbar is shown and the screen stays open for another try.
        if (days.isEmpty()) {
            MySnackBar.show(R.string.create_week_schedule_no_day, Snackbar.LENGTH_LONG, view);
            return;
        }

        // Both times are parsed with one pattern onto the same date, so before and after compare
        // only the time of day.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        Date start;
        Date end;
        try {
            start = format.parse(startTime);
            end = format.parse(endTime);
        } catch (ParseException e) {
            Log.e(TAG, className + " could not read the times", e);
            return;
        }
        // Equal times and spans past midnight are refused, as when a span is edited.
        if (!end.after(start)) {
            MySnackBar.show(R.string.week_schedule_error_creating_schedule_end_earlier_than_start, Snackbar.LENGTH_LONG, view);
            return;
        }

        // The profile's own list is used, so the items added below change it in place. Only items
        // whose day is among the chosen days are checked for overlap.
        List<WorkHoursItem> workHours = workHourProfile.getSchedule().getWorkHours();
        for (WorkHoursItem item : workHours) {
            if (!days.contains(item.getDay())) {
                continue;
            }
            // A stored item whose times do not parse is logged and skipped, so it never blocks the
            // new span.
            try {
                Date itemStart = format.parse(item.getStartTime());
                Date itemEnd = format.parse(item.getStopTime());
                // Spans that only touch (09:00-12:00 and 12:00-13:00) do not overlap.
                if (start.before(itemEnd) && itemStart.before(end)) {
                    MySnackBar.show(R.string.week_schedule_error_creating_schedule_overlapping_time, Snackbar.LENGTH_LONG, view);
                    return;
                }
            } catch (ParseException e) {
                Log.w(TAG, className + " stored working hours not read:" + item.getStartTime() + "-" + item.getStopTime());
            }
        }

        // Reached only when no chosen day had an overlap, so either every chosen day gets the span
        // or none does; each new item carries the same start and stop strings.
        for (int day : days) {
            WorkHoursItem newItem = new WorkHoursItem();
            newItem.setDay(day);
            newItem.setStartTime(startTime);
            newItem.setStopTime(endTime);
            workHours.add(newItem);
        }
        // The changed list is written back and the profile set again in ModelManager before
        // RESULT_OK closes the screen.
        workHourProfile.getSchedule().setWorkHours(workHours);
        ModelManager.setWorkHourProfile(workHourProfile);

        setResult(RESULT_OK);
        finish();
    }
}
