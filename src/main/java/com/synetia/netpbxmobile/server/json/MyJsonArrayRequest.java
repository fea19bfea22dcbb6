/*
 * Lets an array request treat an empty reply as an empty array instead of a parse failure. Volley
 * passes the raw reply bytes to parseNetworkResponse, and the result, or a ParseError, goes to the
 * listener or error listener given to the constructor.
 */
package com.synetia.netpbxmobile.server.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * An array request that may carry an array body (PUT, POST); an empty reply counts as [].
 */
public class MyJsonArrayRequest extends JsonArrayRequest {

    public MyJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with PROTOCOL_CHARSET when none is
            // named. The trim makes a reply of only whitespace count as empty.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)).trim();
            // Example: a body of "  " gives [], "[1,2]" gives an array of two items, and "{}"
            // throws JSONException, which becomes a ParseError.
            JSONArray result = text.isEmpty() ? new JSONArray() : new JSONArray(text);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
