/*
 * Both public methods go through activeNetwork, which reads the ConnectivityManager's active
 * network. hasInternetAccess reduces it to connected or not, and logInternetConnection writes its
 * type name and state to the debug log.
 */
package com.synetia.netpbxmobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;

/**
 * Whether the device has a network connection it can reach the PBX over.
 */
public class InternetConnectivity {
    private static final String TAG = MiApplication.TAG;

    public static boolean hasInternetAccess(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null context, a missing service or no active network all give false rather than an
        // exception.
        return info != null && info.isConnected();
    }

    public static void logInternetConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        Log.d(TAG, "InternetConnectivity " + (info == null ? "no active network"
                : info.getTypeName() + " connected:" + info.isConnected()));
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
