package com.synetia.netpbxmobile.utils;

import android.content.Context;
import android.widget.Toast;

import com.synetia.netpbxmobile.R;

/**
 * Error codes of the server requests (CommunicationAsyncImpl, handler messages' arg1) and the
 * toast each one gives: 1 unexpected error or unreadable reply, 2 no connection, 3 the server
 * answered with an error, 6 the login was refused or failed, 7 time-out. Other codes, such as the
 * HTTP status of a JSON request, show the unexpected-error text.
 */
public class ErrorCodes {
    private static final int NO_CONNECTION = 2;
    private static final int SERVER_ERROR = 3;
    private static final int LOGIN_FAILED = 6;
    private static final int TIMEOUT = 7;

    public static void ShowToastError(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        int text;
        switch (errorCode) {
            case NO_CONNECTION:
            case TIMEOUT:
                text = R.string.error_couldnotconnecttoserver;
                break;
            case SERVER_ERROR:
                text = R.string.error_server;
                break;
            case LOGIN_FAILED:
                text = R.string.youmustloginagain;
                break;
            default:
                text = R.string.error_unexpectederror;
                break;
        }
        DistinctToast.show(text, Toast.LENGTH_SHORT, context);
    }
}
