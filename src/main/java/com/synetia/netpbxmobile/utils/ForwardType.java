package com.synetia.netpbxmobile.utils;

/**
 * ForwardType of a forward. SCHEDULE, a forward to a number for a time span, is the one the app
 * creates. Other numbers are kept as the server gave them, so that a change sends them back.
 */
public final class ForwardType {
    public static final ForwardType NONE = new ForwardType(0);
    public static final ForwardType SCHEDULE = new ForwardType(1);

    public final int num;

    private ForwardType(int num) {
        this.num = num;
    }

    public static ForwardType getForwardType(int num) {
        for (ForwardType type : new ForwardType[]{NONE, SCHEDULE}) {
            if (type.num == num) {
                return type;
            }
        }
        return new ForwardType(num);
    }
}
