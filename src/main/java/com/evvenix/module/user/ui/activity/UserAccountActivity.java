/*
 * Account settings screen that shows the user's phone binding and two third-party platform
 * bindings, QZone and Sina Weibo. onCreate builds the phone rows from the logged-in user's data,
 * then asks ShareManager which platforms are valid. Each answer sets a switch image, a label, and
 * a click listener that either starts a platform login or opens a confirm dialog for unbinding.
 * Login progress comes back through the ThirdLoginListener callback onThirdLogin, and a confirmed
 * unbind comes back through onPositiveButtonClicked. Results from the phone bind (1001) and phone
 * change (101) screens arrive in onActivityResult, which refreshes the phone row.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.Params;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.MockUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity implements ThirdLoginListener, ISimpleDialogListener {

	private TextView mChangePhoneTv;

	private static final String USER_PHOTOS = "photos";
	public static final String SAVE_TOKEN_TAG = "save_token_tag";

	private TextView mPhoneTV;

	private ShareManager shareManager;
	private LoadingProgressUtil mLoadingDialog;

	/**
	 * Taken from the launching intent's "from" extra. When it equals "task", a successful phone
	 * bind also closes this screen.
	 */
	private String from;
	/**
	 * Set when an unbind dialog opens and read when it is confirmed, so it holds only the platform
	 * tapped most recently.
	 */
	private PlatformType unbindType;
	private RelativeLayout phoneBindLayout;
	private RelativeLayout phoneChangeLayout;
	private ThirdLoginDao thirdLoginDao;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.account_setting));
		setContentView(R.layout.activity_user_account);
		setActionBar();

		// shareManager and thirdLoginDao must exist before initThirdBindView and the callbacks
		// run, because both use them without null checks.
		shareManager = new ShareManager(this);
		thirdLoginDao = new ThirdLoginDao(this);
		initView();
		initThirdBindView();
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
		}
	}

	/**
	 * Shows exactly one of the two phone rows. A logged-in user with a non-empty phone gets the
	 * change row, with the phone masked, which opens ChangePhoneActivity for request 101. Anyone
	 * else gets the bind row, which opens GetVertifyCodeActivity with from=bind for request 1001.
	 * The method runs again after a bind succeeds, which re-registers the listener and swaps
	 * visibility.
	 */
	private void initView() {
		isShowUI();
		phoneChangeLayout = (RelativeLayout) findViewById(R.id.personal_phone_change);
		phoneBindLayout = (RelativeLayout) findViewById(R.id.personal_phone_setting);
		mPhoneTV = (TextView) findViewById(R.id.phone_tv);
		mChangePhoneTv = (TextView) findViewById(R.id.change_phone_tv);
		// The user object is read before the login check, so getUser() is called even when nobody
		// is logged in.
		String phone = AppEngine.getInstance().getUserInfoHelper().getUser().getPhone();
		if (AppEngine.getInstance().getUserInfoHelper().isLogin()
				&& !TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUser().getPhone())) {
			mChangePhoneTv.setText(StringUtils.getEncodePhone(phone));
			phoneChangeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserAccountActivity.this, ChangePhoneActivity.class);
					intent.putExtra("phone_num", AppEngine.getInstance().getUserInfoHelper().getUser().getPhone());
					ActivityUtils.next(BaseActivity.getCurrentActivity(), intent, 101);
				}
			});
			phoneBindLayout.setVisibility(View.GONE);
			phoneChangeLayout.setVisibility(View.VISIBLE);
		} else {
			phoneBindLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserAccountActivity.this, GetVertifyCodeActivity.class);
					intent.putExtra("from", "bind");
					ActivityUtils.next(BaseActivity.getCurrentActivity(), intent, 1001);
				}
			});
			mPhoneTV.setText(getString(R.string.not_bind_phone));
			phoneBindLayout.setVisibility(View.VISIBLE);
			phoneChangeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides a platform's row only when its key in appConfig.json equals "hide". optString returns
	 * an empty string for a missing key, so that row stays visible. Malformed JSON only logs the
	 * stack trace and leaves both rows shown.
	 */
	public void isShowUI() {
		String jsonConfig = MockUtil.readConfig(this, "appConfig.json");
		try {
			JSONObject jsonObject = new JSONObject(jsonConfig);
			String qzoneStatus = jsonObject.optString("bind_qzone");
			String sinaweiboStatus = jsonObject.optString("bind_sinaweibo");
			if ("hide".equals(qzoneStatus)) {
				this.findViewById(R.id.bind_qzone).setVisibility(View.GONE);
			}

			if ("hide".equals(sinaweiboStatus)) {
				this.findViewById(R.id.bind_sina).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initThirdBindView() {
		PlatformType[] types = new PlatformType[] { PlatformType.Q_ZONE, PlatformType.SINA_WEIBO};
		shareManager.checkPlatValid(types, new PlatInfoListener() {
			@Override
			public void onPlatInfo(PlatformType[] types, ArrayList<Boolean> valids, ArrayList<String> names) {
				// Relies on valids and names being index-aligned with types and at least as long.
				// Entry i describes types[i].
				for (int i = 0; i < types.length; i++) {
					initBindLayout(types[i], valids.get(i), names.get(i));
				}
			}
		});
	}

	/**
	 * valid is treated as meaning the platform is currently bound. All four views are looked up on
	 * every call, but only the pair matching type is changed.
	 */
	private void initBindLayout(PlatformType type, boolean valid, String name) {
		ImageView QZoneSwitch = (ImageView) AndroidApiUtils.findViewById(this, R.id.bind_qzone_switch);
		ImageView WeiboSwitch = (ImageView) AndroidApiUtils.findViewById(this, R.id.bind_sina_switch);
		TextView QZoneText = (TextView) AndroidApiUtils.findViewById(this, R.id.bind_qzone_text);
		TextView WeiboText = (TextView) AndroidApiUtils.findViewById(this, R.id.bind_weibo_text);
		switch (type) {
		case Q_ZONE:
			setSwitchImage(QZoneSwitch, valid);
			setBindText(QZoneText, getString(R.string.qzone), name);
			setSwitchClick(QZoneSwitch, valid, name, type);
			break;
		case SINA_WEIBO:
			setSwitchImage(WeiboSwitch, valid);
			setBindText(WeiboText, getString(R.string.sinaweibo), name);
			setSwitchClick(WeiboSwitch, valid, name, type);
			break;
		default:
			break;
		}
	}

	private void setSwitchImage(ImageView view, boolean valid) {
		if (valid) {
			view.setImageResource(R.drawable.user_reply_icon);
		} else {
			view.setImageResource(R.drawable.user_switch_off);
		}
	}

	/**
	 * Falls back to the platform's default label when the reported name is null or empty.
	 */
	private void setBindText(TextView textView, String defaultText, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setText(defaultText);
		} else {
			textView.setText(text);
		}
	}

	/**
	 * Replacing the listener on each refresh means the same switch flips between bind and unbind
	 * behaviour as the bound state changes.
	 */
	private void setSwitchClick(View view, boolean valid, String platformName, PlatformType type) {
		if (valid) {
			view.setOnClickListener(new UnBindClick(platformName, type));
		} else {
			view.setOnClickListener(new BindClick(type));
		}
	}

	private class BindClick implements View.OnClickListener {
		private PlatformType type;

		public BindClick(PlatformType type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Only starts the login. Its progress and result are delivered to onThirdLogin.
			shareManager.login(type);
		}
	}

	private class UnBindClick implements View.OnClickListener {
		private String name;
		private PlatformType platType;

		private UnBindClick(String name, PlatformType platType) {
			this.name = name;
			this.platType = platType;
		}

		@Override
		public void onClick(View v) {
			// Stored in the outer field because the dialog callback receives only the request
			// code, 42, and must know which platform to clear.
			unbindType = platType;
			SimpleDialogFragment.createBuilder(UserAccountActivity.this, getSupportFragmentManager())
					.setTitle(R.string.dialog_tip_title).setMessage("是否确定解除 " + name + " 绑定")
					.setPositiveButtonText("确定").setNegativeButtonText("取消").setRequestCode(42).show();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		// Only request code 42, the unbind dialog, is handled. It clears the stored platform info,
		// re-queries every platform to redraw the switches, and then shows a toast.
		switch (requestCode) {
		case 42:
			shareManager.clearInfo(unbindType);
			initThirdBindView();
			ToastUtil.showToast(this, getString(R.string.unbind_success));
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onThirdLogin(PlatformType platType, ActionType action, ThirdLoginModel info) {
		// This switch only manages the loading dialog and error toasts. The info check below runs
		// independently of it.
		switch (action) {
		case START:
			// Each START creates a new dialog, and closeLoadingDialog hides only the latest one.
			mLoadingDialog = new LoadingProgressUtil(this);
			mLoadingDialog.show();
			break;
		case ERROR:
			ToastUtil.showToast(this, getString(R.string.share_error_bind));
			closeLoadingDialog();
			break;
		case ERROR_EMPYT_PLATFORM:
			ToastUtil.showToast(this, getString(R.string.share_empty_platform));
			closeLoadingDialog();
			break;
		case CANCEL:
			closeLoadingDialog();
			break;
		}
		// Any callback that carries non-null info is treated as a successful bind. The openid,
		// current user id, token and third-party name are saved under request code 100, and the
		// switches are redrawn.
		if (info != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[openid]", info.getOpenid());
			params.put("params[userid]", AppEngine.getInstance().getUserInfoHelper().getUserId());
			params.put("params[token]", info.getThird_token());
			params.put("params[thirdName]", info.getThird_name());
			thirdLoginDao.saveBindInfo(100, params);
			initThirdBindView();
			ToastUtil.showToast(this, getString(R.string.bind_success));
			closeLoadingDialog();
		}
	}

	/**
	 * The null check covers ERROR or CANCEL arriving before any START has created a dialog.
	 */
	private void closeLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.hide();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(this);
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;

		}

		return retValue;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens are ignored entirely.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				if (("task").equals(from)) {
					// finish() does not return early, so initView still runs and refreshes the row
					// before the screen closes.
					finish();
				}
				initView();
			}else if (requestCode == 101){
				// The new phone number is pushed in three places: the masked label, the in-memory
				// user, and the "USER_TAG" preferences under the USER_PHOTOS key. apply() writes
				// the preferences asynchronously.
				if (data != null) {
					String phone = data.getStringExtra("phone_num");
					mChangePhoneTv.setText(StringUtils.getEncodePhone(phone));
					AppEngine.getInstance().getUserInfoHelper().getUser().setPhone(phone);
					//保存编辑过的信息
					SharedPreferences share = getSharedPreferences("USER_TAG", MODE_PRIVATE);
					SharedPreferences.Editor ed = share.edit();
					ed.putString(USER_PHOTOS, phone);
					ed.apply();
				}
			}
		}
	}
}
