/*
 * Sets an audio file as the default ringtone, notification or alarm sound. setRing stops early
 * with a toast when the file is missing. From Android 6 it also stops when the app may not write
 * system settings, opening the permission screen, and the caller must call again. Otherwise it
 * registers the file in the media store and passes the resulting content uri to RingtoneManager.
 */
package com.evvenix.toolbox;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.evvenix.R;
import com.evvenix.support.component.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把本地音频设为系统铃声
 */
public class RingHelper {

    /**
     * @param type RingtoneManager.TYPE_RINGTONE（1）、TYPE_NOTIFICATION（2）或 TYPE_ALARM（4）
     */
    public static void setRing(Activity activity, int type, String path, String title) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(activity, activity.getString(R.string.ring_downloading));
            return;
        }
        // 改系统铃声要用户先允许本应用修改系统设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            ToastUtil.showToast(activity, activity.getString(R.string.ring_need_write_settings));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // Exactly one of the three flags is true for the three documented types; any other type
        // leaves all three false.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        ContentResolver resolver = activity.getContentResolver();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 10 起只能把文件内容写进媒体库（系统铃声目录），不能登记应用自己的文件路径
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // If the bytes cannot be copied, the uri is dropped, so the default sound is not set
            // and the failure toast shows.
            if (uri != null && !copy(file, resolver, uri)) {
                uri = null;
            }
        } else {
            // Before Android 10 the existing file is registered by its path instead of being
            // copied, and getContentUriForPath picks the internal or external media table from
            // that path.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        if (uri == null) {
            ToastUtil.showToast(activity, activity.getString(R.string.ring_set_fail));
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(activity, type, uri);
        ToastUtil.showToast(activity, activity.getString(R.string.ring_set_success));
    }

    private static boolean copy(File file, ContentResolver resolver, Uri uri) {
        // try-with-resources closes both streams however the copy ends; an IOException reports
        // false.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
