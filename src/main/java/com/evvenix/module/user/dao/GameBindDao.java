/*
 * Fetches the logged-in user's bound game roles. This class has no constructor of its own, so it
 * is built through BaseUserDao's no-argument constructor.
 */
package com.evvenix.module.user.dao;

import com.evvenix.module.user.bean.GameBindInfoBean;

import java.util.HashMap;

/**
 * 用户绑定的游戏角色。
 */
public class GameBindDao extends BaseUserDao {

    /**
     * The caller's map receives api, user_id and token. Note that the argument order here is tag
     * before requestCode.
     */
    public void getGameBindData(HashMap<String, String> params, String tag, int requestCode, boolean useCache) {
        params.put("api", "gamebind.getbindinfo");
        postAsUser(params, requestCode, useCache, tag, GameBindInfoBean.class);
    }
}
