/*
 * The constructor is package-private, so only this package, through Request.deliverError, turns
 * library errors into this type.
 */
package com.evvenix.support.component.volley;

/**
 * The app's error type. Errors of the shared queue (com.selnofen.core.volley) are carried over to it
 * with their network response, the original error kept as the cause.
 */
public class VolleyError extends com.selnofen.core.volley.VolleyError {

    VolleyError(com.selnofen.core.volley.VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}
