package com.selnofen.core.volley;

/**
 * Indicates that the connection or the socket timed out.
 */
public class TimeoutError extends VolleyError {
}
