/*
 * Fetches a group's forward occurrences for a date range and hands the parsed list to a
 * caller-supplied callback. Each fetch starts its own worker thread and sends the occurrences
 * request from it through JsonCommunication. A JSON array response is parsed by
 * JsonDiversionResponse and posted back to the main thread.
 */
package com.synetia.netpbxmobile.server

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.synetia.netpbxmobile.model.diversion.ForwardOccurrence
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonDiversionResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

class GroupScheduleRepository(private val groupId: Int) {
    val TAG: String = "GroupScheduleRepository"
    fun fetch(
        startDate: String,
        daysBetween: Int,
        onSuccess: (occurrences: MutableList<ForwardOccurrence>) -> Unit,
    ) {
        // A new thread is created on every call, so concurrent fetches never share a looper.
        val eventsFetchingThread = HandlerThread("events-fetching")
        eventsFetchingThread.start()
        val workerHandler = Handler(eventsFetchingThread.looper)
        // The request is sent from a worker thread; the parsed result is delivered on the main thread
        val mainHandler = Handler(Looper.getMainLooper())
        workerHandler.post {
            JsonCommunication.getInstance().sendGetGroupDiversionOccurrences(groupId, startDate, daysBetween, object : OnJsonEvent {
                override fun onResponse(response: JSONObject) {
                    Log.d(TAG, " fetchEvents - JSONObject - OnResponse: $response")
                }

                override fun onResponseArray(response: JSONArray) {
                    Log.d(TAG, " fetchEvents - JSONArray - OnResponse: $response")
                    // Parsing and onSuccess run on the main looper, so the callback may touch UI
                    // state. Object responses and errors are only logged, and onSuccess is not
                    // called for them.
                    mainHandler.post {
                        onSuccess(JsonDiversionResponse.parseOccurrence(response))
                    }
                }

                override fun onErrorResponse(error: VolleyError) {
                    Log.e(TAG, " fetchEvents - VolleyError - onErrorResponse: $error")
                }

            })
            // quitSafely lets messages already due finish, then stops the looper. It runs as soon
            // as the send call returns, so this thread serves just this one posted block.
            eventsFetchingThread.quitSafely()
        }
    }
}
