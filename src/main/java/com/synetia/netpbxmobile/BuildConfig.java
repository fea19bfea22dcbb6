package com.synetia.netpbxmobile;

/** Build constants of the default brand (the Android build would generate this class). */
public final class BuildConfig {
    /** Brand flags: both false for the default brand. */
    public static final boolean TELLIT = false;
    public static final boolean DIALECT = false;
}
