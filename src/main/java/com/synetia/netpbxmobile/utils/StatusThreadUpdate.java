/*
 * Each gotAnUpdate call logs the gap since the previous update, then stores the new update and its
 * time. The synchronized method keeps that read and write together.
 */
package com.synetia.netpbxmobile.utils;

import android.os.SystemClock;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.model.UserStateInfo;

/**
 * Keeps track of the user-state poll: the last update it delivered and when.
 */
public class StatusThreadUpdate {
    private static final String TAG = MiApplication.TAG;

    private static UserStateInfo lastUpdate;
    private static long lastUpdateTime;

    public static synchronized void gotAnUpdate(UserStateInfo userStateInfo) {
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes.
        long now = SystemClock.elapsedRealtime();
        Log.d(TAG, "StatusThreadUpdate update after " + (lastUpdate == null ? "none" : (now - lastUpdateTime) + " ms")
                + ": " + userStateInfo);
        lastUpdate = userStateInfo;
        lastUpdateTime = now;
    }
}
