package com.synetia.netpbxmobile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * sortOnFirstName is the contact sort preference (pref_key_contactSort): true sorts the contacts on
 * first name, false on last name.
 */
class MembershipViewModelFactory(private val groupId: Int, private val sortOnFirstName: Boolean) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MembershipViewModel::class.java)) {
            return MembershipViewModel(groupId, sortOnFirstName) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
