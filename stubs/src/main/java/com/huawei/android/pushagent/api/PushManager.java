package com.huawei.android.pushagent.api;

import android.content.Context;

/**
 * Stand-in for the Huawei push SDK's PushManager (only the calls the app makes). No token is ever
 * issued and nothing is received; it only records that the app asked.
 */
public class PushManager {

    private static boolean sTokenRequested;
    private static boolean sReceiveNormalMsg;

    public static void requestToken(Context context) {
        sTokenRequested = true;
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
        sReceiveNormalMsg = enable;
    }

    /** Whether the app asked for a token and to receive normal messages. */
    public static boolean isRequested() {
        // isRequested is the stub's own addition; Huawei's PushManager has no such method.
        return sTokenRequested && sReceiveNormalMsg;
    }
}
