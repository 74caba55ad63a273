/*
 * Keeps the wallet red-dot state in one private SharedPreferences file: a list of comma-terminated
 * tab names shared by all users, and one reward entry per user id. Every write uses apply and then
 * broadcasts; apply updates the in-memory prefs at once, so a listener reading after the broadcast
 * sees the new value.
 */
package com.evvenix.wallet.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evvenix.support.component.util.AndroidApiUtils;

/**
 * 钱包红点：中奖 / 发货推送存下的消息（按用户）和带红点的标签名。每次改动都发出
 * 包名 + ".broadcast.action.WALLET_RED_DOT" 广播，商城头部和我的夺宝据此刷新红点。
 */
public class RedDotHelper {

    private static final String PREFS = "wallet_red_dot";
    private static final String KEY_NAMES = "red_dot_names";
    private static final String KEY_REWARD = "reward_";
    /** 中奖推送点亮的标签 */
    private static final String LUCKY_TAG = "幸运记录";

    /**
     * 带红点的标签名，以 "," 连接；没有时为 ""。
     */
    public static String getRedDotName(Context context) {
        return prefs(context).getString(KEY_NAMES, "");
    }

    public static void removeRedDotName(Context context, String name) {
        // Each name is stored with a trailing comma, so removing "幸运记录," takes the name and its
        // separator out together; a name not present leaves the string unchanged.
        String names = getRedDotName(context).replace(name + ",", "");
        prefs(context).edit().putString(KEY_NAMES, names).apply();
        notifyChanged(context);
    }

    /**
     * 用户收到的中奖（151）/ 发货（152）推送类型；没有时为 ""。
     */
    public static String getRewardMessage(Context context, String userId) {
        return prefs(context).getString(KEY_REWARD + userId, "");
    }

    /**
     * 收到中奖 / 发货推送：记下推送类型；中奖（151）时幸运记录标签亮红点。
     */
    public static void saveRewardMessage(Context context, String userId, String message) {
        String names = getRedDotName(context);
        // The contains check keeps the lucky tab from being added twice; for example a second 151
        // push leaves "幸运记录," as is. A 152 push stores the message but adds no name.
        if ("151".equals(message) && !names.contains(LUCKY_TAG + ",")) {
            names = names + LUCKY_TAG + ",";
        }
        prefs(context).edit().putString(KEY_REWARD + userId, message).putString(KEY_NAMES, names).apply();
        notifyChanged(context);
    }

    /**
     * 用户已看过中奖记录。
     */
    public static void removeRewardMessage(Context context, String userId) {
        prefs(context).edit().remove(KEY_REWARD + userId).apply();
        notifyChanged(context);
    }

    private static void notifyChanged(Context context) {
        context.sendBroadcast(new Intent(AndroidApiUtils.getPackageName(context) + ".broadcast.action.WALLET_RED_DOT"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
