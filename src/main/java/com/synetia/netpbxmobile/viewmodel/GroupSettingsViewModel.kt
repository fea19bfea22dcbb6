/*
 * Loads one group's extended IVR settings and then its IVRs from the server, and reports progress
 * through three Boolean relays that a screen can observe. Construction starts
 * getGroupInfoExtended. Its successful object response stores mExtendedGroupIvr and only then
 * calls getActiveIVRs, so arrangeIvrList always finds that field set. getActiveIVRs keeps the raw
 * parsed list and builds a short ordered list of the group's open, closed and special IVRs,
 * marking the active one. The progress relay is turned on at the start of the chain and off by the
 * step that ends it, and returnFromPromptFragment reruns the whole chain.
 */
package com.synetia.netpbxmobile.viewmodel

import android.content.res.Resources
import android.util.Log

import androidx.lifecycle.ViewModel

import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonPromptResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.android.volley.VolleyError
import com.jakewharton.rxrelay3.BehaviorRelay

import org.json.JSONArray
import org.json.JSONObject

class GroupSettingsViewModel(groupId: Int, resources: Resources) : ViewModel() {
    private val TAG = "GroupSettingsViewModel"
    private var mGroupId = -1
    /**
     * Set only by a successful group info response; reading it before then throws, which is why
     * IVR loading is chained after that response.
     */
    lateinit var mExtendedGroupIvr: ExtendedGroupIvr

    /**
     * Arranged list of at most three entries in open, closed, special order; it is cleared and
     * refilled in place, so a holder of this reference sees each refresh.
     */
    var ivrViewModel: MutableList<Ivr> = mutableListOf()
    /**
     * Parsed IVRs as the server sent them, replaced by a new list on each response; it shares its
     * Ivr objects with ivrViewModel.
     */
    private var groupIvrsViewModel: List<Ivr> = mutableListOf()

    /**
     * Each relay starts at false and, being a BehaviorRelay, hands its latest value to every new
     * subscriber.
     */
    private val isGroupInfoExtendedDownloaded: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val isIvrsDownloaded: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val showProgressbar: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    private val mResources: Resources

    init {
        mGroupId = groupId
        mResources = resources
        getGroupInfoExtended()
    }


    val groupInfoExtendedBehaviorRelay: BehaviorRelay<Boolean> get() {
        Log.d(TAG, " getGroupInfoExtendedBehaviorRelay")
        return isGroupInfoExtendedDownloaded
    }

    val ivrsBehaviorRelay: BehaviorRelay<Boolean> get() {
        Log.d(TAG, " getIvrsBehaviorRelay")
        return isIvrsDownloaded
    }

    val progressbarBehaviorRelay: BehaviorRelay<Boolean> get() {
        Log.d(TAG, " getProgressbarBehaviorRelay")
        return showProgressbar
    }


    /**
     * Refetches group info and then IVRs, so both download relays may emit again and both lists
     * are rebuilt.
     */
    fun returnFromPromptFragment() {
        getGroupInfoExtended()
    }

    /**
     * Unfiltered list, including IVRs that fill no group slot or have a type outside 1 to 4.
     */
    val groupIvrsListUnhandled: List<Ivr> get() {
        return groupIvrsViewModel
    }

