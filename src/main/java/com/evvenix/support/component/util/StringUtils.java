package com.evvenix.support.component.util;

import java.security.MessageDigest;

/**
 * 字符串工具。
 */
public class StringUtils {

    /**
     * null, "" and blank strings are empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678；不是 11 位时原样返回。
     */
    public static String getEncodePhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 32 位小写十六进制 MD5（UTF-8）。
     */
    public static String getMD5Str(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
