package com.synetia.netpbxmobile.utils;

/**
 * The contact list the contact book opens on (preference pref_key_defaultContactView). The
 * ordinals are ContactsActivity's tab indexes.
 */
public enum DefaultContactList {
    FAVORITES,
    INTERNAL,
    EXTERNAL;

    /**
     * An unknown or missing name gives INTERNAL, the colleagues list.
     */
    public static int convertStringToIndex(String name) {
        for (DefaultContactList list : values()) {
            if (list.name().equals(name)) {
                return list.ordinal();
            }
        }
        return INTERNAL.ordinal();
    }
}
