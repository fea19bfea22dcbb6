package com.synetia.netpbxmobile.activities;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synetia.netpbxmobile.BuildConfig;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ForwardNumber;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.VersionInfo;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationAsync;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonError;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.ForwardType;
import com.synetia.netpbxmobile.utils.InternetConnectivity;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.android.volley.VolleyError;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ShowDetailedContactActivity
        implements View.OnClickListener,
        DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * This is the runtime class name, so log lines from a subclass carry the subclass name.
     */
    private final String className = getClass().getSimpleName();
    private static final String TAG = MiApplication.TAG;
    private MaterialCardView noPersonalOrGroupCallLL;
    private TextView noPersonalOrGroupCallTV;
    /**
     * Null until the first version check, which makes that first check always run.
     */
    private DateTime checkedVersion = null;


    final Handler handler;
    private int numTriesToStartContactsActivity;
    /**
     * Retries every 1000 ms while a login is running, no cookie is stored, requests are still
     * pending, or no current person is loaded. The counter rises on every call and goes back to 0
     * only once all four conditions clear, so the give-up returns below leave it at its last
     * value.
     */
    private void startContactsActivity() {
        numTriesToStartContactsActivity++;
        final Communication communication = CommunicationImpl.getInstance();
        final CommunicationAsync communicationAsync = CommunicationAsyncImpl.getInstance();
        int numRequests = communication.numberOfRequests();
        if (communication.isLoggingIn() || !communicationAsync.hasCookie(getApplicationContext()) || numRequests > 0 || (ModelManager.getCurrentPerson() == null)) {
            Log.d(TAG, className + " is logging in or must login. Number of requests:" + numRequests);
            // From the sixth attempt on, it stops if no login is running and no cookie exists.
            // Pending requests or a missing current person alone keep it retrying up to the limit
            // below.
            if (numTriesToStartContactsActivity > 5 && !communication.isLoggingIn() && !communicationAsync.hasCookie(getApplicationContext())){
                Log.w(TAG, className + " stopping attempt to start contact activity");
                return;
            }
            if(isPaused){
                Log.w(TAG, className + " is paused, stopping attempt to start contact activity");
                return;
            }

            // Hard cap: at most 21 calls, so about 20 seconds of retrying.
            if (numTriesToStartContactsActivity > 20){
                Log.w(TAG, className + " too many retries to start contacts activity");
                return;
            }
            // The delayed call is posted back through runOnUiThread so the retry always runs on
            // the UI thread.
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
            numTriesToStartContactsActivity = 0;
        }

        Log.d(TAG, className + " go to contacts");
        dismissProgressDialog();
        dismissProgressDialog();
        // Checks the cookie and logged-out state again, because reaching this point does not by
        // itself rule out a logout that happened while retrying.
        if(communicationAsync.hasCookie(getApplicationContext()) && !communication.isLoggedOut()){
            Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
            intent.putExtra("REQUEST_CODE", 502);
            startActivityForResult(intent, 502);
        }
    }


    /**
     * Returns true only when the create request was sent, not when the forward was created. It
     * returns false when no default forward number exists. It also returns false when the current
     * person is missing; in that case the person is fetched first and this method runs again with
     * the same minutes.
     */
    private boolean createForward(int forwardMinute) {
        CurrentPerson person = ModelManager.getCurrentPerson();
        if(person == null) {
            Log.e(TAG, className + " Can't create forward when current person is null");
            DistinctToast.show(R.string.pleasewait, 1, getApplicationContext());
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
                    // The message is sent only after the new person is stored, so the handler sees
                    // it.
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
        ForwardNumber def = person.getDefaultForwardNumber(getApplicationContext(),true);
        if(def == null){
            DistinctToast.show(R.string.no_forward_number, 1, MainActivity.this);
            return false;
        }
        // Example: with forwardMinute 30 and now at 14:00, the forward runs from 14:00 to 14:30. A
        // value of 0 gives an empty interval.
        DateTime now = DateTime.now();
        DateTime to = now.plusMinutes(forwardMinute);

        ForwardInfo fwdInfo = new ForwardInfo();

        fwdInfo.setAbsentType(MiPreferences.getForwardingReason(getApplicationContext()));

        fwdInfo.setForwardType(ForwardType.SCHEDULE);
        fwdInfo.setForwardTo(def.getNumber());
        fwdInfo.setForwardToText(def.getDisplayName(getApplicationContext()));
        fwdInfo.setFrom(now);
        fwdInfo.setTo(to);
        // An explicit end time is used, so this is a scheduled forward with a fixed end.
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
                // If the server's start time is ahead of the device clock, it is clamped to 2
                // seconds ago. This keeps the stored forward from ever starting in the future from
                // this device's view.
                if (resultForwardInfo.getFrom().isAfter(DateTime.now())) {
                    resultForwardInfo.setFrom(DateTime.now().minusSeconds(2));
                }

                ModelManager.updateOrAddForwardInfo(resultForwardInfo);

                // Update the current person after a short delay
                handler.postDelayed(new Runnable() {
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
     * Shows a warning card unless this phone allows both personal and group calls. If the current
     * person is unknown the card is hidden. If the person has no phone entry for this device, the
     * no-phones text is shown.
     */
    private void setUI() {
        noPersonalOrGroupCallLL = (MaterialCardView) findViewById(R.id.NoPersonalOrGroupCallLL);
        noPersonalOrGroupCallTV = (TextView) findViewById(R.id.NoPersonalOrGroupCallTV);

        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if(currentPerson != null) {
            // A null phone means this device is not among the current person's phones.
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
     * A usable response replaces the stored groups directly. If nothing can be parsed, the full
     * list is fetched again instead.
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
                        // On 401, user info is requested again, and a second 401 there leads to
                        // confirmAutoLogout. Any other error reloads the groups from the server.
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
     * Stores all three claims on every response and notifies the handler with 205. A person id of
     * 0 ends the chain here, with no groups fetch. That prevents a loop with
     * sendGetExtendedGroupRequest, which calls back here while the stored id is 0.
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

                        if(userInfo.getNetPBXPersonId() != 0){
                            prefs.edit().putInt(MainActivity.this.getString(R.string.pref_key_credentials_personid), userInfo.getNetPBXPersonId()).apply();
                            // Example: person id 1234 and provider "abc" give the crash-report
                            // user id "1234.abc".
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
     * Unlike sendGetUserInfoTokenRequest, this notifies the handler only when a claim changed, and
     * it never fetches groups. Claims not yet stored read as 0, so on a first run any nonzero
     * claim counts as a change.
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
                            // If both claims changed, 205 is sent twice.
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
     * A stored person id of 0 means the id is unknown, so user info is loaded first. Its success
     * handler calls back here once a nonzero id is saved.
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

                    // Groups arrive as a JSON array; the object callback above only closes the
                    // progress dialog.
                    @Override
                    public void onResponseArray(JSONArray response) {
                        Log.d(TAG, className+" - ExtendedGroup - onResponseArray - Response");
                        dismissProgressDialog();

                        // The person id is taken when the request starts and used to filter the
                        // parsed groups.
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
     * Checks at most once every 50 seconds. The timestamp is set before the request is sent, so a
     * failed check also holds off the next one.
     */
    private void getVersionIfNeeded() {
        final Context context = getApplicationContext();

        if(checkedVersion == null || checkedVersion.isBefore(DateTime.now().plusSeconds(-50))) {
            Log.d(TAG, "Check if newer app on server");
            checkedVersion = DateTime.now();

            VersionInfo getVersionInfo = new VersionInfo();
            getVersionInfo.setOs(1);
            getVersionInfo.setOsVersion(Integer.valueOf(Build.VERSION.SDK_INT).toString());
            String devLanguage = Locale.getDefault().getLanguage();
            getVersionInfo.setLanguage(devLanguage);

            // Stays -1 if the package lookup fails, and is then sent to the server as "-1".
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
                    // The upgrade prompt is skipped when BuildConfig.DIALECT is true. The version
                    // info is stored either way before the handler is notified.
                    if (!BuildConfig.DIALECT){
                        showDialogAskToUpgradeApp();
                    }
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
     * Prompts only when the server version is strictly greater than the installed one. For
     * example, server "42" against installed 41 prompts, but 41 against 41 does not. Any
     * exception, including missing version info or a non-numeric string, leaves the server value
     * at 0, so no prompt is shown.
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


    protected void extendedGroupFirstStart() {
        sendGetExtendedGroupRequest();
    }

    /**
     * Only checks for internet access. Nothing else about installing is tested here.
     */
    private Boolean canInstall(){
        final boolean hasInternet =  InternetConnectivity.hasInternetAccess(getApplicationContext());
        Log.d(TAG, className + " can install:" + hasInternet);
        return hasInternet;
    }
}
