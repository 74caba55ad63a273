/*
 * Started service that asks the server for a patch for the installed version code. When the reply
 * names a url, it downloads the patch on a background thread to
 * files/tinker/patch_<patch_version>.apk. Every path ends in stopSelf(startId): an empty or failed
 * reply, a finished download or a failed one. stopSelf with a start id stops only when that id is
 * the latest start, so overlapping starts keep the service running until the newest one ends.
 */
package com.evvenix.tinker.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 热修复补丁下载：向服务器查询当前版本号的补丁，有补丁时下载到 files/tinker/patch_版本.apk，随后停止。
 * 主界面在远程配置 f_android_patch_usable 为 "1" 时启动，退出时停止。
 */
public class TinkerPatchDownloadService extends Service {

    private static final String TAG = "TinkerPatchDownloadService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // If the package lookup fails, the version code sent stays 0.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "patch.getpatch");
        params.put("params[version_code]", String.valueOf(versionCode));
        GameApiClient.post(this, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                try {
                    data = new JSONObject(response).optJSONObject("data");
                } catch (Exception e) {
                }
                // optString gives "" for a missing url, so a missing or unparsable data object and
                // an empty url all end the run without a download.
                if (data == null || data.optString("url").isEmpty()) {
                    stopSelf(startId);
                    return;
                }
                // A missing patch_version gives the name patch_.apk.
                download(data.optString("url"), new File(new File(getFilesDir(), "tinker"),
                        "patch_" + data.optString("patch_version") + ".apk"), startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf(startId);
            }
        }, false);
        // Not sticky: if the process is killed, the service is not restarted until it is started
        // again.
        return START_NOT_STICKY;
    }

    private void download(final String url, final File file, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    file.getParentFile().mkdirs();
                    InputStream in = new OkHttpClient().newCall(new Request.Builder().url(url).build())
                            .execute().body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    // Any failure deletes the partial file, so no incomplete patch is left under
                    // the expected name.
                    file.delete();
                }
                stopSelf(startId);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Cancels requests posted under TAG, the tag used in onStartCommand; a download thread
        // that has already started keeps running.
        GameApiClient.cancelPost(TAG);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
