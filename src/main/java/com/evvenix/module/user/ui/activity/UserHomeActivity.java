package com.evvenix.module.user.ui.activity;

/**
 * 用户主页（extras 中的 user_id）：占位界面，显示打开时的参数。
 */
public class UserHomeActivity extends ExtrasActivity {
}
