package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The one stored alias is replaced at once and category is ignored, whereas the Xiaomi SDK
     * sets aliases through its server and a device may hold several.
     */
    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    /** A registration id while registered (there is no server to issue one: the app id stands for it), else null. */
    public static String getRegId(Context context) {
        return sAppId;
    }

    public static List<String> getAllAlias(Context context) {
        List<String> aliases = new ArrayList<String>();
        if (sAlias != null) {
            aliases.add(sAlias);
        }
        return aliases;
    }
}
