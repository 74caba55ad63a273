package com.evvenix.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.support.lib.ucm.UcmManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 推送通道：小米手机用小米推送，华为手机用华为推送，其余按远程配置 g_push_default（空或 "0" 个推，
 * "1" 小米推送）。登录后以用户 id 作为推送别名。
 */
public class PushHelper {

    public static final String SYS_MIUI = "miui";
    public static final String SYS_EMUI = "emui";
    public static final String SYS_OTHER = "other";

    public static String getSystem() {
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return SYS_MIUI;
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return SYS_EMUI;
        }
        return SYS_OTHER;
    }

    /**
     * 小米推送只在应用的主进程中注册。
     */
    public static boolean shouldInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid && context.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /** manifest 中 application 的 meta-data XIAOMI_APP_ID；没有时为 ""。 */
    public static String getXiaomiAppId() {
        return getMetaData("XIAOMI_APP_ID");
    }

    /** manifest 中 application 的 meta-data XIAOMI_APP_KEY；没有时为 ""。 */
    public static String getXiaomiAppKey() {
        return getMetaData("XIAOMI_APP_KEY");
    }

    /**
     * 以用户 id 为别名，推送可以发给该用户；华为推送没有别名。
     */
    public static void bindAlias(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String system = getSystem();
        if (SYS_MIUI.equals(system)) {
            MiPushClient.setAlias(context, userId, null);
        } else if (SYS_OTHER.equals(system)) {
            String value = UcmManager.getInstance().getConfig("g_push_default");
            if (TextUtils.isEmpty(value) || "0".equals(value)) {
                com.igexin.sdk.PushManager.getInstance().bindAlias(context, userId);
            } else if ("1".equals(value)) {
                MiPushClient.setAlias(context, userId, null);
            }
        }
    }

    private static String getMetaData(String key) {
        Context context = AppEngine.getInstance().getApp();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
