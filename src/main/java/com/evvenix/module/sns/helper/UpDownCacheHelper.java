/*
 * Three static maps hold the last up or down action the user made on each item, keyed by news,
 * comment or topic id. A later add for the same id overwrites the earlier action.
 */
package com.evvenix.module.sns.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地记下的赞 / 踩（action 0 赞，1 踩），按资讯、评论、话题分开：服务器的结果还没反映出这次操作时，界面按本地记录显示。
 * get 方法没有记录时返回 -1。Kept while the app runs.
 */
public class UpDownCacheHelper {

    private static final Map<String, Integer> sNewsDetail = new HashMap<String, Integer>();
    private static final Map<String, Integer> sNewsComment = new HashMap<String, Integer>();
    private static final Map<String, Integer> sTopic = new HashMap<String, Integer>();

    private static int get(Map<String, Integer> cache, String id) {
        // Reading as Integer lets a missing id be told apart from a stored 0 (up). A missing id
        // yields -1 rather than a NullPointerException, so callers can compare the result with 0
        // or 1 directly.
        Integer action = cache.get(id);
        return action == null ? -1 : action;
    }

    public static void addNewsDetailActionData(String newsId, int action) {
        sNewsDetail.put(newsId, action);
    }

    public static int getNewsDetailCacheAction(String newsId) {
        return get(sNewsDetail, newsId);
    }

    public static void addNewsCommemtActionData(String commentId, int action) {
        sNewsComment.put(commentId, action);
    }

    public static int getNewsCommentCacheAction(String commentId) {
        return get(sNewsComment, commentId);
    }

    public static void addTopicActionData(String topicId, int action) {
        sTopic.put(topicId, action);
    }

    public static int getTopicCacheUpAction(String topicId) {
        return get(sTopic, topicId);
    }
}
