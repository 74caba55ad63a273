package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统相关的小工具：包名、屏幕宽度、输入法、单位换算、网页 UA。
 */
public class AndroidApiUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int DipToPixels(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 应用内网页的 UA：系统 UA 后加上 包名/版本名。
     */
    public static String getAnzoUseAgentString(Context context, String ua) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ua + " " + context.getPackageName() + "/" + version;
    }
}
