/*
 * Holds the action strings the app uses for its own broadcast intents. Each one is the package
 * prefix plus a fixed name, so a sender and a receiver that both use these constants agree. The
 * private constructor keeps the class from being instantiated.
 */
package com.synetia.netpbxmobile.utils;

/**
 * Actions of the app's own broadcasts.
 */
public final class BroadcastMessage {
    private static final String PREFIX = "com.synetia.netpbxmobile.";

    public static final String RECEIVED_NOTIFICATION_NEW_IM = PREFIX + "RECEIVED_NOTIFICATION_NEW_IM";
    public static final String ON_REGISTERED_ON_GCM_SERVER = PREFIX + "ON_REGISTERED_ON_GCM_SERVER";
    public static final String ON_UNREGISTERED_ON_GCM_SERVER = PREFIX + "ON_UNREGISTERED_ON_GCM_SERVER";
    public static final String CALL_FROM_NOTIFICATION_CALLBACK = PREFIX + "CALL_FROM_NOTIFICATION_CALLBACK";
    public static final String WILL_MAKE_OUTGOING_CALL = PREFIX + "WILL_MAKE_OUTGOING_CALL";
    public static final String USER_STATE_UPDATE = PREFIX + "USER_STATE_UPDATE";
    public static final String USER_STATE_FINISHED = PREFIX + "USER_STATE_FINISHED";

    private BroadcastMessage() {
    }
}
