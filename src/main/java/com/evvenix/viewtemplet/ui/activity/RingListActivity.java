/*
 * Hosts the ring list fragment full-screen under an action bar and hands it every extra the
 * activity was started with. The up arrow finishes the activity.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;

import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.fragment.AGameRingListFrament;

/**
 * 铃声模板页（模板页定义的 viewTempletName）：标题为 VIEWTEMPLET_PARAM_TITLE，内容是铃声列表，
 * 打开时的参数（VIEWTEMPLET、VIEWTEMPLET_PARAM_ID …）原样交给列表。
 */
public class RingListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            AGameRingListFrament fragment = new AGameRingListFrament();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
