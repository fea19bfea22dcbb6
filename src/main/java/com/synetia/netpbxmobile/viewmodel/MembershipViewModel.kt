package com.synetia.netpbxmobile.viewmodel

import androidx.lifecycle.ViewModel

import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.contact.ContactDataModel
import com.synetia.netpbxmobile.model.group.ExtendedGroup
import com.synetia.netpbxmobile.utils.ContactSortFirstName
import com.synetia.netpbxmobile.utils.ContactSortLastName
import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * The contacts that can be made members of a group, and the group with its members. The contacts
 * are the colleagues and the other (SAE) contacts, as chosen in showedContactsItems.
 */
class MembershipViewModel(groupId: Int, private val sortOnFirstName: Boolean) : ViewModel() {

    /**
     * The group from the extended groups loaded at start; member changes are made on this object.
     */
    val extendedGroup: ExtendedGroup = ModelManager.getExtendedGroup(groupId)

    /**
     * True while an add or remove request is under way.
     */
    val progressbarBehaviorRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * One list for the whole life of the view model: a new choice refills it in place, so an adapter
     * showing this list shows the new contacts.
     */
    val contactDataList: MutableList<ContactDataModel> = ArrayList()

    /**
     * [colleagues, other]; both are shown at first.
     */
    var showedContactsItems: BooleanArray = booleanArrayOf(true, true)
        set(value) {
            field = value
            fillContactDataList()
        }

    init {
        fillContactDataList()
    }

    /**
     * A copy of the current choice, for a dialog to change before it is stored.
     */
    fun getSelectedContacts(): BooleanArray = showedContactsItems.copyOf()

    private fun fillContactDataList() {
        val contacts = ArrayList<ContactDataModel>()
        if (showedContactsItems[0]) {
            contacts.addAll(ModelManager.getContactDataModelColleagues())
        }
        if (showedContactsItems[1]) {
            contacts.addAll(ModelManager.getContactDataModelSAEs())
        }
        if (sortOnFirstName) {
            contacts.sortWith(ContactSortFirstName())
        } else {
            contacts.sortWith(ContactSortLastName())
        }
        contactDataList.clear()
        contactDataList.addAll(contacts)
    }
}
