/*
 * Reports one news counter event to the server per call; the three public methods differ only in
 * the type string they pass to count. Requests use the application context from AppEngine and
 * request code 0, and no listener is set here, so nothing handles the reply.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.HashMap;

/**
 * 资讯的浏览、分享、视频播放计数（count.news，params[type] 为 view / shareout / videoplay）；不需要结果。
 */
public class CountDao extends GameDao {

    public CountDao() {
        super(AppEngine.getInstance().getApp());
    }

    public void newsViewCount(String newsId) {
        count(newsId, "view");
    }

    public void newsShareoutCount(String newsId) {
        count(newsId, "shareout");
    }

    public void newsVideoPlayCount(String newsId) {
        count(newsId, "videoplay");
    }

    private void count(String newsId, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "count.news");
        params.put("params[id]", newsId);
        params.put("params[type]", type);
        post(params, 0, false, "CountDao", BaseBean.class);
    }
}
