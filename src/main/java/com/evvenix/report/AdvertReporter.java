package com.evvenix.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;

/**
 * 广告上报：应用启动时把设备参数（设备号、机型、系统版本、渠道）报给服务器，供广告投放统计。
 */
public class AdvertReporter {

    private static final String TAG = "AdvertReporter";

    private Context mContext;

    public AdvertReporter(Context context) {
        mContext = context;
    }

    public void reportParam() {
        String channel = WalleChannelReader.getChannel(mContext);
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "advert.reportparam");
        params.put("params[device_id]", deviceId == null ? "" : deviceId);
        params.put("params[model]", Build.MODEL);
        params.put("params[os_version]", Build.VERSION.RELEASE);
        params.put("params[channel]", channel == null ? "" : channel);
        GameApiClient.post(mContext, params, TAG, new Response.Listener<String>() {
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
