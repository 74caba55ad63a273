/*
 * Singleton that writes log lines to Logcat at warning level under the tag CrashHandler. Each line
 * is prefixed with its LogType. handleException turns an uncaught exception's full stack trace
 * into a CRASH line.
 */
package com.evvenix.crash;

import android.util.Log;

import com.selnofen.core.Exceptions.ICaughtExceptionHandler;

/**
 * Keeps the log lines that tell what went wrong, by kind; the app's uncaught exceptions reach it
 * through CaughtExceptionManager.
 */
public class CrashHandler implements ICaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void saveLog(LogType type, String msg) {
        // For example, saveLog(LogType.CRASH, "x") logs "CRASH: x".
        Log.w(TAG, type + ": " + msg);
    }

    @Override
    public void handleException(Throwable ex) {
        saveLog(LogType.CRASH, Log.getStackTraceString(ex));
    }
}
