/*
 * Keeps the application context and the main activity in static fields, so code without a Context
 * of its own can read them.
 */
package com.evvenix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 基础库的 Application：保存全局 Context 与主界面，供各模块静态读取。
 * The app's own Application (com.evvenix.AppContext) extends this one.
 */
public class GameApplicationContext extends Application {

    public static Context mContext;

    /**
     * The main screen, set by MainActivity when it is created.
     */
    public static Activity mMainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so mContext is null until Application.onCreate runs; nothing in this
        // class sets mMainActivity.
        mContext = this;
    }
}
