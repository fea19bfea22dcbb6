/*
 * Builds the dialpad's list of dialable rows and keeps it current. At creation the list is built
 * from whatever ModelManager already holds and published through callHistoryList, and then the
 * call history is requested from the server. When the history arrives as a JSON array, it is
 * parsed and stored back in ModelManager, and the whole list is built again, so observers get a
 * new list rather than an amended one. showProgressbar is set true when the request goes out and
 * false in each of the three callbacks.
 */
package com.synetia.netpbxmobile.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.contact.ContactDataModel
import com.synetia.netpbxmobile.model.contact.DialerContact
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonContactResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.android.volley.VolleyError
import com.jakewharton.rxrelay3.BehaviorRelay

import org.json.JSONArray
import org.json.JSONObject

/**
 * The rows the dialpad lists and searches: the call history first, newest first as the server sends
 * it, then one row per phone number of the PBX contacts (colleagues, SAEs, groups), the external
 * contacts and the phone's own contacts. The list is built at once from the loaded contacts and
 * built again when a fresh call history has been downloaded.
 */
class DialpadViewModel(private val contactDisplayOrder: Boolean, application: Application) : AndroidViewModel(application) {
    private val TAG = "DialpadViewModel"

    /**
     * Holds the whole dialpad list, contact rows as well as history rows; each rebuild sets a new
     * list object.
     */
    private val _callHistoryList = MutableLiveData<MutableList<DialerContact>>()
    val callHistoryList: LiveData<MutableList<DialerContact>> = _callHistoryList

    /**
     * Starts false so that a new subscriber gets a value at once; only getCallHistory sets it
     * true.
     */
    private val showProgressbar: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val progressbarBehaviorRelay: BehaviorRelay<Boolean>
        get() = showProgressbar

    /**
     * The list is set before the request, so the dialpad has rows from already loaded contacts,
     * and from any history ModelManager held, while the download runs.
     */
    init {
        _callHistoryList.value = buildDialerContacts()
        getCallHistory()
    }

    private fun getCallHistory() {
        showProgressbar.accept(true)
        JsonCommunication.getInstance().sendGetCallHistory(object : OnJsonEvent {
            // An object reply carries no history rows here; it only ends the wait, and the list
            // stays as it was.
            override fun onResponse(response: JSONObject) {
                showProgressbar.accept(false)
            }

            override fun onResponseArray(response: JSONArray) {
                // The stored history must be replaced first, because buildDialerContacts reads it
                // back from ModelManager rather than from this response.
                ModelManager.setContactDataModelCallHistoryList(JsonContactResponse.parseContactDataModel(response))
                _callHistoryList.value = buildDialerContacts()
                showProgressbar.accept(false)
            }

            // On failure the list built in init is kept unchanged.
            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " getCallHistory - VolleyError - onErrorResponse: $error")
                showProgressbar.accept(false)
            }
        })
    }

    /**
     * History rows come first in stored order, then the six contact sources in the fixed order
     * below. Repeats are removed only within one contact, so a number held by two contacts, or by
     * a contact and a call, gives two rows.
     */
    private fun buildDialerContacts(): MutableList<DialerContact> {
        val dialerContacts: MutableList<DialerContact> = ArrayList()

        for (call in ModelManager.getContactDataModelCallHistoryList()) {
            // A call with a null or blank address, such as " ", has nothing to dial and gets no
            // row.
            if (call.address.isNullOrBlank()) continue
            // Contact types 1, 2 and 3 make the history row internal; any other value makes it
            // external.
            val internal = call.contactType == 1 || call.contactType == 2 || call.contactType == 3
            // The `!!` cannot fail here, since the check above already skipped a null address.
            dialerContacts.add(DialerContact(call.address!!, displayNameOf(call), call.id,
                if (internal) DialerContact.NumberType.NETPBX_CALLHISTORY_INTERNAL else DialerContact.NumberType.NETPBX_CALLHISTORY_EXTERNAL,
                call.contactType, call.callType, call.eventTime, call.isFavorite))
        }

        // The three PBX sources share NETPBX_INTERNAL and the two external lists share
        // NETPBX_EXTERNAL, so a row's type tells only which group of sources it came from.
        addContacts(dialerContacts, ModelManager.getContactDataModelColleagues(), DialerContact.NumberType.NETPBX_INTERNAL)
        addContacts(dialerContacts, ModelManager.getContactDataModelSAEs(), DialerContact.NumberType.NETPBX_INTERNAL)
        addContacts(dialerContacts, ModelManager.getContactDataModelGroups(), DialerContact.NumberType.NETPBX_INTERNAL)
        addContacts(dialerContacts, ModelManager.getContactDataModelPrivateExternal(), DialerContact.NumberType.NETPBX_EXTERNAL)
        addContacts(dialerContacts, ModelManager.getContactDataModelSharedExternal(), DialerContact.NumberType.NETPBX_EXTERNAL)
        addContacts(dialerContacts, ModelManager.getContactDataModelNativeContacts(), DialerContact.NumberType.NATIVE_CONTACT)

        return dialerContacts
    }

    /**
     * Adds one row per distinct number of each contact, all with the same name, id and favourite
     * mark; contact rows carry no call type or event time. A null source list adds nothing.
     */
    private fun addContacts(dialerContacts: MutableList<DialerContact>, contacts: List<ContactDataModel>?, type: DialerContact.NumberType) {
        if (contacts == null) return
        for (contact in contacts) {
            val name = displayNameOf(contact)
            for (number in phoneNumbersOf(contact)) {
                dialerContacts.add(DialerContact(number, name, contact.id, type, contact.contactType, null, null, contact.isFavorite))
            }
        }
    }

    /**
     * The first and last name in the chosen order; the display name when the contact has neither.
     */
    private fun displayNameOf(contact: ContactDataModel): String? {
        // The literal string "null" counts as no name. For example, firstName "null" with a blank
        // lastName falls back to contact.displayName.
        val hasName = (!contact.firstName.isNullOrBlank() && contact.firstName != "null") ||
                (!contact.lastName.isNullOrBlank() && contact.lastName != "null")
        return if (hasName) contact.getDisplayName(contactDisplayOrder) else contact.displayName
    }

    /**
     * Every number of the contact once, the extension first.
     */
    private fun phoneNumbersOf(contact: ContactDataModel): List<String> {
        // LinkedHashSet keeps first-seen order and drops repeats after trimming: extension "202"
        // and a mobile " 202 " give one entry, "202".
        val numbers = LinkedHashSet<String>()
        listOf(contact.extension, contact.mobilePhone, contact.workPhone, contact.companyPhone, contact.homePhone)
            .forEach { if (!it.isNullOrBlank()) numbers.add(it.trim()) }
        // Any of these additional lists may be null; a null list is skipped as a whole.
        listOf(contact.additionalPhoneMobile, contact.additionalPhoneMain, contact.additionalWork, contact.additionalHome,
            contact.additionalCar, contact.additionalPhonePager, contact.additionalUnknown)
            .forEach { list -> list?.forEach { if (!it.isNullOrBlank()) numbers.add(it.trim()) } }
        // Only the phoneNumber of each additionalOther entry is used, and blank ones are skipped.
        contact.additionalOther?.forEach { if (!it.phoneNumber.isNullOrBlank()) numbers.add(it.phoneNumber.trim()) }
        return numbers.toList()
    }
}
