/*
 * Drives the contact book and call history screen: three tabs show favorites, internal PBX entries
 * and external contacts, and a second tab bar shows private and group call history, all inside a
 * ViewFlipper with a navigation drawer. The lists are built from ModelManager and
 * FavoriteContactsHandler, and the handler refreshes them when update messages arrive between
 * onResume and onPause. The first setup after onCreate builds every adapter through initData;
 * later setups only notify the existing adapters. The search box filters the adapter of the
 * current tab, and searchText carries the query over when a tab is shown or an adapter is rebuilt.
 * Results from the dialpad are passed back to the caller through setResult followed by finish.
 */
package com.synetia.netpbxmobile.activities;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.ContactAndSimpleGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.FavoriteContactsRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryContactRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.NativePhoneContactRowAdapter;
import com.synetia.netpbxmobile.call.CallManager;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.dialogs.ContactExternalFilterDialogFragment;
import com.synetia.netpbxmobile.dialogs.ContactFilterDialogFragment;
import com.synetia.netpbxmobile.dialogs.CreateNewFavListDialogFragment;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.GroupFilterDialogFragment;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.favorite.NewFavorite;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationAsync;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonContactResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.ContactAPI;
import com.synetia.netpbxmobile.utils.ContactSortFirstName;
import com.synetia.netpbxmobile.utils.ContactSortLastName;
import com.synetia.netpbxmobile.utils.DefaultContactList;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.InternetConnectivity;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the contactsactivity. It contains all contacts, favorites and the contact history.
 * It also contains the settings links and the drawer menu.
 */
