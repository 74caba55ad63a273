/*
 * Logs the app's signed-in user into the instant-messaging SDK and then reports unread totals to
 * the rest of the app. loginIM asks the server, through IMDao, for a user signature. onSuccess
 * passes that signature with the user id to TIMManager.login, and only after the login succeeds is
 * this object registered for new messages. Each batch of new messages triggers a broadcast
 * carrying the unread count summed over every conversation. One shared instance, created lazily by
 * getInstance, handles all of this.
 */
package com.evvenix.module.sns.tim;

import android.app.Application;
import android.content.Intent;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.tim.bean.UserSigBean;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMMessageListener;

/**
 * 即时通讯入口（社区模块的入口类，TopicHelper 按名字调用）：以登录用户登录即时通讯，签名取自服务器。
 * 登录后收到新消息时，广播会话的未读总数（unReadNumFromIm），主界面的角标和消息页随之更新。
 */
public class TIMHelper implements IRequestStatusListener, TIMMessageListener {

    private static final String TAG = "TIMHelper";
    private static TIMHelper sInstance;

    /**
     * Synchronized so that two threads calling it first do not each create an instance.
     */
    public static synchronized TIMHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TIMHelper();
        }
        return sInstance;
    }

    /**
     * 未登录应用、或已以该用户登录即时通讯时不做什么。
     */
    public void loginIM() {
        UserInfoHelper user = AppEngine.getInstance().getUserInfoHelper();
        // Comparing with the SDK's current login user skips a second login for the same account; a
        // different user id goes on to fetch a new signature.
        if (!user.isLogin() || user.getUserId().equals(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        IMDao dao = new IMDao(AppEngine.getInstance().getApp());
        dao.setListener(this);
        dao.getUserSig(0);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // A reply of another type, or one without data, ends the flow: the SDK stays logged out
        // and no message listener is added.
        if (!(data instanceof UserSigBean) || ((UserSigBean) data).getData() == null) {
            return;
        }
        String sig = ((UserSigBean) data).getData().getSig();
        TIMManager.getInstance().login(AppEngine.getInstance().getUserInfoHelper().getUserId(), sig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogTool.e(TAG, "login IM failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        LogTool.i(TAG, "login IM");
                        // The listener is added only after a successful login; a failed login is
                        // just logged.
                        TIMManager.getInstance().addMessageListener(TIMHelper.this);
                    }
                });
    }

    @Override
    public void onNewMessages(TIMConversation conversation) {
        // The total covers every conversation, not just the one that received messages: with 2 and
        // 3 unread in two conversations, "5" is sent.
        long unread = 0;
        for (long i = 0; i < TIMManager.getInstance().getConversationCount(); i++) {
            unread += TIMManager.getInstance().getConversationByIndex(i).getUnreadMessageNum();
        }
        Application app = AppEngine.getInstance().getApp();
        // The broadcast action is the app's package name, so receivers filter on that; the count
        // travels as a string extra.
        Intent intent = new Intent(AndroidApiUtils.getPackageName(app));
        intent.putExtra("isUpData", true);
        intent.putExtra("unReadNumFromIm", String.valueOf(unread));
        app.sendBroadcast(intent);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
