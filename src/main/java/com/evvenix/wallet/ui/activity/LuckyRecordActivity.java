/*
 * Shows an exchange record from its extras in a single TextView.
 */
package com.evvenix.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;

/**
 * 兑换记录：兑换商品（VIEWTEMPLET_PARAM_ID）与新记录（record_id）；from 为 true 时兑换结果未知。
 */
public class LuckyRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("兑换记录");
        Intent intent = getIntent();
        TextView view = new TextView(this);
        // The second line depends on from: true shows the check-later notice and ignores
        // record_id, false shows record_id, which prints as null when absent.
        view.setText("商品：" + intent.getStringExtra("VIEWTEMPLET_PARAM_ID")
                + (intent.getBooleanExtra("from", false) ? "\n兑换结果请稍后查看" : "\n记录：" + intent.getStringExtra("record_id")));
        setContentView(view);
    }
}
