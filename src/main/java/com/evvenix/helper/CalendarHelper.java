/*
 * Singleton that formats millisecond timestamps with a caller-supplied SimpleDateFormat pattern.
 */
package com.evvenix.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。
 */
public class CalendarHelper {

    private static final CalendarHelper sInstance = new CalendarHelper();

    public static CalendarHelper getInstance() {
        return sInstance;
    }

    /**
     * 毫秒时间按 pattern（SimpleDateFormat 的写法）格式化。
     */
    public String formatWithString(long millis, String pattern) {
        // A new SimpleDateFormat is built per call because that class is not thread-safe. It uses
        // Locale.CHINA and the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
