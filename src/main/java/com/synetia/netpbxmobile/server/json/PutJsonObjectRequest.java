/*
 * Makes an object request succeed when the server replies with nothing, or with something that is
 * not a JSON object. The reply is decoded with the charset from its headers, and only text
 * starting with an opening brace is parsed. Anything else becomes an empty object, so the listener
 * gets {} rather than an error.
 */
package com.synetia.netpbxmobile.server.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * An object request for PUT, POST and DELETE calls whose reply may have no JSON object: an empty
 * or non-object reply counts as {}.
 */
public class PutJsonObjectRequest extends JsonObjectRequest {

    public PutJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)).trim();
            // Example: "", "true" or "[1]" give {}. "{bad" starts with a brace, fails to parse,
            // and becomes a ParseError.
            JSONObject result = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
