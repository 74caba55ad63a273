package com.selnofen.core.network;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.log.Logger;
import com.selnofen.core.volley.Cache;
import com.selnofen.core.volley.NetworkResponse;
import com.selnofen.core.volley.ParseError;
import com.selnofen.core.volley.Response;
import com.selnofen.core.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL.
 */
final class JsonObjectRequest extends ErrorCallbackRequest {

    static {
        new Logger();
    }

    private final ICallback<JSONObject> callback;
    private boolean skipParsing;

    /**
     * Parsing stays enabled for this form. Headers are applied only after the superclass has been
     * built.
     */
    JsonObjectRequest(String url, byte[] json, Map<String, String> requestHeaders,ICallback<JSONObject> callback) {
        super(url, json, callback);
        this.callback = callback;
        this.skipParsing = false;
        applyHeaders(requestHeaders);
    }

    /**
     * Creates a new request.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest the request body payload
     * @param callback Callback to receive the JSON response
     * @param skipParsing if true, the response body is not parsed
     */
    JsonObjectRequest(int method, String url,String jsonRequest, ICallback<JSONObject> callback,boolean skipParsing) {
        super(method, url, jsonRequest, callback);
        this.callback = callback;
        this.skipParsing = skipParsing;
    }

    @Override
    final void handleResponse(Object result)
    {
        JSONObject response = (JSONObject) result;
        // With no callback there is no receiver, so the result is dropped.
        switch (callback != null ? 1 : 0)
        {
        case 1:
            // Exceptions thrown by the callback are reported and not rethrown, so a failing
            // listener cannot break delivery.
            try {
                callback.onFinished(response);
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
            }
        }
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {

            // The body is parsed only when there is a callback and skipParsing is false. Every
            // other case succeeds with a null result and no cache entry. So does an empty body.
            switch (callback != null ? 1 : 0)
            {
            case 1:
                switch (skipParsing ? 1 : 0)
                {
                case 0:
                    String jsonString =
                            new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                    switch (!jsonString.equals("") ? 1 : 0)
                    {
                    case 1:
                        // Cache headers are read only when a body was actually parsed.
                        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                        return Response.success(new JSONObject(jsonString), cacheEntry);
                    }
                }
            }

            return Response.success(null, null);

        } catch (UnsupportedEncodingException e) {
            CaughtExceptionManager.handleException(e);
            return Response.error(new ParseError(response));
        } catch (JSONException je) {
            CaughtExceptionManager.handleException(je);
            return Response.error(new ParseError(response));
        }
    }
}
