/*
 * Maps the numeric CallType of a call-history entry to named kinds, numbered 1 through 5.
 */
package com.synetia.netpbxmobile.utils;

/**
 * CallType of a call-history entry.
 */
public enum CallHistoryType {
    ANSWERED(1),
    DIALLED(2),
    MISSED(3),
    DIVERTED(4),
    TRANSFERRED(5);

    public final int num;

    CallHistoryType(int num) {
        this.num = num;
    }
}
