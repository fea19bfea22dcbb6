/*
 * Looks up a phone number in the device contact book and returns a ContactDataModel with the best
 * name available. getContactFromPhoneNumber first asks the PhoneLookup filter URI for the matching
 * contact's id and display name. readName then queries the Data table for that contact's
 * structured given and family names. When both of those are empty, the display name is used as the
 * first name. The two static helpers build lists of numbers row by row from a cursor.
 */
package com.synetia.netpbxmobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact book access through ContactsContract.
 */
public class ContactAPISdk11 extends ContactAPI {
    private static final String TAG = MiApplication.TAG;

    /**
     * Appends the number in column phoneDataIdx of the cursor's row to list, creating the list
     * when it is null, and returns the list.
     */
    public static List<String> addPhoneNumberToContact(List<String> list, Cursor cursor, int phoneDataIdx) {
        // Creating the list only when needed lets a caller start with null and keep the returned
        // list for the next row.
        List<String> numbers = list != null ? list : new ArrayList<String>();
        numbers.add(cursor.getString(phoneDataIdx));
        return numbers;
    }

    /**
     * Same for numbers of type "other" or a custom type; label is the custom type's name, null for
     * "other".
     */
    public static List<PhoneNumberAdditionalOther> addPhoneNumberToContact(List<PhoneNumberAdditionalOther> list,
                                                                           Cursor cursor, int phoneDataIdx, String label) {
        List<PhoneNumberAdditionalOther> numbers = list != null ? list : new ArrayList<PhoneNumberAdditionalOther>();
        numbers.add(new PhoneNumberAdditionalOther(cursor.getString(phoneDataIdx), label));
        return numbers;
    }

    @Override
    public ContactDataModel getContactFromPhoneNumber(String phoneNumber, ContentResolver contentResolver,
                                                      Context context) {
        // An empty or null number returns null before any query is made.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // Uri.encode keeps characters such as + or # in the number from breaking the path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] lookupColumns = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        // try-with-resources closes the lookup cursor even when readName throws.
        try (Cursor lookup = contentResolver.query(uri, lookupColumns, null, null, null)) {
            // When several contacts share the number, only the first match is used.
            if (lookup == null || !lookup.moveToFirst()) {
                return null;
            }
            ContactDataModel contact = new ContactDataModel();
            contact.setContactType(99);
            // Column 0 is _ID from lookupColumns. readName leaves the names untouched when the
            // contact has no structured name row.
            readName(contentResolver, lookup.getLong(0), contact);
            // Like the contacts read at startup: no given or family name, so the display name.
            if (TextUtils.isEmpty(contact.getFirstName()) && TextUtils.isEmpty(contact.getLastName())) {
                contact.setFirstName(lookup.getString(1));
                contact.setLastName(null);
            }
            return contact;
        } catch (RuntimeException e) {
            // A RuntimeException, such as a SecurityException when contact permission is missing,
            // is logged and turned into null, as ContactAPI documents.
            Log.w(TAG, "ContactAPISdk11 could not look up " + phoneNumber, e);
            return null;
        }
    }

    private static void readName(ContentResolver contentResolver, long contactId, ContactDataModel contact) {
        String[] columns = {ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};
        // Selecting by contact id and the structured-name MIME type picks the name row among that
        // contact's data rows; only the first such row is read.
        String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] args = {String.valueOf(contactId), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        try (Cursor names = contentResolver.query(ContactsContract.Data.CONTENT_URI, columns, selection, args, null)) {
            if (names != null && names.moveToFirst()) {
                contact.setFirstName(names.getString(0));
                // Either value may be null, which is why the caller checks both for emptiness.
                contact.setLastName(names.getString(1));
            }
        }
    }
}
