/*
 * Settings screen whose only action opens UserAccountActivity; the home button returns through
 * ActivityUtils.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.module.user.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * 设置：帐号与安全（UserAccountActivity）的入口。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("设置");
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingActivity.this is required here because a bare this would be the anonymous
                // listener.
                ActivityUtils.next(SettingActivity.this, UserAccountActivity.class);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button. Returning true consumes the event so
        // the default handling does not also run.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
