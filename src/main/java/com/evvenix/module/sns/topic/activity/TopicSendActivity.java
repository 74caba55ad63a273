package com.evvenix.module.sns.topic.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 发表动态（无参数）。
 */
public class TopicSendActivity extends ExtrasActivity {
}
