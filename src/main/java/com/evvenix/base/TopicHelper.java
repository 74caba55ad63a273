/*
 * Community module helper that adds loginIM, which calls the entry class instance's no-argument
 * loginIM through invokeMethod.
 */
package com.evvenix.base;

import android.util.SparseArray;

/**
 * 社区模块入口：社区页面与即时通讯登录。
 */
public class TopicHelper extends ModuleHelper {

    public TopicHelper(String moduleClass, SparseArray<String> pages, SparseArray<String> externalPages) {
        super(moduleClass, pages, externalPages);
    }

    /**
     * 登录即时通讯（模块入口类的 loginIM）。
     */
    public void loginIM() {
        invokeMethod("loginIM", INVOKE_INSTANCE, null, new Class[0]);
    }
}
