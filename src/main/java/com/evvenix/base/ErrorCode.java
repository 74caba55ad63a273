/*
 * Maps the two open-platform login error codes to their messages; getMessage calls equals on the
 * constants, so a null or unknown code falls through to the unknown-error text.
 */
package com.evvenix.base;

/**
 * 开放平台登录的错误码及其提示。
 */
public class ErrorCode {

    /** 第三方应用的 token 过期 */
    public static final String EX_OPEN_TOKEN_EXPIRE = "40001";
    /** 本应用的登录 token 过期 */
    public static final String EX_ZYB_SELF_TOKEN_EXPIRE = "40002";

    public static String getMessage(String code) {
        if (EX_OPEN_TOKEN_EXPIRE.equals(code)) {
            return "授权已过期，请重新授权";
        } else if (EX_ZYB_SELF_TOKEN_EXPIRE.equals(code)) {
            return "登录已过期，请重新登录";
        }
        return "未知错误";
    }
}
