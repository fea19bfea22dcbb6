/*
 * Sends a JSON string as the body and turns a reply such as "42" into the Integer passed to the
 * listener. JsonRequest supplies the body and content type, so this class only parses the reply. A
 * reply that is not a whole number reaches the error listener as a ParseError.
 */
package com.synetia.netpbxmobile.server.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

/**
 * Sends a JSON body and reads a reply that is a bare integer, such as the id of a created item.
 */
public class PostJsonObjectRequestIntResponse extends JsonRequest<Integer> {

    public PostJsonObjectRequestIntResponse(int method, String url, String requestBody,
                                            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)).trim();
            // The trim lets " 42\n" parse as 42. An empty body, "42.0", a quoted "\"42\"" or a
            // number outside the int range throws NumberFormatException.
            return Response.success(Integer.valueOf(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            return Response.error(new ParseError(e));
        }
    }
}
