package com.evvenix.report.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.base.AppEngine;
import com.evvenix.report.R;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.JSCallHelper_new;

/**
 * 游戏中心网页（参数 "url"）。"rejump" 为 true 时（作为标签页），网页里点开的链接在新的网页界面中打开。
 * 能后退时通过 ShowCloseListen 让界面显示关闭按钮。
 */
public class GameCenterFragment extends BaseFragment {

    private WebView mWebView;

    private String mUrl;

    private boolean mRejump;

    private GameCenterActvity.ShowCloseListen mListen;

    public void setListen(GameCenterActvity.ShowCloseListen listen) {
        mListen = listen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_game_center, container, false);
        mWebView = (WebView) mView.findViewById(R.id.game_center_web);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
            mRejump = getArguments().getBoolean("rejump");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUserAgentString(
                AndroidApiUtils.getAnzoUseAgentString(getActivity(), mWebView.getSettings().getUserAgentString()));
        mWebView.addJavascriptInterface(new JSCallHelper_new(getActivity(), mWebView), "androidInterface");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mRejump && !url.equals(mUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 2, bundle);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showClose();
            }
        });
        mWebView.loadUrl(mUrl);
        return mView;
    }

    private void showClose() {
        if (mListen != null) {
            mListen.showClose(canGoBack(), this);
        }
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
        showClose();
    }

    /**
     * 标题栏的后退：网页能后退就后退，否则关闭界面
     */
    public void onKeyDown() {
        if (canGoBack()) {
            goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JSCallHelper_new.REQUEST_CODE_LOGIN) {
            int ret = AppEngine.getInstance().getUserInfoHelper().isLogin() ? 0 : -1;
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, ret);
        }
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }
}
