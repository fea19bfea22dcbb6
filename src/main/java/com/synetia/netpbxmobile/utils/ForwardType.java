package com.synetia.netpbxmobile.utils;

/**
 * ForwardType of a forward. SCHEDULE, a forward to a number for a time span, is the one the app
 * creates. Other numbers read as NONE.
 */
public enum ForwardType {
    NONE(0),
    SCHEDULE(1);

    public final int num;

    ForwardType(int num) {
        this.num = num;
    }

    public static ForwardType getForwardType(int num) {
        for (ForwardType type : values()) {
            if (type.num == num) {
                return type;
            }
        }
        return NONE;
    }
}
