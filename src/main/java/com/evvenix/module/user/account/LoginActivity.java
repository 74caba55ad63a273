/*
 * Drives password login and third-party login on one screen, and finishes with a result for the
 * caller. Every server reply comes back through onSuccess or onError, and the integer request type
 * picks the next step. Password login (100) or a third-party account check (103), followed by
 * login (104) or registration, saves the user and then fetches UGC data (102). If the launching
 * intent carried an appKey, an open-ID request (105) follows, and loginSuccess then sets the
 * result and closes the screen. The loading dialog is shown when a chain starts, and each step
 * ends by closing it or by starting the next request.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ErrorCode;
import com.evvenix.base.OpenSdkBean;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.push.PushHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆界面
 * <p/>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ThirdLoginListener, IRequestStatusListener {
    /**
     * Also passed as the request tag when fetching UGC data.
     */
    public static final String TAG = "LoginActivity";
    private LoadingProgressUtil mLoadingDialog;
    private LoginDao mLoginDao;
    private ThirdLoginDao mThirdLoginDao;
    private UgcDao mUgcDao;
    /**
     * Holds the latest user response from request 100, 101 or 104, replaced on each reply.
     */
    private UserBean mUserBean = null;
    /**
     * Set only by the 105 reply. loginSuccess builds the SDK response only when this is non-null
     * and mAppKey is non-empty.
     */
    private OpenSdkBean mOpenSdkBean;
    private EditText mAccountEditText;
    private EditText mPasswordEditText;
    private TextView mLoginTextView;
    private ImageView mShowPasswordImageView; // 显示密码
    private ShareManager shareManager;
    /**
     * Set only when a platform reports COMPLETE. thirdLoginEnable and useThirdLogin dereference
     * it, so they must not run before that callback, and it is handed to the register and
     * third-party screens.
     */
    private ThirdLoginModel thirdLoginModel;
    /**
     * Overwritten in onCreate by the "topicid" extra, which may be null if absent. It is only
     * passed back unchanged in the result intent.
     */
    private String mTopicId = "";
    /**
     * May become null from getStringExtra. Every check uses TextUtils.isEmpty, so null and "" both
     * mean no SDK flow.
     */
    private String mAppKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.login));
        setContentView(R.layout.activity_login);
        setActionBar();
        if (getIntent() != null) {
            mAppKey = getIntent().getStringExtra("appKey");
        }
        shareManager = new ShareManager(this);
        mLoginDao = new LoginDao(this);
        // All three DAOs report to this activity, so every reply lands in the same onSuccess or
        // onError, distinguished only by request type.
        mLoginDao.setListener(this);
        mThirdLoginDao = new ThirdLoginDao(this);
        mThirdLoginDao.setListener(this);
        mUgcDao = new UgcDao();
        mUgcDao.setListener(this);
        // Must follow setContentView, because initViews looks up views from the inflated layout.
        initViews();
        if (getIntent() != null) {
            mTopicId = getIntent().getStringExtra("topicid");
        }
        // Created after the views. closeLoadingDialog checks it for null, and the same instance is
        // reused by every request.
        mLoadingDialog = new LoadingProgressUtil(this);
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        mAccountEditText = (EditText) findViewById(R.id.accountInput);
        mPasswordEditText = (EditText) findViewById(R.id.passwordInput);
        mLoginTextView = (TextView) findViewById(R.id.loginBtn);
        // One watcher serves both fields. The login button gets its click listener only from this
        // watcher, once both fields hold text.
        mAccountEditText.addTextChangedListener(mTextWatcher);
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        findViewById(R.id.see_wrap).setOnClickListener(this);
        mShowPasswordImageView = (ImageView) findViewById(R.id.show_password_check);
        findViewById(R.id.login_find_password).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        // Only the exact remote value "0" hides both third-party sections. Any other value,
        // including a missing one, leaves them visible.
        if ("0".equals(UcmManager.getInstance().getConfig("f_verify_thirdLogin"))) {
            findViewById(R.id.third_login_header_layout).setVisibility(View.GONE);
            findViewById(R.id.third_login_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 切换输入框中密码为可见或不可见状态
     */
    private void togglePassword() {
        // Only this exact type combination counts as visible. Any other input type is treated as
        // hidden, so a tap switches to visible text and the check icon.
        if (mPasswordEditText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            // 如果原来框中显示为密码则切换为普通文本
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowPasswordImageView.setImageResource(R.drawable.icon_check);
        } else {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowPasswordImageView.setImageResource(R.drawable.icon_uncheck);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
    }

    /**
     * 执行登陆操作,同时对用户输入进行验证
     */
    private void doLogin() {
        String account = mAccountEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        // Empty fields get an inline error and no request is sent. The account is checked first,
        // so only one error shows at a time.
        if (TextUtils.isEmpty(account)) {
            mAccountEditText.setError("请输入帐号");
        } else if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError("请输入密码");
        } else {
            mLoadingDialog.show("正在尝试登录中..");
            // Only the MD5 string from StringUtils goes into the params; the typed password is
            // never sent.
            String encodePassword = StringUtils.getMD5Str(password);
            Map<String, String> params = new HashMap<>();
            params.put("params[name]", account);
            params.put("params[pwd]", encodePassword);
            // Request type 100 sends the reply to the first case of onSuccess.
            mLoginDao.login(100, params);
        }
    }

    /**
     * Reads user id and token from UserInfoHelper, so it must run only after saveUser has stored
     * the user in one of the reply branches.
     */
    private void loginSuccess() {
        ToastUtil.showToast(getApplicationContext(),
                getString(R.string.login_success));
        Intent intent = new Intent();
        intent.putExtra("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        intent.putExtra("token", AppEngine.getInstance().getUserInfoHelper().getToken());
        intent.putExtra("topicid", mTopicId);
        PushHelper.bindAlias(this, AppEngine.getInstance().getUserInfoHelper().getUserId());
        // Clears the shared face-package cache on AppEngine.
        AppEngine.mFacePackageListBean = null;
        sendBroadCast();
        // SDK branch: needs a non-empty appKey and a successful 105 reply. Otherwise the caller
        // just gets RESULT_OK with user id, token and topic id.
        if (!TextUtils.isEmpty(mAppKey) && mOpenSdkBean != null) {
            UserInfoHelper infoHelper = AppEngine.getInstance().getUserInfoHelper();
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject resData = new JSONObject();
                if (infoHelper != null) {
                    resData.put("appOpenID", infoHelper.getUser().getAppOpenID());
                    resData.put("appOpenToken", infoHelper.getUser().getAppOpenToken());
                    // Each recognised property name copies one user field into resData. Unknown
                    // names are skipped, and an empty list leaves only appOpenID and appOpenToken.
                    ArrayList<String> allowProperties = mOpenSdkBean.getData().getAllowProperties();
                    if (allowProperties.size() > 0) {
                        for (int i = 0; i < allowProperties.size(); i++) {
                            if ("nickName".equals(allowProperties.get(i))) {
                                resData.put("nickName", infoHelper.getUser().getNickname());
                            } else if ("avatar".equals(allowProperties.get(i))) {
                                resData.put("avatar", infoHelper.getUser().getAvatar());
                            } else if ("smallAvatar".equals(allowProperties.get(i))) {
                                resData.put("smallAvatar", infoHelper.getUser().getAvatar_small());
                            } else if ("gender".equals(allowProperties.get(i))) {
                                resData.put("gender", infoHelper.getUser().getSex());
                            } else if ("phone".equals(allowProperties.get(i))) {
                                resData.put("phone", infoHelper.getUser().getPhone());
                            } else if ("deviceInfo".equals(allowProperties.get(i))) {
                                // Pipe-joined string of app name, "android", SDK level, version
                                // code, ANDROID_ID and token. For example:
                                // name|android|28|120|id|tok.
                                StringBuilder builder = new StringBuilder();
                                builder.append(GlobalDefine.APP_NAME);
                                builder.append("|");
                                builder.append("android");
                                builder.append("|");
                                builder.append(Build.VERSION.SDK_INT);
                                builder.append("|");
                                builder.append(GlobalDefine.APP_VERSION_CODE);
                                builder.append("|");
                                builder.append(android.provider.Settings.Secure.getString(AppContext.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                                builder.append("|");
                                builder.append(infoHelper.getToken());
                                resData.put("deviceInfo", builder.toString());
                            }
                        }
                    }
                }
                jsonObject.put("code", "0");
                jsonObject.put("data", resData);
                intent.putExtra("SDKResponseObject", jsonObject.toString());
                // Result code 812 carries the JSON text under SDKResponseObject, with code "0" and
                // the data object. If anything in the try throws, no result is set before
                // finish().
                setResult(812, intent);
            } catch (Exception e) {
            }
        } else {
            setResult(RESULT_OK, intent);
        }
        // Runs on every path, so this screen always closes after a completed login.
        finish();
    }

    /**
     * The broadcast action is the app's package name, with isUpData false and getui true as
     * extras.
     */
    public void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(AndroidApiUtils.getPackageName(this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen comes back to the front.
        if (mAccountEditText != null) {
            AndroidApiUtils.hideInput(this, mAccountEditText);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reached only after the text watcher has attached the listener, which means both fields
        // held text at that moment.
        if (id == R.id.loginBtn) {
            MtaAgent.onEvent(this, "e_zybtj_login_login");
            // Every login path checks connectivity first. When offline it shows a toast and sends
            // no request.
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
            } else {
                // peekDecorView returns null if the window has no decor yet, so the keyboard is
                // hidden only when a window token exists.
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            decorView.getWindowToken(), 0);
                }
                doLogin();
            }
        } else if (id == R.id.see_wrap) {
            // The see_wrap container toggles the password, and the icon inside it shows the state.
            togglePassword();
        } else if (id == R.id.login_find_password) {
            ActivityUtils.next(this, GetVertifyCodeActivity.class);
            MtaAgent.onEvent(this, "e_zybtj_login_forgetPwd");
        } else if (id == R.id.login_qq) {
            MtaAgent.onEvent(this, "e_zybtj_login_qq");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            // Platform results come back asynchronously through onThirdLogin, not through
            // onSuccess.
            shareManager.login(ShareEnum.PlatformType.QQ);
        } else if (id == R.id.login_sina) {
            MtaAgent.onEvent(this, "e_zybtj_login_weibo");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            shareManager.login(ShareEnum.PlatformType.SINA_WEIBO);
        } else if (id == R.id.login_tencent_weibo) {
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
        } else if (id == R.id.login_wechat) {
            MtaAgent.onEvent(this, "e_zybtj_login_weChat");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            // The WX_FRIEND platform type is used for this button.
            shareManager.login(ShareEnum.PlatformType.WX_FRIEND);
        }
    }

    @Override
    public void onSuccess(int requestType, BaseBean dataObject) {
        // A null reply is ignored and nothing else is done.
        if (dataObject == null) {
            return;
        }
        switch (requestType) {
            case 100:
                try {
                    mUserBean = (UserBean) dataObject;
                    // Success needs non-null data and code "200". A null code throws here, and the
                    // catch closes the dialog.
                    if (mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                        // The dialog stays open while UGC data is fetched, and the 102 reply
                        // closes it.
                        fetchUgc();
                    } else {
                        handLoginError(mUserBean);
                    }
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            // A 101 reply is either a ThirdLoginBean, which opens ThirdLoginActivity with
            // nickEnable and the model under request 801, or a UserBean, which continues as in a
            // normal login. The dialog is closed after any branch.
            case 101:
                try {
                    if (dataObject instanceof ThirdLoginBean) {
                        ThirdLoginBean bean = (ThirdLoginBean) dataObject;
                        Bundle bundle = new Bundle();
                        bundle.putInt("nickEnable", bean.getData().getNickEnable());
                        bundle.putParcelable("thirdLoginModel", thirdLoginModel);
                        ActivityUtils.next(LoginActivity.this, ThirdLoginActivity.class, bundle, 801);
                    } else if (dataObject instanceof UserBean) {
                        mUserBean = (UserBean) dataObject;
                        if (mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                            AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                            fetchUgc();
                        }
                    } else {
                        closeLoadingDialog();
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.SERVER_ERROR));
                    }
                    closeLoadingDialog();
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            case 102:
                try {
                    // Closed first, since for callers without an appKey this is the last network
                    // step. The 105 request that may follow runs without the dialog.
                    closeLoadingDialog();
                    UserUgcBean response = (UserUgcBean) dataObject;
                    if (response.getData() != null && response.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserUgc(response.getData());
                        // The appKey decides whether an open-ID request comes before finishing.
                        if (!TextUtils.isEmpty(mAppKey)) {
                            fetchOpendID();
                        } else {
                            loginSuccess();
                        }
                    }
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            case 103:
                try {
                    BooleanBean bean = (BooleanBean) dataObject;
                    if (bean != null) {
                        // A true value means the platform account already exists, so login
                        // continues with request 104. A false value opens RegisterActivity with
                        // the model and the isThirdLogin flag under request 801.
                        if (bean.isData()) {// 有账号 进入登录
                            useThirdLogin();
                        } else {// 没有账号 进入注册
                            closeLoadingDialog();
                            Intent intent = new Intent();
                            intent.putExtra("isThirdLogin", true);// 判断是否为第三方登陆
                            intent.putExtra("thirdLoginModel", thirdLoginModel);
                            intent.setClass(LoginActivity.this, RegisterActivity.class);
                            ActivityUtils.next(LoginActivity.this.getCurrentActivity(), intent, 801);
                        }
                    }
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            case 104:
                try {
                    mUserBean = (UserBean) dataObject;
                    // Unlike case 100, a failed reply here only closes the dialog, without going
                    // through handLoginError.
                    if (mUserBean != null && mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                        fetchUgc();
                    } else {
                        closeLoadingDialog();
                    }
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            // On a "200" reply with data, the SDK info is saved and loginSuccess finishes the
            // screen. Any other reply shows the message that ErrorCode maps from the code, and the
            // screen stays open.
            case 105:
                try {
                    mOpenSdkBean = (OpenSdkBean) dataObject;
                    if (mOpenSdkBean != null) {
                        if (mOpenSdkBean.getData() != null && mOpenSdkBean.getCode().equals("200")) {
                            AppEngine.getInstance().getUserInfoHelper().saveUserSdkInfo(mOpenSdkBean);
                            loginSuccess();
                        } else {
                            ToastUtil.showToast(this, ErrorCode.getMessage(mOpenSdkBean.getCode()));
                        }
                    } else {
                        ToastUtil.showToast(this, "未知错误");
                    }
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void handLoginError(UserBean bean) {
        String errorCode = bean.getCode();
        if (!TextUtils.isEmpty(errorCode)) {
            if (ErrorCode.EX_OPEN_TOKEN_EXPIRE.equals(errorCode)) {

            } else if (ErrorCode.EX_ZYB_SELF_TOKEN_EXPIRE.equals(errorCode)) {

            }
        }
        // Every error code ends the same way: the dialog closes and the screen stays open for
        // another try.
        closeLoadingDialog();
    }

    @Override
    public void onStart(int requestType) {
    }

    /**
     * Any failed request of any type only closes the dialog, with no message shown.
     */
    @Override
    public void onError(VolleyError error, int requestType) {
        closeLoadingDialog();
    }

    private void fetchUgc() {
        HashMap<String, String> params = new HashMap<>();
        // Sends empty params with TAG and type 102. The reply's UGC data is saved in the 102 case.
        mUgcDao.geMyUgc(params, TAG, 102, false);
    }

    private void fetchOpendID() {
        HashMap<String, String> params = new HashMap<>();
        // The caller's appKey is the only parameter. The 105 reply supplies the open-ID data that
        // loginSuccess reads.
        params.put("params[appKey]", mAppKey);
        mLoginDao.fetchOpenId(105, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the two items handled here. Other items defer to the base class.
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            MtaAgent.onEvent(this, "e_zybtj_login_cancel");
            AndroidApiUtils.hideInput(this, mAccountEditText);
            ActivityUtils.goBack(this);
        } else if (itemId == R.id.menu_regist) {
            MtaAgent.onEvent(this, "e_zybtj_login_register");
            Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            // Registration uses request code 801, so its result is handled in onActivityResult
            // together with the third-party screens.
            ActivityUtils.next(this.getCurrentActivity(), intent, 801);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 801 is shared by RegisterActivity and ThirdLoginActivity. Canceling clears the
        // stored third-party info in shareManager, and RESULT_OK uses the user that screen already
        // saved.
        if (requestCode == 801) {
            if (resultCode == RESULT_CANCELED) {
                shareManager.clearInfo();
            } else if (resultCode == RESULT_OK) {// 如果来获取openID
                if (!TextUtils.isEmpty(mAppKey)) {
                    fetchOpendID();
                } else {
                    // Without an appKey, the caller gets user id and token at once. This path does
                    // not fetch UGC data or call loginSuccess.
                    Intent intent = new Intent();
                    intent.putExtra("user_id",
                            AppEngine.getInstance().getUserInfoHelper().getUserId());
                    intent.putExtra("token", AppEngine.getInstance().getUserInfoHelper().getToken());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onThirdLogin(ShareEnum.PlatformType platform, ShareEnum.ActionType action,
            ThirdLoginModel thirdLoginModel) {
        // Every error and cancel action shows its own toast and closes the dialog, so the user can
        // pick a platform again.
        switch (action) {
            case ERROR:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_login));
                closeLoadingDialog();
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_empty_platform));
                closeLoadingDialog();
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_no_wx_client));
                closeLoadingDialog();
                break;
            case ERROR_NO_QZONE_CLIENT:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_no_qzone_client));
                closeLoadingDialog();
                break;
            case CANCEL:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_login_cancel));
                closeLoadingDialog();
                break;
            case COMPLETE:
                Log.i(TAG, "OK");
                // A completed login with a model stores it and then asks the server whether an
                // account exists (request 103). A null model only shows a toast.
                if (thirdLoginModel != null) {
                    this.thirdLoginModel = thirdLoginModel;
                    thirdLoginEnable();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.third_login_empty));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends step "1" with openid, token, nickname, platform name and package name as request 101.
     * The reply is handled in case 101.
     */
    private void thirdLogin(ThirdLoginModel thirdLoginModel) {
        ToastUtil.showToast(getApplicationContext(), getString(R.string.share_loging));
        Map<String, String> params = new HashMap<>();
        params.put("params[step]", "1");
        params.put("params[openid]", thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", thirdLoginModel.getThird_token());
        params.put("params[nickname]", thirdLoginModel.getNickname());
        params.put("params[thirdName]", thirdLoginModel.getThird_name());
        params.put("params[game]", AppEngine.getInstance().getPackageName());
        mThirdLoginDao.login(101, params);
    }

    /**
     * Shows its own dialog text and logs in the existing account as request 104, using the stored
     * model's id, token and platform name.
     */
    private void useThirdLogin() {
        mLoadingDialog.show("登录中");
        Map<String, String> params = new HashMap<>();
        params.put("params[openId]", this.thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", this.thirdLoginModel.getThird_token());
        params.put("params[thirdName]", this.thirdLoginModel.getThird_name());
        mThirdLoginDao.userThirdLogin(104, params);
    }

    /**
     * Shows the dialog before the account-existence check (103), whose reply picks between login
     * and registration.
     */
    private void thirdLoginEnable() {
        mLoadingDialog.show("加载中");
        Map<String, String> params = new HashMap<>();
        params.put("params[openId]", this.thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", this.thirdLoginModel.getThird_token());
        params.put("params[thirdName]", this.thirdLoginModel.getThird_name());
        mThirdLoginDao.isThirdLoginOk(103, params);
    }

    /**
     * Runs after every edit in either field and re-checks both fields, so the button state always
     * matches the current text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(mAccountEditText.getText())
                    || TextUtils.isEmpty(mPasswordEditText.getText())) {
                // Disabled while either field is empty, so doLogin's empty checks act only as a
                // second guard.
                mLoginTextView.setClickable(false);
                mLoginTextView.setEnabled(false);
                ThemeUtil.setTextColor(getResources().getColor(R.color.tv_white_ffffff), mLoginTextView);
            } else {
                mLoginTextView.setClickable(true);
                mLoginTextView.setEnabled(true);
                // Sets the listener again on every edit, replacing it with the same activity each
                // time.
                mLoginTextView.setOnClickListener(LoginActivity.this);
                ThemeUtil.setTextColor(getResources().getColor(R.color.tv_white_ffffff), mLoginTextView);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Hides rather than discards the dialog, so later requests can show the same instance again.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }
}
