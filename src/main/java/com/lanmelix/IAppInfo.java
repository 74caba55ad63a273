/*
 * Read-only view of one installed application, with its timestamps as longs and a toMap method
 * that returns a string-keyed map.
 */
package com.lanmelix;

import java.util.Map;

/**
 * An application installed on the device.
 */
public interface IAppInfo {

    String getPackage();

    String getAppName();

    String getAppVersion();

    long getInstalledTimestamp();

    long getLastUpdateTimestamp();

    boolean isSystemApplication();

    boolean isHomeApplication();

    Map<String, Object> toMap();
}
