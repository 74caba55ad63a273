/*
 * Base for every screen. It applies the current day or night theme before the window is built and
 * keeps a static list of open screens in resume order. getCurrentActivity reads the end of that
 * list, exit finishes every entry, and notifyThemeChange re-themes each one. It also offers action
 * bar control, a translucent status bar and a loading dialog per screen.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.LoadingProgressUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：按当前日/夜间模式设置主题，标题栏，沉浸式状态栏，加载框，以及打开中的界面列表
 * （当前界面、主题切换通知、退出）。
 */
public class BaseActivity extends AppCompatActivity {

    /** Open screens, the one resumed last at the end. */
    private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

    private boolean mHideActionBar;
    private boolean mCreated;
    private LoadingProgressUtil mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because the window's views take their styling
        // from it.
        setTheme(ThemeUtil.getThemeId());
        super.onCreate(savedInstanceState);
        sActivities.add(this);
        mCreated = true;
        // Applies a hide requested before onCreate, when there was no action bar yet.
        if (mHideActionBar) {
            hiddenAcitonBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing and then adding moves this screen to the end, so the last entry is the one
        // resumed last.
        sActivities.remove(this);
        sActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Closes this screen's loading dialog before the screen goes away.
        hideLoading();
        sActivities.remove(this);
        super.onDestroy();
    }

    /**
     * The screen in front, or null when none is open.
     */
    public static Activity getCurrentActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /**
     * 退出应用：关闭所有打开的界面。
     */
    public static void exit() {
        // Iterates a copy, so the list may change while the screens finish.
        for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
            activity.finish();
        }
    }

    /**
     * 显示标题栏和返回按钮（android.R.id.home）。
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 隐藏标题栏；在 onCreate 之前调用时，创建时隐藏。
     */
    public void hiddenAcitonBar() {
        mHideActionBar = true;
        // Before onCreate only the flag is recorded.
        if (mCreated) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * 透明状态栏：内容延伸到状态栏下，id 指定的视图留出状态栏的高度。
     */
    public void setStateTranslucent(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = findViewById(id);
            // Without that view, content runs under the status bar with no padding.
            if (view != null) {
                view.setFitsSystemWindows(true);
            }
        }
    }

    /**
     * 通知所有打开的界面：主题已切换（ThemeUtil.changeTheme）。
     */
    public void notifyThemeChange() {
        for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
            // Each screen gets the new theme id before its onThemeChange re-colours views, and
            // this screen is included.
            activity.setTheme(ThemeUtil.getThemeId());
            activity.onThemeChange();
        }
    }

    /**
     * 主题切换后重新着色；子类着色自己的视图后调用 super。
     */
    public void onThemeChange() {
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, getWindow().getDecorView());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ThemeUtil.getTextColor(this, R.attr.colorPrimary, typedValue)));
        }
    }

    /**
     * 开屏广告展示结束时调用。
     */
    public void advertShowFinsh() {
    }

    public void showLoading() {
        // One dialog is made per screen on first use and then reused.
        if (mLoading == null) {
            mLoading = new LoadingProgressUtil(this);
        }
        mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.hide();
        }
    }
}
