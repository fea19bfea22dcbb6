/*
 * Builds a scheduled ForwardInfo from a form and sends it to the server. onCreate reads the intent
 * extras, sets the first start and end, builds the reason rows and wires the listeners. Every date
 * and time dialog passes its choice through setTime, which updates the shared fields from and to
 * and redraws them with showTimes. createForward reads from, to, absentType, the no-end box and
 * the message, disables saving while the request runs, and either stores the result in
 * ModelManager and finishes, or shows an error and lets the user try again.
 */
package com.synetia.netpbxmobile.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.CreateForwardLayoutBinding;
import com.synetia.netpbxmobile.databinding.RowNewForwardBinding;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ForwardNumber;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.ForwardType;
import com.synetia.netpbxmobile.utils.PresenceCode;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Creates a forward (absence): the reason, from and to (or until further notice), a message, and
 * the calls go to the person's default forward number. Started by ForwardsActivity with the reason
 * to preselect (ABSENT_TYPE, a PresenceCode) and the day selected in its calendar (noteDate, a
 * CalendarDay). The forward is created with SOAP CreateForwardInfo; the answer is RESULT_OK with
 * CREATED_FORWARD = true. An end that is not after the start is refused.
 */
public class CreateForwardDetailsActivity extends MiActivity {

    private static final String TAG = MiApplication.TAG;
    /**
     * Taken per instance from the runtime class and used only as a log prefix in setup and after a
     * successful create.
     */
    private final String className = getClass().getSimpleName();

    /**
     * Used by showTimes for the four date and time views; HH:mm is a 24-hour clock, matching the
     * 24-hour TimePickerDialog opened by pickTime.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("HH:mm");

    /**
     * Start of a forward on a later day when its time has not been picked.
     */
    private static final LocalTime DEFAULT_START_TIME = new LocalTime(8, 0);

    /**
     * Stays the default when ABSENT_TYPE is missing or is not a PresenceCode; a click on a reason
     * row replaces it.
     */
    private PresenceCode absentType = PresenceCode.MEETING;
    /**
     * The end is ignored and sent as null when the no-end box is checked, but it keeps its value
     * so unchecking shows it again.
     */
    private DateTime from;
    private DateTime to;

    /**
     * These two lists are parallel: row i shows reason i. initAbsenceTypes adds to both together,
     * and showAbsenceTypes depends on that.
     */
    private final List<RowNewForwardBinding> absenceTypeRows = new ArrayList<>();
    private final List<PresenceCode> absenceTypes = new ArrayList<>();

    private TextView fromDateText;
    private TextView fromTimeText;
    private TextView toDateText;
    private TextView toTimeText;
    private CheckBox noEndCheckBox;
    private EditText messageText;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CreateForwardLayoutBinding binding = CreateForwardLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // create_forward_layout holds only the toolbar; the form goes below it.
        getLayoutInflater().inflate(R.layout.create_forward_details, binding.getRoot(), true);

