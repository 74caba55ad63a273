/*
 * Sends a feed's up vote and a follow or unfollow of its author, through GameDao's post with the
 * user keys that TopicDao.asUser adds. Neither call uses the cache, and both are tagged
 * "UserUgcDao".
 */
package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.Map;

/**
 * 用户对动态与作者的操作：赞动态、关注 / 取消关注作者（以登录的用户身份）。
 */
public class UserUgcDao extends GameDao {

    public UserUgcDao(Context context) {
        super(context);
    }

    /** 赞动态（params[id]） */
    public void upTopic(Map<String, String> params, int requestCode) {
        params.put("api", "topic.operate");
        params.put("params[action]", "0");
        // Action "0" with postId "0" makes this an up vote on the feed itself, the same form
        // ContentDetailActivity sends for content.
        params.put("params[postId]", "0");
        post(TopicDao.asUser(params), requestCode, false, "UserUgcDao", BaseBean.class);
    }

    /** 关注（params[type] 1）或取消关注（0）用户 params[user_id] */
    public void attention(Map<String, String> params, int requestCode) {
        params.put("api", "topic.attention");
        post(TopicDao.asUser(params), requestCode, false, "UserUgcDao", BaseBean.class);
    }
}
