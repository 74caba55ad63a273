package com.evvenix.module.guess.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 一场比赛的竞猜（跳转类型 8，match_id）：占位界面，显示打开时的参数。
 */
public class MatchGuessActivity extends ExtrasActivity {
}
