/*
 * Starts one push channel at startup, chosen by the system value that PushHelper's getSystem
 * returns. The SYS_MIUI value registers Xiaomi push when shouldInit allows it and sets the user id
 * as the alias. SYS_EMUI requests a Huawei push token and enables normal messages. Any other value
 * reads the remote config key "g_push_default" and starts either Getui or Xiaomi, shutting the
 * other down.
 */
package com.evvenix.corelib.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.push.PushHelper;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.lib.ucm.UcmManager;
import com.huawei.android.pushagent.api.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushInitHelper extends PushHelper {

    private static String TAG = "PushInitHelper";

    private static String UCM_PUSH_DEFAULT_KEY = "g_push_default";

    /**
     * An empty config value or "0" selects Getui, and "1" selects Xiaomi. Any other value matches
     * no branch, so nothing is started or stopped.
     */
    private static String UCM_PUSH_DEFAULT_GETUI = "0";
    private static String UCM_PUSH_DEFAULT_XIAOMI = "1";

    public static void init(Context context) {

        if (SYS_MIUI.equals(getSystem())) {
            if (shouldInit(context)) {
                MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
            }
            // 同步用户标签
            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
            // The alias is set only when a user id is present. A logged-out user gets no alias.
            if (!TextUtils.isEmpty(userId)) {
                MiPushClient.setAlias(context, userId, null);
            }
            LogTool.e(TAG,"init xiaomi");

        } else if (SYS_EMUI.equals(getSystem())) {
            PushManager.requestToken(context);
            PushManager.enableReceiveNormalMsg(context, true);
            LogTool.e(TAG,"init huawei");

        } else {
            String value = UcmManager.getInstance().getConfig(UCM_PUSH_DEFAULT_KEY);

            if (TextUtils.isEmpty(value)) {
                // Unregisters Xiaomi before starting Getui, so only Getui delivers pushes on this
                // branch.
                MiPushClient.unregisterPush(context);

                //初始化getui推送服务
                com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushService.class);
                //注册自定义的receiveService类
                com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiReceiveService.class);
                LogTool.e(TAG,"init getui");
            } else if (UCM_PUSH_DEFAULT_GETUI.equals(value)) {
                MiPushClient.unregisterPush(context);

                //初始化getui推送服务
                com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushService.class);
                //注册自定义的receiveService类
                com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiReceiveService.class);
                LogTool.e(TAG,"init getui");
            } else if (UCM_PUSH_DEFAULT_XIAOMI.equals(value)) {
                // Stops the Getui service before registering Xiaomi, the reverse of what the Getui
                // branches do.
                com.igexin.sdk.PushManager.getInstance().stopService(context);

                if (shouldInit(context)) {
                    MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
                }
                // 同步用户标签
                String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    MiPushClient.setAlias(context, userId, null);
                }
                LogTool.e(TAG,"init xiaomi");
            }
        }
    }
}
