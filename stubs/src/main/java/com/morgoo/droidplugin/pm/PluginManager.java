/*
 * Stand-in for DroidPlugin's plugin package manager (com.morgoo.droidplugin.pm.PluginManager), the plugin
 * host framework, which no registry serves. Only the members the app calls. It records the installed
 * plugins in memory and neither loads nor runs them. A plugin archive is named <package name>.<suffix>
 * (as the app names them) and must be a zip archive, like an APK. Return codes are Android's package
 * manager ones: install 1 succeeded, -1 already installed (flags without INSTALL_REPLACE_EXISTING 2),
 * -2 invalid archive; delete 1 succeeded, -1 not installed.
 */
package com.morgoo.droidplugin.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

public class PluginManager {

    private static final int INSTALL_REPLACE_EXISTING = 2;

    /** Authority of the host's stub content providers (the host app's package name). */
    public static String STUB_AUTHORITY_NAME;

    private static final PluginManager sInstance = new PluginManager();

    private final Map<String, PackageInfo> mInstalled = new HashMap<String, PackageInfo>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    /** The installed plugin's info (package name, applicationInfo.sourceDir = its archive), or null. */
    public synchronized PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
        // Flags are ignored, and only the package name and sourceDir are filled, whereas
        // DroidPlugin, like Android's package manager, fills the parts of the info that the flags
        // ask for.
        return mInstalled.get(packageName);
    }

    public synchronized boolean isPluginPackage(String packageName) throws RemoteException {
        return mInstalled.containsKey(packageName);
    }

    public synchronized int installPackage(String filepath, int flags) throws RemoteException {
        File file = new File(filepath);
        try {
            new ZipFile(file).close();
        } catch (IOException e) {
            return -2;
        }
        String name = file.getName();
        String packageName = name.substring(0, name.lastIndexOf('.'));
        if (mInstalled.containsKey(packageName) && (flags & INSTALL_REPLACE_EXISTING) == 0) {
            return -1;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = file.getPath();
        mInstalled.put(packageName, info);
        return 1;
    }

    public synchronized int deletePackage(String packageName, int flags) throws RemoteException {
        return mInstalled.remove(packageName) != null ? 1 : -1;
    }
}
