package com.synetia.netpbxmobile.model.contact;

import com.synetia.netpbxmobile.model.ModelManager;

/**
 * An entry of the SOAP call history; its address is the other party's number. The colleague,
 * contact and phone-book contact behind the number are looked up in the model when asked for.
 */
public class ContactHistory extends Contact {

    public ContactInternal getInternalContact() {
        return ModelManager.findInternalContactWithPhoneNumber(getAddress());
    }

    public ContactDataModel getContactDataModel() {
        return ModelManager.findContactWithPhoneNumber(getAddress());
    }

    /** The phone-book contact with the address as its mobile, work or home number, or null. */
    public ContactPhone getContactPhone() {
        String address = getAddress();
        for (ContactDataModel contact : ModelManager.getContactDataModelNativeContacts()) {
            if (address != null && (address.equals(contact.getMobilePhone()) || address.equals(contact.getWorkPhone())
                    || address.equals(contact.getHomePhone()))) {
                return new ContactPhone(contact);
            }
        }
        return null;
    }
}
