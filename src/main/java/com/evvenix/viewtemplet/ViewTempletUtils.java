package com.evvenix.viewtemplet;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板页的定义，按 id 取。定义在数据包的 viewtemplet.json 中（解压在 files/data 下；没有时用 assets 中 data/ 下随应用带的）。
 */
public class ViewTempletUtils {

    private static final Map<String, ViewTempletListBean.ViewTemplet> sViewTemplets = new HashMap<String, ViewTempletListBean.ViewTemplet>();

    public static synchronized void initViewTempletMap(Context context) {
        sViewTemplets.clear();
        String path = new File(context.getFilesDir(), "data/viewtemplet.json").getPath();
        String json = FileUtils.getStringFormSdcard(context, path, "data/viewtemplet.json");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ViewTempletListBean bean = JSON.parseObject(json, ViewTempletListBean.class);
        if (bean != null && bean.getData() != null) {
            for (ViewTempletListBean.ViewTemplet templet : bean.getData()) {
                sViewTemplets.put(templet.getId(), templet);
            }
        }
    }

    /**
     * @return id 对应的模板页；没有时为 null
     */
    public static synchronized ViewTempletListBean.ViewTemplet getViewTemplet(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (sViewTemplets.isEmpty()) {
            initViewTempletMap(context);
        }
        return sViewTemplets.get(id);
    }
}
