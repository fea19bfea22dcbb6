package com.synetia.netpbxmobile.activities;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.ContactAndSimpleGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryContactRowAdapter;
import com.synetia.netpbxmobile.adapters.MainGroupListAdapter;
import com.synetia.netpbxmobile.adapters.NativePhoneContactRowAdapter;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.call.CallManager;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.ContactSortFirstName;
import com.synetia.netpbxmobile.utils.ContactSortLastName;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen. It shows groups, PBX and native contacts and call history, and reacts to model and
 * server events delivered to its handler.
 */
public class MainActivity extends ShowDetailedContactActivity
        implements View.OnClickListener, DialogInterface.OnKeyListener, DialogResponsePosAndNeg, DialogResponseResetPassword,
                   NavigationView.OnNavigationItemSelectedListener, OnSetDisplayNumberInteractionListener, AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * getSimpleName() gives the runtime class, so log lines from a subclass carry the subclass
     * name.
     */
    private final String className = this.getClass().getSimpleName();
    private static final String TAG = MiApplication.TAG;
    private int groupIdBeingChanged;
    private TextView loginName;

    private RecyclerView recyclerView;
    private MainGroupListAdapter mainGroupListAdapter = null;
    private ContactAndSimpleGroupRowAdapter mPBXContactRowAdapter = null;
    private NativePhoneContactRowAdapter nativePhoneContactRowAdapter = null;
    private HistoryContactRowAdapter mHistoryContactRowAdapter = null;

    /**
     * These three fields describe one privileged call intent that arrived before it could be
     * placed. Cases 198 and 270 read and clear them together.
     */
    private boolean mUnhandledPrivilegedCallFromIntent = false;
    private DateTime mUnhandledPrivilegedCallFromIntentDate = null;
    private Intent mUnhandledPrivilegedCallIntent = null;

    /**
     * Set when an IM or callback intent needs contacts that are not yet loaded. Case 179 consumes
     * it once.
     */
    private boolean gotNewImIntentButNoContact = false;

    private final int SHOW_DIALOG_CANNOT_INIT_CALL_OTHER_APP_APP_NO_INTERNET = 1;
    private final int SHOW_DIALOG_CANNOT_INIT_CALL_THIS_APP_APP_NO_INTERNET = 2;
    private int showDialogCannotInitCallNoInternet = 0;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private List<ContactDataModel> mFavorites = new ArrayList<>();
    private List<ContactDataModel> mColleagueContactList = new ArrayList<>();
    private List<ContactDataModel> mContactDataModelNatives = new ArrayList<>();
    private List<ContactDataModel> personalCallHistory = new ArrayList<>();

    private TimePickerDialog timePickerDialog = null;

    /**
     * Built during construction with no explicit Looper, so messages run on the constructing
     * thread's looper. The UI updates below depend on that.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            // Errors are toasted and dialogs dismissed before the paused and logged-out checks.
            // Any message with a nonzero arg1 is surfaced even when the switch below is skipped.
            if(message != null && message.arg1 != 0) {
                ErrorCodes.ShowToastError(getApplicationContext(), message.arg1);
                Log.e(TAG, className + " got error in handler:" + message.arg1);
                dismissAnyDialog();
            }

            // While paused, every message except its error toast is discarded. Nothing is queued
            // for later, so resume must rebuild the state itself.
            if(isPaused) {
                // Don't bother to handle any message.
                // When coming back to a resumed state, everything will be restored.
                return;
            }

            if(message != null) {

                // After logout no message is acted on; its code is only logged.
                if(CommunicationImpl.getInstance().isLoggedOut()) {
                    Log.d(TAG, className + " is logged out, don't handle message:" + message.what);
                }
                else {

                    switch (message.what) {
                        case 141: // GET_CURRENT_PERSON_FINISHED

                            Log.d(TAG, className + " refreshed GET_CURRENT_PERSON_FINISHED");
                            break;

                        case 198: // UPDATED_CURRENT_PERSON

                            Log.d(TAG, className + " UPDATED_CURRENT_PERSON");

                            // The forward view is refreshed even when no current person is
                            // available.
                            refreshActiveForwardView();

                            CurrentPerson cp = ModelManager.getCurrentPerson();

                            if (cp != null) {

                                loginName.setText(cp.getFirstName() + " " + cp.getLastName());

                                isTemporaryDisplayNumberShownAndIsItActive();
                            }

                            // This replay needs both the current person and the special numbers
                            // from the server. Whichever of this message or 270 arrives second
                            // consumes it. The flag is cleared before the date check, so a stale
                            // request is dropped rather than retried on the next message.
                            if (mUnhandledPrivilegedCallFromIntent && SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer()) {
                                mUnhandledPrivilegedCallFromIntent = false;

                                // A deferred privileged call is replayed only if it was recorded
                                // less than 7 seconds ago. For example, recorded at 12:00:00 and
                                // handled at 12:00:05, it dials; handled at 12:00:08, it is
                                // dropped and only logged.
                                if (mUnhandledPrivilegedCallFromIntentDate != null && mUnhandledPrivilegedCallFromIntentDate.isAfter(DateTime.now().plusSeconds(-7))) {
                                    Log.d(TAG, className + " initiate call from unhandled init call DIAL_INTENT");

                                    mUnhandledPrivilegedCallFromIntentDate = null;

                                    initiateCallFromCallPrivilegedIntent(mUnhandledPrivilegedCallIntent);
                                    mUnhandledPrivilegedCallIntent = null;
                                } else {
                                    Log.d(TAG,"Got unhandled priv. call from but date failed:" + mUnhandledPrivilegedCallFromIntentDate + ". Intent:" + mUnhandledPrivilegedCallIntent);
                                }
                            }

                            setUI();

                            break;
                        // After toasting arg1, case 190 falls through into the
                        // UPDATED_FORWARD_INFOS handling.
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

                        // The busy state, contacts, favourites and native list are refreshed
                        // together, and both affected adapters are notified.
                        case 180:

                            updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());
                            updateContactsArray();
                            updateFavouritesContactArray();

                            // The native list is cleared and rebuilt from private external, shared
                            // external and, when present, native phone contacts. It is then
                            // re-sorted so row order follows the preference rather than insertion
                            // order.
                            mContactDataModelNatives.clear();
                            mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
                            mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
                            if(ModelManager.getContactDataModelNativeContacts() != null) {
                                mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
                            }

                            // The sort preference defaults to true, which sorts by first name;
                            // false sorts by last name.
                            if (MiPreferences.getSharedPreferences(getApplicationContext()).
                                    getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true)) {
                                Collections.sort(mContactDataModelNatives, new ContactSortFirstName());
                            } else {
                                Collections.sort(mContactDataModelNatives, new ContactSortLastName());
                            }

                            mHistoryContactRowAdapter.notifyDataSetChanged();
                            nativePhoneContactRowAdapter.notifyDataSetChanged();

                            break;

                        case 179: // CONTACT_UPDATE_FINISHED

                            Log.d(TAG, className + " - Got CONTACT_UPDATE_FINISHED");

                            updateTeamsBusyUI(ModelManager.isCurrentUserIsTeamsBusy());
                            updateContactsArray();
                            updateFavouritesContactArray();

                            mPBXContactRowAdapter.notifyDataSetChanged();
                            mHistoryContactRowAdapter.notifyDataSetChanged();

                            // A new IM or callback intent that arrived before contacts were loaded
                            // is handled here, once. The flag is cleared first, and the extras are
                            // read from the activity's current intent.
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
                                            // Request code 903 starts the callback call after 500
                                            // ms instead of immediately.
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

                            mainGroupListAdapter.updateMainAdapterClaimsData(ModelManager.getUserInfoExtended().getOpenCloseClaim());
                            mainGroupListAdapter.notifyDataSetChanged();
                            break;

                        case 197: // UPDATED_GROUPS

                            Log.d(TAG, className + " UPDATED_GROUPS");

                            mainGroupListAdapter.updateMainAdapterGroupData(ModelManager.getPersonalExtendedGroups());

                            if (ModelManager.getPersonalExtendedGroups() != null && ModelManager.getPersonalExtendedGroups().size() > 0) {
                                // Hint once that the first group row can be swiped
                                if (!ModelManager.getHelperIndicators().isHasIndicatedSwipe()) {
                                    SharedPreferences pref = MiPreferences.getSharedPreferences(getApplicationContext());
                                    // This passes the open/close claim when it is 1, otherwise the
                                    // group-admin claim. For example, open/close 0 and group-admin
                                    // 2 passes 2.
                                    mainGroupListAdapter.updateMainAdapterClaimsData(
                                            pref.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1 ?
                                                    pref.getInt(getString(R.string.pref_key_claims_openclose), 0) : pref.getInt(getString(R.string.pref_key_claims_groupadmin), 0));
                                    // The bounce waits 2500 ms so the first row can be laid out.
                                    // If no holder exists at position 0, the bounce is skipped,
                                    // but the indicator is still marked as shown, so the hint is
                                    // attempted at most once.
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
                                // The swipe helper listener is set up with 5000 until the helper
                                // indicator records it as shown.
                                if (!ModelManager.getHelperIndicators().isHasShownSwipeHelper()) {
                                    swipeHelperSetListener(5000);
                                }
                            }
                            break;

                        case 150: // NOT_LOGGED_IN

                            Log.d(TAG, className + " NOT_LOGGED_IN");

                            break;

                        case 200: // UPDATED_CALLS_HISTORY

                            // The history list is replaced only when arg1 is 0 and the history
                            // adapter exists. Any other arg1 shows a generic error toast.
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

                            checkIfNewUnreadNotification();

                            break;

                        case 270: // UPDATED_SPECIAL_NUMBER_REGEX

                            Log.d(TAG, className + " UPDATED_SPECIAL_NUMBER_REGEX");

                            // This is the same deferred-call replay as in case 198. It covers
                            // special numbers arriving after the current person. The 7-second
                            // window and the clear-before-check order are identical.
                            if (mUnhandledPrivilegedCallFromIntent) {

                                mUnhandledPrivilegedCallFromIntent = false;

                                if (mUnhandledPrivilegedCallFromIntentDate != null && mUnhandledPrivilegedCallFromIntentDate.isAfter(DateTime.now().plusSeconds(-7))) {
                                    Log.d(TAG, className + " initiate call from unhandled init call DIAL_INTENT");

                                    mUnhandledPrivilegedCallFromIntentDate = null;

                                    // Only this replay path stamps the outgoing-call click time
                                    // before dialling; the case 198 path does not.
                                    ModelManager.setTimeLastOutgoingCallClick(DateTime.now());

                                    initiateCallFromCallPrivilegedIntent(mUnhandledPrivilegedCallIntent);
                                    mUnhandledPrivilegedCallIntent = null;

                                } else {
                                    Log.d(TAG,"Got unhandled priv. call from but date failed:" + mUnhandledPrivilegedCallFromIntentDate + ". Intent:" + mUnhandledPrivilegedCallIntent);
                                }
                            }

                            break;



                        case 157: // GET_LATEST_VERSION_FINISHED

                            // The dialog is dismissed whether the download succeeded or failed.
                            dismissAnyDialog();

                            // On success the downloaded package in the files directory is handed
                            // to an ACTION_VIEW intent with the package-archive MIME type. This
                            // activity then finishes.
                            if (message.arg1 == 0) {

                                Log.d(TAG, className + " GET_LATEST_VERSION_FINISHED");

                                File filesDir = getFilesDir();

                                File file = new File(filesDir, "NetPbxMobile.apk");

                                Log.d(TAG, className + " will open downloaded file:" + file.getPath());

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                startActivity(intent);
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
                            showDialogAskToUpgradeApp();

                            break;

                        case 229: // GETCALLS_FINISHED for temporary number

                            Log.d(TAG, className + " - GETCALLS_FINISHED for temp number (MainActivity)");

                            break;

                        case 123: // GET_CALLS_FINISHED

                            Log.d(TAG, className + " - GET_CALLS_FINISHED");

                            if(message.arg1 == 0) {

                                temporaryDisplayNumberDeactivate();

                                // The temporary display number is deactivated before the
                                // ongoing-call check. A toast appears only when Android reports an
                                // active call. "Not a PBX call" shows when no PBX call is found
                                // and no call screen is needed. "PBX call" shows when both are
                                // true. The mixed cases show nothing.
                                boolean needToOpenCallActivity = showCallActivityIfAnyOngoingCall();

                                CallManager callManager = CallManagerImpl.getInstance();

                                if(callManager.hasActiveCallAccordingToAndroid(getApplicationContext())) {

                                    Call firstCallFoundForOurNumber = ModelManager.getCall();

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
                                setAppThemeFromPref();
                            }

                            break;

                        case 275:

                            updateContactsArray();
                            break;

                        case 292:

                            // This is the same rebuild as case 180, with native contacts first and
                            // the two external lists null-checked. Collections.sort is stable, so
                            // entries the comparator treats as equal keep this insertion order.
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
                            // If the user is the only member logged in, a confirmation dialog is
                            // shown instead of logging out directly. The group id is kept in
                            // groupIdBeingChanged for that dialog.
                            if (message.arg1 == 0 && message.obj instanceof ExtendedGroup) {

                                ExtendedGroup group = (ExtendedGroup) message.obj;
                                if (group.getLoggedIn() && group.getNumberOfLoggedIn() == 1) {
                                    Log.d(TAG, className + " will show dialog ask to logout from group with only 1 member.");
                                    groupIdBeingChanged = group.getId();
                                    showDialogLogOutGroupEvenIfLastOne(groupIdBeingChanged);
                                } else {
                                    // The toggle is built on the object returned by clone(): the
                                    // login state is inverted and the count moved by one. For
                                    // example, logged in with 3 members gives a logout request and
                                    // a count of 2. The model only receives it in onResponseArray.
                                    ExtendedGroup updateGroup = group.clone();
                                    boolean isItLogOut = updateGroup.getLoggedIn();

                                    // With no extended user info the request is sent with user id
                                    // 0.
                                    int userId = ModelManager.getUserInfoExtended() != null ? ModelManager.getUserInfoExtended().getNetPBXPersonId()
                                            : 0;

                                    if (isItLogOut) {
                                        updateGroup.setNumberOfLoggedIn(updateGroup.getNumberOfLoggedIn() - 1);
                                    } else {
                                        updateGroup.setNumberOfLoggedIn(updateGroup.getNumberOfLoggedIn() + 1);
                                    }
                                    updateGroup.setLoggedIn(!isItLogOut);

                                    // The progress dialog shown here is dismissed only in
                                    // onResponseArray or onErrorResponse.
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
                                // The open/close claim wins when it equals 1. Otherwise the
                                // group-admin claim decides, and a missing preference counts as 0.
                                if (pref.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1) {
                                    claimValue = pref.getInt(getString(R.string.pref_key_claims_openclose), 0);
                                } else {
                                    claimValue = pref.getInt(getString(R.string.pref_key_claims_groupadmin), 0);
                                }
                                // Only claim values 1 or 2 allow opening or closing. Any other
                                // value requests a fresh user info token and shows the
                                // unauthorized message.
                                if (claimValue == 1 || claimValue == 2) {
                                    if (group.isCanManuallyOpenClose()) {
                                        // Status 1 or 3 offers to close the group, status 2 or 4
                                        // offers to open it, and any other status shows only the
                                        // unknown-status text. The non-short-circuit | evaluates
                                        // getStatus() for every operand.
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
                                    sendGetUserInfoTokenRequest();
                                    builder.setMessage(R.string.extended_group_error_unauthorized);
                                }
                                builder.setNegativeButton(getResources().getString(R.string.cp_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                                // The negative button always just dismisses. When no positive
                                // button was set, it is the only choice.
                                builder.show();
                            }
                            break;
                        case 204: // open the info screen of the group in arg2
                            if (message.arg1 == 0) {
                                // arg2 carries the group id. The request code 502 is sent both as
                                // an extra and as the activity result code.
                                int groupId = message.arg2;
                                Intent intent = new Intent(getApplicationContext(), GroupInfoActivity.class);
                                intent.putExtra("REQUEST_CODE", 502);
                                intent.putExtra("GROUP_ID", groupId);
                                startActivityForResult(intent, 502);
                            }
                            break;

                        case 221: // RESET_PASSWORD_FINISHED

                            Log.d(TAG, className + " InternalMessage.RESET_PASSWORD_FINISHED");

                            dismissProgressDialog();

                            break;

                        case 222: // RESET_PASSWORD_FAILED

                            Log.d(TAG, className + " InternalMessage.RESET_PASSWORD_FAILED");

                            // A failed reset closes the progress dialog and reopens the login
                            // dialog.
                            dismissProgressDialog();
                            showDialogLogIn();
                            break;

                        case 228:

                            if(message.arg1 == 0) {

                                 // obj is cast to a raw List and passed on unchecked. The progress
                                 // dialog is dismissed whatever arg1 is.
                                 List collectedObj = (List) message.obj;

                                 showDialogDisplayNumber(collectedObj);

                            }

                            dismissProgressDialog();
                            break;
                        default:
                            Log.d(TAG, className + " didn't handle msg to handler:" + message.what);
                    }

                }
            }
        }
    };

    private int numTriesToStartContactsActivity = 0;
    private int loggingOutFromGroupsCounter = 0;

}
