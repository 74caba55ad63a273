package com.evvenix.module.sns.topic.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 我的收藏（user_fav_dynamic、user_fav_item、user_fav_match 为各类收藏数）：占位界面，显示打开时的参数。
 */
public class MyFavActivity extends ExtrasActivity {
}
