// Stand-in for DroidPlugin's PluginManager (com.morgoo.droidplugin.pm), a plugin host that no registry serves.
// It runs no plugin: it records in memory the packages installed from plugin archives named <package>.<suffix>.
package com.morgoo.droidplugin.pm;

import android.content.pm.PackageInfo;
import android.os.RemoteException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    /** installPackage flag: replace an installed package */
    public static final int INSTALL_REPLACE_EXISTING = 2;

    public static String STUB_AUTHORITY_NAME;

    private static final PluginManager sInstance = new PluginManager();

    private final Map<String, PackageInfo> installed = new HashMap<>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    /** null when the package is not installed */
    public synchronized PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
        return installed.get(packageName);
    }

    public synchronized boolean isPluginPackage(String packageName) throws RemoteException {
        return installed.containsKey(packageName);
    }

    public synchronized int installPackage(String filepath, int flags) throws RemoteException {
        File file = new File(filepath);
        if (!file.isFile()) {
            return INSTALL_FAILED_INVALID_APK;
        }
        String name = file.getName();
        String packageName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (installed.containsKey(packageName) && (flags & INSTALL_REPLACE_EXISTING) == 0) {
            return INSTALL_FAILED_ALREADY_EXISTS;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        installed.put(packageName, info);
        return INSTALL_SUCCEEDED;
    }

    public synchronized int deletePackage(String packageName, int flags) throws RemoteException {
        return installed.remove(packageName) != null ? 1 : 0;
    }
}
