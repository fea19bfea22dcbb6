package com.synetia.netpbxmobile.utils

import com.synetia.netpbxmobile.model.contact.ContactDataModel

/*
    A custom Comparator class that compares a Contact to another Contact.
    To be sorted by first name and then last name.
 */

class ContactSortFirstName : Comparator<ContactDataModel> {
    override fun compare(
        contact1: ContactDataModel,
        contact2: ContactDataModel
    ): Int {
        // The mirror of ContactSortLastName: contacts without a first name sort last, equal first
        // names fall back to last names, and an empty first name is ordered by the last name.
        return if (contact1.firstName == null && contact2.firstName == null) {
            0
        } else if (contact1.firstName == null) {
            1
        } else if (contact2.firstName == null) {
            -1
        } else if (contact1.firstName!!.compareTo(contact2.firstName!!, ignoreCase = true) == 0) {
            if (contact1.lastName == null && contact2.lastName == null)
                0
            else if (contact1.lastName == null)
                1
            else if (contact2.lastName == null)
                -1
            else
                contact1.lastName!!.compareTo(contact2.lastName!!, ignoreCase = true)
        } else if (contact1.firstName == "") {
            (contact1.lastName ?: "").compareTo(contact2.firstName!!, ignoreCase = true)
        } else if (contact2.firstName == "") {
            contact1.firstName!!.compareTo(contact2.lastName ?: "", ignoreCase = true)
        } else {
            contact1.firstName!!.compareTo(contact2.firstName!!, ignoreCase = true)
        }
    }
}
