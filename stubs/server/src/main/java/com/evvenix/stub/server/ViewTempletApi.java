package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The template APIs: viewtemplet.modulerelation (the modules and the columns of each entrance place,
 * data.json "templates") and viewtemplet.ringlist (rings of params[generalId], RING_PAGE a page after
 * params[lastId], "0" the first; files on this server's /static/ring/).
 */
final class ViewTempletApi {

    static final int RING_PAGE = 5;

    private final Map<String, Object> templates;
    private final List<Map<String, Object>> rings;

    @SuppressWarnings("unchecked")
    ViewTempletApi(Map<String, Object> data) {
        templates = (Map<String, Object>) data.get("templates");
        rings = (List<Map<String, Object>>) data.get("rings");
    }

    void register(Map<String, ApiHandler> handlers) {
        handlers.put("viewtemplet.modulerelation", this::templates);
        handlers.put("viewtemplet.ringlist", this::rings);
    }

    /**
     * The templates with the modules' icon and web links on this server.
     */
    @SuppressWarnings("unchecked")
    private Object templates(ApiHandler.Call call) {
        Map<String, Object> answer = new LinkedHashMap<>(templates);
        List<Map<String, Object>> modules = new ArrayList<>();
        for (Map<String, Object> module : (List<Map<String, Object>>) templates.get("module")) {
            Map<String, Object> item = new LinkedHashMap<>(module);
            for (String key : new String[] {"icon", "webUrl"}) {
                if (item.get(key) instanceof String && ((String) item.get(key)).startsWith("/")) {
                    item.put(key, call.baseUrl + item.get(key));
                }
            }
            modules.add(item);
        }
        answer.put("module", modules);
        return answer;
    }

    private Object rings(ApiHandler.Call call) throws ApiHandler.Failure {
        String lastId = call.param("lastId");
        if (lastId == null) {
            throw new ApiHandler.Failure("1001", "params[lastId] missing");
        }
        String generalId = call.param("generalId");
        List<Map<String, Object>> page = new ArrayList<>();
        boolean after = "0".equals(lastId);
        for (Map<String, Object> ring : rings) {
            if (generalId != null && !generalId.equals(ring.get("general_id"))) {
                continue;
            }
            if (after && page.size() < RING_PAGE) {
                Map<String, Object> item = new LinkedHashMap<>(ring);
                item.put("resource_path", call.baseUrl + "/static/ring/" + ring.get("id") + ".mp3");
                page.add(item);
            }
            after |= lastId.equals(ring.get("id"));
        }
        call.top.put("list_size", RING_PAGE);
        return page;
    }
}
