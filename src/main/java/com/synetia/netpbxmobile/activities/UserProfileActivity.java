/*
 * Shows the signed-in user's profile screen: name, email, mobile number, presentation number, and
 * rows that open the phones, week-schedule, permissions and (for a role of type "mvno") my-pages
 * screens. onCreate builds the drawer and views from the ModelManager caches, asks the JSON
 * service for extended user info, and subscribes to the theme-download flag so the app bar, status
 * bar, edit button and drawer header can be recoloured. SOAP changes to the mobile phone,
 * presentation number and user name, and logout, go through CommunicationImpl. Their callbacks
 * mostly report by posting a numbered Message to the shared handler, which updates views, chains
 * follow-up requests or logs out. Logout resets the model caches, token, preferences and theme
 * files, then starts MainActivity.
 */
package com.synetia.netpbxmobile.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.MexType;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PersonInfo;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.PreOnboardingInfo;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.model.microbranding.AppTheme;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.CommunicationUserStatusImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.AppFunctionality;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.HelperIndicators;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileActivity extends MiActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag shared with the application class, used by the JSON error log in
     * sendGetUserInfoTokenRequest.
     */
    private static final String TAG = MiApplication.TAG;
    /**
     * SELECTED_GROUPS is a key inside the preferences file named SELECTED_GROUPS_MAIN; logout
     * removes only that key from the file.
     */
    private static final String SELECTED_GROUPS = "SELECTED_GROUPS";
    private static final String SELECTED_GROUPS_MAIN = "SELECTED_GROUPS_MAIN";
    /**
     * Extra key telling ContactsActivity which tab to open; the drawer passes INDEX_TAB_INTERNAL
     * for the contact book and INDEX_TAB_CALL_HISTORY for call history.
     */
    private static final String INDEX_TAB = "INDEX_TAB";
    private static final int INDEX_TAB_INTERNAL = 1;
    private static final int INDEX_TAB_DIAL = 2;
    private static final int INDEX_TAB_CALL_HISTORY = 3;
    /**
     * Reason codes for sendGetUserInfoTokenRequest: both store the fresh user info, but
     * REASON_REFRESH_CLAIMS also opens the permissions dialog once the response arrives.
     */
    private static final int REASON_UPDATE_USERINFO = 1;
    private static final int REASON_REFRESH_CLAIMS = 2;
    private static final String NETPBX5 = "netpbx5.net";
    private static final String ARCSTEL2 = "arcstel2.net";
    /**
     * Compared case-insensitively with each role type in initUI to decide whether the my-pages row
     * is shown.
     */
    private static final String MVNO = "mvno";

    private AppBarLayout appBar;
    private Toolbar toolbar;
    private FloatingActionButton fabEdit;
    private RelativeLayout myPermissionsRow;
    /**
     * Assigned in initNavigationDrawer and recoloured by the theme subscriber, so the drawer must
     * be built before the subscription in onCreate.
     */
    private LinearLayout drawerHeader;

    /**
     * While true, leaving through Back or the Home drawer item sets RESULT_OK with an empty intent
     * before finishing.
     */
    private Boolean phoneSettingsChanged = true;
    /**
     * Holds the theme-flag subscription; onDestroy clears it so the callback stops recolouring
     * views of a destroyed screen.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Built with the constructing thread's looper, so messages run on the UI thread. Callbacks put
     * the message code in what, an error code in arg1 (0 means success) and any payload in obj.
     */
    final Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // A non-zero arg1 shows the error toast and closes dialogs before the switch. The
            // matching case still runs afterwards, which is why several cases test arg1 again
            // before doing success work.
            if ((msg != null) && (msg.arg1 != 0)) {
                ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1);
                dismissAnyDialog();
            }
            switch (msg.what) {
                case 227: // CustomPresentationNumberOptions
                    if (msg.arg1 == 0) {
                        // The list comes from parseGetPresentationNumberOptionsResponse in
                        // showDialogChangePresentation, the only sender of code 227 here.
                        List<PresentationNumberOption> presentationNumberOptions = (List<PresentationNumberOption>) msg.obj;
                        showDialogPresentationNumber(presentationNumberOptions);
                    }
                    // The progress dialog closes whether or not options arrived, so a failed
                    // lookup does not leave the spinner up.
                    dismissProgressDialog();
                    break;
                case 155:   // LogOut
                    // Code 155 comes from confirmLogout after the server logout succeeds or fails,
                    // or when nothing can be sent, so local logout happens in each case.
                    logout();
                    break;
                case 244: // UpdatePersonInfo
                    // After a name change, this restarts the screen with its own intent so initUI
                    // re-reads the updated names from the cached CurrentPerson.
                    finish();
                    startActivity(getIntent());
                    break;
                case 226:   // default presentation number changed
                    if (msg.arg1 == 0) {
                        final Context context = getApplicationContext();
                        // After a new default presentation number is accepted, the current person
                        // is fetched again so the display-number view shows the server's value.
                        // The progress dialog stays open until code 141 arrives.
                        CommunicationImpl.getInstance().send(context,
                                SoapRequest.createGetCurrentPersonSOAP(),
                                "GetCurrentPerson_2", new OnCommunicationEvent() {
                                    @Override
                                    public void onStart() {
                                        showProgressDialog(true);
                                    }

                                    @Override
                                    public void onSuccessfulResponse(String response) throws Exception {
                                        // Code 141 is sent only after the cached person and the
                                        // view are updated; its handler case just closes the
                                        // progress dialog.
                                        Message msg = handler.obtainMessage();
                                        msg.what = 141;
                                        msg.arg1 = 0;
                                        CurrentPerson currentPerson = SoapResponse.getCurrentPerson(response);
                                        ModelManager.setCurrentPerson(currentPerson);
                                        //load the information of the user from the response
                                        TextView displayNumber = (TextView) findViewById(R.id.display_number_textView);
                                        if (currentPerson != null) {
                                            displayNumber.setText(currentPerson.getDisplayNumber());
                                            // A null or empty display number shows the cp_hidden
                                            // text instead of a blank field, the same rule initUI
                                            // uses.
                                            if ((currentPerson.getDisplayNumber() == null) || (currentPerson.getDisplayNumber().length() == 0))
                                                displayNumber.setText(getString(R.string.cp_hidden));
                                        }
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFailure(int error) {
                                        // On failure the toast and dismissal happen directly,
                                        // without posting a message.
                                        ErrorCodes.ShowToastError(getApplicationContext(), error);
                                        dismissProgressDialog();
                                    }
                                });
                    } else {
                        dismissProgressDialog();
                    }
                    break;
                case 141: // current person refetched
                    dismissProgressDialog();
                    break;
                case 137: // SetPhoneAsMobile
                    dismissProgressDialog();
                    // Reads the mobile phone from the cache. On success setPresentationNumber has
                    // already applied the new address with updateLocalPhone; on failure the cache
                    // is unchanged, so the view shows the old number.
                    CurrentPerson currentPerson = ModelManager.getCurrentPerson();
                    TextView mobileNumber = (TextView) findViewById(R.id.mobile_number_textView);
                    final Phone phoneType = currentPerson.getPhoneByType(Phone.TYPE_MOBILE);
                    Boolean isPresentation;
                    mobileNumber.setText(phoneType.getAddress()); // New phone number

                    if (msg.arg1 == 0) {
                        // arg2 is 1 when the display number matched this phone's address before
                        // the change. The user is then asked whether to choose a new presentation
                        // number, since the old one may now be stale.
                        isPresentation = msg.arg2 == 1;
                        DistinctToast.show(R.string.phonenumberischanged, Toast.LENGTH_LONG, getApplicationContext());
                        if (isPresentation) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
                            builder.setMessage(R.string.cp_validation_query);
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showDialogChangePresentation();
                                }
                            });
                            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        // After a refused change, or a transport error whose toast was already
                        // shown above, a failure toast appears and the change-number dialog
                        // reopens for another try.
                        DistinctToast.show(R.string.failedtosetphonenumber, Toast.LENGTH_LONG, getApplicationContext());
                        showDialogChangeMyPhoneNumber();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nothing to prepare here; onCreate does all of this screen's setup.
     */
    @Override
    protected void setup() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        fabEdit = findViewById(R.id.fab_edit);
        appBar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before initNavigationDrawer binds the drawer
        // toggle to it and initUI sets its title.
        setSupportActionBar(toolbar);
        initNavigationDrawer();
        initUI();
        // Runs after initUI because its response calls showPermissions, which needs
        // myPermissionsRow, assigned in initUI.
        sendGetUserInfoTokenRequest(REASON_UPDATE_USERINFO);

        // Runs for each value the theme flag emits: true applies the downloaded colours, false
        // installs a scroll listener with the default colours.
        Disposable appThemeDownloadDisposable = ModelManager.isAppThemeDownload.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isThemeDownloded) throws Exception {
                if (isThemeDownloded) {
                    // Theme colours are stored as strings and go through Color.parseColor each
                    // time they are applied; a null colour skips that element.
                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getSecondaryAppthemeColor() != null) {
                        fabEdit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
                    }
                    if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
                        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            // The total scroll range is read once, on the first offset callback;
                            // -1 means it has not been read yet.
                            int scrollRange = -1;

                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                if (scrollRange == -1) {
                                    scrollRange = appBarLayout.getTotalScrollRange();
                                }
                                // The bar is fully collapsed when the offset equals minus the
                                // range. With a range of 300, an offset of -300 gives 0 and
                                // applies the theme's primary colour; any other offset, such as
                                // -120, applies darkerGray to the bar, toolbar and status bar.
                                if (scrollRange + verticalOffset == 0) {
                                    appBar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                                    toolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                                    // Window.setStatusBarColor exists only from API 21, so older
                                    // devices keep their status bar colour.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        getWindow().setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                                    }

                                } else {
                                    appBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.darkerGray, null));
                                    toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.darkerGray, null));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.darkerGray, null));
                                    }
                                }
                            }
                        });

                        // The drawer header and status bar take the primary colour at once,
                        // without waiting for a scroll event.
                        drawerHeader.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                        }
                    }
                } else {
                    // Without a downloaded theme, only the status bar changes: darkerGray when
                    // collapsed, colorPrimary otherwise.
                    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        int scrollRange = -1;

                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            if (scrollRange == -1) {
                                scrollRange = appBarLayout.getTotalScrollRange();
                            }
                            if (scrollRange + verticalOffset == 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.darkerGray, null));
                                }

                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                }
                            }
                        }
                    });
                }

            }
        });
        compositeDisposable.addAll(appThemeDownloadDisposable);

    }

    /**
     * Wires the drawer toggle to the toolbar, makes this activity the menu listener, caches the
     * header layout for theme colouring and fills the logged-in name from the cached person.
     */
    private void initNavigationDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.open_browser, R.string.close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        drawerHeader = headerView.findViewById(R.id.drawerHeader);
        TextView loggedInAs = headerView.findViewById(R.id.loggedInAs);
        CurrentPerson loggedInPerson = ModelManager.getCurrentPerson();
        // With no cached person, the header keeps its layout text.
        if (loggedInPerson != null) {
            loggedInAs.setText(loggedInPerson.getFirstName() + " " + loggedInPerson.getLastName());
        }
        // Tapping the header only closes the drawer; it opens nothing.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START); //close menu bar
            }
        });
    }

    /**
     * Fills the profile from ModelManager caches and sets click handlers. It expects getPersonInfo
     * to be non-null, because the email line calls it without a check.
     */
    private void initUI() {
        // User identification
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogChangeMyUserName();
            }
        });

        if ((getSupportActionBar() != null) && (currentPerson != null))
            getSupportActionBar().setTitle(currentPerson.getFirstName() + " " + currentPerson.getLastName());
        // User email
        PersonInfo personInfo = ModelManager.getPersonInfo();
        TextView emailTextView = (TextView) findViewById(R.id.email_textView);
        emailTextView.setText(personInfo.getEmail1());

        // Mobile phone number
        TextView mobileNumber = (TextView) findViewById(R.id.mobile_number_textView);
        if (currentPerson != null) {
            // A missing mobile phone throws here; the catch falls back to the MEX phone's address.
            // If neither exists, the view keeps its layout text.
            try {
                mobileNumber.setText(currentPerson.getPhoneByType(Phone.TYPE_MOBILE).getAddress());
            } catch (NullPointerException ne) {
                if (currentPerson.getPhoneByType(Phone.TYPE_MEX) != null) {
                    mobileNumber.setText(currentPerson.getPhoneByType(Phone.TYPE_MEX).getAddress());
                }
            }
        }

        TextView displayNumber = (TextView) findViewById(R.id.display_number_textView);
        if (currentPerson != null) {
            displayNumber.setText(currentPerson.getDisplayNumber());
            if ((currentPerson.getDisplayNumber() == null) || (currentPerson.getDisplayNumber().length() == 0))
                displayNumber.setText(getString(R.string.cp_hidden));
        }

        RelativeLayout mobileNumberLayout = (RelativeLayout) findViewById(R.id.mobile_number_layout);
        MexType mexType = ModelManager.getMexType();
        // The mobile-number row is clickable only when a MexType is cached and its id is not 2;
        // otherwise no listener is attached.
        if (mexType != null && mexType.getMexTypeId() != 2) {
            mobileNumberLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDialogChangeMyPhoneNumber();
                }
            });
        }

        RelativeLayout displayNumberLayout = (RelativeLayout) findViewById(R.id.display_number_layout);
        // Tapping the presentation-number row opens the week schedule and finishes this screen,
        // the same as the drawer's week-schedule item.
        displayNumberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent previewOnboardingActivity = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                startActivityForResult(previewOnboardingActivity, 750);
                finish();
            }
        });

        RelativeLayout myPhonesLayout = (RelativeLayout) findViewById(R.id.my_phones_layout);
        myPhonesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent controlPanelActivity = new Intent(getApplicationContext(), ControlPanelActivity.class);
                // This screen stays open behind ControlPanelActivity; onActivityResult only calls
                // super, so the returned result changes nothing here.
                startActivityForResult(controlPanelActivity, 803);
            }
        });

        // Show also My Permissions (if personal claims displays are available)
        myPermissionsRow = findViewById(R.id.layout_my_permissions);
        // The listener is always attached, but the row is visible only when claims exist, as set
        // here and again after the user-info response.
        myPermissionsRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPermissionAlertDialog(v.getContext());
            }
        });
        if ((ModelManager.getUserInfoExtended() != null) && (ModelManager.getUserInfoExtended().getClaims() != null) && (!ModelManager.getUserInfoExtended().getClaims().isEmpty())) {
            showPermissions(true);
        }

        // Any role whose type equals "mvno", ignoring case, reveals the my-pages row. Several
        // matching roles just repeat the same setup.
        if ((ModelManager.getUserInfoExtended() != null) && (ModelManager.getUserInfoExtended().getRoles() != null) && (!ModelManager.getUserInfoExtended().getRoles().isEmpty())) {
            for (int i = 0; i < ModelManager.getUserInfoExtended().getRoles().size(); i++) {
                if (ModelManager.getUserInfoExtended().getRoles().get(i).getType().equalsIgnoreCase(MVNO)) {
                    showMyPages();
                }
            }
        }
    }

    /**
     * Makes the my-pages row and its divider visible and routes taps to MyPagesActivity, or to
     * logout when no token is stored.
     */
    private void showMyPages() {
        RelativeLayout myPagesLayout = findViewById(R.id.my_pages_layout);
        myPagesLayout.setVisibility(View.VISIBLE);
        myPagesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If token is empty user is probably not logged in or error has occurred
                if (SecureToken.INSTANCE.getStoredToken().equals("")) {
                    confirmLogout();
                } else {
                    Intent myPagesIntent = new Intent(getApplicationContext(), MyPagesActivity.class);
                    startActivity(myPagesIntent);
                }
            }
        });
        findViewById(R.id.my_pages_divider).setVisibility(View.VISIBLE);
    }

    private void showPermissions(Boolean show) {
        if (show)
            myPermissionsRow.setVisibility(View.VISIBLE);
        else {
            myPermissionsRow.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the display texts of granted claims. For example, a claim with value 1 and displays in
     * "sv" and "en" adds only the one matching the device language; a claim with value 0 adds
     * nothing. Any language other than "sv" falls back to "en". It expects getUserInfoExtended to
     * be non-null.
     */
    private void showPermissionAlertDialog(Context context) {
        UserInfo userInfoExtended = ModelManager.getUserInfoExtended();
        if ((userInfoExtended.getClaims() != null) && (!userInfoExtended.getClaims().isEmpty())) {
            String lang = Locale.getDefault().getLanguage();
            if (!lang.equals("sv")) {
                lang = "en";
            }
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < userInfoExtended.getClaims().size(); i++) {
                if (((userInfoExtended.getClaims().get(i)).getValue()) > 0) {
                    for (int j = 0; j < ((userInfoExtended.getClaims().get(i)).getDisplays().size()); j++) {
                        if (lang.equals((userInfoExtended.getClaims().get(i)).getDisplays().get(j).getLanguage())) {
                            titles.add((userInfoExtended.getClaims().get(i)).getDisplays().get(j).getType());
                        }
                    }
                }
            }
            String[] ArrayTitles = titles.toArray(new String[0]);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.claims_profile_my_permissions);
            // A null click listener makes the items display-only; tapping one just closes the
            // dialog.
            builder.setItems(ArrayTitles, null);
            android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the theme subscription but leaves the container usable.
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

    /**
     * Results from the activities started here are passed to super only; nothing in this class
     * reacts to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a copy of the cached mobile phone with a new address as a SetPhoneAsMobile request.
     * Nothing is sent when no mobile phone is cached. The outcome reaches the UI through message
     * 137, not through the returned flag.
     */
    public boolean setPresentationNumber(String address) {
        boolean success = false;
        Boolean isPresentation;
        // Set new mobile number
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        Phone phoneType = null;
        String phoneAddress = null;
        Phone thisPhone = null;
        if (currentPerson != null) {
            phoneType = currentPerson.getPhoneByType(Phone.TYPE_MOBILE);
            phoneAddress = currentPerson.getDisplayNumber();
            thisPhone = currentPerson.getThisPhone();
        }

        // Null addresses are treated as empty strings so the equals comparison below cannot throw.
        if (phoneAddress == null) {
            phoneAddress = "";
        }
        String thisPhoneAddress = "";
        if (thisPhone != null) {
            String address2 = thisPhone.getAddress();
            if (address2 != null) {
                thisPhoneAddress = address2;
            }
        }
        // True when the current display number equals this phone's address: display "123" with
        // this phone "123" gives true, while "123" with "456" gives false. Message 137 carries
        // this flag in arg2.
        isPresentation = phoneAddress.equals(thisPhoneAddress);
        if (phoneType != null) {
            // Every copied field except the address matches the cached phone, so the server sees
            // the same id, type and call flags. The cached phone stays unchanged until the server
            // confirms.
            Phone tmpPhone = new Phone();
            tmpPhone.setId(phoneType.getId());
            tmpPhone.setPhoneType(phoneType.getPhoneType());
            tmpPhone.setActive(phoneType.getActive());
            tmpPhone.setPersonalCall(phoneType.getPersonalCall());
            tmpPhone.setGroupCall(phoneType.getGroupCall());
            tmpPhone.setPortalCall(phoneType.getPortalCall());
            tmpPhone.setAddress(address);

            {
                // The progress dialog is shown here because this request's onStart does nothing.
                showProgressDialog(false);
                final Context context = getApplicationContext();
                CommunicationImpl.getInstance().send(context,
                        SoapRequest.createSetPhoneSOAP(tmpPhone, true), "SetPhoneAsMobile", new OnCommunicationEvent() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccessfulResponse(String response) throws Exception {
                                final Message msg = handler.obtainMessage();
                                msg.what = 137;
                                msg.arg1 = 0;
                                msg.arg2 = isPresentation ? 1 : 0;
                                // A response parsed as a refusal shows the failure toast on the
                                // handler without sending 137, so the change-number dialog does
                                // not reopen on this path.
                                if (SoapResponse.getSetPhoneResponse(response, true)) {
                                    ModelManager.getCurrentPerson().updateLocalPhone(tmpPhone);
                                    handler.sendMessage(msg);
                                } else {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            dismissProgressDialog();
                                            DistinctToast.show(R.string.failedtosetphonenumber, Toast.LENGTH_LONG, getApplicationContext());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(int error) {
                                // Message 137 with the error in arg1 takes the handler's refusal path.
                                handler.sendMessage(handler.obtainMessage(137, error, 0));
                            }
                        }
                );
            }
        }
        return success;
    }

    /**
     * Requests the presentation-number options for this phone's address, or an empty address when
     * none is known. The list comes back as message 227, which opens the chooser. It expects a
     * cached current person.
     */
    protected void showDialogChangePresentation() {
        showProgressDialog(false);
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.createCustomPresentationNumberOptions(ModelManager.getCurrentPerson().getThisPhone() != null ? ModelManager.getCurrentPerson().getThisPhone().getAddress() : ""),
                "GetCustomPresentationNumberOptions", new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Message msg = handler.obtainMessage();
                        msg.what = 227;
                        msg.arg1 = 0;
                        msg.obj = SoapResponse.parseGetPresentationNumberOptionsResponse(response);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int error) {
                        // On failure no message is sent; the toast and dismissal happen here.
                        ErrorCodes.ShowToastError(getApplicationContext(), error);
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen on a second press.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (phoneSettingsChanged) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START); //close menu bar
        // The item id is copied into a final local so the delayed runnable can read it.
        final int id = item.getItemId();
        // Navigation runs 350 ms later through the handler, after the drawer has started closing.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (id == R.id.nav_home) {
                    if (phoneSettingsChanged) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                } else if (id == R.id.nav_contact_book) {
                    //load contact activity
                    Intent contactBookIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                    // The contact-book and call-history items start ContactsActivity with the same
                    // request code and differ only in the tab extra. Both set the static
                    // CALL_FROM_ANOTHER_TAB flag before finishing this screen.
                    contactBookIntent.putExtra("REQUEST_CODE", 502);
                    contactBookIntent.putExtra(INDEX_TAB, INDEX_TAB_INTERNAL);
                    startActivityForResult(contactBookIntent, 502);
                    ContactsActivity.CALL_FROM_ANOTHER_TAB = true;
                    finish();
                } else if (id == R.id.nav_call_history) {
                    //load contact activity
                    Intent contactBookIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                    contactBookIntent.putExtra("REQUEST_CODE", 502);
                    contactBookIntent.putExtra(INDEX_TAB, INDEX_TAB_CALL_HISTORY);
                    startActivityForResult(contactBookIntent, 502);
                    ContactsActivity.CALL_FROM_ANOTHER_TAB = true;
                    finish();
                } else if (id == R.id.nav_forwards) {
                    Intent forwardsIntent = new Intent(getApplicationContext(), ForwardsActivity.class);
                    startActivityForResult(forwardsIntent, 821);
                    finish();
                } else if (id == R.id.nav_week_schedule) {
                    Intent previewOnboardingActivity = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                    startActivityForResult(previewOnboardingActivity, 750);
                    finish();
                } else if (id == R.id.nav_settings) {
                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivityForResult(settingsIntent, 505);
                    finish();
                } else if (id == R.id.nav_support) {
                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    // Support opens SettingsActivity with a REQUEST_CODE extra of 514, which
                    // distinguishes it from the plain settings item (505, no extra).
                    settingsIntent.putExtra("REQUEST_CODE", 514);
                    startActivityForResult(settingsIntent, 514);
                    finish();
                }
            }
        }, 350);
        return true;
    }

    /**
     * Sets the chosen option's address as the default presentation number. Success posts 226,
     * which fetches the current person again to refresh the displayed number.
     */
    public void updateDisplayNumber(PresentationNumberOption presentationNumberOption) {
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.setPresentationNumber(presentationNumberOption.getAddress()), "SetDefaultPresentation", new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        final Message msg = handler.obtainMessage();
                        msg.what = 226;
                        msg.arg1 = 0;
                        msg.obj = SoapResponse.parseDefaultPresentationNumberResponse(response);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int error) {
                        ErrorCodes.ShowToastError(getApplicationContext(), error);
                        dismissProgressDialog();
                    }
                }
        );

    }

    /**
     * The cached PersonInfo gets the new names before the request is sent, so it keeps them even
     * if the server refuses. CurrentPerson is updated only on success, and message 244 then
     * restarts the screen to show the names.
     */
    public boolean setUserName(final String firstName, final String lastName) {
        boolean success = false;
        //set new updated firstname and last name from dialog
        final PersonInfo personInfo = ModelManager.getPersonInfo();
        if (personInfo != null) {
            personInfo.setFirstName(firstName);
            personInfo.setLastName(lastName);
            ModelManager.setPersonInfo(personInfo); //assign new values to global personInfo

            final Context context = getApplicationContext();
            CommunicationImpl.getInstance().send(context,
                    SoapRequest.createUpdatePersonInfoSOAP(personInfo), "UpdatePersonInfo", new OnCommunicationEvent() {
                        @Override
                        public void onStart() {
                            showProgressDialog(false);
                        }

                        @Override
                        public void onSuccessfulResponse(String response) throws Exception {
                            final Message msg = handler.obtainMessage();
                            msg.what = 244;
                            msg.arg1 = 0;
                            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
                            currentPerson.setFirstName(firstName);
                            currentPerson.setLastName(lastName);
                            ModelManager.setCurrentPerson(currentPerson);
                            handler.sendMessage(msg);

                        }

                        @Override
                        public void onFailure(int error) {
                            ErrorCodes.ShowToastError(getApplicationContext(), error);
                            dismissProgressDialog();
                        }
                    });
        }
        return success;
    }

    private void confirmLogout() {
        // With a non-empty Firebase token, the server is asked to stop push notifications for it.
        // This call ignores its own result and does not delay the logout that follows.
        final String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        if ((firebaseToken != null) && (firebaseToken.length() > 0)) {
            {
                final Context context = getApplicationContext();
                CommunicationImpl.getInstance().send(context, SoapRequest.unregisterNotificationTokenSOAP(firebaseToken), "UnregisterNotificationToken",
                        new OnCommunicationEvent() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccessfulResponse(String response) throws Exception {
                            }

                            @Override
                            public void onFailure(int error) {
                            }
                        });
            }
        }

        {
            // Logout always
            final Context context = getApplicationContext();

            Communication comm = CommunicationImpl.getInstance();
            String logoutSoap = SoapRequest.createLogoutSOAP();
            // When the channel cannot send, code 155 is posted straight away so the user is still
            // logged out locally.
            if (!comm.cansend()) {
                final Message msg = handler.obtainMessage();
                msg.what = 155; //logout case
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else {
                comm.send(context, logoutSoap,
                        "Logout", new OnCommunicationEvent() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccessfulResponse(String response) throws Exception {
                                final Message msg = handler.obtainMessage();
                                msg.what = 155; //logout case
                                msg.arg1 = 0;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int error) {
                                // sendEmptyMessage leaves arg1 at 0, so a failed server logout
                                // shows no error toast and still logs out.
                                handler.sendEmptyMessage(155); //logout case
                            }
                        });
            }
        }
    }

    private void logout() {
        // Blocks the calling thread, the UI thread when reached through the handler, for 500 ms
        // before resetting state.
        SystemClock.sleep(500);

        CommunicationAsyncImpl.getInstance().reset(getApplicationContext());
        CommunicationUserStatusImpl.getInstance().reset(getApplicationContext());

        // Clears cached person, contacts, groups, forwards, user info, schedules, claims and
        // indicators, replacing lists and objects with empty instances rather than null where the
        // setter takes one.
        ModelManager.setCurrentPerson(null);
        ModelManager.resetContactList();
        SpecialPhoneNumbers.reset();
        AppFunctionality.getInstance().resetFunctionalities();

        ModelManager.setForwardInfos(new ArrayList<>());
        ModelManager.setGroups(new ArrayList<>());

        ModelManager.setUserInfoExtended(new UserInfo());
        ModelManager.setPreOnboardingInfo(new PreOnboardingInfo());
        ModelManager.setWorkHourProfile(new WorkHourProfile());
        ModelManager.setPersonalExtendedGroup(new ArrayList<>());
        ModelManager.setClaimType(new ArrayList<>());
        ModelManager.setHelperIndicators(new HelperIndicators());
        //reset app theme
        ModelManager.setAppTheme(new AppTheme());
        ModelManager.setAppThemeIcon(null);
        ModelManager.setAppThemeBackground(null);
        // Emitting false to the theme flags also reaches this activity's subscriber, which
        // installs the default-colour scroll listener.
        ModelManager.isAppThemeDownload.accept(false);
        ModelManager.isAppThemeIconDownload.accept(false);
        ModelManager.isAppThemeBackgroundDownload.accept(false);

        DateTimeFormatters.resetDateFormatters();
        // Deletes the theme files and blanks the theme keys before MiPreferences clears its logout
        // data.
        deleteAppThemeSharedPreferences();
        MiPreferences.getInstance().clearOnLogOut(getApplicationContext());
        // A blank token is what showMyPages checks to force logout.
        SecureToken.INSTANCE.setStoredToken("");
        //clear selected groups
        getSharedPreferences(SELECTED_GROUPS_MAIN, 0).edit().remove(SELECTED_GROUPS).apply();
        //clear user id here
        FirebaseCrashlytics.getInstance().setUserId("");
        // MainActivity is started, but this activity is not finished here.
        Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(startIntent);
    }

    /**
     * Sends the stored token to the JSON user-info service. A response replaces the cached
     * extended user info and stores its claim values and person id in preferences. Errors are only
     * logged, so the cached info and the permissions row keep their earlier state.
     */
    private void sendGetUserInfoTokenRequest(int reason) {
        SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext());
        JsonCommunication.getInstance().sendUserInfoTokenLogin(SecureToken.INSTANCE.getStoredToken(), new OnJsonEvent() {

            @Override
            public void onResponseArray(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                UserInfo load = JsonResponse.parseUserInfoExtended(response);
                ModelManager.setUserInfoExtended(load);
                // Each value is written with its own editor and asynchronous apply.
                sharedPreferences.edit().putInt(getString(R.string.pref_key_claims_openclose), load.getOpenCloseClaim()).apply();
                sharedPreferences.edit().putInt(getString(R.string.pref_key_claims_groupadmin), load.getGroupAdminClaim()).apply();
                sharedPreferences.edit().putInt(getString(R.string.pref_key_claims_assign), load.getAssignClaimsClaim()).apply();
                if (load.getNetPBXPersonId() != 0) {
                    sharedPreferences.edit().putInt(getString(R.string.pref_key_credentials_personid), load.getNetPBXPersonId()).apply();
                    // Crashlytics gets "personId.provider", for example 42 with its provider
                    // string gives "42." followed by that string. The id is set only when the
                    // person id is non-zero.
                    String userId = load.getNetPBXPersonId() + "." + load.getProvider();
                    FirebaseCrashlytics.getInstance().setUserId(userId);
                }
                if ((load.getClaims() != null) && (!load.getClaims().isEmpty())) {
                    showPermissions(true);
                } else {
                    showPermissions(false);
                }
                // Only REASON_REFRESH_CLAIMS opens the dialog, and it does so after the new claims
                // are cached, so the list shows the fresh values.
                if (reason == REASON_REFRESH_CLAIMS) showPermissionAlertDialog(UserProfileActivity.this);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, " UserInfo - Json sendGetUserInfoTokenRequest - onErrorResponse" + error.getMessage());

            }
        });

    }

    public void deleteAppThemeSharedPreferences() {
        SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext());
        try {
            // The icon and background files are found through paths in preferences, so they are
            // deleted before those keys are blanked below. The delete result is ignored and
            // exceptions are only printed.
            File newFile2 = new File(sharedPreferences.getString("appIconPath", ""));
            newFile2.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File newFile3 = new File(sharedPreferences.getString("app_background_path", ""));
            newFile3.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Theme keys are overwritten with empty values or false rather than removed; only
        // contentSv and contentEn are removed.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("appThemeDownloaded", false);
        editor.putString("app_theme_id", "");
        editor.putString("app_theme_timestamp", "");
        editor.putString("app_version_code", "");
        editor.putString("primaryColor", "");
        editor.putString("secondaryColor", "");
        editor.putString("contactGradientColor", "");
        editor.putString("primaryVariantColor", "");
        editor.putString("secondaryVariantColor", "");
        editor.putString("sv_toolbar_text", "");
        editor.putString("en_toolbar_text", "");
        editor.putString("sv_helpdeskurl_text", "");
        editor.putString("en_helpdeskurl_text", "");
        editor.putString("appIconPath", "");
        editor.putString("app_background_path", "");
        editor.remove("contentSv");
        editor.remove("contentEn");
        // commit writes synchronously, so the blanked theme keys are stored before logout
        // continues and starts MainActivity.
        editor.commit();
    }

}
