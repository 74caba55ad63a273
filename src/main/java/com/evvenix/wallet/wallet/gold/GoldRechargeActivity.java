/*
 * Binds the recharge layout and gives its pay button the only handler on the screen.
 */
package com.evvenix.wallet.wallet.gold;

import android.os.Bundle;
import android.view.View;

import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;

/**
 * 金币充值。Stand-in for the billing service: this build has no payment channel, so every payment
 * answers unpaid and the balance is left as it is.
 */
public class GoldRechargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("金币充值");
        setContentView(R.layout.activity_gold_recharge);
        findViewById(R.id.recharge_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows the unpaid toast and sets RESULT_CANCELED, but the screen stays
                // open, so a caller started for a result sees cancelled once the user leaves.
                ToastUtil.showToast(GoldRechargeActivity.this, getString(R.string.wallet_recharge_unpaid));
                setResult(RESULT_CANCELED);
            }
        });
    }
}
