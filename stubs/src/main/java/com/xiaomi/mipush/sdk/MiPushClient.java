package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (only the calls the app makes). It pushes nothing:
 * it only keeps the registration and the alias in memory.
 */
public class MiPushClient {

    private static String sAppId;
    private static String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    public static void unregisterPush(Context context) {
        sAppId = null;
    }

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }
}
