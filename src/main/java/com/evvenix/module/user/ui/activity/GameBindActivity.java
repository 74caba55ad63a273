package com.evvenix.module.user.ui.activity;

/**
 * 游戏绑定：占位界面，显示打开时的参数。
 */
public class GameBindActivity extends ExtrasActivity {
}
