/*
 * Calls ErrorCodes.ShowToastError and reads the text of the latest toast Robolectric recorded,
 * checking which message each request error code gives. It also checks that showing the same code
 * again while its toast is on screen adds no new toast.
 */
package com.synetia.netpbxmobile.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.synetia.netpbxmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The toast each request error code gives, shown once while it is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String toastFor(int code) {
        ErrorCodes.ShowToastError(context, code);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachCodeHasItsText() {
        assertEquals(context.getString(R.string.error_unexpectederror), toastFor(1));
        assertEquals(context.getString(R.string.error_couldnotconnecttoserver), toastFor(2));
        assertEquals(context.getString(R.string.error_server), toastFor(3));
        assertEquals(context.getString(R.string.youmustloginagain), toastFor(6));
        // Codes 2 and 7 give the same "could not connect" text.
        assertEquals(context.getString(R.string.error_couldnotconnecttoserver), toastFor(7));
        // Code 401, unlike the other codes here, has no text of its own and gives the same
        // unexpected-error text as code 1.
        assertEquals(context.getString(R.string.error_unexpectederror), toastFor(401));
    }

    @Test
    public void theSameErrorDoesNotPileUp() {
        // Counting from the number of toasts already shown keeps earlier toasts out of the result:
        // three calls with code 3 add exactly one.
        int before = ShadowToast.shownToastCount();
        ErrorCodes.ShowToastError(context, 3);
        ErrorCodes.ShowToastError(context, 3);
        ErrorCodes.ShowToastError(context, 3);
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }
}
