package com.synetia.netpbxmobile.server.json;

import android.app.Activity;
import android.widget.Toast;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Tells the user why a JSON request failed: a refused token with the screen's own text, other
 * failures with the common error toast (2 no connection, 3 server error, 7 timeout, 1 otherwise).
 */
public class JsonError {

    public static void showGetProfileError(Activity activity, VolleyError error) {
        show(activity, error, R.string.week_schedule_json_error_authentication_failure);
    }

    public static void showPutProfileError(Activity activity, VolleyError error) {
        show(activity, error, R.string.week_schedule_json_error_authentication_failure);
    }

    public static void showPutOpenCloseGroups(Activity activity, VolleyError error) {
        show(activity, error, R.string.extended_group_error_unauthorized);
    }

    private static void show(Activity activity, VolleyError error, int unauthorizedText) {
        if (error instanceof AuthFailureError) {
            Toast.makeText(activity, unauthorizedText, Toast.LENGTH_LONG).show();
        } else {
            ErrorCodes.ShowToastError(activity, error instanceof NetworkError ? 2
                    : error instanceof ServerError ? 3 : error instanceof TimeoutError ? 7 : 1);
        }
    }
}
