package com.evvenix.module.guess.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 我的竞猜：占位界面，显示打开时的参数（includ_last、sort）。
 */
public class MyGuessActivity extends ExtrasActivity {
}
