package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader. The real one reads the channel written into the APK's
 * signing block; the app here is not installed from a channel APK, so there is no channel (null).
 */
public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
