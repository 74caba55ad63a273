/*
 * Handles login and binding with third-party accounts. login calls GameApiClient directly so it
 * can choose the result bean after seeing the response. Every other method goes through post or
 * postAsUser with a fixed bean. Only saveBindInfo sends the logged-in user's credentials.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.Map;

/**
 * 第三方帐号（QQ、微博、微信）登录与绑定。
 */
public class ThirdLoginDao extends BaseUserDao {

    private static final String TAG = "ThirdLoginDao";

    public ThirdLoginDao(Context context) {
        super(context);
    }

    /**
     * 以第三方帐号登录：已注册的帐号得到用户资料（UserBean），否则得到注册所需的信息（ThirdLoginBean）。
     */
    public void login(final int requestCode, Map<String, String> params) {
        params.put("api", "user.thirdlogin");
        // This bypasses post because the bean class is not known until the response arrives.
        GameApiClient.post(mContext, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                // With no listener set, the response is dropped unparsed.
                if (mListener == null) {
                    return;
                }
                // The default result is the not-registered bean, and it stays unless data holds
                // user_id.
                Class<? extends BaseBean> beanClass = ThirdLoginBean.class;
                try {
                    // For example, {"data":{"user_id":…}} is parsed as UserBean, while
                    // {"data":{"nickEnable":1}} stays as ThirdLoginBean. A missing data object
                    // fails the null check.
                    JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    if (data != null && data.containsKey("user_id")) {
                        beanClass = UserBean.class;
                    }
                } catch (Exception e) {
                    // Text that cannot be parsed is only logged, and the default class is kept.
                    e.printStackTrace();
                }
                // The response is parsed a second time, now into the chosen class.
                mListener.onSuccess(requestCode, GameApiClient.parseJsonObject(response, beanClass));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    mListener.onError(error, requestCode);
                }
            }
        }, false);
    }

    /**
     * 该第三方帐号（params[openId]、params[thirdName]）是否已有本应用帐号。
     */
    public void isThirdLoginOk(int requestCode, Map<String, String> params) {
        params.put("api", "user.isthirdbind");
        // This is a plain post, since no user is logged in at this point.
        post(params, requestCode, false, TAG, BooleanBean.class);
    }

    /**
     * 以已绑定的第三方帐号登录。
     */
    public void userThirdLogin(int requestCode, Map<String, String> params) {
        params.put("api", "user.userthirdlogin");
        // This is a plain post and is expected to return the user's profile.
        post(params, requestCode, false, TAG, UserBean.class);
    }

    /**
     * 把第三方帐号（params[openid]、params[thirdName]）绑定到登录用户。
     */
    public void saveBindInfo(int requestCode, Map<String, String> params) {
        params.put("api", "user.savebindinfo");
        // This goes through postAsUser, so the third-party account is bound to whoever is logged
        // in.
        postAsUser(params, requestCode, false, TAG, BooleanBean.class);
    }
}
