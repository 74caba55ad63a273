/*
 * Keeps one Context in a static field, and each setContext call replaces the previous one.
 */
package com.evvenix.component;

import android.content.Context;

/**
 * 组件使用的界面 Context：主界面创建时设置。
 */
public class ComponentContext {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
