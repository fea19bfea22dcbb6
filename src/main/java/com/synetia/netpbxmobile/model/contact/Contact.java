package com.synetia.netpbxmobile.model.contact;

import android.content.Context;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.utils.MiPreferences;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A contact of the SOAP contact lists (colleagues, groups and speed-access entries, call and group
 * call history, phone book): names, extension, address (the number of a history entry) and
 * phones. Sent between screens as Serializable.
 */
public abstract class Contact implements Serializable {
    private int id;
    private String firstName;
    private String lastName;
    private String extension;
    private String address;
    private String mobilePhone;
    private String workPhone;
    private String homePhone;

    /**
     * First then last name, or last then first when the display-order preference says so; a
     * missing name (or the text "null") is left out.
     */
    public String getDisplayName(Context context) {
        boolean firstThenLast = MiPreferences.getSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_contactDisplayOrder), true);
        String first = firstName == null || firstName.equals("null") ? "" : firstName;
        String last = lastName == null || lastName.equals("null") ? "" : lastName;
        return (firstThenLast ? first + " " + last : last + " " + first).trim();
    }

    /** Sorts on first name, then last name; a contact with no first name sorts by its last name. */
    public static class ContactSortOnFirstName implements Comparator<Contact> {
        @Override
        public int compare(Contact a, Contact b) {
            return compareNames(a.firstName, a.lastName, b.firstName, b.lastName);
        }
    }

    /** Sorts on last name, then first name; a contact with no last name sorts by its first name. */
    public static class ContactSortOnLastName implements Comparator<Contact> {
        @Override
        public int compare(Contact a, Contact b) {
            return compareNames(a.lastName, a.firstName, b.lastName, b.firstName);
        }
    }

    /** Case is ignored, and contacts without any name come last. */
    private static int compareNames(String primaryA, String secondaryA, String primaryB, String secondaryB) {
        int byPrimary = compareName(isEmpty(primaryA) ? secondaryA : primaryA, isEmpty(primaryB) ? secondaryB : primaryB);
        return byPrimary != 0 ? byPrimary : compareName(secondaryA, secondaryB);
    }

    private static int compareName(String a, String b) {
        if (isEmpty(a) || isEmpty(b)) {
            return isEmpty(a) ? (isEmpty(b) ? 0 : 1) : -1;
        }
        return a.compareToIgnoreCase(b);
    }

    private static boolean isEmpty(String name) {
        return name == null || name.isEmpty();
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getMobilePhone() { return mobilePhone; }

    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }

    public String getWorkPhone() { return workPhone; }

    public void setWorkPhone(String workPhone) { this.workPhone = workPhone; }

    public String getHomePhone() { return homePhone; }

    public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
}
