/*
 * Holds the outcome of one parsed request. The success factory fills the result and cache entry
 * and leaves error null; the error factory fills only the error. Callers tell the two apart with
 * isSuccess.
 */
package com.selnofen.core.volley;

/**
 * Encapsulates a parsed response for delivery.
 */
public class Response<T> {

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    protected Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    /**
     * Success is judged only by the error field, so a success whose result is null still reports
     * true.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
