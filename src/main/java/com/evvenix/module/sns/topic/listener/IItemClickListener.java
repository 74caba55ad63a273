/*
 * Callbacks a feed row sends for its clicks; the up and follow callbacks also carry the row's
 * current state so the handler can flip it.
 */
package com.evvenix.module.sns.topic.listener;

import android.view.View;
import android.widget.TextView;

/**
 * 动态列表一行上的点击：打开动态、作者主页、赞、关注作者。position 为行在列表数据中的位置。
 */
public interface IItemClickListener {

    void onTopicItemClick(int position);

    void onUserAvatarClick(int position);

    /** upView shows the count; isUp: the user has voted it up already. */
    void onTopicUpClick(TextView upView, int position, boolean isUp);

    /** isAttention: 1 when the user follows the author already. */
    void onAttention(int position, int isAttention, View view);
}
