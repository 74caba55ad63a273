/*
 * Reads device information for the player. getLocalMacAddress never throws; it returns the Wi-Fi
 * MAC address or an empty string.
 */
package com.evvenix.anzoplayer.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 播放器用到的系统信息。
 */
public class AndroidApiUtils {

    /**
     * 本机 WLAN 的 MAC 地址；取不到时为 ""。
     */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
