/*
 * Builds the community API calls. Each method puts an "api" name into the caller's map and sends
 * it through one of two post paths, and every request carries the signed-in user's id and token.
 * The override hands the map on to GameDao's post. The private overload, which takes a refresh
 * flag, calls GameApiClient directly. That lets it mark a TopicContentBean as cached or fresh,
 * attach a comment's position to a DelCommentBean, and ask the server again after a cached answer.
 * Results and errors reach mListener under the caller's request code.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.bean.DelCommentBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.Map;

/**
 * 社区（资讯、话题、圈子）的接口。调用都以登录的用户身份（user_id、token）发出，赞、踩、收藏、评论都是这个用户的。
 * 带 refresh 的方法：useCache 且有缓存时先给缓存的结果，再向服务器取一次新的。
 */
public class TopicDao extends GameDao {

    private static final String TAG = "TopicDao";

    public TopicDao(Context context) {
        super(context);
    }

    /** Adds the signed-in user (empty for a guest) to a call. */
    static Map<String, String> asUser(Map<String, String> params) {
        UserInfoHelper user = AppEngine.getInstance().getUserInfoHelper();
        params.put("user_id", user.getUserId());
        params.put("token", user.getToken());
        return params;
    }

    @Override
    protected void post(Map<String, String> params, int requestCode, boolean useCache, String tag,
                        Class<? extends BaseBean> beanClass) {
        // Every call that goes through GameDao's path gets the user keys here, so none of the
        // methods below adds them itself.
        super.post(asUser(params), requestCode, useCache, tag, beanClass);
    }

    /** 资讯标签（params[alias]） */
    public void getTopicLabelsList(Map<String, String> params, int requestCode, boolean useCache) {
        // The caller's map is changed in place, and its "api" key is overwritten. Reusing one map
        // for several calls therefore carries earlier params along.
        params.put("api", "topic.labels");
        post(params, requestCode, useCache, TAG, TopicLabelListBean.class);
    }

    /** 一个标签的推荐列表，params[lastId] 之后的一页（"0" 为第一页） */
    public void getRecommendList(Map<String, String> params, int requestCode, boolean useCache) {
        params.put("api", "topic.recommend");
        post(params, requestCode, useCache, TAG, TopicListBean.class);
    }

    /** 帖子的赞、踩、评论数（params[topicId]） */
    public void fetchTopicActions(Map<String, String> params, int requestCode, boolean useCache, boolean refresh) {
        params.put("api", "topic.actions");
        // Goes through the private post. With useCache and refresh both set, a cached answer is
        // followed by a server request under the same code, so the listener can get two onSuccess
        // calls for one fetch.
        post(params, requestCode, useCache, refresh, TopicActionBean.class, 0);
    }

    /** 资讯正文（params[id]） */
    public void fetchNewsContent(Map<String, String> params, int requestCode, boolean useCache, boolean refresh) {
        params.put("api", "news.content");
        // The TopicContentBean returned here has fromCache set, which tells the screen whether
        // this delivery was the saved copy.
        post(params, requestCode, useCache, refresh, TopicContentBean.class, 0);
    }

    /** 资讯的相关推荐 */
    public void fetchNewsRecommends(Map<String, String> params, int requestCode, boolean useCache, boolean refresh) {
        params.put("api", "news.recommends");
        post(params, requestCode, useCache, refresh, TopicListBean.class, 0);
    }

    /** 资讯的热门评论 */
    public void fetchNewsHotComments(Map<String, String> params, int requestCode, boolean useCache, boolean refresh) {
        params.put("api", "news.hotcomments");
        post(params, requestCode, useCache, refresh, TopicCommentsBean.class, 0);
    }

    /** 资讯的全部评论，params[lastId] 之后的一页 */
    public void fetchNewsComments(Map<String, String> params, int requestCode, boolean useCache) {
        params.put("api", "news.comments");
        // Comment pages go through GameDao's path, with no refresh and no fromCache marking.
        post(params, requestCode, useCache, TAG, TopicCommentsBean.class);
    }

    /** 当前用户对资讯的赞、踩、收藏 */
    public void fetchNewsActions(Map<String, String> params, int requestCode, boolean useCache, boolean refresh) {
        params.put("api", "news.actions");
        post(params, requestCode, useCache, refresh, TopicActionBean.class, 0);
    }

    /** 一条评论的二级评论，params[lastId] 之后的一页 */
    public void fetchSecondComments(Map<String, String> params, int requestCode) {
        params.put("api", "topic.subcomments");
        // The cache is never used here, so every page of second-level comments comes from the
        // server.
        post(params, requestCode, false, TAG, TopicCommentsBean.class);
    }

    /** 发表评论（params[topicId]、params[content]，回复时 params[parentId]） */
    public void sendNewsComment(Map<String, String> params, int requestCode, String tag) {
        params.put("api", "topic.comment.send");
        // This call is tagged with the caller's tag, not TAG, unlike the other calls in this
        // class.
        post(params, requestCode, false, tag, BaseBean.class);
    }

