/*
 * Builds a GET JsonObjectRequest with the given url and callback and passes it to the
 * RequestWrapper constructor; the two-argument constructor delegates to the three-argument one
 * with runCallbackNow set to false.
 */
package com.selnofen.core.network;

import com.selnofen.core.async.ICallback;
import com.selnofen.core.volley.Request;

import org.json.JSONObject;

/**
 * Sends a GET whose JSONObject result goes to the callback; runCallbackNow is passed unchanged to
 * JsonObjectRequest.
 */
public class GetRequestWithJsonResponse extends RequestWrapper<JSONObject> {

    public GetRequestWithJsonResponse(final String url,
                                      final ICallback<JSONObject> callback) {
        this(url, callback, false);
    }


    public GetRequestWithJsonResponse(final String url,
                                      final ICallback<JSONObject> callback,
                                      final boolean runCallbackNow) {
        // The request is created inline because the super call must be the first statement of a
        // constructor.
        super(new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                callback,
                runCallbackNow
        ));
    }


}
