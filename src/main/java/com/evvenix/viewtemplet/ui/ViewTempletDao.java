/*
 * Wraps the template requests on GameDao. The template request fixes its api key and request code
 * 0 and parses into GameTemplateBean. The ring list request takes the caller's prepared params and
 * request code and parses into RingListBean. Results go to whatever listener was set on the
 * instance.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;

import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.evvenix.viewtemplet.bean.RingListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板的接口：模块与入口的关系（模板数据），模板页的列表（接口名由模板页定义给出）
 */
public class ViewTempletDao extends GameDao {

    public static final int REQUEST_MODULE_RELATION = 0;

    public ViewTempletDao(Context context) {
        super(context);
    }

    /**
     * 从服务器取模板数据（答案存入缓存）
     */
    public void getModuleRelationList() {
        // Defaults to skipping the cache.
        getModuleRelationList(false);
    }

    /**
     * @param useCache 有缓存时直接给缓存
     */
    public void getModuleRelationList(boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "viewtemplet.modulerelation");
        post(params, REQUEST_MODULE_RELATION, useCache, null, GameTemplateBean.class);
    }

    /**
     * 铃声列表（params 中已有模板页的 api 和翻页参数）
     */
    public void getRingOrImageWallList(Map<String, String> params, int requestCode, boolean useCache) {
        // A caller sharing a listener with the template request should pick a requestCode other
        // than REQUEST_MODULE_RELATION to tell the answers apart.
        post(params, requestCode, useCache, null, RingListBean.class);
    }
}
