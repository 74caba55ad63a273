/*
 * Turns a response's header map into cache metadata and a charset name. Both methods use the map
 * as given and look keys up by the exact spellings written here, such as Cache-Control and
 * Content-Type.
 */
package com.selnofen.core.volley.toolbox;

import com.selnofen.core.volley.Cache;
import com.selnofen.core.volley.NetworkResponse;

import java.util.Map;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";

    /**
     * A cache entry for the response, kept for as long as its Cache-Control max-age says.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        // Without a usable max-age this stays 0, so the entry expires at the moment it is built.
        long maxAge = 0;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // Tokens are split on commas and trimmed, so "no-cache, max-age=60" yields 60. A
                // later max-age overrides an earlier one, and a non-numeric value is skipped,
                // keeping the previous value.
                if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring("max-age=".length()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = now;
        // Soft and hard expiry are both now plus max-age in milliseconds: max-age=60 at now=1000
        // gives 61000. The server date is the local clock, not a Date header.
        entry.softTtl = now + maxAge * 1000;
        entry.ttl = entry.softTtl;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * The charset of the Content-Type header, or ISO-8859-1 when it names none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // Each parameter is split on '=', so "text/html; charset=UTF-8" gives [charset,
                // UTF-8] and returns UTF-8. The name matches in any case, and the value is
                // returned as written.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CONTENT_CHARSET;
    }
}
