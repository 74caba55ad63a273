/*
 * Exposes a retry policy's current timeout and retry count, plus the wrapped RP policy.
 */
package com.selnofen.core.network;

import com.selnofen.core.volley.RetryPolicy;

public interface IRetryPolicy<RP extends RetryPolicy> {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    RP getPolicy();
}
