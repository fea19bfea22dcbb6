package com.synetia.netpbxmobile.utils;

/**
 * Kind of client a buddy is logged in with, as the server numbers it in AppType (one digit).
 */
public enum AppType {
    kInvalidType(0),
    kPC(1),
    kMac(2),
    kiPhone(3),
    kAndroid(4),
    kWindowsPhone(5);

    public final int num;

    AppType(int num) {
        this.num = num;
    }

    public static AppType getApp(int num) {
        for (AppType type : values()) {
            if (type.num == num) {
                return type;
            }
        }
        return kInvalidType;
    }
}
