/*
 * Shows the outcome of a purchase from its extras in a single TextView, with the title chosen by
 * the successfull flag.
 */
package com.evvenix.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.support.component.util.DateUtils;
import com.evvenix.ui.BaseActivity;

/**
 * 夺宝结果：成功时显示商品、期数、人次、时间和所用红包；失败时显示失败。
 */
public class GoodsPayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        Intent intent = getIntent();
        TextView view = new TextView(this);
        if (intent.getBooleanExtra("successfull", false)) {
            setTitle("夺宝成功");
            // Missing counts or date extras show as 0, and the red packet line appears only when
            // red_name is present; for example counts 3 gives "参与3人次 " followed by the formatted
            // date.
            view.setText(intent.getStringExtra("goods_name") + " " + intent.getStringExtra("turn") + "\n参与"
                    + intent.getIntExtra("counts", 0) + "人次 " + DateUtils.translateDateWithTime(intent.getLongExtra("date", 0))
                    + (intent.getStringExtra("red_name") == null ? "" : "\n红包：" + intent.getStringExtra("red_name")));
        } else {
            setTitle("夺宝失败");
            view.setText("夺宝失败，请稍后再试");
        }
        setContentView(view);
    }
}
