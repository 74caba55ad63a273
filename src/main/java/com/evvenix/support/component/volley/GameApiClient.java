package com.evvenix.support.component.volley;

import android.content.Context;

import com.evvenix.base.InitHelper;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.component.volley.toolbox.StringRequest;
import com.selnofen.core.volley.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Posts the app's API calls: the params (with "api" naming the call) go as a form to the API address
 * of InitHelper, on one queue shared by the whole app. A call may ask for its cached answer: it is
 * then served from NetCacheDBTask when one was saved, otherwise from the server.
 */
public class GameApiClient {

    private static RequestQueue sQueue;
    private static Context sContext;

    /**
     * Called once at app start with the application context that calls without their own use.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void post(Map<String, String> params, Object tag, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, boolean useCache) {
        post(sContext, params, tag, listener, errorListener, useCache);
    }

    public static void post(Context context, Map<String, String> params, Object tag,
                            Response.Listener<String> listener, Response.ErrorListener errorListener,
                            boolean useCache) {
        HashMap<String, String> form = new HashMap<String, String>(params);
        // 服务器校验请求时间，差值由 CheckClockManager 按服务器时间校准
        form.put("timestamp", String.valueOf(CheckClockManager.getServerTime(context)));
        StringRequest request = new StringRequest(Request.Method.POST, InitHelper.getApiUrl(), listener,
                errorListener, form, context);
        // The key leaves out the timestamp, so the same call finds its answer again.
        request.setmCacheKey(new TreeMap<String, String>(params).toString());
        request.setTag(tag);
        if (useCache) {
            String cache = NetCacheDBTask.getCache(request.getmCacheKey(), context);
            if (cache != null) {
                listener.onResponse(cache);
                return;
            }
        }
        getQueue().add(request);
    }

    /**
     * Drops every call posted with this tag; their listeners are not called.
     */
    public static void cancelPost(Object tag) {
        getQueue().cancelAll(tag);
    }

    public static <T> T parseJsonObject(String json, Class<T> beanClass) {
        return beanClass.cast(StringRequest.parseJsonObject(json, beanClass));
    }

    /**
     * Reads "name=url&name=url" (values URL-encoded) into a map.
     */
    public static HashMap<String, String> getURLMap(String urls) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String pair : urls.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(decode(pair.substring(0, index)), decode(pair.substring(index + 1)));
            }
        }
        return map;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = new RequestQueue();
        }
        return sQueue;
    }
}
