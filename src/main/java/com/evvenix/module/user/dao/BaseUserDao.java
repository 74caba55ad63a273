/*
 * Base class for the user-module DAOs. Its postAsUser adds the logged-in user's credentials to a
 * request and then sends it through GameDao.post.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.Map;

/**
 * 用户模块接口的基类。登录用户的接口在表单中带上 user_id 和 token（不放在 params[] 中，
 * 以免与接口自己的参数同名）。
 */
abstract class BaseUserDao extends GameDao {

    BaseUserDao(Context context) {
        super(context);
    }

    /** For the DAOs that the screens make without a context. */
    BaseUserDao() {
        super(AppEngine.getInstance().getApp());
    }

    /**
     * postAsUser writes into the caller's map, so a map reused across calls keeps these keys. For
     * example, {api: user.attention} is sent as {api, user_id, token}. Any existing user_id or
     * token entries are overwritten.
     */
    protected void postAsUser(Map<String, String> params, int requestCode, boolean useCache, String tag,
                              Class<? extends BaseBean> beanClass) {
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        params.put("user_id", helper.getUserId());
        params.put("token", helper.getToken());
        post(params, requestCode, useCache, tag, beanClass);
    }
}
