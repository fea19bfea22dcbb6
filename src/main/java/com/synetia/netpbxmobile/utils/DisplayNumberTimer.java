package com.synetia.netpbxmobile.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-thread handler that times the end of a temporary display number, shared by the
 * screens that show it, so a new timer can cancel the one any screen started before.
 */
public class DisplayNumberTimer {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Cancels every pending timer.
     */
    public static synchronized void stopMyHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
