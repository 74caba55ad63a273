package com.evvenix.report;

import android.content.Context;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.lanmelix.AppInfoCollector;
import com.lanmelix.IAppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 设备信息收集：应用启动时收集本机已安装应用的记录（com.lanmelix），报给服务器。
 */
public class DevInfoCollectManager {

    private static final String TAG = "DevInfoCollectManager";
    private static DevInfoCollectManager sInstance;

    public static synchronized DevInfoCollectManager getInstance() {
        if (sInstance == null) {
            sInstance = new DevInfoCollectManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        JSONArray apps = new JSONArray();
        for (IAppInfo app : AppInfoCollector.collect(context)) {
            apps.put(new JSONObject(app.toMap()));
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "dev.appinfo");
        params.put("params[apps]", apps.toString());
        GameApiClient.post(context, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }
}
