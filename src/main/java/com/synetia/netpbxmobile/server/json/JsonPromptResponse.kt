package com.synetia.netpbxmobile.server.json

import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.model.prompt.IvrPrompt
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the IVR and prompt replies into models.
 */
object JsonPromptResponse {

    /** The Base64 audio that JsonPromptRequest wraps as {"filename": text}; "" when there is none. */
    fun parseAudioFileString(response: JSONObject?): String = response?.optString("filename") ?: ""

    fun parseGroupInfoExtended(response: JSONObject): ExtendedGroupIvr =
        JsonResponse.GSON.fromJson(response.toString(), ExtendedGroupIvr::class.java)

    fun parseIvr(response: JSONArray): List<Ivr> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<List<Ivr>>() {}.type)

    fun parseIvrPrompt(response: JSONArray): List<IvrPrompt> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<List<IvrPrompt>>() {}.type)
}
