/*
 * One offset is stored in private shared preferences: adjustDiffTime writes it and getServerTime
 * adds it to the device clock. Until the first adjustment the offset reads as 0, so the device's
 * own time is used.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the difference between the server's clock and this device's, in seconds. The server refuses a
 * request whose timestamp is too far from its own time and answers code 1021 with check_timestamp;
 * StringRequest then passes that time here.
 */
public class CheckClockManager {

    private static final String PREFS_NAME = "check_clock";
    private static final String KEY_DIFF_TIME = "diff_time";

    public static void adjustDiffTime(Context context, long timeFromServer) {
        // Example: the server sends 1000 while the device is at 990 s, giving diff 10;
        // getServerTime then returns device seconds plus 10.
        long diff = timeFromServer - System.currentTimeMillis() / 1000;
        getPrefs(context).edit().putLong(KEY_DIFF_TIME, diff).apply();
    }

    /**
     * The server's current time in seconds, as far as this device knows it.
     */
    public static long getServerTime(Context context) {
        return System.currentTimeMillis() / 1000 + getPrefs(context).getLong(KEY_DIFF_TIME, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
