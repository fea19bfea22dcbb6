/*
 * Runs the home screen of a PBX client. It keeps the user's active call forward, temporary display
 * number, group memberships and contact lists in view and lets the user change them. Data comes in
 * two ways. Server requests go out through CommunicationImpl (SOAP) or JsonCommunication (JSON),
 * and their callbacks update ModelManager and post integer-coded Messages. Model and
 * special-number updates are delivered to the same handler, which onResume adds as a listener and
 * onPause removes. Forward changes (create, extend, delete) mostly follow a successful reply with
 * a fresh current-person request so the forward view is redrawn from server state, and onResume
 * has to rebuild the list adapters through setMainScreenList before registering the handler,
 * because handler cases notify those adapters.
 */
package com.synetia.netpbxmobile.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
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
import com.synetia.netpbxmobile.adapters.ContactAndSimpleGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.FavoriteContactsRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryContactRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.MainGroupListAdapter;
import com.synetia.netpbxmobile.adapters.NativePhoneContactRowAdapter;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.call.CallManager;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.call.CallStateReceiver;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ForwardNumber;
import com.synetia.netpbxmobile.model.IMSession;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.model.TimeSchedule;
import com.synetia.netpbxmobile.model.VersionInfo;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactInternal;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.favorite.NewFavorite;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.microbranding.AppTheme;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationAsync;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.DownloadApp;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonContactResponse;
import com.synetia.netpbxmobile.server.json.JsonError;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.ContactSortFirstName;
import com.synetia.netpbxmobile.utils.ContactSortLastName;
import com.synetia.netpbxmobile.utils.DisplayNumberTimer;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.ForwardType;
import com.synetia.netpbxmobile.utils.HelperIndicators;
import com.synetia.netpbxmobile.utils.InternetConnectivity;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.PresenceCode;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.synetia.netpbxmobile.utils.SwipeRevealLayout;
import com.synetia.netpbxmobile.viewmodel.MainActivityViewModel;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen. It shows groups, PBX and native contacts and call history, and reacts to model and
 * server events delivered to its handler.
 *
 * Main screen. It hosts the drawer, the toolbar display-number controls, the group list and the
 * dial button. It also routes launch intents (external call requests, new IMs, callbacks) to the
 * matching handler.
 *
 * Home screen activity. It routes drawer picks to other screens, acts on their results by request
 * code, and handles the answers from its yes/no dialogs by dialog code.
 *
 * Home screen. Shows the active forward with quick-forward and shortcut buttons, the temporary
 * display number with its blinking state icon, and a selectable list whose rows open contact or
 * group cards.
 *
 * Main screen of the app. It shows one of five lists (groups, favorites, colleagues, external
 * contacts, call history), drives the shortcut button and quick forwards, and after a forward is
 * created it can offer to log the user out of their groups.
 *
 * Screen that is its own listener for clicks, dialog keys, dialog answers, drawer item selection,
 * list item clicks and time picks, so each callback has to tell apart which source fired it.
 */
