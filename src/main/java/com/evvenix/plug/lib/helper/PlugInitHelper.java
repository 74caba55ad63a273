/*
 * Copies the plugin archives bundled in the "plugs" asset folder into the backup directory and
 * installs them through PluginManager, on a background thread. initHotsDefaultPlugs stores the
 * context that every later step reads, so it must run before the copy methods. copyPlugsFromAssert
 * compares the local version index with the bundled version.json. It calls copyPlugsAndInstall
 * when the index is empty, when either index fails to parse, or when any bundled plugin needs
 * installing. That method wipes the directory, copies the assets, and replaces every package whose
 * archive it finds.
 */
package com.evvenix.plug.lib.helper;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class PlugInitHelper {
    private static String TAG = "PlugInitHelper";
    private static Context mContext;
    private static String DATA_ASSERT_NAME = "data.zip";

    public static void initHotsDefaultPlugs(Context context) {
        mContext = context;
        // Copying files and installing packages run off the caller's thread; any exception is only
        // printed, so a failed install never reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyPlugsFromAssert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void copyPlugsFromAssert() throws RemoteException {
        String versionInfo = FileUtils.getStringFromSd(GlobalDefine.PLUG_BAK_INDEX_DIR
                + WoquPlugsManager.getInstance().getVERSION_NAME());
        String assetVersion = FileUtils.getTextFromAssets(mContext, "plugs/" + "version.json");
        // An empty or absent local index means nothing has been copied yet, so every bundled
        // plugin is installed.
        if (TextUtils.isEmpty(versionInfo)) {
            copyPlugsAndInstall();
        } else {
            Map localMap = JSONObject.parseObject(versionInfo);
            Map assertMap = JSONObject.parseObject(assetVersion);
            if (assertMap != null && localMap != null) {
                // Reinstall when an asset plugin is newer, missing from the local index or not installed
                boolean needInstall = false;
                Iterator iterator = assertMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String sysId = (String) iterator.next();
                    // A plugin missing from the local index counts as version -1, so any bundled
                    // version of 0 or more wins. For example, local "3" against bundled "4" forces
                    // a reinstall.
                    int localVersionCode = localMap.containsKey(sysId) ? Integer.parseInt((String) localMap.get(sysId)) : -1;
                    if (Integer.parseInt((String) assertMap.get(sysId)) > localVersionCode || !PluginManager.getInstance().isPluginPackage(sysId)) {
                        needInstall = true;
                        break;
                    }
                }

                if (needInstall) {
                    copyPlugsAndInstall();
                }
            } else {
                // If either index could not be parsed, the version check falls back to a full
                // reinstall.
                copyPlugsAndInstall();
            }
        }
    }

    private static void copyPlugsAndInstall() {
        // The old copies are cleared first so archives that are no longer bundled are not
        // installed again. The copied version.json becomes the new local index for the next
        // comparison.
        FileUtils.deleteAllFileInFolder(GlobalDefine.PLUG_BAK_INDEX_DIR);
        FileUtils.copyAssets(mContext, "plugs", GlobalDefine.PLUG_BAK_INDEX_DIR);
        File f = new File(GlobalDefine.PLUG_BAK_INDEX_DIR);
        if (f != null && f.isDirectory()) {
            LogTool.e("插件拷贝和安装");
            try {
                String[] plugsFileName = f.list();
                for (String name : plugsFileName) {
                    if (name.contains(WoquPlugsManager.getInstance().getPLUG_SUFFIX())) {
                        String plugArchiveName = GlobalDefine.PLUG_BAK_INDEX_DIR + File.separator + name;
                        // The package name is the file name with the suffix removed; "abc" plus
                        // the suffix gives "abc".
                        String pkgName = name.replace(WoquPlugsManager.getInstance().getPLUG_SUFFIX(), "");
                        // Any installed copy is removed before installing, so the bundled archive
                        // replaces it even when the version is the same.
                        PluginManager.getInstance().deletePackage(pkgName.trim(), 0);
                        int ret = PluginManager.getInstance().installPackage(plugArchiveName, 0);
                        LogTool.e("MainActivity", "ret=" + ret);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
