/*
 * Requests for fan and following lists and for following a user. Both calls are sent with the
 * logged-in user's credentials and are never cached.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;

import java.util.HashMap;

/**
 * 粉丝与关注：某用户的粉丝/关注列表，关注一个用户。
 */
public class FansDao extends BaseUserDao {

    public FansDao(Context context) {
        super(context);
    }

    /**
     * userId 的粉丝（isMyFans）或他关注的人；state 为登录用户是否已关注列表中的人。
     */
    public void getFanList(String userId, boolean isMyFans, int requestCode, String tag) {
        HashMap<String, String> params = new HashMap<>();
        // One method serves both lists: isMyFans picks user.fanlist, and otherwise it picks
        // user.attentionlist. The params[user_id] is the user being viewed, not the logged-in
        // user.
        params.put("api", isMyFans ? "user.fanlist" : "user.attentionlist");
        params.put("params[user_id]", userId);
        postAsUser(params, requestCode, false, tag, UserFanListBean.class);
    }

    public void attention(String userId, int requestCode, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.attention");
        params.put("params[user_id]", userId);
        // The result is a BooleanBean telling whether following succeeded.
        postAsUser(params, requestCode, false, tag, BooleanBean.class);
    }
}
