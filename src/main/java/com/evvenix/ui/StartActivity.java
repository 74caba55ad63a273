package com.evvenix.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;

/**
 * 启动后的第一个界面（主界面接入前）：显示应用名。
 */
public class StartActivity extends BaseActivity {

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mTitle = (TextView) findViewById(R.id.start_title);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeUtil.setTextColor(R.attr.t_1, mTitle);
    }
}
