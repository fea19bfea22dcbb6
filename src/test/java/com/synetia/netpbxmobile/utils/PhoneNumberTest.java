/*
 * Checks the number PhoneNumber dials, with the network country set to Sweden through
 * Robolectric's TelephonyManager shadow. A national number loses its separators and its leading
 * zero and gets +46 in front. A number matching the expression set on SpecialPhoneNumbers is only
 * stripped of separators. SpecialPhoneNumbers is static, so it is reset after each test. Its
 * Handler listeners receive a message when an expression is set, delivered through the main
 * looper.
 */
package com.synetia.netpbxmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The number a call is placed with, and the special numbers that are left as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {
    private Context context;

    @Before
    public void inSweden() {
        context = RuntimeEnvironment.getApplication();
        // The network country "se" is what makes the prefix +46.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkCountryIso("se");
    }

    @After
    public void resetSpecialNumbers() {
        SpecialPhoneNumbers.reset();
    }

    private String dialled(String number) {
        return new PhoneNumber(number, 0).getPhoneNumberWithoutLeadingZero(context);
    }

    @Test
    public void nationalNumbersAreDialledInternationally() {
        // "08-123 45 67" loses its separators to become "081234567", and its leading 0 is replaced
        // by +46: "+4681234567".
        assertEquals("+4681234567", dialled("08-123 45 67"));
        // The "(0)" written after a country code is dropped, and in the next case "0046" becomes
        // "+46". Both give the same number.
        assertEquals("+46701234567", dialled("+46 (0)70-123 45 67"));
        assertEquals("+46701234567", dialled("0046 70 123 45 67"));
        // Extensions and short numbers are no national numbers and stay as they are.
        assertEquals("201", dialled("201"));
        assertEquals("112", dialled("112"));
    }

    @Test
    public void specialNumbersAreOnlyStrippedOfSeparators() {
        // Before any expression is set, a 0771 number is treated like any national number.
        assertEquals("+46771112233", dialled("0771-11 22 33"));
        List<Integer> told = new ArrayList<>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        SpecialPhoneNumbers.addListener(listener);

        assertFalse(SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer());
        SpecialPhoneNumbers.setExpression("112|0771\\d+");
        // The listener's message is posted to the main looper, so it reaches the Handler only when
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        SpecialPhoneNumbers.removeListener(listener);

        assertTrue(SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer());
        // Exactly one message, with what 270, was delivered for the one expression set.
        assertEquals(List.of(270), told);
        // The number now matches "0771\d+" and only loses its separators, while the 08 number
        // still gets +46.
        assertEquals("0771112233", dialled("0771-11 22 33"));
        assertEquals("+4681234567", dialled("08-123 45 67"));

        // Resetting drops both the expression and the loaded flag, so the 0771 number gets +46
        // again.
        SpecialPhoneNumbers.reset();
        assertFalse(SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer());
        assertEquals("+46771112233", dialled("0771-11 22 33"));
    }
}
