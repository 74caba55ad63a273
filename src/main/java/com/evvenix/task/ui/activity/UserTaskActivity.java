package com.evvenix.task.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 任务列表：占位界面，显示打开时的参数。
 */
public class UserTaskActivity extends ExtrasActivity {
}
