package com.evvenix.module.sns.topic.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 搜索帖子与用户（从正文中的话题打开时带 topic_id、keyword）。
 */
public class TopicSearchActivity extends ExtrasActivity {
}
