/*
 * Wraps one phone-book ContactDataModel as a Contact, so it can go through the same lists,
 * comparators and display-name code as the other contact kinds. The constructor copies the id,
 * names and three main phones once, so later changes to the wrapped model do not reach them. The
 * organisation and additional-number getters ask the wrapped model on each call.
 */
package com.synetia.netpbxmobile.model.contact;

import com.synetia.netpbxmobile.utils.PhoneNumberAdditionalOther;

import java.util.List;

/**
 * A contact of the device's phone book, read from the phone-book contact model the app keeps
 * (ModelManager's native contacts): its names, main phones, further numbers by kind and
 * organisation.
 */
public class ContactPhone extends Contact {
    private final ContactDataModel nativeContact;

    /**
     * A null model throws NullPointerException at getId. Extension and address are not copied and
     * stay null.
     */
    public ContactPhone(ContactDataModel nativeContact) {
        this.nativeContact = nativeContact;
        setId(nativeContact.getId());
        setFirstName(nativeContact.getFirstName());
        setLastName(nativeContact.getLastName());
        setMobilePhone(nativeContact.getMobilePhone());
        setWorkPhone(nativeContact.getWorkPhone());
        setHomePhone(nativeContact.getHomePhone());
    }

    public String getOrganization() { return nativeContact.getOrganization(); }

    public List<String> getAdditionalPhoneMobile() { return nativeContact.getAdditionalPhoneMobile(); }

    public List<String> getAdditionalPhoneHomeFAX() { return nativeContact.getAdditionalPhoneHomeFAX(); }

    public List<String> getAdditionalPhoneWorkFAX() { return nativeContact.getAdditionalPhoneWorkFAX(); }

    public List<String> getAdditionalPhoneMain() { return nativeContact.getAdditionalPhoneMain(); }

    public List<String> getAdditionalPhonePager() { return nativeContact.getAdditionalPhonePager(); }

    public List<String> getAdditionalWork() { return nativeContact.getAdditionalWork(); }

    public List<String> getAdditionalHome() { return nativeContact.getAdditionalHome(); }

    /**
     * The only list of PhoneNumberAdditionalOther rather than plain strings.
     */
    public List<PhoneNumberAdditionalOther> getAdditionalOther() { return nativeContact.getAdditionalOther(); }

    public List<String> getAdditionalUnknown() { return nativeContact.getAdditionalUnknown(); }
}
