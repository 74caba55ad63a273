/*
 * Records analytics events by writing them to the log under the MtaAgent tag. onItemEvent adds the
 * item after the event id.
 */
package com.evvenix;

import android.content.Context;

import com.evvenix.support.component.util.LogTool;

/**
 * 统计事件入口。统计服务的 SDK 不在本工程中，事件只写入日志。
 */
public class MtaAgent {

    private static final String TAG = "MtaAgent";

    public static void onEvent(Context context, String eventId) {
        LogTool.i(TAG, "event " + eventId);
    }

    public static void onItemEvent(Context context, String eventId, String item) {
        LogTool.i(TAG, "event " + eventId + " item " + item);
    }
}
