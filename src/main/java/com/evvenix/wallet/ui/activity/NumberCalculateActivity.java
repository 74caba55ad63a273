/*
 * Shows the goods_id extra in a single TextView under the calculation title; a missing extra
 * prints as null.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;

/**
 * 幸运号码的计算详情（goods_id）。
 */
public class NumberCalculateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("计算详情");
        TextView view = new TextView(this);
        view.setText("商品：" + getIntent().getStringExtra("goods_id"));
        setContentView(view);
    }
}
