package com.synetia.netpbxmobile.model;

import org.joda.time.DateTime;

/**
 * A temporary display number set with SetPresentation lasts 30 minutes (the time to live the
 * app sends) or until the next outgoing call turns it off.
 */
public class TemporaryDisplayNumberInfo {
    static final long TIME_TO_LIVE_MILLIS = 30 * 60 * 1000L;

    private boolean active;
    private long activatedAtMillis;

    /** Marks the temporary number as set now. */
    public void setTemporaryDisplayNumberActivatedTime() {
        activatedAtMillis = DateTime.now().getMillis();
        active = true;
    }

    /** Milliseconds until the temporary number runs out, 0 when it has. */
    public long getTemporaryDisplayNumberActivatedTime() {
        return Math.max(0, activatedAtMillis + TIME_TO_LIVE_MILLIS - DateTime.now().getMillis());
    }

    /** True while the temporary number is on and its time has not run out. */
    public boolean isTemporaryDisplayNumberActive() {
        return active && getTemporaryDisplayNumberActivatedTime() > 0;
    }

    public void setTemporaryDisplayNumberActive(boolean active) { this.active = active; }
}
