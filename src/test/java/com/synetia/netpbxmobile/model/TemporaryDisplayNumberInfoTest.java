/*
 * Drives TemporaryDisplayNumberInfo with Joda-Time's fixed clock: 29 minutes after it is set the
 * number is still active with one minute (60000 ms) left, and at exactly 30 minutes it is inactive
 * with 0 left.
 */
package com.synetia.netpbxmobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;

/** A temporary display number lasts the 30 minutes it was set for. */
public class TemporaryDisplayNumberInfoTest {
    private static final long T0 = 1_700_000_000_000L;
    private static final long MINUTE = 60_000L;

    @After
    public void realClock() {
        // Joda-Time's current-time source is global, so it is put back to the system clock after
        // each test; otherwise later tests would run with a frozen clock.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void runsOutThirtyMinutesAfterItWasSet() {
        TemporaryDisplayNumberInfo info = new TemporaryDisplayNumberInfo();
        assertFalse(info.isTemporaryDisplayNumberActive());

        DateTimeUtils.setCurrentMillisFixed(T0);
        info.setTemporaryDisplayNumberActivatedTime();
        DateTimeUtils.setCurrentMillisFixed(T0 + 29 * MINUTE);
        assertTrue(info.isTemporaryDisplayNumberActive());
        assertEquals(MINUTE, info.getTemporaryDisplayNumberActivatedTime());

        DateTimeUtils.setCurrentMillisFixed(T0 + 30 * MINUTE);
        assertFalse(info.isTemporaryDisplayNumberActive());
        assertEquals(0, info.getTemporaryDisplayNumberActivatedTime());
    }
}
