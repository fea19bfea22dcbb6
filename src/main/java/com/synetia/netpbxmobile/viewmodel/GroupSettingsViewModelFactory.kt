/*
 * Supplies the group id and Resources that GroupSettingsViewModel needs at construction; a request
 * for any other ViewModel class throws IllegalArgumentException.
 */
package com.synetia.netpbxmobile.viewmodel

import android.content.res.Resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GroupSettingsViewModelFactory(private val groupId: Int, private val resources: Resources) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GroupSettingsViewModel::class.java)) {
            // The unchecked cast is guarded by the isAssignableFrom check above.
            return GroupSettingsViewModel(groupId, resources) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
