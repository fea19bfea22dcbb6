/*
 * Builds Volley requests for IVR groups and prompts against one HTTPS API and adds them to the
 * shared JsonCommunication.requestQueue. Each method appends the token from
 * SecureToken.getStoredToken() to the query string when it is called, gives the request the same
 * retry policy, and returns right after enqueuing. Results arrive later through the caller's
 * OnJsonEvent: array bodies go to onResponseArray, object bodies to onResponse, and errors to
 * onErrorResponse. The audio and create calls first wrap their non-object answers in a JSONObject,
 * so their callers get JSON in onResponse as well.
 */
package com.synetia.netpbxmobile.server.json

import android.util.Log
import com.synetia.netpbxmobile.model.prompt.IvrPrompt
import com.synetia.netpbxmobile.security.SecureToken
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import org.json.JSONException
import org.json.JSONObject

class JsonPromptRequest {

    /**
     * The class holds no state, and every entry point sits in the companion object so callers need
     * no instance.
     */
    companion object {

        // GET
        fun requestGetIvrsForGroup(groupId: Int, onJsonEvent: OnJsonEvent) {
            // Volley parses the body as a JSON array, and a body that is not an array ends in
            // onErrorResponse as a parse error rather than in onResponseArray.
            val jsonArrayRequest: JsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                "https://api.pbx.example/api/ivr/group?groupid=" + groupId + "&api_token=" + SecureToken.getStoredToken(),
                null,
                { response -> // on Response
                    onJsonEvent.onResponseArray(response)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            // The initial timeout is 0 ms, with Volley's default retry count and backoff
            // multiplier; every request in both files gets this same policy.
            jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            // This only enqueues the request: the method returns before any network work, and one
            // of the two listeners above fires once Volley finishes.
            JsonCommunication.requestQueue.add(jsonArrayRequest)

        }

        // GET
        fun requestGetGroupInfoExtended(groupId: Int, onJsonEvent: OnJsonEvent) {

            // This follows the same flow as the IVR list call, but the body is parsed as a single
            // object and handed to onResponse.
            val jsonObjectRequest: JsonObjectRequest = JsonObjectRequest(
                Request.Method.GET,
                "https://api.pbx.example/api/ivr/group/extended?groupid=" + groupId + "&api_token=" + SecureToken.getStoredToken(),
                null,
                { response -> // on Response
                    onJsonEvent.onResponse(response)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            JsonCommunication.requestQueue.add(jsonObjectRequest)
        }

        // GET
        fun requestGetIvrPrompts(onJsonEvent: OnJsonEvent) {
            // Only the token is sent, so no id narrows the list in this call.
            val jsonArrayRequest: JsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                "https://api.pbx.example/api/prompt/tenant/?api_token=" + SecureToken.getStoredToken(),
                null,
                { response -> // on Response
                    onJsonEvent.onResponseArray(response)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            JsonCommunication.requestQueue.add(jsonArrayRequest)
        }


        // GET
        fun requestGetPromptAudioFile(audioFileName: String, onJsonEvent: OnJsonEvent) {
            // The audio name is appended without URL encoding, so it must already be valid inside
            // a query string. The raw body text is then wrapped under the key filename, so a body
            // abc reaches the listener as {"filename":"abc"}.
            val stringRequest: StringRequest = StringRequest(
                Request.Method.GET,
                "https://api.pbx.example/api/prompt/audio?filename=" + audioFileName + "&api_token=" + SecureToken.getStoredToken(),
                { response -> // on Response
                    onJsonEvent.onResponse(JSONObject().put("filename", response))
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            stringRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            JsonCommunication.requestQueue.add(stringRequest)
        }

        // POST
        fun requestCreateNewPrompt(ivrPrompt: IvrPrompt, wav: String, onJsonEvent: OnJsonEvent) {

            // These keys form the request body, and the wav argument goes under Base64Mp3FileData
            // exactly as given.
            var jsonObject: JSONObject = JSONObject()

            // A failed put is only printed, and the object built so far is still sent below.
            try {
                jsonObject.put("DisplayName", ivrPrompt.displayName)
                jsonObject.put("Description", ivrPrompt.description)
                jsonObject.put("ContentDescription", ivrPrompt.contentDescription)
                jsonObject.put("Base64Mp3FileData", wav)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The body is serialized to a string once here, so later changes to jsonObject would
            // not reach the request.
            val postRequest = PostJsonObjectRequestIntResponse(
                Request.Method.POST,
                "https://api.pbx.example/api/prompt/new?api_token=" + SecureToken.getStoredToken(),
                jsonObject.toString(),
                { response -> // on Response
                    // The server answers with the new prompt id, wrapped here as {"dbid": id}
                    var dbidJsonObject: JSONObject = JSONObject()
                    try {
                        dbidJsonObject.put("dbid", response)
                    } catch (e: JSONException) {
                        Log.e(
                            "CreateNewPrompt",
                            " PostJsonObjectRequestIntResponse - JSONObject exception: $e"
                        )
                    }
                    // This runs even when the wrap failed, and in that case the listener gets an
                    // empty object with no dbid.
                    onJsonEvent.onResponse(dbidJsonObject)
                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            postRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            JsonCommunication.requestQueue.add(postRequest)
        }

        // PUT
        fun requestPutIvrPrompt(ivrId: Int, promptId: Int, onJsonEvent: OnJsonEvent) {

            // Both ids travel in the query string and no body is sent; the reply object goes
            // straight to onResponse.
            val jsonObjectRequest = PutJsonObjectRequest(
                Request.Method.PUT,
                "https://api.pbx.example/api/prompt/usemain?ivrid=" + ivrId + "&promptid=" + promptId + "&api_token=" + SecureToken.getStoredToken(),
                null,
                { response -> // on Response
                    onJsonEvent.onResponse(response)

                },
                { error -> // on Response Error
                    onJsonEvent.onErrorResponse(error)
                }
            )

            jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            // Enqueuing comes last, after the retry policy is set, so the policy already applies
            // to the first attempt.
            JsonCommunication.requestQueue.add(jsonObjectRequest)

        }

    }
}
