package com.evvenix.module.sns.topic.activity;

/**
 * 话题详情（topic_id、pos）。
 */
public class TopicDetailActivity extends ExtrasActivity {
}
