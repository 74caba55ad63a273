/*
 * Narrows the library response to the success case with the app's listener types; the constructor
 * is private, so success is the only way to build one, and the error argument given to the base is
 * always null.
 */
package com.evvenix.support.component.volley;

import com.selnofen.core.volley.Cache;

/**
 * Encapsulates a parsed response for delivery, with the app's listener types.
 */
public class Response<T> extends com.selnofen.core.volley.Response<T> {

    /**
     * Callback interface for delivering parsed responses; onStart runs when the queue takes the request.
     */
    public interface Listener<T> {
        void onStart();

        void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    private Response(T result, Cache.Entry cacheEntry) {
        super(result, cacheEntry, null);
    }
}
