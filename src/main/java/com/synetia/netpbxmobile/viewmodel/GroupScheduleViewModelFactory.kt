/*
 * Lets a ViewModelProvider create GroupScheduleViewModel with the application, schedule
 * repository, extended group IVR and IVR list given to this factory. Each instance it creates
 * receives these same four objects.
 */
package com.synetia.netpbxmobile.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.server.GroupScheduleRepository

class GroupScheduleViewModelFactory(
    private val application: Application,
    private val groupScheduleRepository: GroupScheduleRepository,
    private val extendedGroupIvr: ExtendedGroupIvr,
    private val ivrDataList: List<Ivr>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for DialpadViewModel or any other class that is neither GroupScheduleViewModel
        // nor a supertype of it ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(GroupScheduleViewModel::class.java)) {
            return GroupScheduleViewModel(application, groupScheduleRepository, extendedGroupIvr, ivrDataList) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
