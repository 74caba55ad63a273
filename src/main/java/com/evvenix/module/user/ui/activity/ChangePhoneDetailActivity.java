/*
 * Lets the user enter a new phone number, request a six-digit verification code for it, and submit
 * the number, code and password to rebind the account. Both server calls go through RegisterDao
 * with this activity as listener. onSuccess tells them apart by request code: 100 for the code
 * request and 101 for the rebind. A 60-second CountDownTimer locks the send button after a code is
 * issued, and one text watcher on all three fields toggles both buttons. On a successful rebind
 * the new number is returned as the phone_num extra with RESULT_OK.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.RegisterDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneDetailActivity extends BaseActivity implements TextWatcher, IRequestStatusListener {
    public static final String TAG = ChangePhoneDetailActivity.class.getSimpleName();
    /**
     * A reply to the code request with any other code cancels the countdown and resets the send
     * button.
     */
    public static final String NORMAL_CODE = "200";

    private EditText mPhoneEditText;
    private EditText mCodeEditText;
    private EditText mPwdEditText;
    private TextView mSendTextView;
    private TextView mChangePhone;
    private RegisterDao registerDao;
    private CountDownTimer resendTimer;
    private LoadingProgressUtil mLoadingDialog;

    private String newPhoneNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_detail);
        setActionBar();
        setTitle(getResources().getString(R.string.change_phone_num));
        registerDao = new RegisterDao(this);
        // Must be set before any request, since every reply is delivered to onSuccess or onError
        // here.
        registerDao.setListener(this);
        mLoadingDialog = new LoadingProgressUtil(this);
        this.initView();
    }

    /**初始化视图*/
    public void initView() {
        mSendTextView = (TextView) findViewById(R.id.send_msg);
        mChangePhone = (TextView) findViewById(R.id.change_phone);
        mCodeEditText = (EditText) findViewById(R.id.vertifi_code);
        // The same watcher is attached to all three fields, so any edit reruns the button checks
        // in afterTextChanged.
        mCodeEditText.addTextChangedListener(this);
        mPhoneEditText = (EditText) findViewById(R.id.phone_num);
        mPhoneEditText.addTextChangedListener(this);
        mPwdEditText = (EditText) findViewById(R.id.edit_pwd);
        mPwdEditText.addTextChangedListener(this);
        // Both buttons start disabled and are enabled only by afterTextChanged once the input
        // passes the checks.
        mSendTextView.setEnabled(false);
        mSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVertifiCode();
            }
        });
        mChangePhone.setEnabled(false);
        mChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyRegistCode();
            }
        });
        // Runs for 60000 ms with one tick per second; at 42000 ms remaining the label shows 42
        // through the resend_code format.
        resendTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The countdown uses clickability, not enabled state, so afterTextChanged
                // re-enabling the button does not end the lock.
                mSendTextView.setClickable(false);
                mSendTextView.setText(getString(R.string.resend_code, millisUntilFinished / 1000));
                mSendTextView.setBackgroundResource(R.drawable.btn_gray_d);
            }

            @Override
            public void onFinish() {
                resetSendButton();
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Cancelled here so ticks stop updating the button once the activity is gone.
        resendTimer.cancel();
        super.onDestroy();
    }

    /**获取验证码*/
    private void getVertifiCode() {
        if (checkPhoneNum()) {
            if (!NetworkUtils.isConnect(getApplicationContext())) { //网络不可用
                NetworkUtils.checkNetWork(this);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("params[phone]", mPhoneEditText.getText().toString());
                params.put("api", "user.getrebindphonecode");
                // The countdown is not started here; it starts only in onSuccess after the server
                // confirms with data true.
                registerDao.getRebindCode(100, params);
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.phone_error));
        }
    }

    /**验证码校验*/
    private void verifyRegistCode() {
        String pwd = StringUtils.getMD5Str(mPwdEditText.getText().toString());
        // The checks short-circuit in order, so only the first failing field reports. For example,
        // an empty code shows its toast and the password is not checked.
        if (checkPhoneNum() && checkCode(true) && checkPassword(true)) {
            if (!NetworkUtils.isConnect(getApplicationContext())) { //网络不可用
                NetworkUtils.checkNetWork(this);
            } else {
                // Stored at submit time so the returned result carries the number that was sent,
                // even if the field is edited while the request runs.
                newPhoneNum = mPhoneEditText.getText().toString();
                // The dialog is shown only for the rebind request. The code request also reaches
                // closeLoadingDialog, but there is then nothing to hide.
                mLoadingDialog.show("加载中");
                Map<String, String> params = new HashMap<>();
                params.put("api", "user.rebindphone");
                params.put("params[phone]", newPhoneNum);
                params.put("params[code]", mCodeEditText.getText().toString());
                params.put("params[password]", pwd);
                registerDao.rebindPhoneCode(101, params);
            }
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

    private boolean checkPhoneNum() {
        return true;
    }

    /**
     * Passes only a non-empty code of exactly six characters; for example, "12345" fails with
     * write_code_error when showToast is true. With showToast false it checks silently, as
     * afterTextChanged needs.
     */
    private boolean checkCode(boolean showToast) {
        if (mCodeEditText == null || mCodeEditText.getText() == null) {
            return false;
        }

        String code = mCodeEditText.getText().toString();

        if (StringUtils.isEmpty(code)) {
            if (showToast) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.code_empty));
            }
            return false;
        } else if (code.length() != 6) {
            if (showToast) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.write_code_error));
            }
            return false;
        }
        return true;
    }

    /**检查密码*/
    private boolean checkPassword(boolean showError) {
        boolean isLegal = false;
        String password = mPwdEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            if (showError) {
                mPwdEditText.setError("请输入密码");
            }
            isLegal = false;
        } else {
            isLegal = true;
        }

        return isLegal;
    }

    /**
     * Restores the label, clickability and background that onTick replaced. It runs when the timer
     * finishes and when the server rejects the code request.
     */
    private void resetSendButton() {
        mSendTextView.setText(getString(R.string.get_vertify_code));
        mSendTextView.setClickable(true);
        mSendTextView.setBackgroundResource(R.drawable.btn_common_selector);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // Runs first for every request code, so the rebind dialog is closed whatever the reply
        // holds.
        closeLoadingDialog();

        switch (requestCode) {
            case 100: {
                try {
                    BooleanBean data;
                    // A 200 reply whose data is false only shows get_code_failed and leaves the
                    // button as it is.
                    if (NORMAL_CODE.equals(bean.getCode())) {
                        data = (BooleanBean) bean;
                        if (data != null && data.isData()) {
                            resendTimer.start();
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.get_code_success));
                        } else {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.get_code_failed));
                        }
                    } else {
                        resendTimer.cancel();
                        resetSendButton();
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 101: {
                try {
                    BooleanBean booleanBean = (BooleanBean) bean;
                    // When data is false the screen stays open with no result set.
                    if (null != booleanBean && booleanBean.isData()) {
                        ToastUtil.showToast(this, getResources().getString(R.string.bind_success));
                        Intent intent = new Intent();
                        // The literal key matches ChangePhoneActivity.PHONE_NUM, which passes this
                        // intent on to its own caller.
                        intent.putExtra("phone_num", newPhoneNum);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Errors only close the dialog; the countdown was never started for a failed code request,
        // so the send button keeps its state.
        closeLoadingDialog();
    }

    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluated after every edit in any of the three fields; the change button needs all
        // three checks passing, with their messages suppressed.
        if (checkPhoneNum()) {
            mSendTextView.setEnabled(true);
        } else {
            mSendTextView.setEnabled(false);
        }
        if (checkPhoneNum() && checkCode(false) && checkPassword(false)) {
            mChangePhone.setEnabled(true);
        } else {
            mChangePhone.setEnabled(false);
        }

    }

}
