/*
 * Builds the IM-related server requests and posts them through GameDao. Each request sets its api
 * name and then goes through postAsUser, which adds the logged-in user's user_id and token before
 * posting with the given bean class. Replies reach whatever listener the caller set on this DAO.
 */
package com.evvenix.module.sns.tim.dao;

import android.content.Context;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.tim.bean.MsgNumBean;
import com.evvenix.module.sns.tim.bean.UserSigBean;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息：即时通讯签名，消息数，以本地会话的未读数校正服务器的私信未读数。登录用户的接口带上 user_id 和 token。
 */
public class IMDao extends GameDao {

    private static final String TAG = "IMDao";

    public IMDao(Context context) {
        super(context);
    }

    /**
     * params[resetNum]：本地会话的未读私信数。
     */
    public void resetMsgNum(int requestCode, Map<String, String> params) {
        // The caller's map is written into, so after this call it also holds api, user_id and
        // token.
        params.put("api", "im.resetmsgnum");
        postAsUser(params, requestCode, TAG, BaseBean.class);
    }

    public void getUserSig(int requestCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "im.getusersig");
        postAsUser(params, requestCode, TAG, UserSigBean.class);
    }

    /**
     * Unlike the other two requests, this one lets the caller choose the request tag.
     */
    public void getMsgNum(int requestCode, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "im.getmsgnum");
        postAsUser(params, requestCode, tag, MsgNumBean.class);
    }

    private void postAsUser(Map<String, String> params, int requestCode, String tag,
                            Class<? extends BaseBean> beanClass) {
        // Read at send time, so whoever is logged in at that moment is sent; loginIM and the
        // fragments check isLogin before calling.
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        params.put("user_id", helper.getUserId());
        params.put("token", helper.getToken());
        post(params, requestCode, false, tag, beanClass);
    }
}
