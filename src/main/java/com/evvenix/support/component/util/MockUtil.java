package com.evvenix.support.component.util;

import android.content.Context;

/**
 * 读取 assets 中的本地配置。
 */
public class MockUtil {

    /**
     * assets/fileName 的文本；没有该文件时为 ""。
     */
    public static String readConfig(Context context, String fileName) {
        return FileUtils.getTextFromAssets(context, fileName);
    }
}
