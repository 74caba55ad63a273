package com.selnofen.core.network;

import com.selnofen.core.volley.RetryPolicy;

/**
 * Wrapper class which exposes an underlying RetryPolicy through IRetryPolicy
 *
 * @param <RP> retry policy of type RetryPolicy
 */
final class RetryPolicyWrapper<RP extends RetryPolicy> implements IRetryPolicy<RP>
{
        private RP mPolicy;
        
        /**
         * The policy is stored as given, not copied. A null policy is accepted here and fails with
         * NullPointerException on the first getter call.
         */
        public RetryPolicyWrapper(RP policy) {
            mPolicy = policy;
        }
        
        /**
         * Get current timeout
         * @return timeout in milliseconds.
         */
        @Override
        public final int getCurrentTimeout() {
            return mPolicy.getCurrentTimeout();
        }

        /**
         * Get current retry count
         * @return number of retries that have been attempted.
         */
        @Override
        public final int getCurrentRetryCount() {
            return mPolicy.getCurrentRetryCount();
        }

        @Override
        public final RP getPolicy() {
            // Returns the same instance that was wrapped, so it can be passed back to
            // setRetryPolicy.
            return mPolicy;
        }
}
