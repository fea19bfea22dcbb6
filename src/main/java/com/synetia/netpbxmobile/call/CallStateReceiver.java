package com.synetia.netpbxmobile.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.MainActivity;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;

/**
 * Follows the phone's call state for CallManagerImpl: ringing, off hook and back to idle.
 * When the user lets the app interrupt other outgoing calls, an outgoing call dialled elsewhere
 * is cancelled and placed through the PBX by MainActivity instead.
 */
public class CallStateReceiver extends BroadcastReceiver {
    private static final String TAG = MiApplication.TAG;

    /**
     * The context of the last broadcast, used by CallManagerImpl for its toasts, preferences and requests.
     */
    public static Context contextOnReceive = null;

    /**
     * Set when MainActivity resumes; cleared before a call the user chose to make without the PBX.
     */
    public static boolean interruptOutgoingCall = false;

    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        contextOnReceive = context.getApplicationContext();
        String action = intent.getAction();
        Log.d(TAG, "CallStateReceiver got action:" + action);

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The same state may be broadcast more than once; only changes count.
            if (state == null || state.equals(lastState)) {
                return;
            }
            lastState = state;

            CallManager callManager = CallManagerImpl.getInstance();
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                callManager.onIncomingCall();
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                callManager.getCallsFromServerOnOffHook();
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                callManager.onHangUpFromReceiver();
            }
        } else if (BroadcastMessage.WILL_MAKE_OUTGOING_CALL.equals(action)) {
            CallManagerImpl.getInstance().onWillMakeOutgoingCall();
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            String number = getResultData() != null ? getResultData() : intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            boolean letAppInterrupt = MiPreferences.getSharedPreferences(context)
                    .getBoolean(context.getString(R.string.pref_key_letAppInterruptOtherOutgoingCalls), false);
            // The app's own call (MEX or dial-through) is dialled while its outgoing call waits in state 2.
            Call call = ModelManager.getCall();
            boolean isOwnCall = call != null && !call.getIsIncoming() && call.getCallState() == 2;

            if (number != null && interruptOutgoingCall && letAppInterrupt && !isOwnCall
                    && ModelManager.getCurrentPerson() != null && !SpecialPhoneNumbers.isSpecialNumber(number)) {
                Log.d(TAG, "CallStateReceiver will make the outgoing call through the PBX:" + number);
                setResultData(null);

                Intent callIntent = new Intent("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI", Uri.parse("tel:" + number));
                callIntent.setClass(context, MainActivity.class);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }
        }
    }
}
