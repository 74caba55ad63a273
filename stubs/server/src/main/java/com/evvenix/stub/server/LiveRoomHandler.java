/*
 * Pages through the rooms in list order; a lastId that matches no room of that type, or is absent,
 * gives an empty page.
 */
package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * videolive.roomlist: the live rooms of params[type] (game, girl) in data.json order, PAGE after the
 * room params[lastId] ("0": from the first), with cover and stream links on this server.
 */
class LiveRoomHandler implements ApiHandler {

    static final int PAGE = 10;

    private final List<Map<String, Object>> rooms;

    LiveRoomHandler(List<Map<String, Object>> rooms) {
        this.rooms = rooms;
    }

    @Override
    public Object handle(Call call) {
        String lastId = call.param("lastId");
        boolean after = "0".equals(lastId);
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if (!room.get("type").equals(call.param("type"))) {
                continue;
            }
            if (after && page.size() < PAGE) {
                Map<String, Object> item = new LinkedHashMap<>(room);
                item.put("cover_url", call.baseUrl + "/static/live/" + room.get("room_id") + ".png");
                item.put("video_url", call.baseUrl + "/static/live/" + room.get("room_id") + ".mp4");
                page.add(item);
            }
            after |= room.get("room_id").equals(lastId);
        }
        return page;
    }
}
