package com.evvenix.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API of the stand-in server: computes the "data" of a code 200 answer from the call, or throws
 * Failure for another code.
 */
interface ApiHandler {

    Object handle(Call call) throws Failure;

    /** The posted form, and the address the app reached the server at (for links in answers). */
    final class Call {
        final Map<String, String> params;
        final String baseUrl;
        /** Fields the answer carries beside "data" (e.g. a page's list_size). */
        final Map<String, Object> top = new LinkedHashMap<>();

        Call(Map<String, String> params, String baseUrl) {
            this.params = params;
            this.baseUrl = baseUrl;
        }

        /** The app's form field params[name]. */
        String param(String name) {
            return params.get("params[" + name + "]");
        }
    }

    final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
