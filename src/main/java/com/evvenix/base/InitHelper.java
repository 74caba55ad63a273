/*
 * Holds the web domain and the API address. The address is read from the evvenix.api.url system
 * property once, when the class is loaded, and falls back to a local default. Changing the
 * property after that has no effect; setApiUrl replaces the address for every later getApiUrl.
 */
package com.evvenix.base;

/**
 * Addresses the app talks to.
 */
public class InitHelper {

    /** Domain of the app's web pages. */
    public static final String DEFAULT_DOMAIN = "evvenix.example";

    /**
     * Address every API call is posted to: the system property evvenix.api.url, else the API stand-in on
     * this machine (stubs/server, default port 8360). Tests point it at the port they started it on.
     */
    private static String sApiUrl = System.getProperty("evvenix.api.url", "http://127.0.0.1:8360/api");

    public static String getApiUrl() {
        return sApiUrl;
    }

    public static void setApiUrl(String apiUrl) {
        sApiUrl = apiUrl;
    }
}
