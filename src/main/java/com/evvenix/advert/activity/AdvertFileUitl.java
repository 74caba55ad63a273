/*
 * AdvertManager downloads material urls through download on a worker thread. getLocalAdvertUri
 * gives a file uri only once a file exists for that url. AdvertHelper calls autoDeleteFile by its
 * name to remove old files.
 */
package com.evvenix.advert.activity;

import android.net.Uri;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.StringUtils;

import java.io.File;

/**
 * 广告素材文件：素材下载到应用目录 advert/ 下（文件名为地址的 MD5），广告只用已下载好的素材展示。
 */
public class AdvertFileUitl {

    /** Files older than this are removed by autoDeleteFile. */
    private static final long KEEP_MILLIS = 7L * 24 * 3600 * 1000;

    private static File getAdvertDir() {
        return new File(GameApplicationContext.mContext.getFilesDir(), "advert");
    }

    private static File getFile(String url) {
        // The MD5 of the whole url is the file name, so one url always maps to one file, and urls
        // that differ only in their query get separate files.
        return new File(getAdvertDir(), StringUtils.getMD5Str(url));
    }

    /**
     * The local uri of the material at url, or "" while it is not downloaded.
     */
    public static String getLocalAdvertUri(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        File file = getFile(url);
        // A downloaded material gives a file: uri ending in /files/advert/<md5>. Callers must
        // treat the empty result as not ready yet.
        return file.exists() ? Uri.fromFile(file).toString() : "";
    }

    /**
     * Downloads the material at url unless it is there already (call off the main thread).
     */
    public static void download(String url) {
        // Short-circuits: an empty url or an existing file skips the network. A failed download is
        // only logged, and a later call with the same url checks again.
        if (!StringUtils.isEmpty(url) && !getFile(url).exists() && !FileUtils.downloadFile(url, getFile(url))) {
            LogTool.e("AdvertFileUitl", "download failed: " + url);
        }
    }

    /**
     * 删除过期的广告素材。
     */
    public static void autoDeleteFile() {
        File[] files = getAdvertDir().listFiles();
        // listFiles returns null when the directory does not exist yet (nothing downloaded) or
        // cannot be read.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // KEEP_MILLIS is 7 × 24 × 3600 × 1000 = 604,800,000 ms. A file last written 8 days ago
            // is deleted and one written 6 days ago stays. A failed delete is ignored.
            if (now - file.lastModified() > KEEP_MILLIS) {
                file.delete();
            }
        }
    }
}
