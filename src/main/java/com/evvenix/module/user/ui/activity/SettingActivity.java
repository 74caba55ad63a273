package com.evvenix.module.user.ui.activity;

/**
 * 设置：占位界面，显示打开时的参数。
 */
public class SettingActivity extends ExtrasActivity {
}
