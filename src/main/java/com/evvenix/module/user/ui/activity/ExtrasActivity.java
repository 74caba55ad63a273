/*
 * Shows the extras of the launching intent as sorted "key: value" lines. The title is taken from
 * the runtime class name, so a subclass shows its own name. The home button returns through
 * ActivityUtils.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.TreeSet;

/**
 * 只显示打开它时传入的参数（extras，每行“键: 值”）的界面：本应用中尚未实现的页面用它占位。
 */
public class ExtrasActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extras);
        setActionBar();
        // getClass() is the subclass when one is launched, so GameBindActivity is titled
        // GameBindActivity.
        setTitle(getClass().getSimpleName());
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Copying the keys into a TreeSet sorts them, so the order is stable whatever the
            // Bundle's internal order. With no extras the text stays empty.
            for (String key : new TreeSet<String>(extras.keySet())) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.extras_text)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
