package com.evvenix.advert.activity;

import android.content.Context;

import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 广告：上报展示（api advert.report），每条广告只报一次。
 */
public class AdvertManager {

    private final Context mContext;
    private final HashSet<String> mReported = new HashSet<String>();

    public AdvertManager(Context context) {
        mContext = context;
    }

    public void reportShowEvent(AdvertDetailBean advert) {
        if (advert == null || !mReported.add(advert.getId())) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "advert.report");
        params.put("params[id]", advert.getId());
        params.put("params[event]", "show");
        GameApiClient.post(mContext, params, "AdvertManager", new Response.Listener<String>() {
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
