/*
 * Copies member and logged-in counts from extended groups onto the group contacts with the same
 * id, then republishes the group list and notifies listeners. Both lists are read from
 * ModelManager when the object is built, so the group contacts must already be set.
 */
package com.synetia.netpbxmobile.coroutines

import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.contact.ContactDataModel
import com.synetia.netpbxmobile.model.group.ExtendedGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupLoggedInCoroutine {
    private val mGroupContactDataModel: List<ContactDataModel> = ModelManager.getContactDataModelGroups()
    private val mExtendedGroups: List<ExtendedGroup> = ModelManager.getExtendedGroups()

    init {
        coroScope()
    }


    private fun coroScope(){
        CoroutineScope(Dispatchers.IO).launch {
            // If either list is empty, nothing is merged and no notify is sent.
            if(mExtendedGroups.isEmpty()){
                return@launch
            }

            if(mGroupContactDataModel.isEmpty()){
                return@launch
            }

            parseGroupLoggedIn()
            updateModelManager()
        }
    }


    private suspend fun parseGroupLoggedIn(){
        // Every extended group is compared with every group contact, so the work grows with the
        // product of the two sizes. A contact that matches no group keeps its old counts.
        mExtendedGroups.indices.forEach { i ->
            mGroupContactDataModel.indices.forEach { k ->
                if(mExtendedGroups[i].id == mGroupContactDataModel[k].id){
                    mGroupContactDataModel[k].numberOfMembers = mExtendedGroups[i].numberOfMembers
                    mGroupContactDataModel[k].numberOfLoggedIn  = mExtendedGroups[i].numberOfLoggedIn
                }
            }
        }
    }

    private suspend fun updateModelManager(){
        ModelManager.setContactDataModelGroups(mGroupContactDataModel)
        ModelManager.notifyNewContactsChanged()
    }
}
