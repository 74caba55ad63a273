package com.androlua;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for AndroLua's script download service: it downloads nothing and stops at once.
 */
public class LuaDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent and its extras are never read.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
