/*
 * Adapts a Response.ErrorListener to IErrorListener: each INetworkError received is unwrapped and
 * forwarded to the held listener, and getListener returns that listener as it was given.
 */
package com.selnofen.core.network;

import com.selnofen.core.volley.Response;
import com.selnofen.core.volley.VolleyError;

public class ErrorListener implements IErrorListener<Response.ErrorListener> {

    private final Response.ErrorListener responseListener;


    public ErrorListener(Response.ErrorListener listener){
        this.responseListener = listener;
    }


    @Override
    public Response.ErrorListener getListener() {
        return responseListener;
    }

    @Override
    public void onErrorResponse(INetworkError networkError) {
        // The cast expects getError to return a VolleyError, as BaseNetworkError does; any other
        // error type throws ClassCastException here.
        responseListener.onErrorResponse((VolleyError) networkError.getError());
    }
}
