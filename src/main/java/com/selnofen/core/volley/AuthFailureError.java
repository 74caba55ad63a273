/*
 * Error that RequestQueue returns when the server answers 401 or 403, carrying that response.
 */
package com.selnofen.core.volley;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
