/*
 * Sets up the app once per process. onCreate publishes the instance for getInstance, then
 * initialises the engine, theme, crash handling, API client, image loader and plug-in manager in
 * that order.
 */
package com.evvenix;

import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.crash.CrashHandler;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.support.component.volley.GameApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SelectiveExceptionHandler;

import java.util.Collections;

/**
 * 应用入口（manifest 中注册的 Application）：启动时初始化引擎、主题、崩溃处理和图片加载。
 */
public class AppContext extends GameApplicationContext {

    private static AppContext sInstance;

    public static AppContext getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init step, so code that runs during these steps can already use
        // getInstance. Before onCreate, getInstance returns null.
        sInstance = this;
        // AppEngine.init builds the module helpers, so the AppEngine getters return null until
        // this line has run.
        AppEngine.getInstance().init(this);
        ThemeUtil.init(this);
        initCrashHandler();
        GameApiClient.init(this);
        initImageLoader();
        WoquPlugsManager.getInstance().init(this);// 插件宿主和插件下载组件
    }

    /**
     * 崩溃处理：栈中有本应用代码的未捕获异常交给 CaughtExceptionManager，在它的线程上由 CrashHandler 记录。
     */
    private void initCrashHandler() {
        CaughtExceptionManager.setCaughtExceptionHandler(CrashHandler.getInstance());
        new SelectiveExceptionHandler(new SelectiveExceptionHandler.Listener() {
            @Override
            public void traceUncaughtException(Thread thread, Throwable exception) {
                CaughtExceptionManager.handleException(exception);
            }
        }, Collections.singleton(getPackageName() + "."));
    }

    private void initImageLoader() {
        // The guard stops a second call from initialising the shared ImageLoader again with the
        // default configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
