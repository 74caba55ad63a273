package com.evvenix.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 头像框：用户的头像框 id 对应的图片。头像框列表（api "user.avatarframelist"）在第一次用到时取得。
 */
public class AvatarMaskManager {

    private static final String TAG = "AvatarMaskManager";
    private static AvatarMaskManager sInstance;

    /** frame id -> image url; null until the list is loaded. */
    private Map<String, String> mIcons;

    public static synchronized AvatarMaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new AvatarMaskManager();
        }
        return sInstance;
    }

    /**
     * 没有头像框（id 为空或 "0"）时隐藏 view，否则在 view 中显示该头像框。
     */
    public void loadMaskIcon(Context context, final String frameId, final ImageView view) {
        if (TextUtils.isEmpty(frameId) || "0".equals(frameId)) {
            view.setVisibility(View.GONE);
            return;
        }
        if (mIcons != null) {
            show(frameId, view);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "user.avatarframelist");
        GameApiClient.post(context, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray list = new JSONObject(response).getJSONArray("data");
                    Map<String, String> icons = new HashMap<String, String>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject frame = list.getJSONObject(i);
                        icons.put(frame.getString("id"), frame.getString("icon"));
                    }
                    mIcons = icons;
                    show(frameId, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true);
    }

    private void show(String frameId, ImageView view) {
        String icon = mIcons.get(frameId);
        if (TextUtils.isEmpty(icon)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(icon, view);
        }
    }
}
