/*
 * Fetches a URL through the volley-style request queue and hands the body to a listener as a
 * String, with app-wide handling of each delivered response first. parseNetworkResponse decodes
 * the raw bytes. deliverResponse then runs handleServerCodeMsg before the listener: a "200" code
 * caches the body in the network cache database, while any other code is logged through
 * CrashHandler and its message toasted. Code "1021" also corrects the local clock offset. Every
 * request sends a User-Agent built from the system agent, app constants and the installed version
 * code, and failures are logged with their HTTP status before the base error delivery runs.
 */
package com.evvenix.support.component.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvenix.ConfigDefine;
import com.evvenix.GlobalDefine;
import com.evvenix.crash.CrashHandler;
import com.evvenix.crash.LogType;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.Response.ErrorListener;
import com.evvenix.support.component.volley.Response.Listener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.CheckClockManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {

    /**
     * Context used for toasts, the clock adjustment, cache writes and the package lookup behind
     * the User-Agent version.
     */
    protected Context context;
    protected final Listener<String> mListener;
    /**
     * Form parameters returned by getParams, and read for the "api" entry when a failing server
     * code is logged; the constructors that take no map leave it null.
     */
    protected Map<String, String> mParam;


    public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener, Context
            context) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.context = context;
    }

    public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener,
                         Map<String, String>
                                 params, Context context) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mParam = params;
        this.context = context;
        // In debug builds the parameters are joined as key=value& pairs and either toasted or
        // logged, depending on TOAST_ALL_MODE; for example a map holding a=1 gives "a=1&".
        if (ConfigDefine.DEBUG_MODE) {
            StringBuilder builder = new StringBuilder();
            for (String key : mParam.keySet()) {
                builder.append(key + "=" + mParam.get(key) + "&");
            }
            if (ConfigDefine.TOAST_ALL_MODE) {
                ToastUtil.showToastLong(context, " url=" + url + "   parsms=" + builder.toString());
            } else {
                LogTool.e(" url=" + url + "parsms=" + builder.toString());
            }
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the map given at construction, or null when none was given.
        return mParam;
    }

    /**
     * Creates a new GET request.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public StringRequest(String url, Listener<String> listener, ErrorListener errorListener, Context context) {
        this(Method.GET, url, listener, errorListener, context);
    }

    @Override
    protected void deliverResponse(String response) {
        LogTool.e("response=" + response);
        // Runs the shared code handling before the listener, so the cache write and clock
        // adjustment happen before callers see the body.
        handleServerCodeMsg(response);
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * 处理服务器返回code为异常类型。针对某些code 不适合每个请求各自处理，做个统一处理。
     *
     * @param response 服务器返回内容
     */
    protected void handleServerCodeMsg(String response) {
        // Any parse or handling failure is caught below, so a body that is not JSON still reaches
        // the listener afterwards.
        try {
            JSONObject responseObject = new JSONObject(response);
            // optString yields an empty string when "code" is absent, so such a body takes the
            // non-200 branch.
            String code = responseObject.optString("code");
            String message = responseObject.optString("message");
            if (!"200".equals(code)) {
                if ("1021".equals(code)) {
                    //如果与服务器时间有误差， 会走这里。
                    try {
                        // Parses the body a second time to read check_timestamp; optLong gives 0
                        // if the field is missing.
                        long timeFromServer = new JSONObject(response).optLong("check_timestamp");
                        CheckClockManager.adjustDiffTime(context, timeFromServer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //记录api
                String msg = "handleServerCodeMsg-api:" + (mParam != null ? mParam.get("api") : null) + "code:" + code + "message:" + message;
                CrashHandler.getInstance().saveLog(LogType.NET_REQUEST, msg);
                // No toast when the server sent an empty or missing message.
                if (!TextUtils.isEmpty(message)) {
                    /**
                     * 只toast不跳登陆
                     */
                    ToastUtil.showToast(context, message);
                }
            } else if ("200".equals(code)) {
                // 保存缓存数据只做了成功数据的缓存， 假如data字段确实为空了， 不缓存。否则缓存上次请求数据。
                saveCacheFormResponse(response, context);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // If the error carries no network response, the exception raised here is swallowed, so
        // logging never stops super.deliverError from running.
        try {
            //记录状态码
            String msg = "deliverError-code:" + error.networkResponse.statusCode;
            CrashHandler.getInstance().saveLog(LogType.NET_REQUEST, msg);
        } catch (Exception e) {

        }
        super.deliverError(error);
    }

    @Override
    protected void onStart() {
        // Forwards the request start to the listener, if one was given.
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * 保存缓存到数据库
     *
     * @param response
     */
    public void saveCacheFormResponse(String response, Context context) {
        try {
            // In debug toast mode the full body is logged and toasted before caching.
            if (ConfigDefine.DEBUG_MODE && ConfigDefine.TOAST_ALL_MODE) {
                LogTool.i("TAG", "response : \n" + response);
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            }
            JSONObject responseObject = new JSONObject(response);
            if ((responseObject != null) && (responseObject.optString("code") != null) && responseObject.optString
                    ("code").equals
                    ("200")) {

                // Only bodies with code "200" that contain a "data" key are written, stored under
                // this request's cache key.
                if (responseObject.has("data")) {
                    NetCacheDBTask.saveCache(getmCacheKey(), response, context);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses JSON into an instance of the given class with fastjson, returning null instead of
     * throwing on malformed input.
     */
    public static Object parseJsonObject(String jsonDataStr, Class<?> jsonObjectClass) {
        try {
            return JSON.parseObject(jsonDataStr, jsonObjectClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; if that charset is
            // unsupported, it falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Attaches cache metadata derived from the response headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new map on each call holding only the User-Agent header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", getExtUseAgentString());
        return headers;
    }

    private String getExtUseAgentString() {
        String defaultUserAgentString = System.getProperty("http.agent");
        StringBuffer userAgent = new StringBuffer();
        // Replaces ideographic spaces (U+3000) in the system agent string with ASCII spaces.
        defaultUserAgentString = defaultUserAgentString.replace('\u3000', ' ');
        userAgent.append(defaultUserAgentString).append(" ");
        // The result reads "<system agent> <USER_AGENT_STRING> <APP_NAME> <versionCode>", with a
        // single space between parts.
        userAgent.append(GlobalDefine.USER_AGENT_STRING).append(" " + GlobalDefine.APP_NAME).append(" " + getVersionCode());
        return userAgent.toString();
    }

    private int getVersionCode() {
        int version = 0;
        try {
            // Looks up this app's own package; if it cannot be found, the version stays 0.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
