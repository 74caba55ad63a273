/*
 * Shared base for every request sent through RequestQueue. It stores the method, URL and error
 * listener, plus per-request state: a sequence number the queue assigns, a cancel flag, a cache
 * flag, a tag and its own retry policy. Subclasses supply parsing and delivery. By default the
 * body is the form-encoded params and there are no extra headers.
 */
package com.selnofen.core.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {

    /**
     * Supported request methods.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    /**
     * Stays null until RequestQueue.add calls setSequence, and getSequence throws before then.
     */
    private Integer mSequence;
    private boolean mShouldCache = true;
    /**
     * Volatile because cancel may run on another thread than the main-thread delivery check.
     */
    private volatile boolean mCanceled;
    /**
     * Each request gets a new policy, since retries change its timeout and count.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public int getTrafficStatsTag() {
        return mUrl == null ? 0 : mUrl.hashCode();
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public final int getTimeoutMs() {
        // Reads the policy's current value, which grows after each timeout retry, so later
        // attempts can get longer timeouts.
        return mRetryPolicy.getCurrentTimeout();
    }

    public final Request<?> setSequence(int sequence) {
        mSequence = sequence;
        return this;
    }

    public final int getSequence() {
        if (mSequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return mSequence;
    }

    public String getCacheKey() {
        // A POST gives "1:" followed by the URL, and a GET gives "0:" followed by the URL.
        return mMethod + ":" + mUrl;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * The POST body: the params, form-encoded.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            // With no params there is no body, so the queue sends the POST without writing any
            // output.
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    // URLEncoder would fail on a null, so such a pair is skipped.
                    continue;
                }
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                // Pairs are joined with "&" in map iteration order, and both parts are
                // URL-encoded: {a="x y", b="1"} gives "a=x+y&b=1".
                encoded.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a standard charset on every Java platform. This only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    /**
     * Called on the main thread when the queue takes the request.
     */
    protected void onStart() {
    }

    /**
     * Parses the raw network response; called on a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Delivers a parsed response on the main thread.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Delivers an error on the main thread.
     */
    public void deliverError(VolleyError error) {
        // Subclasses that pass a null listener get no error delivery unless they override this
        // method.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
