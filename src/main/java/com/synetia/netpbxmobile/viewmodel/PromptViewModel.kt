/*
 * Downloads the list of IVR prompts when created and fetches the audio of one selected IVR as a
 * string. setSelectedIvrPrompt stores the IVR and at once requests its audio. updateSelectedIvr
 * reloads the group's IVRs and reselects the one with the same id, which requests the audio again.
 * The prompt list load and that refresh both emit on the same download relay. setGroupIdVM and
 * setSelectedIvrPrompt must run before updateSelectedIvr, since the group id stays -1 and the
 * selection is unset until then.
 */
package com.synetia.netpbxmobile.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel

import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.model.prompt.IvrPrompt
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonPromptResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.android.volley.VolleyError
import com.jakewharton.rxrelay3.BehaviorRelay

import org.json.JSONArray
import org.json.JSONObject

class PromptViewModel : ViewModel() {
    private val TAG = "PromptViewModel"
    /**
     * Cleared and refilled in place on each successful list download.
     */
    var ivrPromptViewModel: MutableList<IvrPrompt> = mutableListOf()
    private val isIvrPromptsDownloaded: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val showProgressbar: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private var groupIdVM: Int = -1
    private lateinit var selectedIvrPrompt: Ivr
    /**
     * Empty until the first audio response and not reset by this class, so after an error it still
     * holds the previous audio.
     */
    var audioDataString: String = ""

    init {
        getIvrPrompts()
    }
    override fun onCleared() {
        super.onCleared()
    }

    /**
     * No relay reports the arrival of the audio itself; completion shows only as the progress
     * relay returning to false.
     */
    private fun getSelectedIvrPromptAudio()
    {
        showProgressbar.accept(true)
        // Main prompt for type 1 when present, otherwise the first action's prompt
        JsonCommunication.getInstance().sendGetPromptAudioFile(if(selectedIvrPrompt.type==1 && selectedIvrPrompt.mainPrompt != null) (selectedIvrPrompt.mainPrompt?.fileName) else (selectedIvrPrompt.actions?.get(0)?.actionPrompt?.fileName), object : OnJsonEvent {
            override fun onResponse(response: JSONObject?) {
                audioDataString = JsonPromptResponse.parseAudioFileString(response)

                showProgressbar.accept(false)
            } //end onResponse()

            override fun onResponseArray(response: JSONArray?) {}

            override fun onErrorResponse(error: VolleyError?) {

                showProgressbar.accept(false)
            } //end onErrorResponse()
        })
    }

    val ivrPromptsBehaviorRelay: BehaviorRelay<Boolean> get() {
        Log.d(TAG, " getIvrPromptsBehaviorRelay")
        return isIvrPromptsDownloaded
    }

    val progressbarPromptsBehaviorRelay: BehaviorRelay<Boolean> get() {
        Log.d(TAG, " getProgressbarPromptsBehaviorRelay")
        return showProgressbar
    }

    /**
     * Reruns the prompt list download, emitting on the same relays as at construction.
     */
    fun updateIvrPromptList() {
        getIvrPrompts()
    }

    private fun getIvrPrompts() {
        showProgressbar.accept(true)
        JsonCommunication.getInstance().sendGetIvrPrompts(object : OnJsonEvent {
            override fun onResponse(response: JSONObject) {
                Log.d(TAG, " getIvrPrompts - JSONObject - OnResponse: $response")
            }
            override fun onResponseArray(response: JSONArray) {
                ivrPromptViewModel.clear()
                ivrPromptViewModel.addAll(JsonPromptResponse.parseIvrPrompt(response))
                isIvrPromptsDownloaded.accept(true)
                showProgressbar.accept(false)
            }
            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " getIvrPrompts - VolleyError - onErrorResponse: $error")
                isIvrPromptsDownloaded.accept(false)
                showProgressbar.accept(false)
            }
        })
    }

    fun updateSelectedIvr()
    {
        Log.d(TAG, "updateSelectedIvr")

        showProgressbar.accept(true)

        JsonCommunication.getInstance().sendGetIvrsForGroup(groupIdVM, object : OnJsonEvent {
            override fun onResponse(response: JSONObject) {
                Log.d(TAG, " getIvrsForGroup - JSONObject - OnResponse: $response")
            }
            override fun onResponseArray(response: JSONArray) {
                Log.d(TAG, " getIvrsForGroup - JSONArray - OnResponse: $response")
                val ivrs = JsonPromptResponse.parseIvr(response)

                // Each IVR whose id matches the current selection is reselected, which starts a
                // new audio request; with no match, the selection and the download relay are left
                // unchanged.
                for (ivr : Ivr in ivrs) {
                    if(ivr.id == selectedIvrPrompt.id)
                    {
                        setSelectedIvrPrompt(ivr)
                        // Shares the relay used by the prompt list, so its observers react to this
                        // refresh as well.
                        isIvrPromptsDownloaded.accept(true)
                    }
                }


                //Notificar al padre
                showProgressbar.accept(false)
            }
            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " getIvrsForGroup - VolleyError - onErrorResponse: $error")
                showProgressbar.accept(false)
            }
        })
    }

    fun setGroupIdVM(groupId: Int) {
        groupIdVM = groupId
    }

    /**
     * Every call starts an audio download, even when the same IVR is passed again.
     */
    fun setSelectedIvrPrompt(ivr: Ivr) {
        selectedIvrPrompt = ivr
        getSelectedIvrPromptAudio()
    }

    /**
     * Throws if no IVR has been selected yet, as the backing property is lateinit.
     */
    fun getSelectedIvrPrompt(): Ivr = selectedIvrPrompt
}
