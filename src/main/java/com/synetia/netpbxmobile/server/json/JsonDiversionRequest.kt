/*
 * Queues GET requests for a group's scheduled diversions and for their expanded occurrences. The
 * stored token is passed as the lowercase api_token parameter, and the array or error is routed to
 * the given OnJsonEvent.
 */
package com.synetia.netpbxmobile.server.json

import com.synetia.netpbxmobile.security.SecureToken
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest

class JsonDiversionRequest {
    companion object {
        fun requestGetGroupDiversions(groupId: Int, onJsonEvent: OnJsonEvent) {
            val url = "https://pbx-api.example/api/group/diversions" + "/scheduled/group" + "?groupid=" + groupId +
                    "&api_token=" + SecureToken.getStoredToken()

            val request = JsonArrayRequest(Request.Method.GET, url, null,
                { response -> onJsonEvent.onResponseArray(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            // Uses the same retry policy as the contact requests: a 0 ms initial timeout and one
            // retry.
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }

        fun requestGetGroupDiversionOccurrences(groupId: Int, fromDate: String,
                    daysBetween: Int, onJsonEvent: OnJsonEvent) {
            // fromDate is inserted exactly as given, and exceptions are always excluded. For
            // example, groupId 5 with daysBetween 7 gives
            // ...occurrences?fromdate=<fromDate>&groupid=5&days=7&includeexceptions=false&api_token=<token>.
            val url = "https://pbx-api.example/api/group/diversions" + "/occurrences" + "?fromdate=" + fromDate +
                    "&groupid=" + groupId + "&days=" + daysBetween + "&includeexceptions=" +
                    false.toString() + "&api_token=" + SecureToken.getStoredToken()

            val request = JsonArrayRequest(Request.Method.GET, url, null,
                { response -> onJsonEvent.onResponseArray(response) }, { error -> onJsonEvent.onErrorResponse(error) })
            request.retryPolicy = DefaultRetryPolicy(
                0, 1, 1f)
            JsonCommunication.getRequestQueue().add(request)
        }
    }
}
