/*
 * Declares the calls API that other code reaches through CallManagerImpl.getInstance().
 * CallStateReceiver invokes the phone-state callbacks, each one only when the broadcast state
 * differs from the previous state it saw.
 */
package com.synetia.netpbxmobile.call;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.synetia.netpbxmobile.activities.CallActivity;
import com.synetia.netpbxmobile.activities.MainActivity;
import com.synetia.netpbxmobile.utils.PhoneNumber;

/**
 * Places calls through the PBX and follows the phone's call state (CallManagerImpl).
 */
public interface CallManager {
    void addListener(Handler handler);

    void removeListener(Handler handler);

    boolean isWaitingForMakeCallResponse();

    void setWaitingForMakeCallResponse(boolean newValue);

    long getCallStartTime();

    void setCallStartTime(long newStartTime);

    boolean hasActiveCallAccordingToAndroid(Context context);

    void initiateCall(PhoneNumber phoneNumberToCall, String contactName, Context context, Handler toastActivity,
                      MainActivity activityThatControlsProgressDialog);

    void setupDirectCall(Activity callingActivity, Context context, String tel);

    void showToastNoCallToTerminate();

    void showToastFailedToHangup();

    void showToastTransferRequestWasSent();

    void showToastNoCallToTransfer();

    void setOngoingTransfer();

    Boolean canTransfer(Context context);

    Boolean canDial(Context context);

    /**
     * CallStateReceiver calls this when the state changes to off hook, and it discards the result.
     */
    boolean getCallsFromServerOnOffHook();

    /**
     * Called when the state changes back to idle; the receiver ignores the returned value.
     */
    boolean onHangUpFromReceiver();

    /**
     * Called when the state changes to ringing.
     */
    void onIncomingCall();

    /**
     * Called when the WILL_MAKE_OUTGOING_CALL broadcast reaches CallStateReceiver.
     */
    void onWillMakeOutgoingCall();

    void setCallActivity(CallActivity ca);

    void getCallsFromServer(Context context, CallActivity callActivity);

    void showToastCallIsAPBXCall(Call call, Context context);

    void showToastCallIsNotAPBXCall(Context context);
}
