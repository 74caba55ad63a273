/*
 * Loads bundled game-binding templates from assets and parses them with fastjson into beans. All
 * three public methods go through read, which never returns null: a missing or empty file, or a
 * null parse, falls back to parsing "{}". Each caller then replaces a null data list with an empty
 * one, so users can iterate without null checks.
 */
package com.evvenix.module.user.templet.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.support.component.util.FileUtils;

import java.util.ArrayList;

/**
 * 游戏绑定的模板数据，随应用放在 assets/gamebind/ 下：bind.json 绑定模板，mould.json 可绑定的游戏，
 * 其余为各取值表（表名.json）。没有该文件时得到空列表。
 */
public class GameBindDataHelper {

    private static final String DIR = "gamebind/";

    public static GameBindBean getGameBindInfoBean(Context context) {
        GameBindBean bean = read(context, "bind", GameBindBean.class);
        if (bean.getData() == null) {
            bean.setData(new ArrayList<GameBindBean.GameBindItemBean>());
        }
        return bean;
    }

    public static GameMouldBean getGameMouldBean(Context context) {
        GameMouldBean bean = read(context, "mould", GameMouldBean.class);
        if (bean.getData() == null) {
            bean.setData(new ArrayList<GameMouldBean.GameMouldData>());
        }
        return bean;
    }

    /**
     * 取值表 table 的各项（名称与图标）。
     */
    public static GridTempletBean getOtherRolesData(Context context, String table) {
        // The table name becomes the file name; for example, table "hero" reads
        // gamebind/hero.json.
        GridTempletBean bean = read(context, table, GridTempletBean.class);
        if (bean.getData() == null) {
            bean.setData(new ArrayList<GridTempletBean.GridItemBean>());
        }
        return bean;
    }

    private static <T> T read(Context context, String name, Class<T> beanClass) {
        // An empty name skips the asset lookup entirely and goes straight to the fallback.
        String json = TextUtils.isEmpty(name) ? "" : FileUtils.getTextFromAssets(context, DIR + name + ".json");
        T bean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, beanClass);
        if (bean == null) {
            // The fallback is an instance with default field values, so its data list may still be
            // null, which is why every caller checks it.
            bean = JSON.parseObject("{}", beanClass);
        }
        return bean;
    }
}
