/*
 * Checked exception describing a failed request: an optional NetworkResponse fixed at
 * construction, plus a network time in milliseconds that only same-package code can set.
 */
package com.selnofen.core.volley;

/**
 * Exception style class encapsulating Volley errors
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;
    /**
     * Stays 0 until setNetworkTimeMs is called; no constructor sets it.
     */
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