    private fun getGroupInfoExtended() {
        Log.d(TAG, "getGroupInfoExtended created!")

        showProgressbar.accept(true)

        JsonCommunication.getInstance().sendGetGroupInfoExtended(mGroupId, object : OnJsonEvent {
            override fun onResponse(response: JSONObject) {
                Log.d(TAG, " GetGroupInfoExtended - JSONObject - OnResponse: $response")
                // Must be assigned before getActiveIVRs runs, since arrangeIvrList reads it.
                mExtendedGroupIvr = JsonPromptResponse.parseGroupInfoExtended(response)
                isGroupInfoExtendedDownloaded.accept(true)

                getActiveIVRs()
            }

            override fun onResponseArray(response: JSONArray) {
                Log.d(TAG, " GetGroupInfoExtended - JSONArray - OnResponse: $response")
            }

            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " GetGroupInfoExtended - VolleyError - onErrorResponse: $error")

                isGroupInfoExtendedDownloaded.accept(false)
                showProgressbar.accept(false)
            }
        })
    }//end getGroupInfoExtended()

    private fun getActiveIVRs() {
        Log.d(TAG, "getActiveIVRs created!")

        JsonCommunication.getInstance().sendGetIvrsForGroup(mGroupId, object : OnJsonEvent {
            override fun onResponse(response: JSONObject) {
                Log.d(TAG, " getIvrsForGroup - JSONObject - OnResponse: $response")

            }

            override fun onResponseArray(response: JSONArray) {
                Log.d(TAG, " getIvrsForGroup - JSONArray - OnResponse: $response")

                // Clearing first keeps repeated refreshes from piling up duplicate entries.
                ivrViewModel.clear()
                groupIvrsViewModel = JsonPromptResponse.parseIvr(response)
                ivrViewModel.addAll(arrangeIvrList(groupIvrsViewModel))

                //Notificar al padre
                isIvrsDownloaded.accept(true)
                showProgressbar.accept(false)
            }

            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " getIvrsForGroup - VolleyError - onErrorResponse: $error")

                // A 404 response (the group has no IVRs) still counts as downloaded, with the
                // lists emptied
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 404) {
                        ivrViewModel.clear()
                        groupIvrsViewModel = mutableListOf()
                        isIvrsDownloaded.accept(true)
                    } else {
                        isIvrsDownloaded.accept(false)
                    }
                } else {
                    isIvrsDownloaded.accept(false)
                }

                showProgressbar.accept(false)
            }
        })
    }//end getActiveIVRs()

    /**
     * Checks the three slots in fixed order and skips a slot set to zero or less, or one naming no
     * matching IVR. Example: openIVR 5, closedIVR 0, specialIVR 7 and activeIVR 7, with IVRs 5 and
     * 7 present, gives [5, 7], with only 7 marked active and given its active-until text. An id
     * repeated in two slots adds the same object twice.
     */
    private fun arrangeIvrList(ivrs: List<Ivr>): List<Ivr> {
        val finalIvr: MutableList<Ivr> = ArrayList()

        if (mExtendedGroupIvr.openIVR > 0) {
            val _ivr: Ivr? = getIvrWithId(ivrs, mExtendedGroupIvr.openIVR)
            if (_ivr != null) {
                if (mExtendedGroupIvr.activeIVR == _ivr.id) {
                    // This sets the flag on the object from the raw list, so
                    // groupIvrsListUnhandled shows it too.
                    _ivr.isActive = true
                    _ivr.activeUntil = mExtendedGroupIvr.getActiveUntil(mResources)
                }
                finalIvr.add(_ivr)
            }
        }
        if (mExtendedGroupIvr.closedIVR > 0) {
            val _ivr: Ivr? = getIvrWithId(ivrs, mExtendedGroupIvr.closedIVR)
            if (_ivr != null) {
                if (mExtendedGroupIvr.activeIVR == _ivr.id) {
                    _ivr.isActive = true
                    _ivr.activeUntil = mExtendedGroupIvr.getActiveUntil(mResources)
                }
                finalIvr.add(_ivr)
            }
        }
        if (mExtendedGroupIvr.specialIVR > 0) {
            val _ivr: Ivr? = getIvrWithId(ivrs, mExtendedGroupIvr.specialIVR)
            if (_ivr != null) {
                if (mExtendedGroupIvr.activeIVR == _ivr.id) {
                    _ivr.isActive = true
                    _ivr.activeUntil = mExtendedGroupIvr.getActiveUntil(mResources)
                }
                finalIvr.add(_ivr)
            }
        }
        return finalIvr
    }

    /**
     * Returns the first IVR with this id whose type is 1, 2, 3 or 4, or null when none matches.
     */
    private fun getIvrWithId(ivr: List<Ivr>, ivrId: Int): Ivr? {
        for (_ivr in ivr) {
            if (_ivr.id == ivrId && (_ivr.type == 1 || _ivr.type == 2 || _ivr.type == 3 || _ivr.type == 4)) {
                return _ivr
            }
        }
        return null
    }//end getIvrWithId()


    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, " onCleared")
    }
}
