package com.evvenix.module.user.account;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 第三方帐号首次登录：设置昵称（extras 中的 nickEnable 与 thirdLoginModel）：占位界面，显示打开时的参数。
 */
public class ThirdLoginActivity extends ExtrasActivity {
}
