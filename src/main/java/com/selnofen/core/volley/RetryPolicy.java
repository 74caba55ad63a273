/*
 * Lets a request read its current timeout and retry count, and ask for another attempt after an
 * error.
 */
package com.selnofen.core.volley;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /**
     * Prepares for the next retry; throws the error back when no attempt is left.
     */
    void retry(VolleyError error) throws VolleyError;
}
