package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.ui.BaseActivity;

/**
 * 只由 Intent 打开、本工程中没有内容的页面：标题栏加一段文字，列出打开它时带来的参数（每行 "名字: 值"）。
 */
public class ExtrasActivity extends BaseActivity {

    protected TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        mText = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.sns_page_padding);
        mText.setPadding(padding, padding, padding, padding);
        ThemeUtil.setTextColor(R.attr.t_1, mText);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        mText.setText(text.toString().trim());
        setContentView(mText);
    }
}
