/*
 * VolleyError subtype for responses that fail to parse, built with or without the response.
 */
package com.selnofen.core.volley;

/**
 * Indicates that the server's response could not be parsed.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
