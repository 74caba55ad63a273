package com.evvenix.support.component.util;

import android.util.Log;

/**
 * Log shorthands; without a tag the app's tag is used.
 */
public class LogTool {

    private static final String TAG = "evvenix";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
