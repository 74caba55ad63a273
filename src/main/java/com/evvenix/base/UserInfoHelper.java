/*
 * Holds the logged-in user in memory and in a private SharedPreferences file as fastjson text. The
 * constructor reads the stored JSON once; after that, reads come from mUser, and saveUser updates
 * both memory and the file. Login state depends only on a non-empty user_id. Other values share
 * the file under prefixed keys.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;

/**
 * 登录用户：保存在 SharedPreferences 中（JSON），应用重启后仍然登录。
 * Extra infos are other small values kept with it (e.g. the plugin update flag).
 */
public class UserInfoHelper {

    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";
    private static final String KEY_EXTRA = "extra_";
    private static final String KEY_UGC = "user_ugc";

    private final SharedPreferences mPrefs;
    private UserBean.UserMasterBean mUser;

    public UserInfoHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With nothing stored, mUser stays null.
        String json = mPrefs.getString(KEY_USER, null);
        if (!TextUtils.isEmpty(json)) {
            mUser = JSON.parseObject(json, UserBean.UserMasterBean.class);
        }
    }

    public boolean isLogin() {
        // A user saved with an empty user_id counts as logged out.
        return mUser != null && !TextUtils.isEmpty(mUser.getUser_id());
    }

    /**
     * The logged-in user; a blank user when nobody is logged in.
     */
    public UserBean.UserMasterBean getUser() {
        if (mUser == null) {
            // The blank user is kept in memory but not written, and isLogin stays false for it.
            mUser = new UserBean.UserMasterBean();
        }
        return mUser;
    }

    /**
     * Null-safe: gives "" instead of null when there is no user or no value; getToken does the
     * same.
     */
    public String getUserId() {
        return mUser == null || mUser.getUser_id() == null ? "" : mUser.getUser_id();
    }

    public String getToken() {
        return mUser == null || mUser.getToken() == null ? "" : mUser.getToken();
    }

    public void saveUser(UserBean.UserMasterBean user) {
        mUser = user;
        // apply writes in the background; mUser is set first, so this process sees the user
        // immediately.
        mPrefs.edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    /**
     * Keeps the open platform's openID and token with the user.
     */
    public void saveUserSdkInfo(OpenSdkBean bean) {
        // When nobody is logged in this is the blank user, which then gets saved with only the
        // open-platform values.
        UserBean.UserMasterBean user = getUser();
        user.setAppOpenID(bean.getData().getAppOpenID());
        user.setAppOpenToken(bean.getData().getAppOpenToken());
        saveUser(user);
    }

    public void setExtraInfo(String key, String value) {
        // The prefix keeps extra keys apart from user and user_ugc; key "plugin", for example, is
        // stored as "extra_plugin".
        mPrefs.edit().putString(KEY_EXTRA + key, value).apply();
    }

    public String getExtraInfo(String key) {
        // A key that was never set reads as an empty string.
        return mPrefs.getString(KEY_EXTRA + key, "");
    }

    /**
     * Keeps the user's content counts (comments, favourites) with the user.
     */
    public void saveUserUgc(UserUgcBean.UserUgcDataBean ugc) {
        mPrefs.edit().putString(KEY_UGC, JSON.toJSONString(ugc)).apply();
    }
}
