package com.evvenix.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 页面（标签页）的基类：主题切换与网络变化时由所在界面通知。
 */
public class BaseFragment extends Fragment {

    /** The fragment's root view, set in onCreateView. */
    protected View mView;

    /**
     * 主题已切换，重新着色。
     */
    public void onThemeChanged() {
    }

    /**
     * 网络连接状态变化。
     */
    public void onNetworkChanged() {
    }
}
