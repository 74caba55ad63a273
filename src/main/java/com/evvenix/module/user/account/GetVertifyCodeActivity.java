package com.evvenix.module.user.account;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 找回密码 / 绑定手机：获取手机验证码（extras 中的 from）：占位界面，显示打开时的参数。
 */
public class GetVertifyCodeActivity extends ExtrasActivity {
}
