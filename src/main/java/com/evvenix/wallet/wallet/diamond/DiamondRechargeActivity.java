/*
 * Reuses the gold recharge screen unchanged and only replaces the title after super.onCreate has
 * set the gold one.
 */
package com.evvenix.wallet.wallet.diamond;

import android.os.Bundle;

import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;

/**
 * 钻石充值。Stand-in for the billing service like GoldRechargeActivity: every payment answers unpaid.
 */
public class DiamondRechargeActivity extends GoldRechargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("钻石充值");
    }
}
