/*
 * A process-wide singleton, created lazily under a class lock, whose one action asks the app's
 * download helper to run its pauseAllDownloadingTask method with no arguments.
 */
package com.evvenix.module.sns.news;

import com.evvenix.base.AppEngine;

public class VideoDownloadHelper {
    private static VideoDownloadHelper sSelf;

    public static synchronized VideoDownloadHelper getInstance() {
        if (sSelf == null) {
            sSelf = new VideoDownloadHelper();
        }
        return sSelf;
    }

    private VideoDownloadHelper() {
    }

    public void pauseAllVideoDownload() {
        AppEngine.getInstance().getDownloadHelper().invokeMethod("pauseAllDownloadingTask",
                0x01, null, new Class[]{});
    }
}
