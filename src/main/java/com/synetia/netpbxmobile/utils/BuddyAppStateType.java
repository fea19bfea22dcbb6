package com.synetia.netpbxmobile.utils;

/**
 * Where a buddy is logged in, merged from the status of each of the buddy's clients.
 */
public enum BuddyAppStateType {
    notLoggedInAnywhere(0),
    smartPhoneButNoPCOrMac(1),
    activePCOrMac(2);

    public final int num;

    BuddyAppStateType(int num) {
        this.num = num;
    }

    /**
     * Unknown numbers give notLoggedInAnywhere.
     */
    public static BuddyAppStateType getState(int num) {
        for (BuddyAppStateType state : values()) {
            if (state.num == num) {
                return state;
            }
        }
        return notLoggedInAnywhere;
    }
}
