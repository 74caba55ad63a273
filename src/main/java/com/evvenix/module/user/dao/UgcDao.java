/*
 * Requests for the personal center. Each method writes the server api name into the caller's
 * params map under "api" and hands the map to an inherited post helper, along with the bean class
 * the reply is parsed into. The map is changed in place, so a map reused across calls carries the
 * last api name.
 */
package com.evvenix.module.user.dao;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.module.user.bean.GameCenterBean;
import com.evvenix.module.user.bean.UserWalletTitleBean;

import java.util.HashMap;

/**
 * 个人中心：我的资料，我的内容统计，钱包和我的游戏两栏的标题。
 */
public class UgcDao extends BaseUserDao {

    /**
     * The reply is parsed into UserBean and goes to whatever listener the inherited base holds.
     */
    public void geMyUserInfo(HashMap<String, String> params, String tag, int requestCode, boolean useCache) {
        params.put("api", "user.getuserinfo");
        postAsUser(params, requestCode, useCache, tag, UserBean.class);
    }

    public void geMyUgc(HashMap<String, String> params, String tag, int requestCode, boolean useCache) {
        params.put("api", "user.getugc");
        postAsUser(params, requestCode, useCache, tag, UserUgcBean.class);
    }

    /**
     * params[type]：栏目类型（1 钱包）。
     */
    public void getWalletTile(HashMap<String, String> params, String tag, int requestCode, boolean useCache) {
        params.put("api", "wallet.gettitle");
        // This is the only method here that uses post rather than postAsUser.
        post(params, requestCode, useCache, tag, UserWalletTitleBean.class);
    }

    /**
     * The reply parses into GameCenterBean, which backs the "my games" column title.
     */
    public void getGameTile(HashMap<String, String> params, String tag, int requestCode, boolean useCache) {
        params.put("api", "game.getusergame");
        postAsUser(params, requestCode, useCache, tag, GameCenterBean.class);
    }
}