        setSupportActionBar(binding.toolbar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.create_forward_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // A missing extra gives null, which fails the instanceof test, so the default reason is
        // kept.
        Object extraAbsentType = intent.getSerializableExtra("ABSENT_TYPE");
        if (extraAbsentType instanceof PresenceCode) {
            absentType = (PresenceCode) extraAbsentType;
        }

        // Seconds and milliseconds are cleared so the start matches what HH:mm shows and what the
        // time picker can set.
        DateTime now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
        from = now;
        CalendarDay noteDate = intent.getParcelableExtra("noteDate");
        if (noteDate != null) {
            // For example, if the calendar day is tomorrow, the start is tomorrow at 08:00 and the
            // end is 09:00. If it is today and the time is 14:37, the start is today at 14:37 and
            // the end is 15:37.
            LocalDate day = LocalDate.fromDateFields(noteDate.getDate());
            // A later day starts in the morning; today (or a past day) starts now.
            if (day.isAfter(now.toLocalDate())) {
                from = day.toDateTime(DEFAULT_START_TIME);
            }
        }
        // The default length is one hour; setTime keeps this length when the start moves.
        to = from.plusHours(1);

        // Runs after absentType is read from the intent, so the preselected reason is highlighted
        // from the start.
        initAbsenceTypes();

        // These views come from create_forward_details, so the lookups must run after it is
        // inflated into the root.
        fromDateText = findViewById(R.id.create_forward_from_date);
        fromTimeText = findViewById(R.id.create_forward_from_time);
        toDateText = findViewById(R.id.create_forward_to_date);
        toTimeText = findViewById(R.id.create_forward_to_time);
        noEndCheckBox = findViewById(R.id.create_forward_no_end);
        messageText = findViewById(R.id.create_forward_message);
        saveButton = findViewById(R.id.create_forward_save);

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        fromTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        toTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });

        noEndCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only hides the end views; the end value itself is untouched and is left out only
                // when the forward is sent.
                int visibility = isChecked ? View.GONE : View.VISIBLE;
                findViewById(R.id.create_forward_to_label).setVisibility(visibility);
                findViewById(R.id.create_forward_to_layout).setVisibility(visibility);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createForward();
            }
        });

        TextView forwardToText = findViewById(R.id.create_forward_forward_to);
        // The same lookup runs again in createForward, so the number shown here and the number
        // sent are fetched separately.
        ForwardNumber forwardNumber = getForwardNumber();
        if (forwardNumber != null) {
            forwardToText.setText(getString(R.string.create_forward_calls_go_to, forwardNumber.getDisplayName(getApplicationContext())));
        } else {
            forwardToText.setText(R.string.no_forward_number);
        }

        // Must come after the text views are assigned, because showTimes writes to all four of
        // them.
        showTimes();
    }

    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button returns RESULT_CANCELED with no result data.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row_new_forward row per reason; the selected one is highlighted.
     */
    private void initAbsenceTypes() {
        LinearLayout container = findViewById(R.id.create_forward_absence_types);
        // Rows are added in PresenceCode.values() order, skipping NO_PRESENCE, so the list shows
        // every reason except that one.
        for (final PresenceCode code : PresenceCode.values()) {
            if (code == PresenceCode.NO_PRESENCE) {
                continue;
            }
            RowNewForwardBinding row = RowNewForwardBinding.inflate(getLayoutInflater(), container, true);
            row.absenceTypeIcon.setImageResource(R.drawable.ic_absence_type);
            row.absenceTypeName.setText(PresenceCode.getPresenceString(code));
            row.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener keeps its own final code; a click selects it and repaints all
                    // rows so only one stays highlighted.
                    absentType = code;
                    showAbsenceTypes();
                }
            });
            absenceTypeRows.add(row);
            absenceTypes.add(code);
        }
        showAbsenceTypes();
    }

    private void showAbsenceTypes() {
        for (int i = 0; i < absenceTypeRows.size(); i++) {
            RowNewForwardBinding row = absenceTypeRows.get(i);
            boolean selected = absenceTypes.get(i) == absentType;
            // The selected row gets a mostly transparent black tint; all other rows are cleared to
            // transparent.
            row.getRoot().setBackgroundColor(selected ? 0x22000000 : Color.TRANSPARENT);
            row.absenceTypeName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void showTimes() {
        fromDateText.setText(DATE_FORMAT.print(from));
        fromTimeText.setText(TIME_FORMAT.print(from));
        toDateText.setText(DATE_FORMAT.print(to));
        toTimeText.setText(TIME_FORMAT.print(to));
    }

    private void pickDate(final boolean start) {
        // This value only sets the dialog's starting date; the listener reads the field again when
        // a date is set.
        DateTime current = start ? from : to;
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month counts from 0.
                DateTime current = start ? from : to;
                // withDate keeps the time of day, so an end at 17:30 moved to another day is still
                // at 17:30.
                DateTime picked = current.withDate(year, month + 1, dayOfMonth);
                setTime(start, picked);
            }
        }, current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth());
        dialog.show();
    }

    private void pickTime(final boolean start) {
        DateTime current = start ? from : to;
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                DateTime current = start ? from : to;
                // Keeps the date and sets seconds and milliseconds to zero, the same as the first
                // start.
                DateTime picked = current.withTime(hourOfDay, minute, 0, 0);
                setTime(start, picked);
            }
        }, current.getHourOfDay(), current.getMinuteOfHour(), true);
        dialog.show();
    }

    /**
     * Moving the start keeps the length of the forward, so the end follows it.
     */
    private void setTime(boolean start, DateTime picked) {
        if (start) {
            // For example, with a start of 10:00 and an end of 11:30, the length is 90 minutes;
            // moving the start to 14:00 moves the end to 15:30. If the end is already not after
            // the start, the end stays where it is.
            long length = to.getMillis() - from.getMillis();
            from = picked;
            if (length > 0) {
                to = from.plus(length);
            }
        } else {
            // Setting the end never moves the start; an end before the start is accepted here and
            // refused in createForward.
            to = picked;
        }
        showTimes();
    }

    private ForwardNumber getForwardNumber() {
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if (currentPerson == null) {
            // With no current person, onCreate shows no_forward_number and createForward sends the
            // request without a target.
            return null;
        }
        return currentPerson.getDefaultForwardNumber(getApplicationContext(), true);
    }

    private void createForward() {
        boolean noTo = noEndCheckBox.isChecked();
        // The comparison is strict, so an end equal to the start is refused too; with no end the
        // check is skipped.
        if (!noTo && !to.isAfter(from)) {
            DistinctToast.show(R.string.create_forward_end_before_start, Toast.LENGTH_LONG, getApplicationContext());
            return;
        }

        ForwardInfo forwardInfo = new ForwardInfo();
        forwardInfo.setAbsentType(absentType);
        forwardInfo.setForwardType(ForwardType.SCHEDULE);
        forwardInfo.setFrom(from);
        // With no end, the request carries both the noTo flag and a null end.
        forwardInfo.setTo(noTo ? null : to);
        forwardInfo.setNoTo(noTo);
        // Surrounding whitespace is trimmed; an empty message is still sent.
        forwardInfo.setMessage(messageText.getText().toString().trim());
        ForwardNumber forwardNumber = getForwardNumber();
        // Without a forward number, the target fields are simply not set and the request still
        // goes out.
        if (forwardNumber != null) {
            forwardInfo.setForwardTo(forwardNumber.getNumber());
            forwardInfo.setForwardToText(forwardNumber.getDisplayName(getApplicationContext()));
        }

        // Blocks a second request while one is running; the success and failure callbacks both
        // enable the button again.
        saveButton.setEnabled(false);
        // The application context is captured for the request and for the toasts shown from the
        // callbacks.
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.createForwardInfoSOAP(forwardInfo, context),
                "CreateForwardInfo",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        dismissProgressDialog();
                        // Re-enabled before parsing, so if the response yields no forward the user
                        // can press save again.
                        saveButton.setEnabled(true);
                        ForwardInfo createdForward = SoapResponse.parseCreateForwardInfoResponse(response);
                        if (createdForward == null) {
                            DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_LONG, context);
                            return;
                        }
                        Log.d(TAG, className + " created forward:" + createdForward);
                        // The created forward is stored in the shared model before finishing; the
                        // result intent carries only a flag.
                        ModelManager.updateOrAddForwardInfo(createdForward);

                        Intent result = new Intent();
                        result.putExtra("CREATED_FORWARD", true);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissProgressDialog();
                        saveButton.setEnabled(true);
                        // ErrorCodes turns the error code into the toast message; the activity
                        // stays open with the form as it was.
                        ErrorCodes.ShowToastError(context, errorCode);
                    }
                });
    }
}
