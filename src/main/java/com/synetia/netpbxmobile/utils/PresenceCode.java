package com.synetia.netpbxmobile.utils;

import com.synetia.netpbxmobile.R;

/**
 * Reason of a forward (AbsentType), also a contact's presence. NO_PRESENCE is a forward without
 * a reason, and a contact's code when no forward is active. Unknown numbers read as NO_PRESENCE.
 */
public enum PresenceCode {
    NO_PRESENCE(0, R.string.presence_no_presence),
    MEETING(1, R.string.presence_meeting),
    LUNCH(2, R.string.presence_lunch),
    VACATION(3, R.string.presence_vacation),
    SICK(4, R.string.presence_sick);

    public final int num;
    private final int text;

    PresenceCode(int num, int text) {
        this.num = num;
        this.text = text;
    }

    public static PresenceCode getPresence(int num) {
        for (PresenceCode code : values()) {
            if (code.num == num) {
                return code;
            }
        }
        return NO_PRESENCE;
    }

    /**
     * The string resource naming the reason; null gives NO_PRESENCE's.
     */
    public static int getPresenceString(PresenceCode code) {
        return (code != null ? code : NO_PRESENCE).text;
    }
}
