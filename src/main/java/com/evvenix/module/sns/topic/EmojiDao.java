/*
 * Fetches the emotion package list when init is called. On a "200" reply with data, it stores the
 * list on AppEngine and hands the data to EmotionHelper. The DAO is its own listener, set in the
 * constructor, so callers only construct it and call init. Start and error callbacks do nothing,
 * so a failed fetch leaves any earlier package list in place.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.HashMap;

/**
 * 表情初始化：取表情包列表（emotion.packages），保存在 AppEngine.mFacePackageListBean，并由 EmotionHelper 准备表情图片。
 */
public class EmojiDao extends GameDao implements IRequestStatusListener {

    public EmojiDao() {
        super(AppEngine.getInstance().getApp());
        setListener(this);
    }

    public void init() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "emotion.packages");
        post(params, 0, false, "EmojiDao", FacePackageListBean.class);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // The cast matches the FacePackageListBean class passed to post; a null result passes the
        // cast and is rejected by the check below.
        FacePackageListBean bean = (FacePackageListBean) result;
        if (bean != null && "200".equals(bean.getCode()) && bean.getData() != null) {
            AppEngine.mFacePackageListBean = bean;
            AppEngine.getInstance().getEmotionHelper().loadPackages(bean.getData());
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
