package com.evvenix;

/**
 * Build switches.
 */
public class ConfigDefine {

    /** Logs every request's url and params. */
    public static final boolean DEBUG_MODE = false;
    /** With DEBUG_MODE, toasts them and every answer instead. */
    public static final boolean TOAST_ALL_MODE = false;
}
