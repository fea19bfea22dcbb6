package com.synetia.netpbxmobile;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.synetia.netpbxmobile.security.SecureToken;

/**
 * The application: it sets up the secure token store before any activity runs and counts the
 * app's resumed activities, which tells whether the app is in the foreground.
 */
public class MiApplication extends Application {
    public static final String TAG = "MiApp";

    /**
     * An activity resumed within this time of another one pausing counts as a switch between the
     * app's own activities.
     */
    private static final long ACTIVITY_SWITCH_MILLIS = 2000;

    private static MiApplication instance;

    private int numberActivitiesActive = 0;
    private long timeLastPausedActivity = 0;

    public static MiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SecureToken.INSTANCE.init(this);
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public static boolean isAppInForeground(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        return app instanceof MiApplication && ((MiApplication) app).numberActivitiesActive > 0;
    }

    public void incrementNumberActivitiesActive() {
        numberActivitiesActive++;
    }

    /**
     * handler is the pausing activity's handler.
     */
    public void decreaseNumberActivitiesActive(Handler handler) {
        if (numberActivitiesActive > 0) {
            numberActivitiesActive--;
        }
    }

    public void setTimeLastPausedActivity() {
        timeLastPausedActivity = SystemClock.elapsedRealtime();
    }

    public boolean didJustPauseAnActivity() {
        return timeLastPausedActivity != 0
                && SystemClock.elapsedRealtime() - timeLastPausedActivity < ACTIVITY_SWITCH_MILLIS;
    }

    /**
     * Analytics event (category, action); there is no analytics service here, so it is logged.
     */
    public void firebaseAppTrackEvent(String category, String action) {
        Log.i(TAG, "MiApplication event " + category + "/" + action);
    }
}
