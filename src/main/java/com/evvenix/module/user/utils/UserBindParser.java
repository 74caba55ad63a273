/*
 * Caches the parsed bind template and game list in static fields, read through GameBindDataHelper
 * with the application context on first request. Both getters are synchronized, so concurrent
 * first calls parse only once. Because the helper never returns null, each file is read at most
 * once per process, and every caller shares the same bean instances.
 */
package com.evvenix.module.user.utils;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.templet.data.GameBindDataHelper;

/**
 * 解析一次游戏绑定模板和可绑定的游戏，之后复用。
 */
public class UserBindParser {

    private static GameBindBean sGameBindBean;
    private static GameMouldBean sGameMouldBean;

    public static synchronized GameBindBean getGameBindBean() {
        if (sGameBindBean == null) {
            sGameBindBean = GameBindDataHelper.getGameBindInfoBean(AppEngine.getInstance().getApp());
        }
        return sGameBindBean;
    }

    public static synchronized GameMouldBean getGameMouldBean() {
        if (sGameMouldBean == null) {
            sGameMouldBean = GameBindDataHelper.getGameMouldBean(AppEngine.getInstance().getApp());
        }
        return sGameMouldBean;
    }
}
