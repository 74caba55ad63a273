package com.evvenix.module.sns.topic.activity;

/**
 * 发表动态（无参数）。
 */
public class TopicSendActivity extends ExtrasActivity {
}
