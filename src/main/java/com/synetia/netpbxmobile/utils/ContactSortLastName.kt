/*
 * Orders contacts case-insensitively by last name, then by first name when last names match
 * ignoring case. A null last name sorts after all others, and an empty last name is placed by its
 * own first name against the other contact's last name.
 */
package com.synetia.netpbxmobile.utils

import com.synetia.netpbxmobile.model.contact.ContactDataModel

/*
    A custom Comparator class that compares a Contact to another Contact.
    To be sorted by last name and then first name.
 */

class ContactSortLastName : Comparator<ContactDataModel> {
    override fun compare(
        contact1: ContactDataModel,
        contact2: ContactDataModel
    ): Int {
        // Positive results put contact1 later, so a null last name sorts after any non-null one.
        return if (contact1.lastName == null && contact2.lastName == null) {
            0
        } else if (contact1.lastName == null) {
            1
        } else if (contact2.lastName == null) {
            -1
        } else if (contact1.lastName!!.compareTo(contact2.lastName!!, ignoreCase = true) == 0) {
            if (contact1.firstName == null && contact2.firstName == null)
                0
            else if (contact1.firstName == null)
                1
            else if (contact2.firstName == null)
                -1
            else
                contact1.firstName!!.compareTo(contact2.firstName!!, ignoreCase = true)
        } else if (contact1.lastName == "" && contact2.lastName == "") {
            contact1.firstName!!.compareTo(contact2.firstName!!, ignoreCase = true)
        } else if (contact1.lastName == "") {
            // Example: first name "anna" with an empty last name against last name "Brown" gives a
            // negative result, so that contact comes first.
            contact1.firstName.orEmpty().compareTo(contact2.lastName!!, ignoreCase = true)
        } else if (contact2.lastName == "") {
            contact1.lastName!!.compareTo(contact2.firstName.orEmpty(), ignoreCase = true)
        } else {
            contact1.lastName!!.compareTo(contact2.lastName!!, ignoreCase = true)
        }
    }
}
