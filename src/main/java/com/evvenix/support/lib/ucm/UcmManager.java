/*
 * Holds the remote config as a string map filled from the "data" object of the "ucm.getconfig"
 * response. getInstance creates the single instance and calls load. load first requests with the
 * cache flag and, only if that filled the map during the call, requests again without it. Every
 * successful parse replaces the whole map, so readers see one response's keys at a time.
 */
package com.evvenix.support.lib.ucm;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remote switches and settings (api "ucm.getconfig"), read as "key" -> value. Made on first use: it
 * takes the cached config at once and asks the server for a fresh one; without a cache it waits for
 * the server. A key the config lacks reads as "".
 */
public class UcmManager {

    private static final String TAG = "UcmManager";
    private static UcmManager sInstance;

    private Map<String, String> mConfig = new HashMap<String, String>();

    public static synchronized UcmManager getInstance() {
        if (sInstance == null) {
            sInstance = new UcmManager();
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        request(true);
        if (!mConfig.isEmpty()) {
            // the cached config came at once: refresh it from the server
            request(false);
        }
    }

    private void request(boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "ucm.getconfig");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null) {
                        // The new map is built apart and assigned only after every key is read, so
                        // a JSONException midway leaves the previous config untouched.
                        Map<String, String> config = new HashMap<String, String>();
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            config.put(key, data.getString(key));
                        }
                        mConfig = config;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, useCache);
    }

    public String getConfig(String key) {
        String value = mConfig.get(key);
        // An absent key gives "" rather than null, so callers can compare the result without a
        // null check.
        return value == null ? "" : value;
    }

    /**
     * "1" is on.
     */
    public boolean getBoolConfig(String key) {
        // A missing key reads as "" and so as false.
        return "1".equals(getConfig(key));
    }
}
