package com.synetia.netpbxmobile.utils;

import android.content.ContentResolver;
import android.content.Context;

import com.synetia.netpbxmobile.model.contact.ContactDataModel;

/**
 * Access to the phone's own contact book. getAPI hands out the implementation for the platform
 * versions the app runs on (ContactAPISdk11).
 */
public abstract class ContactAPI {
    private static ContactAPI api;

    public static synchronized ContactAPI getAPI(Context context) {
        if (api == null) {
            api = new ContactAPISdk11();
        }
        return api;
    }

    /**
     * The phone contact that has this number, or null when none has it or the contact book cannot
     * be read.
     */
    public abstract ContactDataModel getContactFromPhoneNumber(String phoneNumber, ContentResolver contentResolver,
                                                               Context context);
}
