package com.evvenix.module.sns.news;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 我的视频（下载管理）：占位界面，显示打开时的参数。
 */
public class DownloadManageActivity extends ExtrasActivity {
}
