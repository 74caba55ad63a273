package com.evvenix.support.component.volley;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
public class AuthFailureError extends com.selnofen.core.volley.AuthFailureError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
