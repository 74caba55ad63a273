/*
 * Game tab that hosts a template view in its content frame. showTemplate clears the frame and adds
 * the NEWS entrance view from AppEngine's TemplateHelper. It runs when the view is created, each
 * time the tab becomes visible, and after a reconnect reloads the template. Theme changes recolour
 * the root and notify the helper. A separate call installs finished plug-in downloads.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.R;
import com.evvenix.plug.lib.PlugStatus;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.ui.BaseFragment;

/**
 * 游戏页：模板入口（AppEngine 的模板）。每次切到本页时重新生成入口，网络恢复时重新加载模板；
 * 手动更新方式下已下载完的插件在切到本页时安装。
 */
public class GameFragment extends BaseFragment {

    private FrameLayout mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is inherited from BaseFragment. onThemeChanged checks it for null because it may
        // run before the view exists.
        mView = inflater.inflate(R.layout.fragment_game, container, false);
        mContent = (FrameLayout) mView.findViewById(R.id.game_content);
        showTemplate();
        return mView;
    }

    /**
     * 切到本页时调用（页面尚未创建时，创建时生成入口）。
     */
    public void onVisible() {
        // mContent is null until onCreateView runs. A visit before that is skipped, because
        // onCreateView calls showTemplate itself.
        if (mContent != null) {
            showTemplate();
        }
    }

    /**
     * 手动更新方式下插件和数据包已下载完成（尚未安装）时安装。
     */
    public void checkAutoInstallPlugs() {
        WoquPlugsManager manager = WoquPlugsManager.getInstance();
        // Installs only when manual updating is on and the download has reached DOWNLOADFINISH.
        // Any other status leaves the plug-ins untouched.
        if (manager.plugIsUpdate() && manager.getPlugStatus() == PlugStatus.DOWNLOADFINISH) {
            manager.installDownloadDataAndPlugs();
        }
    }

    private void showTemplate() {
        // Clears the frame first so that repeated calls replace the entrance view instead of
        // stacking copies. If there is no helper, the frame is left empty.
        mContent.removeAllViews();
        TemplateHelper helper = AppEngine.getInstance().getTemplateHelper();
        if (helper != null) {
            mContent.addView(helper.getTemplateView(EntranceEnum.NEWS));
        }
    }

    @Override
    public void onThemeChanged() {
        if (mView != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_3, mView);
        }
        TemplateHelper helper = AppEngine.getInstance().getTemplateHelper();
        if (helper != null) {
            helper.onThemeChange();
        }
    }

    @Override
    public void onNetworkChanged() {
        TemplateHelper helper = AppEngine.getInstance().getTemplateHelper();
        // Acts only when a helper exists, the view has been created and the device is connected
        // now. Losing the connection changes nothing.
        if (helper != null && mContent != null && NetworkUtils.isConnect(getActivity())) {
            // preLoad runs before the view is rebuilt, so showTemplate asks the helper for its
            // view after the reload has been started.
            helper.preLoad();
            showTemplate();
        }
    }
}
