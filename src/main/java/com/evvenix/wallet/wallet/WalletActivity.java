/*
 * Wallet menu: the props row opens PropsActivity and the other two rows go through the topic
 * helper's external pages.
 */
package com.evvenix.wallet.wallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.wallet.props.PropsActivity;

/**
 * 我的钱包：我的道具，金币充值（页面 17）与钻石充值（页面 16）的入口。
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("我的钱包");
        setContentView(R.layout.activity_wallet);
        findViewById(R.id.wallet_props).setOnClickListener(this);
        findViewById(R.id.wallet_gold).setOnClickListener(this);
        findViewById(R.id.wallet_diamond).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_props) {
            ActivityUtils.next(this, PropsActivity.class);
        } else {
            // Every click that is not the props row lands here, so only wallet_gold gets page 17
            // and any other view gets 16.
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, v.getId() == R.id.wallet_gold ? 17 : 16, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes back through ActivityUtils.goBack and returns true, so the base class does
            // not handle it again.
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
