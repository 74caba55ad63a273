package com.evvenix.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ucm.getconfig: the app's remote switches, key -> value.
 */
class UcmConfigHandler implements ApiHandler {

    private final Map<String, Object> config;

    UcmConfigHandler(Map<String, Object> config) {
        this.config = config;
    }

    @Override
    public Object handle(Call call) {
        synchronized (config) {
            return new LinkedHashMap<>(config);
        }
    }
}
