/*
 * Maps the app to its own game-binding page class name and returns "" when the app has none, which
 * leaves the generic binding page in use.
 */
package com.evvenix.gamebind;

import android.content.Context;

import com.evvenix.GlobalDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏绑定页：有自己绑定页的游戏返回该页的类名，其余返回 ""（用通用的绑定页）。
 */
public class BindGame {

    private static final Map<String, String> PAGES = new HashMap<String, String>();

    static {
        // Only "lol" has an entry.
        PAGES.put("lol", "com.evvenix.module.user.ui.activity.GameBindActivity");
    }

    public String getGame(Context context) {
        // The lookup uses GlobalDefine.APP_NAME. "lol" yields the GameBindActivity class name, and
        // any other name yields "".
        String page = PAGES.get(GlobalDefine.APP_NAME);
        return page == null ? "" : page;
    }
}
