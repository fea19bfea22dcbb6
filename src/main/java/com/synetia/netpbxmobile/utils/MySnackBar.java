/*
 * Both show methods end in the String overload, which builds a sliding snackbar, wires its action
 * to dismiss it and shows it; the int overload only resolves the resource through the view.
 */
package com.synetia.netpbxmobile.utils;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.synetia.netpbxmobile.R;

/**
 * A snackbar under view with an OK action that dismisses it, like the group settings' snackbar.
 */
public class MySnackBar {

    public static void show(int resId, int duration, View view) {
        show(view.getResources().getString(resId), duration, view);
    }

    public static void show(String text, int duration, View view) {
        // The variable is final so the anonymous listener below can capture it and dismiss this
        // very bar.
        final Snackbar snackbar = Snackbar.make(view, text, duration)
                .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
        snackbar.setAction(R.string.snackbar_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
