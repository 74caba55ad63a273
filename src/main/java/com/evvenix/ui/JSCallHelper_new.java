/*
 * JS bridge that turns a page's JSON request into a call on one of the overridable onXxx hooks and
 * reports a result code through the page's callback. jsCall moves to the main thread, dispatch
 * parses and checks the request, onJSCall routes it, and callBack loads the javascript: url. A
 * hook that needs another screen's result, here login, returns null and parks its callback in
 * sPending until notifyJSCallListener delivers the result.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.ShareBaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页 JS 桥（注册名 "androidInterface"）。网页这样调用：
 * androidInterface.jsCall('{"type":"SHARE_PAGE","params":{...},"callback":"onShared"}')
 * type 为 JSCallType 的名字；对应的 onXxx 在主线程执行，结果码交给网页的 callback(code)：
 * 0 成功，-1 不支持，-2 参数不对。子类重写要支持的 onXxx。
 */
public class JSCallHelper_new {

    public enum JSCallType {
        MODIFY_PAGE_TITLE, SHARE_PAGE, IMAGE_CLICK, EXPRESSION_EXCHANGE, OPEN_TENCENT_GAME, OPEN_CHARGE, NATIVE_LOGIN
    }

    public static final int RESULT_OK = 0;
    public static final int RESULT_UNSUPPORTED = -1;
    public static final int RESULT_BAD_PARAMS = -2;

    /** 网页要求登录时打开登录页的 requestCode，结果由界面交给 notifyJSCallListener */
    public static final int REQUEST_CODE_LOGIN = 801;

    /** 等原生结果的网页回调 */
    private static final Map<JSCallType, Pending> sPending = new HashMap<JSCallType, Pending>();

    protected Context mContext;

    protected WebView mWebView;

    /**
     * Null unless a subclass sets it; with null, isSupport refuses OPEN_TENCENT_GAME and
     * OPEN_CHARGE and allows the rest.
     */
    protected JSCallFeature.FeatureType mJsCallFeatureType;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JSCallHelper_new(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    @JavascriptInterface
    public void jsCall(final String json) {
        // Bridge methods are called off the main thread, so the work is posted to the main looper
        // and hooks may touch views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(json);
            }
        });
    }

    private void dispatch(String json) {
        JSONObject call;
        try {
            call = JSON.parseObject(json);
        } catch (JSONException e) {
            call = null;
        }
        // Unparsable JSON gets no answer at all, since the callback name is inside the request.
        if (call == null) {
            return;
        }
        String callback = call.getString("callback");
        JSCallType type = null;
        // The type is matched by exact enum name: "share_page" is not SHARE_PAGE and yields
        // RESULT_UNSUPPORTED.
        for (JSCallType t : JSCallType.values()) {
            if (t.name().equals(call.getString("type"))) {
                type = t;
            }
        }
        Integer ret;
        if (type == null || !JSCallFeature.isSupport(mJsCallFeatureType, type)) {
            ret = RESULT_UNSUPPORTED;
        } else {
            Object params = call.get("params");
            // params may be absent, but when present it must be an object: "params":[1] gives
            // RESULT_BAD_PARAMS, -2.
            if (params != null && !(params instanceof JSONObject)) {
                ret = RESULT_BAD_PARAMS;
            } else {
                ret = onJSCall(type, (JSONObject) params, callback);
            }
        }
        // A null result means the answer comes later through notifyJSCallListener, so nothing is
        // sent now.
        if (ret != null) {
            callBack(callback, ret, null);
        }
    }

    /**
     * @return 结果码；null 表示结果稍后由 notifyJSCallListener 给出
     */
    private Integer onJSCall(JSCallType type, JSONObject params, String callback) {
        // An empty object is used when params are absent, so hooks read fields as null instead of
        // failing; SHARE_PAGE and OPEN_CHARGE get null instead.
        JSONObject p = params == null ? new JSONObject() : params;
        switch (type) {
            case MODIFY_PAGE_TITLE:
                return onModifyPageTitle(p.getString("title"));
            case SHARE_PAGE:
                return onSharePage(params == null ? null : params.toJavaObject(ShareBaseBean.class));
            case IMAGE_CLICK:
                return onImageClick(p);
            case EXPRESSION_EXCHANGE:
                return onExpressionExchange(p);
            case OPEN_TENCENT_GAME:
                return onOpenTencetGame(p);
            case OPEN_CHARGE:
                return onOpenChargeClick(params);
            case NATIVE_LOGIN:
                return nativeLogin(callback);
            default:
                return RESULT_UNSUPPORTED;
        }
    }

    /**
     * 已登录时马上成功；否则打开登录页，登录结果回来后再告诉网页
     */
    private Integer nativeLogin(String callback) {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            return RESULT_OK;
        }
        // Opening the login page for a result needs an Activity, so other contexts report
        // RESULT_UNSUPPORTED.
        if (!(mContext instanceof Activity)) {
            return RESULT_UNSUPPORTED;
        }
        synchronized (sPending) {
            // One pending entry per type: a second login request replaces the first, and only the
            // newer callback hears the result.
            sPending.put(JSCallType.NATIVE_LOGIN, new Pending(this, callback));
        }
        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult((Activity) mContext, 0, null,
                REQUEST_CODE_LOGIN);
        return null;
    }

    /**
     * 原生操作（如登录）有了结果：交给等这个结果的网页回调
     */
    public static void notifyJSCallListener(JSCallType type, JSONObject data, int ret) {
        Pending pending;
        synchronized (sPending) {
            // Removing the entry makes each result reach the page once; with nothing pending, the
            // result is dropped.
            pending = sPending.remove(type);
        }
        if (pending != null) {
            pending.helper.callBack(pending.callback, ret, data);
        }
    }

    private void callBack(String callback, int ret, JSONObject data) {
        // An empty callback name means the page wants no answer.
        if (mWebView == null || TextUtils.isEmpty(callback)) {
            return;
        }
        // For callback "onLogin", ret 0 and data {"uid":1} this loads
        // javascript:onLogin(0,{"uid":1}); without data it loads javascript:onLogin(0).
        mWebView.loadUrl("javascript:" + callback + "(" + ret + (data == null ? "" : "," + data.toJSONString()) + ")");
    }

    /**
     * Each hook returns RESULT_UNSUPPORTED until a subclass overrides it.
     */
    protected int onModifyPageTitle(String title) {
        return RESULT_UNSUPPORTED;
    }

    /**
     * @param shareBaseBean 没有 params 时为 null
     */
    protected int onSharePage(ShareBaseBean shareBaseBean) {
        return RESULT_UNSUPPORTED;
    }

    protected int onImageClick(JSONObject params) {
        return RESULT_UNSUPPORTED;
    }

    protected int onExpressionExchange(JSONObject params) {
        return RESULT_UNSUPPORTED;
    }

    protected int onOpenTencetGame(JSONObject params) {
        return RESULT_UNSUPPORTED;
    }

    /**
     * @param params 没有 params 时为 null
     */
    protected int onOpenChargeClick(JSONObject params) {
        return RESULT_UNSUPPORTED;
    }

    /**
     * The helper whose web view gets the deferred result, paired with the page's callback name.
     */
    private static class Pending {
        final JSCallHelper_new helper;
        final String callback;

        Pending(JSCallHelper_new helper, String callback) {
            this.helper = helper;
            this.callback = callback;
        }
    }
}
