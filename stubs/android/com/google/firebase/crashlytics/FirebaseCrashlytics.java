// Stand-in for FirebaseCrashlytics of com.google.firebase:firebase-crashlytics, which needs
// Google's servers and a configured Firebase project. It only writes to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id: " + id);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
