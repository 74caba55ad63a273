/*
 * Splits the template response into row lists per entrance and caches them. With no template held,
 * getTempalteItemData starts one cache-first request through ViewTempletDao and returns null until
 * onSuccess stores a template. The caller is not notified and must ask again. Each entrance is
 * parsed on its first request and kept in mItems until resetAll or a newer successful load clears
 * it. The getter, resetAll and both result callbacks share the instance lock.
 */
package com.evvenix.viewtemplet.parser;

import android.text.TextUtils;

import com.evvenix.base.EntranceEnum;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.evvenix.viewtemplet.bean.TemplateDetailItemBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把模板数据按入口位置分成栏（TemplateDetailItemBean）。模板数据先取缓存，没有缓存时向服务器取，
 * 拿到后才有结果；分好的栏留在内存中，resetAll 后重新分。
 */
public class TemplateParser implements IRequestStatusListener {

    /**
     * Built lazily per entrance; repeated calls return the same list instance until it is cleared.
     */
    private final Map<EntranceEnum, List<TemplateDetailItemBean>> mItems = new HashMap<EntranceEnum, List<TemplateDetailItemBean>>();

    private GameTemplateBean mTemplateBean;

    /** 正在向服务器取模板数据 */
    private boolean mLoading;

    /**
     * @return 该入口位置的各栏；模板数据还没有时为 null
     */
    public synchronized List<TemplateDetailItemBean> getTempalteItemData(EntranceEnum entranceEnum) {
        // mLoading stops repeated calls from firing more requests while one is pending. Either
        // callback clears it, so a failed load is retried on the next call.
        if (mTemplateBean == null && !mLoading) {
            mLoading = true;
            ViewTempletDao dao = new ViewTempletDao(GameApplicationContext.mContext);
            dao.setListener(this);
            dao.getModuleRelationList(true);
        }
        if (mTemplateBean == null) {
            return null;
        }
        List<TemplateDetailItemBean> items = mItems.get(entranceEnum);
        if (items == null) {
            items = parse(entranceEnum);
            mItems.put(entranceEnum, items);
        }
        return items;
    }

    /**
     * A request already in flight is not cancelled and mLoading is left as is, so a response
     * arriving afterwards still installs its template.
     */
    public synchronized void resetAll() {
        mTemplateBean = null;
        mItems.clear();
    }

    /**
     * Needs a stored template with non-null data, which onSuccess ensures. Example: with modules a
     * and b and a matching detail whose toolIds is " a,x,b", the result is one row holding [a, b];
     * x is unknown and dropped. An empty toolIds still yields a row with an empty list.
     */
    private List<TemplateDetailItemBean> parse(EntranceEnum entranceEnum) {
        List<TemplateDetailItemBean> items = new ArrayList<TemplateDetailItemBean>();
        GameTemplateBean.DataBean data = mTemplateBean.getData();
        Map<String, GameTemplateBean.ModuleDetailBean> modules = new HashMap<String, GameTemplateBean.ModuleDetailBean>();
        if (data.getModule() != null) {
            for (GameTemplateBean.ModuleDetailBean module : data.getModule()) {
                // A duplicate tool id keeps the last module.
                modules.put(module.getToolId(), module);
            }
        }
        if (data.getEntrance() == null) {
            return items;
        }
        for (GameTemplateBean.ModuleEntranceBean entrance : data.getEntrance()) {
            // Matching is exact and case-sensitive on the enum constant name; several matching
            // entries are appended in order.
            if (!entranceEnum.name().equals(entrance.getEntrance()) || entrance.getList() == null) {
                continue;
            }
            for (GameTemplateBean.ModuleEntranceBean.EntranceDetailBean detail : entrance.getList()) {
                List<GameTemplateBean.ModuleDetailBean> list = new ArrayList<GameTemplateBean.ModuleDetailBean>();
                if (!TextUtils.isEmpty(detail.getToolIds())) {
                    for (String toolId : detail.getToolIds().split(",")) {
                        GameTemplateBean.ModuleDetailBean module = modules.get(toolId.trim());
                        if (module != null) {
                            list.add(module);
                        }
                    }
                }
                items.add(new TemplateDetailItemBean(detail, list));
            }
        }
        return items;
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public synchronized void onSuccess(int requestCode, BaseBean result) {
        mLoading = false;
        // A result of another type, or one without data, keeps the old template.
        if (result instanceof GameTemplateBean && ((GameTemplateBean) result).getData() != null) {
            mTemplateBean = (GameTemplateBean) result;
            mItems.clear();
        }
    }

    @Override
    public synchronized void onError(VolleyError error, int requestCode) {
        mLoading = false;
    }
}
