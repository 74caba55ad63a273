package com.evvenix.module.user.account;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 注册（第三方登录时 extras 中有 isThirdLogin 与 thirdLoginModel）：占位界面，显示打开时的参数。
 */
public class RegisterActivity extends ExtrasActivity {
}
