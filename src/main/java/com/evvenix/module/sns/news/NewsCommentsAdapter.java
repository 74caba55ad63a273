/*
 * Reuses CommentsListAdapter for news comments and changes only when a comment counts as upped:
 * when UpDownCacheHelper's news-comment map holds action 0 for its id, which NewsCommentsActivity
 * stores after a successful up.
 */
package com.evvenix.module.sns.news;

import android.app.Activity;

import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.adapter.CommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * 资讯的评论列表：用户赞过的评论按本地记录（UpDownCacheHelper 的资讯评论）显示为已赞。
 */
public class NewsCommentsAdapter extends CommentsListAdapter {

    public NewsCommentsAdapter(Activity activity, OnCommentListener listener) {
        super(activity, listener);
    }

    @Override
    protected boolean isCachedUp(CommentBean comment) {
        return UpDownCacheHelper.getNewsCommentCacheAction(comment.getId()) == 0;
    }
}