public class MainActivity extends ShowDetailedContactActivity implements
        View.OnClickListener,
        DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Assigned in onCreate to the activity being created, so other code can reach it without
     * holding a reference. Nothing in this class clears it, so it keeps pointing at the most
     * recently created instance even after that instance is destroyed.
     */
    public static Context MainContext            = null;

    /**
     * Simple class name, used as the prefix of every log line this class writes, including those
     * from its anonymous callbacks.
     */
    private final String                className                             = this.getClass().getSimpleName();
    private static final String           TAG   = MiApplication.TAG;

    /**
     * Extra key that tells ContactsActivity which tab to open. The drawer and the shortcut button
     * send INDEX_TAB_INTERNAL (1) for the contacts tab or INDEX_TAB_CALL_HISTORY (3) for the
     * history tab with it.
     */
    public static final String            INDEX_TAB                               = "INDEX_TAB";
    public static final int               INDEX_TAB_INTERNAL                      =  1;
    public static final int               INDEX_TAB_DIAL                          =  2;
    public static final int               INDEX_TAB_CALL_HISTORY                  =  3;

    public static final String            SELECTED_GROUPS_MAIN                    = "SELECTED_GROUPS_MAIN";
    public static final String            SELECTED_GROUPS                         = "SELECTED_GROUPS";

    private LinearLayout drawerHeader;

    private Toolbar mToolbar;

    private DrawerLayout drawer;

    private AppCompatImageButton shortcutButton;

    private AppCompatImageButton quickForwardButton;

    private SwipeRefreshLayout groupPullToRefresh;

    private TextView  displayNumberCurrentlyActiveText;

    private View headerLayout;
    private TextView loginName;
    private TextView newIMcounter;
    private TextView newCallbackCounter;

    private RecyclerView      recyclerView;

    private MaterialCardView noPersonalOrGroupCallLL;
    private TextView      noPersonalOrGroupCallTV;
    private ListView      listview;

    /**
     * Ids of logged-in groups where the user is the only member logged in, filled by
     * logOutAllGroups. askIfLogOutFromGroupAndLastLoggedIn takes them from the front one at a
     * time, and the answers to dialog codes 11 and 15 keep the chain going until the list is
     * empty. The capacity of 5 is only an initial size.
     */
    private List<Integer>          groupIdsLastMember    = new ArrayList<>(5);

    /**
     * The five row adapters are built anew by setMainScreenList on every onResume and on each
     * home-list choice. Only the adapter of the chosen list is attached to a view, but handler
     * cases call notifyDataSetChanged on several of them, so all five must exist before the
     * handler is registered as a listener.
     */
    private MainGroupListAdapter                             mainGroupListAdapter          = null;
    private FavoriteContactsRowAdapter        mFavoriteContactsRowAdapter       = null;
    private ContactAndSimpleGroupRowAdapter           mPBXContactRowAdapter             = null;
    private NativePhoneContactRowAdapter      nativePhoneContactRowAdapter      = null;
    private HistoryContactRowAdapter          mHistoryContactRowAdapter         = null;

    private FloatingActionButton fabDial;

    /**
     * Created once in onCreate, registered in onResume for the new-IM and
     * notification-registration broadcasts and unregistered in onPause, so it only runs while the
     * screen is in the foreground.
     */
    private  InstantMessageBroadcastReceiver          mInstantMessageBroadcastReceiver      = null;

    /** True if a call from an intent could not be initiated immediately
     * (i.e the user is not signed in yet in the app) */
    private  boolean                                  mUnhandledPrivilegedCallFromIntent    = false;
    /** Date of the unhandled call above */
    private  DateTime                                 mUnhandledPrivilegedCallFromIntentDate  = null;
    /** The DIAL_INTENT for the unhandled call if any */
    private  Intent                                   mUnhandledPrivilegedCallIntent        = null;

    /**
     * Set while logging out; no calls are fetched from the server then
     */
    private  boolean                                  isLoggingOut   = false;
    /**
     * Set when an IM or callback intent needs contacts that are not yet loaded. Case 179 (also
     * reached from 180) consumes it once.
     */
    private  boolean                                  gotNewImIntentButNoContact = false;


    /**
     * Id of the group that the current log-in/log-out question is about. Handler case 193 and
     * askIfLogOutFromGroupAndLastLoggedIn write it; doPositiveClick reads it for codes 11 and 15
     * when the answer arrives.
     */
    private int groupIdBeingChanged;


    private NavigationView navigationView;

    /**
     * Time a chat screen was last opened from an IM intent. handleNewImIntent ignores further IM
     * intents for 5 seconds after it, and resets it to null when it could not open a chat so the
     * retry is not blocked.
     */
    private DateTime lastIMNotificationDate;

    /**
     * Phone number from another app's call intent that could not be called
     * because there was no internet access
     */
    private String                                    phoneumberToCallWithoutPBX              = null;

    /**
     * Time of the last version check. getVersionIfNeeded skips a new check within 50 seconds of
     * it, and onCreate resets it to null, so the first current-person update of a new instance
     * always checks.
     */
    private DateTime checkedVersion                           = null;

    // So that we can prevent recurring or multiple dialogs
    private final int SHOW_DIALOG_CANNOT_INIT_CALL_OTHER_APP_APP_NO_INTERNET = 1;
    /**
     * Code 1 makes onPostResume show dialog 131 (the call came from another app), code 2 shows
     * dialog 132. 0 means no dialog is pending, and onPostResume resets the field to 0 after
     * showing one.
     */
    private final int SHOW_DIALOG_CANNOT_INIT_CALL_THIS_APP_APP_NO_INTERNET = 2;
    /**
     * Which dialog about not having internet to show:
     * 1 for a call from another app, 2 otherwise
     */
    private       int showDialogCannotInitCallNoInternet                            = 0;

    /**
     * Holds the disposables of this activity, cleared in onDestroy
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Obtained at the end of onCreate and used in onPostResume to start the app theme download
     * with the stored token.
     */
    private MainActivityViewModel mainActViewModel;

    /**
     * Backing lists for the favorite, colleague, external-contact and call-history rows, handed to
     * the adapters in setMainScreenList. The update methods and handler cases refill them in place
     * with clear and addAll and then notify the adapter, rather than assigning new lists.
     */
    private List<ContactDataModel> mFavorites = new ArrayList<>();
    private List<ContactDataModel> mColleagueContactList = new ArrayList<>();
    private List<ContactDataModel> mContactDataModelNatives = new ArrayList<>();
    private List<ContactDataModel> personalCallHistory = new ArrayList<>();

    /**
     * Visibility of the countdown text doubles as the "a forward is active" flag.
     * refreshActiveForwardView shows it only when the current person has an active forward, and
     * quickForwardButtonPressed and the long-press handler test it to choose between creating a
     * forward and extending one.
     */
    private MaterialTextView mForwardCountdownText;
    private MaterialTextView mForwardReasonText;
    private MaterialProgressBar mMaterialProgressBar;

    /**
     * Picker opened by a long press on the quick-forward button. Its result arrives in onTimeSet
     * because this activity was passed as its listener.
     */
    private TimePickerDialog timePickerDialog = null;

    /**
     * Handler that receives messages from model manager and communication object.
     * Built during construction with no explicit Looper, so messages run on the constructing
     * thread's looper. The UI updates below depend on that.
     */
    final Handler handler = new Handler() {
        // Handles a message in three stages. A nonzero arg1 is shown as an error toast and closes
        // any dialog. The message is then dropped if the activity is paused or the user is logged
        // out. Only after that does the switch on what run. Two cases fall through on purpose: 190
        // into 203, and 180 into 179.
        @Override
        public void handleMessage(Message message) {

            // Runs before the pause and logout checks, so server errors are shown even for
            // messages that are otherwise ignored.
            if(message != null && message.arg1 != 0) {
                ErrorCodes.ShowToastError(getApplicationContext(), message.arg1);
                Log.e(TAG, className + " got error in handler:" + message.arg1);
                dismissAnyDialog();
            }

            // Paused messages are dropped rather than queued; onResume and onPostResume redraw the
            // lists, forward view and indicators from ModelManager instead.
            if(isPaused) {
                // Don't bother to handle any message.
                // When coming back to a resumed state, everything will be restored.
                return;
            }

            if(message != null) {

                if(CommunicationImpl.getInstance().isLoggedOut()) {
                    Log.d(TAG, className + " is logged out, don't handle message:" + message.what);
                }
                else {

                    // Each case reads its payload from arg1 (0 for success), arg2 or obj, as set
                    // by whoever posted the message. Codes without a case are only logged in the
                    // default branch.
                    switch (message.what) {
                        case 141: // GET_CURRENT_PERSON_FINISHED

                            Log.d(TAG, className + " refreshed GET_CURRENT_PERSON_FINISHED");
                            break;

                        case 198: // UPDATED_CURRENT_PERSON

                            Log.d(TAG, className + " UPDATED_CURRENT_PERSON");

                            // Forward controls, login name and display-number indicator are
                            // redrawn from the newly stored current person.
                            refreshActiveForwardView();

                            CurrentPerson cp = ModelManager.getCurrentPerson();

                            if (cp != null) {

                                loginName.setText(cp.getFirstName() + " " + cp.getLastName());

                                isTemporaryDisplayNumberShownAndIsItActive();
                            }

                            // A call request from another app that came in before login is placed
                            // here, but only once special numbers are loaded and only if it is at
                            // most 7 seconds old. The flag is cleared first, so it is not retried
                            // from here. Example: intent parked at 12:00:00 and message at
                            // 12:00:05, then 12:00:00 is after 11:59:58 and the call is made. At
                            // 12:00:09 the limit is 12:00:02, and the request is only logged.
                            if (mUnhandledPrivilegedCallFromIntent && SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer()) {
                                mUnhandledPrivilegedCallFromIntent = false;

                                if (mUnhandledPrivilegedCallFromIntentDate != null && mUnhandledPrivilegedCallFromIntentDate.isAfter(DateTime.now().plusSeconds(-7))) {
                                    Log.d(TAG, className + " initiate call from unhandled init call DIAL_INTENT");

                                    mUnhandledPrivilegedCallFromIntentDate = null;

                                    initiateCallFromCallPrivilegedIntent(mUnhandledPrivilegedCallIntent);
                                    mUnhandledPrivilegedCallIntent = null;
                                } else {
                                    Log.d(TAG,"Got unhandled priv. call from but date failed:" + mUnhandledPrivilegedCallFromIntentDate + ". Intent:" + mUnhandledPrivilegedCallIntent);
                                }
                            }

                            // Redraws the no-calls warning card and asks for the latest app
                            // version, which getVersionIfNeeded limits to once per 50 seconds.
                            setUI();
                            getVersionIfNeeded();

                            break;
                        // Shows the error carried in arg1, then falls through to the forward-info
                        // case, which only logs.
                        case 190:

                            ErrorCodes.ShowToastError(getApplicationContext(), message.arg1);
                            // falls through
                        case 203: // UPDATED_FORWARD_INFOS

                            Log.d(TAG, className + " UPDATED_FORWARD_INFOS");

                            break;
                        case 199: // UPDATED_CALLS

                            Log.d(TAG, className + " UPDATED_CALLS");

                            isTemporaryDisplayNumberShownAndIsItActive();
                            break;

                        // Merges private external, shared external and native phone contacts into
                        // the list behind the external adapter. It takes all three sources,
                        // without the saved selection that updateExternalContactsArray applies. It
                        // sorts by first name unless the contact-sort preference is false, then
                        // falls through into 179.
                        case 180:

                            updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());
                            updateContactsArray();
                            updateFavouritesContactArray();

                            mContactDataModelNatives.clear();
                            mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
                            mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
                            // The native list can be null here and is then skipped; the two
                            // external lists are added without a check.
                            if(ModelManager.getContactDataModelNativeContacts() != null) {
                                mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
                            }

                            if (MiPreferences.getSharedPreferences(getApplicationContext()).
                                    getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true)) {
                                Collections.sort(mContactDataModelNatives, new ContactSortFirstName());
                            } else {
                                Collections.sort(mContactDataModelNatives, new ContactSortLastName());
                            }

                            // Both adapters exist at this point because onResume built them before
                            // the handler was registered.
                            mHistoryContactRowAdapter.notifyDataSetChanged();
                            nativePhoneContactRowAdapter.notifyDataSetChanged();

                            // The contacts are loaded (ContactCoroutine sends 180), so this goes on
                            // into case 179, which resumes a chat or callback waiting for them.

                        case 179: // CONTACT_UPDATE_FINISHED

                            // Reached directly and by fall-through from 180, so every contact
                            // refresh rebuilds colleagues and favorites and resumes an IM or
                            // callback that was waiting for contacts.
                            Log.d(TAG, className + " - Got CONTACT_UPDATE_FINISHED");

                            updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());
                            updateContactsArray();
                            updateFavouritesContactArray();

                            mPBXContactRowAdapter.notifyDataSetChanged();
                            mHistoryContactRowAdapter.notifyDataSetChanged();

                            // Set by handleNewImIntent when an IM intent arrived before any
                            // colleague was loaded. The intent is read again from getIntent, which
                            // onNewIntent keeps current with setIntent. Request code 512 opens the
                            // chat; 903 starts the callback 500 ms later, the same delay used
                            // where those intents first arrive.
                            if(gotNewImIntentButNoContact) {
                                Log.d(TAG, className + " we have an unhandled new IM but no contact");
                                gotNewImIntentButNoContact = false;

                                Intent intent = getIntent();
                                if(intent != null) {

                                    final Bundle extras = intent.getExtras();
                                    if(extras != null) {
                                        int requestCode = extras.getInt("REQUEST_CODE");
                                        if (requestCode == 512) {
                                            Log.i(TAG, className + " got contacts, now show new IM");
                                            handleNewImIntent(extras);
                                        } else if (requestCode == 903) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initCallbackCall(extras);
                                                }
                                            }, 500);

                                        }
                                    }
                                }
                            }

                            break;
                        case 205: // UPDATED_CLAIMS

                            Log.d(TAG, className + " UPDATED_CLAIMS");

                            SharedPreferences claimPrefs = MiPreferences.getSharedPreferences(getApplicationContext());
                            // Claim value passed to the group adapter: the open/close claim when
                            // it equals 1, otherwise the group-admin claim. Example: open/close 1
                            // and admin 2 gives 1; open/close 0 and admin 2 gives 2; open/close 2
                            // and admin 0 gives 0. The same expression is used in onResume, case
                            // 197 and selectHomescreenListDialog.
                            mainGroupListAdapter.updateMainAdapterClaimsData(
                                    claimPrefs.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1 ?
                                            claimPrefs.getInt(getString(R.string.pref_key_claims_openclose), 0) : claimPrefs.getInt(getString(R.string.pref_key_claims_groupadmin), 0));
                            mainGroupListAdapter.notifyDataSetChanged();
                            break;

                        case 197: // UPDATED_GROUPS

                            Log.d(TAG, className + " UPDATED_GROUPS");

                            // Hands the new groups to the group adapter. The swipe hints below
                            // only run when there is at least one group.
                            mainGroupListAdapter.updateMainAdapterGroupData(ModelManager.getPersonalExtendedGroups());

                            if (ModelManager.getPersonalExtendedGroups() != null && ModelManager.getPersonalExtendedGroups().size() > 0) {
                                // Hint once that the first group row can be swiped
                                if (!ModelManager.getHelperIndicators().isHasIndicatedSwipe()) {
                                    // The adapter's claim value is set again with the same rule as
                                    // case 205 before the hint animation is scheduled.
                                    SharedPreferences pref = MiPreferences.getSharedPreferences(getApplicationContext());
                                    mainGroupListAdapter.updateMainAdapterClaimsData(
                                            pref.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1 ?
                                                    pref.getInt(getString(R.string.pref_key_claims_openclose), 0) : pref.getInt(getString(R.string.pref_key_claims_groupadmin), 0));
                                    // After 2.5 seconds, bounces the first row to show that it can
                                    // be swiped. The flag is set even when that row has no view
                                    // holder (not laid out or scrolled away), so the bounce is
                                    // tried once per HelperIndicators instance, which onDestroy
                                    // replaces.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainGroupListAdapter.MainGroupListViewHolder holder = (MainGroupListAdapter.MainGroupListViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                                            if (holder != null) {
                                                holder.swipeRevealLayout.bounce(10, 400, new LinearOutSlowInInterpolator());
                                            }
                                            ModelManager.getHelperIndicators().setHasIndicatedSwipe(true);
                                        }
                                    }, 2500);
                                }
                                // The interactive swipe helper is attached after 5 seconds until
                                // the user has revealed a row's buttons once;
                                // swipeHelperSetListener records that.
                                if (!ModelManager.getHelperIndicators().isHasShownSwipeHelper()) {
                                    swipeHelperSetListener(5000);
                                }
                            }
                            break;

                        case 150: // NOT_LOGGED_IN

                            Log.d(TAG, className + " NOT_LOGGED_IN");

                            break;

                        case 200: // UPDATED_CALLS_HISTORY

                            // arg1 0 means ModelManager holds a new history list, which is copied
                            // into the list behind the history adapter. The null check covers a
                            // message arriving before setMainScreenList has run.
                            if (message.arg1 == 0) {
                                Log.d(TAG, className + " Got calls history");
                                if (mHistoryContactRowAdapter != null) {
                                    personalCallHistory.clear();
                                    personalCallHistory.addAll(ModelManager.getContactDataModelCallHistoryList());
                                    mHistoryContactRowAdapter.notifyDataSetChanged();
                                }


                            } else {
                                Log.e(TAG, "error code:" + message.arg1 +
                                        " UPDATED_CALLS_HISTORY");
                                DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT,
                                        getApplicationContext());
                            }

                            break;

                        case 186: // PREVIEW_INSTANT_MESSAGE_FINISHED

                            Log.d(TAG, className + " - Got PREVIEW_INSTANT_MESSAGE_FINISHED");

                            break;

                        case 210: // UPDATED_UNREAD_INSTANT_MESSAGES

                            Log.d(TAG, className + " - Got UPDATED_UNREAD_INSTANT_MESSAGES");

                            // Redraws the drawer badges from the unread messages in ModelManager.
                            checkIfNewUnreadNotification();

                            break;

                        case 270: // UPDATED_SPECIAL_NUMBER_REGEX

                            Log.d(TAG, className + " UPDATED_SPECIAL_NUMBER_REGEX");

                            // Special-number rules have just arrived, so a parked call request
                            // from another app can be placed now. It uses the same 7-second window
                            // as case 198 and stamps the outgoing-click time, as onNewIntent does
                            // for fresh call intents.
                            if (mUnhandledPrivilegedCallFromIntent) {

                                mUnhandledPrivilegedCallFromIntent = false;

                                if (mUnhandledPrivilegedCallFromIntentDate != null && mUnhandledPrivilegedCallFromIntentDate.isAfter(DateTime.now().plusSeconds(-7))) {
                                    Log.d(TAG, className + " initiate call from unhandled init call DIAL_INTENT");

                                    mUnhandledPrivilegedCallFromIntentDate = null;

                                    ModelManager.setTimeLastOutgoingCallClick(DateTime.now());

                                    initiateCallFromCallPrivilegedIntent(mUnhandledPrivilegedCallIntent);
                                    mUnhandledPrivilegedCallIntent = null;

                                } else {
                                    Log.d(TAG,"Got unhandled priv. call from but date failed:" + mUnhandledPrivilegedCallFromIntentDate + ". Intent:" + mUnhandledPrivilegedCallIntent);
                                }
                            }

                            break;



                        case 157: // GET_LATEST_VERSION_FINISHED

                            dismissAnyDialog();

                            // On success the downloaded package in the files directory is handed
                            // to an ACTION_VIEW intent with the package-archive MIME type, through
                            // the app's file provider. This activity then finishes.
                            if (message.arg1 == 0) {

                                Log.d(TAG, className + " GET_LATEST_VERSION_FINISHED");

                                File filesDir = getFilesDir();

                                File file = new File(filesDir, "NetPbxMobile.apk");

                                Log.d(TAG, className + " will open downloaded file:" + file.getPath());

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The file is shared through the FileProvider authority
                                // "<package>.fileprovider", which has to match the provider
                                // declared for this app. A plain file URI cannot be handed to
                                // another app on recent Android versions.
                                intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                                // Lets the installer that receives the intent read the content
                                // URI, for this intent only.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                // The activity finishes so the install screen takes over.
                                finish();


                            } else {
                                Log.d(TAG, className + " GET_LATEST_VERSION_FINISHED but with an error");
                                ErrorCodes.ShowToastError(getApplicationContext(), message.arg1);
                            }

                            break;
                        case 137:
                            dismissAnyDialog();
                            ErrorCodes.ShowToastError(getApplicationContext(), message.arg1);
                            break;
                        case 153:
                            // showDialogAskToUpgradeApp compares the stored server version with
                            // the installed versionCode before asking.
                            if (!BuildConfig.DIALECT) {
                                showDialogAskToUpgradeApp();
                            }

                            break;

                        case 229: // GETCALLS_FINISHED for temporary number

                            Log.d(TAG, className + " - GETCALLS_FINISHED for temp number (MainActivity)");

                            break;

                        case 123: // GET_CALLS_FINISHED

                            Log.d(TAG, className + " - GET_CALLS_FINISHED");

                            if(message.arg1 == 0) {

                                // Once calls are loaded, the temporary display-number indicator is
                                // stopped before deciding whether a call screen is needed.
                                temporaryDisplayNumberDeactivate();

                                // true when the call screen was started, or its permission
                                // requested, for a known PBX call in progress.
                                boolean needToOpenCallActivity = showCallActivityIfAnyOngoingCall();

                                CallManager callManager = CallManagerImpl.getInstance();

                                if(callManager.hasActiveCallAccordingToAndroid(getApplicationContext())) {

                                    Call firstCallFoundForOurNumber = ModelManager.getCall();

                                    // Android reports a call. If no call screen was opened and
                                    // ModelManager has no call, a toast says the call is not a PBX
                                    // call. If a screen was opened for a call ModelManager knows,
                                    // a toast names it as a PBX call. The other two combinations
                                    // show nothing.
                                    if (!needToOpenCallActivity && firstCallFoundForOurNumber == null) {

                                        // Still an active call on Android telephony that is not ours
                                        callManager.showToastCallIsNotAPBXCall(getApplicationContext());
                                    } else if (needToOpenCallActivity && firstCallFoundForOurNumber != null) {
                                        callManager.showToastCallIsAPBXCall(firstCallFoundForOurNumber, getApplicationContext());
                                    }
                                }

                            } else {
                                Log.e(TAG,className + " GET_CALLS_FINISHED with wrong error code:" + message.arg1);
                                ErrorCodes.ShowToastError(getApplicationContext(), message.arg1);
                            }
                            break;

                        case 271:

                            if(message.arg1 == 0) {
                                // Theme data has been saved; it is applied from preferences and
                                // the stored images.
                                setAppThemeFromPref();
                            }

                            break;

                        case 275:

                            // Rebuilds only the colleague list from ModelManager and the saved
                            // selection.
                            updateContactsArray();
                            break;

                        case 292:

                            // Native phone contacts go first, then private and shared external
                            // contacts when present. Collections.sort is stable, so after sorting,
                            // entries that compare equal keep this insertion order.
                            mContactDataModelNatives.clear();
                            mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
                            if(ModelManager.getContactDataModelPrivateExternal() != null) {
                                mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
                            }
                            if(ModelManager.getContactDataModelSharedExternal() != null) {
                                mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
                            }

                            if (MiPreferences.getSharedPreferences(getApplicationContext()).
                                    getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true)) {
                                Collections.sort(mContactDataModelNatives, new ContactSortFirstName());
                            } else {
                                Collections.sort(mContactDataModelNatives, new ContactSortLastName());
                            }
                            nativePhoneContactRowAdapter.notifyDataSetChanged();
                            break;

                        case 193: // group login state change requested
                            if (message.arg1 == 0 && message.obj instanceof ExtendedGroup) {

                                ExtendedGroup group = (ExtendedGroup) message.obj;
                                // Logging out of a group where the user is the only one logged in
                                // needs confirmation. The id is remembered for doPositiveClick,
                                // and a dialog is shown instead of sending.
                                if (group.getLoggedIn() && group.getNumberOfLoggedIn() == 1) {
                                    Log.d(TAG, className + " will show dialog ask to logout from group with only 1 member.");
                                    groupIdBeingChanged = group.getId();
                                    showDialogLogOutGroupEvenIfLastOne(groupIdBeingChanged);
                                } else {
                                    // The change is made on a clone, and ModelManager is updated
                                    // with it only after the server accepts, so a failed request
                                    // leaves the model as it was. Example: logged in with 3 logged
                                    // in, the clone becomes logged out with 2 and the request logs
                                    // the user out.
                                    ExtendedGroup updateGroup = group.clone();
                                    // true means the user is logged in now, so the requested
                                    // action is a log-out.
                                    boolean isItLogOut = updateGroup.getLoggedIn();

                                    // Person id from the extended user info, or 0 while that info
                                    // is not loaded.
                                    int userId = ModelManager.getUserInfoExtended() != null ? ModelManager.getUserInfoExtended().getNetPBXPersonId()
                                            : 0;

                                    if (isItLogOut) {
                                        updateGroup.setNumberOfLoggedIn(updateGroup.getNumberOfLoggedIn() - 1);
                                    } else {
                                        updateGroup.setNumberOfLoggedIn(updateGroup.getNumberOfLoggedIn() + 1);
                                    }
                                    updateGroup.setLoggedIn(!isItLogOut);

                                    // The progress dialog shown here is dismissed by the array
                                    // response and the error response.
                                    showProgressDialog(false);
                                    JsonCommunication.getInstance().sendPutLoginLogoutGroup(updateGroup.getId(), userId, !isItLogOut,
                                            new OnJsonEvent() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + response);
                                                }
                                                @Override
                                                public void onResponseArray(JSONArray response) {
                                                    Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + response);
                                                    ModelManager.updateExtendedGroup(updateGroup);
                                                    dismissProgressDialog();
                                                }
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                                                    dismissProgressDialog();
                                                    // A 401 is only logged here; no new login or claim
                                                    // refresh is started.
                                                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                                        // Error. Missing / Unauthorized claim
                                                        Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                                                    }
                                                }
                                            });
                                }
                            }
                            break;

                        case 293:
                            if (message.arg1 == 0) {
                                // Busy state changed: the busy indicator is redrawn and the
                                // colleague and favorite lists are rebuilt.
                                updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());
                                updateContactsArray();
                                updateFavouritesContactArray();
                                mHistoryContactRowAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 195: // extended group fetched: ask to open or close it
                            if (message.arg1 == 0 && message.obj instanceof ExtendedGroup) {
                                ExtendedGroup group = (ExtendedGroup) message.obj;
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle(group.getDisplayName());
                                int claimValue;
                                SharedPreferences pref = MiPreferences.getSharedPreferences(getApplicationContext());
                                // Same claim rule as case 205. Values 1 and 2 allow opening and
                                // closing; any other value refreshes the user's claims in the
                                // background and shows the unauthorized message.
                                if (pref.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1) {
                                    claimValue = pref.getInt(getString(R.string.pref_key_claims_openclose), 0);
                                } else {
                                    claimValue = pref.getInt(getString(R.string.pref_key_claims_groupadmin), 0);
                                }
                                if (claimValue == 1 || claimValue == 2) {
                                    if (group.isCanManuallyOpenClose()) {
                                        // Statuses 1 and 3 get the close prompt, 2 and 4 the open
                                        // prompt, and any other status a message with no yes
                                        // button. The | operators evaluate every comparison, which
                                        // gives the same result as || here because the comparisons
                                        // have no side effects.
                                        if (group.getStatus() == 1 | group.getStatus() == 2
                                                | group.getStatus() == 3 | group.getStatus() == 4) {
                                            if (group.getStatus() == 1 | group.getStatus() == 3) {
                                                builder.setMessage(R.string.extended_group_dialog_prompt_close_group);
                                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        sendPutOpenCloseExtendedGroupRequest(group.getId(), false);
                                                    }
                                                });
                                            } else if (group.getStatus() == 2 | group.getStatus() == 4) {
                                                builder.setMessage(R.string.extended_group_dialog_prompt_open_group);
                                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        sendPutOpenCloseExtendedGroupRequest(group.getId(), true);
                                                    }
                                                });
                                            }
                                        } else {
                                            builder.setMessage(R.string.extended_group_dialog_prompt_status_unknown);
                                        }
                                    } else {
                                        builder.setMessage(R.string.extended_group_dialog_prompt_open_close_false);
                                    }
                                } else {
                                    // Without a claim the claims are fetched again, since they may
                                    // have changed on the server, and the dialog says the user is
                                    // not authorized.
                                    sendGetUserInfoTokenRequest();
                                    builder.setMessage(R.string.extended_group_error_unauthorized);
                                }
                                builder.setNegativeButton(getResources().getString(R.string.cp_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                                builder.show();
                            }
                            break;
                        case 204: // open the info screen of the group in arg2
                            if (message.arg1 == 0) {
                                // arg2 carries the group id. GroupInfoActivity returns through
                                // onActivityResult with request 502, where a dial request in its
                                // result is placed as a call.
                                int groupId = message.arg2;
                                Intent intent = new Intent(getApplicationContext(), GroupInfoActivity.class);
                                intent.putExtra("REQUEST_CODE", 502);
                                intent.putExtra("GROUP_ID", groupId);
                                startActivityForResult(intent, 502);
                            }
                            break;

                        case 221: // RESET_PASSWORD_FINISHED

                            Log.d(TAG, className + " InternalMessage.RESET_PASSWORD_FINISHED");

                            // Password reset finished. Only the progress dialog is closed here;
                            // the result dialog comes from didClickResetPasswordInDialog.
                            dismissProgressDialog();

                            break;

                        case 222: // RESET_PASSWORD_FAILED

                            Log.d(TAG, className + " InternalMessage.RESET_PASSWORD_FAILED");

                            dismissProgressDialog();
                            // On failure the login dialog is shown again so the user can retry.
                            showDialogLogIn();
                            break;

                        case 228:

                            if(message.arg1 == 0) {

                                 // obj holds the presentation number options parsed in
                                 // showDisplayNumberAlternatives.
                                 List collectedObj = (List) message.obj;

                                 showDialogDisplayNumber(collectedObj);

                            }

                            // The progress dialog opened by showDisplayNumberAlternatives is
                            // closed whether or not the options came back.
                            dismissProgressDialog();
                            break;
                        default:
                            Log.d(TAG, className + " didn't handle msg to handler:" + message.what);
                    }

                }
            }
        }
    };

    /**
     * Counts calls of startContactsActivity while it waits for login. Reset in onResume and when
     * the contacts screen can start.
     */
    private int                         numTriesToStartContactsActivity         = 0;
    /**
     * Outstanding batch log-out requests from logOutAllGroups. The last-member questions start
     * when it drops back to 0.
     */
    private int                         loggingOutFromGroupsCounter             = 0;


    /**
     * Pending dial request handled in onResume. REQUEST_CODE 502 or 510 places a call to its
     * PHONE_NUMBER extra; the field is cleared whatever its code.
     */
    public static Intent                               DIAL_INTENT                   = null;
    /**
     * Request code for the READ_PHONE_STATE permission asked for before opening the call screen.
     * onRequestPermissionsResult opens CallActivity when the grant comes back under this code.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 102;

    private AppCompatImageView threeDotsListSelection;

    private FavoriteContactsHandler favoriteContactsHandler;

    private LinearLayout mainScreenListLayout;
    private TextView     mainScreenListText;

    private AppCompatImageView displayNumberStateIcon;
    /**
     * Looping fade of the display-number icon. Its end listener restarts it, so the listener has
     * to be cleared to stop the loop.
     */
    private AnimatorSet displayEyeIconFade;

    private AppCompatImageView deleteButton;


    /**
     * Sets up the toolbar, drawer, group list, dial button and, through init, the forward
     * controls. Then it routes the launch intent, and last it enables or disables the optional
     * dialer component and gets the view model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MainContext = MainActivity.this;

        // Runs before super.onCreate, so stored preferences are converted or given defaults before
        // any of the parent's creation work.
        MiPreferences.getInstance().convertOldPreferencesToNewPreferencesOrSetDefaults(this.getApplicationContext());

        super.onCreate(savedInstanceState);

        // Forces the first version check of this instance; see getVersionIfNeeded.
        this.checkedVersion = null;
        setContentView(R.layout.main_activity);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar has its own title view, AppTitle, which the theme methods fill.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mMaterialProgressBar  = (MaterialProgressBar) findViewById(R.id.progress_bar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer button in the toolbar and follows the drawer's state;
        // syncState gives it the right initial state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.open_browser, R.string.close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Navigation window
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The drawer items' action views are used as text badges; checkIfNewUnreadNotification
        // writes to them.
        newIMcounter = (TextView) navigationView.getMenu().findItem(R.id.nav_contact_book).getActionView();

        newCallbackCounter = (TextView) navigationView.getMenu().findItem(R.id.nav_call_history).getActionView();

        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's single header; tapping it opens the user profile.
        headerLayout = navigationView.getHeaderView(0); // 0-index header

        drawerHeader = headerLayout.findViewById(R.id.drawerHeader);

        loginName = (TextView) headerLayout.findViewById(R.id.loggedInAs);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);

                // The profile screen starts 350 ms after the drawer begins closing. Its result
                // (request 802) makes onActivityResult redraw the no-calls warning card.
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

        // Tapping the number or its icon asks the server for the presentation numbers allowed for
        // this phone; the answer arrives as message 228.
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
        // The spinner is hidden at once because sendGetExtendedGroupRequest shows its own progress
        // dialog. The new groups reach the adapter through ModelManager.setPersonalExtendedGroup.
        groupPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendGetExtendedGroupRequest();
                groupPullToRefresh.setRefreshing(false);
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.group_main_recycler_view);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Dividers between group rows use a custom drawable and follow the layout manager's
        // vertical orientation.
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(),R.drawable.listview_divider_groups));
        recyclerView.addItemDecoration(decoration);



        fabDial = findViewById(R.id.fabDialMain);
        // The dialpad result comes back with request 502, and onActivityResult places the call if
        // the result carries a phone number.
        fabDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DialpadActivity.class);
                intent.putExtra("REQUEST_CODE", 502);
                startActivityForResult(intent, 502);
            }
        });


        // init wires the forward buttons and the home list, which the intent handling below and
        // onResume rely on.
        init(savedInstanceState);

        Context appContext = getApplicationContext();

        // Launch intent routing. With an action, only call requests are recognised, and they are
        // parked rather than placed because login data is not loaded yet; handler cases 198 and
        // 270 place them within 7 seconds. Without an action, REQUEST_CODE 512 opens a chat, 903
        // starts a callback after 500 ms, and any other code goes to doStartupAction.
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

                if (intentAction.equals("android.intent.action.CALL_PRIVILEGED") || intentAction.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI")) {

                    Log.d(TAG, className + " should be executed if Mi wasn't running and user tried to make call from android's phonebook");


                    // Parking the intent with its arrival time lets the handler drop it if login
                    // takes longer than 7 seconds.
                    this.mUnhandledPrivilegedCallFromIntent = true;
                    mUnhandledPrivilegedCallFromIntentDate = DateTime.now();
                    mUnhandledPrivilegedCallIntent = receivedIntent;

                }

            } else if (intentExtras != null) {

                int requestCode = intentExtras.getInt("REQUEST_CODE");

                if (requestCode == 512) {
                    Log.d(TAG, className + " oncreate handleNewImIntent");

                    handleNewImIntent(intentExtras);

                } else if (requestCode == 903) {

                    final Bundle intentExtras2 = intentExtras;

                    // The callback starts 500 ms later from the handler, with the extras captured
                    // in a final copy for the Runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            initCallbackCall(intentExtras2);
                        }
                    }, 500);

                } else {
                    Log.i(TAG, className + " got DIAL_INTENT request code:" + requestCode);

                    // Any other request code goes to doStartupAction, which only acts on 507.
                    doStartupAction(receivedIntent);
                }
            }
        }


        mInstantMessageBroadcastReceiver = new InstantMessageBroadcastReceiver();


        noPersonalOrGroupCallLL = (MaterialCardView)findViewById(R.id.NoPersonalOrGroupCallLL);


        // Tapping the no-calls warning card shows a dialog explaining why calls do not reach this
        // mobile.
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

        ComponentName dialerComponent = new ComponentName(this, MakeCallDefaultDialer.class);
        // The MakeCallDefaultDialer component is enabled when getEmbeddedPhonePackage returns a
        // package name and disabled when it returns an empty string. DONT_KILL_APP keeps the app's
        // process alive through the change.
        getPackageManager().setComponentEnabledSetting(dialerComponent,
                !embeddedDialerAction.equals("") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // get ViewModel
        mainActViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does back leave the
        // screen.
        drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Restores the screen from preferences and ModelManager, then starts listening. The order
     * matters: setMainScreenList builds the adapters before ModelManager.addListener and
     * SpecialPhoneNumbers.addListener, because handler cases notify those adapters.
     */
    @Override
    protected void onResume() {

        super.onResume();

        SharedPreferences activityPreferences = MiPreferences.getSharedPreferences(getApplicationContext());
        // Shortcut icon for the saved shortcut choice; 0 is the 60-minute forward and also the
        // default.
        shortcutButtonUI(activityPreferences.getInt(this.getString(R.string.pref_main_shortcut), 0));
        // Rebuilds the adapters and shows the saved home list. The second argument is the claim
        // value, chosen as in handler case 205.
        setMainScreenList(activityPreferences.getInt(this.getString(R.string.pref_main_screen), 0), activityPreferences.getInt(this.getString(R.string.pref_key_claims_openclose), 0) == 1 ? activityPreferences.getInt(this.getString(R.string.pref_key_claims_openclose), 0) : activityPreferences.getInt(this.getString(R.string.pref_key_claims_groupadmin), 0));

        // If the quick guide was started automatically, its flag is cleared and any open dialog is
        // closed on return.
        if (quickGuideAutoStarted) {
            quickGuideAutoStarted = false;
            dismissAnyDialog();
        }

        CurrentPerson person = ModelManager.getCurrentPerson();

        if (person != null) {
            loginName.setText(person.getFirstName() + " " + person.getLastName());
            isTemporaryDisplayNumberShownAndIsItActive();
        }

        // Gives CommunicationImpl this activity for its login progress dialog; onPause sets it
        // back to null.
        CommunicationImpl.getInstance().setMiActivityForLoginProgressDialog(this);


        // Listens for new-IM notifications and notification-registration results; onPause
        // unregisters.
        IntentFilter iff = new IntentFilter(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM);
        iff.addAction(BroadcastMessage.ON_REGISTERED_ON_GCM_SERVER);

        registerReceiver(mInstantMessageBroadcastReceiver, iff);

        Log.d(TAG, className + " - onResume");
        ModelManager.addListener(handler);
        SpecialPhoneNumbers.addListener(handler);
        // A new resume restarts the contacts-screen retry count at zero.
        numTriesToStartContactsActivity = 0;

        // Set back to true on each resume; doNegativeClick case 131 sets it to false just before
        // placing a direct call outside the PBX.
        CallStateReceiver.interruptOutgoingCall = true;

        dismissProgressDialog();

        // pending dial request
        if (DIAL_INTENT != null) {
            Bundle extras = DIAL_INTENT.getExtras();
            // Only dial requests (502 or 510) place a call, and a broadcast then tells other
            // screens that an outgoing call is starting.
            if ((extras.getInt("REQUEST_CODE") == 502) || (extras.getInt("REQUEST_CODE") == 510)) {

                PhoneNumber pN = extras.getParcelable("PHONE_NUMBER");
                String pndn = DIAL_INTENT.getStringExtra("PHONE_NUMBER_DISPLAY_NAME");
                Intent intentWillMakeCall = new Intent();
                intentWillMakeCall.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);

                CallManagerImpl.getInstance().initiateCall(pN, pndn, getApplicationContext(), handler, this);
                sendBroadcast(intentWillMakeCall);

            }
            // Cleared whether or not a call was placed, so each pending request is handled once.
            DIAL_INTENT = null;
        }

        // Marks Home in the drawer, since picking any other drawer item opens another screen and
        // this one stays home.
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


    /**
     * Runs after onResume. It fetches calls when needed, shows a pending no-internet dialog once
     * and refreshes the claims. When an access token is stored, it also sets up the swipe helper,
     * the busy indicator and the app theme.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG, className + " - onPostResume");
        // setting correct navigationbar item
        this.navigationView.setCheckedItem(R.id.nav_home);

        CallManager callManager = CallManagerImpl.getInstance();

        // Calls are fetched when the parent asks for manual setup or Android reports an ongoing
        // call.
        if (this.invokeSetupManually() || callManager.hasActiveCallAccordingToAndroid(getApplicationContext())) {
            setup();
        }

        this.checkIfNewUnreadNotification();

        // The flag set by initiateCallFromCallPrivilegedIntent becomes dialog 131 or 132 here,
        // after resume, and is reset so the dialog shows once.
        if (this.showDialogCannotInitCallNoInternet == 1) {

            this.showDialogWithId(131, true);

            this.showDialogCannotInitCallNoInternet = 0;
        } else if (this.showDialogCannotInitCallNoInternet == 2) {
            this.showDialogWithId(132, true);

            this.showDialogCannotInitCallNoInternet = 0;
        }

        // Claims and person id are refreshed once a current person is known; see
        // sendMainActivityUpdateUserInfoTokenRequest.
        if (ModelManager.getCurrentPerson() != null)
            this.sendMainActivityUpdateUserInfoTokenRequest();


        SharedPreferences activityPreferences2 = MiPreferences.getSharedPreferences(getApplicationContext());


        // Everything from here to the end of the method runs only when the stored access token is
        // not an empty string.
        if(! SecureToken.INSTANCE.getStoredToken().equals("")){
            if(!ModelManager.getHelperIndicators().isHasShownSwipeHelper()){

                // The in-memory flag is loaded from the saved preference, so a user who already
                // revealed the row buttons does not see the helper again.
                ModelManager.getHelperIndicators().setHasShownSwipeHelper(activityPreferences2.getBoolean(this.getString(R.string.pref_help_swipe_indicator), false));


                if (!ModelManager.getHelperIndicators().isHasShownSwipeHelper()) {
                    if (ModelManager.getPersonalExtendedGroups() != null) {
                        if (ModelManager.getPersonalExtendedGroups().size() > 0) {
                            this.swipeHelperSetListener(1000);
                        }
                    }
                }

            }


           // Shows or hides the busy indicator from the model's busy state.
           updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());


        // appThemeDownloaded is a saved preference. While it is false no theme has been stored, so
        // the theme is downloaded and each part is applied as it arrives. When it is true, the
        // stored theme is applied at once from preferences and downloaded again in the background.
        if(!activityPreferences2.getBoolean("appThemeDownloaded", false)) {
            Log.d(TAG, className + " - onPostResume - appThemeDownloaded - false");
            // The HelperIndicators flag limits this to once per HelperIndicators instance, which
            // onDestroy replaces.
            if(!ModelManager.getHelperIndicators().isHasDownloadedAppthemeOnStartup()) {

                mainActViewModel.downloadAppTheme(SecureToken.INSTANCE.getStoredToken(),getApplicationContext());

                // Each subscription applies the downloaded part when the value is true and the
                // built-in default when it is false. The three parts (colors and texts, toolbar
                // icon, background) are handled independently.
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

                // Kept so onDestroy can dispose the subscriptions; until disposed, the Consumers
                // keep references to this activity.
                compositeDisposable.addAll(appThemeResponse,appThemeIconResponse,appThemeBackgroundResponse);

                ModelManager.getHelperIndicators().setHasDownloadedAppthemeOnStartup(true);
            }
        } else {
            if(!ModelManager.getHelperIndicators().isHasDownloadedAppthemeOnStartup()){
                Log.d(TAG, className + " - onPostResume - appThemeDownloaded - true");
                // Applies the stored theme right away so the screen does not wait for the network.
                setAppThemeFromPref();

                ModelManager.getHelperIndicators().setHasDownloadedAppthemeOnStartup(true);

                // download once more to pick up changes
                mainActViewModel.downloadAppTheme(SecureToken.INSTANCE.getStoredToken(),getApplicationContext());

            }
        }

        }

    }


    /**
     * Shows or hides the busy text and icon with a 900 ms fade. beginDelayedTransition must be
     * called before the visibility changes, because the transition animates the changes made after
     * it.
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

        // The transition is scoped to the root view but targets only the two busy views, so other
        // changes in the same frame are not faded.
        TransitionManager.beginDelayedTransition(((ViewGroup) findViewById(android.R.id.content).getRootView()), transition);

        // Update ui
        busyText.setVisibility(isBusy ? View.VISIBLE : View.GONE);
        busyIcon.setVisibility(isBusy ? View.VISIBLE : View.GONE);

    }

    /**
     * Built-in theme: app resource colors for the action bar, status bar, drawer header, progress
     * bar and dial button. The toolbar title is hidden for two build flavors flagged in
     * BuildConfig and shows the app name otherwise.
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

        if(BuildConfig.TELLIT) {
            t.setVisibility(View.GONE);
        }else if(BuildConfig.DIALECT){
            t.setVisibility(View.GONE);
        }else {
            t.setVisibility(View.VISIBLE);
            t.setText(R.string.app_name);
        }
    }


    /**
     * Built-in toolbar logo, made visible again in case a themed icon had hidden it.
     */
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
     * Applies the theme held in ModelManager. The primary color goes to the drawer header, status
     * bar and action bar, the secondary color to the progress bar and dial button, and a null
     * color leaves those views as they are. Color.parseColor throws IllegalArgumentException for a
     * string it cannot read.
     */
    public void setAppTheme() {
        if(ModelManager.getAppTheme()!=null) {

            if(ModelManager.getAppTheme().getPrimaryAppthemeColor()!=null) {
               drawerHeader.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  Window window = getWindow();
                  window.setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
               }

               if (getSupportActionBar() != null)
                  getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor())));
            }

            if(ModelManager.getAppTheme().getSecondaryAppthemeColor()!=null) {
               mMaterialProgressBar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
               fabDial.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())));
            }

            // Set toolbar text depending on device locale and if toolbar text has been sent from server.
            TextView t = (TextView) mToolbar.findViewById(R.id.AppTitle);

            // Devices set to Swedish get the Swedish toolbar text, all others the English one. An
            // empty or missing text makes the title INVISIBLE, which keeps its space in the
            // toolbar.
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

    /**
     * A themed icon less than 2 px high is treated as "no icon" and hides the view; a null icon
     * leaves the view unchanged. Example: a 1×1 placeholder bitmap hides the logo, and a 48 px
     * high bitmap replaces it.
     */
    public void setAppThemeIcon() {
        ImageView appIcon;
        appIcon = mToolbar.findViewById(R.id.AppIcon);
        if(ModelManager.getAppThemeIcon() != null && ModelManager.getAppThemeIcon().getHeight() < 2) {
            appIcon.setVisibility(View.GONE);
        } else if (ModelManager.getAppThemeIcon()  != null) {
            appIcon.setImageBitmap(ModelManager.getAppThemeIcon());
            appIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same height rule as the icon: a bitmap under 2 px high falls back to the built-in
     * background, a real bitmap is shown, and null changes nothing. Glide's dontAnimate skips its
     * default crossfade.
     */
    private void setAppThemeBackground() {
        ImageView appbgImage = findViewById(R.id.image_main_background);
        if(ModelManager.getAppThemeBackground() != null && ModelManager.getAppThemeBackground().getHeight() < 2) {
            Glide.with(appbgImage.getContext())
                    .load(R.drawable.main_stage_background)
                    .dontAnimate()
                    .into(appbgImage);
        } else if (ModelManager.getAppThemeBackground()  != null) {
            Glide.with(appbgImage.getContext())
                    .load(ModelManager.getAppThemeBackground())
                    .dontAnimate()
                    .into(appbgImage);
        }
    }

    /**
     * Background change with a fade: a bitmap under 2 px high falls back to the built-in image at
     * once, and a real bitmap is faded in through ImageViewAnimatedChange.
     */
    private void setAppThemeBackgroundWithAnimation() {
        ImageView appbgImage = findViewById(R.id.image_main_background);
        if(ModelManager.getAppThemeBackground() != null && ModelManager.getAppThemeBackground().getHeight() < 2) {
            appbgImage.setImageResource(R.drawable.main_stage_background);
        } else if (ModelManager.getAppThemeBackground()  != null) {
            ImageViewAnimatedChange(appbgImage.getContext(), appbgImage, ModelManager.getAppThemeBackground());
        }

    }

    /**
     * Fades the view out, swaps the bitmap when the fade-out ends, then fades it in, so the swap
     * happens while the view is faded out.
     */
    private static void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Rebuilds the AppTheme from the saved preference strings and stores it in ModelManager. Empty
     * color strings become null, so setAppTheme skips them. Toolbar and help-desk texts are stored
     * as read, and setAppTheme treats an empty toolbar text as hidden.
     */
    public void setAppThemeObject() {
        AppTheme MiAppTheme = new AppTheme();

        SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());
        String primaryAppthemeColor = sharedPref.getString("primaryColor", "");
        String secondaryAppthemeColor = sharedPref.getString("secondaryColor", "");
        String contactGradientAppthemeColor = sharedPref.getString("contactGradientColor", "");
        String primaryVariantAppthemeColor = sharedPref.getString("primaryVariantColor", "") ;
        String secondaryVariantAppthemeColor = sharedPref.getString("secondaryVariantColor", "");

        MiAppTheme.setPrimaryAppthemeColor(primaryAppthemeColor.equals("") ? null : primaryAppthemeColor);
        MiAppTheme.setSecondaryAppthemeColor(secondaryAppthemeColor.equals("") ? null : secondaryAppthemeColor);
        MiAppTheme.setContactGradientAppthemeColor(contactGradientAppthemeColor.equals("") ? null : contactGradientAppthemeColor);
        MiAppTheme.setPrimaryVariantAppthemeColor(primaryVariantAppthemeColor.equals("") ? null : primaryVariantAppthemeColor);
        MiAppTheme.setSecondaryVariantAppthemeColor(secondaryVariantAppthemeColor.equals("") ? null : secondaryVariantAppthemeColor);

        String sv_toolbar_text = sharedPref.getString("sv_toolbar_text", "");
        String en_toolbar_text = sharedPref.getString("en_toolbar_text", "");
        MiAppTheme.setSvToolbarText(sv_toolbar_text);
        MiAppTheme.setEnToolbarText(en_toolbar_text);

        String sv_helpdeskurl_text = sharedPref.getString("sv_helpdeskurl_text", "");
        String en_helpdeskurl_text = sharedPref.getString("en_helpdeskurl_text", "");
        MiAppTheme.setSvHelpDeskUrlText(sv_helpdeskurl_text);
        MiAppTheme.setEnHelpDeskUrlText(en_helpdeskurl_text);

        ModelManager.setAppTheme(MiAppTheme);
    }

    /**
     * Loads the saved toolbar icon from the app-private "imageDir" directory into ModelManager. A
     * missing file is only logged and leaves the model's icon as it was. A file BitmapFactory
     * cannot decode stores null, which setAppThemeIcon ignores.
     */
    private void setAppThemeIconObject() {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, "apptoolbaricon.png");
            Bitmap bmp = decodeBitmapFile(f);
            ModelManager.setAppThemeIcon(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the icon loader, for appbackgroundimage.png and the model's background bitmap.
     */
    private void setAppThemeBackgroundObject() {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, "appbackgroundimage.png");
            Bitmap bmp = decodeBitmapFile(f);
            ModelManager.setAppThemeBackground(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file into a bitmap and closes the stream in every case. A missing file throws
     * FileNotFoundException to the caller, while an error on close is only logged. decodeStream
     * returns null for data it cannot decode.
     */
    private static Bitmap decodeBitmapFile(File f) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(f);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the application has started, fetch the current person and special numbers
     * from the server, or show the login dialog if no server is set
     */
    protected void appHasStarted() {
        // With a saved server, requests the current person, the extended groups and, if not loaded
        // yet, the special-number rules. Without one, it shows the login dialog. The
        // current-person reply is stored and then posted as 141 to miActivityHandler, not to this
        // class's handler.
        Context context = getApplicationContext();
        Log.i(TAG, className + " Application has started");
        SharedPreferences prefs = MiPreferences.getSharedPreferences(context);
        String server = prefs.getString(context.getString(R.string.pref_key_credentials_server), null);


        if (server != null && server.length() != 0) {
            Communication comm = CommunicationImpl.getInstance();

            // Ten or more queued requests are dropped before new ones are added, so a resumed app
            // does not work through a long stale queue.
            if (comm.numberOfRequests() >= 10) {
                Log.d(TAG, className + " a lot of comm. requests are queued when resuming app.");
                comm.removeQueuedCalls();
            }
            final String getCurrentPersonRequestString = SoapRequest.createGetCurrentPersonSOAP();
            comm.send(context, getCurrentPersonRequestString, "GetCurrentPerson_2",
                    new OnCommunicationEvent() {

                        @Override
                        public void onStart() {
                            // The indeterminate progress shows only when no current person is
                            // known yet, so refreshes of a known person stay quiet.
                            if (ModelManager.getCurrentPerson() == null) {
                                setProgressBarIndeterminateVisibility(true);
                            }
                        }

                        @Override
                        public void onSuccessfulResponse(String response) throws Exception {
                            Message msg = miActivityHandler.obtainMessage();
                            msg.what = 141;
                            msg.arg1 = 0;
                            // The person is stored before the message is sent, so the handler
                            // finds the new data.
                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                            // Hide the progress bar
                            setProgressBarIndeterminateVisibility(false);
                            miActivityHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // Error code 6 shows the wrong user, password or server toast and
                            // closes the progress dialog. Other codes show the general error toast
                            // and hide the indeterminate progress.
                            if (errorCode == 6) {
                                DistinctToast.show(R.string.wronguserpasswordserver, Toast.LENGTH_LONG, getApplicationContext());
                                dismissProgressDialog();
                            } else {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                setProgressBarIndeterminateVisibility(false);
                            }
                        }

                    });

            sendGetExtendedGroupRequest();

            String thisThreadName = this.className;
            // Special-number rules are fetched only while none are loaded. A parse result is
            // stored with SpecialPhoneNumbers.setExpression; a null result is thrown to the
            // communication layer as an exception.
            if (!SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer()) {
                Log.d(TAG, thisThreadName + " Need to load special numbers");
                final String getSpecialNumbersRequestString = SoapRequest.createGetSpecialNumbersSOAP();
                comm.send(context, getSpecialNumbersRequestString, "GetSpecialNumbers",
                        new OnCommunicationEvent() {
                            public void onSuccessfulResponse(String response) throws Exception {
                                String numbers = SoapResponse.parseGetSpecialNumbersResponse(response);

                                Log.d(TAG, className + " Got special number:" + numbers + " from response:" + response);


                                if (numbers == null) {
                                    throw new Exception("Failed to parse special numbers:" + response);
                                } else {
                                    SpecialPhoneNumbers.setExpression(numbers);
                                }
                            }

                            public void onStart() {

                            }

                            public void onFailure(int errorCode) {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                Log.w(TAG, className + " failed to get special numbers");
                            }

                        });

            }

        } else {
            // An empty or missing server preference shows the login dialog instead of sending
            // anything.
            Log.d(TAG, className + " Server was empty so show login dialog");
            showDialogLogIn();
            return;
        }
    }

    /**
     * Send a request for the calls to the server, if this device has a call
     */
    private void handleCalls() {
        Log.d(TAG, className + " - handleCalls");
        Communication comm = CommunicationImpl.getInstance();

        if (isLoggingOut || comm.isLoggedOut()) {
            Log.d(TAG, className + " is logging out or already logged out, so no setup. Logging out:" + isLoggingOut);
        } else {

            // Calls are fetched only when no call screen was opened, a session cookie exists, no
            // make-call response is awaited, and either ModelManager has a call or Android reports
            // one. The reply is stored with ModelManager.setCalls and posted as 123.
            if (!showCallActivityIfAnyOngoingCall()) {

                CommunicationAsync commAsync = CommunicationAsyncImpl.getInstance();
                boolean has_cookie = commAsync.hasCookie(getApplicationContext());
                if (has_cookie) {

                    CallManager callManager = CallManagerImpl.getInstance();

                    if (callManager.isWaitingForMakeCallResponse()) {
                        Log.d(TAG, className + " will NOT get calls from server because is waiting for make call response");
                    } else {
                        // We only get calls from network if a call exists on the phone
                        // or the model manager has a call

                        boolean hasActiveCallAccordingToAndroid = callManager.hasActiveCallAccordingToAndroid(getApplicationContext());
                        boolean thisDeviceHasACall = ModelManager.getCall() != null;

                        if (thisDeviceHasACall || hasActiveCallAccordingToAndroid) {

                            final String getCallsRequestString = SoapRequest.createGetCallsSOAP();
                            showProgressDialog(false);
                            comm.send(getApplicationContext(), getCallsRequestString, "GetCalls",
                                    new OnCommunicationEvent() {

                                        public void onSuccessfulResponse(String response) throws Exception {
                                            dismissProgressDialog();
                                            Message msg = handler.obtainMessage();
                                            msg.what = 123;
                                            msg.arg1 = 0;

                                            ModelManager.setCalls(SoapResponse.parseGetCallsResponse(response));
                                            handler.sendMessage(msg);
                                        }


                                        public void onStart() {
                                            showProgressDialog(false);
                                        }

                                        public void onFailure(int errorCode) {
                                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                            dismissProgressDialog();
                                        }
                                    });

                        } else {
                            Log.d(TAG, className + " will NOT get calls from server because no call on this device and the list of calls is empty.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Parent hook; here it only fetches calls through handleCalls.
     */
    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
        handleCalls();
    }

    /**
     * Check if we have any ongoing calls in model manager and if we do, show call activity
     */
    private boolean showCallActivityIfAnyOngoingCall() {
        Log.d(TAG, className + " Checking if any calls");
        boolean showedCallActivity = false;
        CallManagerImpl callmanager = CallManagerImpl.getInstance();

        // Returns true when Android reports a call, ModelManager's call is in state 0, 1, 2, 4 or
        // 6, and the activity is not paused. That holds even if the screen did not start because
        // there was no internet or the permission still had to be asked for. Example: state 3 only
        // logs and returns false, and state 2 while paused also returns false.
        if(callmanager.hasActiveCallAccordingToAndroid(getApplicationContext())) {
            Log.d(TAG, className + " ongoing call according to android");

            Call call = ModelManager.getCall();
            if (call != null) {
                int state = call.getCallState();

                if (state == 1
                        || state == 4
                        || state == 2
                        || state == 0
                        || state == 6) {

                    if (!isPaused) {
                        if (InternetConnectivity.hasInternetAccess(getApplicationContext())) {
                            Log.d(TAG, className + " starting DIAL_INTENT for Call activity");
                            dismissAnyDialog();
                            // From Android 6, READ_PHONE_STATE is checked at run time. Without it
                            // the permission is requested, and onRequestPermissionsResult opens
                            // the screen once it is granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(new Intent(getApplicationContext(), CallActivity.class));
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
                                }
                            } else {
                                startActivity(new Intent(getApplicationContext(), CallActivity.class));
                            }
                        } else {
                            Log.w(TAG, className + " will NOT show call activity because no internet access");
                            DistinctToast.show(R.string.dont_show_call_activity_no_internet, Toast.LENGTH_LONG, getApplicationContext());
                        }

                        showedCallActivity = true;
                    } else {
                        Log.d(TAG, className + " NOT starting DIAL_INTENT for Call activity because " + className + " is paused.");
                    }
                } else {
                    Log.d(TAG, className + " Not showing call activity because call was in state:" + state);
                }
            } else {
                Log.d(TAG, className + " found no call in modelmanager");
            }

        }
        return showedCallActivity;
    }

    @Override
    public void
    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // An empty result array means the request was interrupted; nothing opens then.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), CallActivity.class));
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called by the display-number chooser with the number the user picked.
     */
    @Override
    public void onDisplayNumberChosen(String displayNumber) {
        changeDisplayNumber(displayNumber);
    }

    /**
     * Undoes onResume. The handler stops receiving model and special-number messages, the receiver
     * is unregistered, a waiting IM retry is dropped and the display-number indicator stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, className + " - onPause");
        ModelManager.removeListener(handler);
        SpecialPhoneNumbers.removeListener(handler);
        CommunicationImpl.getInstance().setMiActivityForLoginProgressDialog(null);

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that case is ignored.
        try {
            unregisterReceiver(mInstantMessageBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
        // A pending IM that still needs contacts is forgotten once the screen leaves the
        // foreground.
        gotNewImIntentButNoContact = false;

        // Only the indicator, its animation and its timer stop; no request is sent.
        temporaryDisplayNumberDeactivate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, className + " - onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, className + " - onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fresh HelperIndicators makes the next instance run the once-only hints and the startup
        // theme download again.
        ModelManager.setHelperIndicators(new HelperIndicators());

        // Dispose all subscriptions of this activity
        compositeDisposable.clear();

        Log.i(TAG, className + " onDestroy");
    }

    /**
     * Check if current user is signed in, if it is
     * take phone no. from this intent and initiate call
     */
    private void initiateCallFromCallPrivilegedIntent(Intent intent) {
        // With a logged-in user (a current person and a cookie), places a call to the number in
        // the intent's URI; otherwise it parks the intent for handler cases 198 and 270. Without
        // internet nothing is dialled, and onPostResume later shows dialog 131 (request from
        // another app, number kept for a direct call) or dialog 132.
        if (intent == null) {
            return;
        }

        Log.d(TAG, className + " initiateCallFromCallPrivilegedIntent DIAL_INTENT:"+intent);

        // Cleared first so a number from an earlier request cannot be dialled through dialog 131.
        phoneumberToCallWithoutPBX = null;
        String action = intent.getAction();

        if(action !=null && (
                action.equals("android.intent.action.CALL_PRIVILEGED")
                        || action.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI"))) {
            CommunicationAsync commAsync = CommunicationAsyncImpl.getInstance();

            if (ModelManager.getCurrentPerson() != null
                    && commAsync.hasCookie(getApplicationContext())) {

                Uri uri = intent.getData();
                // The scheme-specific part is the number itself; for example "tel:123" gives
                // "123".
                String uriScheme = uri.getSchemeSpecificPart();
                PhoneNumber phone_number_first = new PhoneNumber(uriScheme.trim(), 0);

                // Used only in the log line below; the call is placed with phone_number_first.
                String phoneNumberParsed = phone_number_first
                        .getPhoneNumberWithoutLeadingZero(getApplicationContext());

                if (InternetConnectivity.hasInternetAccess(getApplicationContext())) {
                    Log.d(TAG, className + " uri:" + uri
                            + " phone_number_first:" + phone_number_first
                            + " phoneNumberParsed:" + phoneNumberParsed);
                    Intent intent2 = new Intent();
                    intent2.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);
                    CallManagerImpl.getInstance().initiateCall(phone_number_first, null
                            , this, handler, this);
                    Log.d(TAG, className + " initiateCallFromCallPrivilegedIntent" +
                            " - made call to:" + phone_number_first);
                    sendBroadcast(intent2);
                } else if (action.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI")) {
                    Log.d(TAG, className + " no internet access when setting up call from other app");
                    showDialogCannotInitCallNoInternet = 1;
                    phoneumberToCallWithoutPBX = uriScheme;
                } else {
                    Log.d(TAG, className + " no internet access when setting up call");
                    showDialogCannotInitCallNoInternet = 2;
                    phoneumberToCallWithoutPBX = null;
                }
            } else {
                Log.w(TAG, className + " Can't initiate call from DIAL_INTENT because current person:" + ModelManager.getCurrentPerson()
                        + " and cookie store:" + commAsync.hasCookie(getApplicationContext()));
                // Parked with its arrival time; the handler places it if login finishes within 7
                // seconds.
                mUnhandledPrivilegedCallFromIntent = true;
                mUnhandledPrivilegedCallFromIntentDate = DateTime.now();
                mUnhandledPrivilegedCallIntent = intent;
            }

        } else {
            Log.e(TAG, className + " initiateCallFromCallPrivilegedIntent - Tried to initiate call but DIAL_INTENT was incorrect:"+intent);
        }
    }

    /**
     * Handles intents delivered to the already running activity.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, className + " onNewIntent " + intent);
        Log.i(TAG, className + " onNewIntent " + intent.getExtras() + " comp: " + intent.getComponent() + " package:" + intent.getPackage());

        // setIntent makes getIntent return this intent, which handler case 179 reads again when
        // contacts arrive.
        setIntent(intent);
        String action = intent.getAction();
        Log.d(TAG, className+" action:"+action);
        if(action != null) {
            // Call requests are passed straight to initiateCallFromCallPrivilegedIntent, which
            // parks them itself when login data is missing. A callback notification starts its
            // call after 500 ms.
            if(action.equals("android.intent.action.CALL_PRIVILEGED") || action.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI")) {
                Log.d(TAG, className+" will make an outgoing call");
                ModelManager.setTimeLastOutgoingCallClick(DateTime.now());
                initiateCallFromCallPrivilegedIntent(intent);
            } else if (action.equals(BroadcastMessage.CALL_FROM_NOTIFICATION_CALLBACK)) {
                Log.d(TAG, className+" CallbackNotification - action - CALL_FROM_NOTIFICATION_CALLBACK ");
                final Bundle extras = intent.getExtras();
                if(extras != null) {
                    Log.d(TAG, className+" CallbackNotification - extras wasnt null");
                    // Start the callback call after a short delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, className + " CallbackNotification - inside run");
                            initCallbackCall(extras);
                        }
                    }, 500);
                } else {
                    Log.e(TAG, className+" CallbackNotification - extras was null");
                }
            }
        } else {
            // Without an action the routing matches onCreate: 512 opens a chat, 903 starts a
            // callback after 500 ms, and anything else goes to doStartupAction.
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                int requestCode = extras.getInt("REQUEST_CODE");
                if (requestCode == 512) {
                    Log.i(TAG, className + " got DIAL_INTENT request code:" + requestCode);
                    handleNewImIntent(extras);
                } else if (requestCode == 903) {

                    // Start the callback call after a short delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initCallbackCall(extras);
                        }
                    }, 500);
                }
                else {
                    Log.i(TAG, className + " got DIAL_INTENT request code:" + requestCode);
                    doStartupAction(intent);
                }
            } else {
                Log.w(TAG, className + " got new DIAL_INTENT, but extra was null.");
            }
        }
    }

    /**
     * Opens a chat for the contact named by an IM intent. Intents within 5 seconds of the last
     * opened chat are ignored: a chat opened at 10:00:00 blocks one at 10:00:03, because 10:00:05
     * is after it, but not one at 10:00:06.
     */
    private void handleNewImIntent(Bundle extrasBundle) {

        // avoid opening a second chat window for notifications arriving shortly after each other
        if (lastIMNotificationDate != null && lastIMNotificationDate.plusSeconds(5).isAfter(DateTime.now())) {
            Log.d(TAG, className + " Opened a chat window just a few seconds ago. Don't open another one");
            return;
        } else {
            lastIMNotificationDate = DateTime.now();
        }

        // The contact comes as a parcel or, failing that, as PBX_CONTACT_ID looked up among
        // colleagues; a missing id reads as -1 and skips the lookup.
        ContactDataModel contactFromNotification = extrasBundle.getParcelable("NEW_PBX_CONTACT");
        if (contactFromNotification == null) {
            int contactId = extrasBundle.getInt("PBX_CONTACT_ID", -1);
            Log.d(TAG, className + " no contact, will use contact id to find contact:" + contactId);
            if (contactId >= 0) {
                contactFromNotification = ModelManager.findColleagueWithId(contactId);
            }
        }
        if (contactFromNotification != null) {
            Log.i(TAG, className + " contactPresence:" + contactFromNotification);

            // use the contact that is the same as in the Notification
            Intent chatIntent = new Intent(getApplicationContext(), IMActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("NEW_PBX_CONTACT", contactFromNotification);
            chatIntent.putExtras(bundle);

            // Opened for request 509; its return redraws the unread badges.
            startActivityForResult(chatIntent, 509);
            gotNewImIntentButNoContact = false;
        } else {
            // No chat window opened, so the 5-second guard above must not hold back the retry.
            lastIMNotificationDate = null;
            // If no colleagues are loaded yet, the intent is kept for handler case 179. If
            // colleagues exist, the contact is simply unknown and nothing is retried.
            if (ModelManager.getContactDataModelColleagues().size() == 0) {
                gotNewImIntentButNoContact = true;
            } else {
                gotNewImIntentButNoContact = false;
            }
            Log.e(TAG, className + " Got new IM DIAL_INTENT no contact");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, className + " onPrepareOptionsMenu");
        return true;
    }

    /**
     * Returning true with an empty menu keeps the options menu enabled without adding items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, className + " onCreateOptionsMenu");
        return true;
    }

    /**
     * Closes the drawer and starts the picked screen 350 ms later. Contacts and call history both
     * open ContactsActivity with request 502 and a different INDEX_TAB. Forwards use 821, week
     * schedule 750, settings 505, and support 514 (settings with a REQUEST_CODE extra). Home
     * starts nothing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == R.id.nav_home) {
                    // already on the home screen, nothing to start
                } else if (id == R.id.nav_contact_book) {
                    Intent contactIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                    // the tab to open is passed as extra
                    contactIntent.putExtra("REQUEST_CODE", 502);
                    contactIntent.putExtra(INDEX_TAB, INDEX_TAB_INTERNAL);
                    startActivityForResult(contactIntent, 502);

                } else if (id == R.id.nav_call_history) {
                    Intent callLogsIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                    // the tab to open is passed as extra
                    callLogsIntent.putExtra("REQUEST_CODE", 502);
                    callLogsIntent.putExtra(INDEX_TAB, INDEX_TAB_CALL_HISTORY);
                    startActivityForResult(callLogsIntent, 502);

                } else if (id == R.id.nav_forwards) {
                    Intent forwardIntent = new Intent(getApplicationContext(), ForwardsActivity.class);
                    startActivityForResult(forwardIntent, 821);

                } else if (id == R.id.nav_week_schedule) {
                    Intent wsIntent = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                    startActivityForResult(wsIntent, 750);

                } else if (id == R.id.nav_settings) {
                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivityForResult(settingsIntent, 505);

                } else if (id == R.id.nav_support) {
                    Intent supportSettingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    supportSettingsIntent.putExtra("REQUEST_CODE", 514);
                    startActivityForResult(supportSettingsIntent, 514);
                }
            }
        }, 350);

        // true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.e(TAG, className + " unknown option selected:" + item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts on returning screens only while a session cookie exists. A cancelled screen triggers a
     * consistency check of the forward state; other results are handled by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + ". result code:" + resultCode + ". DIAL_INTENT:" + data);
        if (!CommunicationAsyncImpl.getInstance().hasCookie(getApplicationContext())) {
            Log.d(TAG, className + " user isn't logged in so don't handle any activity result");
            return;
        }
        // Compares the user's presence code in the internal contact list with the current person's
        // active forward. If they disagree (no presence but a forward, or a presence but no
        // forward), the current person is fetched again. If they agree, or the user is not in the
        // list, the forward view is only redrawn.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, className + " no activity result. It was canceled");
            // check that the current person and its contact internal agree about an active forward
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            if (currentPerson != null) {
                // Despite its name, false here means the two sources disagree and a server fetch
                // is needed.
                boolean requiresActiveForwardRefresh = true;
                int id = currentPerson.getId();
                ContactInternal myInternal = null;
                List<ContactInternal> intList = ModelManager.getContactInternals();
                // Finds the user's own entry among the internal contacts by id, stopping at the
                // first match.
                for (int i = 0; i < intList.size(); i++) {
                    if (intList.get(i).getId() == id) {
                        myInternal = intList.get(i);
                        break;
                    }
                }
                if (myInternal != null) {
                    if (myInternal.getPresenceCode().num == PresenceCode.NO_PRESENCE.num) {
                        if (currentPerson.getActiveForwardInfo() != null) {
                            requiresActiveForwardRefresh = false;
                            Log.d(TAG, className + " current person says ongoing forward but contact internal says no ongoing forward:" + myInternal.getPresenceCode());
                        }
                    } else {
                        if (currentPerson.getActiveForwardInfo() == null) {
                            requiresActiveForwardRefresh = false;
                            Log.d(TAG, className + " current person says no forward but contact internal says ongoing forward:" + myInternal.getPresenceCode());
                        }
                    }
                }
                if (requiresActiveForwardRefresh) {
                    Log.d(TAG, className + " will refresh active fwd view");
                    refreshActiveForwardView();
                } else {
                    Log.d(TAG, className + " Need to get current person because internal contact and current person didn't match");
                    final Context context = getApplicationContext();
                    String soap = SoapRequest.createGetCurrentPersonSOAP();
                    CommunicationImpl.getInstance().send(context, soap, "GetCurrentPerson_2", new OnCommunicationEvent() {

                        @Override
                        public void onStart() {
                            showProgressDialog(true);
                        }

                        @Override
                        public void onSuccessfulResponse(String response) throws Exception {
                            Message msg = handler.obtainMessage();
                            msg.what = 141;
                            msg.arg1 = 0;
                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                            handler.sendMessage(msg);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            dismissProgressDialog();
                        }
                    });
                }
            }
            // TODO: Find a cleaner way to handle special case
            if (requestCode == 513 && quickGuideAutoStarted) {
                // An automatically started quick guide comes back cancelled with request 513, and
                // the post-login steps continue after it.
                doPostLoginActions();
            }
        } else {
            // Request 0 is ignored.
            if (requestCode == 0) {
                Log.d(TAG, className + " on DIAL_INTENT do nothing");
            } else if (requestCode == 502 && resultCode == Activity.RESULT_OK) {
                if (data != null) { //first ensure the intent was valid.
                    // A dial request comes back with REQUEST_CODE 502 or 510 in its extras; the
                    // call is placed and WILL_MAKE_OUTGOING_CALL is broadcast.
                    Bundle extrasBundle = data.getExtras();
                    // dial number here
                    if (extrasBundle.getInt("REQUEST_CODE") == 502 || extrasBundle.getInt("REQUEST_CODE") == 510) {
                        PhoneNumber phoneNumberToDial = extrasBundle.getParcelable("PHONE_NUMBER");
                        String nameToDisplay = data.getStringExtra("PHONE_NUMBER_DISPLAY_NAME");
                        // dial phone number
                        Intent broadcast = new Intent();
                        broadcast.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);
                        CallManagerImpl.getInstance().initiateCall(phoneNumberToDial, nameToDisplay, getApplicationContext(), handler, this);
                        // let other activities know that an outgoing call is being made
                        sendBroadcast(broadcast);
                    }
                }
            } else if (requestCode == 509) {
                // A chat closed with OK may have read messages, so the badges are redrawn.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "IM chat ended, now updating bar image");
                    checkIfNewUnreadNotification();
                }
            } else if (requestCode == 511) {
                Log.d(TAG, className + " on DIAL_INTENT ONGOING_PBX_CALL");
                showCallActivityIfAnyOngoingCall();
            } else if (requestCode == 750) {
                // update UI
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, " Profile - Returning from Displaynumber, activity result");
                    // The current person is fetched again so the toolbar display number matches
                    // what was set on that screen.
                    updateTempDisplaynumberAfterDisplaynumberChange();
                }
            } else if (requestCode == 502 || requestCode == 801) {
                // Reached for request 801, and for 502 with a result other than OK or CANCELED;
                // both fetch the current person again.
                Log.d(TAG, className + " will get current person because returned from control panel");
                final Context context = getApplicationContext();
                String soap = SoapRequest.createGetCurrentPersonSOAP();
                CommunicationImpl.getInstance().send(context, soap, "GetCurrentPerson_2", new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Message msg = handler.obtainMessage();
                        msg.what = 141;
                        msg.arg1 = 0;
                        ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                    }
                });
            } else if (requestCode == 802) {
                // Back from the profile (802): redraw the no-calls warning card.
                setUI();
            } else {
                Log.d(TAG, className + " on DIAL_INTENT, unhandled request code:" + requestCode);
            }
        }
    }

    /**
     * Positive answer of a yes/no dialog, picked by its dialog code.
     */
    @Override
    public void doPositiveClick(int requestCode) {
        switch (requestCode) {
            case 7:
                //  start upgrade
                doUpdateApp();
                break;
            // The control panel starts with request 801, which onActivityResult handles by
            // fetching the current person again, while its REQUEST_CODE extra is 802.
            case 71:
                // open the control panel
                Intent controlPanelIntent = new Intent(getApplicationContext(), ControlPanelActivity.class);
                controlPanelIntent.putExtra("REQUEST_CODE", 802);
                startActivityForResult(controlPanelIntent, 801);
                break;
            // The upgrade starts 1 second after the answer, and only when isVersionUpgradePossible
            // allows it.
            case 102:
                //  start upgrade
                if (isVersionUpgradePossible()) {
                    Log.d(TAG, className + " will upgrade app");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        // The handler already runs on the main thread, so runOnUiThread runs the
                        // body at once.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                doUpdateApp();
                            }
                        });
                    }
                }, 1000);
                }
                break;
            // The user chose not to dial the parked number, so it is forgotten.
            case 131:
                phoneumberToCallWithoutPBX = null;
                break;
            // Retry after the not-logged-in dialog: init runs again, and automatic login starts if
            // no current person is known.
            case 5:
                // not logged in
                Log.d(TAG, className + " DIALOG_NOT_LOGGED_IN");
                init(null);
                if (ModelManager.getCurrentPerson() == null) {
                    autoLogin();
                }
                break;
            case 14:
                Log.d(TAG, "clicked ok in alert view DIALOG_RESET_PASSWORD_IS_DONE");
                dismissAnyDialog();
                showDialogLogIn();
                break;
            // Log out of every group, asking separately for each group where the user is the last
            // one logged in.
            case 10:
                logOutAllGroups();
                break;
            // Toggles groupIdBeingChanged 100 ms after the answer, on a clone, and updates
            // ModelManager only after the server accepts. It then asks about the next queued
            // last-member group.
            case 11:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExtendedGroup gr = ModelManager.getExtendedGroup(groupIdBeingChanged);
                                if (gr != null) {
                                    ExtendedGroup groupCloned = gr.clone();
                                    boolean amILoggedInToGroup = groupCloned.getLoggedIn();
                                    int personId = 0;
                                    if (ModelManager.getUserInfoExtended() != null) {
                                        personId = ModelManager.getUserInfoExtended().getNetPBXPersonId();
                                    }
                                    // Example: logged in with 1 logged in gives a clone that is
                                    // logged out with 0; not logged in with 0 gives logged in with
                                    // 1.
                                    if (amILoggedInToGroup) {
                                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() - 1);
                                    } else {
                                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() + 1);
                                    }
                                    groupCloned.setLoggedIn(!amILoggedInToGroup);
                                    showProgressDialog(false);
                                    JsonCommunication.getInstance().sendPutLoginLogoutGroup(groupCloned.getId(), personId, !amILoggedInToGroup, new OnJsonEvent() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + response);
                                        }

                                        @Override
                                        public void onResponseArray(JSONArray response) {
                                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + response);
                                            ModelManager.updateExtendedGroup(groupCloned);
                                            dismissProgressDialog();
                                            askIfLogOutFromGroupAndLastLoggedIn();
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                                            dismissProgressDialog();
                                            // user needs to logout and login
                                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                                Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, 100);
                break;
            // Same toggle as 11, but without the delay.
            case 15: {
                // Same toggle without the delay. The progress dialog is shown only when no further
                // last-member group is queued, and the next question follows only when one is.
                ExtendedGroup gr = ModelManager.getExtendedGroup(groupIdBeingChanged);
                if (gr != null) {
                    ExtendedGroup groupCloned = gr.clone();
                    boolean amILoggedInToGroup = groupCloned.getLoggedIn();
                    int personId = 0;
                    if (ModelManager.getUserInfoExtended() != null) {
                        personId = ModelManager.getUserInfoExtended().getNetPBXPersonId();
                    }
                    if (amILoggedInToGroup) {
                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() - 1);
                    } else {
                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() + 1);
                    }
                    groupCloned.setLoggedIn(!amILoggedInToGroup);
                    Log.d(TAG, className + " will logout to/from group:" + groupCloned);
                    if (groupIdsLastMember.size() == 0) {
                        Log.d(TAG, className + " will show progress dialog because no more group where user is the last member");
                        showProgressDialog(false);
                    }
                    JsonCommunication.getInstance().sendPutLoginLogoutGroup(groupCloned.getId(), personId, !amILoggedInToGroup, new OnJsonEvent() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + response);
                        }

                        @Override
                        public void onResponseArray(JSONArray response) {
                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + response);
                            ModelManager.updateExtendedGroup(groupCloned);
                            dismissProgressDialog();
                            if (groupIdsLastMember.size() > 0) {
                                askIfLogOutFromGroupAndLastLoggedIn();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                            dismissProgressDialog();
                            // user needs to logout and login
                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void doNegativeClick(int requestCode) {
        switch (requestCode) {
            // The user declined to log in, so the screen closes.
            case 5:
                finish();    // not logged in, close the activity
                break;
            // The user stays in this group; move on to the next queued group.
            case 11:
                Log.d(TAG, className + " user tapped negative button, will not logout from group because are last one");
                if (groupIdsLastMember.size() > 0) {
                    askIfLogOutFromGroupAndLastLoggedIn();
                } else {
                    Log.w(TAG, "Failed to delete dialog 'last member in group when setting quick forward' in list");
                }
                break;
            // Dial the parked number directly, outside the PBX, if one was kept.
            case 131:
                Log.d(TAG, className + " setup call without PBX. Phonenumber:" + phoneumberToCallWithoutPBX);
                if (phoneumberToCallWithoutPBX != null && phoneumberToCallWithoutPBX.length() > 0) {
                    // Stops CallStateReceiver from interrupting this outgoing call; onResume sets
                    // the flag back.
                    CallStateReceiver.interruptOutgoingCall = false;
                    CallManagerImpl.getInstance().setupDirectCall(this, getApplicationContext(), phoneumberToCallWithoutPBX);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the app download when there is internet access. DownloadApp reports back to the
     * handler, where case 157 opens the installer or shows the error.
     */
    private void doUpdateApp() {
        Log.d(TAG, "Will download update");
        if (canInstall()) {
            Log.d(TAG, "Can download update");
            showProgressDialogUpgradingVersion();
            DownloadApp.getInstance().getLatestVersion(handler, getApplicationContext());
        } else {
            Log.d(TAG, className + " cannot download update");
            DistinctToast.show(R.string.youmusthave3gorwifi, Toast.LENGTH_LONG, getApplicationContext());
        }
    }

    /**
     * Cancelling the reset-password dialog returns to the login dialog.
     */
    @Override
    public void didClickCancelInDialog() {
        Log.d(TAG, className + " cancel reset password dialog");
        dismissAnyDialog();
        showDialogLogIn();
    }

    // Fetches the current person again after the display number has been changed
    private void updateTempDisplaynumberAfterDisplaynumberChange() {
        // Fetches the current person again. The result is stored and then posted as 141 to
        // miActivityHandler; a failure only hides the indeterminate progress.
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(
                context,
                SoapRequest.createGetCurrentPersonSOAP(),
                "GetCurrentPerson_2",
                new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                        if (ModelManager.getCurrentPerson() == null) {
                            // no current person yet, so show the indeterminate progress
                            setProgressBarIndeterminateVisibility(true);
                        }
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Message msg = miActivityHandler.obtainMessage();
                        msg.what = 141;
                        msg.arg1 = 0;
                        ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                        setProgressBarIndeterminateVisibility(false);
                        miActivityHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        setProgressBarIndeterminateVisibility(false);
                    }
                });
    }

    /**
     * Shows the login dialog, then sends the password reset for the user name; the server
     * parameter is only logged. A reply that parses as true shows the done dialog (code 14, whose
     * positive answer returns to login), and failures show the error toast.
     */
    @Override
    public void didClickResetPasswordInDialog(String userName, String server) {
        Log.d(TAG, "Will reset password, email:" + userName + " server:" + server);
        this.showDialogLogIn();

        Context applicationContext = getApplicationContext();

        CommunicationImpl.getInstance().send(applicationContext,
                SoapRequest.createResetPasswordSOAP(userName),
                "ResP",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        MainActivity.this.showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String message) throws Exception {
                        if (SoapResponse.parseResetPasswordResponse(message))
                            MainActivity.this.showDialogResetPasswordIsDone();
                        MainActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int error_code) {
                        ErrorCodes.ShowToastError(MainActivity.this.getApplicationContext(), error_code);
                        MainActivity.this.dismissProgressDialog();
                    }
                });
    }

    /**
     * Stops the app download started by doUpdateApp.
     */
    public void doCancelUpgradeVersion() {
        Log.e(TAG, className + " will interrupt download");
        DownloadApp.getInstance().interruptDownload(getApplicationContext());
    }

    /**
     * Asks the server for the presentation numbers allowed for this phone's address, or for an
     * empty string when the current person has no phone. The options are posted as message 228,
     * which opens the chooser and closes the progress dialog. Without a current person nothing
     * happens.
     */
    private void showDisplayNumberAlternatives() {
        if (ModelManager.getCurrentPerson() == null)
            return;

        showProgressDialog(false);

        Context applicationContext = getApplicationContext();

        CommunicationImpl.getInstance().send(applicationContext,
                SoapRequest.createCustomPresentationNumberOptions(
                        ModelManager.getCurrentPerson().getThisPhone() != null ?
                                ModelManager.getCurrentPerson().getThisPhone().getAddress() : ""),
                "GetCustomPresentationNumberOptions",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessfulResponse(String message) throws Exception {
                        Message msg = handler.obtainMessage();
                        msg.what = 228;
                        msg.arg1 = 0;
                        msg.obj = SoapResponse.parseGetPresentationNumberOptionsResponse(message);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int error_code) {
                        ErrorCodes.ShowToastError(MainActivity.this.getApplicationContext(), error_code);
                        MainActivity.this.dismissProgressDialog();

                    }
                }
        );
    }

    /**
     * Saves the chosen presentation before the request, so temporaryDisplayNumberActivate can show
     * it. On success the activation time is stamped in TemporaryDisplayNumberInfo and the
     * indicator starts. 30 is sent as the time-to-live with the request.
     */
    private void changeDisplayNumber(String presenatation) {

        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        prefs.edit().putString(getString(R.string.pref_key_temporary_display_number), presenatation).apply();

        int timeToLive = 30;

        Log.d(TAG, "Changing display number, presentation: " + presenatation + " timetolive: " + timeToLive);

        Context applicationContext = getApplicationContext();
        CommunicationImpl.getInstance().send(applicationContext,
                SoapRequest.setPresentation(presenatation, timeToLive),
                "SetPresentation",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "Changing display number, START!");
                        MainActivity.this.showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String message) throws Exception {
                        Log.d(TAG, "Changing display number, SUCCESS!");

                        //Activate the timer function
                        TemporaryDisplayNumberInfo _temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
                        _temporaryDisplayNumberInfo.setTemporaryDisplayNumberActivatedTime();
                        ModelManager.set_temporaryDisplayNumberInfo(_temporaryDisplayNumberInfo);
                        temporaryDisplayNumberActivate();

                        MainActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int error_code) {
                        Log.d(TAG, "Changing display number, Failure!");
                        ErrorCodes.ShowToastError(MainActivity.this.getApplicationContext(), error_code);
                        MainActivity.this.dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * Shows the temporary number, or the hidden label when none is saved. It tints the icon,
     * schedules the timed reset and starts an endless 2-second pulse of the icon's alpha: 1 to 0.5
     * in one second, back to 1 in the next.
     */
    private void temporaryDisplayNumberActivate() {
        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        String presentation = prefs.getString(getString(R.string.pref_key_temporary_display_number), "");

        if (!presentation.equals("")) {
            displayNumberCurrentlyActiveText.setText(presentation);
        } else {
            displayNumberCurrentlyActiveText.setText(R.string.cp_hidden);
        }

        displayNumberStateIcon.setColorFilter(-16711936);
        // This value is used directly as the postDelayed delay, in milliseconds.
        long timerToDisableDisplayNumber = ModelManager.get_temporaryDisplayNumberInfo().getTemporaryDisplayNumberActivatedTime();

        Handler handler = DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler(); //Kill any previous time thread
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                temporaryDisplayNumberTimerDeactivate();
            }
        }, timerToDisableDisplayNumber);

        //Fade the eye icon in and out during the time
        if (displayEyeIconFade != null) {
            // Listeners are cleared before end(), because ending the old set would otherwise fire
            // its restart listener.
            displayEyeIconFade.getListeners().clear();
            displayEyeIconFade.end();
            displayEyeIconFade.cancel();
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(displayNumberStateIcon, "alpha", 1f, 0.5f);
        fadeOut.setDuration(1000);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(displayNumberStateIcon, "alpha", 0.5f, 1f);
        fadeIn.setDuration(1000);

        displayEyeIconFade = new AnimatorSet();
        // fadeIn plays after fadeOut, so one run lasts 2 seconds.
        displayEyeIconFade.play(fadeIn).after(fadeOut);
        displayEyeIconFade.start();

        // The listener restarts the set each time it ends, which keeps the pulse going until its
        // listeners are cleared.
        displayEyeIconFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                displayEyeIconFade.start();
            }
        });

    }

    /**
     * Timer expiry: stops the pulse after its current run, clears the tint and puts back the
     * person's own display number, or the hidden label when that number is empty.
     */
    private void temporaryDisplayNumberTimerDeactivate() {

        if (displayEyeIconFade != null) {
            // Clearing the listeners stops the restart; the current run still finishes with alpha
            // back at 1.
            displayEyeIconFade.getListeners().clear();
        }
        displayNumberStateIcon.setColorFilter(-1);

        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if (currentPerson != null) {
            String setDisplayNumber = currentPerson.getDisplayNumber();
            if (setDisplayNumber.equals("")) { //If real display number is blank
                displayNumberCurrentlyActiveText.setText(R.string.cp_hidden);
            } else {
                displayNumberCurrentlyActiveText.setText(currentPerson.getDisplayNumber());
            }
        }


        DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler(); //Kill any previous time thread
    }

    /**
     * Stops the indicator and its timer but leaves the text as it is; called when pausing and when
     * calls are loaded.
     */
    private void temporaryDisplayNumberDeactivate() {

        if (displayEyeIconFade != null) {
            displayEyeIconFade.getListeners().clear();
        }

        displayNumberStateIcon.setColorFilter(-1);

        DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler(); //Kill any previous time thread
    }

    /**
     * Brings the indicator in line with TemporaryDisplayNumberInfo: active restarts the pulse and
     * timer, inactive resets the text and tint. Nothing happens without a current person.
     */
    private void isTemporaryDisplayNumberShownAndIsItActive() {
        if (ModelManager.getCurrentPerson() != null) {
            TemporaryDisplayNumberInfo temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();

            if (!temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive()) {
                temporaryDisplayNumberTimerDeactivate();
            } else if (temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive()) {
                temporaryDisplayNumberActivate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Key listener for dialogs. Back on a dialog before any current person is known closes the
     * activity, and the key is then also passed to onKeyDown. An exception is logged and the key
     * counts as handled.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Boolean retValue = true;

        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //If user presses backbutton on startup screen, quit app
                if (ModelManager.getCurrentPerson() == null)
                    finish();
            }

            retValue = super.onKeyDown(event.getKeyCode(), event);
        } catch (Exception e) {
            Log.e("MainActivity", "onKeyDown");
        }
        return retValue;
    }

    /**
     * Opens a detail card for the tapped row, choosing by the type of the list's adapter. Rows
     * that are anonymous, withheld or of an unlisted favorite type open nothing.
     */
    @Override
    public void onItemClick(final AdapterView<?> a, View v, int position, long arg3) {
        ListView listView = (ListView) a;

        // The analytics event is logged for every tap, before it is known whether a card opens.
        MiApplication.getInstance().firebaseAppTrackEvent("contact_card", "view_contact_card");

        if (listView.getAdapter() instanceof ContactAndSimpleGroupRowAdapter) {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);

            if (item.getContactType() == 3) {
                showNewDetailedGroup(item);
            } else {
                showNewDetailedContact(item);
            }

        } else if (listView.getAdapter() instanceof HistoryContactRowAdapter) {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);

            // History rows whose address is "anonymous" or "unavailable", in any letter case, have
            // no card.
            if (item.getAddress() != null && (item.getAddress().equalsIgnoreCase("anonymous") || item.getAddress().equalsIgnoreCase("unavailable"))) {
                Log.d("AdapterView", className + " cant show contact card, it's anonymous");
            } else
                showNewDetailedContact(item);

        } else if (listView.getAdapter() instanceof HistoryGroupRowAdapter) {
            GroupHistory item = (GroupHistory) listView.getItemAtPosition(position);

            if (item.isWithHeld()) {
                Log.d("AdapterView", className + " cant show contact card, it's anonymous");

            } else {
                showDetailedContact(item);
            }
        } else if (listView.getAdapter() instanceof FavoriteContactsRowAdapter) {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);
            // Favorites of types 1, 2, 4 and 5 open a contact card, and 3 and -1 a group card; any
            // other type does nothing.
            if (
                    item.getContactType() == 1
                            || item.getContactType() == 2
                            || item.getContactType() == 4
                            || item.getContactType() == 5) {

                showNewDetailedContact(item);

            } else if (item.getContactType() == 3 || item.getContactType() == -1) {
                showNewDetailedGroup(item);
            }
        } else {
            // Any other adapter, which here is the external contacts list, opens a contact card.
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);
            showNewDetailedContact(item);
        }
    }

    /**
     * Finds the forward views and wires the quick-forward, shortcut and delete buttons and the
     * home-list chooser. Taps act at once. Long presses vibrate for 200 ms, grow the button and
     * open a choice: a time for a new forward, or a shortcut type.
     */
    private void init(Bundle savedInstanceState) {

        mForwardReasonText = findViewById(R.id.text_main_forward_reason);
        mForwardCountdownText = findViewById(R.id.text_main_forward_countdown);

        deleteButton = findViewById(R.id.image_main_cross);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButtonPressed();
            }
        });

        quickForwardButton = findViewById(R.id.button_main_forward);
        quickForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap creates a 30-minute forward or, when one is active, extends it by 30
                // minutes.
                quickForwardButtonPressed(30);
            }
        });

        shortcutButton = findViewById(R.id.button_main_shortcut);

        //If quick forward button is long pressed, set dialog to choose forward time
        quickForwardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                //Vibrate and grow
                Vibrator v1 = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v1 != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v1.vibrate(200);
                    }
                }

                final Animation growAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.grow_animation);
                v.startAnimation(growAnim);

                // No countdown means no active forward, so a time is picked for a new one; an
                // active forward gets a Snackbar instead.
                if (mForwardCountdownText.getVisibility() == View.GONE) {
                    //No active forward, start a new one

                    //Set the hour presented to next possible (to be displayed) time, with properly clamp 00->23
                    Calendar mCalendar = Calendar.getInstance();
                    // The picker starts one hour ahead, with 23 wrapping to 0. Example: at 14:37
                    // it shows 15:37, and at 23:10 it shows 00:10.
                    int hour = mCalendar.get(Calendar.HOUR_OF_DAY) + 1 > 23 ? 0 : mCalendar.get(Calendar.HOUR_OF_DAY) + 1;
                    int minute = mCalendar.get(Calendar.MINUTE);

                    // 24-hour picker; onTimeSet turns the picked time into minutes from now.
                    timePickerDialog = new TimePickerDialog(MainActivity.this, MainActivity.this, hour, minute, true);
                    timePickerDialog.show();
                } else {
                    //There is already a forward -> Error message
                    Snackbar.make(v, R.string.quick_forward_already_active, Snackbar.LENGTH_LONG).show();

                }

                return true;
            }
        });

        shortcutButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator v1 = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v1 != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v1.vibrate(200);
                    }
                }

                final Animation growAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.grow_animation);
                v.startAnimation(growAnim);

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(getString(R.string.main_shortcut_pref_title));
                // The saved shortcut (default 0) is preselected. Picking one saves it, redraws the
                // icon and closes the dialog.
                builder.setSingleChoiceItems(R.array.main_shortcut_pref_array_text, MiPreferences.getSharedPreferences(v.getContext()).getInt(getString(R.string.pref_main_shortcut), 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiPreferences.getSharedPreferences(((Dialog) dialog).getContext()).edit().putInt(getString(R.string.pref_main_shortcut), which).apply();
                        shortcutButtonUI(which);
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                // Returning true consumes the long press, so the tap handler does not also run
                // shortcutButtonPressed when the finger lifts.
                return true;
            }
        });

        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap runs the saved shortcut, read again from preferences on every tap.
                shortcutButtonPressed(MiPreferences.getSharedPreferences(getApplicationContext()).getInt(getString(R.string.pref_main_shortcut), 0));
            }
        });

        listview = findViewById(R.id.main_list_view);
        listview.setOnItemClickListener(this);

        mainScreenListText = findViewById(R.id.main_screen_list_text);
        mainScreenListLayout = findViewById(R.id.main_screen_list_title);
        // Tapping the list title or the three-dot icon opens the home-list chooser.
        mainScreenListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHomescreenListDialog(v);
            }
        });

        threeDotsListSelection = findViewById(R.id.main_screen_three_dots_list_selection);
        threeDotsListSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHomescreenListDialog(v);
            }
        });
    }

    /**
     * Redraws the forward controls from the current person's active forward. With a forward,
     * reason and countdown show, the delete button is visible and the buttons use the "add" icons.
     * Without one, those texts are emptied and hidden and the plain icons are used. The shortcut
     * icon only changes while shortcut 0 (60-minute forward) is chosen.
     */
    private void refreshActiveForwardView() {
        if (ModelManager.getCurrentPerson() != null) {
            // Set visible first, then hidden below when there is no forward.
            deleteButton.setVisibility(View.VISIBLE);

            quickForwardButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_30min_white, null));

            SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
            int shortcut = prefs.getInt(getString(R.string.pref_main_shortcut), 0);
            if (shortcut == 0)
                shortcutButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_60min_white, null));

            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo forwardInfo = null;

            if (currentPerson != null) {
                forwardInfo = currentPerson.getActiveForwardInfo();
            }

            if (forwardInfo == null) {
                Log.d(TAG, className + " refreshActiveForwardView. NO fwd when refreshing fwd view");

                deleteButton.setVisibility(View.GONE);

                mForwardReasonText.setText("");
                mForwardReasonText.setVisibility(View.GONE);

                mForwardCountdownText.setText("");
                mForwardCountdownText.setVisibility(View.GONE);

                quickForwardButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_30min_white, null));

                if (shortcut == 0)
                    shortcutButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_60min_white, null));

            } else {
                Log.d(TAG, className + " refreshActiveForwardView. Got fwd when refreshing fwd view:" + forwardInfo);

                mForwardReasonText.setVisibility(View.VISIBLE);
                mForwardReasonText.setText(PresenceCode.getPresenceString(forwardInfo.getAbsentType()));

                mForwardCountdownText.setVisibility(View.VISIBLE);
                // The countdown text comes from ForwardInfo.getDisplayTo, and this visibility is
                // what the quick-forward buttons check.
                mForwardCountdownText.setText(forwardInfo.getDisplayTo(getApplicationContext()));
            }
        } else
            Log.w(TAG, className + " Current person was null when trying to update forward status");
    }

    /**
     * Sets each drawer badge to "1" when there is something to show and clears it otherwise. The
     * IM badge follows ModelManager's unread messages, and the callback badge follows
     * ContactsActivity.SHOW_BADGE_VIEW.
     */
    private void checkIfNewUnreadNotification() {
        Log.d(TAG, className + " updateBarImage2");

        if (ModelManager.getUnreadMessages().size() > 0)
            newIMcounter.setText("1");
        else
            newIMcounter.setText("");

        if (ContactsActivity.SHOW_BADGE_VIEW)
            newCallbackCounter.setText("1");
        else
            newCallbackCounter.setText("");
    }

    /**
     * Only REQUEST_CODE 507 does anything: it opens the contacts screen once login allows.
     */
    private void doStartupAction(Intent startupIntent) {
        int requestCode = 0;
        if (startupIntent != null) {
            Bundle extra = startupIntent.getExtras();
            if (extra != null) {
                requestCode = extra.getInt("REQUEST_CODE");
            }
        }

        Log.d(TAG, className + " doStartupAction:" + startupIntent + " request code:" + requestCode);
        // Request code that asks to open the contacts screen on startup
        if (requestCode == 507)
            startContactsActivity();

    }
    /**
     * Opens the contacts screen once login is done. It polls every second while logging in,
     * without a cookie, with requests queued, or without a current person. It gives up after more
     * than 5 tries when neither logging in nor holding a cookie, when paused, or after more than
     * 20 tries. Example: logged in with requests still queued, it retries until the queue is empty
     * or the 21st call stops.
     */
    private void startContactsActivity() {
        numTriesToStartContactsActivity++;
        final Communication communication = CommunicationImpl.getInstance();
        final CommunicationAsync communicationAsync = CommunicationAsyncImpl.getInstance();
        int numRequests = communication.numberOfRequests();
        if (communication.isLoggingIn() || !communicationAsync.hasCookie(getApplicationContext()) || numRequests > 0 || (ModelManager.getCurrentPerson() == null)) {
            Log.d(TAG, className + " is logging in or must login. Number of requests:" + numRequests);
            if (numTriesToStartContactsActivity > 5 && !communication.isLoggingIn() && !communicationAsync.hasCookie(getApplicationContext())){
                Log.w(TAG, className + " stopping attempt to start contact activity");
                return;
            }
            if(isPaused){
                Log.w(TAG, className + " is paused, stopping attempt to start contact activity");
                return;
            }

            if (numTriesToStartContactsActivity > 20){
                Log.w(TAG, className + " too many retries to start contacts activity");
                return;
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startContactsActivity();
                        }
                    });

                }
            }, 1000);
            return;
        } else {
            // Reset so a later start gets its own 20 tries.
            numTriesToStartContactsActivity = 0;
        }

        Log.d(TAG, className + " go to contacts");
        dismissProgressDialog();
        dismissProgressDialog();
        // Also requires that the communication layer is not logged out, which the wait above does
        // not test.
        if(communicationAsync.hasCookie(getApplicationContext()) && !communication.isLoggedOut()){
            Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
            intent.putExtra("REQUEST_CODE", 502);
            startActivityForResult(intent, 502);
        }
    }


    /**
     * Creates a scheduled forward from now for forwardMinute minutes to the person's default
     * forward number. It returns true once the request is sent, not when the server accepts, and
     * false when the person or default number is missing. Without a current person it fetches one
     * and calls itself again, so the forward is still created even though the caller already got
     * false.
     */
    private boolean createForward(int forwardMinute) {
        CurrentPerson person = ModelManager.getCurrentPerson();
        if(person == null) {
            Log.e(TAG, className + " Can't create forward when current person is null");
            DistinctToast.show(R.string.pleasewait, Toast.LENGTH_LONG, getApplicationContext());
            final Context context = getApplicationContext();
            // First get the current person
            String SOAP_part = SoapRequest.createGetCurrentPersonSOAP();
            Communication com = CommunicationImpl.getInstance();
            showProgressDialog(false);
            com.send(context, SOAP_part, "GetCurrentPerson_2", new OnCommunicationEvent() {
                @Override
                public void onStart() {
                    showProgressDialog(false);
                }

                @Override
                public void onSuccessfulResponse(String response) throws Exception {
                    Message msg = handler.obtainMessage();
                    msg.what = 141;
                    msg.arg1 = 0;
                    CurrentPerson person = SoapResponse.getCurrentPerson(response);
                    ModelManager.setCurrentPerson(person);
                    handler.sendMessage(msg);
                    dismissProgressDialog();
                    Log.w(TAG, className + " got current person");
                    // Call this function again to try again to use the current person
                    createForward(forwardMinute);
                }

                @Override
                public void onFailure(int errorCode) {
                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                    dismissProgressDialog();
                    Log.w(TAG, className + " failed to get current person");
                }
            });

            return false;
        }
        // Default forward number of the person, with true as the second argument. Without one, a
        // toast explains and nothing is sent.
        ForwardNumber def = person.getDefaultForwardNumber(getApplicationContext(),true);
        if(def == null){
            DistinctToast.show(R.string.no_forward_number, Toast.LENGTH_LONG, MainActivity.this);
            return false;
        }
        // Example: now 14:00 and 30 minutes gives a forward from 14:00 to 14:30.
        DateTime now = DateTime.now();
        DateTime to = now.plusMinutes(forwardMinute);

        ForwardInfo fwdInfo = new ForwardInfo();

        // The absence reason is the one saved in preferences.
        fwdInfo.setAbsentType(MiPreferences.getForwardingReason(getApplicationContext()));

        fwdInfo.setForwardType(ForwardType.SCHEDULE);
        fwdInfo.setForwardTo(def.getNumber());
        fwdInfo.setForwardToText(def.getDisplayName(getApplicationContext()));
        fwdInfo.setFrom(now);
        fwdInfo.setTo(to);
        // false marks the forward as having an end time.
        fwdInfo.setNoTo(false);
        fwdInfo.setMessage(getString(R.string.quick_forward_message));
        showProgressDialog(false);
        final Context context = getApplicationContext();

        Communication com = CommunicationImpl.getInstance();

        String SOAP_part = SoapRequest.createForwardInfoFromNowSOAP(fwdInfo, context);
        com.send(context, SOAP_part, "CreateForwardInfoFromNow", new OnCommunicationEvent() {
            @Override
            public void onStart() {
               showProgressDialog(false);
            }

            @Override
            public void onSuccessfulResponse(String response) throws Exception {
                ForwardInfo resultForwardInfo = SoapResponse.parseCreateForwardInfoResponse(response);
                // A start the server reports as later than now is moved to 2 seconds ago, so the
                // stored forward counts as already begun.
                if (resultForwardInfo.getFrom().isAfter(DateTime.now())) {
                    resultForwardInfo.setFrom(DateTime.now().minusSeconds(2));
                }

                ModelManager.updateOrAddForwardInfo(resultForwardInfo);

                // Update the current person after a short delay
                handler.postDelayed(new Runnable() {
                    // 100 ms later the current person and groups are fetched again so the forward
                    // view shows the server's state.
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                final Context context = getApplicationContext();
                                // Get the current person
                                String SOAP_part = SoapRequest.createGetCurrentPersonSOAP();
                                Communication com = CommunicationImpl.getInstance();
                                com.send(context, SOAP_part, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                    @Override
                                    public void onStart() {
                                        showProgressDialog(true);
                                    }

                                    @Override
                                    public void onSuccessfulResponse(String response) throws Exception {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 141;
                                        msg.arg1 = 0;
                                        CurrentPerson person = SoapResponse.getCurrentPerson(response);
                                        ModelManager.setCurrentPerson(person);
                                        handler.sendMessage(msg);
                                        dismissProgressDialog();
                                        sendGetExtendedGroupRequest();
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                }, 100L);
            }

            @Override
            public void onFailure(int errorCode) {
                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                dismissProgressDialog();
            }
        });

        return true;
    }






    /**
     * Shows a warning card when this mobile will miss calls, using the current person's entry for
     * this phone. Example: personal calls on and group calls off gives the no-group-call text,
     * both off gives the combined text, no phone entry gives the no-phones text, and no current
     * person hides the card.
     */
    private void setUI() {
        noPersonalOrGroupCallLL = (MaterialCardView) findViewById(R.id.NoPersonalOrGroupCallLL);
        noPersonalOrGroupCallTV = (TextView) findViewById(R.id.NoPersonalOrGroupCallTV);

        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if(currentPerson != null) {
            Phone me = currentPerson.getThisPhone();
            if (me != null) {
                // I am listed, check personal and groupcall
                if (me.getPersonalCall()) {
                    // Personal calls is OK
                    if (me.getGroupCall()) {
                        // groupcall is OK
                        Log.d(TAG, className + " hiding views personal/group calls");
                        noPersonalOrGroupCallLL.setVisibility(View.GONE);

                    } else {
                        Log.d(TAG, className + " showing warning no group calls");
                        // groupcall is NOT OK
                        noPersonalOrGroupCallLL.setVisibility(View.VISIBLE);
                        noPersonalOrGroupCallTV.setText(R.string.no_group_call);
                    }
                } else {
                    // personalcall is NOT OK
                    noPersonalOrGroupCallLL.setVisibility(View.VISIBLE);
                    if (me.getGroupCall()) {
                        // groupcall is OK
                        Log.d(TAG, className + " showing warning no personal calls");
                        noPersonalOrGroupCallTV.setText(R.string.no_personal_call);
                    } else {
                        Log.d(TAG, className + " showin gwarning no personal or group calls");
                        // groupcall is NOT OK
                        noPersonalOrGroupCallTV.setText(R.string.no_personal_group_call);
                    }
                }

            } else {
                Log.d(TAG, className + " showing warning no phones");
                // current person has no phones, not me
                noPersonalOrGroupCallLL.setVisibility(View.VISIBLE);
                noPersonalOrGroupCallTV.setText(R.string.no_phones_for_no_calls_to_this_mobile_warning);
            }
        } else {
            // Status is unknown
            Log.d(TAG, className + " hiding views personal/group calls because unknown state");
            noPersonalOrGroupCallLL.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes an extended group with the stored token. A parsed reply replaces the model's
     * groups. An unparseable reply, or an error other than 401, fetches the groups again, and a
     * 401 refreshes the user's claims. Errors are first shown by JsonError.
     */
    private void sendPutOpenCloseExtendedGroupRequest(int extendedGroupId, Boolean isOpen){
        JsonCommunication.getInstance().sendPutOpenCloseExtendedGroupRequest(
                SecureToken.INSTANCE.getStoredToken(),
                extendedGroupId,
                isOpen,
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List< ExtendedGroup > updatedData = JsonResponse.parsePutExtendedGroup(response);
                        if (updatedData != null) {
                            //set visible/invisible in panel
                            ModelManager.setPersonalExtendedGroup(updatedData);
                        }else{
                            sendGetExtendedGroupRequest();
                        }
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JsonError.showPutOpenCloseGroups(MainActivity.this, error);
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401){
                            sendGetUserInfoTokenRequest();
                        } else {
                            sendGetExtendedGroupRequest();
                        }
                    }

                }
        );
    }

    /**
     * Fetches user info with the stored token, saves the open/close, group-admin and assign
     * claims, and posts 205 so the group adapter redraws. A non-zero person id is saved and set as
     * the crash-report user id "<id>.<provider>", and the groups are fetched. A 401 leads to
     * confirmAutoLogout.
     */
    private void sendGetUserInfoTokenRequest(){
        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        showProgressDialog(true);

        JsonCommunication.getInstance().sendUserInfoTokenLogin(
                SecureToken.INSTANCE.getStoredToken(),
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, className + " UserInfo - Json sendGetUserInfoTokenRequest - onResponse");

                        UserInfo userInfo = JsonResponse.parseUserInfoExtended(response);
                        ModelManager.setUserInfoExtended(userInfo);
                        prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_claims_openclose), userInfo.getOpenCloseClaim()).apply();
                        prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_claims_groupadmin), userInfo.getGroupAdminClaim()).apply();
                        prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_claims_assign), userInfo.getAssignClaimsClaim()).apply();

                        Message msg = handler.obtainMessage();
                        msg.what = 205;
                        handler.sendMessage(msg);

                        // Fetching groups needs a person id. sendGetExtendedGroupRequest calls
                        // back here when it has none, and this method calls it only after saving a
                        // non-zero id, so the two cannot loop on a zero id.
                        if(userInfo.getNetPBXPersonId() != 0){
                            prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_credentials_personid), userInfo.getNetPBXPersonId()).apply();
                            String firebaseUserId = userInfo.getNetPBXPersonId() + "." + userInfo.getProvider();
                            FirebaseCrashlytics.getInstance().setUserId(firebaseUserId);
                            sendGetExtendedGroupRequest();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, " UserInfo - Json sendGetUserInfoTokenRequest - onErrorResponse" + error.getMessage());
                        dismissProgressDialog();
                        if (error != null && error.networkResponse != null){
                            if (error.networkResponse.statusCode == 401){
                                Log.e(TAG, " - updateUserInfo - sendLoginRequest - onErrorResponse - Error code 401 - Unauthorized");
                                confirmAutoLogout();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Lighter refresh run from onPostResume. It stores the user info and the assign claim, and
     * posts 205 once for each claim that changed. It saves the person id but does not fetch
     * groups.
     */
    private void sendMainActivityUpdateUserInfoTokenRequest(){
        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        showProgressDialog(true);

        JsonCommunication.getInstance().sendUserInfoTokenLogin(
                SecureToken.INSTANCE.getStoredToken(),
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, className + " UserInfo - Json sendMainActivityUpdateUserInfoTokenRequest - onResponse");

                        UserInfo userInfo = JsonResponse.parseUserInfoExtended(response);
                        ModelManager.setUserInfoExtended(userInfo);

                        prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_claims_assign), userInfo.getAssignClaimsClaim()).apply();

                        int openCloseClaim = prefs.getInt(MainActivity.this.getString(R.string.pref_key_claims_openclose), 0);
                        int groupAdminClaim = prefs.getInt(MainActivity.this.getString(R.string.pref_key_claims_groupadmin), 0);

                        if (openCloseClaim != userInfo.getOpenCloseClaim()) {
                            prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_claims_openclose), userInfo.getOpenCloseClaim()).apply();
                            Message msg = handler.obtainMessage();
                            msg.what = 205;
                            handler.sendMessage(msg);
                        }
                        if (groupAdminClaim != userInfo.getGroupAdminClaim()) {
                            prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_claims_groupadmin), userInfo.getGroupAdminClaim()).apply();
                            Message msg = handler.obtainMessage();
                            msg.what = 205;
                            handler.sendMessage(msg);
                        }

                        if(userInfo.getNetPBXPersonId() != 0){
                            prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_credentials_personid), userInfo.getNetPBXPersonId()).apply();
                            String firebaseUserId = userInfo.getNetPBXPersonId() + "." + userInfo.getProvider();
                            FirebaseCrashlytics.getInstance().setUserId(firebaseUserId);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, " UserInfo - Json sendMainActivityUpdateUserInfoTokenRequest - onErrorResponse" + error.getMessage());
                        dismissProgressDialog();
                        if (error != null && error.networkResponse != null){
                            if (error.networkResponse.statusCode == 401){
                                Log.e(TAG, " - updateUserInfo - sendLoginRequest - onErrorResponse - Error code 401 - Unauthorized");
                                confirmAutoLogout();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Fetches the user's extended groups and stores them with
     * ModelManager.setPersonalExtendedGroup. The person id saved in preferences is needed to parse
     * them. When it is 0, the user info is fetched first instead, and that call comes back here
     * once it has an id.
     */
    private void sendGetExtendedGroupRequest(){
        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        String accessToken = SecureToken.INSTANCE.getStoredToken();
        int currentPersonId = prefs.getInt(MainActivity.this.getString(R.string.pref_key_credentials_personid), 0);
        if(currentPersonId == 0){
            sendGetUserInfoTokenRequest();
            return;
        }
        showProgressDialog(false);
        JsonCommunication.getInstance().sendGetExtendedGroupsRequest(
                accessToken,
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, className+" - ExtendedGroup - OnResponse");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {
                        Log.d(TAG, className+" - ExtendedGroup - onResponseArray - Response");
                        dismissProgressDialog();

                        ModelManager.setPersonalExtendedGroup(JsonResponse.parseExtendedGroups(response, currentPersonId));

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, className+" - ExtendedGroup - OnErrorResponse: "+ error);
                        dismissProgressDialog();
                        if (error != null && error.networkResponse != null){
                            if (error.networkResponse.statusCode == 401){
                                Log.d(TAG, " - updateUserInfo - sendLoginRequest - onErrorResponse - Error code 401 - Unauthorized");
                                confirmAutoLogout();
                            }
                        }
                    }
                }
        );
    }





    /**
     * Asks the server for the newest version at most once per 50 seconds. The time is stamped
     * before sending, so a failed check also waits. Example: checked at 12:00:00, a call at
     * 12:00:40 is skipped and one at 12:00:51 checks again. The reply is stored and posted as 153.
     */
    private void getVersionIfNeeded() {
        final Context context = getApplicationContext();

        if(checkedVersion == null || checkedVersion.isBefore(DateTime.now().plusSeconds(-50))) {
            Log.d(TAG, "Check if newer app on server");
            checkedVersion = DateTime.now();

            VersionInfo getVersionInfo = new VersionInfo();
            // OS 1 is sent together with the SDK level as a string and the device language.
            getVersionInfo.setOs(1);
            getVersionInfo.setOsVersion(Integer.valueOf(Build.VERSION.SDK_INT).toString());
            String devLanguage = Locale.getDefault().getLanguage();
            getVersionInfo.setLanguage(devLanguage);

            // -1 is sent when the installed version cannot be read.
            int v = -1;
            try
            {
                String package_name = "";
                package_name=getApplicationInfo().packageName;
                PackageInfo pinfo = getPackageManager().getPackageInfo( package_name, 0);
                v = pinfo.versionCode;

            }
            catch (Exception e)
            {
                Log.e(TAG, "Caught exception when getting info about app", e);
            }


            getVersionInfo.setCurrentVersion(Integer.valueOf(v).toString());

            String SOAP_part = SoapRequest.createGetVersionSOAP(getVersionInfo);
            Communication com = CommunicationImpl.getInstance();
            com.send(context, SOAP_part, "VersionCheck", new OnCommunicationEvent() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccessfulResponse(String response) throws Exception {
                    Message msg = handler.obtainMessage();
                    msg.what = 153;
                    msg.arg1 = 0;
                    VersionInfo info = SoapResponse.parseGetVersionResponse(response);
                    ModelManager.setVersionInfo(info);
                    // The handler shows the upgrade prompt for message 153 and skips it when
                    // BuildConfig.DIALECT is true. The version info is stored before the handler
                    // is notified.
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int errorCode) {
                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                    dismissProgressDialog();
                }
            });
        } else {
            Log.d(TAG, "Will NOT check if newer app on server. Checked version date:" + checkedVersion);
        }


    }

    /**
     * Asks to upgrade when the server's version number is greater than the installed versionCode.
     * If the version info is missing or is not a number, both stay 0 and nothing is shown.
     * Example: server "57" with installed 56 shows the dialog; "56" does not.
     */
    private void showDialogAskToUpgradeApp() {
        VersionInfo versionInfo = ModelManager.getVersionInfo();
        int serverVersion = 0;
        int installedVersion = 0;
        try
        {
            String package_name = "";
            package_name=getApplicationContext().getApplicationInfo().packageName;
            PackageInfo pinfo = getPackageManager().getPackageInfo(package_name, 0);

            serverVersion = Integer.parseInt(versionInfo.getCurrentVersion());
            installedVersion = pinfo.versionCode;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Caught exception when getting info about app", e);
        }
        if (serverVersion > installedVersion){
            showDialogAskUpgradeVersion();
        }
    }


    /**
     * Protected entry point that fetches the extended groups.
     */
    protected void extendedGroupFirstStart() {
        sendGetExtendedGroupRequest();
    }

    /**
     * Installing only requires internet access here.
     */
    private Boolean canInstall(){
        final boolean hasInternet =  InternetConnectivity.hasInternetAccess(getApplicationContext());
        Log.d(TAG, className + " can install:" + hasInternet);
        return hasInternet;
    }

    /**
     * Logs the user out of every group they are logged into. Groups with any count of logged-in
     * members other than 1 go out in one batch request. Groups where the user is the only one
     * logged in are queued in groupIdsLastMember and asked about one by one after the batch
     * succeeds, or at once if there is no batch.
     */
    private void logOutAllGroups() {
        Log.d(TAG, className + " will log out from all groups");

        List<ExtendedGroup> extendedGroups = ModelManager.getPersonalExtendedGroups();
        groupIdsLastMember.clear();
        final List<ExtendedGroup> extendedGroupsWithMoreThanOneLoggedIn = new ArrayList<>();
        // Counts outstanding batch requests. The response callback runs after this method has
        // returned and the counter was raised, so it falls back to 0 there.
        loggingOutFromGroupsCounter = 0;
        for (ExtendedGroup extendedGroup : extendedGroups) {
            if (!extendedGroup.getLoggedIn()) {
                continue;
            }
            Log.d(TAG, "Log out from group " + extendedGroup);
            if (extendedGroup.getNumberOfLoggedIn() != 1) {
                extendedGroupsWithMoreThanOneLoggedIn.add(extendedGroup);
                continue;
            }
            Log.d(TAG, "Ask if to log out from " + extendedGroup.getDisplayName());
            groupIdsLastMember.add(extendedGroup.getId());
        }
        if (extendedGroupsWithMoreThanOneLoggedIn.size() > 0) {
            showProgressDialog(false);
            int personId = 0;
            if (ModelManager.getUserInfoExtended() != null) {
                personId = ModelManager.getUserInfoExtended().getNetPBXPersonId();
            }
            JsonCommunication.getInstance().sendPutLoginLogoutGroups(extendedGroupsWithMoreThanOneLoggedIn, personId, false, new OnJsonEvent() {
                @Override
                public void onResponse(JSONObject object) {
                    Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + object);
                }

                @Override
                public void onResponseArray(JSONArray array) {
                    Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + array);
                    // On success the model gets clones marked logged out, each with one member
                    // fewer.
                    for (ExtendedGroup theExtendedGroup : extendedGroupsWithMoreThanOneLoggedIn) {
                        ExtendedGroup newTempExtendedGroup = theExtendedGroup.clone();
                        newTempExtendedGroup.setLoggedIn(false);
                        newTempExtendedGroup.setNumberOfLoggedIn(newTempExtendedGroup.getNumberOfLoggedIn() - 1);
                        ModelManager.updateExtendedGroup(newTempExtendedGroup);
                    }
                    dismissProgressDialog();
                    // Back at 0 means the batch is done and the last-member questions can start. A
                    // failed batch only closes the progress dialog, so those questions are not
                    // asked.
                    loggingOutFromGroupsCounter--;
                    if (loggingOutFromGroupsCounter == 0) {
                        Log.d(TAG, "Start to log out from groups where you are the only one logged in");
                        dismissProgressDialog();
                        askIfLogOutFromGroupAndLastLoggedIn();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                    dismissProgressDialog();
                    if (error == null || error.networkResponse == null) {
                        return;
                    }
                    if (error.networkResponse.statusCode == 401) {
                        Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                    }
                }
            });
            loggingOutFromGroupsCounter++;
        }

        // No batch was sent, so the queued groups are asked about right away.
        if (loggingOutFromGroupsCounter == 0) {
            askIfLogOutFromGroupAndLastLoggedIn();
        }
    }


    // Takes the first pending group where the user is the last one logged in and asks about it
    private void askIfLogOutFromGroupAndLastLoggedIn() {
        Log.d(TAG, className + " askIfLogOutFromGroupAndLastLoggedIn groupIdsLastMember: " + groupIdsLastMember.size());
        // The id is removed before asking, so each group comes up once; the answer handlers call
        // this again for the next group.
        if (groupIdsLastMember.size() > 0) {
            int index = 0;
            int groupId = groupIdsLastMember.get(index);
            groupIdsLastMember.remove(index);
            Log.d(TAG, className + " groupId to ask if log out, last member. Group id::" + groupId);
            groupIdBeingChanged = groupId;
            showDialogLogOutGroupEvenIfLastOne(groupId);
        }
    }

    /**
     * true if the package manager knows the package, false on NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Saved isAuto setting, default false. When true, no log-out-from-groups question follows a
     * new forward.
     */
    private boolean getAuto() {
        return MiPreferences.getSharedPreferences(getApplication()).getBoolean(getString(R.string.pref_key_isAuto), false);
    }

    /**
     * Rebuilds the colleague list from the selection saved in the SELECTED_CONTACTS_MAIN
     * preferences file, a JSON array of indices. 0 means colleagues, 1 non-empty groups, 3 empty
     * groups (1 and 3 together give all groups) and 2 the SAE contacts. Example: [0,3] gives
     * colleagues and empty groups. With no saved selection, colleagues, non-empty groups and SAE
     * contacts are shown. The list is then sorted and its adapter notified.
     */
    private void updateContactsArray() {
        SharedPreferences contactPreference = getSharedPreferences("SELECTED_CONTACTS_MAIN", MODE_PRIVATE);
        mColleagueContactList.clear();

        if (contactPreference.contains("SELECTED_CONTACTS")) {
            String jsonString = contactPreference.getString("SELECTED_CONTACTS", null);
            Gson gson = new Gson();
            // Gson parses the saved JSON string into an Integer array.
            Integer[] savedSelectedItems = gson.fromJson(jsonString, Integer[].class);
            List<Integer> savedSelectedItemsArray = Arrays.asList(savedSelectedItems);
            List<Integer> preferenceContactsArray = new ArrayList<>(savedSelectedItemsArray);
            if (preferenceContactsArray.contains(0)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelColleagues());
            }
            if (preferenceContactsArray.contains(1) && preferenceContactsArray.contains(3)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelGroups());
            } else if (preferenceContactsArray.contains(1)) {
                mColleagueContactList.addAll(ModelManager.getGroupsNonEmpty());
            } else if (preferenceContactsArray.contains(3)) {
                mColleagueContactList.addAll(ModelManager.getGroupsEmpty());
            }
            if (preferenceContactsArray.contains(2)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelSAEs());
            }
        } else {
            mColleagueContactList.addAll(ModelManager.getContactDataModelColleagues());
            mColleagueContactList.addAll(ModelManager.getGroupsNonEmpty());
            mColleagueContactList.addAll(ModelManager.getContactDataModelSAEs());
        }

        boolean sortPref = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true);
        if (sortPref)
            Collections.sort(mColleagueContactList, new ContactSortFirstName());
        else
            Collections.sort(mColleagueContactList, new ContactSortLastName());

        mPBXContactRowAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the external contact list from the SELECTED_CONTACTS_EXTERNAL selection: 0 shared
     * external, 1 private external, 2 native phone contacts; with no saved selection all three are
     * taken. It sorts but does not notify the adapter; setMainScreenList attaches the adapter
     * right after calling it.
     */
    private void updateExternalContactsArray() {
        SharedPreferences contactExternalPreference = getSharedPreferences("SELECTED_CONTACTS_EXTERNAL_MAIN", MODE_PRIVATE);
        mContactDataModelNatives.clear();

        if (contactExternalPreference.contains("SELECTED_CONTACTS_EXTERNAL")) {
            String jsonString = contactExternalPreference.getString("SELECTED_CONTACTS_EXTERNAL", null);
            Gson gson = new Gson();

            Integer[] savedSelectedItems = gson.fromJson(jsonString, Integer[].class);
            List<Integer> savedSelectedItemsArray = Arrays.asList(savedSelectedItems);
            List<Integer> preferenceContactsArray = new ArrayList<>(savedSelectedItemsArray);
            if (preferenceContactsArray.contains(0)) {
                mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
            }
            if (preferenceContactsArray.contains(1)) {
                mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
            }
            if (preferenceContactsArray.contains(2)) {
                mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
            }
        } else {
            mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
            mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
            mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
        }


        boolean sortPref = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true);
        if (sortPref)
            Collections.sort(mContactDataModelNatives, new ContactSortFirstName());
        else
            Collections.sort(mContactDataModelNatives, new ContactSortLastName());
    }

    /**
     * Rebuilds the favorites list: contacts in the main favorite list, matched by type and id,
     * then one entry for each other favorite list, all sorted by name. If no favorite lists are
     * loaded, a fetch is started with the handler, and the rest of the method uses what the
     * favorites handler holds now.
     */
    private void updateFavouritesContactArray() {
        mFavorites.clear();

        favoriteContactsHandler = FavoriteContactsHandler.getInstance();

        // Gets all favorites if none are loaded yet
        if (favoriteContactsHandler.getFavoriteLists().isEmpty()) {
            favoriteContactsHandler.getFavorites(handler);
        }

        List<ContactDataModel> contactDataModels = ModelManager.getContactDataModels();

        FavoriteList favoriteList = favoriteContactsHandler.getFavoriteMembersFromMain();
        List<NewFavorite> newFavoriteList = favoriteList.getFavorites();

        if (newFavoriteList != null) {
            for (ContactDataModel contact : contactDataModels) {
                for (NewFavorite favorite : newFavoriteList) {
                    // The id compared depends on the type: person id for types 1 and 2, group id
                    // for 3, external contact id for 4 and 5. A contact is added once for each
                    // favorite entry that matches it.
                    if ((favorite.getContactType() == 1) && (contact.getContactType() == 1) && (favorite.getPersonId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 2) && (contact.getContactType() == 2) && (favorite.getPersonId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 3) && (contact.getContactType() == 3) && (favorite.getGroupId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 4) && (contact.getContactType() == 4) && (favorite.getExternalContactId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 5) && (contact.getContactType() == 5) && (favorite.getExternalContactId() == contact.getId())) {
                        mFavorites.add(contact);
                    }
                }

            }
        }

        // Every favorite list other than the main one is shown as an entry of its own
        List<FavoriteList> favoriteLists = favoriteContactsHandler.getFavoriteLists();
        for (FavoriteList tempFavoriteList : favoriteLists) {
            if (tempFavoriteList.isMain()) {
                continue;
            }
            // A list entry carries only the list's name and id.
            ContactDataModel temp = new ContactDataModel();
            temp.setDisplayName(tempFavoriteList.getName());
            temp.setId(tempFavoriteList.getId());
            mFavorites.add(temp);
        }


        boolean sortPref = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.pref_key_contactSort), true);
        if (sortPref)
            Collections.sort(mFavorites, new ContactSortFirstName());
        else
            Collections.sort(mFavorites, new ContactSortLastName());

        mFavoriteContactsRowAdapter.notifyDataSetChanged();
    }


    /**
     * Makes a HTTP get call to retrieve a list of calls
     */
    public void getCallHistory() {
        // Fetches the personal call history as JSON when the async layer says a refresh is needed.
        // It stores the result in ModelManager and copies it into the history list.
        final CommunicationAsync communicationAsync = CommunicationAsyncImpl.getInstance();
        if (!communicationAsync.isRefreshingCallHistoryListsNeeded()) {
            return;
        }
        communicationAsync.fakeSend("GetContactHistory");
        JsonCommunication.getInstance().sendGetCallHistory(new OnJsonEvent() {
            @Override
            public void onResponse(JSONObject object) {

            }

            @Override
            public void onResponseArray(JSONArray array) {
                ModelManager.setContactDataModelCallHistoryList(JsonContactResponse.INSTANCE.parseContactDataModel(array));
                personalCallHistory.clear();
                personalCallHistory.addAll(ModelManager.getContactDataModelCallHistoryList());
                mHistoryContactRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, className + " - getCallHistory - onErrorResponse - error: " + error);
            }
        });
    }

    /**
     * Turns the picked time into minutes from now, treating a time earlier than now as the same
     * time tomorrow, then creates a forward the same way createNewQuickForward does.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Calendar currentTime = Calendar.getInstance();
        Calendar selectedTime = Calendar.getInstance();

        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedTime.set(Calendar.MINUTE, minute);

        // Both calendars hold today's date and the current seconds, so the difference is whole
        // minutes plus a few milliseconds.
        long differenceMS = selectedTime.getTime().getTime() - currentTime.getTime().getTime();
        long minutes = (differenceMS / (1000 * 60)) % 60;
        // Example: now 14:37, picked 09:15. The difference is -5 h 22 min, so hours is -5 and
        // minutes is -22 (Java's % keeps the sign), giving -322. Adding 1440 gives 1118 minutes,
        // which ends at 09:15 tomorrow. Picking 15:30 instead gives 53.
        long hours = (differenceMS / (1000 * 60 * 60)) % 24;
        long minuteDiff = (hours * 60) + minutes;
        MiApplication.getInstance().firebaseAppTrackEvent("quick_forward","custom_time");
        // A time earlier than now means the same time tomorrow
        if (minuteDiff < 0) {
            minuteDiff = 1440 + minuteDiff;
        }
        // A picked time equal to the current minute gives 0 and only shows a toast.
        if (minuteDiff == 0) {
            DistinctToast.show(R.string.main_screen_time_pass, Toast.LENGTH_LONG, getApplicationContext());
        } else {
            if (CommunicationImpl.getInstance().isChangingOngoingForward()) {
                CurrentPerson currentPerson = ModelManager.getCurrentPerson();
                ForwardInfo earliestEffectiveForward;
                if (currentPerson != null) {
                    earliestEffectiveForward = currentPerson.getActiveForwardInfo();
                } else {
                    earliestEffectiveForward = null;
                }
                Log.d(TAG, className + " won't allow deletion of ongoing forward because is already changing forward. Active fwd:" + earliestEffectiveForward);
                DistinctToast.show(R.string.warning_already_changing_ongoing_forward, Toast.LENGTH_SHORT, getApplicationContext());
            } else {
                showProgressDialog(false);
                // Same forward creation and group question as createNewQuickForward, using the
                // computed minutes.
                boolean isSuccessfulCreatedForward = createForward((int) minuteDiff);

                if (isSuccessfulCreatedForward) {
                    // Ask if to log out from all groups AFTER successful create of forward.
                    boolean isLoggedInGroups = false;
                    for (ExtendedGroup eg : ModelManager.getPersonalExtendedGroups()) {
                        if (eg.getLoggedIn()) {
                            isLoggedInGroups = true;
                        }
                    }
                    if (isLoggedInGroups && !getAuto()) {
                        showDialogLogOutAllGroups();
                    }
                } else {
                    Log.d(TAG, className + " failed to create onTimeSet forward");
                    dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Applies the theme stored on the device. It marks the theme as downloaded, rebuilds the
     * AppTheme and images from preferences and files, then applies colors, icon and background.
     */
    private void setAppThemeFromPref() {
        ModelManager.isAppThemeDownload.accept(true);
        setAppThemeObject();
        setAppThemeIconObject();
        setAppThemeBackgroundObject();
        setAppTheme();
        setAppThemeIcon();
        setAppThemeBackground();
    }

    /**
     * Builds all five adapters from the current backing lists and shows the list for index. 0
     * shows groups in the pull-to-refresh recycler view; 1 favorites, 2 colleagues, 3 external
     * contacts and 4 call history appear in the list view. The matching list is rebuilt first, and
     * history also starts getCallHistory. Any other index leaves the views as they were.
     */
    private void setMainScreenList(int index, int allGroups) {
        mainGroupListAdapter = new MainGroupListAdapter(ModelManager.getPersonalExtendedGroups(), allGroups, handler);
        mFavoriteContactsRowAdapter = new FavoriteContactsRowAdapter(MainActivity.this, R.layout.row_contact, mFavorites, handler);
        mPBXContactRowAdapter = new ContactAndSimpleGroupRowAdapter(MainActivity.this, R.layout.row_contact, mColleagueContactList, handler);
        nativePhoneContactRowAdapter = new NativePhoneContactRowAdapter(getApplicationContext(), mContactDataModelNatives, handler);
        mHistoryContactRowAdapter = new HistoryContactRowAdapter(MainActivity.this, R.layout.row_contact_history, personalCallHistory);

        String[] mainScreenArray = getResources().getStringArray(R.array.main_screen_array_text);
        switch (index) {
            // Index 0 shows the groups the model holds now; pull-to-refresh fetches new ones.
            case 0:
                mainScreenListText.setText(mainScreenArray[0]);
                listview.setVisibility(View.GONE);
                groupPullToRefresh.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(mainGroupListAdapter);
                break;
            case 1:
                mainScreenListText.setText(mainScreenArray[1]);
                updateFavouritesContactArray();
                groupPullToRefresh.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(mFavoriteContactsRowAdapter);
                break;
            case 2:
                mainScreenListText.setText(mainScreenArray[2]);
                updateContactsArray();
                groupPullToRefresh.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(mPBXContactRowAdapter);
                break;
            case 3:
                mainScreenListText.setText(mainScreenArray[3]);
                updateExternalContactsArray();
                groupPullToRefresh.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(nativePhoneContactRowAdapter);
                break;
            case 4:
                mainScreenListText.setText(mainScreenArray[4]);
                groupPullToRefresh.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(mHistoryContactRowAdapter);
                getCallHistory();
                break;
            default:
        }
    }

    /**
     * Sets the shortcut icon for the saved choice. 0 and unknown values use the 60-minute forward,
     * whose icon then depends on whether a forward is active.
     */
    private void shortcutButtonUI(int buttonState) {
        switch (buttonState) {
            case 0:
                shortcutButton.setImageResource(R.drawable.ic_60min_white);
                refreshActiveForwardView();
                break;
            case 1:
                shortcutButton.setImageResource(R.drawable.ic_default_contact_icon);
                break;
            case 2:
                shortcutButton.setImageResource(R.drawable.ic_call_history);
                break;
            case 3:
                shortcutButton.setImageResource(R.drawable.ic_dont_disturb);
                break;
            case 4:
                shortcutButton.setImageResource(R.drawable.ic_mobile);
                break;
            default:
                Log.d(TAG, className + " Shortcut button UI - no choice detected.");
                shortcutButton.setImageResource(R.drawable.ic_60min_white);
                refreshActiveForwardView();
        }
    }

    /**
     * Runs the saved shortcut: 0 or an unknown value gives a 60-minute forward or extension, 1
     * contacts, 2 call history, 3 forwards, 4 week schedule.
     */
    private void shortcutButtonPressed(int buttonState) {

        switch (buttonState) {
            case 0:
                quickForwardButtonPressed(60);
                break;
            case 1:
                Intent contactsIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                contactsIntent.putExtra("REQUEST_CODE", 502);
                contactsIntent.putExtra(INDEX_TAB, INDEX_TAB_INTERNAL);
                startActivityForResult(contactsIntent, 502);
                break;
            case 2:
                Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
                intent.putExtra("REQUEST_CODE", 502);
                intent.putExtra(INDEX_TAB, INDEX_TAB_CALL_HISTORY);
                startActivityForResult(intent, 502);
                break;
            case 3:
                Intent  forwardsActivityIntent = new Intent(getApplicationContext(), ForwardsActivity.class);
                startActivityForResult(forwardsActivityIntent, 821);
                break;
            case 4:
                Intent weekScheduleActivity = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                startActivityForResult(weekScheduleActivity, 750);
                break;
            default:
                Log.d(TAG, className + " Shortcut button pressed - no choice detected.");
                quickForwardButtonPressed(60);
        }
    }

    /**
     * Creates a forward of num minutes when none is active, otherwise extends the active forward
     * by num minutes.
     */
    private void quickForwardButtonPressed(int num) {

        if (mForwardCountdownText.getVisibility() == View.GONE) {
            createNewQuickForward(num);
        } else {
            increaseDurationActiveForward(num);
        }
    }

    /**
     * Creates a quick forward unless a forward change is already in progress. After a successful
     * send, it asks whether to log out of groups if the user is in any and automatic mode is off.
     */
    private void createNewQuickForward(int num) {
        Log.d(TAG, className + " clicked on quick fwd - duration: " + num);
        if (num == 30) {
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward","30_min");
        } else if(num == 60){
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward","60_min");
        }

        if (CommunicationImpl.getInstance().isChangingOngoingForward()) {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo earliestEffectiveForward;
            if (currentPerson != null) {
                earliestEffectiveForward = currentPerson.getActiveForwardInfo();
            } else {
                earliestEffectiveForward = null;
            }
            Log.d(TAG, className + " won't allow deletion of ongoing forward because is already changing forward. Active fwd:" + earliestEffectiveForward);
            DistinctToast.show(R.string.warning_already_changing_ongoing_forward, Toast.LENGTH_SHORT, getApplicationContext());
        } else {
            showProgressDialog(false);
            // false means no request was sent (missing person or default number), so the progress
            // dialog is closed here.
            boolean isSuccessfulCreatedForward = createForward(num);

            if (isSuccessfulCreatedForward) {
                // Ask if to log out from all groups AFTER successful create of forward.
                boolean isLoggedInGroups = false;
                for (ExtendedGroup eg : ModelManager.getPersonalExtendedGroups()) {
                    if (eg.getLoggedIn()) {
                        isLoggedInGroups = true;
                    }
                }
                if (isLoggedInGroups && !getAuto()) {
                    showDialogLogOutAllGroups();
                }
            } else {
                Log.d(TAG, className + " failed to create -min- quick forward");
                dismissProgressDialog();
            }
        }
    }

    /**
     * Extends the active forward by duration minutes unless another forward change is running. A
     * recurring forward is fetched again with all forward infos, its end is moved, its duration
     * increased, and it is sent back. A one-off forward is updated by id. Forwards without an end
     * cannot be extended, and each success fetches the current person again.
     */
    private void increaseDurationActiveForward(final int duration) {
        if(duration == 30) {
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward", "update_forward");
        } else if(duration == 60) {
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward", "shortcut_update");
        }

        Communication communication = CommunicationImpl.getInstance();
        if(communication.isChangingOngoingForward()) {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo activeFwd = currentPerson != null ? currentPerson.getActiveForwardInfo() : null;
            Log.d(TAG, this.className + " won't allow deletion of ongoing forward because is already " +
                    "changing forward. Active fwd:" + activeFwd);
            DistinctToast.show(R.string.warning_already_changing_ongoing_forward,
                    Toast.LENGTH_SHORT, getApplicationContext());

        } else {
            showProgressDialog(false);
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            if (currentPerson != null) {
                final ForwardInfo activeFwd = currentPerson.getActiveForwardInfo();
                if (activeFwd != null) {
                    final Context c = getApplicationContext();
                    if (activeFwd.isRecurring()) {
                        String request = SoapRequest.createGetForwardInfos2ClientTimeZoneSOAP();
                        communication.send(c, request, "GetForwardInfos2ClientTimeZone", new OnCommunicationEvent() {
                            @Override
                            public void onStart() {
                                showProgressDialog(false);
                            }

                            @Override
                            public void onSuccessfulResponse(String soapResponse) throws Exception {
                                Log.d(TAG, className + " getForwardInfoResponse:" + soapResponse);
                                List<ForwardInfo> fwdInfos = SoapResponse.getForwardScheduleInfos(soapResponse);
                                ModelManager.setForwardInfos(fwdInfos);
                                ForwardInfo ongoingFwd = null;
                                // The active forward is found in the fresh list by id.
                                for(ForwardInfo fwdInfo : fwdInfos) {
                                    if(fwdInfo.getId() == activeFwd.getId()) {
                                        ongoingFwd = fwdInfo;
                                        break;
                                    }
                                }
                                if(ongoingFwd == null) {
                                    Log.w(TAG, className + " cannot find any ongoing forward");
                                    Toast.makeText(getApplicationContext(), R.string.no_ongoing_forward, Toast.LENGTH_LONG).show();
                                    dismissProgressDialog();
                                } else {
                                    TimeSchedule timeSchedule = ongoingFwd.getTimeSchedule();
                                    if (timeSchedule.getEndTime() == null) {
                                        Log.d(TAG, className + " will not extend forward because it continues until further " +
                                                "notice:" + ongoingFwd);
                                        Toast.makeText(getApplicationContext(), R.string.cannot_extend_forward_no_end_date, Toast.LENGTH_LONG).show();
                                        dismissProgressDialog();
                                    } else {
                                        Context c2 = getApplicationContext();
                                        // Example: an occurrence ending 17:00 and extended by 30
                                        // ends at 17:30, and its duration grows by 30.
                                        timeSchedule.setDuration(timeSchedule.getDuration() + duration);
                                        timeSchedule.setEndTime(timeSchedule.getEndTime().plusMinutes(duration));
                                        String request = SoapRequest.createProcessRecurringForwardInfosSOAP(ongoingFwd, c2);

                                        CommunicationImpl.getInstance().send(c2, request, "ProcessRecurringForwardInfo", new OnCommunicationEvent() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccessfulResponse(String soapResponse) throws Exception {
                                                // A null result is only logged, and the current
                                                // person is not fetched again then.
                                                if(SoapResponse.parseProcessRecurringForwardInfoResponse(soapResponse) == null) {
                                                    Log.w(TAG, className + " got no forward info when process recurring fwd info");
                                                } else {
                                                    Context c = getApplicationContext();
                                                    String request = SoapRequest.createGetCurrentPersonSOAP();
                                                    CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                                        @Override
                                                        public void onStart() {
                                                            showProgressDialog(false);
                                                        }

                                                        @Override
                                                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                                                            Message msg = handler.obtainMessage();
                                                            msg.what = 141;
                                                            msg.arg1 = 0;

                                                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
                                                            handler.sendMessage(msg);

                                                            dismissProgressDialog();
                                                        }

                                                        @Override
                                                        public void onFailure(int errorCode) {
                                                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                                            dismissProgressDialog();

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailure(int errorCode) {
                                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                Log.w(TAG, className + " update forward failed. Error code:" + errorCode);
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        //non-recurring
                        if(activeFwd.getNoTo()) {
                            Log.d(TAG, className + " will not extend forward because it continues until further " +
                                    "notice:" + activeFwd);
                            Toast.makeText(getApplicationContext(), R.string.cannot_extend_forward_no_end_date, Toast.LENGTH_LONG).show();
                            dismissProgressDialog();
                        } else {
                            // The server applies the extension to the forward with this id.
                            String request = SoapRequest.createUpdateForwardSOAP(activeFwd.getId(), duration);
                            communication.send(c, request, "UpdateForwardInfo", new OnCommunicationEvent() {
                                @Override
                                public void onStart() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    ForwardInfo updatedForward = SoapResponse.parseUpdateForwardInfoResponse(soapResponse);
                                    Log.d(TAG, "fwd updated:" + updatedForward);
                                    if(updatedForward != null) {
                                        ModelManager.updateOrAddForwardInfo(updatedForward);
                                    }

                                    Context c = getApplicationContext();
                                    String request = SoapRequest.createGetCurrentPersonSOAP();
                                    CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                        @Override
                                        public void onStart() {
                                            showProgressDialog(false);
                                        }

                                        @Override
                                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                                            Message msg = handler.obtainMessage();
                                            msg.what = 141;
                                            msg.arg1 = 0;

                                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
                                            handler.sendMessage(msg);

                                            dismissProgressDialog();
                                        }

                                        @Override
                                        public void onFailure(int errorCode) {
                                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                            dismissProgressDialog();

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    Log.w(TAG, className + " update forward failed. Error code:" + errorCode);
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }
                } else {
                    Log.e(TAG, "Tried to update forward but no active forward existed");
                    dismissProgressDialog();
                }
            } else {
                dismissProgressDialog();
            }
        }
    }



    /**
     * Deletes the active forward unless a change is already running. A recurring forward loses
     * only its next occurrence, while a one-off forward is deleted and removed from the model.
     * Both paths then fetch the current person and groups again. With no active forward, the view
     * is only redrawn.
     */
    private void deleteButtonPressed() {
        MiApplication.getInstance().firebaseAppTrackEvent("forwards", "delete_forward");
        Communication communication = CommunicationImpl.getInstance();
        if(communication.isChangingOngoingForward()) {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo activeFwd = currentPerson != null ? currentPerson.getActiveForwardInfo() : null;
            Log.d(TAG, this.className + " won't allow deletion of ongoing forward because is already " +
                    "changing forward. Active fwd:" + activeFwd);
            DistinctToast.show(R.string.warning_already_changing_ongoing_forward,
                    Toast.LENGTH_SHORT, getApplicationContext());

        } else {
            final Context c = getApplicationContext();
           showProgressDialog(false);
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            final ForwardInfo activeFwd = currentPerson != null ?
                                                currentPerson.getActiveForwardInfo()
                                                : null;
            if(activeFwd != null) {
                if(activeFwd.isRecurring()) {
                    String request = SoapRequest.createDeleteNextOccurrenceSOAP(activeFwd, getApplicationContext());
                    communication.send(c, request, "DeleteNextOccurenceForwardInfo", new OnCommunicationEvent() {
                        @Override
                        public void onStart() {
                            showProgressDialog(false);
                        }

                        @Override
                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                            String result = SoapResponse.parseDeleteNextOccurrenceForwardInfoResponse(soapResponse);
                            // This reply is expected to be null; anything else is logged and the
                            // flow continues.
                            if(result != null) {
                                Log.w(TAG, className + " delete next occurrence result should be null but wasn't. Result:" + result);
                            }
                            Context c = getApplicationContext();
                            String request = SoapRequest.createGetCurrentPersonSOAP();
                            CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                @Override
                                public void onStart() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 141;
                                    msg.arg1 = 0;

                                    ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
                                    handler.sendMessage(msg);

                                    dismissProgressDialog();
                                    sendGetExtendedGroupRequest();
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    dismissProgressDialog();

                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            dismissProgressDialog();
                        }
                    });
                } else {
                    //non-recurring
                    String request = SoapRequest.createDeleteForwardInfoSOAP(activeFwd.getId());
                    communication.send(c, request, "DeleteForwardInfo", new OnCommunicationEvent() {
                        @Override
                        public void onStart() {
                            showProgressDialog(false);
                        }

                        @Override
                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                            SoapResponse.parseDeleteForwardInfoResponse(soapResponse);
                            // Removed locally before the current person is fetched again.
                            ModelManager.removeForwardInfo(activeFwd);
                            Log.d(TAG, className + " deleted forward");
                            Context c = getApplicationContext();
                            String request = SoapRequest.createGetCurrentPersonSOAP();
                            CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                @Override
                                public void onStart() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 141;
                                    msg.arg1 = 0;

                                    ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
                                    handler.sendMessage(msg);

                                    dismissProgressDialog();
                                    sendGetExtendedGroupRequest();
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    dismissProgressDialog();

                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            dismissProgressDialog();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Tried to delete forward but no active forward existed");
                refreshActiveForwardView();
                dismissProgressDialog();
            }
        }
    }


    /**
     * Lets the user pick the home list. The choice is saved and the list rebuilt at once, using
     * the claim value rule of handler case 205.
     */
    private void selectHomescreenListDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(getString(R.string.main_screen));
        builder.setSingleChoiceItems(R.array.main_screen_array_text, MiPreferences.getSharedPreferences(view.getContext()).getInt(getString(R.string.pref_main_screen), 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(((Dialog)dialog).getContext());
                sharedPreferences.edit().putInt(getString(R.string.pref_main_screen), which).apply();
                setMainScreenList(which, (sharedPreferences.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1) ? sharedPreferences.getInt(getString(R.string.pref_key_claims_openclose), 0) : sharedPreferences.getInt(getString(R.string.pref_key_claims_groupadmin), 0));
                dialog.dismiss();
            }
        });
        AlertDialog customDialog;
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * After deleyTime ms, plays the swipe hint on the first group row and listens on each visible
     * row. The first time any row's buttons are revealed, the helper is marked shown in
     * preferences and the model, the hint fades out and all listeners are removed. If the first
     * row has no view holder yet, nothing happens.
     */
    private void swipeHelperSetListener(int deleyTime) {

        final SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainGroupListAdapter.MainGroupListViewHolder mainGroupListViewHolder = (MainGroupListAdapter.MainGroupListViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(0);
                if(mainGroupListViewHolder != null){
                    mainGroupListViewHolder.animateHelpSwipe();
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        Objects.requireNonNull((MainGroupListAdapter.MainGroupListViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).setHelpListener(new SwipeRevealLayout.SwipeRevealLayoutHelpListener() {
                            @Override
                            public void onRevealedButtons(boolean buttonsRevealed) {
                                if (buttonsRevealed) {
                                    sharedPreferences.edit().putBoolean(getString(R.string.pref_help_swipe_indicator), true).apply();
                                    ModelManager.getHelperIndicators().setHasShownSwipeHelper(true);
                                    mainGroupListViewHolder.animateHelpSwipeFadeOut();
                                    mainGroupListViewHolder.setHelpListener(null);
                                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                        Objects.requireNonNull((MainGroupListAdapter.MainGroupListViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).setHelpListener(null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, deleyTime);
    }

    /**
     * Receiver registered in onResume. A new-IM notification fetches up to 50 unread message
     * previews, stores them and posts 186. A registration broadcast sends the notification token
     * to the server.
     */
    public class InstantMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "InstantMessageBroadcastReceiver in MainActivity got action:" + intent.getAction());

            if(intent.getAction().equals(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM)) {
                Context c = getApplicationContext();
                CommunicationImpl.getInstance().send(c, SoapRequest.createPreviewMessagesSOAP(50), "PreviewUnreadMessages", new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String soapResponse) throws Exception {

                        Message msg = handler.obtainMessage();
                        msg.what = 186;
                        msg.arg1 = 0;

                        IMSession messages = SoapResponse.parseGetPreviewedMessageResponse(soapResponse);
                        msg.obj = messages;
                        // Unread messages are replaced only when the reply parses and contains a
                        // message list.
                        if(messages != null) {
                            ArrayList<InstantMessage> newMessages = messages.getMessages();
                            if(newMessages != null) {
                                ModelManager.setUnreadMessages(newMessages);
                            }

                        }

                        handler.sendMessage(msg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                        dismissProgressDialog();
                    }
                });
            } else if(intent.getAction().equals(BroadcastMessage.ON_REGISTERED_ON_GCM_SERVER)) {
                // The registration token comes in the GCM_REGISTRATION_ID extra.
                String regId = intent.getStringExtra("GCM_REGISTRATION_ID");
                Context c = getApplicationContext();
                CommunicationImpl.getInstance().send(c, SoapRequest.registerNotificationTokenSOAP(regId),
                        "RegisterNotificationToken",
                        new OnCommunicationEvent() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccessfulResponse(String soapResponse) throws Exception {
                                Log.d(TAG, className + " Registration token succ.");
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                Log.d(TAG, className + " Registration token failed.");
                            }
                        });
            } else if(intent.getAction().equals(BroadcastMessage.ON_UNREGISTERED_ON_GCM_SERVER)) {
                String regId = intent.getStringExtra("GCM_REGISTRATION_ID");
                Log.d(TAG, className + " Got DIAL_INTENT with action GCM_REG_ID. Reg id:" + regId);
                // An empty or missing token is not sent.
                if(regId != null && regId.length() > 0) {
                    Context c = getApplicationContext();
                    CommunicationImpl.getInstance().send(c, SoapRequest.unregisterNotificationTokenSOAP(regId),
                            "UnregisterNotificationToken",
                            new OnCommunicationEvent() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    Log.d(TAG, className + "Unregistration token succ.");
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    Log.d(TAG, className + "Unregistration token failed.");
                                }
                            });
                }
            }
        }
    }
}
