package com.evvenix.support.component.util;

import android.os.StatFs;

import java.io.File;

/**
 * 存储空间。
 */
public class SdCardUtil {

    /**
     * path 所在分区的可用字节数；path 不存在时查它最近的已存在的上级目录。
     */
    public static long getAvailableSize(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        StatFs stat = new StatFs(file.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
