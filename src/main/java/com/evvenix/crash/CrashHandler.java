package com.evvenix.crash;

import android.util.Log;

/**
 * Keeps the log lines that tell what went wrong, by kind.
 */
public class CrashHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void saveLog(LogType type, String msg) {
        Log.w(TAG, type + ": " + msg);
    }
}
