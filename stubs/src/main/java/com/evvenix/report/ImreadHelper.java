package com.evvenix.report;

import android.app.Activity;

import com.evvenix.R;
import com.evvenix.support.component.util.ToastUtil;

/**
 * 阅读 SDK 的替身（stand-in）：阅读入口。阅读 SDK 不在本应用中，入口只提示暂不可用。
 */
public class ImreadHelper {

    public static void init(Activity activity) {
        ToastUtil.showToast(activity, activity.getString(R.string.imread_unavailable));
    }
}
