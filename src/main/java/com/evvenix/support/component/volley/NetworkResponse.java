/*
 * An app-side response type that only forwards its fields to the library's response; Request wraps
 * every received response in one before parsing it.
 */
package com.evvenix.support.component.volley;

import java.util.Map;

/**
 * Data and headers returned from a network request.
 */
public class NetworkResponse extends com.selnofen.core.volley.NetworkResponse {

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        super(statusCode, data, headers, networkTimeMs);
    }
}
