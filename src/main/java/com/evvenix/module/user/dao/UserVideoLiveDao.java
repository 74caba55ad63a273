/*
 * Fetches the user's live-streaming counts. It builds a fresh map holding only the api name and
 * posts it through postAsUser, parsed as UserVideoLiveBean.
 */
package com.evvenix.module.user.dao;

import com.evvenix.module.user.bean.UserVideoLiveBean;

import java.util.HashMap;

/**
 * 我的直播。
 */
public class UserVideoLiveDao extends BaseUserDao {

    public void getVideoLive(int requestCode, String tag, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "videolive.getusercount");
        postAsUser(params, requestCode, useCache, tag, UserVideoLiveBean.class);
    }
}
