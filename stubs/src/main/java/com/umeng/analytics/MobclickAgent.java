package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent (only the calls the app makes): it sends nothing.
 */
public class MobclickAgent {

    /**
     * The body is empty here; the Umeng agent saves its pending statistics before the process is
     * killed.
     */
    public static void onKillProcess(Context context) {
    }
}
