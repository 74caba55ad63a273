/*
 * Hosts MyExploreTabFragment in the content view and hands it the launching extras unchanged, so
 * the fragment reads GetuiReceiver, start_from and type itself; home closes the screen.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.ui.fragment.MyExploreTabFragment;

/**
 * 我的夺宝：参与 / 幸运 / 兑换记录（MyExploreTabFragment），extras（GetuiReceiver、start_from、type）为它的参数。
 */
public class MyExploreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("我的夺宝");
        // Only a fresh start adds the fragment, since after recreation the fragment manager
        // restores the one already there.
        if (savedInstanceState == null) {
            MyExploreTabFragment fragment = new MyExploreTabFragment();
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
