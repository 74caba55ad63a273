/*
 * Shows the bound phone number in masked form and opens ChangePhoneDetailActivity to rebind it.
 * Any result that screen returns with data is passed on to this screen's own caller, and then this
 * screen closes.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.ui.BaseActivity;

public class ChangePhoneActivity extends BaseActivity {
    /**
     * Key used both to read this screen's input extra and to pass the number on to the detail
     * screen.
     */
    public static final String PHONE_NUM = "phone_num";

    private TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();

        setContentView(R.layout.activity_change_phone);
        setTitle(getResources().getString(R.string.phone_bind));
        initView();
    }

    /**初始化视图*/
    public void initView() {
        try {
            textView = (TextView) findViewById(R.id.phone_num);
            // Kept final and unmasked so the click listener forwards the real number; only the
            // displayed text goes through getEncodePhone.
            final String phoneNum = getIntent().getStringExtra(PHONE_NUM);
            textView.setText(StringUtils.getEncodePhone(phoneNum));
            findViewById(R.id.change_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PHONE_NUM, phoneNum);
                    // Request code 100 is the one onActivityResult matches.
                    ActivityUtils.next(ChangePhoneActivity.this, ChangePhoneDetailActivity.class, bundle, 100);
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data for request 100 is passed on as RESULT_OK, so the detail screen's
        // phone_num extra reaches the caller.
        if (100 == requestCode && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
