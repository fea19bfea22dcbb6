package com.synetia.netpbxmobile.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Toasts that do not pile up: a text that is still on screen is not shown again, and a new text
 * replaces the toast before it.
 */
public class DistinctToast {
    private static final long SHORT_MILLIS = 2000;
    private static final long LONG_MILLIS = 3500;

    private static Toast lastToast;
    private static String lastText;
    private static long lastShownUntil;

    public static void show(int resId, int duration, Context context) {
        if (context != null) {
            show(context.getString(resId), duration, context);
        }
    }

    public static synchronized void show(String text, int duration, Context context) {
        if (context == null || text == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (text.equals(lastText) && now < lastShownUntil) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
        lastToast.show();
        lastText = text;
        lastShownUntil = now + (duration == Toast.LENGTH_LONG ? LONG_MILLIS : SHORT_MILLIS);
    }
}
