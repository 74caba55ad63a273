/*
 * Keeps one entry per VersionEnum constant in the private "data_version" preferences, keyed by the
 * constant's name().
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据包等的版本号，存在 SharedPreferences 中；没有保存过时为 "0"。
 */
public class DataVersionManager {

    private static final String PREFS = "data_version";
    private static DataVersionManager sInstance;

    public static synchronized DataVersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataVersionManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return GameApplicationContext.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getVersionValue(VersionEnum key) {
        // Keyed by name(), so renaming an enum constant loses its stored version, which then reads
        // as "0".
        return prefs().getString(key.name(), "0");
    }

    public void saveVersion(VersionEnum key, String version) {
        // apply writes to disk in the background, but a following getVersionValue already sees the
        // new value through the in-memory preferences.
        prefs().edit().putString(key.name(), version).apply();
    }
}
