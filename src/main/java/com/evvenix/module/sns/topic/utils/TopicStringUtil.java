/*
 * Formats counts for display, switching to tenths of ten thousand for large values.
 */
package com.evvenix.module.sns.topic.utils;

/**
 * 帖子中的数字显示：一万以上以“万”（w）为单位保留一位小数，如 12345 为 "1.2w"。
 */
public class TopicStringUtil {

    private static final int TEN_THOUSAND = 10000;

    /**
     * An empty or missing count shows as "0"; text that is not a number shows as it is.
     */
    public static String formatNum(String num) {
        if (num == null || num.trim().isEmpty()) {
            return "0";
        }
        try {
            long value = Long.parseLong(num.trim());
            if (value >= TEN_THOUSAND) {
                // Rounds to thousands, then divides by ten: 12345 gives 12 then "1.2w", and 10000
                // gives 10 then "1.0w".
                return Math.round(value / 1000.0) / 10.0 + "w";
            }
            return String.valueOf(value);
        } catch (NumberFormatException e) {
            return num;
        }
    }
}
