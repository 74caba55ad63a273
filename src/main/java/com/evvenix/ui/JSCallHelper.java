/*
 * Sends native results into a page by loading a javascript: url that calls a global function; the
 * public methods only pick the function name.
 */
package com.evvenix.ui;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

/**
 * 调用网页里的 JS 函数（网页没有定义该函数时什么也不做）
 */
public class JSCallHelper {

    /**
     * 向网页要分享信息，网页经 JS 桥 SHARE_PAGE 给出
     */
    public static void fetchShareInfo(WebView webView, String platform) {
        callJs(webView, "fetchShareInfo", platform);
    }

    /**
     * 告诉网页分享结果
     */
    public static void pushShareInfo(WebView webView, String platform, String action) {
        callJs(webView, "pushShareInfo", platform, action);
    }

    /**
     * 把原生的结果（如竞猜下注结果）推给网页
     */
    public static void onPushInfo(WebView webView, String result) {
        callJs(webView, "onPushInfo", result);
    }

    static void callJs(WebView webView, String function, Object... args) {
        // With no web view nothing is sent.
        if (webView == null) {
            return;
        }
        StringBuilder js = new StringBuilder("javascript:if(window.").append(function).append("){")
                .append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            // fastjson encodes each argument, so strings arrive quoted and escaped: callJs(v,
            // "pushShareInfo", "wx", "ok") loads
            // javascript:if(window.pushShareInfo){pushShareInfo("wx","ok")}.
            js.append(JSON.toJSONString(args[i]));
        }
        webView.loadUrl(js.append(")}").toString());
    }
}
