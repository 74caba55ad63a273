package com.evvenix.module.guess.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 竞猜（资讯、轮播图的跳转类型 7）：占位界面，显示打开时的参数。
 */
public class GuessHallActivity extends ExtrasActivity {
}
