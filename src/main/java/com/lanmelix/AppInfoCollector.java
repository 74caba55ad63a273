/*
 * Builds an IAppInfo for every installed package. It first gathers the package names of all
 * activities that answer the HOME intent. It then walks the installed packages, marking each one
 * as home if its name is in that set and as system from the FLAG_SYSTEM bit.
 */
package com.lanmelix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The applications installed on the device, one AppInfoImpl each. A home application is one that
 * answers the HOME intent.
 */
public final class AppInfoCollector {

    private AppInfoCollector() {
    }

    public static List<IAppInfo> collect(Context context) {
        PackageManager pm = context.getPackageManager();
        Set<String> homes = new HashSet<String>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // A package offering several home activities is stored only once in the set.
        for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
            homes.add(info.activityInfo.packageName);
        }
        List<IAppInfo> apps = new ArrayList<IAppInfo>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // A package without an ApplicationInfo gets a null label and counts as non-system.
            CharSequence label = app == null ? null : pm.getApplicationLabel(app);
            boolean system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            try {
                // A package whose record constructor throws IllegalArgumentException is left out
                // instead of ending the scan.
                apps.add(new AppInfoImpl(info.packageName, label == null ? null : label.toString(), info.versionName,
                        info.firstInstallTime, info.lastUpdateTime, system, homes.contains(info.packageName)));
            } catch (IllegalArgumentException e) {
                // not a package name the records accept
            }
        }
        return apps;
    }
}
