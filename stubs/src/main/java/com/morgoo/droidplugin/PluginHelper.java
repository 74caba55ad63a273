/*
 * Stand-in for DroidPlugin's PluginHelper (com.morgoo.droidplugin), the plugin host framework, which no
 * registry serves. Only the members the app calls. The framework's hooks and plugin processes are not
 * rebuilt: starting it does nothing; installed plugins are kept by the stand-in PluginManager.
 */
package com.morgoo.droidplugin;

import android.content.Context;

public class PluginHelper {

    private static final PluginHelper sInstance = new PluginHelper();

    public static PluginHelper getInstance() {
        return sInstance;
    }

    /** Called from Application.onCreate; the stand-in has nothing to hook. */
    public void applicationOnCreate(Context baseContext) {
    }
}
