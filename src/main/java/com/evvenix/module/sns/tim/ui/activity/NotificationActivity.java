package com.evvenix.module.sns.tim.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 通知：占位界面，显示打开时的参数。
 */
public class NotificationActivity extends ExtrasActivity {
}
