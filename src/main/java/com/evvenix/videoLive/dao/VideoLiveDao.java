package com.evvenix.videoLive.dao;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.videoLive.bean.LiveRoomListBean;

import java.util.HashMap;

/**
 * 视频直播：直播间列表。
 */
public class VideoLiveDao extends GameDao {

    /** 一页的直播间数 */
    public static final int PAGE_SIZE = 10;

    public VideoLiveDao() {
        super(AppEngine.getInstance().getApp());
    }

    /**
     * 一种直播间（type：game 游戏，girl 美女）的一页，lastId 为上一页最后一个直播间的 id，"0" 为第一页。
     */
    public void getRoomList(int requestCode, String tag, String type, String lastId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "videolive.roomlist");
        params.put("params[type]", type);
        params.put("params[lastId]", lastId);
        post(params, requestCode, false, tag, LiveRoomListBean.class);
    }
}
