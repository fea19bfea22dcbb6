package com.synetia.netpbxmobile.server.json;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of a JSON request: onResponse for an object reply, onResponseArray for an array reply,
 * onErrorResponse for a failed request.
 */
public interface OnJsonEvent {
    void onResponse(JSONObject response);

    void onResponseArray(JSONArray response);

    void onErrorResponse(VolleyError error);
}
