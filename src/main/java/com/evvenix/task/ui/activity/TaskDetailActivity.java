package com.evvenix.task.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 任务详情：占位界面，显示打开时的参数（game_id）。
 */
public class TaskDetailActivity extends ExtrasActivity {
}