public class ContactsActivity extends ShowDetailedContactActivity
        implements AdapterView.OnItemClickListener, DialogResponsePosAndNeg,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * The log tag
     */
    private final static String TAG = MiApplication.TAG;

    public static boolean CALL_FROM_ANOTHER_TAB;

    /**
     * Static, so it outlives this instance; when it is true as initPbxHistoryTab runs, the group
     * call history tab is selected, and selecting that tab sets it back to false.
     */
    public static boolean SHOW_BADGE_VIEW;

    /**
     * These two values match the positions 0 and 1 that the call history tab listener and the
     * swipe-refresh listener switch on.
     */
    public static final int PRIVATE_CALLS_TAB = 0;

    public static final int GROUP_CALLS_TAB = 1;

    /**
     * Tab indexes are used both as tabLayout positions and as ViewFlipper child indexes (favorites
     * 0, internal 1, external 2), and mSelectedTab holds one of them.
     */
    public static final int INDEX_TAB_FAVORITES = 0;

    public static final int INDEX_TAB_INTERNAL = 1;

    public static final int INDEX_TAB_EXTERNAL = 2;

    /**
     * Call history is ViewFlipper child 3, but it is reached from the drawer and not from
     * tabLayout, which is hidden while it shows.
     */
    public static final int INDEX_TAB_CALL_HISTORY = 3;

    public static final int INDEX_TAB_DIAL = 4;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 102;

    /**
     * Tab index for the contact history when opened from main activity
     */
    private static final int INDEX_TAB_CALL_HISTORY_FROM_MAIN = 3;

    /**
     * Tab index for the dial tab when opened from main activity
     */
    private static final int INDEX_TAB_DIAL_FROM_MAIN = 2;

    /**
     * Tab index for the internal contact tab when opened from main activity
     */
    private static final int INDEX_TAB_INTERNAL_FROM_MAIN = 1;

    /**
     * Extras key read by updateRequestCodes to choose the first page shown.
     */
    private static final String INDEX_TAB = "INDEX_TAB";

    // This value is used to store the selected filter item
    private static final int ALL_CALLS = 0;

    /**
     * Together with ALL_CALLS, these values index the four-entry items array of the group history
     * filter dialog. The chosen one is stored in filterSelectedItem so the dialog reopens with the
     * last choice checked.
     */
    private static final int ANSWERED_CALLS = 1;

    private static final int MISSED_HANDLED = 2;

    private static final int MISSED_UNHANDLED = 3;

    // current class name
    private final String className = this.getClass().getSimpleName();

    /**
     * Shared FavoriteContactsHandler instance, taken in onCreate; it supplies the favorite members
     * and lists that updateFavoritesArray merges with the contact models.
     */
    private FavoriteContactsHandler favoriteContactsHandler;
    /**
     * create custom object for our list view
     */
    private HistoryContactRowAdapter mHistoryContactRowAdapter;
    /**
     * The external addresses that are saved in native contacts
     */
    private NativePhoneContactRowAdapter nativePhoneContactRowAdapter;
    /**
     * create custom object for our list view
     */
    private HistoryGroupRowAdapter mHistoryGroupRowAdapter;
    /**
     * list of favorites
     */
    private FavoriteContactsRowAdapter mFavoriteContactsRowAdapter;
    /**
     * list of colleagues
     */
    private ContactAndSimpleGroupRowAdapter mPBXContactRowAdapter;
    /**
     * broadcast to receive new messages
     */
    private InstantMessageBroadcastReceiver mInstantMessageBroadcastReceiver;
    private Toolbar mToolbar;
    private GoogleApiClient client;
    private ContactAPI contactAPI;
    private NavigationView navigationView;
    /**
     * Used to show loading icon
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton floatingButtonContacts;
    private FloatingActionButton floatingButtonPhone;
    private ViewFlipper viewFlipper;
    private TabLayout tabLayout;
    private TabLayout tabLayoutCallHistory;
    /**
     * Kept in a field so the single-choice listener, created before the dialog exists, can dismiss
     * it after a choice.
     */
    private AlertDialog levelDialog;
    /**
     * Drawer header
     */
    private LinearLayout drawerHeader;
    /**
     * Favorite float button used to create new fav list
     */
    private FloatingActionButton floatingButtonFavorites;
    /**
     * Colleagues, groups and SAEs shown in the pbx contact list
     */
    private List<ContactDataModel> mColleagueContactList = new ArrayList<>();

    /**
     * Final and refilled in place by updateFavoritesArray, so the favorites adapter created on it
     * once in initFavoriteTab shows new content after notifyDataSetChanged.
     */
    private final List<ContactDataModel> favorites = new ArrayList<>();

    /**
     * Replaced by a new list on each updateExternalContactsArray call; initPhoneTab passes the
     * current one to a freshly built adapter.
     */
    private List<ContactDataModel> mExternalContactList = new ArrayList<>();

    /**
     * Set in onCreate so that the first setup call builds every adapter through initData; setup
     * then clears it, and later calls only notify the adapters.
     */
    private boolean shouldInit = false;

    /**
     * Forces setup on the first onPostResume even when invokeSetupManually returns false.
     */
    private boolean firstSetup = true;

    /**
     * Default contact tab read from preferences: 0 shows favorites, 1 internal, 2 external, and
     * any other value falls back to internal in every switch that reads it.
     */
    private int mContactListIndex = 0;
    /**
     * Tab the user is on, updated only through setSelectedTab by the show methods; the menu and
     * the search listener read it.
     */
    private int mSelectedTab = INDEX_TAB_FAVORITES;
    /**
     * Last search query. It starts empty, is updated on every text change, and is reapplied to the
     * internal and external adapters when they are rebuilt and to the search view when the menu is
     * recreated.
     */
    private String searchText = "";
    /**
     * Id of the favorite list last long-pressed, read by the context menu delete and edit actions;
     * it stays -1 until a favorite list is long-pressed.
     */
    private int lastClickedFavoriteListId = -1;
    /**
     * Index of the last group history filter chosen; updateGroupHistoryArray resets it to
     * ALL_CALLS because it rebuilds the unfiltered adapter.
     */
    private int filterSelectedItem = 0;

    /**
     * True while position 0 (private calls) of the call history tabs is selected. The Settings and
     * sort menu items appear only on the history tab when this is false.
     */
    private boolean isPrivateCallHistoryTab = true;

    /**
     * Stores disposables to be disposed in onDestroy
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Makes the special numbers request go out at most once per activity instance, even if it
     * fails, although onPostResume runs on every resume.
     */
    private boolean hasTriedToLoadSpecialNumber = false;

    /**
     * Handler used when push request from server is completed
     */
    public final Handler handler = new Handler() {

        // Uses the Looper of the thread that built the activity. The handler is registered with
        // ModelManager in onResume, is passed to the favorite and row adapters, and receives codes
        // named in the log lines. A non-zero arg1 is an error code.
        public void handleMessage(Message msg) {

            // The error toast comes before the pause check, so an error is still shown when the
            // message is otherwise dropped because the activity is paused.
            if (msg != null && msg.arg1 != 0) {
                ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1);
                Log.e(TAG, "Got error in handler contacts activity:" + msg.arg1 + "what:" + msg.what);
            }
            if (isPaused || (msg == null)) {
                Log.d(TAG, className + " is paused, dont handle message");
                return;
            }
            // Each case refreshes only the adapters that depend on the data the message reports.
            // dismissAnyDialog at the end runs for handled and unhandled codes alike, but not
            // after the early return above.
            switch (msg.what) {

                case 119: {
                    Log.d(TAG, className + " " + "GET_CONTACTS_FINISHED");
                    if (msg.arg1 == 0) {
                        // On success, a toast is shown only when ModelManager holds no contacts at
                        // all; any non-zero arg1 shows the generic error toast.
                        if (ModelManager.getContactDataModels().size() == 0) {
                            DistinctToast.show(R.string.nocontacts, Toast.LENGTH_SHORT, getApplicationContext());
                        }
                    } else {
                        Log.e(TAG, "error code:" + msg.arg1 + " GET_BUDDIES_FINISHED");
                        DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT, getApplicationContext());
                    }
                    dismissProgressDialog();
                }
                break;
                case 123: {
                    Log.d(TAG, className + " " + "GET_CALLS_FINISHED");
                    dismissProgressDialog();
                    // if user has any ongoing calls. They should use the main activity to handle them.
                    if (msg.arg1 == 0) {
                        Intent activityIntent = getIntent();
                        // Started with request code 503, the screen stays open; otherwise, when
                        // ModelManager reports calls, it returns RESULT_OK with REQUEST_CODE 511
                        // so the caller takes over.
                        if (activityIntent.getIntExtra("REQUEST_CODE", -1) != 503
                                && ModelManager.getCalls().size() > 0) {
                            Log.d(TAG, className + " ongoing call, go back to main activity");
                            Intent i = new Intent();
                            i.putExtra("REQUEST_CODE", 511);
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    }
                }
                break;
                case 252: {

                    if (msg.arg1 == 0) {
                        Log.d(TAG, className + " got groups and simple users.");
                        // ModelManager rebuilds and sorts its list first, so the pbx and favorites
                        // adapters show sorted data when notified.
                        ModelManager.readdAndSortContactGroupOrSimpleUserList(getApplicationContext());
                        // Notify data set has changed
                        if (mPBXContactRowAdapter != null) {
                            mPBXContactRowAdapter.notifyDataSetChanged();
                        }
                        if (mFavoriteContactsRowAdapter != null) {
                            mFavoriteContactsRowAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.d(TAG, className + " failed to get groups and simple users. Code:" + msg.arg1);
                    }
                    dismissProgressDialog();
                }
                break;
                case 210: {
                    Log.d(TAG, className + " UPDATED_CURRENT_PERSON");
                }
                break;
                case 200: {
                    if (msg.arg1 == 0) {
                        Log.d(TAG, className + " Got calls history");
                        // Update history list for colleagues and groups
                        if (mHistoryContactRowAdapter != null) {
                            // Private history arrives with group history notified too, because
                            // both adapters can be on screen through the call history tabs.
                            mHistoryContactRowAdapter.notifyDataSetChanged();
                        }
                        if (mHistoryGroupRowAdapter != null) {
                            mHistoryGroupRowAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.e(TAG, "error code:" + msg.arg1 + " UPDATED_CALLS_HISTORY");
                        DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT, getApplicationContext());
                    }
                    dismissProgressDialog();
                }
                break;
                case 201: {
                    if (msg.arg1 == 0) {
                        Log.d(TAG, className + " Got groups calls history");
                        // Update history list
                        if (mHistoryGroupRowAdapter != null) {
                            mHistoryGroupRowAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.e(TAG, "error code:" + msg.arg1 + " UPDATED_GROUP_HISTORY");
                        DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT, getApplicationContext());
                    }
                    dismissProgressDialog();
                }
                break;
                case 275: {
                    Log.d(TAG, className + " " + "GET_FAVORITES_LIST_FINISHED.");
                    // Creating, loading, removing and renaming favorite lists all rebuild the
                    // favorites array before notifying, because updateFavoritesArray adds non-main
                    // lists as rows.
                    updateFavoritesArray();
                    if (mFavoriteContactsRowAdapter != null) {
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                    }
                    if (mPBXContactRowAdapter != null) {
                        mPBXContactRowAdapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }
                break;
                case 272: {
                    Log.d(TAG, className + " - " + "CREATE_FAVORITES_LIST_FINISHED");
                    updateFavoritesArray();
                    if (mFavoriteContactsRowAdapter != null) {
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                    }
                    if (mPBXContactRowAdapter != null) {
                        mPBXContactRowAdapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }
                break;
                // Done adding to favorites list
                case 273: {
                    Log.d(TAG, className + " " + "ADD_TO_FAVORITES_LIST_FINISHED");

                    // Adding to a favorites list only notifies the adapters; the favorites array
                    // is not rebuilt in this case.
                    if (mFavoriteContactsRowAdapter != null) {
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                    }
                    if (mPBXContactRowAdapter != null) {
                        mPBXContactRowAdapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }
                break;
                case 198: {
                    Log.d(TAG, className + " UPDATED_CURRENT_PERSON");
                }
                break;
                case 276: {
                    Log.d(TAG, className + " Favorite list removed.");
                    // Removing and renaming touch only favorite lists, so the pbx adapter is left
                    // alone here.
                    updateFavoritesArray();
                    if (mFavoriteContactsRowAdapter != null) {
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }
                break;
                case 277: {
                    Log.d(TAG, className + " Favorite list renamed.");
                    updateFavoritesArray();
                    if (mFavoriteContactsRowAdapter != null) {
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }
                break;
                case 203: {
                    Log.d(TAG, className + " UPDATED_FORWARD_INFOS");
                }
                break;
                // External contacts updated
                case 292:
                    // Rebuilds mExternalContactList and the adapter on it, with the current search.
                    initPhoneTab();
                    break;
                case 197: {
                    Log.d(TAG, className + " UPDATED_GROUPS");
                }
                break;
                // Contacts or groups updated, refresh favorites and pbx list
                case 179: {
                    if (msg.arg1 == 0) {
                        // Contacts or groups changed: the favorites rows are matched again against
                        // the new models, and initPbxTab builds a new pbx list and adapter with
                        // the current search filter. Nothing happens when arg1 carries an error.
                        updateFavoritesArray();
                        Log.d(TAG, className + " notify that dataset changed to row adapters");
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                        initPbxTab();
                        dismissProgressDialog();
                    }

                }
                break;
                case 180: {
                    if (msg.arg1 == 0) {
                        updateFavoritesArray();
                        Log.d(TAG, className + " notify that dataset changed to row adapters");
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                        initPbxTab();
                        dismissProgressDialog();
                    }
                }
                break;
                // A single pbx contact was updated
                case 293:
                    if (msg.arg1 == 0) {
                        // arg2 is only logged; every list is refreshed instead of only the changed
                        // row.
                        Log.d(TAG, className + " updating pbx contact with index:" + msg.arg2);
                        updateFavoritesArray();
                        updateContactsArray();
                        mHistoryContactRowAdapter.notifyDataSetChanged();
                        mHistoryGroupRowAdapter.notifyDataSetChanged();
                        mFavoriteContactsRowAdapter.notifyDataSetChanged();
                        mPBXContactRowAdapter.notifyDataSetChanged();
                    }
                    break;
                // Show contact card
                case 120:
                    // The sender must put a ContactDataModel in obj; any other type makes this
                    // cast throw.
                    ContactDataModel model = (ContactDataModel) msg.obj;
                    showNewDetailedContact(model);
                    break;
                default:
                    Log.w(TAG, className + " unhandled msg:" + msg.what);
                    break;
            } // end switch
            dismissAnyDialog();
        }
    };

    /**
     * Builds the App Indexing view action for this page; onStart and onStop each build an equal
     * action, so start and end describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Contacts Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is built in onCreate, which runs before onStart, so it exists here; connect
        // comes before start.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Teardown runs in the reverse order of onStart: end the indexing action, then disconnect.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** FIRST CONVERT OLD PREFERENCES TO NEW IF ANY EXIST **/
        MiPreferences.getInstance().convertOldPreferencesToNewPreferencesOrSetDefaults(getApplicationContext());
        super.onCreate(savedInstanceState);
        Log.d(TAG, className + " onCreate");
        // Read by setup, which runs from onPostResume after onCreate, to build the adapters once.
        shouldInit = true;
        setContentView(R.layout.main_phonebook);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Default colors; the theme subscription below may replace them once a downloaded theme
        // reports its colors.
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.colorAccent));

        tabLayoutCallHistory = (TabLayout) findViewById(R.id.tab_layout_call_history);

        tabLayoutCallHistory.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        tabLayoutCallHistory.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayoutCallHistory.setTabTextColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.colorAccent));

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two string resources are the accessibility descriptions the toggle gives the drawer
        // button for open and close.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.open_browser, R.string.close) {
            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
            }
        };
        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        drawerHeader = (LinearLayout) headerView.findViewById(R.id.drawerHeader);
        TextView loggedInAs = (TextView) headerView.findViewById(R.id.loggedInAs);
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        // With no current person, the header label keeps the text from the layout.
        if (currentPerson != null) {
            loggedInAs.setText(currentPerson.getFirstName() + " " + currentPerson.getLastName());
        }


        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

                // The 350 ms delay lets the drawer close animation play before the profile screen
                // opens; this activity then finishes instead of staying on the back stack.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentUserProfile = new Intent(
                                getApplicationContext(),
                                UserProfileActivity.class);
                        startActivity(intentUserProfile);
                        finish();
                    }
                }, 350);

            }
        });


        if (contactAPI == null) {
            contactAPI = ContactAPI.getAPI(getApplicationContext());
        }
        // All four lists share this activity as their click listener; onItemClick tells them apart
        // by adapter type.
        final ListView FavoritesList = (ListView) findViewById(R.id.FavoritesList);
        FavoritesList.setOnItemClickListener(this);

        final ListView CallHistoryList = (ListView) findViewById(R.id.CallHistoryList);
        CallHistoryList.setOnItemClickListener(this);

        final ListView ContactsPbxList = (ListView) findViewById(R.id.ContactsPbxList);
        ContactsPbxList.setOnItemClickListener(this);

        final ListView ContactsPhoneList = (ListView) findViewById(R.id.ContactsPhoneList);
        ContactsPhoneList.setOnItemClickListener(this);

        mInstantMessageBroadcastReceiver = new InstantMessageBroadcastReceiver();
        favoriteContactsHandler = FavoriteContactsHandler.getInstance();
        // Favorites are fetched only when the shared handler has no lists yet; the fetch is given
        // handler so it can report back.
        if (favoriteContactsHandler.getFavoriteLists().isEmpty()) {
            favoriteContactsHandler.getFavorites(handler);
        }
        // "INTERNAL" is the default when the preference is unset; DefaultContactList turns the
        // stored string into the index used by the tab switches.
        String defaultContactsTab = MiPreferences.getSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_key_defaultContactView), "INTERNAL");
        mContactListIndex = DefaultContactList.convertStringToIndex(defaultContactsTab);
        Log.d(TAG, className + " setting contact list with index:" + mContactListIndex + ". String:" + defaultContactsTab);


        // initGui has to run before updateRequestCodes: it sets viewFlipper and
        // mSwipeRefreshLayout and adds the tab listener, which the show methods and tab.select()
        // depend on.
        initGui();

        updateRequestCodes();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        /**
         *   Disposable that observes if themes for this customer have been downloaded
         *   If the theme is successfully downloaded and configured, the UI is updated to mirror the configured theme.
         *   If the implementing customer does not have an appTheme configured, nothing happens.
         */
        Disposable disposable = ModelManager.isAppThemeDownload.subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean isThemeDownloaded) throws Exception {
                // The subject emits true once a theme is ready, and only true values change
                // anything. Each color group is checked on its own: the tab bars need both colors,
                // the buttons the secondary color, and the toolbar, drawer header and status bar
                // the primary color.
                if (isThemeDownloaded) {
                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null && ModelManager.getAppTheme().getSecondaryAppthemeColor() != null) {
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor()));
                        tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.white, null), Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor()));
                        tabLayout.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        tabLayoutCallHistory.setSelectedTabIndicatorColor(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor()));
                        tabLayoutCallHistory.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.white, null), Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor()));
                        tabLayoutCallHistory.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                    }
                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getSecondaryAppthemeColor() != null) {
                        floatingButtonContacts.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
                        floatingButtonPhone.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
                        floatingButtonFavorites.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
                    }
                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
                        mToolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        drawerHeader.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        // Window.setStatusBarColor exists only from API 21, so older devices keep
                        // their default status bar.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        }
                    }
                }
            }
        });
        // Registered so that clear() in onDestroy disposes the subscription and the callback no
        // longer touches this activity's views.
        compositeDisposable.addAll(disposable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        /**
         * Android MarshMallow permission check
         */
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When granted, the activity finishes. When denied or cancelled, in which case
                    // the arrays are empty, the pending MainActivity.DIAL_INTENT is cleared and
                    // RESULT_CANCELED is set, but the activity stays open.
                    this.finish();

                } else {
                    MainActivity.DIAL_INTENT = null;
                    setResult(RESULT_CANCELED);
                }
            }
        }
    }

    //Closing sliding menu if its open OR navigate back
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches to call history: hides the contact tabs, shows the history tabs, asks the server
     * only for the lists that CommunicationAsync reports as needing a refresh, and flips to child
     * 3. The adapters are notified at once with the data already held; the server responses arrive
     * later.
     */
    private void showHistoryTab() {
        if (tabLayoutCallHistory != null) {
            tabLayoutCallHistory.setVisibility(View.VISIBLE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
        Log.d(TAG, className + " will show history calls");
        // The value 3 equals INDEX_TAB_CALL_HISTORY, so the menu and search checks treat this page
        // as the history tab.
        setSelectedTab(INDEX_TAB_CALL_HISTORY_FROM_MAIN);
        CommunicationAsync communicationAsync = CommunicationAsyncImpl.getInstance();
        if (communicationAsync.isRefreshingCallHistoryListsNeeded()) {
            communicationAsync.fakeSend("GetContactHistory");
            mSwipeRefreshLayout.setRefreshing(true);
            JsonCommunication.getInstance().sendGetCallHistory(new OnJsonEvent() {
                @Override
                public void onResponse(JSONObject response) {
                    // Not used here
                }

                @Override
                public void onResponseArray(JSONArray response) {
                    // This callback only stores the parsed list in ModelManager and stops the
                    // spinner; it does not notify any adapter itself.
                    ModelManager.setContactDataModelCallHistoryList(JsonContactResponse.INSTANCE.parseContactDataModel(response));
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, className + " - getCallHistory - onErrorResponse - error: " + error);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

        }
        if (communicationAsync.isRefreshingGroupHistoryListsNeeded()) {
            // Refresh history lists
            Context context = getApplicationContext();
            // The same group history request is built in updateGroupHistoryArray; this one only
            // stores the result, while that one also rebuilds the adapter.
            String soapMessage = SoapRequest.createGetGroupCallHistoryPersonSOAP(true);
            CommunicationImpl
                    .getInstance()
                    .send(context, soapMessage, "GetGroupCallHistory", new OnCommunicationEvent() {

                        @Override
                        public void onStart() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onSuccessfulResponse(String response) throws Exception {
                            ModelManager.setGroupHistory(SoapResponse
                                    .parseGetGroupCallHistoryResponse(response), getApplicationContext());
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }


        // These refreshes run right away with the current data, before any request above has
        // completed.
        if (mHistoryContactRowAdapter != null) {
            mHistoryContactRowAdapter.notifyDataSetChanged();
        }
        if (mHistoryGroupRowAdapter != null) {
            mHistoryGroupRowAdapter.notifyDataSetChanged();
        }
        viewFlipper.setDisplayedChild(3);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.internalcallhistory);
        }
        invalidateOptionsMenu();
    }

    private void showFavoritesTab() {
        Log.d(TAG, className + " will show favorites");
        setSelectedTab(INDEX_TAB_FAVORITES);
        // INDEX_TAB_FAVORITES is 0, which is also the ViewFlipper child of the favorites list.
        viewFlipper.setDisplayedChild(INDEX_TAB_FAVORITES);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contact_book);
        }
        // The array is rebuilt before notifying, so favorites or lists changed elsewhere show up
        // when the tab is opened.
        updateFavoritesArray();
        if (mFavoriteContactsRowAdapter != null) {
            mFavoriteContactsRowAdapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    private void showColleaguesTab() {
        Log.d(TAG, className + " will show colleagues");
        setSelectedTab(INDEX_TAB_INTERNAL);
        viewFlipper.setDisplayedChild(INDEX_TAB_INTERNAL);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contact_book);
        }
        if (mPBXContactRowAdapter != null) {
            // The search is shared across tabs, so the text typed on another tab is applied to the
            // colleagues list as it is shown.
            Filter filter = mPBXContactRowAdapter.getFilter();
            if (searchText != null) {
                Log.d(TAG, className + " filtering search on colleagues");
                filter.filter(searchText);
                invalidateOptionsMenu();
            }
        }
        if (mPBXContactRowAdapter != null) {
            mPBXContactRowAdapter.notifyDataSetChanged();
        }
    }

    private void showPhonesContactsTab() {
        Log.d(TAG, className + " will show phone contacts");
        setSelectedTab(INDEX_TAB_EXTERNAL);
        viewFlipper.setDisplayedChild(INDEX_TAB_EXTERNAL);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contact_book);
        }
        // The loader manager check only decides whether the menu is rebuilt or a warning is
        // logged; no loader is started here.
        if (getLoaderManager() != null) {
            invalidateOptionsMenu();
        } else {
            Log.w(TAG, className + " loader manager was null when switching to phone contact tab");
        }
        // Unlike showColleaguesTab, the phone adapter is not filtered again here; its filter is
        // applied in initPhoneTab and on each query change.
        if (nativePhoneContactRowAdapter != null && nativePhoneContactRowAdapter.getFilter() != null && searchText != null) {
            Log.d(TAG, className + " filtering search on phone contacts");
            invalidateOptionsMenu();
        }
        if (nativePhoneContactRowAdapter != null) {
            nativePhoneContactRowAdapter.notifyDataSetChanged();
        }
    }

    private void showDialTab() {

        // Request code 502 is sent both as the extra and as the request code; onActivityResult
        // handles it under case 502 and checks the returned REQUEST_CODE extra.
        Intent intentDialpadActivity = new Intent(this, DialpadActivity.class);
        intentDialpadActivity.putExtra("REQUEST_CODE", 502);
        startActivityForResult(intentDialpadActivity, 502);
    }

    private void closeSearch(SearchView searchView, MenuItem searchMenuItem) {
        Log.d(TAG, className + " collapse search view");
        // Clears focus and query, makes the view unfocusable and collapses the item, in this
        // order, so a hidden search view keeps neither keyboard focus nor old text.
        searchView.clearFocus();
        searchView.setQuery("", false);
        // to stop receiving touch event from searchview
        searchView.setFocusable(false);
        searchMenuItem.collapseActionView();

    }

    private void showSearch(SearchView searchView, MenuItem searchMenuItem) {
        Log.d(TAG, className + " expand search view");
        // Puts the saved searchText back without submitting it, then expands the action view so it
        // shows.
        searchView.setQuery(searchText, false);
        searchView.setFocusable(true);
        searchMenuItem.expandActionView();
    }

    /**
     * **************************************************************************************
     */
    /* Menu                                                                                 */
    /** ************************************************************************************ */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_contacts, menu);
        Log.d(TAG, className + " onCreateOptionsMenu");

        // This runs again on every invalidateOptionsMenu call from the show methods, so each
        // item's visibility and the search view state are recomputed from the current tab.
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final MenuItem actionSortItem = menu.findItem(R.id.action_sort);
        final MenuItem actionSettings = menu.findItem(R.id.Settings);
        final MenuItem showContactsItem = menu.findItem(R.id.show_contacts);
        final MenuItem showExternalContactsItem = menu.findItem(R.id.show_external_contacts);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.d(TAG, className + " onMenuItemActionCollapse:" + item);
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.d(TAG, className + " onMenuItemActionExpand:" + item);
                // A tab qualifies when either the action bar's navigation index or mSelectedTab is
                // internal or external; expansion is refused on favorites and history, so search
                // can't open there.
                int selectedTab;
                if (getSupportActionBar() != null) {
                    selectedTab = getSupportActionBar().getSelectedNavigationIndex();
                } else {
                    selectedTab = 0;
                }
                if (selectedTab == INDEX_TAB_INTERNAL || selectedTab == INDEX_TAB_EXTERNAL || mSelectedTab == INDEX_TAB_INTERNAL || mSelectedTab == INDEX_TAB_EXTERNAL) {
                    return true;  // Return true to expand action view
                } else {
                    return false;
                }
            }
        });

        int selectedTab;
        if (getSupportActionBar() != null) {
            selectedTab = getSupportActionBar().getSelectedNavigationIndex();
        } else {
            selectedTab = 0;
        }

        // The external filter item shows only for the external tab, and the contact filter item
        // only for the internal tab.
        if (selectedTab == INDEX_TAB_EXTERNAL || mSelectedTab == INDEX_TAB_EXTERNAL) {
            showExternalContactsItem.setVisible(true);
        } else {
            showExternalContactsItem.setVisible(false);
        }
        if (selectedTab == INDEX_TAB_INTERNAL || mSelectedTab == INDEX_TAB_INTERNAL) {
            showContactsItem.setVisible(true);
        } else {
            showContactsItem.setVisible(false);
        }
        if (selectedTab == INDEX_TAB_INTERNAL ||
                selectedTab == INDEX_TAB_EXTERNAL || mSelectedTab == INDEX_TAB_INTERNAL || mSelectedTab == INDEX_TAB_EXTERNAL) {
            // On a searchable tab, a non-empty saved query reopens the search view expanded with
            // that text; an empty query leaves it collapsed as an icon.
            if (searchText != null && searchText.length() > 0) {
                searchView.setIconified(false);
                showSearch(searchView, searchMenuItem);
            } else {
                searchView.setIconified(true);
            }
            searchMenuItem.setVisible(true);

        } else {
            // On favorites or history, search is hidden and collapsed so no old query stays in the
            // bar.
            searchMenuItem.setVisible(false);
            closeSearch(searchView, searchMenuItem);
        }


        // The group filter dialog and the sort item apply only to group call history, so they show
        // only on the history tab when the private tab is not selected.
        if ((selectedTab == INDEX_TAB_CALL_HISTORY || mSelectedTab == INDEX_TAB_CALL_HISTORY) && !isPrivateCallHistoryTab) {
            actionSettings.setVisible(true);
            actionSortItem.setVisible(true);
        } else {
            actionSettings.setVisible(false);
            actionSortItem.setVisible(false);
        }

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Uses this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.d(TAG, className + "search view is focused: " + b);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {

                Log.d(TAG, className + " onQueryTextSubmit:" + query);
                // Submitting only hides the keyboard; filtering has already happened on each text
                // change, and returning false leaves the rest to SearchView's default handling.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                // Stored on every change so that the query can be applied to other tabs later;
                // only the adapter of the current tab is filtered now, and on favorites or history
                // the text is kept but applied nowhere.
                searchText = newText;
                if (searchText != null) {
                    switch (mSelectedTab) {
                        case INDEX_TAB_INTERNAL: {
                            Log.d(TAG, "Search string in pbx contacts changed to:" + searchText);
                            if (mPBXContactRowAdapter != null) {
                                mPBXContactRowAdapter.getFilter().filter(newText);
                            }
                            if (mPBXContactRowAdapter == null) {
                                Log.w(TAG, className + " contact row adapter was null");
                            }
                        }
                        break;
                        case INDEX_TAB_EXTERNAL: {
                            Log.d(TAG, "Search string in phone contacts changed to:" + searchText);
                            if (nativePhoneContactRowAdapter != null) {
                                nativePhoneContactRowAdapter.getFilter().filter(newText);
                            }
                        }
                        break;
                        default: {
                            Log.d(TAG, className + " cannot search when on tab with index:" + mSelectedTab);
                        }
                        break;
                    }
                }
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    // Called when user clicks a menu item
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Handle navigation view item clicks here.

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes first, and the chosen action runs 350 ms later on handler.
        drawer.closeDrawer(GravityCompat.START);
        // Require to wait for drawer to close so transition animation can execute.
        final int id = menuItem.getItemId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (id == R.id.nav_home) {
                    finish();
                } else if (id == R.id.nav_contact_book) {

                    // When any contacts tab is already showing, picking the contact book does
                    // nothing.
                    if (mSelectedTab == INDEX_TAB_EXTERNAL ||
                            mSelectedTab == INDEX_TAB_FAVORITES ||
                            mSelectedTab == INDEX_TAB_INTERNAL) {
                        return;
                    }
                    //Make sure to show the tab view
                    tabLayout.setVisibility(View.VISIBLE);

                    //Start the default contact tab view
                    TabLayout.Tab t = null;
                    // If the chosen tab is not already selected, select() fires the tabLayout
                    // listener, which runs the same show method again; on an already selected tab
                    // it reports a reselect, which is ignored.
                    switch (mContactListIndex) {
                        case 0:
                            showFavoritesTab();
                            t = tabLayout.getTabAt(INDEX_TAB_FAVORITES);
                            break;
                        case 1:
                            showColleaguesTab();
                            t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                            break;
                        case 2:
                            showPhonesContactsTab();
                            t = tabLayout.getTabAt(INDEX_TAB_EXTERNAL);
                            break;
                        default:
                            showColleaguesTab();
                            t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                            break;
                    }
                    if (t != null) {
                        t.select();
                    }
                } else if (id == R.id.nav_call_history) {

                    // Choosing call history again while it already shows does nothing.
                    if (mSelectedTab == INDEX_TAB_CALL_HISTORY) {
                        return;
                    }
                    showHistoryTab();
                } else if (id == R.id.nav_forwards) {
                    Intent intentForwardsActivity = new Intent(
                            getApplicationContext(),
                            ForwardsActivity.class);
                    // Forwards, week schedule, settings and support each start their screen with
                    // its own request code and then finish this activity at once.
                    startActivityForResult(intentForwardsActivity, 821);
                    finish();
                } else if (id == R.id.nav_week_schedule) {

                    Intent intentWeekScheduleActivity = new Intent(
                            getApplicationContext(),
                            WeekScheduleActivity.class);
                    startActivityForResult(intentWeekScheduleActivity, 750);
                    finish();
                } else if (id == R.id.nav_settings) {

                    Intent intentSettings = new Intent(
                            getApplicationContext(),
                            SettingsActivity.class);
                    startActivityForResult(intentSettings, 505);
                    finish();
                } else if (id == R.id.nav_support) {

                    Intent intentSettings = new Intent(
                            getApplicationContext(),
                            SettingsActivity.class);
                    // Support opens the same SettingsActivity as settings, told apart by
                    // REQUEST_CODE 514 in the extras as well as in the request code.
                    intentSettings.putExtra("REQUEST_CODE", 514);
                    startActivityForResult(intentSettings, 514);
                    finish();
                }
            }
        }, 350);


        // Returning true marks the drawer item as selected.
        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the favorites list has a context menu; initFavoriteTab registers it, and its
        // long-click listener lets the menu open only for favorite lists.
        if (v.getId() == R.id.FavoritesList) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_list, menu);

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.delete:
                // Both actions act on lastClickedFavoriteListId, set by the long press that opened
                // this menu, and pass handler so the handler can report back.
                favoriteContactsHandler.deleteFavoriteListClickHandler(lastClickedFavoriteListId, ContactsActivity.this, handler);
                return true;
            case R.id.edit:
                favoriteContactsHandler.editFavoriteListClickHandler(lastClickedFavoriteListId, ContactsActivity.this, handler);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button leaves with RESULT_CANCELED, as the positive dialog
                // choices do.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.Settings:
                GroupFilterDialogFragment newFragment = new GroupFilterDialogFragment();
                newFragment.show(getSupportFragmentManager(), "Group filter");
                return true;
            case R.id.action_sort:
                // Each choice builds a new group history adapter over a filtered copy of
                // ModelManager's group history and sets it on the call history list. The three
                // filters split the entries: for (answeredBy 7, completedBy 7), (0, 4) and (0, 0),
                // answered takes the first, handled the second and unhandled the third.
                final CharSequence[] items = new CharSequence[4];
                // Set titles from string.xml
                items[ALL_CALLS] = getString(R.string.all_calls);
                items[ANSWERED_CALLS] = getString(R.string.answered_calls);
                items[MISSED_HANDLED] = getString(R.string.unanswered_calls_h);
                items[MISSED_UNHANDLED] = getString(R.string.unanswered_calls_uh);

                final ListView CallHistoryList = (ListView) findViewById(R.id.CallHistoryList);

                // Shared by the click branches, but the dialog is dismissed after one click, so it
                // is filled only once per dialog.
                final List<GroupHistory> sortList = new ArrayList<>();

                AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.this);

                builder.setTitle(getString(R.string.filter_group_calls_by));
                builder.setSingleChoiceItems(items, filterSelectedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        switch (item) {

                            case ALL_CALLS:
                                mHistoryGroupRowAdapter = new HistoryGroupRowAdapter(getApplicationContext(),
                                        R.layout.row_contact_history, ModelManager.getGroupHistory());
                                CallHistoryList.setAdapter(mHistoryGroupRowAdapter);
                                if (mHistoryGroupRowAdapter != null) {
                                    mHistoryGroupRowAdapter.notifyDataSetChanged();
                                }
                                filterSelectedItem = ALL_CALLS;
                                break;

                            case ANSWERED_CALLS:
                                for (GroupHistory list : ModelManager.getGroupHistory()) {
                                    if (list.getAnsweredByPersonId() != 0) {
                                        sortList.add(list);
                                    }
                                }
                                mHistoryGroupRowAdapter = new HistoryGroupRowAdapter(getApplicationContext(),
                                        R.layout.row_contact_history, sortList);
                                CallHistoryList.setAdapter(mHistoryGroupRowAdapter);
                                if (mHistoryGroupRowAdapter != null) {
                                    mHistoryGroupRowAdapter.notifyDataSetChanged();
                                }
                                filterSelectedItem = ANSWERED_CALLS;
                                break;

                            case MISSED_HANDLED:
                                for (GroupHistory list : ModelManager.getGroupHistory()) {
                                    if (list.getCompletedByPersonId() != 0 && list.getAnsweredByPersonId() == 0) {
                                        sortList.add(list);
                                    }
                                }
                                mHistoryGroupRowAdapter = new HistoryGroupRowAdapter(getApplicationContext(),
                                        R.layout.row_contact_history, sortList);
                                CallHistoryList.setAdapter(mHistoryGroupRowAdapter);
                                if (mHistoryGroupRowAdapter != null) {
                                    mHistoryGroupRowAdapter.notifyDataSetChanged();
                                }
                                filterSelectedItem = MISSED_HANDLED;
                                break;

                            case MISSED_UNHANDLED:
                                for (GroupHistory list : ModelManager.getGroupHistory()) {
                                    if (list.getAnsweredByPersonId() == 0 && list.getCompletedByPersonId() == 0) {
                                        sortList.add(list);
                                    }
                                }
                                mHistoryGroupRowAdapter = new HistoryGroupRowAdapter(getApplicationContext(),
                                        R.layout.row_contact_history, sortList);
                                CallHistoryList.setAdapter(mHistoryGroupRowAdapter);
                                if (mHistoryGroupRowAdapter != null) {
                                    mHistoryGroupRowAdapter.notifyDataSetChanged();
                                }
                                filterSelectedItem = MISSED_UNHANDLED;
                                break;

                        }
                        // Dismissing right after the choice makes one tap pick and close, as the
                        // single-choice list has no OK button.
                        levelDialog.dismiss();
                    }

                });
                levelDialog = builder.create();

                levelDialog.show();
                return true;
            case R.id.show_contacts:
                ContactFilterDialogFragment contactDialog = new ContactFilterDialogFragment();
                contactDialog.show(getSupportFragmentManager(), "Contact filter");
                return true;
            case R.id.show_external_contacts:
                ContactExternalFilterDialogFragment dialog = new ContactExternalFilterDialogFragment();
                dialog.show(getSupportFragmentManager(), "Contact external filter");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Refreshes the list currently shown after returning from another screen.
     */
    private void notifyContactsHaveChanged() {
        Log.d(TAG, className + " notifyContactMyHaveChanged");
        // Only the internal and favorites pages are refreshed; the external and history pages are
        // left as they are.
        if (viewFlipper.getDisplayedChild() == INDEX_TAB_INTERNAL) {
            // User has read a message from dialog and now notify adapter it has been read
            Log.d(TAG, "User may have read an IM");
            if (mPBXContactRowAdapter != null) {
                mPBXContactRowAdapter.notifyDataSetChanged();
            }
        } else if (viewFlipper.getDisplayedChild() == INDEX_TAB_FAVORITES) {
            updateFavoritesArray();
            mFavoriteContactsRowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ******************************************************************************************
     */
    /* On activity result                                                                       */
    /** ****************************************************************************************/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Every result, including a cancel, refreshes the list shown, because an instant message
        // or a favorite may have changed in the screen that just closed.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + ". result code:" + resultCode + ". DIAL_INTENT:" + data);

        if (resultCode == RESULT_CANCELED) {
            Log.d(TAG, className + " no activity result. It was canceled");
            notifyContactsHaveChanged();
            return;
        }

        // A result code or request code of 901 reloads group history from the server.
        if (resultCode == 901 || requestCode == 901) {
            this.updateGroupHistoryArray();
        }

        switch (requestCode) {
            //Code to handle if an instantmessage has been sent or a number should be dialed from the dialpad
            case 502:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The dialpad or a contact card returned a number: with REQUEST_CODE 502 or
                    // 510 and a phone, the number and display name are passed on to this
                    // activity's caller, and the screen closes. Without a phone, the screen closes
                    // with a bare RESULT_OK.
                    if (bundle.getInt("REQUEST_CODE") == 502 || bundle.getInt("REQUEST_CODE") == 510) {
                        PhoneNumber phone = bundle.getParcelable("PHONE_NUMBER");
                        String phoneNumberDisplayName = data.getStringExtra("PHONE_NUMBER_DISPLAY_NAME");
                        Log.d(TAG, className + " got activityIntent to dial contact. Number:" + phone + " displayname:" + phoneNumberDisplayName);
                        if (phone != null) {
                            Intent dialNumberIntent = new Intent();
                            dialNumberIntent.putExtra("PHONE_NUMBER", phone);
                            dialNumberIntent.putExtra("PHONE_NUMBER_DISPLAY_NAME", phoneNumberDisplayName);
                            dialNumberIntent.putExtra("REQUEST_CODE", 502);
                            setResult(RESULT_OK, dialNumberIntent);
                            finish();
                        } else {
                            // The activity the result was given to didnt contain any
                            // number from the call
                            setResult(RESULT_OK);
                            Log.e(TAG, className + " onActivityResult, finishing with dial DIAL_INTENT");
                            finish();
                        }
                    } else {
                        Log.d(TAG, " got activityIntent to show/send IM.");
                        // Any other REQUEST_CODE in the result is handled as an instant message
                        // case; a NEW_PBX_CONTACT bundle is sent back up with REQUEST_CODE 509.
                        final Bundle newPBXContact = data.getBundleExtra("NEW_PBX_CONTACT");
                        if (newPBXContact != null) {
                            //Add a phonecontact from pbx
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("NEW_PBX_CONTACT", newPBXContact);
                            returnIntent.putExtra("REQUEST_CODE", 509);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    // Results other than RESULT_OK and RESULT_CANCELED for this request, such as
                    // 901, end up here.
                    Log.d(TAG, "User cancelled IM or detailed contact activity");
                    notifyContactsHaveChanged();
                }
                break;
            case 509:
                notifyContactsHaveChanged();
                break;
            default:
                Log.d(TAG, className + " requestCode:" + requestCode);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, className + " onPause");
        // Paired with addListener in onResume, so ModelManager posts to handler only while the
        // activity is in the foreground.
        ModelManager.removeListener(handler);
        try {
            // The receiver is registered in onPostResume. Unregistering a receiver that is not
            // registered throws IllegalArgumentException, which is ignored here.
            unregisterReceiver(mInstantMessageBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // ignore if receiver wasn't registered
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, className + " onResume");
        // The handler also checks isPaused, so messages already queued before onPause are dropped
        // too.
        ModelManager.addListener(handler);
    }

    /**
     * Initialises or refreshes the lists and scrolls to the first unread instant message.
     */
    @Override
    protected void setup() {
        // The else branch assumes initData has built all the adapters; shouldInit, set in
        // onCreate, ensures the first setup takes the init path.
        firstSetup = false;
        Log.d(TAG, className + " setup");
        if (shouldInit) {
            initData(getIntent());
            shouldInit = false;
        } else {
            mPBXContactRowAdapter.notifyDataSetChanged();
            mHistoryContactRowAdapter.notifyDataSetChanged();
            mHistoryGroupRowAdapter.notifyDataSetChanged();
            updateFavoritesArray();
            mFavoriteContactsRowAdapter.notifyDataSetChanged();
            nativePhoneContactRowAdapter.notifyDataSetChanged();
        }
        // Only the first unread message counts. Its sender is looked up in the pbx adapter's
        // filtered rows, so a sender hidden by the current search or filter causes no scroll.
        List<InstantMessage> unreadIMs = ModelManager.getUnreadMessages();
        if (unreadIMs.size() > 0) {
            // If we have any unread messages in list, go to them
            Log.d(TAG, className + " unread im in pbx contact list, so scroll to it");
            final ListView contactsList = (ListView) findViewById(R.id.ContactsPbxList);
            int distanceToTopId = -1;
            final int unreadContactId = unreadIMs.get(0).getFromId();
            ContactDataModel contactModel;
            for (int i = 0; i < mPBXContactRowAdapter.filtered.size(); i++) {
                contactModel = mPBXContactRowAdapter.filtered.get(i);
                if (contactModel.getId() == unreadContactId) {
                    distanceToTopId = i;
                    // The first row is already visible, so no scrolling is needed for it.
                    if (distanceToTopId > 0) {
                        final int contactAtPos;
                        // Beyond index 5, the list scrolls to two rows above the sender so that
                        // some context stays visible: index 8 selects row 6, while index 4 selects
                        // row 4 and index 0 causes no scroll.
                        if (distanceToTopId > 5) {
                            contactAtPos = distanceToTopId - 2;
                        } else {
                            contactAtPos = distanceToTopId;
                        }

                        Log.d(TAG, className + " unread im belongs to a contact at position:" + distanceToTopId);
                        // Posted so that the selection is applied after the list has laid out its
                        // rows.
                        contactsList.post(new Runnable() {
                            @Override
                            public void run() {
                                contactsList.setSelection(contactAtPos);
                            }
                        });
                    }

                    break;
                }
            }
        }
        Intent activityIntent = getIntent();
        // Except when started with request code 503, calls are checked on each setup; the result
        // arrives at handler, which may close this screen when calls are ongoing.
        if (activityIntent.getIntExtra("REQUEST_CODE", -1) != 503) {
            // refresh calls
            Log.d(TAG, className + " checking if any calls on server");
            checkAndroidIfAnyCallsThenAskServerToGetCalls(handler);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab listeners capture this activity, so they are removed, and clearing the
        // disposables ends the theme subscription.
        tabLayoutCallHistory.clearOnTabSelectedListeners();
        tabLayout.clearOnTabSelectedListeners();
        compositeDisposable.clear();
        Log.d(TAG, className + " ondestroy");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG, className + " - onPostResume");
        // setup runs on each resume when invokeSetupManually says so; otherwise it runs only the
        // first time.
        if (invokeSetupManually() || firstSetup) {
            setup();
        }
        IntentFilter i2 = new IntentFilter(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM);
        // Registered on every resume and unregistered in onPause, so new message broadcasts
        // refresh the pbx list only while the activity is visible.
        registerReceiver(mInstantMessageBroadcastReceiver, i2);

        /**
         * Load special numbers through defaultSoapRequest
         */
        if (!SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer() && !hasTriedToLoadSpecialNumber) {
            // Set before the request is sent, so a failed load is not retried by this instance.
            hasTriedToLoadSpecialNumber = true;
            Log.d(TAG, className + " Need to load special numbers");
            Communication communication = CommunicationImpl.getInstance();
            String specialNumbersSoap = SoapRequest.createGetSpecialNumbersSOAP();
            communication.send(getApplicationContext(), specialNumbersSoap, "GetSpecialNumbers", new OnCommunicationEvent() {

                @Override
                public void onStart() {
                }


                @Override
                public void onSuccessfulResponse(String specialNumberResponse) throws Exception {
                    String expression = SoapResponse.parseGetSpecialNumbersResponse(specialNumberResponse);
                    Log.d(TAG, className + " Got special number:" + expression + " from response:" + specialNumberResponse);
                    // A response that parses to null throws instead of storing an expression, so
                    // SpecialPhoneNumbers keeps its previous state.
                    if (expression == null) {
                        throw new Exception("Failed to parse special numbers:" + specialNumberResponse);
                    } else {

                        SpecialPhoneNumbers.setExpression(expression);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                    dismissProgressDialog();
                    Log.w(TAG, className + " failed to get special numbers");
                }
            });
        }

        InternetConnectivity.logInternetConnection(getApplicationContext());
    }

    /**
     * This method is called when the user presses an item in a list view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View parentView,
                            int position, long id) {
        ListView view = (ListView) parent;
        // The tracking event is sent for every click, even when the entry turns out to be
        // anonymous and no card opens.
        MiApplication.getInstance().firebaseAppTrackEvent("contact_card", "view_contact_card");
        if (view.getAdapter() instanceof ContactAndSimpleGroupRowAdapter) {
            ContactDataModel contactModel = (ContactDataModel) view.getItemAtPosition(position);
            // Contact type 3 opens the group view; every other type opens the contact card.
            if (contactModel.getContactType() == 3) {
                showNewDetailedGroup(contactModel);
            } else {
                showNewDetailedContact(contactModel);
            }
        } else if (view.getAdapter() instanceof HistoryContactRowAdapter) {
            ContactDataModel contactModel = (ContactDataModel) view.getItemAtPosition(position);
            // History entries whose address is "anonymous" or "unavailable" (any case) have no
            // card to show; a null address still opens a card.
            if (contactModel.getAddress() != null && (contactModel.getAddress().equalsIgnoreCase("anonymous")
                    || contactModel.getAddress().equalsIgnoreCase("unavailable"))) {

                Log.d(TAG, className + " cant show contact card, it's anonymous");
            } else {
                showNewDetailedContact(contactModel);
            }
        } else if (view.getAdapter() instanceof HistoryGroupRowAdapter) {

            GroupHistory groupModel = (GroupHistory) view.getItemAtPosition(position);
            if (groupModel.isWithHeld()) {
                Log.d(TAG, className + " cant show contact card, it's anonymous");
            } else {
                showDetailedContact(groupModel);
            }
        } else if (view.getAdapter() instanceof FavoriteContactsRowAdapter) {
            //Show here contact card for fav list and contact and group
            ContactDataModel favoriteModel = (ContactDataModel) view.getItemAtPosition(position);
            // Types 1, 2, 4 and 5 open a contact card and types 3 and -1 open the group view; a
            // favorite of any other type does nothing on click.
            if (favoriteModel.getContactType() == 1 ||
                    favoriteModel.getContactType() == 2 ||
                    favoriteModel.getContactType() == 4 ||
                    favoriteModel.getContactType() == 5) {
                showNewDetailedContact(favoriteModel);
            } else if (favoriteModel.getContactType() == 3 || favoriteModel.getContactType() == -1) {
                //Its a group or a favorite list
                showNewDetailedGroup(favoriteModel);
            }
        } else {
            // The remaining adapter, the native phone contacts list, opens a contact card for
            // every row.
            ContactDataModel contactModel = (ContactDataModel) view.getItemAtPosition(position);
            showNewDetailedContact(contactModel);
        }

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
    public void doPositiveClick(int requestId) {
        // Do someing when yes is pressed
        switch (requestId) {

            // Both request ids lead to a cancel and close the screen; other ids and every negative
            // answer do nothing.
            case 23:

                setResult(RESULT_CANCELED);
                finish();

                break;
            case 24:

                setResult(RESULT_CANCELED);
                finish();

                break;
            default:

                break;
        }

    }

    @Override
    public void doNegativeClick(int requestId) {
    }

    private void initData(Intent activityIntent) {
        // -1 means no extras; Bundle.getInt returns 0 when the key is missing, which matches no
        // case either.
        int requestCode = -1;
        if (activityIntent != null && activityIntent.getExtras() != null) {
            requestCode = activityIntent.getExtras().getInt("REQUEST_CODE");
        }
        CallManager callManager = CallManagerImpl.getInstance();
        switch (requestCode) {
            case 502:
                // These checks only show a warning dialog; the lists are built below in every
                // case.
                if (!callManager.canDial(getApplicationContext())) {
                    showDialogCannotDial();
                }
                break;
            case 503:
                if (!callManager.canTransfer(getApplicationContext())) {
                    showDialogCannotTransfer();
                }
                break;
        }

        // All four lists are built here, so setup's refresh branch can later notify every adapter
        // without null checks.
        initPhoneTab();
        initPbxTab();
        initPbxHistoryTab();
        initFavoriteTab();
        Log.d(TAG, className + " will NOT refresh PBX contact list");

    }

    private void initPbxHistoryTab() {
        // Group history adapter
        Log.d(TAG, className + " setting group call history adapter");
        // Both history adapters are created here, but the list starts with the private adapter;
        // the tab listener swaps in the group adapter.
        mHistoryGroupRowAdapter = new HistoryGroupRowAdapter(getApplicationContext(),
                R.layout.row_contact_history, ModelManager.getGroupHistory());

        // Call history adapter
        Log.d(TAG, className + " setting contact call history adapter");
        mHistoryContactRowAdapter = new HistoryContactRowAdapter(ContactsActivity.this,
                R.layout.row_contact_history, ModelManager.getContactDataModelCallHistoryList());

        final ListView pbxCallHistoryList = (ListView) findViewById(R.id.CallHistoryList);
        pbxCallHistoryList.setAdapter(mHistoryContactRowAdapter);
        // The scrolling cache is turned off on the call history list.
        pbxCallHistoryList.setScrollingCacheEnabled(false);

        if (mHistoryContactRowAdapter != null) {
            mHistoryContactRowAdapter.notifyDataSetChanged();
        }

        tabLayoutCallHistory = (TabLayout) findViewById(R.id.tab_layout_call_history);

        // Added only here, and initData calls this once through setup, so the listener is not
        // stacked.
        tabLayoutCallHistory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        pbxCallHistoryList.setAdapter(mHistoryContactRowAdapter);
                        if (mHistoryContactRowAdapter != null) {
                            mHistoryContactRowAdapter.notifyDataSetChanged();
                        }
                        isPrivateCallHistoryTab = true;
                        break;
                    case 1:
                        SHOW_BADGE_VIEW = false;
                        pbxCallHistoryList.setAdapter(mHistoryGroupRowAdapter);
                        if (mHistoryGroupRowAdapter != null) {
                            mHistoryGroupRowAdapter.notifyDataSetChanged();
                        }
                        isPrivateCallHistoryTab = false;
                        break;
                }
                ContactsActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This selection happens after the listener above is added.
        if (SHOW_BADGE_VIEW) {
            // Selecting position 1 makes the listener set the group adapter, set
            // isPrivateCallHistoryTab to false and clear SHOW_BADGE_VIEW, so the request is used
            // only once.
            TabLayout.Tab t;
            t = tabLayoutCallHistory.getTabAt(1);
            t.select();
        }
    }

    /**
     * Rebuilds the pbx contact list from the contact filter stored in the preferences.
     */
    private void updateContactsArray() {
        // The filter is stored as a JSON array of codes: [0, 3] gives colleagues plus empty
        // groups, [1, 3] all groups, [2] only SAEs, and an empty array gives an empty list.
        // Without a stored filter, colleagues, non-empty groups and SAEs are shown.
        SharedPreferences prefs = getSharedPreferences("SELECTED_CONTACTS_MAIN", MODE_PRIVATE);
        mColleagueContactList = new ArrayList<>();
        if (prefs.contains("SELECTED_CONTACTS")) {
            String jsonPreferences = prefs.getString("SELECTED_CONTACTS", null);
            Integer[] contactArray = new Gson().fromJson(jsonPreferences, Integer[].class);
            List<Integer> contactList = Arrays.asList(contactArray);
            List<Integer> result = new ArrayList<>(contactList);

            // 0: colleagues, 1: groups with members, 2: SAEs, 3: empty groups
            if (result.contains(0)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelColleagues());
            }
            if ((result.contains(1) && (result.contains(3)))) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelGroups());
            } else if (result.contains(1)) {
                mColleagueContactList.addAll(ModelManager.getGroupsNonEmpty());
            } else if (result.contains(3)) {
                mColleagueContactList.addAll(ModelManager.getGroupsEmpty());
            }

            if (result.contains(2)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelSAEs());
            }

        } else {
            mColleagueContactList.addAll(ModelManager.getContactDataModelColleagues());
            mColleagueContactList.addAll(ModelManager.getGroupsNonEmpty());
            mColleagueContactList.addAll(ModelManager.getContactDataModelSAEs());
        }
        // The sort preference defaults to true, which sorts by first name; false sorts by last
        // name. updateExternalContactsArray and updateFavoritesArray use the same rule.
        boolean orderByName = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.pref_key_contactSort), true);
        if (orderByName) {
            // Sort list by first name
            Collections.sort(mColleagueContactList, new ContactSortFirstName());
        } else {
            // Sort list by last name
            Collections.sort(mColleagueContactList, new ContactSortLastName());
        }
    }

    private void updateExternalContactsArray() {
        // Same pattern as updateContactsArray with its own preferences file: code 0 adds shared
        // external contacts, 1 private external contacts and 2 native contacts, and with no stored
        // filter all three are added.
        SharedPreferences prefs = getSharedPreferences("SELECTED_CONTACTS_EXTERNAL_MAIN", MODE_PRIVATE);
        mExternalContactList = new ArrayList<>();
        if (prefs.contains("SELECTED_CONTACTS_EXTERNAL")) {
            String jsonPreferences = prefs.getString("SELECTED_CONTACTS_EXTERNAL", null);
            Integer[] contactArray = new Gson().fromJson(jsonPreferences, Integer[].class);
            List<Integer> contactList = Arrays.asList(contactArray);
            List<Integer> result = new ArrayList<>(contactList);
            if (result.contains(0)) {
                mExternalContactList.addAll(ModelManager.getContactDataModelSharedExternal());
            }
            if (result.contains(1)) {
                mExternalContactList.addAll(ModelManager.getContactDataModelPrivateExternal());
            }
            if (result.contains(2)) {
                mExternalContactList.addAll(ModelManager.getContactDataModelNativeContacts());
            }
        } else {
            mExternalContactList.addAll(ModelManager.getContactDataModelSharedExternal());
            mExternalContactList.addAll(ModelManager.getContactDataModelPrivateExternal());
            mExternalContactList.addAll(ModelManager.getContactDataModelNativeContacts());
        }

        boolean orderByName = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.pref_key_contactSort), true);
        if (orderByName) {
            // Sort list by first name
            Collections.sort(mExternalContactList, new ContactSortFirstName());
        } else {
            // Sort list by last name
            Collections.sort(mExternalContactList, new ContactSortLastName());
        }


    }

    /**
     * Used on swipe refresh and on a 901 result. Unlike the refresh in showHistoryTab, it also
     * puts a new unfiltered adapter on the call history list and resets filterSelectedItem, so the
     * sort dialog shows "all calls" again.
     */
    public void updateGroupHistoryArray() {
        Context context = getApplicationContext();
        String soapMessage = SoapRequest.createGetGroupCallHistoryPersonSOAP(true);
        CommunicationImpl.getInstance().send(context, soapMessage, "GetGroupCallHistory", new OnCommunicationEvent() {

            @Override
            public void onStart() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccessfulResponse(String response) throws Exception {
                ModelManager.setGroupHistory(SoapResponse
                        .parseGetGroupCallHistoryResponse(response), getApplicationContext());

                final ListView CallHistoryList = (ListView) findViewById(R.id.CallHistoryList);

                mHistoryGroupRowAdapter = new HistoryGroupRowAdapter(getApplicationContext(),
                        R.layout.row_contact_history, ModelManager.getGroupHistory());
                CallHistoryList.setAdapter(mHistoryGroupRowAdapter);
                if (mHistoryGroupRowAdapter != null) {
                    mHistoryGroupRowAdapter.notifyDataSetChanged();
                }
                filterSelectedItem = ALL_CALLS;
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode) {
                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Swipe refresh for the private history tab; like showHistoryTab, it only stores the parsed
     * list in ModelManager and stops the spinner, without notifying an adapter here.
     */
    public void updateCallHistoryArray() {
        mSwipeRefreshLayout.setRefreshing(true);
        JsonCommunication.getInstance().sendGetCallHistory(new OnJsonEvent() {
            @Override
            public void onResponse(JSONObject response) {
                // Not used here
            }

            @Override
            public void onResponseArray(JSONArray response) {
                ModelManager.setContactDataModelCallHistoryList(JsonContactResponse.INSTANCE.parseContactDataModel(response));
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, className + " - getCallHistory - onErrorResponse - error: " + error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void updateFavoritesArray() {
        // Cleared in place because the favorites adapter holds this same list.
        this.favorites.clear();
        List<ContactDataModel> contactDataModels = ModelManager.getContactDataModels();
        List<NewFavorite> favoriteContactDataModels = favoriteContactsHandler.getFavoriteMembersFromMain().getFavorites();

        // Save all favorites
        if (favoriteContactDataModels != null) {
            // Every contact model is compared with every favorite, and each type is matched on its
            // own id field: types 1 and 2 on the person id, 3 on the group id, 4 and 5 on the
            // external contact id. A favorite that appears twice matches the contact twice and
            // adds it twice.
            for (ContactDataModel contactDataModel : contactDataModels) {
                for (NewFavorite newFavoriteContactDataModel : favoriteContactDataModels) {
                    if (newFavoriteContactDataModel.getContactType() == 1 &&
                            contactDataModel.getContactType() == 1) {
                        if (newFavoriteContactDataModel.getPersonId() == contactDataModel.getId()) {
                            favorites.add(contactDataModel);
                        }

                    } else if (newFavoriteContactDataModel.getContactType() == 2 &&
                            contactDataModel.getContactType() == 2) {
                        if (newFavoriteContactDataModel.getPersonId() == contactDataModel.getId()) {
                            favorites.add(contactDataModel);
                        }

                    } else if (newFavoriteContactDataModel.getContactType() == 3 &&
                            contactDataModel.getContactType() == 3) {

                        if (newFavoriteContactDataModel.getGroupId() == contactDataModel.getId()) {
                            favorites.add(contactDataModel);
                        }
                    } else if (newFavoriteContactDataModel.getContactType() == 4 &&
                            contactDataModel.getContactType() == 4) {

                        if (newFavoriteContactDataModel.getExternalContactId() == contactDataModel.getId()) {
                            favorites.add(contactDataModel);
                        }
                    } else if (newFavoriteContactDataModel.getContactType() == 5 &&
                            contactDataModel.getContactType() == 5) {

                        if (newFavoriteContactDataModel.getExternalContactId() == contactDataModel.getId()) {
                            favorites.add(contactDataModel);
                        }
                    }

                }
            }
        }
        // Favorite lists are added as rows even when the favorite members are null. Non-main lists
        // become plain ContactDataModels that carry only a name and an id, and the long-press
        // handler uses that id.
        List<FavoriteList> favoriteLists = favoriteContactsHandler.getFavoriteLists();
        // Add favorite lists to the main fav list.
        for (FavoriteList favoriteList : favoriteLists) {
            if (!favoriteList.isMain()) {
                ContactDataModel contactDataModelFavoriteList = new ContactDataModel();
                // Set the name
                contactDataModelFavoriteList.setDisplayName(favoriteList.getName());
                // Set the id of the favorite list so we can handle it when user long press on it
                contactDataModelFavoriteList.setId(favoriteList.getId());
                favorites.add(contactDataModelFavoriteList);
            }

        }

        boolean orderByName = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.pref_key_contactSort), true);
        if (orderByName) {
            // Sort list by first name
            Collections.sort(favorites, new ContactSortFirstName());
        } else {
            // Sort list by last name
            Collections.sort(favorites, new ContactSortLastName());
        }


    }


    private void initGui() {
        viewFlipper = (ViewFlipper) findViewById(R.id.PhoneBookFlipper);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // Swipe refresh reloads whichever history tab is selected: position 0 the private list,
        // position 1 the group list; other positions do nothing.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (tabLayoutCallHistory.getSelectedTabPosition() == 0) {
                            updateCallHistoryArray();
                        } else if (tabLayoutCallHistory.getSelectedTabPosition() == 1) {
                            updateGroupHistoryArray();
                        }
                    }
                }
        );

        // Set listeners
        floatingButtonContacts = (FloatingActionButton) findViewById(R.id.fabContacts);
        // The contacts and phone buttons both open the dialpad through showDialTab.
        floatingButtonContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialTab();
            }
        });
        floatingButtonPhone = (FloatingActionButton) findViewById(R.id.fabPhone);
        floatingButtonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialTab();
            }
        });

        floatingButtonFavorites = (FloatingActionButton) findViewById(R.id.fabFavorites);
        floatingButtonFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateNewFavListDialogFragment newFragment = new CreateNewFavListDialogFragment();
                newFragment.show(getSupportFragmentManager(), "Create new favorite list");
                MiApplication.getInstance().firebaseAppTrackEvent("favorite", "new_favorite_list");
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only positions 0 to 2 exist on this tab bar; call history is reached through the
                // drawer instead.
                switch (tab.getPosition()) {
                    case INDEX_TAB_FAVORITES:
                        showFavoritesTab();
                        break;
                    case INDEX_TAB_INTERNAL:
                        showColleaguesTab();
                        break;
                    case INDEX_TAB_EXTERNAL:
                        showPhonesContactsTab();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initFavoriteTab() {
        updateFavoritesArray();
        // The adapter is given handler; any messages it sends go to the same switch that refreshes
        // these lists.
        mFavoriteContactsRowAdapter = new FavoriteContactsRowAdapter(ContactsActivity.this, R.layout.row_contact, favorites, handler);
        final ListView FavoritesList = (ListView) findViewById(R.id.FavoritesList);
        FavoritesList.setAdapter(mFavoriteContactsRowAdapter);
        registerForContextMenu(FavoritesList);
        FavoritesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ContactDataModel contactDataModel =
                        (ContactDataModel) mFavoriteContactsRowAdapter.getItem(position);
                // Returning false for a favorite list (negative contact type) lets the registered
                // context menu open after recording its id; returning true for contacts takes the
                // long press and no menu shows.
                if (contactDataModel.getContactType() < 0) {
                    Log.d(TAG, className + " long pressed on favorite list");
                    lastClickedFavoriteListId = contactDataModel.getId();
                    return false;
                }
                return true;
            }

        });
        FavoritesList.setItemsCanFocus(true);
        mFavoriteContactsRowAdapter.notifyDataSetChanged();

    }

    public void initPbxTab() {
        // A new list and adapter are built each time, and the current searchText is applied at
        // once so that a rebuild while searching keeps the filter.
        updateContactsArray();
        mPBXContactRowAdapter = new ContactAndSimpleGroupRowAdapter(ContactsActivity.this,
                R.layout.row_contact, mColleagueContactList, handler);

        final ListView contactsList = (ListView) findViewById(R.id.ContactsPbxList);
        contactsList.setAdapter(mPBXContactRowAdapter);
        contactsList.setItemsCanFocus(true);
        mPBXContactRowAdapter.getFilter().filter(searchText);
        mPBXContactRowAdapter.notifyDataSetChanged();
    }

    public void initPhoneTab() {
        Log.d(TAG, className + " initPhoneTab");
        // Same pattern as initPbxTab for external contacts; the 292 message calls this to rebuild
        // with the current search.
        updateExternalContactsArray();
        nativePhoneContactRowAdapter = new NativePhoneContactRowAdapter(ContactsActivity.this, mExternalContactList, handler);
        ListView contactsList = (ListView) findViewById(R.id.ContactsPhoneList);
        contactsList.setAdapter(nativePhoneContactRowAdapter);
        nativePhoneContactRowAdapter.getFilter().filter(searchText);
        nativePhoneContactRowAdapter.notifyDataSetChanged();
    }


    private void setSelectedTab(int pIndex) {
        mSelectedTab = pIndex;
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    /**
     * Selects the tab to show from the request code and tab index the activity was started with.
     */
    private void updateRequestCodes() {
        // With no extras both values stay -1. With extras but no INDEX_TAB, getInt gives 0, which
        // falls to the default branch.
        int activityRequestCode = -1;
        int indexTab = -1;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            indexTab = b.getInt(INDEX_TAB);
            activityRequestCode = b.getInt("REQUEST_CODE");
        }
        // Request codes 503 and 504 always open the default contact tab and ignore INDEX_TAB.
        if (activityRequestCode == 503 ||
                activityRequestCode == 504) {

            int defaultTab = mContactListIndex;
            TabLayout.Tab t;
            switch (defaultTab) {
                case 0:
                    showFavoritesTab();
                    t = tabLayout.getTabAt(INDEX_TAB_FAVORITES);
                    break;
                case 1:
                    showColleaguesTab();
                    t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                    break;
                case 2:
                    showPhonesContactsTab();
                    t = tabLayout.getTabAt(INDEX_TAB_EXTERNAL);
                    break;
                default:
                    showColleaguesTab();
                    t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                    break;
            }
            if (t != null) {
                t.select();
            }
            return;
        }

        TabLayout.Tab t;

        // INDEX_TAB 1 opens the default contact tab and 3 opens call history. Any other value,
        // including 2 (the dial index from main) and the 0 or -1 above, shows the colleagues tab.
        switch (indexTab) {
            case INDEX_TAB_INTERNAL_FROM_MAIN:
                tabLayout.setVisibility(View.VISIBLE);
                navigationView.setCheckedItem(R.id.nav_contact_book);
                int defaultTab = mContactListIndex;
                switch (defaultTab) {
                    case 0:
                        showFavoritesTab();
                        t = tabLayout.getTabAt(INDEX_TAB_FAVORITES);
                        break;
                    case 1:
                        showColleaguesTab();
                        t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                        break;
                    case 2:
                        showPhonesContactsTab();
                        t = tabLayout.getTabAt(INDEX_TAB_EXTERNAL);
                        break;
                    default:
                        showColleaguesTab();
                        t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                        break;
                }
                if (t != null) {
                    t.select();
                }
                break;
            case INDEX_TAB_CALL_HISTORY_FROM_MAIN:
                navigationView.setCheckedItem(R.id.nav_call_history);
                showHistoryTab();
                break;
            default:
                tabLayout.setVisibility(View.VISIBLE);
                navigationView.setCheckedItem(R.id.nav_contact_book);
                showColleaguesTab();
                t = tabLayout.getTabAt(INDEX_TAB_INTERNAL);
                if (t != null) {
                    t.select();
                }
                break;
        }
    }

    /**
     * This class is notified whenever we receive a new Instant message
     */
    public class InstantMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only for this action, so in practice every broadcast passes this check;
            // only the pbx list, which shows unread messages, is refreshed.
            if (intent.getAction().equals(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM)) {
                Log.d(TAG, className + " received notification new IM");
                if (mPBXContactRowAdapter != null) {
                    mPBXContactRowAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
