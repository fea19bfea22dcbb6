/*
 * Reads Teams-related settings and presence from the same HTTPS API and writes a list of settings
 * back. Each call is built with the stored SecureToken token in its query string and enqueued on
 * the shared JsonCommunication.requestQueue. The two reads hand their parsed array or object to
 * the caller's OnJsonEvent. The write converts the model list to JSON with Gson and sends it as
 * the body of a PUT array request.
 */
package com.synetia.netpbxmobile.server.json

import com.synetia.netpbxmobile.model.SettingDataModel
import com.synetia.netpbxmobile.security.SecureToken
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONArray

class JsonSettingRequest {

    companion object {
        // GET
        fun requestGetSettingsForTeamsIntegration(onJsonEvent: OnJsonEvent) {
            // The answer must be a JSON array to reach onResponseArray; any other body arrives at
            // onErrorResponse as a parse error.
            val jsonArrayRequest: JsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                "https://api.pbx.example/api/settings/azure/presencelean?api_token=" + SecureToken.getStoredToken(),
                null,
                { response -> // on Response
                    onJsonEvent.onResponseArray(response)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            // This is the same policy as the prompt calls: a 0 ms initial timeout with Volley's
            // default retries and backoff.
            jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            JsonCommunication.requestQueue.add(jsonArrayRequest)
        }

        // GET
        fun requestGetPresenceForTeams(onJsonEvent: OnJsonEvent) {
            // The answer is parsed as a JSON object and handed whole to onResponse without any
            // checks here.
            val jsonObjectRequestTeams: JsonObjectRequest = JsonObjectRequest(
                Request.Method.GET,
                "https://api.pbx.example/api/precondition/teams/presence?api_token=" + SecureToken.getStoredToken(),
                null,
                { response -> // on Response
                    onJsonEvent.onResponse(response)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            jsonObjectRequestTeams.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            JsonCommunication.requestQueue.add(jsonObjectRequestTeams)


        }

        // PUT
        fun requestPutTeamsSettings(teamsSettingList: List<SettingDataModel>, onJsonEvent: OnJsonEvent) {

            // Gson writes each SettingDataModel as an object keyed by its field names, and with
            // the default builder, fields that are null are left out of the output.
            val gson: Gson = GsonBuilder().create()
            val teamsSettingListJson: String = gson.toJson(teamsSettingList)
            // The Gson text is parsed again into an org.json JSONArray because MyJsonArrayRequest
            // takes that type; an empty list becomes [] and is still sent.
            val teamsSettingListJSONArray = JSONArray(teamsSettingListJson)

            // This is a PUT carrying the array as its body, and the reply goes to onResponseArray.
            val jsonArrayRequestTeamsSettings = MyJsonArrayRequest(
                Request.Method.PUT,
                "https://api.pbx.example/api/settings/?api_token=" + SecureToken.getStoredToken(),
                teamsSettingListJSONArray,
                { response -> // on Response
                    onJsonEvent.onResponseArray(response)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            jsonArrayRequestTeamsSettings.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            // Like the other calls, this returns at once, and the outcome reaches the caller only
            // through onJsonEvent.
            JsonCommunication.requestQueue.add(jsonArrayRequestTeamsSettings)
        }
    }
}
