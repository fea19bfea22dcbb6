/*
 * Places outgoing calls through a PBX server and tracks incoming and ongoing calls by polling the
 * server for its list of calls. An outgoing call uses one of three modes: the server calls the
 * user back, the phone's dialer dials the number directly, or the dialer dials a number that the
 * server returns. Server callbacks store the parsed calls in ModelManager and post numeric codes
 * to a private Handler. That Handler then decides whether to poll again, record the call start
 * time, or have CallInformer notify listeners and show toasts. One shared instance holds all the
 * mutable state (poll counter, retry flag, last-dial timestamp, transfer and waiting flags).
 * Delayed polls read CallStateReceiver.contextOnReceive when they run.
 */
package com.synetia.netpbxmobile.call;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.CallActivity;
import com.synetia.netpbxmobile.activities.MainActivity;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.InternetConnectivity;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class CallManagerImpl implements CallManager {
    
    /**
     * Shared application log tag, so log lines from this class can be filtered together with the
     * rest of the app.
     */
    private static final String TAG = MiApplication.TAG;
    private final String className = this.getClass().getSimpleName();

    /**
     * Outgoing call mode: the PBX calls the user back.
     */
    public static final int CALL_TYPE_CALL_BACK = 2;
    /**
     * Outgoing call mode: the destination is dialed directly from the phone's dialer.
     */
    public static final int CALL_TYPE_MOBILE_EXTENSION = 1;
    /**
     * Outgoing call mode: the PBX sets up a number which is then dialed from the phone's dialer.
     */
    public static final int CALL_TYPE_DIAL_THROUGH = 3;

    /**
     * Lazily created single instance. It is only assigned inside the synchronized getInstance.
     */
    private static CallManagerImpl mCallManager;
    /**
     * Every user-facing notification and every registered listener Handler goes through this one
     * informer, created in the private constructor.
     */
    private final CallInformer callInformer;

    // A counter to limit the number of times handle new message to handler
    private int checkCallCounter = 0;
    /**
     * Set by setOngoingTransfer. Cleared on the next hang-up, which shows a "transferred" toast,
     * or on the next incoming call, which shows none.
     */
    private Boolean ongoingTransfer = false;
    /**
     * Window in milliseconds after dialing during which an empty server call list is treated as
     * "not registered yet" rather than "not a PBX call".
     */
    private final long outgoingCallTimeout = 11000;
    /**
     * Starts exactly one timeout in the past. The difference is then 11000, which is not below
     * 11000, so no call counts as recently dialed until initiateCall sets this.
     */
    private long justSentOutgoingCall = System.currentTimeMillis() - outgoingCallTimeout;
    /**
     * True from sending InitiateCall or SetupCall until that request's success or failure callback
     * runs.
     */
    private boolean waitingForMakeCallResponse = false;
    /**
     * Zero means no start time recorded; setCallStartTime only overwrites a zero value, or resets
     * to zero.
     */
    private long mStartTime = 0;

    /**
     * Kept from setCallActivity, or from getCallsFromServer when it is given a non-null activity.
     */
    private CallActivity mCallActivity;
    /**
     * Allows exactly one extra poll when the server returns an empty list shortly after dialing.
     * initiateCall re-arms it; the retry and a hang-up disarm it.
     */
    private boolean retryGetCallsFromServerAgain = true;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that first
     * builds the singleton. It receives result codes from this class's server callbacks and from
     * the login request.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Read when the message is handled, so it sees the list that onSuccessfulResponse
            // stored just before posting.
            List<Call> calls = ModelManager.getCalls();
            Call firstCall = null;

            if (calls.size() > 0) {
                firstCall = calls.get(0);
            }

            // Once 30 delayed polls have been counted since the last reset in initiateCall or
            // onHangUpFromReceiver, every message is dropped, including login results. This also
            // ends the self-rescheduling poll chain: a first call stuck in state 2 re-polls every
            // 1500 ms, so the cap stops it after roughly 45 seconds.
            if (checkCallCounter >= 30) {
                Log.d(TAG,className + " do not handle msg to handler because we got an overflow:" + checkCallCounter);
                return;
            }

            switch (msg.what) {
                case 199: // calls updated
                    Log.d(TAG,className + " UPDATED_CALLS");
                    break;
                case 117: // contact history finished
                    Log.d(TAG,className + "call activity " + "GET_CONTACT_HISTORY_FINISHED");
                    break;
                case 101: // login finished
                    if (msg.arg1 == 0) {
                        Log.d(TAG,className + " Login finished");
                        // Login was started by onIncomingCall because no person was loaded.
                        // Fetching calls immediately goes through the public overload, which does
                        // not add to checkCallCounter.
                        getCallsFromServer(CallStateReceiver.contextOnReceive, null);
                    } else {
                        Log.w(TAG,className + " Login finished but got fail message:" + msg.arg1 + " " + msg.arg2);
                    }
                    break;
                case 127: // initiate call finished
                    Log.d(TAG,className + " INITIATE_NETPBX_CALL_FINISHED");

                    // Only the InitiateCall success path in this class posts 127, always with arg1
                    // 0. A nonzero arg1 clears the call list and reports an initiation failure.
                    if (msg.arg1 == 0) {
                        Log.d(TAG,"INITIATE_NETPBX_CALL_FINISHED success.");
                    } else {
                        Log.d(TAG,"INITIATE_NETPBX_CALL_FINISHED with error code:" + msg.arg1);
                        ModelManager.setCalls(new ArrayList<>());
                        callInformer.informNetPbxFailedToInitCall();
                    }
                    break;
                case 150: // not logged in
                    ModelManager.setCalls(new ArrayList<>());
                    callInformer.informNotLoggedIn();
                    break;
                case 149: // failed to make call
                    // && binds tighter than ||. The list is cleared and the failure reported
                    // unless the first call is in state 4, the same state for which the handler
                    // records a start time.
                    if (calls.isEmpty() || firstCall != null && firstCall.getCallState() != 4) {
                        ModelManager.setCalls(new ArrayList<>());
                        callInformer.informNetPbxFailedToInitCall();
                    }
                    break;
                // Posted by the GetCalls success callback after the parsed list is stored.
                case 123: // get calls finished
                    if (msg.arg1 == 0) {
                        Log.d(TAG,className + " GET_CALLS_FINISHED");

                        if (calls.isEmpty()) {
                            // Example: dialed at t=0 and an empty list arrives at t=3 s, so
                            // recentlyDialed is true and one retry is scheduled for t=8 s. If that
                            // retry is also empty, still within 11 s, with the retry used up,
                            // neither branch runs and no toast is shown.
                            boolean recentlyDialed = Math.abs(System.currentTimeMillis() - justSentOutgoingCall) < outgoingCallTimeout;
                            if (recentlyDialed && retryGetCallsFromServerAgain) {
                                getCallsFromServer(5000);
                                retryGetCallsFromServerAgain = false;
                            } else if (!recentlyDialed) {
                                Log.d(TAG,className + " showToastCallIsNotAPBXCall because list of calls was empty");
                                callInformer.showToastCallIsNotAPBXCall(CallStateReceiver.contextOnReceive);
                            }
                        } else {
                            if (firstCall != null) {
                                // State 2 is what initiateCall assigns to a freshly dialed
                                // placeholder. While the server still reports it, polling repeats
                                // every 1500 ms, each time counting toward the 30-message cap.
                                if (firstCall.getCallState() == 2) {
                                    getCallsFromServer(1500);
                                }
                                // Shown on every successful response whose first call is incoming,
                                // so repeated polls can repeat this notification.
                                if (firstCall.getIsIncoming()) {
                                    callInformer.showToastCallIsAPBXCall(firstCall, CallStateReceiver.contextOnReceive);
                                }
                                // Recorded only once per call, because setCallStartTime ignores
                                // non-zero values while a start time is already set.
                                if (firstCall.getCallState() == 4) {
                                    setCallStartTime(System.currentTimeMillis());
                                }
                            }
                        }
                    } else {
                        Log.e(TAG,className + " GET_CALLS_FINISHED failed");
                        // Reached only when arg1 is nonzero; firstCall may be null here if the
                        // stored list is empty.
                        callInformer.showToastCallFailedToCheckIfIsAPBXCall(firstCall, CallStateReceiver.contextOnReceive);
                    }
                    break;
                default:
                    Log.d(TAG,getClass().getName() + " unhandled message:" + msg.what);
                    break;
            }

        }
    };
    /**
     * Preferred dialer packages. Their order here, not the order the package manager returns,
     * decides which installed one is picked.
     */
    public static final List<String> defaultDialerPackageNames = new ArrayList<>();

    static {
        defaultDialerPackageNames.clear();
        defaultDialerPackageNames.add("com.android.phone");
        defaultDialerPackageNames.add("com.android.htcdialer");
        defaultDialerPackageNames.add("com.android.server.telecom");
    }

    /**
     * Private so the only instance comes from getInstance; the activity reference starts unset.
     */
    private CallManagerImpl() {
        mCallActivity = null;
        callInformer = new CallInformer();
    }

    /**
     * Synchronized so concurrent first callers cannot create two instances with separate handlers
     * and state.
     */
    public synchronized static CallManagerImpl getInstance() {
        if (mCallManager == null) {
            mCallManager = new CallManagerImpl();
        }
        return mCallManager;
    }

    /**
     * Resolves which package should receive ACTION_CALL. The order is: a user-chosen dialer stored
     * in preferences; else the first package in defaultDialerPackageNames that handles a sample
     * tel: call; else the first handler that is not this app. Returns the empty string when none
     * is found or when the query throws, and callers treat the empty string as "no specific
     * dialer".
     */
    public static String getEmbeddedPhonePackage(Context context) {

        SharedPreferences sharedPrefs = MiPreferences.getSharedPreferences(context);
        String packageName = sharedPrefs.getString(context.getString(R.string.pref_key_dialer), "");
        // The empty string default means the user never chose a dialer, so an installed one is
        // searched for instead.
        if (!packageName.equals("")) {
            return packageName;
        }

        Intent testIntent = new Intent(Intent.ACTION_CALL);
        // The sample number only makes the intent resolvable for the query; it is never dialed.
        testIntent.setData(Uri.parse("tel:12345"));
        PackageManager packageManager = context.getPackageManager();

        try {
            List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (String packageNameToCheck : defaultDialerPackageNames) {
                for (ResolveInfo info : list) {
                    if (info.activityInfo.packageName.equals(packageNameToCheck)) {
                        return info.activityInfo.packageName;
                    }
                }
            }

            // Skips this application's own package, which may itself appear among the handlers of
            // ACTION_CALL.
            String appPackageName = context.getPackageName();
            for (ResolveInfo info : list) {
                if (!info.activityInfo.packageName.equals(appPackageName)) {
                    return info.activityInfo.packageName;
                }
            }

        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void addListener(Handler handler) {
        callInformer.addListener(handler);
    }

    @Override
    public void removeListener(Handler handler) {
        callInformer.removeListener(handler);
    }

    @Override
    public boolean isWaitingForMakeCallResponse() {
        return waitingForMakeCallResponse;
    }

    @Override
    public void setWaitingForMakeCallResponse(boolean newValue) {
        Log.d(TAG,className + " setWaitingForMakeCallResponse:" + newValue);
        waitingForMakeCallResponse = newValue;
    }

    @Override
    public long getCallStartTime() {
        return mStartTime;
    }

    @Override
    public void setCallStartTime(long newStartTime) {
        // Example: a start time of 1000 followed by setCallStartTime(2000) keeps 1000;
        // setCallStartTime(0) clears it, and the next non-zero value is then accepted.
        if (this.mStartTime == 0 || newStartTime == 0) {
            this.mStartTime = newStartTime;
        }
    }

    @Override
    public boolean hasActiveCallAccordingToAndroid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = tm.getCallState();
        Log.d(TAG,className + " callstate from telephone manager:" + callState);
        // Both ringing and off-hook count as active; only idle does not.
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    @Override
    public void initiateCall(PhoneNumber phoneNumberToCall, String contactName, Context context, Handler toastActivity, MainActivity activityThatControlsProgressDialog) {

        // Proceeds only while ModelManager reports a fresh tap on the call button; otherwise it
        // just logs a warning.
        if (ModelManager.didJustClickToMakeOutgoingCall()) {
            // The number with its leading zero removed is used for the placeholder call and for
            // the request sent by newCallHelper.
            String p = phoneNumberToCall.getPhoneNumberWithoutLeadingZero(context);
            try {
                Log.d(TAG,className + " initiateCall - " + p + " displayName:" + contactName);
                int currentSelectedCallType = MiPreferences.getOutgoingCallMode(context);
                // A new outgoing call re-opens the handler after it was capped at 30 messages.
                checkCallCounter = 0;

                // For the three known modes a placeholder call in state 2 is built. In call-back
                // mode the placeholder is not stored and the existing list is left as it is.
                if (currentSelectedCallType == CALL_TYPE_CALL_BACK || currentSelectedCallType == CALL_TYPE_MOBILE_EXTENSION || currentSelectedCallType == CALL_TYPE_DIAL_THROUGH) {

                    Call call = new Call();
                    call.setCallState(2);
                    call.setOtherPartyEp(p);
                    call.setDisplayName(contactName);
                    call.setIsIncoming(false);

                    if (currentSelectedCallType != CALL_TYPE_CALL_BACK) {
                        List<Call> listOfCalls = new ArrayList<>();
                        listOfCalls.add(call);
                        ModelManager.setCalls(listOfCalls);
                    }
                    // Arms the single retry and the 11 s window, so an empty GetCalls result right
                    // after dialing is polled again rather than reported as a non-PBX call.
                    retryGetCallsFromServerAgain = true;
                    justSentOutgoingCall = System.currentTimeMillis();
                }

                newCallHelper(p, context, toastActivity, activityThatControlsProgressDialog);
            } catch (Exception e) {
                // Any exception thrown here or in newCallHelper clears the call list, shows an
                // error toast and reports an initiation failure to CallInformer.
                Log.e(TAG,className + " Init call failed", e);
                DistinctToast.show(R.string.error_initcallfailed, Toast.LENGTH_LONG, context);
                ModelManager.setCalls(new ArrayList<>());
                callInformer.informNetPbxFailedToInitCall();
            }
        } else {
            Log.w(TAG,className + " failed to make outgoing call");
        }
    }

    /**
     * Dispatches on the outgoing mode read from preferences. Call-back sends InitiateCall. Mobile
     * extension dials the given number from the phone after 600 ms. Dial-through sends SetupCall,
     * then dials the number the server returns after 600 ms. The toast at the end is shown right
     * away, before any server response.
     */
    private void newCallHelper(final String numberToDial, final Context context, Handler toastActivity, MainActivity activityThatControlsProgressDialog) {

        int currentSelectedCallType = MiPreferences.getOutgoingCallMode(context);
        String toastText = null;
        int duration = Toast.LENGTH_SHORT;
        final MainActivity mainActivity = activityThatControlsProgressDialog;
        Log.d(TAG,className + " New call of type:" + currentSelectedCallType);

        if (currentSelectedCallType == CALL_TYPE_CALL_BACK) {
            Log.d(TAG,className + " will make outgoing call with callback");
            // Without a callback phone no request is sent, and a long failure toast is shown
            // instead.
            if (ModelManager.getCurrentPerson().getPhoneForCallbackCalls() != null) {
                toastText = String.format(context.getString(R.string.dialingwithcallback), numberToDial);
                activityThatControlsProgressDialog.showProgressDialog(false);
                // Set before sending. Both the success and the failure callbacks reset it, so the
                // flag spans exactly one request.
                setWaitingForMakeCallResponse(true);
                CommunicationImpl.getInstance().send(context, SoapRequest.createInitiateCallSOAP(numberToDial), "InitiateCall", new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                        mainActivity.showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String sResponse) throws Exception {
                        // The message is only sent after parsing. If parseInitiateCallResponse
                        // throws, neither the 127 message nor the reset of the waiting flag
                        // happens here.
                        Message answer = handler.obtainMessage();
                        answer.what = 127;
                        answer.arg1 = 0;

                        SoapResponse.parseInitiateCallResponse(sResponse);
                        CallManagerImpl.getInstance().setWaitingForMakeCallResponse(false);
                        // The temporary display number is read, switched off and written back. All
                        // three modes do this once the call is under way.
                        TemporaryDisplayNumberInfo temporaryNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
                        temporaryNumberInfo.setTemporaryDisplayNumberActive(false);
                        ModelManager.set_temporaryDisplayNumberInfo(temporaryNumberInfo);

                        // Read again at response time, because the person's callback phone may
                        // have changed since the request was sent.
                        Phone callbackPhone = ModelManager.getCurrentPerson().getPhoneForCallbackCalls();
                        if (callbackPhone != null) {
                            Log.d(TAG,className + " Will show toast that user will receive callback call");
                            String phoneToCall = callbackPhone.getAddressTypeAsString(context);
                            DistinctToast.show(String.format(context.getResources().getString(R.string.outgoing_call_server_will_call_you_back), phoneToCall), Toast.LENGTH_LONG, context);
                        }

                        handler.sendMessage(answer);
                        mainActivity.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // On failure only the flag, an error toast and the dialog are handled; the
                        // call list is left unchanged.
                        CallManagerImpl.getInstance().setWaitingForMakeCallResponse(false);
                        ErrorCodes.ShowToastError(context, statusCode);
                        mainActivity.dismissProgressDialog();
                    }

                });
            } else {
                toastText = context.getString(R.string.failed_to_init_callback);
                duration = Toast.LENGTH_LONG;
            }
        } else if (currentSelectedCallType == CALL_TYPE_MOBILE_EXTENSION) {
            Log.d(TAG,className + " will make outgoing call with mobile extension");
            TemporaryDisplayNumberInfo temporaryNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
            temporaryNumberInfo.setTemporaryDisplayNumberActive(false);
            ModelManager.set_temporaryDisplayNumberInfo(temporaryNumberInfo);

            // Posted on a handler for the current thread's looper, so the dialer opens 600 ms
            // after this toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupDirectCall(mainActivity, context, numberToDial);
                }
            }, 600);

            toastText = String.format(context.getString(R.string.dialingthroughpbx), numberToDial);

        } else if (currentSelectedCallType == CALL_TYPE_DIAL_THROUGH) {
            toastText = String.format(context.getString(R.string.dialingthroughpbx), numberToDial);
            setWaitingForMakeCallResponse(true);
            activityThatControlsProgressDialog.showProgressDialog(false);
            CommunicationImpl.getInstance().send(context, SoapRequest.createSetupCallSOAP(numberToDial), "SetupCall", new OnCommunicationEvent() {

                @Override
                public void onStart() {
                    mainActivity.showProgressDialog(false);
                }

                @Override
                public void onSuccessfulResponse(String sResult) throws Exception {

                    // The dialer calls this server-provided number, not the number the user
                    // picked; it is also stored in ModelManager.
                    final String tel = SoapResponse.parseSetupCallResponse(sResult);
                    ModelManager.setDialThroughNumber(tel);
                    CallManagerImpl.getInstance().setWaitingForMakeCallResponse(false);
                    TemporaryDisplayNumberInfo temporaryNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
                    temporaryNumberInfo.setTemporaryDisplayNumberActive(false);
                    ModelManager.set_temporaryDisplayNumberInfo(temporaryNumberInfo);
                    Log.d(TAG,className + " got setup netpbx call finished");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupDirectCall(mainActivity, context, tel);
                        }
                    }, 600);

                    mainActivity.dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode) {
                    CallManagerImpl.getInstance().setWaitingForMakeCallResponse(false);
                    ErrorCodes.ShowToastError(context, statusCode);
                    mainActivity.dismissProgressDialog();
                }
            });
        } else {
            Log.e(TAG,className + " unknown call type:" + currentSelectedCallType);
        }

        if (toastText != null) {
            DistinctToast.show(toastText, duration, context);
        }
    }

    /**
     * Returns false without trying when no package is given. Returns true only when startActivity
     * does not throw. A missing dialer activity or a missing call permission also yields false.
     */
    private boolean sendIntentToCallfromDefaultDialer(Activity callingAct, Uri phone, String InstalledDialer) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(phone);

        if (InstalledDialer.equals("")) {
            return false;
        } else {
            intent.setPackage(InstalledDialer);
        }

        Log.d(TAG,className + " will send DIAL_INTENT to make call from dialer:" + InstalledDialer + " phone uri:" + phone + " activity:" + callingAct);
        try {
            callingAct.startActivity(intent);
            Log.d(TAG,className + " did send DIAL_INTENT to:" + intent.getPackage());
            return true;
        }
        // Catches if the selected dialer is not installed
        catch (ActivityNotFoundException e) {
            Log.w(TAG,className + " " + intent.getPackage() + " not installed");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setupDirectCall(Activity callingActivity, Context context, String tel) {
        // The number is placed into the tel: URI unencoded.
        Uri phone = Uri.parse("tel:" + tel);

        String dialer = getEmbeddedPhonePackage(context);

        // With a known dialer, a failure only shows a toast. Without one, an unbound ACTION_CALL
        // lets the system choose the handler.
        if (!dialer.equals("")) {
            if (!sendIntentToCallfromDefaultDialer(callingActivity, phone, dialer)) {
                Log.d(TAG,className + " failed to send DIAL_INTENT to embedded phone sipAccountHandler.");
                Toast.makeText(context, "Failed to make call", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(phone);
                callingActivity.startActivity(callIntent);
                Log.d(TAG,className + " activity to make call has been started.");
            } catch (SecurityException ex) {
                // Happens when the call permission is missing; stop letting the app interrupt outgoing calls.
                SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(context);
                // Turns off the preference that allows the app to interrupt other outgoing calls,
                // so it stays off until changed again.
                sharedPreferences.edit().putBoolean(context.getString(R.string.pref_key_letAppInterruptOtherOutgoingCalls), false).apply();
            }
        }
    }

    // ********************************* NetPBX Sendables *****************************************************

    @Override
    public void showToastNoCallToTerminate() {
        // Each of these toast helpers forwards to the matching CallInformer notification and holds
        // no state itself.
        callInformer.informNetPbxNoCallToTerminate();
    }

    @Override
    public void showToastFailedToHangup() {
        callInformer.informNetPbxFailedToHangup();
    }

    @Override
    public void showToastTransferRequestWasSent() {
        callInformer.informNetPbxTransferRequestWasSent();
    }

    @Override
    public void showToastNoCallToTransfer() {
        callInformer.informNetPbxNoCallToTransfer();
    }

    @Override
    public void setOngoingTransfer() {
        // Consumed by the next onHangUpFromReceiver, which shows the "transferred" toast and
        // clears it.
        ongoingTransfer = true;
    }

    // ********************************* NetPBX Receiveables *****************************************************
    @Override
    public Boolean canTransfer(Context context) {
        // Transferring and dialing are both gated only on internet access, not on any call state.
        return InternetConnectivity.hasInternetAccess(context);
    }

    @Override
    public Boolean canDial(Context context) {
        return InternetConnectivity.hasInternetAccess(context);
    }

    /**
     * A stored incoming call is marked state 4 and its start time is set directly, bypassing the
     * setCallStartTime rule. Storing the same list again republishes the change. An outgoing call,
     * or no stored call, is polled after 2 s instead. The method always returns true.
     */
    @Override
    public boolean getCallsFromServerOnOffHook() {
        Log.d(TAG,"getCallsFromServerOnOffHook");
        Call call = ModelManager.getCall();
        if (call != null) { // Call is starting
            if (call.getIsIncoming()) {
                call.setCallState(4);
                mStartTime = System.currentTimeMillis();
                ModelManager.setCalls(ModelManager.getCalls());
            } else { // Phone call is in progress. Assume that we have a netpbx call in the list of calls.
                getCallsFromServer(2000);
            }
        } else {
            Log.d(TAG,"Off hook call, but no stored calls. No PBX call or user answered quickly");
            getCallsFromServer(2000);
        }

        return true;
    }

    @Override
    public boolean onHangUpFromReceiver() {
        Log.d(TAG,"onHangUpFromReceiver");
        // Stops any pending empty-list retry and resets the message cap so the next call's polls
        // are handled.
        retryGetCallsFromServerAgain = false;
        checkCallCounter = 0;

        if (ongoingTransfer) {
            DistinctToast.show(R.string.callistransferred, Toast.LENGTH_LONG, CallStateReceiver.contextOnReceive);
            ongoingTransfer = false;
        }

        // The list is emptied 400 ms later on the handler's thread, so code reading calls in that
        // window still sees the ended call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ModelManager.setCalls(new ArrayList<>());
            }
        }, 400);

        Log.d(TAG,"Hung up a PBX call");
        // Cleared directly; the following setCallStartTime(0) also accepts zero unconditionally.
        mStartTime = 0;
        setCallStartTime(0);
        return true;
    }

    @Override
    public void onIncomingCall() {
        Log.d(TAG,className + " onIncomingCall");
        // A new incoming call discards any transfer still pending, without showing the
        // "transferred" toast.
        ongoingTransfer = false;

        if (CallStateReceiver.contextOnReceive != null) {
            SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(CallStateReceiver.contextOnReceive);
            if (sharedPreferences.getBoolean(CallStateReceiver.contextOnReceive.getString(R.string.pref_key_showToastsPbxCalls), false)) {

                // This local variable shadows the field of the same name;
                // this.justSentOutgoingCall still refers to the field. The "checking" toast is
                // suppressed within 11 s of dialing and while the app is in the background.
                boolean justSentOutgoingCall = Math.abs(System.currentTimeMillis() - this.justSentOutgoingCall) < outgoingCallTimeout;
                if (!justSentOutgoingCall && MiApplication.isAppInForeground(CallStateReceiver.contextOnReceive)) {
                    DistinctToast.show(R.string.checkingifpbxcallexist, Toast.LENGTH_SHORT, CallStateReceiver.contextOnReceive);
                }
            }

            // With no person loaded, a login is started using the stored token and server. Its 101
            // result later triggers the fetch. If the token or the server is empty, nothing
            // further happens for this call.
            if (ModelManager.getCurrentPerson() == null) {
                String accessToken = SecureToken.INSTANCE.getStoredToken();
                String server = sharedPreferences.getString(CallStateReceiver.contextOnReceive.getString(R.string.pref_key_credentials_server), "");
                if (!accessToken.equals("") && server != null && !server.equals("")) {
                    Log.d(TAG, getClass().getName() + " Logging in ...");
                    CommunicationImpl.getInstance().login(CallStateReceiver.contextOnReceive, handler, accessToken, server);
                }
                // Returns now as this is an asyncronous call. GetCallsFromServer will be called when
                // the login handler receives the LOGIN_FINISHED message.
                return;
            } else {
                // A known person allows polling directly, after a 1.5 s delay.
                getCallsFromServer(1500);
            }
        } else {
            Log.e(TAG,className + " onIncomingCall: context was null");
        }
    }

    @Override
    public void onWillMakeOutgoingCall() {
        Log.d(TAG,className + " onWillMakeOutgoingCall");
    }

    /**
     * Each delayed poll adds one to checkCallCounter, which caps the handler at 30 messages. The
     * context is read only when the poll runs, not when it is scheduled.
     */
    private void getCallsFromServer(int delayBeforeSendingRequest) {
        checkCallCounter += 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,className + " will get calls from server, delayed.");
                getCallsFromServer(CallStateReceiver.contextOnReceive, null);
            }
        }, delayBeforeSendingRequest);
    }

    @Override
    public void setCallActivity(CallActivity ca) {
        mCallActivity = ca;
    }

    /**
     * A null context is only logged, and the request is still sent with it. Only a non-null
     * activity replaces mCallActivity.
     */
    @Override
    public void getCallsFromServer(Context context, CallActivity callActivity) {

        if (context == null) {
            Log.e(TAG,className + " cant get calls from server, context was null");
        }

        if (callActivity != null)
            mCallActivity = callActivity;

        CommunicationImpl.getInstance().send(context, SoapRequest.createGetCallsSOAP(), "GetCalls", new OnCommunicationEvent() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessfulResponse(String sResult) throws Exception {
                Message success = handler.obtainMessage();
                success.what = 123;
                success.arg1 = 0;

                List<Call> calls = SoapResponse.parseGetCallsResponse(sResult);
                // Stored before posting 123, so the handler's switch reads the freshly parsed
                // list.
                ModelManager.setCalls(calls);

                handler.sendMessage(success);
            }

            @Override
            public void onFailure(int statusCode) {
                // A failure posts no message to the handler, so a failed poll ends any repeating
                // poll chain.
                Log.w(TAG,className + " failed to get calls");
            }
        });
    }

    @Override
    public void showToastCallIsAPBXCall(Call call, Context context) {
        // Both toast helpers delegate to CallInformer with the caller's context.
        callInformer.showToastCallIsAPBXCall(call, context);
    }

    @Override
    public void showToastCallIsNotAPBXCall(Context context) {
        callInformer.showToastCallIsNotAPBXCall(context);
    }


}
