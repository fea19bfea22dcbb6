package com.synetia.netpbxmobile.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.MiPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered handlers what happened to a PBX call, as a message with arg1 0:
 * 142 the PBX failed to set up the call, 150 not logged in, 143 no call to terminate, 144 hanging
 * up failed, 145 the transfer request was sent, 146 no call to transfer. The toasts about whether
 * a call goes through the PBX are shown only when the user turned on pref_key_showToastsPbxCalls.
 */
class CallInformer {
    static final int FAILED_TO_INIT_CALL = 142;
    static final int NO_CALL_TO_TERMINATE = 143;
    static final int FAILED_TO_HANGUP = 144;
    static final int TRANSFER_REQUEST_WAS_SENT = 145;
    static final int NO_CALL_TO_TRANSFER = 146;
    static final int NOT_LOGGED_IN = 150;

    private final List<Handler> listeners = new CopyOnWriteArrayList<>();

    void addListener(Handler handler) {
        if (handler != null && !listeners.contains(handler)) {
            listeners.add(handler);
        }
    }

    void removeListener(Handler handler) {
        listeners.remove(handler);
    }

    void informNetPbxFailedToInitCall() {
        inform(FAILED_TO_INIT_CALL);
    }

    void informNotLoggedIn() {
        inform(NOT_LOGGED_IN);
    }

    void informNetPbxNoCallToTerminate() {
        inform(NO_CALL_TO_TERMINATE);
    }

    void informNetPbxFailedToHangup() {
        inform(FAILED_TO_HANGUP);
    }

    void informNetPbxTransferRequestWasSent() {
        inform(TRANSFER_REQUEST_WAS_SENT);
    }

    void informNetPbxNoCallToTransfer() {
        inform(NO_CALL_TO_TRANSFER);
    }

    private void inform(int what) {
        for (Handler handler : listeners) {
            handler.obtainMessage(what, 0, 0).sendToTarget();
        }
    }

    void showToastCallIsAPBXCall(Call call, Context context) {
        if (wantsToasts(context)) {
            String party = call.getDisplayName() != null && !call.getDisplayName().isEmpty()
                    ? call.getDisplayName() : call.getOtherPartyEp();
            DistinctToast.show(context.getString(R.string.call_is_pbx_call, party), Toast.LENGTH_SHORT, context);
        }
    }

    void showToastCallIsNotAPBXCall(Context context) {
        if (wantsToasts(context)) {
            DistinctToast.show(R.string.call_is_not_pbx_call, Toast.LENGTH_SHORT, context);
        }
    }

    /**
     * call is null when the calls list was empty.
     */
    void showToastCallFailedToCheckIfIsAPBXCall(Call call, Context context) {
        if (wantsToasts(context)) {
            DistinctToast.show(R.string.call_pbx_check_failed, Toast.LENGTH_SHORT, context);
        }
    }

    private static boolean wantsToasts(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = MiPreferences.getSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.pref_key_showToastsPbxCalls), false);
    }
}
