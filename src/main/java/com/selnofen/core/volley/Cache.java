/*
 * Declares the cache entry shape: body bytes, an etag, a server date, ttl and softTtl values, and
 * the response headers.
 */
package com.selnofen.core.volley;

import java.util.Map;

public interface Cache {

    /**
     * Data and metadata for an entry returned by the cache.
     */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders;
    }
}
