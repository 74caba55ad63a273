package com.evvenix.module.user.ui.activity;

/**
 * 我的资料（编辑头像、昵称等）：占位界面，显示打开时的参数。
 */
public class UserInfoActivity extends ExtrasActivity {
}
