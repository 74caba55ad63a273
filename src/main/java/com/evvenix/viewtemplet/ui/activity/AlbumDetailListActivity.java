package com.evvenix.viewtemplet.ui.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 专辑详情模板（VIEWTEMPLET_PARAM_TITLE、VIEWTEMPLET_PARAM_ID 等）：占位界面，显示打开时的参数。
 */
public class AlbumDetailListActivity extends ExtrasActivity {
}
