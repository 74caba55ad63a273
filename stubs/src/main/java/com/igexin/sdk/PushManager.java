package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK's PushManager (only the calls the app makes). It starts no push
 * service: it only keeps the state the app sets in memory.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean mRunning;
    private String mAlias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        mRunning = true;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public void stopService(Context context) {
        mRunning = false;
    }

    public boolean bindAlias(Context context, String alias) {
        mAlias = alias;
        return true;
    }
}
