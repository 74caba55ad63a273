/*
 * Wraps the library request so subclasses see only the app's types: the library calls the two
 * final overrides, and they convert its response and error into this package's classes and pass
 * them on to the app-facing parseNetworkResponse and deliverError. An optional cache key can
 * replace the one the queue computes.
 */
package com.evvenix.support.component.volley;

/**
 * Base class of the app's requests. It runs on the shared queue of com.selnofen.core.volley and hands
 * the response and errors over to the app's types.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> extends com.selnofen.core.volley.Request<T> {

    private final Response.ErrorListener mErrorListener;
    private String mCacheKey;

    /**
     * The base class gets null as its error listener; errors reach mErrorListener through the
     * deliverError overrides below.
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, null);
        mErrorListener = listener;
    }

    /**
     * The key its answer is cached under (NetCacheDBTask); the queue's key when none was set.
     */
    public String getmCacheKey() {
        return mCacheKey != null ? mCacheKey : getCacheKey();
    }

    public void setmCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.selnofen.core.volley.Response<T> parseNetworkResponse(
            com.selnofen.core.volley.NetworkResponse response) {
        return parseNetworkResponse(new NetworkResponse(response.statusCode, response.data, response.headers,
                response.networkTimeMs));
    }

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public final void deliverError(com.selnofen.core.volley.VolleyError error) {
        // A library error that is already the app's type is passed on as it is; any other error is
        // wrapped first.
        deliverError(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
    }
}
