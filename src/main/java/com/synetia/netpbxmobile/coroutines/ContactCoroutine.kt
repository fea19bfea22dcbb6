/*
 * Sorts a contact list, splits it into per-type lists, records whether the signed-in user's own
 * contact is teams-busy, and publishes everything to ModelManager. Construction starts this work
 * on an IO coroutine and returns at once. The four steps run in order inside that coroutine and
 * share the list and type buckets held as fields.
 */
package com.synetia.netpbxmobile.coroutines

import android.util.Log
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.contact.ContactDataModel
import com.synetia.netpbxmobile.utils.ContactSortFirstName
import com.synetia.netpbxmobile.utils.ContactSortLastName
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When mSortOrder is true the list is sorted by first name; when false, by last name.
 */
class ContactCoroutine(contactDataModel: List<ContactDataModel>, private val mSortOrder: Boolean) {

    private var mContactDataModel: List<ContactDataModel> = contactDataModel
    private val mContactDataModelColleagues: MutableList<ContactDataModel> = ArrayList()
    private val mContactDataModelSAEs: MutableList<ContactDataModel> = ArrayList()
    private val mContactDataModelGroups: MutableList<ContactDataModel> = ArrayList()
    private val mContactDataModelPrivateExternal: MutableList<ContactDataModel> = ArrayList()
    private val mContactDataModelSharedExternal: MutableList<ContactDataModel> = ArrayList()

    init {
        coroScope()
    }

    private fun coroScope(){
        // The new scope is created and never kept, so the job cannot be cancelled from here and
        // the caller gets no signal when it ends.
        CoroutineScope(Dispatchers.IO).launch {

            sortContact()

            storeContactLists()

            currentUserTeamsBusy()

            updateModelManager()
        }
    }

    private suspend fun sortContact(){
        if (mSortOrder) {
            // Collections.sort reorders the given list in place, so the caller's list changes too.
            // Sorting before the split keeps each type list in the same order.
            Collections.sort(mContactDataModel, ContactSortFirstName())
        } else {
            Collections.sort(mContactDataModel, ContactSortLastName())
        }
    }

    // Contact types: 1 colleague, 2 SAE, 3 group, 4 private external, 5 shared external
    private suspend fun storeContactLists(){
        // A contact whose type is outside 1 to 5 is logged and left out of every type list, but it
        // stays in the full list.
        mContactDataModel.indices.forEach {
            when (mContactDataModel[it].contactType) {
                1 -> mContactDataModelColleagues.add(mContactDataModel[it])
                2 -> mContactDataModelSAEs.add(mContactDataModel[it])
                3 -> mContactDataModelGroups.add(mContactDataModel[it])
                4 ->
                    mContactDataModelPrivateExternal.add(mContactDataModel[it])
                5 ->
                    mContactDataModelSharedExternal.add(mContactDataModel[it])
                else -> Log.e("ContactCoroutine", " storeContacts - Unknown type")
            }
        }
    }

    private suspend fun currentUserTeamsBusy(){
        mContactDataModel.indices.forEach {
            // The user id is checked against each contact. If several contacts share that id, the
            // last one's teamsBusy wins. An id of zero or below never matches.
            if(ModelManager.getUserInfoExtended() != null){
                if(ModelManager.getUserInfoExtended().netPBXPersonId > 0){
                    if(ModelManager.getUserInfoExtended().netPBXPersonId == mContactDataModel[it].id){
                        ModelManager.setCurrentUserIsTeamsBusy(mContactDataModel[it].teamsBusy)
                    }
                }
            }
        }
    }

    private suspend fun updateModelManager(){
        ModelManager.setContactDataModels(mContactDataModel)
        ModelManager.setContactDataModelColleagues(mContactDataModelColleagues)
        ModelManager.setContactDataModelSAEs(mContactDataModelSAEs)
        ModelManager.setContactDataModelGroups(mContactDataModelGroups)
        ModelManager.setContactDataModelPrivateExternal(mContactDataModelPrivateExternal)
        ModelManager.setContactDataModelSharedExternal(mContactDataModelSharedExternal)
        // This runs only after the group list is set, because its constructor reads the groups
        // from ModelManager. It runs its own coroutine, so the notify below can fire before group
        // counts are merged. That coroutine then notifies again.
        GroupLoggedInCoroutine()
        ModelManager.notifyNewContactsChanged()
    }
}
