/*
 * Sends requests for phone verification codes and phone rebinding, using the logged-in user's
 * credentials.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.module.user.bean.BooleanBean;

import java.util.Map;

/**
 * 手机号与验证码：换绑手机。调用方在 params 中给出 api。
 */
public class RegisterDao extends BaseUserDao {

    private static final String TAG = "RegisterDao";

    public RegisterDao(Context context) {
        super(context);
    }

    /**
     * 向新手机号（params[phone]）发送验证码。
     */
    public void getRebindCode(int requestCode, Map<String, String> params) {
        // This method and rebindPhoneCode send identical requests. Only the params the caller
        // fills in tell them apart.
        postAsUser(params, requestCode, false, TAG, BooleanBean.class);
    }

    /**
     * 以验证码和登录密码把帐号换绑到新手机号。
     */
    public void rebindPhoneCode(int requestCode, Map<String, String> params) {
        postAsUser(params, requestCode, false, TAG, BooleanBean.class);
    }
}
