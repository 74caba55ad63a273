/*
 * Opens module activities by page number and calls methods on a module's entry class through
 * reflection. Each gotoPage or gotoExternalPage variant picks one of the two page tables and hands
 * off to start. start resolves the class name through pageClass, copies the bundle into an Intent
 * and launches it. A requestCode of -1 marks a plain launch, and a non-negative one asks for a
 * result when the context is an Activity. The tables and the entry class name are fixed at
 * construction and only read afterwards.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Method;

/**
 * 模块入口：按页面编号打开模块自己的页面（gotoPage）或别的模块的页面（gotoExternalPage），
 * 并按方法名调用模块入口类的方法（invokeMethod）。
 * Pages are activity class names keyed by page number; AppEngine fills the tables. A page that is
 * not in the table, or whose class is not in the app, opens nothing.
 */
public class ModuleHelper {

    private static final String TAG = "ModuleHelper";

    /**
     * invokeMethod type: call the method on the entry class's getInstance(); any other type calls
     * a static method.
     */
    public static final int INVOKE_INSTANCE = 0x01;

    private final String mModuleClass;
    private final SparseArray<String> mPages;
    private final SparseArray<String> mExternalPages;

    /**
     * The two arrays are kept by reference, so entries added to them later are seen by every
     * lookup.
     */
    public ModuleHelper(String moduleClass, SparseArray<String> pages, SparseArray<String> externalPages) {
        mModuleClass = moduleClass;
        mPages = pages;
        mExternalPages = externalPages;
    }

    public void gotoPage(Context context, int page, Bundle bundle) {
        // -1 makes start use plain startActivity, adding FLAG_ACTIVITY_NEW_TASK when the context
        // is not an Activity.
        start(context, mPages, page, bundle, -1);
    }

    public void gotoPage(Activity activity, int page, Bundle bundle, int requestCode) {
        start(activity, mPages, page, bundle, requestCode);
    }

    public void gotoExternalPage(Context context, int page, Bundle bundle) {
        start(context, mExternalPages, page, bundle, -1);
    }

    public void gotoExternalPageForResult(Activity activity, int page, Bundle bundle, int requestCode) {
        start(activity, mExternalPages, page, bundle, requestCode);
    }

    /**
     * The activity class of an external page, or null when the app has no such page.
     */
    public Class<?> getExternalPage(int page) {
        return pageClass(mExternalPages, page);
    }

    /**
     * Calls methodName on the module's entry class. Returns the method's result, or null when the
     * module or the method is missing or the call fails.
     */
    public Object invokeMethod(String methodName, int type, Object[] args, Class[] parameterTypes) {
        // A null entry class name means the module is absent, so nothing is looked up.
        if (mModuleClass == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(mModuleClass);
            Object target = null;
            if (type == INVOKE_INSTANCE) {
                // getInstance must be a public static no-argument method; invoking it with a null
                // receiver calls it statically, and its result becomes the target.
                target = cls.getMethod("getInstance").invoke(null);
            }
            // getMethod matches only public methods whose parameter types equal parameterTypes
            // exactly, and a static call ignores the null target. For example, "loginIM" with an
            // empty Class array finds loginIM().
            Method method = cls.getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.w(TAG, "invokeMethod " + methodName + ": " + e);
            return null;
        }
    }

    private Class<?> pageClass(SparseArray<String> pages, int page) {
        // SparseArray.get returns null for a page number with no entry.
        String name = pages.get(page);
        if (name == null) {
            return null;
        }
        try {
            // A name whose class is not in the app is treated the same as a missing page.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void start(Context context, SparseArray<String> pages, int page, Bundle bundle, int requestCode) {
        Class<?> cls = pageClass(pages, page);
        if (cls == null) {
            Log.w(TAG, "no page " + page);
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // requestCode 5 with an Activity gives startActivityForResult. requestCode 5 with an
        // application Context takes the else branch, where no result is requested.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android rejects starting an activity from a non-Activity context unless
            // FLAG_ACTIVITY_NEW_TASK is set.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
