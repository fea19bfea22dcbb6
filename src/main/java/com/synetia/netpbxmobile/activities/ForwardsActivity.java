/*
 * Shows the user's call forwards on a month calendar and lists the ones active on the selected
 * day, with create, delete and refresh actions and a navigation drawer to other screens. Loading
 * runs as a chain of SOAP calls whose callbacks post numbered messages to handler. Forward infos
 * are fetched and stored in ModelManager, then their occurrences are fetched, and message 303
 * rebuilds the calendar. reloadCalendar turns the occurrences into the shared events map and days
 * list; checkIfEventDay filters events into forwardInfos, the list the adapter shows, and the dot
 * decorator reads days. Creating a forward returns through onActivityResult, deleting goes through
 * the context menu, the recurring-delete dialog callbacks and handler cases 138 and 130, and
 * handler is registered with ModelManager only between onResume and onPause.
 */
package com.synetia.netpbxmobile.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.ForwardsRowAdapter;
import com.synetia.netpbxmobile.dialogs.DialogResponseDeleteForwardInfo;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ForwardDates;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ForwardOccurrences;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.SelectedCalendarDate;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.PresenceCode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Also serves as the callback target of the recurring-delete dialog and as the drawer's item
 * listener.
 */
public class ForwardsActivity extends MiActivity implements DialogResponseDeleteForwardInfo,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Simple name of the runtime class, used as a prefix in this screen's log messages so its
     * entries can be told apart.
     */
    private final String className =  this.getClass().getSimpleName();
    private static final String TAG = MiApplication.TAG;
    /**
     * Intent extra key that tells ContactsActivity which tab to open; the drawer here sends the
     * values 1 and 3.
     */
    public static final String INDEX_TAB = "INDEX_TAB";
    public static final int INDEX_TAB_INTERNAL = 1;
    public static final int INDEX_TAB_DIAL = 2;
    public static final int INDEX_TAB_CALL_HISTORY = 3;
    private static final int DELETED = 1;
    private static final int CHANGED = 2;

    private TextView noEvents;
    /**
     * Days with a forward, from today on, keyed by forward id. calculateAllEvents rebuilds it, and
     * checkIfEventDay reads it and also adds empty lists for ids that have no occurrence days.
     */
    private Map<Integer, List<CalendarDay>> events = new HashMap<>();
    /**
     * Upcoming forward days across all forwards, read only by the dot decorator's shouldDecorate;
     * a day shared by two forwards is stored twice, which contains does not care about.
     */
    private List<CalendarDay> days = new ArrayList<>();
    /**
     * Backing list handed to ForwardsRowAdapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps reading the same list after notifyDataSetChanged.
     */
    private List<ForwardInfo> forwardInfos = new ArrayList<>();

    private MaterialCalendarView materialCalendarView;

    private FloatingActionButton floatingButtonForwards;

    private Toolbar mToolbar;
    private ProgressBar mProgressBar;

    /**
     * Shared singleton kept in step with the calendar's selection by initCalendar, the date
     * listener and the today option.
     */
    private SelectedCalendarDate selectedCalendarDate;

    private ForwardsRowAdapter forwardsRowAdapter;

    private ListView presenceListView;
    private LinearLayout drawerHeader;

    /**
     * Row that was last long-pressed in the list; the context menu's delete item sends it in
     * message 138. Stays null until the first long press.
     */
    private ForwardInfo forwardInfo;

    /**
     * Holds the theme subscription made in onCreate; cleared in onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forward_layout);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        noEvents = findViewById(R.id.noEvents);

        mProgressBar = findViewById(R.id.forwardsProgressBar);

        selectedCalendarDate = SelectedCalendarDate.getInstance();

        floatingButtonForwards = findViewById(R.id.fabForwards);
        floatingButtonForwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, className + " fwd createx option selected.");
                // Request code 400 is what onActivityResult checks before reading the
                // CREATED_FORWARD extra.
                Intent createForwardIntent = new Intent(getApplicationContext(), CreateForwardDetailsActivity.class);

                //preselect meeting as the absence type of the new forward
                createForwardIntent.putExtra("ABSENT_TYPE", PresenceCode.MEETING);
                // Passes the selected CalendarDay so the create screen can start from the day
                // being viewed.
                createForwardIntent.putExtra("noteDate", materialCalendarView.getSelectedDate());
                startActivityForResult(createForwardIntent,
                        400);
            }
        });


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                mToolbar,
                R.string.open_browser,
                R.string.close);
        // The toggle ties the toolbar's drawer icon to the drawer's open state; syncState sets the
        // icon's initial look.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this screen's own entry as checked in the drawer.
        navigationView.setCheckedItem(R.id.nav_forwards);

        View headerView = navigationView.getHeaderView(0);
        drawerHeader = (LinearLayout) headerView.findViewById(R.id.drawerHeader);

        TextView loggedInAs = (TextView) headerView.findViewById(R.id.loggedInAs);

        // With no current person loaded, the name line keeps its text from the layout.
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if (currentPerson != null) {
            loggedInAs.setText(currentPerson.getFirstName() + " " + currentPerson.getLastName());
        }

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer first; the profile screen opens from the delayed runnable
                // below.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

                // Runnables posted to handler run through Handler.dispatchMessage directly and
                // never reach handleMessage, so its isPaused check does not stop them. The 350 ms
                // delay lets the drawer start closing before the profile screen opens and this one
                // finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 350L);
            }
        });
        // The adapter reads forwardInfos directly and is also given handler.
        forwardsRowAdapter = new ForwardsRowAdapter(this, R.layout.row_presence, forwardInfos, handler);
        presenceListView = findViewById(R.id.ForwardListView);
        presenceListView.setAdapter(forwardsRowAdapter);

        //Events handling:
        presenceListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // First visible position from the previous scroll callback; starts at 0.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down, with the first visible index growing from 0 to 2 for example,
                // hides the FAB; scrolling back from 2 to 1 shows it; an unchanged index leaves it
                // as it is.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    floatingButtonForwards.hide();
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    floatingButtonForwards.show();
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }

        });

        // Sets materialCalendarView, which the reload chain started below and the theme callback
        // both use.
        initCalendar();

        registerForContextMenu(presenceListView);
        // Records the pressed row for onContextItemSelected; returning false lets the long press
        // go on to open the context menu registered above.
        presenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                forwardInfo = (ForwardInfo) presenceListView.getItemAtPosition(position);

                return false;
            }
        });

        // Starts the load chain: forward infos, then occurrences, then a calendar rebuild on
        // message 303.
        getForwardInfoClientTZ();

        // Runs each time ModelManager.isAppThemeDownload emits. On true it recolors the FAB,
        // calendar selection and progress bar with the theme's secondary color, and the toolbar,
        // drawer header and status bar with its primary color. If either color is missing, those
        // views keep their current colors.
        Disposable appThemeSubscription  = ModelManager.isAppThemeDownload.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {

                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getSecondaryAppthemeColor() != null) {
                        floatingButtonForwards.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
                        materialCalendarView.setSelectionColor(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor()));
                        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
                    }
                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
                        mToolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        drawerHeader.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        // Window.setStatusBarColor exists only from API 21 on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = getWindow();
                            window.setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        }
                    }

                }
            }
        });
        compositeDisposable.addAll(appThemeSubscription);

    }

    /**
     * Fetches all forwards in the client's time zone, stores them with
     * ModelManager.setForwardInfos and then requests occurrences. The progress bar shown in
     * onStart is hidden only by message 301 at the end of a reload, or by a failure here or in
     * getForwardOccurrences.
     */
    private void getForwardInfoClientTZ() {
        final Context context = getApplicationContext();

        CommunicationImpl.getInstance().send(context,
                SoapRequest.createGetForwardInfos2ClientTimeZoneSOAP(),
                "GetForwardInfos2ClientTimeZone",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        progressBarVisible(true);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Message localHandlerMsg = handler.obtainMessage();
                        // The handler only logs 170; an arg1 of 0 means no error toast.
                        localHandlerMsg.what = 170;
                        localHandlerMsg.arg1 = 0;

                        Log.d(TAG, className + " getForwardInfoResponse:" + response);
                        List<ForwardInfo> forwardScheduleInfos = SoapResponse.getForwardScheduleInfos(response);

                        Log.d(TAG, className + "got forwardinfos:" + forwardScheduleInfos);
                        ModelManager.setForwardInfos(forwardScheduleInfos);
                        getForwardOccurrences();
                        handler.sendMessage(localHandlerMsg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                        progressBarVisible(false);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Copied to a final local so the delayed runnable can read it.
        final int id = item.getItemId();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Home only finishes this screen. The other destinations start their activity and
                // then finish this one, and nav_forwards does nothing because this is already that
                // screen.
                if (id == R.id.nav_home) {
                    finish();
                } else if (id == R.id.nav_contact_book) {
                    Intent contactsIntent = new Intent(getApplicationContext(), ContactsActivity.class);

                    int requestCode = 502;
                    // The same code goes in the REQUEST_CODE extra and to startActivityForResult.
                    // The tab index selects the internal contacts tab, and the static flag on
                    // ContactsActivity is set before this screen finishes.
                    contactsIntent.putExtra("REQUEST_CODE", requestCode);
                    contactsIntent.putExtra(INDEX_TAB, INDEX_TAB_INTERNAL);
                    startActivityForResult(contactsIntent, requestCode);
                    ContactsActivity.CALL_FROM_ANOTHER_TAB = true;

                    finish();
                } else if (id == R.id.nav_call_history) {
                    Intent contactsIntent = new Intent(getApplicationContext(), ContactsActivity.class);

                    int requestCode = 502;
                    contactsIntent.putExtra("REQUEST_CODE", requestCode);
                    // Same as the contact book entry, but opens the call history tab (3).
                    contactsIntent.putExtra(INDEX_TAB, INDEX_TAB_CALL_HISTORY);
                    startActivityForResult(contactsIntent, requestCode);
                    ContactsActivity.CALL_FROM_ANOTHER_TAB = true;

                    finish();
                } else if (id == R.id.nav_forwards) {

                } else if (id == R.id.nav_week_schedule) {
                    Intent intent = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                    startActivityForResult(intent, 750);

                    finish();
                } else if (id == R.id.nav_settings) {
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivityForResult(intent, 505);
                    finish();
                } else if (id == R.id.nav_support) {
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    // Support also opens SettingsActivity and is told apart from plain settings by
                    // REQUEST_CODE 514.
                    intent.putExtra("REQUEST_CODE", 514);
                    startActivityForResult(intent, 514);
                    finish();
                }
            }
        }, 350L);

        // Returning true shows the item as selected.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        int id = v.getId();
        // Only the forward list gets the delete menu; any other view gets just what the superclass
        // adds.
        if (id == R.id.ForwardListView) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_fwd_list, menu);

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete) {
            // Sends the row recorded by the long-press listener; handler case 138 chooses between
            // the recurring dialog and an immediate delete.
            Message msg = handler.obtainMessage(138, forwardInfo);
            msg.sendToTarget();
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, className + " onCreateOptionsMenu");

        getMenuInflater().inflate(R.menu.menu_forwards, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sync: {

                // Refreshes everything through the same chain used at startup.
                getForwardInfoClientTZ();
                break;
            }
            case R.id.today: {

                // Guards against a tap that arrives before initCalendar has set the view.
                if (materialCalendarView == null)
                    return true;

                // Scrolls to today's month with animation and selects today. It then updates the
                // singleton and refills the list for today directly.
                materialCalendarView.setCurrentDate(CalendarDay.today(), true);
                materialCalendarView.setSelectedDate(CalendarDay.today());
                selectedCalendarDate.setCalendarDay(materialCalendarView.getSelectedDate());
                checkIfEventDay(CalendarDay.today());


                break;
            }
            case android.R.id.home: {
                // Up navigation leaves the screen with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            default: {
                Log.e(TAG, className + " unknown option selected:" + item + ". Title:" + item.getTitle());
                break;
            }
        }

        // Returns true for every item, unknown ones included, which are only logged.
        return true;
    }

    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, className + " - onPause");
        // Removed here and added again in onResume, so handler is registered with ModelManager
        // only while the screen is resumed.
        ModelManager.removeListener(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, className + " - onResume");
        ModelManager.addListener(handler);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i(TAG, className + " - onPostResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, className + " - onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, className + " onDestroy");

        // Disposes the theme subscription so its callback no longer touches this activity's views.
        compositeDisposable.clear();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i(TAG, className + " onNewIntent " + intent);
        Log.i(TAG, className + " onNewIntent " + intent.getExtras() + " comp: " + intent.getComponent() + " package:" + intent.getPackage());

        // The new intent is only logged; the data shown does not change.
        String action = intent.getAction();
        Log.d(TAG, className + " action:" + action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + ". result code:" + resultCode + ". DIAL_INTENT:" + data);

        // Only successful results are handled, and only for request 400 from the FAB. A true
        // CREATED_FORWARD posts 203, which fetches the current person and then the occurrences.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 400:
                    if (data != null) {
                        boolean createdForward = data.getBooleanExtra("CREATED_FORWARD", false);
                        if (createdForward) {
                            Message localHandlerMsg = handler.obtainMessage();
                            localHandlerMsg.what = 203;
                            localHandlerMsg.arg1 = 0;
                            Log.d(TAG, className + " update forward list because has created a new forward");
                            handler.sendMessage(localHandlerMsg);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void deleteForwardInfoSerie(int buttonId, ForwardInfo forwardInfo) {
        // Only button id 111 acts, and any other id is ignored. Deleting the whole series reuses
        // handler case 130, the same path as a non-recurring delete.
        switch (buttonId) {
            case 111: {
                //Delete whole serie
                Log.d(TAG, className + " clicked delete whole serie");
                Message msg = handler.obtainMessage(130, forwardInfo);
                msg.sendToTarget();
                break;
            }
        }
    }

    @Override
    public void deleteNextRecurringOccurrence(int buttonId, ForwardInfo forwardInfo) {
        // Only button id 111 acts; any other id is ignored.
        switch (buttonId) {
            case 111: {
                //Delete only the upcoming next occurrence
                Log.d(TAG, className + " clicked delete next occurrence");
                final Context context = getApplicationContext();
                // Built from the whole ForwardInfo plus a context, while the series delete sends
                // only the id.
                String soapRequest = SoapRequest.createDeleteNextOccurrenceSOAP(forwardInfo, getApplicationContext());
                CommunicationImpl.getInstance().send(context,
                        soapRequest,
                        "DeleteNextOccurenceForwardInfo",
                        new OnCommunicationEvent() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccessfulResponse(String response) throws Exception {
                                String result = SoapResponse.parseDeleteNextOccurrenceForwardInfoResponse(response);
                                // A null result is the expected outcome. Anything else is logged
                                // as a warning, and the refresh below runs anyway.
                                if (result != null) {
                                    Log.w(TAG, className + " delete next occurrence result should be null but wasn't. Result:" + result);
                                }
                                final Context context = getApplicationContext();

                                // After the deletion, refetches forward infos, stores them in
                                // ModelManager and posts 170, which the handler only logs.
                                CommunicationImpl.getInstance().send(context,
                                        SoapRequest.createGetForwardInfos2ClientTimeZoneSOAP(),
                                        "GetForwardInfos2ClientTimeZone",
                                        new OnCommunicationEvent() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccessfulResponse(String response) throws Exception {
                                                Message localHandlerMsg = handler.obtainMessage();
                                                localHandlerMsg.what = 170;
                                                localHandlerMsg.arg1 = 0;

                                                Log.d(TAG, className + " getForwardInfoResponse:" + response);
                                                List<ForwardInfo> forwardScheduleInfos = SoapResponse.getForwardScheduleInfos(response);
                                                ModelManager.setForwardInfos(forwardScheduleInfos);
                                                handler.sendMessage(localHandlerMsg);
                                            }

                                            @Override
                                            public void onFailure(int errorCode) {
                                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            }
                        });
                break;
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there. Codes used by this screen: 138 delete request, 130 delete a whole
     * forward, 203 forward created, 141 current person loaded, 303 occurrences loaded, 301 reload
     * done. The other codes are only logged.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A nonzero arg1 is an error code. It is shown as a toast and any open dialog is
            // dismissed, even while paused, and the switch below still runs afterwards unless
            // paused.
            if (msg != null && msg.arg1 != 0) {
                ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1);
                Log.e(TAG, className + " got error in handler:" + msg.arg1);
                dismissAnyDialog();
            }

            // While isPaused is set, every message is dropped after the error handling above.
            if (isPaused || msg == null) {
                Log.d(TAG, className + " is paused, don't handle message:");
                return;
            }

            switch (msg.what) {
                default: {
                    Log.w(TAG, className + " unknown msg sent to handler. Msg:" + msg.what);
                    break;
                }
                case 138: {

                    Object object = msg.obj;
                    // obj is null if no row has been long-pressed yet; null fails instanceof, so
                    // nothing happens.
                    if (!(object instanceof ForwardInfo)) {
                        break;
                    }
                    ForwardInfo forwardInfo = (ForwardInfo) object;

                    // For a recurring forward the user chooses what to delete, and the choice
                    // comes back through deleteForwardInfoSerie or deleteNextRecurringOccurrence.
                    if (forwardInfo.isRecurring()) {
                        Log.d(TAG, className + " will show dialog what type of deletion forward info");
                        showDialogDeleteRecurringForward(forwardInfo);
                        break;
                    }
                    // a non-recurring forward is deleted right away
                }
                case 130: {
                    // Tracked before the type check, so it also fires for a message that carries
                    // no ForwardInfo.
                    MiApplication.getInstance().firebaseAppTrackEvent("forward", "delete_forward");
                    Object object = msg.obj;
                    if (object instanceof ForwardInfo) {
                        final ForwardInfo forwardInfo = (ForwardInfo) object;
                        Log.d(TAG, className + " will delete forward info:" + forwardInfo);
                        final Context context = getApplicationContext();

                        // Only the forward's id is sent.
                        String request = SoapRequest.createDeleteForwardInfoSOAP(forwardInfo.getId());

                        CommunicationImpl.getInstance().send(context,
                                request,
                                "DeleteForwardInfo",
                                new OnCommunicationEvent() {
                                    @Override
                                    public void onStart() {
                                        progressBarVisible(true);
                                    }

                                    @Override
                                    public void onSuccessfulResponse(String response) throws Exception {
                                        //parse the response, then reload the occurrences
                                        SoapResponse.parseDeleteForwardInfoResponse(response);
                                        // Removes the forward from the model, then fetches
                                        // occurrences; their message 303 rebuilds the calendar,
                                        // and 301 hides the progress bar shown in onStart.
                                        ModelManager.removeForwardInfo(forwardInfo);
                                        getForwardOccurrences();
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                        progressBarVisible(false);
                                    }
                                });
                    }

                    break;
                }
                case 197: {
                    Log.d(TAG, className + " UPDATED_GROUPS");
                    break;
                }
                case 203: {
                    MiApplication.getInstance().firebaseAppTrackEvent("forward", "update_forward");
                    Log.d(TAG, className + " UPDATED_FORWARD_INFOS");
                    // Its success posts 141, which loads occurrences and so rebuilds the calendar.
                    getCurrentPerson();
                    break;
                }
                case 210: {
                    Log.d(TAG, className + " UPDATED_UNREAD_INSTANT_MESSAGES");

                    break;
                }
                case 198: {
                    Log.d(TAG, className + " UPDATED_CURRENT_PERSON");

                    break;
                }
                case 179: {
                    Log.d(TAG, className + " CONTACT_UPDATE_FINISHED");
                    break;
                }
                case 170: {
                    Log.d(TAG, className + " GET_FORWARD_INFO_FINISHED");
                    break;
                }

                case 150: {
                    Log.d(TAG, className + " NOT_LOGGED_IN");
                    break;
                }

                case 141: {
                    // Second step of the 203 path, after the current person has been stored.
                    getForwardOccurrences();
                    Log.d(TAG, className + " GET_CURRENT_PERSON_FINISHED");
                    break;
                }

                case 303: {
                    // Occurrences are now in ModelManager, so the calendar can be rebuilt from
                    // them.
                    reloadCalendar();
                    break;
                }

                case 301: {
                    // Last step of a reload; hides the progress bar.
                    progressBarVisible(false);
                }

            }
        }
    };

    /**
     * Refills forwardInfos with the forwards that have an upcoming day equal to date, by looking
     * up each forward's id in events. A forward is added once for each equal entry in its list.
     * Days earlier than today at the last reload were never stored, so picking such a day always
     * shows the noEvents label.
     */
    private void checkIfEventDay(CalendarDay date) {

        forwardInfos.clear();

        List<ForwardInfo> allForwardInfos = ModelManager.getForwardInfos();
        for (ForwardInfo fi : allForwardInfos) {

            List<CalendarDay> dates = events.get(fi.getId());
            // A forward with no occurrence days gets an empty list, so later lookups find an entry
            // for its id.
            if (dates == null) {
                dates = new ArrayList<>();
                events.put(fi.getId(), dates);
            }

            if (dates.contains(date)) {
                for (CalendarDay cd : dates) {
                    if (cd.equals(date)) {
                        forwardInfos.add(fi);
                    }
                }
            }

        }

        // With an empty model list nothing is added and the label is shown.
        noEvents.setVisibility(forwardInfos.isEmpty() ? View.VISIBLE : View.GONE);

        // Orders the day's forwards by their start time on the selected day, then redraws the
        // rows.
        Collections.sort(forwardInfos, new ForwardInfoComparator());
        forwardsRowAdapter.notifyDataSetChanged();
    }

    /*===========================================
     *
     *               CALENDAR
     *
     *===========================================*/

    private DayViewDecorator dayViewDecorator;

    /**
     * Sets the date and arrow colors from a dark-mode-aware color, selects today, attaches the
     * date listener and builds the dot decorator. The decorator is only added to the calendar
     * later, in reloadCalendar.
     */
    private void initCalendar() {
        CalendarDay today = CalendarDay.today();
        materialCalendarView = findViewById(R.id.calendarView);
        materialCalendarView.setDateTextAppearance(ResourcesCompat.getColor(getResources(), R.color.black_support_darkmode, null));
        materialCalendarView.setArrowColor(ResourcesCompat.getColor(getResources(), R.color.black_support_darkmode, null));

        // The listener is attached after this line, so the singleton is updated by hand here.
        materialCalendarView.setSelectedDate(today);
        selectedCalendarDate.setCalendarDay(materialCalendarView.getSelectedDate());

        // A picked date updates the singleton and refills the list for that day.
        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                selectedCalendarDate.setCalendarDay(date);
                checkIfEventDay(date);
            }
        });

        // Marks each day found in days with a dot of radius 5.
        dayViewDecorator = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return days.contains(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                // The dot color prefers the theme's primary variant color, then its primary color,
                // then the colorPrimaryVariant resource.
                if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryVariantAppthemeColor() != null) {
                    view.addSpan(new DotSpan(5, Color.parseColor(ModelManager.getAppTheme().getPrimaryVariantAppthemeColor())));
                } else if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
                    view.addSpan(new DotSpan(5, Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor())));
                } else {
                    view.addSpan(new DotSpan(5, ResourcesCompat.getColor(getResources(), R.color.colorPrimaryVariant, null)));
                }
            }
        };
    }

    /**
     * Rebuilds events and days from the occurrences in ModelManager, queues 301 to hide the
     * progress bar, refills the list for the selected day and attaches the decorator. All three
     * lists are cleared first so days from an earlier load are not kept.
     */
    private void reloadCalendar() {
        forwardInfos.clear();
        events.clear();
        days.clear();

        calculateAllEvents();
        Message localHandlerMsg = handler.obtainMessage();
        localHandlerMsg.what = 301;
        localHandlerMsg.arg1 = 0;
        // sendMessage only queues 301; it is handled after this method returns.
        handler.sendMessage(localHandlerMsg);

        //activate event decoration
        checkIfEventDay(materialCalendarView.getSelectedDate());
        // The decorator reads days each time it checks a day, so it is attached after
        // calculateAllEvents has filled days.
        materialCalendarView.addDecorator(dayViewDecorator);
    }
    /**
     * Stores the current person in ModelManager and posts 141, which goes on to
     * getForwardOccurrences. A failure only shows a toast.
     */
    private void getCurrentPerson() {
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.createGetCurrentPersonSOAP(),
                "GetCurrentPerson_2",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Message localHandlerMsg = handler.obtainMessage();
                        localHandlerMsg.what = 141;
                        localHandlerMsg.arg1 = 0;

                        ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));

                        handler.sendMessage(localHandlerMsg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                    }
                });
    }

    /**
     * Fetches every forward's occurrence ranges into ModelManager and posts 303 to rebuild the
     * calendar. A failure hides the progress bar that the load chain showed.
     */
    private void getForwardOccurrences() {

        final Context context = getApplicationContext();
        String request = SoapRequest.getForwardOccurrences();

        CommunicationImpl.getInstance().send(context,
                request,
                "GetForwardOccurrences",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        List<ForwardOccurrences> occurences = SoapResponse.parseGetForwardOccurrences(response);
                        ModelManager.setForwardOccurrences(occurences);
                        Message localHandlerMsg = handler.obtainMessage();
                        localHandlerMsg.what = 303;
                        localHandlerMsg.arg1 = 0;
                        handler.sendMessage(localHandlerMsg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                        progressBarVisible(false);
                    }
                });
    }

    /*===========================================
     *
     *               Helper functions
     *
     *===========================================*/
    private void progressBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Expands each occurrence's start and end ranges into single days, inclusive at both ends, and
     * keeps only today and later. Example: today is the 10th and a range runs from the 9th at
     * 10:00 to the 11th at 09:00. The 9th is skipped, and the 10th and 11th go into days and into
     * events under the occurrence's id.
     */
    private void calculateAllEvents() {
        List<ForwardOccurrences> occurrences = ModelManager.getForwardOccurrences();
        for(int i = 0; i < occurrences.size(); i++) {
            ForwardOccurrences occurrence = occurrences.get(i);
            int id = occurrence.getId();
            for(int j = 0; j < occurrence.getStartEndDates().size(); j++) {
                ForwardDates dates = occurrence.getStartEndDates().get(j);
                DateTime startDate = dates.getStartDate();
                DateTime endDate = dates.getEndDate();
                // A range with either end missing is skipped entirely.
                if(startDate != null && endDate != null) {
                    CalendarDay start = CalendarDay.from(startDate.toDate());
                    CalendarDay end = CalendarDay.from(endDate.toDate());

                    // Steps with DateTime.plusDays, so the time of day stays fixed and only the
                    // calendar day moves on; the loop stops once the day is past end.
                    while (start.isBefore(end) || start.equals(end)) {
                        if(start.isAfter(CalendarDay.today()) || start.equals(CalendarDay.today())) {
                            days.add(start);
                            // The first stored day for an id creates its list.
                            if(events.get(id) == null) {
                                events.put(id,new ArrayList<>());
                            }
                            events.get(id).add(start);
                            events.put(id,events.get(id));
                        }
                        startDate = startDate.plusDays(1);
                        start = CalendarDay.from(startDate.toDate());
                    }
                }
            }
        }
    }

    /**
     * Orders forwards by the start time of their occurrence that begins on the selected day. If
     * several ranges start that day, the last one found wins. Forwards with no such start began
     * on an earlier day and sort before those with one.
     */
    private class ForwardInfoComparator implements Comparator<ForwardInfo> {

        /**
         * Scans all occurrences on every call and looks up both ids. Example: the selected day is
         * the 5th, lhs has a range starting the 5th at 09:00 and rhs one starting the 5th at
         * 14:00, so the result is negative and lhs comes first. If rhs's range had begun on the
         * 3rd, only lhs would have a start, and 1 would put lhs after rhs.
         */
        @Override
        public int compare(ForwardInfo lhs, ForwardInfo rhs) {
            DateTime firstStartDate = null;
            DateTime secondStartDate = null;
            for(ForwardOccurrences occurrences : ModelManager.getForwardOccurrences()) {
                if (lhs.getId() == occurrences.getId()) {
                    for(ForwardDates dates : occurrences.getStartEndDates()) {
                        // Matching compares calendar days, so the time is ignored here but still
                        // used for the ordering below.
                        if(dates.getStartDate() != null && materialCalendarView.getSelectedDate().equals(CalendarDay.from(dates.getStartDate().toDate()))) {
                            firstStartDate = dates.getStartDate();
                        }
                    }
                }
                if (rhs.getId() == occurrences.getId()) {
                    for(ForwardDates dates : occurrences.getStartEndDates()) {
                        if(dates.getStartDate() != null && materialCalendarView.getSelectedDate().equals(CalendarDay.from(dates.getStartDate().toDate()))) {
                            secondStartDate = dates.getStartDate();
                        }
                    }
                }
            }
            // With both starts on the selected day, the earlier time sorts first; two forwards
            // without one compare as equal.
            if(firstStartDate != null && secondStartDate != null) {
                return firstStartDate.compareTo(secondStartDate);
            } else if (firstStartDate != null) {
                return 1;
            } else if (secondStartDate != null) {
                return -1;
            } else {
                return 0;
            }

        }

    }
}
