package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;

/**
 * 界面跳转与返回。requestCode 为 -1 时不需要结果；按类名打开时，类不存在则不跳转。
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    public static void next(Activity activity, Intent intent) {
        next(activity, intent, -1);
    }

    public static void next(Activity activity, Intent intent, int requestCode) {
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void next(Activity activity, Class<?> cls) {
        next(activity, cls, null, -1);
    }

    public static void next(Activity activity, Class<?> cls, int requestCode) {
        next(activity, cls, null, requestCode);
    }

    public static void next(Activity activity, Class<?> cls, Bundle bundle) {
        next(activity, cls, bundle, -1);
    }

    public static void next(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        next(activity, intent, requestCode);
    }

    public static void next(Activity activity, String className, Bundle bundle) {
        next(activity, className, bundle, -1);
    }

    public static void next(Activity activity, String className, Bundle bundle, int requestCode) {
        try {
            next(activity, Class.forName(className), bundle, requestCode);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no activity " + className);
        }
    }

    /**
     * 带共享元素过渡动画打开（view 过渡到新界面中同名的视图）。
     */
    public static void nextWithTransition(Activity activity, Intent intent, View sharedView, String transitionName,
                                          int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView,
                transitionName);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
    }

    public static void goBack(Activity activity) {
        activity.finish();
    }

    public static void goBackWithResult(Activity activity, int resultCode, Bundle bundle) {
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
