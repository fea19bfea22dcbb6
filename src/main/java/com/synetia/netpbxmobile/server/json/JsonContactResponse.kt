/*
 * Each parser serializes the org.json reply back to text and reads it with JsonResponse's shared
 * GSON, so JSON keys map by the models' SerializedName and ISO dates keep their offset. For list
 * results, an anonymous TypeToken supplies the element type, which Gson cannot recover from the
 * erased generic. An empty array gives an empty list.
 */
package com.synetia.netpbxmobile.server.json

import com.synetia.netpbxmobile.model.contact.ContactDataModel
import com.synetia.netpbxmobile.model.favorite.FavoriteList
import com.synetia.netpbxmobile.model.favorite.NewFavorite
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the contact, call history and favorite replies into models.
 */
object JsonContactResponse {

    fun parseContactDataModel(response: JSONArray): MutableList<ContactDataModel> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<MutableList<ContactDataModel>>() {}.type)

    /** Only the group contacts (contact type 3). */
    fun parseContactDataModelGroups(response: JSONArray): MutableList<ContactDataModel> =
        parseContactDataModel(response).filter { it.contactType == 3 }.toMutableList()

    fun parseFavoriteLists(response: JSONArray): MutableList<FavoriteList> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<MutableList<FavoriteList>>() {}.type)

    fun parseFavoriteContacts(response: JSONArray): MutableList<NewFavorite> =
        JsonResponse.GSON.fromJson(response.toString(), object : TypeToken<MutableList<NewFavorite>>() {}.type)

    fun parseFavoriteList(response: JSONObject): FavoriteList =
        JsonResponse.GSON.fromJson(response.toString(), FavoriteList::class.java)
}
