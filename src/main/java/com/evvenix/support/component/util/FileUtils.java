package com.evvenix.support.component.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件读写：assets 与存储中的文本、复制、删除。读不到时返回 ""，写失败时返回 false。
 */
public class FileUtils {

    public static String getTextFromAssets(Context context, String fileName) {
        try {
            return readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            return "";
        }
    }

    public static String getStringFromSd(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 存储中 path 的文本；文件不存在时读 assets 中的 assetName。
     */
    public static String getStringFormSdcard(Context context, String path, String assetName) {
        if (new File(path).exists()) {
            return getStringFromSd(path);
        }
        return getTextFromAssets(context, assetName);
    }

    /**
     * 把文本写入 dir/fileName（覆盖），dir 不存在时创建。
     */
    public static boolean saveStringToFile(String content, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        return copyFiles(new File(from), new File(to));
    }

    public static boolean copyFiles(File from, File to) {
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            copy(new FileInputStream(from), new FileOutputStream(to));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除目录中的所有文件和子目录，保留目录本身。
     */
    public static void deleteAllFileInFolder(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFileInFolder(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * 把 assets/assetDir 下的文件（含子目录）复制到 destDir。
     */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                String[] children = context.getAssets().list(assetPath);
                if (children != null && children.length > 0) {
                    copyAssets(context, assetPath, destDir + "/" + name);
                } else {
                    copy(context.getAssets().open(assetPath), new FileOutputStream(new File(destDir, name)));
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Downloads url into file (through a temporary file beside it, so file exists only when complete);
     * false when the download fails. Call off the main thread.
     */
    public static boolean downloadFile(String url, File file) {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                copy(conn.getInputStream(), new FileOutputStream(tmp));
            } finally {
                conn.disconnect();
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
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