    /** 删除评论（params[id]）；结果带回 position */
    public void delNewsComment(Map<String, String> params, int requestCode, int position) {
        params.put("api", "topic.comment.delete");
        // Uses neither the cache nor refresh. The position comes back on the DelCommentBean, so
        // the screen gets the row to remove with the result.
        post(params, requestCode, false, false, DelCommentBean.class, position);
    }

    /** 赞（params[action] 0）或踩（1）帖子或评论（params[postId]，"0" 为帖子本身） */
    public void operateTopic(Map<String, String> params, int requestCode) {
        params.put("api", "topic.operate");
        post(params, requestCode, false, TAG, BaseBean.class);
    }

    /** 收藏 / 取消收藏（params[id]） */
    public void favTopic(Map<String, String> params, int requestCode) {
        params.put("api", "topic.fav");
        // The reply is parsed as a TopicActionBean, so the caller gets the new favourite state in
        // the answer.
        post(params, requestCode, false, TAG, TopicActionBean.class);
    }

    /** 分享上报（params[type]：news / topic） */
    public void shareReport(Map<String, String> params, int requestCode) {
        params.put("api", "share.report");
        post(params, requestCode, false, TAG, BaseBean.class);
    }

    /** 话题 / 动态正文（params[id]） */
    public void fetchTopicContent(Map<String, String> params, int requestCode, boolean useCache, boolean refresh) {
        params.put("api", "topic.content");
        post(params, requestCode, useCache, refresh, TopicContentBean.class, 0);
    }

    /** 话题的评论，params[lastId] 之后的一页，params[order] 为 asc（最早在前）或 desc */
    public void fetchTopicComments(Map<String, String> params, int requestCode) {
        params.put("api", "topic.comments");
        post(params, requestCode, false, TAG, TopicCommentsBean.class);
    }

    /** 用户的评论（params[userId]） */
    public void fetchUserReplies(Map<String, String> params, int requestCode) {
        params.put("api", "topic.userreplies");
        post(params, requestCode, false, TAG, UserRelpyListBean.class);
    }

    /** 圈子：关注的人的动态，params[sort] 之后的一页（"0" 为第一页） */
    public void getSquareListAttention(Map<String, String> params, int requestCode, boolean useCache) {
        params.put("api", "square.attention");
        post(params, requestCode, useCache, TAG, FeedsListBean.class);
    }

    /** 圈子：推荐的动态 */
    public void getSquareListRecommend(Map<String, String> params, int requestCode, boolean useCache) {
        params.put("api", "square.recommend");
        post(params, requestCode, useCache, TAG, FeedsListBean.class);
    }

    /** 圈子：热门（api square.hot）或最新（square.current）的动态 */
    public void getSquareList(String api, Map<String, String> params, int requestCode, boolean useCache) {
        // Whatever string api holds is sent as the API name, unchecked.
        params.put("api", api);
        post(params, requestCode, useCache, TAG, FeedsListBean.class);
    }

    /** Asks for the first page of the attention feeds again so the saved copy follows the latest state. */
    public void updateFeedsCache(Map<String, String> params) {
        // Skips both post paths. Its listeners do nothing, so neither the answer nor an error
        // reaches mListener.
        params.put("api", "square.attention");
        // asUser is applied here because neither post method runs for this request. The cache flag
        // passed is false.
        GameApiClient.post(mContext, asUser(params), TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }

    private void post(final Map<String, String> params, final int requestCode, boolean useCache, final boolean refresh,
                      final Class<? extends BaseBean> beanClass, final int position) {
        // This path bypasses the override, so it adds the user keys itself.
        asUser(params);
        // the client calls onStart only for a request that goes to the server
        final boolean[] fromServer = {false};
        // The one-element array lets the anonymous listeners set and read the flag across
        // callbacks. Each request gets its own array, including the follow-up refresh.
        GameApiClient.post(mContext, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
                fromServer[0] = true;
                if (mListener != null) {
                    mListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = GameApiClient.parseJsonObject(response, beanClass);
                // fromCache is true only when onResponse arrived without a preceding onStart, that
                // is, from the cache.
                if (bean instanceof TopicContentBean) {
                    ((TopicContentBean) bean).fromCache = !fromServer[0];
                } else if (bean instanceof DelCommentBean) {
                    ((DelCommentBean) bean).position = position;
                }
                if (mListener != null) {
                    mListener.onSuccess(requestCode, bean);
                }
                // Runs only after a cached answer when refresh is set. The second request turns
                // both cache and refresh off, so it gets a fresh answer and cannot loop. An answer
                // from the server never triggers another call.
                if (!fromServer[0] && refresh) {
                    // The same map is reused, and it already holds "api" and the user keys.
                    post(params, requestCode, false, false, beanClass, position);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only reported, never retried. A failed refresh leaves the cached
                // delivery as the last result.
                if (mListener != null) {
                    mListener.onError(error, requestCode);
                }
            }
        }, useCache);
    }
}
