/*
 * Account login and fetching an open id for a third-party app.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.base.OpenSdkBean;
import com.evvenix.bean.UserBean;

import java.util.Map;

/**
 * 帐号密码登录（params[name]、params[pwd] 为密码的 MD5），开放平台授权。
 */
public class LoginDao extends BaseUserDao {

    private static final String TAG = "LoginDao";

    public LoginDao(Context context) {
        super(context);
    }

    public void login(int requestCode, Map<String, String> params) {
        params.put("api", "user.login");
        // This uses plain post with no user_id or token, because no one is logged in yet.
        post(params, requestCode, false, TAG, UserBean.class);
    }

    /**
     * 第三方应用（params[appKey]）取得登录用户的 openID 和 token。
     */
    public void fetchOpenId(int requestCode, Map<String, String> params) {
        params.put("api", "user.getopenid");
        // This goes through postAsUser, so a user must already be logged in.
        postAsUser(params, requestCode, false, TAG, OpenSdkBean.class);
    }
}
