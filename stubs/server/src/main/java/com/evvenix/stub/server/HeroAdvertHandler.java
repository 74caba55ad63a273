package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * advert.herolist: the banners of params[position], with image links on this server.
 */
class HeroAdvertHandler implements ApiHandler {

    private final List<Map<String, Object>> adverts;

    HeroAdvertHandler(List<Map<String, Object>> adverts) {
        this.adverts = adverts;
    }

    @Override
    public Object handle(Call call) throws Failure {
        String position = call.param("position");
        if (position == null) {
            throw new Failure("1001", "params[position] missing");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> advert : adverts) {
            if (position.equals(advert.get("position"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("image_url", call.baseUrl + advert.get("image"));
                item.put("redirect_type", advert.get("redirect_type"));
                item.put("redirect_data", advert.get("redirect_data"));
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }
}
