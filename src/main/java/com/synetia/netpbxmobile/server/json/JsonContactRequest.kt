/*
 * Builds and queues the contact, call-history and favorite-list REST calls against the PBX API.
 * Every method appends the stored API token as the API_Token query parameter and wraps the call in
 * a Volley request with the same retry policy. It then adds the request to the queue shared
 * through JsonCommunication and returns at once. Array responses go to onResponseArray, object
 * responses to onResponse and failures to onErrorResponse of the supplied OnJsonEvent.
 */
package com.synetia.netpbxmobile.server.json

import com.synetia.netpbxmobile.MiApplication
import com.synetia.netpbxmobile.model.favorite.FavoriteList
import com.synetia.netpbxmobile.security.SecureToken
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

class JsonContactRequest {
    private val TAG: String = MiApplication.TAG
    companion object {
        /**
         * The token is read on every call rather than kept, so a newly stored token applies from
         * the next request on.
         */
        fun requestGetContactsAll(onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/contact/all" + "?API_Token=" + SecureToken.getStoredToken()
            val request = JsonArrayRequest(Request.Method.GET, url, null,
                { response -> onJsonEvent.onResponseArray(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and
            // the backoff multiplier. Here that is 0 ms and one retry, and a multiplier of 1 on a
            // 0 ms timeout keeps it at 0 for the retry.
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        fun requestGetCallHistory(onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/contact/history" + "?API_Token=" + SecureToken.getStoredToken()
            val request = JsonArrayRequest(Request.Method.GET, url, null,
                { response -> onJsonEvent.onResponseArray(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        fun requestGetFavoriteList(onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/contact/favoritelist" + "?API_Token=" + SecureToken.getStoredToken()
            val request = JsonArrayRequest(Request.Method.GET, url, null,
                { response -> onJsonEvent.onResponseArray(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        /**
         * Gson serializes the FavoriteList to JSON text, which is then parsed back into an
         * org.json JSONObject because JsonObjectRequest takes its body in that form. Field names
         * in the body follow Gson's mapping of FavoriteList.
         */
        fun requestCreateFavoriteList(favoriteList: FavoriteList, onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/contact/favoritelist" + "?API_Token=" + SecureToken.getStoredToken()
            val gson: Gson = GsonBuilder().create()
            val jsonText: String = gson.toJson(favoriteList)
            val jsonObject = JSONObject(jsonText)
            val request = JsonObjectRequest(Request.Method.POST, url, jsonObject,
                { response -> onJsonEvent.onResponse(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        /**
         * Sends the same Gson-built body as creation, but with PUT through PutJsonObjectRequest,
         * and the result arrives through onResponse.
         */
        fun requestEditFavoriteList(favoriteList: FavoriteList, onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/contact/favoritelist" + "?API_Token=" + SecureToken.getStoredToken()
            val gson: Gson = GsonBuilder().create()
            val jsonText: String = gson.toJson(favoriteList)
            val jsonObject = JSONObject(jsonText)
            val request = PutJsonObjectRequest(Request.Method.PUT, url, jsonObject,
                { response -> onJsonEvent.onResponse(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        fun requestDeleteFavoriteList(listId: Int, onJsonEvent: OnJsonEvent) {
            // The list id is a path segment, so listId 7 gives
            // .../favoritelist/7?API_Token=<token>, and no body is sent.
            val url = "https://pbx-api.example/api/contact/favoritelist" + "/" + listId + "?API_Token=" + SecureToken.getStoredToken()
            val request = PutJsonObjectRequest(Request.Method.DELETE, url, null,
                { response -> onJsonEvent.onResponse(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        /**
         * Follows the same GET pattern as requestGetFavoriteList but on the favorite endpoint. The
         * whole array is passed on unparsed.
         */
        fun requestGetContactsFavorite(onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/contact/favorite" + "?API_Token=" + SecureToken.getStoredToken()
            val request = JsonArrayRequest(Request.Method.GET, url, null,
                { response -> onJsonEvent.onResponseArray(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        fun requestAddContactsFavorite(contactType: Int, contactId: Int, listId: Int, onJsonEvent: OnJsonEvent) {
            // The path order is type, contact, list. For example, contactType 1, contactId 42 and
            // listId 3 give .../favorite/add/1/42/3?API_Token=<token>, and the POST carries no
            // body.
            val url = "https://pbx-api.example/api/contact/favorite/add" + "/" + contactType + "/" + contactId + "/" + listId +
                    "?API_Token=" + SecureToken.getStoredToken()
            val request = PutJsonObjectRequest(Request.Method.POST, url, null,
                { response -> onJsonEvent.onResponse(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        fun requestRemoveContactsFavorite(favoriteId: Int, listId: Int, onJsonEvent: OnJsonEvent) {
            // Removal is a PUT with favoriteId then listId in the path, for example
            // .../favorite/remove/9/3, and it has no body.
            val url = "https://pbx-api.example/api/contact/favorite/remove" + "/" + favoriteId + "/" + listId +
                    "?API_Token=" + SecureToken.getStoredToken()
            val request = PutJsonObjectRequest(Request.Method.PUT, url, null,
                { response -> onJsonEvent.onResponse(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }
    }
}
