/*
 * Hosts GoodsDetailFragment in the content view, passing the launching extras through unchanged as
 * its arguments; the home button closes the screen.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.ui.fragment.GoodsDetailFragment;

/**
 * 商品详情：GoodsDetailFragment，参数 goods_id / define_id 来自 extras。
 */
public class GoodsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("商品详情");
        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            GoodsDetailFragment fragment = new GoodsDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
