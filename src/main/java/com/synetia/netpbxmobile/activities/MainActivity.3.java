package com.synetia.netpbxmobile.activities;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.synetia.netpbxmobile.BuildConfig;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.CallManager;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.call.CallStateReceiver;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.synetia.netpbxmobile.viewmodel.MainActivityViewModel;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.joda.time.DateTime;

/**
 * Main screen. It hosts the drawer, the toolbar display-number controls, the group list and the
 * dial button. It also routes launch intents (external call requests, new IMs, callbacks) to the
 * matching handler.
 */
public class MainActivity extends ShowDetailedContactActivity implements
        View.OnClickListener, DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg, DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener, AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener{

    private static final String TAG = MiApplication.TAG;
    private final String className = getClass().getSimpleName();

    private Toolbar mToolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private LinearLayout drawerHeader;
    private RecyclerView recyclerView;
    private FloatingActionButton fabDial;
    private SwipeRefreshLayout groupPullToRefresh;
    private MaterialCardView noPersonalOrGroupCallLL;

    private View headerLayout;
    private TextView loginName;
    private TextView newCallbackCounter;
    private TextView newIMcounter;
    private TextView displayNumberCurrentlyActiveText;

    private boolean mUnhandledPrivilegedCallFromIntent = false;
    private DateTime mUnhandledPrivilegedCallFromIntentDate = null;
    private Intent mUnhandledPrivilegedCallIntent = null;
    private InstantMessageBroadcastReceiver mInstantMessageBroadcastReceiver;
    public static Intent DIAL_INTENT;
    public static Context MainContext;
    private DateTime checkedVersion = null;
    private int showDialogCannotInitCallNoInternet;
    final Handler handler;

    private int numTriesToStartContactsActivity;
    private MainActivityViewModel mainActViewModel;
    private AppCompatImageView displayNumberStateIcon;

    private CompositeDisposable compositeDisposable;
    private MaterialProgressBar mMaterialProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned first so it is already set for the rest of onCreate. Being static, it keeps
        // pointing at this instance until the next onCreate overwrites it.
        MainContext = MainActivity.this;

        // Preferences are converted or defaulted before super.onCreate, and before onResume reads
        // the shortcut, main-screen and claim keys, so those reads see the new keys.
        MiPreferences.getInstance().convertOldPreferencesToNewPreferencesOrSetDefaults(this.getApplicationContext());

        super.onCreate(savedInstanceState);

        this.checkedVersion = null;
        setContentView(R.layout.main_activity);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mMaterialProgressBar  = (MaterialProgressBar) findViewById(R.id.progress_bar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState aligns the icon with
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.open_browser, R.string.close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Navigation window
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The action views of these two menu items act as badge counters, one for unread IMs and
        // one for new callbacks.
        newIMcounter = (TextView) navigationView.getMenu().findItem(R.id.nav_contact_book).getActionView();

        newCallbackCounter = (TextView) navigationView.getMenu().findItem(R.id.nav_call_history).getActionView();

        navigationView.setNavigationItemSelectedListener(this);
        headerLayout = navigationView.getHeaderView(0); // 0-index header

        drawerHeader = headerLayout.findViewById(R.id.drawerHeader);

        loginName = (TextView) headerLayout.findViewById(R.id.loggedInAs);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is closed first and the profile opens 350 ms later, giving the close
                // animation time to play before the new activity covers it.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(getApplicationContext(), UserProfileActivity.class);
                        startActivityForResult(in, 802);

                    }
                }, 350);
            }
        });

        displayNumberCurrentlyActiveText = (TextView) findViewById(R.id.toolbar_temp_display_number);

        // The text and the icon both open the same display-number chooser.
        displayNumberCurrentlyActiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisplayNumberAlternatives();
            }
        });

        displayNumberStateIcon = (AppCompatImageView) findViewById(R.id.image_toolbar_temp_display_number_icon);

        displayNumberStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisplayNumberAlternatives();
            }
        });


        groupPullToRefresh = (SwipeRefreshLayout) findViewById(R.id.group_pull_to_refresh_layout);
        groupPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendGetExtendedGroupRequest();
                // The spinner is stopped right after the request is sent, not when a reply
                // arrives.
                groupPullToRefresh.setRefreshing(false);
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.group_main_recycler_view);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(),R.drawable.listview_divider_groups));
        recyclerView.addItemDecoration(decoration);



        fabDial = findViewById(R.id.fabDialMain);
        fabDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DialpadActivity.class);
                // The request code is also put in the extras so the dialpad can read it from its
                // own intent.
                intent.putExtra("REQUEST_CODE", 502);
                startActivityForResult(intent, 502);
            }
        });


        init(savedInstanceState);

        Context appContext = getApplicationContext();

        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {

            String intentAction = receivedIntent.getAction();
            Log.i(TAG, className + " onCreate with action:" + intentAction + " DIAL_INTENT:" + receivedIntent);
            Bundle intentExtras = receivedIntent.getExtras();

            if (intentAction != null) {
                if (intentExtras != null) {
                    int requestCode = intentExtras.getInt("REQUEST_CODE");

                    Log.d(TAG, className + " onCreate. extras:" + intentExtras + " requestCode:" + requestCode);

                }

                // An external call request is not dialled here. Only the fact, the time and the
                // intent are recorded so the call can be handled later.
                if (intentAction.equals("android.intent.action.CALL_PRIVILEGED") || intentAction.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI")) {

                    Log.d(TAG, className + " should be executed if Mi wasn't running and user tried to make call from android's phonebook");


                    this.mUnhandledPrivilegedCallFromIntent = true;
                    mUnhandledPrivilegedCallFromIntentDate = DateTime.now();
                    mUnhandledPrivilegedCallIntent = receivedIntent;

                }

            } else if (intentExtras != null) {

                // Without an action, the REQUEST_CODE extra chooses the path. A missing extra
                // reads as 0 and falls through to doStartupAction.
                int requestCode = intentExtras.getInt("REQUEST_CODE");

                if (requestCode == 512) {
                    Log.d(TAG, className + " oncreate handleNewImIntent");

                    handleNewImIntent(intentExtras);

                } else if (requestCode == 903) {

                    final Bundle intentExtras2 = intentExtras;

                    // The callback call starts 500 ms later rather than inside onCreate.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            initCallbackCall(intentExtras2);
                        }
                    }, 500);

                } else {
                    Log.i(TAG, className + " got DIAL_INTENT request code:" + requestCode);

                    doStartupAction(receivedIntent);
                }
            }
        }


        // Created here but registered only in onResume.
        mInstantMessageBroadcastReceiver = new InstantMessageBroadcastReceiver();


        noPersonalOrGroupCallLL = (MaterialCardView)findViewById(R.id.NoPersonalOrGroupCallLL);


        noPersonalOrGroupCallLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogInfoNoCallsToThisMobile();

            }
        });

        setProgressBarIndeterminateVisibility(false);

        // enable app as optional dialer only when an embedded phone package is found
        String embeddedDialerAction = CallManagerImpl.getEmbeddedPhonePackage(appContext);
        Log.d(TAG, className + " will enable app as optional dialer:" + embeddedDialerAction);

        // The alternative dialer component is enabled only when an embedded phone package is
        // found, and disabled otherwise. DONT_KILL_APP keeps this process running while the
        // component state changes.
        ComponentName dialerComponent = new ComponentName(this, MakeCallDefaultDialer.class);
        getPackageManager().setComponentEnabledSetting(dialerComponent,
                !embeddedDialerAction.equals("") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // get ViewModel
        mainActViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
    }


    @Override
    public void onBackPressed() {
        drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onResume() {

        super.onResume();

        SharedPreferences activityPreferences = MiPreferences.getSharedPreferences(getApplicationContext());
        shortcutButtonUI(activityPreferences.getInt(this.getString(R.string.pref_main_shortcut), 0));
        // The second argument is the open/close claim when that claim equals 1, otherwise the
        // group-admin claim. Every preference read here defaults to 0 when absent.
        setMainScreenList(activityPreferences.getInt(this.getString(R.string.pref_main_screen), 0), activityPreferences.getInt(this.getString(R.string.pref_key_claims_openclose), 0) == 1 ? activityPreferences.getInt(this.getString(R.string.pref_key_claims_openclose), 0) : activityPreferences.getInt(this.getString(R.string.pref_key_claims_groupadmin), 0));

        if (quickGuideAutoStarted) {
            // Cleared so the auto-started quick guide causes only one dismissal.
            quickGuideAutoStarted = false;
            dismissAnyDialog();
        }

        CurrentPerson person = ModelManager.getCurrentPerson();

        if (person != null) {
            loginName.setText(person.getFirstName() + " " + person.getLastName());
            isTemporaryDisplayNumberShownAndIsItActive();
        }

        CommunicationImpl.getInstance().setMiActivityForLoginProgressDialog(this);


        IntentFilter iff = new IntentFilter(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM);
        iff.addAction(BroadcastMessage.ON_REGISTERED_ON_GCM_SERVER);

        // Registered on every resume, so each registration needs exactly one matching unregister
        // before the next resume.
        registerReceiver(mInstantMessageBroadcastReceiver, iff);

        Log.d(TAG, className + " - onResume");
        // The handler is added as a listener on every resume.
        ModelManager.addListener(handler);
        SpecialPhoneNumbers.addListener(handler);
        // Each visit to the screen starts with a fresh attempt count.
        numTriesToStartContactsActivity = 0;

        CallStateReceiver.interruptOutgoingCall = true;

        dismissProgressDialog();

        // pending dial request
        if (DIAL_INTENT != null) {
            Bundle extras = DIAL_INTENT.getExtras();
            if ((extras.getInt("REQUEST_CODE") == 502) || (extras.getInt("REQUEST_CODE") == 510)) {

                PhoneNumber pN = extras.getParcelable("PHONE_NUMBER");
                String pndn = DIAL_INTENT.getStringExtra("PHONE_NUMBER_DISPLAY_NAME");
                Intent intentWillMakeCall = new Intent();
                intentWillMakeCall.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);

                // The call is initiated before the WILL_MAKE_OUTGOING_CALL broadcast is sent.
                CallManagerImpl.getInstance().initiateCall(pN, pndn, getApplicationContext(), handler, this);
                sendBroadcast(intentWillMakeCall);

            }
            DIAL_INTENT = null;
        }

        if (this.navigationView != null) {
            this.navigationView.setCheckedItem(R.id.nav_home);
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
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG, className + " - onPostResume");
        // setting correct navigationbar item
        this.navigationView.setCheckedItem(R.id.nav_home);

        CallManager callManager = CallManagerImpl.getInstance();

        // setup runs when invokeSetupManually returns true or when Android reports an active call.
        if (this.invokeSetupManually() || callManager.hasActiveCallAccordingToAndroid(getApplicationContext())) {
            setup();
        }

        this.checkIfNewUnreadNotification();

        // A deferred no-internet dialog flag: 1 shows dialog 131 and 2 shows dialog 132. Either
        // value is reset to 0 so the dialog appears once, and any other value shows nothing.
        if (this.showDialogCannotInitCallNoInternet == 1) {

            this.showDialogWithId(131, true);

            this.showDialogCannotInitCallNoInternet = 0;
        } else if (this.showDialogCannotInitCallNoInternet == 2) {
            this.showDialogWithId(132, true);

            this.showDialogCannotInitCallNoInternet = 0;
        }

        if (ModelManager.getCurrentPerson() != null)
            this.sendMainActivityUpdateUserInfoTokenRequest();


        SharedPreferences activityPreferences2 = MiPreferences.getSharedPreferences(getApplicationContext());


        // Everything from here to the end of the method runs only when a token is stored,
        // including the teams-busy indicator and the theme handling.
        if(! SecureToken.INSTANCE.getStoredToken().equals("")){
            if(!ModelManager.getHelperIndicators().isHasShownSwipeHelper()){

                // The persisted flag is copied into ModelManager. The swipe helper is armed only
                // if it still has not been shown and there is at least one personal extended
                // group.
                ModelManager.getHelperIndicators().setHasShownSwipeHelper(activityPreferences2.getBoolean(this.getString(R.string.pref_help_swipe_indicator), false));


                if (!ModelManager.getHelperIndicators().isHasShownSwipeHelper()) {
                    if (ModelManager.getPersonalExtendedGroups() != null) {
                        if (ModelManager.getPersonalExtendedGroups().size() > 0) {
                            this.swipeHelperSetListener(1000);
                        }
                    }
                }

            }


           updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());


        // First run without a stored theme: download it and subscribe to three result streams.
        // Each stream applies the downloaded part on true and the default on false. The
        // ModelManager flag limits this to once while that flag stays set, and the subscriptions
        // are kept in compositeDisposable.
        if(!activityPreferences2.getBoolean("appThemeDownloaded", false)) {
            Log.d(TAG, className + " - onPostResume - appThemeDownloaded - false");
            if(!ModelManager.getHelperIndicators().isHasDownloadedAppthemeOnStartup()) {

                mainActViewModel.downloadAppTheme(SecureToken.INSTANCE.getStoredToken(),getApplicationContext());

                Disposable appThemeResponse = ModelManager.isAppThemeDownload.subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAppThemeDownloaded) throws Exception {
                        if(isAppThemeDownloaded){
                            setAppTheme();
                        } else {
                            setDefaultAppTheme();
                        }
                    }
                });


                Disposable appThemeIconResponse = ModelManager.isAppThemeIconDownload.subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAppThemeIconDownloaded) throws Exception {
                        if(isAppThemeIconDownloaded){
                            setAppThemeIcon();
                        } else {
                            setDefaultAppThemeIcon();
                        }
                    }
                });

                Disposable appThemeBackgroundResponse = ModelManager.isAppThemeBackgroundDownload.subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAppThemeBackgroundDownloaded) throws Exception {
                        if(isAppThemeBackgroundDownloaded){
                            setAppThemeBackground();
                        } else {
                            setDefaultAppThemeBackground();
                        }
                    }
                });

                compositeDisposable.addAll(appThemeResponse,appThemeIconResponse,appThemeBackgroundResponse);

                ModelManager.getHelperIndicators().setHasDownloadedAppthemeOnStartup(true);
            }
        } else {
            // A theme was downloaded earlier: apply the stored one immediately, then download
            // again so server-side changes show up later.
            if(!ModelManager.getHelperIndicators().isHasDownloadedAppthemeOnStartup()){
                Log.d(TAG, className + " - onPostResume - appThemeDownloaded - true");
                setAppThemeFromPref();

                ModelManager.getHelperIndicators().setHasDownloadedAppthemeOnStartup(true);

                // download once more to pick up changes
                mainActViewModel.downloadAppTheme(SecureToken.INSTANCE.getStoredToken(),getApplicationContext());

            }
        }

        }

    }


    /**
     * Shows or hides the teams-busy text and icon with a 900 ms fade.
     */
    private void updateTeamsBusyUI(boolean isBusy) {
        Log.d(TAG, className + " - updateTeamsBusyUI - isTeamsBusy: " + isBusy);
        MaterialTextView busyText = (MaterialTextView) findViewById(R.id.text_main_busy_teams);
        AppCompatImageView busyIcon = (AppCompatImageView) findViewById(R.id.image_main_busy_teams_indicator);

        // Start nice ui transition.
        Transition transition = new Fade();
        transition.setDuration(900);

        transition.addTarget(R.id.text_main_busy_teams);
        transition.addTarget(R.id.image_main_busy_teams_indicator);

        // beginDelayedTransition must come before the visibility changes below; otherwise they are
        // applied without animation. Only the two targeted views fade.
        TransitionManager.beginDelayedTransition(((ViewGroup) findViewById(android.R.id.content).getRootView()), transition);

        // Update ui
        busyText.setVisibility(isBusy ? View.VISIBLE : View.GONE);
        busyIcon.setVisibility(isBusy ? View.VISIBLE : View.GONE);

    }

    /**
     * Restores the resource colours, icon-free title and status bar. setStatusBarColor is called
     * only on Lollipop and later, where it exists.
     */
    public void setDefaultAppTheme() {

       if(getSupportActionBar()!=null)
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark,null)));

        mMaterialProgressBar.setSupportIndeterminateTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(),R.color.colorAccent,null)));
        fabDial.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(),R.color.colorAccent,null)));

        drawerHeader.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark,null));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark,null));
        }

        // Set default toolbar text
        TextView t = (TextView) mToolbar.findViewById(R.id.AppTitle);

        // The title is hidden when either BuildConfig flag is set. Otherwise it shows app_name.
        if(BuildConfig.TELLIT) {
            t.setVisibility(View.GONE);
        }else if(BuildConfig.DIALECT){
            t.setVisibility(View.GONE);
        }else {
            t.setVisibility(View.VISIBLE);
            t.setText(R.string.app_name);
        }
    }


    public void setDefaultAppThemeIcon(){
        ImageView imageView = (ImageView) mToolbar.findViewById(R.id.AppIcon);
        imageView.setImageResource(R.drawable.ic_toolbar_logo);

        imageView.setVisibility(View.VISIBLE);
    }

    public void setDefaultAppThemeBackground(){
        ImageView imageView = (ImageView) findViewById(R.id.image_main_background);
        imageView.setImageResource(R.drawable.main_stage_background);
    }


    /**
     * Does nothing when no theme is loaded, and each colour is applied only when it is non-null.
     * Colour strings must be in a form Color.parseColor accepts, such as "#1A2B3C", or it throws
     * IllegalArgumentException.
     */
    public void setAppTheme() {
        if(ModelManager.getAppTheme()!=null) {

            if(ModelManager.getAppTheme().getPrimaryAppthemeColor()!=null) {
               // The primary colour goes to the drawer header, the status bar and the action bar.
               drawerHeader.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  Window window = getWindow();
                  window.setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
               }

               if (getSupportActionBar() != null)
                  getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor())));
            }

            if(ModelManager.getAppTheme().getSecondaryAppthemeColor()!=null) {
               // The secondary colour tints the progress bar and the dial button.
               mMaterialProgressBar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
               fabDial.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
            }

            // Set toolbar text depending on device locale and if toolbar text has been sent from server.
            TextView t = (TextView) mToolbar.findViewById(R.id.AppTitle);

            // A Swedish device locale uses the Swedish title and every other locale uses the
            // English one. A null or empty title leaves the view INVISIBLE, so it keeps its space,
            // whereas the default theme uses GONE.
            if(Locale.getDefault().getLanguage().equals("sv")) {
                String toolbarSwedishText = ModelManager.getAppTheme().getSvToolbarText()!=null ? ModelManager.getAppTheme().getSvToolbarText() : "";

                t.setText(toolbarSwedishText);

                if (!toolbarSwedishText.equals(""))
                    t.setVisibility(View.VISIBLE);
                else
                    t.setVisibility(View.INVISIBLE);


            }else {
                String toolbarEnglishText = ModelManager.getAppTheme().getEnToolbarText()!=null ? ModelManager.getAppTheme().getEnToolbarText() : "";

                t.setText(toolbarEnglishText);


                if (!toolbarEnglishText.equals(""))
                    t.setVisibility(View.VISIBLE);
                else
                    t.setVisibility(View.INVISIBLE);
            }
        }

    }

}
