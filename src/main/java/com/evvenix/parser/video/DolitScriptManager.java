/*
 * Keeps a locally stored video-parsing script up to date. checkUpdate sends the stored version to
 * the server; that is an empty string before any update has been saved. When the reply's data
 * object has content, the script is written to files/dolit/dolit.js and then the reply's version
 * is stored. Replies without data or content, parse errors and network errors change nothing, so
 * the next check sends the same version again.
 */
package com.evvenix.parser.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 视频地址解析脚本：启动时带上本地脚本的版本向服务器检查更新，有新版本时保存新脚本（files/dolit/dolit.js）和版本号。
 */
public class DolitScriptManager {

    private static final String TAG = "DolitScriptManager";
    private static final String PREF = "dolit_script";
    private static final String KEY_VERSION = "version";
    /**
     * Created lazily by the synchronized getter below, so concurrent callers get one instance.
     */
    private static DolitScriptManager sInstance;

    public static synchronized DolitScriptManager getInstance() {
        if (sInstance == null) {
            sInstance = new DolitScriptManager();
        }
        return sInstance;
    }

    public void checkUpdate() {
        final Context context = AppEngine.getInstance().getApp();
        // A private preferences file holding only the version string.
        final SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "video.getdolitscript");
        params.put("params[version]", pref.getString(KEY_VERSION, ""));
        GameApiClient.post(context, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // A missing data object or content key is treated as no update, and nothing is
                    // written.
                    if (data == null || !data.has("content")) {
                        return;
                    }
                    File dir = new File(context.getFilesDir(), "dolit");
                    FileUtils.saveStringToFile(data.getString("content"), dir.getPath(), "dolit.js");
                    // The version is stored only after the script. A missing version key throws
                    // JSONException, which is caught below and keeps the old version.
                    pref.edit().putString(KEY_VERSION, data.getString("version")).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored; the next checkUpdate retries with the same stored
            // version.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }
}
