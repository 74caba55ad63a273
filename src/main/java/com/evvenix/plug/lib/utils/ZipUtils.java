package com.evvenix.plug.lib.utils;

import com.evvenix.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 数据包解压
 */
public class ZipUtils {

    /**
     * 把拷贝到 GlobalDefine.DATA_DIR_ROM 的数据包 fileName 解压到该目录，成功后删除数据包。
     * 没有数据包时不用解压，返回 true；数据包损坏或写入出错返回 false。
     */
    public static boolean extractDataFile(String fileName) {
        File dataFile = new File(GlobalDefine.DATA_DIR_ROM, fileName);
        if (!dataFile.exists()) {
            return true;
        }
        try {
            ZipFile zipFile = new ZipFile(dataFile);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File file = new File(GlobalDefine.DATA_DIR_ROM, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        file.getParentFile().mkdirs();
                        copy(zipFile.getInputStream(entry), new FileOutputStream(file));
                    }
                }
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            return false;
        }
        return dataFile.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
