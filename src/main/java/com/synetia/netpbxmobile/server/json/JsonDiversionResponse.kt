/*
 * Uses the same serialize-and-reparse path through JsonResponse's shared GSON as the other reply
 * parsers, with TypeTokens giving the list element types.
 */
package com.synetia.netpbxmobile.server.json

import com.synetia.netpbxmobile.model.diversion.ForwardDiversion
import com.synetia.netpbxmobile.model.diversion.ForwardOccurrence
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/**
 * Turns the group diversion replies into models.
 */
object JsonDiversionResponse {

    fun parseGroupDiversion(response: JSONArray): List<ForwardDiversion> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<List<ForwardDiversion>>() {}.type)

    /**
     * Returns a mutable list, unlike parseGroupDiversion above.
     */
    fun parseOccurrence(response: JSONArray): MutableList<ForwardOccurrence> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<MutableList<ForwardOccurrence>>() {}.type)
}
