/*
 * Request whose body is fixed at construction and whose headers are filled in by applyHeaders.
 * Responses go to the subclass's handleResponse. Errors go only to the callback from
 * setErrorCallback, because both constructors pass a null listener to Request.
 */
package com.selnofen.core.network;

import com.selnofen.core.async.ICallback;
import com.selnofen.core.volley.AuthFailureError;
import com.selnofen.core.volley.Request;
import com.selnofen.core.volley.VolleyError;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request whose result goes to handleResponse and whose error goes to the error callback.
 */
abstract class ErrorCallbackRequest extends Request<JSONObject> {

    private final byte[] body;
    private final Map<String, String> headers = new HashMap<String, String>();
    private ICallback<Exception> errorCallback;

    /**
     * POSTs the json bytes as the body.
     */
    ErrorCallbackRequest(String url, byte[] json, ICallback<JSONObject> callback) {
        super(Method.POST, url, null);
        this.body = json;
    }

    ErrorCallbackRequest(int method, String url, String jsonRequest, ICallback<JSONObject> callback) {
        super(method, url, null);
        byte[] bytes = null;
        try {
            // A null jsonRequest gives a null body, and RequestQueue then sends no body at all.
            bytes = jsonRequest == null ? null : jsonRequest.getBytes("utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        this.body = bytes;
    }

    abstract void handleResponse(Object result);

    final void applyHeaders(Map<String, String> requestHeaders) {
        if (requestHeaders != null) {
            // All calls merge into one map: a repeated key keeps the last value, and a null map
            // adds nothing.
            headers.putAll(requestHeaders);
        }
    }

    void setErrorCallback(ICallback<Exception> callback) {
        this.errorCallback = callback;
    }

    @Override
    protected final void deliverResponse(JSONObject response) {
        handleResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // With no callback set, errors are dropped.
        if (errorCallback != null) {
            errorCallback.onFinished(error);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the map itself rather than a copy.
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Returned for any method, but RequestQueue reads the body only for POST.
        return body;
    }
}
