package com.evvenix.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ucm.getconfig: the app's remote switches, key -> value (a value starting with /static/ as a link on
 * this server).
 */
class UcmConfigHandler implements ApiHandler {

    private final Map<String, Object> config;

    UcmConfigHandler(Map<String, Object> config) {
        this.config = config;
    }

    @Override
    public Object handle(Call call) {
        synchronized (config) {
            Map<String, Object> answer = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : config.entrySet()) {
                answer.put(e.getKey(), SnsApi.link(call, e.getValue()));
            }
            return answer;
        }
    }
}
