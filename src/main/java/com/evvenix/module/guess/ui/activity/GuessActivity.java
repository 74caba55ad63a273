package com.evvenix.module.guess.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 竞猜页面（跳转类型 9）：占位界面，显示打开时的参数。
 */
public class GuessActivity extends ExtrasActivity {
}
