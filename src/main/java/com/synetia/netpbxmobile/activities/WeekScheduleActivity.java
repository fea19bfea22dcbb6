/*
 * Shows and edits a weekly work-hours profile: a switch that turns the profile on or off, a
 * default and an alternate presentation number, and one chip group per weekday holding time
 * ranges. The profile is fetched as JSON after the screen is created, stored in ModelManager, and
 * drawn by setGUI, which clears every chip group and rebuilds it from the sorted work-hour list.
 * Each edit first changes the ModelManager profile and then sends it back to the server with a
 * PUT. Edits come from a chip tap with time pickers, a long press or delete icon, the switch, or a
 * result from the create screen. The allowed presentation numbers come from a SOAP call, and the
 * parsed list reaches the main-thread handler as message 230. A progress bar is shown around each
 * request and hidden again in its response and error callbacks.
 */
package com.synetia.netpbxmobile.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.model.weekschedule.WorkHoursItem;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonError;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MySnackBar;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the navigation drawer's item listener, so onNavigationItemSelected routes drawer
 * taps to other screens.
 */
public class WeekScheduleActivity extends MiActivity implements
                                                    NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Simple name of the runtime class, put in front of log messages.
     */
    private final String className = getClass().getSimpleName();

    /**
     * Intent extra key and tab values passed to ContactsActivity to choose which tab opens;
     * onNavigationItemSelected uses the internal and call-history values.
     */
    private static final String INDEX_TAB = "INDEX_TAB";
    private static final int INDEX_TAB_INTERNAL = 1;
    private static final int INDEX_TAB_DIAL = 2;
    private static final int INDEX_TAB_CALL_HISTORY = 3;

    private ConstraintLayout weekScheduleGroup;
    private SwitchMaterial profileEnabled;
    private LinearLayout defaultNumberLL;
    private LinearLayout alternateNumberLL;
    private TextView alternateNumberText;
    /**
     * Which number the presentation-number picker is opened for. The click listeners set it to
     * "Default" or "Alternate" just before showDisplayNumberAlternatives, and it is read back when
     * message 230 is handled.
     */
    private  String numberType;

    private TextView defaultNumber;
    private TextView alternateNumber;
    private ChipGroup chipGroupMonday;
    private ChipGroup chipGroupTuesday;
    private ChipGroup chipGroupWednesday;
    private ChipGroup chipGroupThursday;
    private ChipGroup chipGroupFriday;
    private ChipGroup chipGroupSaturday;
    private ChipGroup chipGroupSunday;
    private TextView weekScheduleHeader;

    private NavigationView navigationView;
    private Toolbar mToolbar;

    /**
     * Both sets are built once in setAnimations and share the same blink animator for the
     * alternate-number label.
     */
    private AnimatorSet mAnimEnableProfile;
    private AnimatorSet mAnimDisableProfile;
    /**
     * Popup for editing one chip; a new one is created on each chip tap, and the delete icon
     * dismisses it.
     */
    private PopupWindow mChipPopupWindow;
    private RelativeLayout editPopupWindowStartTime;
    private RelativeLayout editPopupWindowEndTime;
    /**
     * Times chosen in the edit popup, in HH:mm form. They start as the tapped chip's times and are
     * read by the dismiss listener and createWorkHourItem, so only one edit can be in progress at
     * a time.
     */
    private String editStartTime = "";
    private String editEndTime = "";
    /**
     * Set to true by the delete icon before it dismisses the popup, so the dismiss listener does
     * not try to save the deleted chip.
     */
    private boolean removeChip;

    private MaterialProgressBar mMaterialProgressBar;

    private LinearLayout drawerHeader;

    private FloatingActionButton fabCreateWeekSchedule;
    /**
     * Holds the theme subscription so onDestroy can clear it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private static final String TAG = MiApplication.TAG;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.week_schedule_activity );

        mToolbar = findViewById ( R.id.toolbar );
        setSupportActionBar ( mToolbar );
        // The home/up affordance is shown only when an action bar exists after
        // setSupportActionBar.
        if ( getSupportActionBar () != null ) getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );

        DrawerLayout drawer = findViewById ( R.id.drawer_layout );
        // Links the drawer to the toolbar icon; syncState makes the icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle (
                this, drawer, mToolbar, R.string.open_browser, R.string.close );
        drawer.setDrawerListener ( toggle );
        toggle.syncState ();

        navigationView = findViewById ( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener ( this );

        // Marks this screen's entry as the selected item in the drawer menu.
        navigationView.setCheckedItem ( R.id.nav_week_schedule );

        mMaterialProgressBar = findViewById ( R.id.week_schedule_progress_bar );

        profileEnabled = findViewById ( R.id.week_schedule_profile_switch );
        defaultNumberLL = findViewById(R.id.week_schedule_ll_default_display_number);
        alternateNumberLL = findViewById(R.id.week_schedule_ll_work_display_number);
        alternateNumberText = findViewById(R.id.week_schedule_text_work_display_number);

       
        defaultNumber = findViewById(R.id.week_schedule_default_display_number);
        alternateNumber = findViewById(R.id.week_schedule_work_display_number);
        chipGroupMonday = findViewById(R.id.week_schedule_chipgroup_monday);
        chipGroupTuesday = findViewById(R.id.week_schedule_chipgroup_tuesday);
        chipGroupWednesday = findViewById(R.id.week_schedule_chipgroup_wednesday);
        chipGroupThursday = findViewById(R.id.week_schedule_chipgroup_thursday);
        chipGroupFriday = findViewById(R.id.week_schedule_chipgroup_friday);
        chipGroupSaturday = findViewById(R.id.week_schedule_chipgroup_satuday);
        chipGroupSunday = findViewById(R.id.week_schedule_chipgroup_sunday);
        weekScheduleHeader = findViewById ( R.id.week_schedule_header );
        weekScheduleGroup = findViewById ( R.id.display_number_constraint_layout_group );

        // The drawer header shows the signed-in person's full name when ModelManager has one.
        // Tapping the header closes the drawer and then opens the user profile.
        View headerView = navigationView.getHeaderView ( 0 );
        drawerHeader = headerView.findViewById ( R.id.drawerHeader );
        TextView loggedInAs = headerView.findViewById( R.id.loggedInAs );
        CurrentPerson person = ModelManager.getCurrentPerson ();
        if ( person != null ) {
            loggedInAs.setText ( person.getFirstName () + " " + person.getLastName () );
        }
        headerView.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick (final View v )
            {
                DrawerLayout drawer = findViewById ( R.id.drawer_layout );
                drawer.closeDrawer ( GravityCompat.START );
                // The 350 ms delay lets the drawer's close animation run before this activity is
                // replaced; finish removes this screen from the back stack.
                handler.postDelayed ( new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        Intent intent = new Intent ( getApplicationContext (), UserProfileActivity.class );
                        startActivity ( intent );
                        finish();
                    }
                }, 350L );
            }
        } );

        fabCreateWeekSchedule = findViewById ( R.id.fabCreateWeekSchedule );
        fabCreateWeekSchedule.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View view )
            {
                createSchedule();
            }
        });

        // setAnimations must run before either set is used. Starting and at once ending the
        // disable set snaps the views to its end state: the default number fully transparent and
        // the number group shifted up by 100 pixels. This matches a switched-off profile until
        // setGUI loads real data.
        setAnimations();
        // Set default start
        mAnimDisableProfile.start();
        mAnimDisableProfile.end();

        // The token is read once here, and both number click listeners capture this value, so a
        // token stored later is not seen by them.
        String apiToken = SecureToken.INSTANCE.getStoredToken();

        // Default number alternatives popup selector
        defaultNumberLL.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick (View view )
            {
                // The default-number picker opens only while the profile switch is on. With an
                // empty token, a snackbar reports an authentication failure instead.
                if ( !apiToken.isEmpty() ) {
                    if(profileEnabled.isChecked()) {
                        numberType = "Default";
                        showDisplayNumberAlternatives();
                    }
                } else {
                    MySnackBar.show ( R.string.week_schedule_json_error_authentication_failure, Snackbar.LENGTH_LONG, view );
                }
            }
        });
        // Alternate number alternatives popup selector
        alternateNumberLL.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick (View view )
            {
                // Unlike the default number, the alternate-number picker opens whatever the switch
                // state is.
                if ( !apiToken.isEmpty() ) {

                    numberType = "Alternate";
                    showDisplayNumberAlternatives();

                } else {
                    MySnackBar.show ( R.string.week_schedule_json_error_authentication_failure, Snackbar.LENGTH_LONG, view );
                }
            }
        });

        // Fires for user taps and for setChecked calls from setGUI whenever the state changes. The
        // animation starts first. setProfileEnabled then sends a request only when the new state
        // differs from the stored profile, so loading a profile from the server does not echo it
        // back.
        profileEnabled.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked )
        {
            if(isChecked) {
                animEnableProfile();
            } else {
                animDisableProfile();
            }
            setProfileEnabled(isChecked);
        }
        });

        // Theme colors are applied once the theme-download flag emits true. Each color is a hex
        // string parsed with Color.parseColor, and each group of views is tinted only when its
        // theme color is present.
        Disposable disposableDl = ModelManager.isAppThemeDownload.subscribe ( new Consumer<Boolean> ()
        {
            @Override
            public void accept (Boolean isThemeDownloaded )
                    throws Exception
            {
                if ( isThemeDownloaded ) {
                    if ( ModelManager.getAppTheme () != null &&
                            ModelManager.getAppTheme ().getSecondaryAppthemeColor () != null ) {
                        fabCreateWeekSchedule.setBackgroundTintList ( ColorStateList.valueOf ( Color.parseColor ( ModelManager.getAppTheme ().getSecondaryAppthemeColor () ) ) );
                        mMaterialProgressBar.setSupportIndeterminateTintList (ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())) );

                        // ColorStateList picks the first matching state set. The negated checked
                        // attribute matches an unchecked switch, which gets a light gray thumb and
                        // track; a checked switch gets the secondary theme color.
                        int[][] states = new int[][] {
                                new int[]{ -android.R.attr.state_checked}, // unchecked
                                new int[]{ android.R.attr.state_checked },  // checked
                        };
                        int[] thumbColors = new int[] {
                                Color.LTGRAY,
                                Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor()),
                        };
                        // The track color puts alpha 99 hex in front of the RGB part and assumes a
                        // #RRGGBB string: for example #1E88E5 becomes #991E88E5, about 60 percent
                        // opacity.
                        int[] trackColors = new int[] {
                                Color.LTGRAY,
                                Color.parseColor("#99" + ModelManager.getAppTheme().getSecondaryAppthemeColor().substring ( 1 )),
                        };
                        final Drawable thumbDrawable = profileEnabled.getThumbDrawable();
                        final Drawable trackDrawable = profileEnabled.getTrackDrawable();

                        DrawableCompat.setTintList(DrawableCompat.wrap(thumbDrawable), new ColorStateList(states, thumbColors));
                        DrawableCompat.setTintList(DrawableCompat.wrap(trackDrawable), new ColorStateList(states, trackColors));

                    }
                    if ( ModelManager.getAppTheme () != null &&
                            ModelManager.getAppTheme ().getPrimaryAppthemeColor () != null ) {
                        mToolbar.setBackgroundColor ( Color.parseColor ( ModelManager.getAppTheme ().getPrimaryAppthemeColor () ) );
                        drawerHeader.setBackgroundColor ( Color.parseColor ( ModelManager.getAppTheme ().getPrimaryAppthemeColor () ) );
                        // The status bar color can only be set from Lollipop on.
                        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) {
                            getWindow ().setStatusBarColor ( Color.parseColor ( ModelManager.getAppTheme ().getPrimaryAppthemeColor () ) );
                        }
                    }
                }
            }
        });
        compositeDisposable.addAll ( disposableDl );
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        // Clearing disposes the theme subscription, so its callback no longer touches this
        // activity's views.
        compositeDisposable.clear();
    }

    @Override
    protected void onPostCreate ( Bundle savedInstanceState )
    {
        super.onPostCreate ( savedInstanceState );
        // The first fetch happens after onCreate has wired all views and listeners, because its
        // response calls setGUI.
        sendGetProfilesRequest();
    }

    /**
     * Sorts the given list in place by start time and returns the same list. Times are parsed as
     * HH:mm, so 08:30 sorts before 13:00. If either start time fails to parse, the pair compares
     * as equal, and because Collections.sort is stable such items keep their relative order.
     */
    private List<WorkHoursItem> sortWorkHoursList ( List<WorkHoursItem> workHoursItemList ) {
        Collections.sort(workHoursItemList, new Comparator<WorkHoursItem>() {
            public int compare(WorkHoursItem w1, WorkHoursItem w2) {
                Date d1 = null;
                Date d2 = null;

                try {
                    d1 = new SimpleDateFormat("HH:mm").parse(w1.getStartTime());
                    d2 = new SimpleDateFormat("HH:mm").parse(w2.getStartTime());
                } catch (ParseException e) {
                    return 0;
                }

                return d1.compareTo(d2);
            }
        });
        return workHoursItemList;
    }

    /**
     * Rebuilds the whole screen from ModelManager's profile. Chips are cleared first, so repeated
     * calls do not duplicate them. Each chip keeps its index in the sorted list as listIndex,
     * which the edit, delete and overlap code use to index the profile's work-hour list.
     */
    private void setGUI(){
        // Clear chips
        cleanGUI();
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        List<WorkHoursItem> workHoursItemList = workHourProfile.getSchedule().getWorkHours();
        workHoursItemList = sortWorkHoursList(workHoursItemList);

        boolean profileEnabledBool = workHourProfile.isProfileEnabled();

        // setChecked here can fire the switch listener, which plays the matching animation. The
        // label also switches between the alternate-number and work-number text.
        if (profileEnabledBool) {
            profileEnabled.setChecked(true);
            alternateNumberText.setText(R.string.week_schedule_alternate_number);
        } else {
            profileEnabled.setChecked(false);
            alternateNumberText.setText(R.string.week_schedule_work_number);
        }

        // A null number leaves the label unchanged; an empty string is shown as the hidden-number
        // text.
        if(workHourProfile.getDefaultNr() != null) {
            if(!workHourProfile.getDefaultNr().equals("")) {
                defaultNumber.setText(workHourProfile.getDefaultNr());
            } else {
                defaultNumber.setText(R.string.cp_hidden);
            }
        }
        if(workHourProfile.getAlternateNr() != null) {
            if(!workHourProfile.getAlternateNr().equals("")) {
                alternateNumber.setText(workHourProfile.getAlternateNr());
            } else {
                alternateNumber.setText(R.string.cp_hidden);
            }
        }

        for(int i = 0; i < workHoursItemList.size(); i++ ) {
            String startTime = workHoursItemList.get(i).getStartTime();
            String stopTime = workHoursItemList.get(i).getStopTime();

            setWeekChipGroupTime(i, workHoursItemList.get(i).getDay(), startTime,  stopTime, this);
        }

        // Days with no work hours get an off-duty chip, so every group shows at least one chip.
        checkEmptyChip( this);

    }

    private void progressBarVisible ( boolean setVisible )
    {
        if(setVisible) {
            mMaterialProgressBar.setVisibility(View.VISIBLE);
        } else {
            mMaterialProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the create screen sliding in from the bottom; its result arrives in onActivityResult
     * with request code 751.
     */
    private void createSchedule() {
        Intent intent = new Intent ( getApplicationContext (), CreateWeekScheduleActivity.class );
        startActivityForResult ( intent, 751 );
        overridePendingTransition (R.anim.slide_in_bottom,R.anim.slide_no );
    }

    /**
     * Stores and sends the switch state only when it differs from the profile's state. With no
     * profile loaded yet, it fetches one instead, and this switch change itself is not sent.
     */
    private void setProfileEnabled (Boolean enableSwitch) {

        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        if(workHourProfile != null) {

            if(enableSwitch != workHourProfile.isProfileEnabled()) {
                workHourProfile.setProfileEnabled ( enableSwitch );
                ModelManager.setWorkHourProfile(workHourProfile);

                // Send store profile
                sendPutProfilesEnable(enableSwitch);
            }
        } else {
            sendGetProfilesRequest();
        }
    }

    /**
     * Builds one chip labelled "start - stop" for the given day. A tap opens the edit popup. A
     * long press removes the chip, deletes item listIndex from the profile, rebuilds the screen
     * and sends the whole profile. The captured listIndex matches the list only until the next
     * rebuild, and every change path ends by calling setGUI.
     */
    private void setWeekChipGroupTime(final int listIndex, final int chipDay, final String chipStartTime, final String chipEndTime, Context context) {
        Chip chip = new Chip(context);
        chip.setText(chipStartTime + " - " + chipEndTime);
        chip.setChipBackgroundColorResource(R.color.darkGray);
        chip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e ( TAG, className + " Profile - Click chip");
                editChipData(listIndex, chipDay, chipStartTime, chipEndTime, view);
            }
        });

        chip.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                Log.e(TAG, className + " Profile - Longclick chip");
                ChipGroup parentChip = (ChipGroup) view.getParent();
                parentChip.removeView(view);
                removeChipData(listIndex);
                setGUI();
                sendPutProfilesRequest();
                return true;
            }
        });

        chip.setTextAppearanceResource(R.style.ChipTextStyle);
        setChip(chip, chipDay);
    }

    /**
     * Opens a centered popup with the chip's start and end times and a delete icon. The time
     * pickers only change editStartTime, editEndTime and the popup labels, so nothing is saved
     * until the popup is dismissed. The dismiss listener then checks and saves the times, unless
     * the delete icon has already removed the item.
     */
    private void editChipData(final int listIndex, final int chipDay, final String chipStartTime, final String chipEndTime, final View view) {
        final ChipGroup parentChip = (ChipGroup) view.getParent();

        // Reset for this popup so that a delete from an earlier popup does not block saving this
        // one.
        removeChip = false;

        editStartTime = chipStartTime;
        editEndTime = chipEndTime;

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View editWeekSchedulePopupView = inflater.inflate(R.layout.week_schedule_edit_time_popup_window, null);

        editPopupWindowStartTime = editWeekSchedulePopupView.findViewById ( R.id.week_schedule_edit_start_time_ll );
        editPopupWindowEndTime = editWeekSchedulePopupView.findViewById ( R.id.week_schedule_edit_end_time_ll );

        final TextView twEditStartTime = editWeekSchedulePopupView.findViewById ( R.id.week_schedule_edit_start_time);
        final TextView twEditEndTime = editWeekSchedulePopupView.findViewById ( R.id.week_schedule_edit_end_time);
        ImageView deleteIcon = editWeekSchedulePopupView.findViewById(R.id.week_schedule_edit_delete_icon);


        twEditStartTime.setText(chipStartTime);
        twEditEndTime.setText(chipEndTime);

        editPopupWindowStartTime.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                TimePickerDialog mTimePicker;

                // The picker opens at the chip's current time in 24-hour mode. It reads the hour
                // from the first two characters and the minute from positions 3 and 4 of an HH:mm
                // string. Theme argument 0 uses the default dialog theme.
                mTimePicker = new TimePickerDialog (view.getContext(), 0 , new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String selectedStartHour = "";
                        String selectedStartMinute = "";

                        // Hours and minutes below ten get a leading zero so the result stays in
                        // HH:mm form: hour 9 and minute 5 give 09:05. The end-time picker below
                        // pads the same way.
                        if(selectedHour < 10) {
                            selectedStartHour = "0" + selectedHour;
                        } else {
                            selectedStartHour = "" + selectedHour;
                        }
                        if(selectedMinute < 10) {
                            selectedStartMinute = "0" + selectedMinute;
                        } else {
                            selectedStartMinute = "" + selectedMinute;
                        }
                        editStartTime = selectedStartHour + ":" + selectedStartMinute;
                        Log.e(TAG, className + " Profile - edit chip starttime");
                        twEditStartTime.setText ( editStartTime);

                    }
                }, Integer.parseInt(chipStartTime.substring(0,2)), Integer.parseInt(chipStartTime.substring(3,5)), true);//Yes 24 hour time
                mTimePicker.show();

            }
        });

        editPopupWindowEndTime.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {

                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog (view.getContext(), 0 , new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String selectedEndHour = "";
                        String selectedEndMinute = "";

                        if(selectedHour < 10) {
                            selectedEndHour = "0" + selectedHour;
                        } else {
                            selectedEndHour = "" + selectedHour;
                        }
                        if(selectedMinute < 10) {
                            selectedEndMinute = "0" + selectedMinute;
                        } else {
                            selectedEndMinute = "" + selectedMinute;
                        }
                        editEndTime = selectedEndHour + ":" + selectedEndMinute;

                        Log.e(TAG, className + " Profile - edit chip endTime");
                        twEditEndTime.setText ( editEndTime );
                    }
                }, Integer.parseInt(chipEndTime.substring(0,2)), Integer.parseInt(chipEndTime.substring(3,5)), true);//Yes 24 hour time
                mTimePicker.show();
            }
        });

        // Removes the item and sends the profile before rebuilding the screen. removeChip is set
        // before dismiss, so the dismiss listener, which runs during dismiss, skips saving.
        deleteIcon.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                removeChipData(listIndex);
                sendPutProfilesRequest();
                setGUI();
                removeChip = true;
                mChipPopupWindow.dismiss();
            }
        });

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        // Dismissing the popup, whether by an outside tap or by back, is what starts the save path
        // in the dismiss listener below.
        mChipPopupWindow = new PopupWindow(editWeekSchedulePopupView, width, height, focusable);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mChipPopupWindow.setElevation(25);
        }
        // Up to Lollipop MR1 an empty background drawable is set; on those versions a popup
        // without a background does not dismiss on outside touches.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mChipPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // No request is sent when both times are unchanged. Otherwise the end must be strictly
        // after the start: 09:00-09:00 or 17:00-08:00 give the end-earlier snackbar, so ranges
        // crossing midnight are refused. If either time fails to parse, nothing is saved and no
        // message is shown.
        mChipPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if(!removeChip) {
                    if (editStartTime != null && editEndTime != null) {
                        if ( editStartTime.equals (chipStartTime) && editEndTime.equals (chipEndTime)) {
                            Log.e(TAG, className + " Profile - No changes has been made to chip, do nothing.");
                        } else {

                            Date date1 = null;
                            Date date2 = null;

                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            try {
                                date1 = dateFormat.parse(editStartTime);
                                date2 = dateFormat.parse(editEndTime);
                            } catch (ParseException e) {
                                Log.v("ParseException", e.getLocalizedMessage());
                            }
                            if (date1 != null && date2 != null) {
                                if (date2.after(date1)) {
                                    // The overlap check ignores the item being edited, so moving a
                                    // range within its own old span is allowed. An overlap with
                                    // another range on the same day shows a snackbar and leaves
                                    // the profile unchanged.
                                    if(!checkForDuplicates(chipDay, listIndex, date1,date2)){
                                        saveEditedChip(chipDay, listIndex );

                                        // saveEditedChip updates ModelManager first, so the PUT
                                        // sends the edited list and setGUI redraws from it.
                                        sendPutProfilesRequest();
                                        setGUI();
                                    } else {
                                        MySnackBar.show ( com.synetia.netpbxmobile.R.string.week_schedule_error_creating_schedule_overlapping_time, Snackbar.LENGTH_LONG, view );
                                    }
                                } else {
                                   MySnackBar.show ( com.synetia.netpbxmobile.R.string.week_schedule_error_creating_schedule_end_earlier_than_start, Snackbar.LENGTH_LONG, view );
                                }
                            }
                            Log.e(TAG, className + " Profile - Chip has been edited.");
                        }
                    }
                }
            }
        });

        // The header view only supplies a window token; Gravity.CENTER places the popup in the
        // middle of the window.
        mChipPopupWindow.showAtLocation(weekScheduleHeader, Gravity.CENTER, 0, 0);

    }

    /**
     * Returns true when the given range overlaps another entry for the same day in the stored
     * profile. The entry at currentListIndex never counts. If any stored start or stop time fails
     * to parse, the check returns false at once, and with no profile there is no overlap.
     */
    private boolean checkForDuplicates(int chipDay, int currentListIndex, Date startTime, Date stopTime){
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        Date checkStartDate;
        Date checkStopDate;

        if (workHourProfile != null) {

            List<WorkHoursItem> workHoursItemList = workHourProfile.getSchedule().getWorkHours();

            for(int i = 0; i < workHoursItemList.size(); i++ ) {

                try {
                    checkStartDate = new SimpleDateFormat("HH:mm").parse(workHoursItemList.get(i).getStartTime());
                    checkStopDate = new SimpleDateFormat("HH:mm").parse(workHoursItemList.get(i).getStopTime());
                } catch (ParseException e) {
                    Log.e(TAG, " WeekScheduleCreateScheduleFragment - Profile - WorkHoursItem Parse error on check for duplicates: " + e);
                    return false;
                }

                if(workHoursItemList.get(i).getDay() == chipDay){
                    if(isOverlapping(startTime,stopTime,checkStartDate,checkStopDate)) {
                        if(i != currentListIndex) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Half-open interval test, so ranges that only touch do not overlap. For 08:00-12:00 against
     * 12:00-13:00, 08:00 is before 13:00 but 12:00 is not before 12:00, so the result is false.
     * For 08:00-12:30 against the same range, the result is true.
     */
    private static boolean isOverlapping ( Date start1, Date end1, Date start2, Date end2) {
        return start1.before(end2) && start2.before(end1);
    }

    /**
     * Replaces the item at listIndex with one built from editStartTime and editEndTime, keeping
     * the given day, then stores the profile back in ModelManager. It needs a listIndex from the
     * current sorted list; when no profile is loaded, nothing happens.
     */
    private void saveEditedChip(int day, int listIndex) {
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();

        if (workHourProfile != null) {

            List<WorkHoursItem> workHoursItemList = workHourProfile.getSchedule().getWorkHours();

            workHourProfile.getSchedule().getWorkHours().set (listIndex, createWorkHourItem(day));
            workHourProfile.getSchedule().setWorkHours(workHoursItemList);

            ModelManager.setWorkHourProfile(workHourProfile);

        }


    }

    /**
     * The item is built from the popup's current fields, not from arguments, so this must be
     * called while those fields hold the edited times.
     */
    private WorkHoursItem createWorkHourItem(int day){
        WorkHoursItem newWorkHourItem = new WorkHoursItem();
        newWorkHourItem.setDay(day);
        newWorkHourItem.setStartTime(editStartTime);
        newWorkHourItem.setStopTime(editEndTime);
        return newWorkHourItem;
    }

    /**
     * Deletes the item at listIndex from the profile's work hours and stores the profile again;
     * the index must come from the chips built by the latest setGUI.
     */
    private void removeChipData(int listIndex) {
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();

        List<WorkHoursItem> workHoursItemList = workHourProfile.getSchedule().getWorkHours();
        Log.e(TAG, className + " Profile - ListIndex from delete chip: " + listIndex);
        workHoursItemList.remove  (listIndex);

        workHourProfile.getSchedule().setWorkHours(workHoursItemList);
        ModelManager.setWorkHourProfile(workHourProfile);
    }

    /**
     * Placeholder chip for a day without work hours; tapping it opens the create screen instead of
     * an edit popup.
     */
    private void setOffDutyChip (final int day, Context context) {
        Chip chip = new Chip(context);
        chip.setText(R.string.week_schedule_off_duty);
        chip.setChipBackgroundColorResource(R.color.darkGray);
        chip.setTextAppearanceResource(R.style.ChipTextStyle);
        chip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createSchedule();
            }
        });
        setChip(chip, day);
    }

    /**
     * Day numbers run from 0 for Sunday to 6 for Saturday. Any value outside 0 to 5, including 6,
     * lands in Saturday's group, so an out-of-range day is shown on Saturday.
     */
    private void setChip(Chip chip, int day) {
        switch (day) {
            case 0: chipGroupSunday.addView(chip);break;
            case 1: chipGroupMonday.addView(chip);break;
            case 2: chipGroupTuesday.addView(chip);break;
            case 3: chipGroupWednesday.addView(chip);break;
            case 4: chipGroupThursday.addView(chip);break;
            case 5: chipGroupFriday.addView(chip);break;
            default:chipGroupSaturday.addView(chip);
        }
    }

    /**
     * Runs after all work-hour chips are added; any group with zero children gets one off-duty
     * chip.
     */
    private void checkEmptyChip (Context context){
        if(chipGroupSunday.getChildCount() <= 0){
            setOffDutyChip(0, context);
        }
        if(chipGroupMonday.getChildCount() <= 0) {
            setOffDutyChip(1, context);
        }
        if(chipGroupTuesday.getChildCount() <= 0){
            setOffDutyChip ( 2, context);
        }
        if(chipGroupWednesday.getChildCount() <= 0){
            setOffDutyChip(3, context);
        }
        if(chipGroupThursday.getChildCount() <= 0){
            setOffDutyChip(4, context);
        }
        if(chipGroupFriday.getChildCount() <= 0){
            setOffDutyChip(5, context);
        }
        if(chipGroupSaturday.getChildCount() <= 0){
            setOffDutyChip(6, context);
        }
    }

    /**
     * Empties all seven groups, off-duty chips included, before setGUI fills them again.
     */
    private void cleanGUI() {
        chipGroupMonday.removeAllViews();
        chipGroupTuesday.removeAllViews();
        chipGroupWednesday.removeAllViews();
        chipGroupThursday.removeAllViews();
        chipGroupFriday.removeAllViews();
        chipGroupSaturday.removeAllViews();
        chipGroupSunday.removeAllViews();
    }


    /**
     * Fetches the profile as JSON with the stored token. On success, the parsed profile replaces
     * ModelManager's and the screen is rebuilt. On error a message is shown. Array responses are
     * ignored.
     */
    private void sendGetProfilesRequest ()
    {
        progressBarVisible(true);
        JsonCommunication.getInstance ().sendGetWorkHourProfilesRequest ( SecureToken.INSTANCE.getStoredToken(), new
                OnJsonEvent ()
                {
                    @Override
                    public void onResponse (JSONObject response )
                    {
                        Log.e ( TAG, className + " Profile - Json GetProfile - onResponse" );
                        WorkHourProfile workHourProfile = JsonResponse.parseWorkHourProfile ( response );
                        ModelManager.setWorkHourProfile(workHourProfile);
                        progressBarVisible(false);
                        setGUI();
                    }

                    @Override
                    public void onResponseArray (JSONArray response )
                    {

                    }

                    @Override
                    public void onErrorResponse (VolleyError error )
                    {
                        Log.d ( TAG, " Profile - getProfile got VolleyError: " + error.getMessage() );
                        progressBarVisible(false);
                        JsonError.showGetProfileError(WeekScheduleActivity.this,error);

                        // Only a network response with status 401 leads to the logout prompt; any
                        // other error stops after the message.
                        if(error != null && error.networkResponse != null) {
                            if ( error.networkResponse.statusCode == 401) {
                                Log.d ( TAG, " - sendGetProfilesRequest - onErrorResponse - Error code 401 - Unauthorized" );
                                confirmAutoLogout();
                            }

                        }

                    }
                } );
    }

    /**
     * Sends ModelManager's whole profile with an empty path suffix, so callers must update the
     * model before calling. Success only hides the progress bar, and nothing is read back from the
     * server.
     */
    private void sendPutProfilesRequest ()
    {
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        progressBarVisible(true);

        JsonCommunication.getInstance ().sendPutWorkHourProfilesRequest ( SecureToken.INSTANCE.getStoredToken(), workHourProfile, "", new
                OnJsonEvent ()
                {
                    @Override
                    public void onResponse (JSONObject response )
                    {
                        Log.e ( TAG, className + " Profile - Json PutProfile - onResponse" );
                        progressBarVisible(false);
                    }

                    @Override
                    public void onResponseArray (JSONArray response )
                    {

                    }

                    @Override
                    public void onErrorResponse (VolleyError error )
                    {
                        Log.e ( TAG, className + " Profile - Json PutProfile - onError: " + error );
                        progressBarVisible(false);
                        JsonError.showPutProfileError(WeekScheduleActivity.this,error);
                    }
                } );
    }

    /**
     * Sends only the on/off flag through its own endpoint; setProfileEnabled calls it after
     * updating the model.
     */
    private void sendPutProfilesEnable (Boolean profileEnable )
    {
        progressBarVisible(true);
        JsonCommunication.getInstance ().sendPutProfilesEnable ( SecureToken.INSTANCE.getStoredToken(),profileEnable, new
                OnJsonEvent ()
                {
                    @Override
                    public void onResponse (JSONObject response )
                    {
                        Log.e ( TAG, className + " Profile - Json PutProfilesEnable - onResponse" );
                        progressBarVisible(false);

                    }

                    @Override
                    public void onResponseArray (JSONArray response )
                    {

                    }

                    @Override
                    public void onErrorResponse (VolleyError error )
                    {
                        Log.e ( TAG, className + " Profile - Json PutProfilesEnable - onError: " + error );
                        progressBarVisible(false);
                        JsonError.showPutProfileError(WeekScheduleActivity.this,error);
                    }
                } );
    }

    /**
     * Same PUT as sendPutProfilesRequest but with the /numbers suffix, sending the stored profile
     * for its presentation numbers.
     */
    private void sendPutProfileNumbersRequest ()
    {
        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        progressBarVisible(true);

        JsonCommunication.getInstance ().sendPutWorkHourProfilesRequest ( SecureToken.INSTANCE.getStoredToken(), workHourProfile, "/numbers", new
                OnJsonEvent ()
                {
                    @Override
                    public void onResponse (JSONObject response )
                    {
                        Log.e ( TAG, className + " Profile - Json PutProfile - onResponse" );
                        progressBarVisible(false);
                    }

                    @Override
                    public void onResponseArray (JSONArray response )
                    {

                    }

                    @Override
                    public void onErrorResponse (VolleyError error )
                    {
                        Log.e ( TAG, className + " Profile - Json PutProfile - onError: " + error );
                        progressBarVisible(false);
                        JsonError.showPutProfileError(WeekScheduleActivity.this,error);
                    }
                } );
    }


    /**
     * Closes the drawer and acts on the chosen item 350 ms later. Home returns RESULT_OK and
     * finishes. Contacts and call history open ContactsActivity on a given tab and set its static
     * CALL_FROM_ANOTHER_TAB flag; forwards, settings and support open their own screens. Each of
     * these finishes this activity, while choosing week schedule does nothing. Returning true
     * shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected ( final MenuItem menuItem )
    {
        final DrawerLayout drawer = findViewById ( R.id.drawer_layout );
        drawer.closeDrawer ( GravityCompat.START );

        final int id = menuItem.getItemId ();
        handler.postDelayed ( new Runnable ()
        {
            @Override
            public void run ()
            {
                if ( id == R.id.nav_home ) {

                    Intent returnIntent = new Intent ();
                    setResult ( RESULT_OK, returnIntent );
                    finish ();

                } else if ( id == R.id.nav_contact_book ) {
                    Intent intent = new Intent ( getApplicationContext (), ContactsActivity.class );

                    intent.putExtra ( "REQUEST_CODE", 502 );
                    intent.putExtra ( INDEX_TAB, INDEX_TAB_INTERNAL );
                    startActivityForResult ( intent, 502 );
                    ContactsActivity.CALL_FROM_ANOTHER_TAB = true;
                    finish ();

                } else if ( id == R.id.nav_call_history ) {

                    Intent intent = new Intent ( getApplicationContext (), ContactsActivity.class );
                    intent.putExtra ( "REQUEST_CODE", 502 );
                    intent.putExtra ( INDEX_TAB, INDEX_TAB_CALL_HISTORY );
                    startActivityForResult ( intent, 502 );
                    ContactsActivity.CALL_FROM_ANOTHER_TAB = true;
                    finish ();

                } else if ( id == R.id.nav_forwards ) {
                    Intent intent = new Intent ( getApplicationContext (), ForwardsActivity.class );
                    startActivityForResult ( intent, 821 );
                    finish ();
                } else if ( id == R.id.nav_week_schedule ) {

                    // Display Week schedule


                } else if ( id == R.id.nav_settings ) {
                    Intent intent = new Intent ( getApplicationContext (), SettingsActivity.class );
                    startActivityForResult ( intent, 505 );
                    finish ();
                } else if ( id == R.id.nav_support ) {
                    Intent intent = new Intent ( getApplicationContext (), SettingsActivity.class );
                    intent.putExtra ( "REQUEST_CODE", 514 );
                    startActivityForResult ( intent, 514 );
                    finish ();
                }
            }
        }, 350L );
        return true;
    }



    /**
     * Overrides MiActivity's setup hook; here it only logs.
     */
    @Override
    protected void setup ()
    {
        Log.d ( TAG, className + " - setup" );
    }

    private void animEnableProfile() {
        mAnimEnableProfile.start();
    }

    private void animDisableProfile() {
        mAnimDisableProfile.start();
    }

    /**
     * Builds both animation sets once. The label blink fades from 1 to 0 in 500 ms and reverses
     * once, 1000 ms in all. Its repeat callback swaps the label text while the label is invisible,
     * picking the text from the switch's state at that moment.
     */
    private void setAnimations() {

        ObjectAnimator alternateTextBlink = ObjectAnimator.ofFloat(alternateNumberText, "alpha", 1f, 0f);
        alternateTextBlink.setDuration(500);
        alternateTextBlink.setRepeatCount(1);
        alternateTextBlink.setRepeatMode(ValueAnimator.REVERSE);
        alternateTextBlink.addListener ( new AnimatorListenerAdapter ()
        {
            @Override
            public void onAnimationRepeat (Animator animation )
            {
                if(profileEnabled.isChecked()) {
                    alternateNumberText.setText(R.string.week_schedule_alternate_number);
                } else {
                    alternateNumberText.setText(R.string.week_schedule_work_number);
                }
                super.onAnimationRepeat ( animation );
            }
        } );

        ObjectAnimator flyInDefaultNumber = ObjectAnimator.ofFloat(defaultNumberLL, "alpha", 0f, 1f);
        flyInDefaultNumber.setDuration(500);

        ObjectAnimator flyDownTimeNumber = ObjectAnimator.ofFloat(weekScheduleGroup, "translationY", -100f, 0f);
        flyDownTimeNumber.setDuration(500);

        mAnimEnableProfile = new AnimatorSet();
        // Enable: the number group slides down from -100 to 0 together with the blink, and only
        // after the slide does the default number fade in. All AnimatorSet.Builder calls relate to
        // the play() animator, so with() pairs the blink with the slide, not with the fade.
        mAnimEnableProfile.play(flyDownTimeNumber).before(flyInDefaultNumber).with(alternateTextBlink);

        ObjectAnimator flyOutdefaultNumber = ObjectAnimator.ofFloat(defaultNumberLL, "alpha", 1f, 0f);
        flyOutdefaultNumber.setDuration(500);

        ObjectAnimator flyUpTimeNumber = ObjectAnimator.ofFloat(weekScheduleGroup, "translationY", 0f, -100f);
        flyUpTimeNumber.setDuration(500);

        mAnimDisableProfile = new AnimatorSet();
        // Disable runs in reverse order: the default number fades out with the blink, then the
        // group slides up to -100.
        mAnimDisableProfile.play(flyOutdefaultNumber).with(alternateTextBlink).before(flyUpTimeNumber);

    }

    /**
     * Asks the server over SOAP for the presentation numbers allowed for the person's own phone,
     * sending an empty number when no phone is set. The parsed list is posted to handler as
     * message 230 with arg1 0, and the handler shows it for the current numberType. A failure
     * hides the progress bar and shows a toast for the error code.
     */
    private void showDisplayNumberAlternatives () {
        showProgressDialog(false);

        Context context = getApplicationContext();
        Communication communication = CommunicationImpl.getInstance();

        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        String primaryNumber = ( currentPerson.getThisPhone() != null? currentPerson.getThisPhone ().getAddress () : "" );
        String request = SoapRequest.createCustomPresentationNumberOptions ( primaryNumber );
        progressBarVisible(true);

        communication.send ( context, request, "GetCustomPresentationNumberOptions", new OnCommunicationEvent()
                {

                    @Override
                    public void onStart() {}
                    @Override
                    public void onFailure ( int errorCode )
                    {
                        progressBarVisible(false);
                        ErrorCodes.ShowToastError ( getApplicationContext(), errorCode );
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccessfulResponse ( String xml )
                            throws Exception
                    {
                        progressBarVisible(false);
                        List<PresentationNumberOption> numbers = null;
                        // Parsing happens in this callback, and the result goes through handler,
                        // so the list is shown on the thread that owns handler.
                        Message msg = handler.obtainMessage ();
                        msg.what = 230;
                        msg.arg1 = 0;
                        numbers = SoapResponse.parseGetPresentationNumberOptionsResponse ( xml );
                        msg.obj = numbers;
                        handler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it uses the
     * main thread's looper and handles these messages there. Message 230 is the only one acted on;
     * any other is logged.
     */
    final Handler handler = new Handler ()
    {

        @Override
        public void handleMessage (Message msg ) {
            // A non-zero arg1 carries an error code
            if ( msg != null && msg.arg1 != 0 ) {
                ErrorCodes.ShowToastError ( getApplicationContext (), msg.arg1 );
                Log.e ( TAG, className + " got error in handler:" + msg.arg1 );
                dismissAnyDialog ();
            }

            // When isPaused is set, the message is logged and dropped, though any error toast
            // above has already been shown.
            if ( isPaused || msg == null ) {
                Log.d ( TAG, className + " is paused, don't handle message:" );
            } else {
                switch ( msg.what ) {

                    case 230:

                        // Only a zero arg1 carries a list; the progress dialog is dismissed in
                        // either case.
                        if ( msg.arg1 == 0 ) {
                            List<PresentationNumberOption> numbers = (List<PresentationNumberOption>) msg.obj;
                            showWeekScheduleDisplayNumber ( numbers , numberType);
                        }
                        dismissProgressDialog();
                        break;

                    default:
                        Log.w ( TAG, className + " unknown msg sent to handler. Msg:" + msg.what );
                        break;
                }
            }
        }
    };

    /**
     * A cancelled result is only logged. For request 751 with RESULT_OK, the profile held by
     * ModelManager is sent to the server and redrawn; no data is read from the returned intent.
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult ( requestCode, resultCode, data );
        if ( resultCode == RESULT_CANCELED ) {
            Log.d ( TAG, className + " no activity result. It was canceled" );
        } else {
            switch ( requestCode ) {

                case 751:
                    if ( resultCode == RESULT_OK ) {

                        sendPutProfilesRequest();
                        setGUI();

                    }

            }
        }
    }

    @Override
    protected void onStart ()
    {
        super.onStart ();
        Log.d ( TAG, className + " onStart" );
    }

    @Override
    protected void onStop ()
    {
        super.onStop ();
        Log.d ( TAG, className + " onStop" );
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        Log.d ( TAG, className + " onResume" );

    }

    @Override
    protected void onPostResume ()
    {
        super.onPostResume ();
        Log.d ( TAG, className + " onPostResume" );
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        // Records the pause time on the application object.
        Log.d ( TAG, className + " onPause" );
        ((MiApplication) getApplication ()).setTimeLastPausedActivity ();
    }

    /**
     * Back first closes an open drawer. Otherwise it sets RESULT_OK with an empty intent and lets
     * the default handling finish the activity.
     */
    @Override
    public void onBackPressed () {

        DrawerLayout drawer = findViewById ( R.id.drawer_layout );
        if ( drawer.isDrawerOpen ( GravityCompat.START ) ) {
            drawer.closeDrawer ( GravityCompat.START );
        } else {
            Intent returnIntent = new Intent ();
            setResult ( RESULT_OK, returnIntent );
            super.onBackPressed ();
        }
    }

    /**
     * Public entry points that let code outside this class rebuild the screen from ModelManager
     * and show or hide the progress bar.
     */
    public void dialogSetGUI() {
        setGUI();
    }
    public void dialogProgressbar(boolean setVisible) {
        progressBarVisible(setVisible);
    }
}
