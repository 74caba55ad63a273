/*
 * Shows a game center with two tabs, each a GameCenterFragment placed in the same frame. A
 * fragment is created on the first click of its tab, then shown or hidden when the user switches
 * tabs. Each tab's URL defaults to a constant and is replaced by a non-blank remote config value.
 * A query string with the app name is appended, and the user id and token are added when they can
 * be read. mCurrentFragment holds the visible tab; back navigation and activity results go to it.
 * The close button's visibility follows whether that tab can go back, both on a tab switch and
 * through the ShowCloseListen callback.
 */
package com.evvenix.report.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.report.R;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.BaseFragment;

public class GameCenterActvity extends BaseActivity implements View.OnClickListener {
    public static String MOBILE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game";
    public static String WEBPAGE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/index";
    private GameCenterFragment leftFragment, rightFragment;
    private TextView leftTv, rightTv;
    private ImageView backBtn;
    private TextView close;
    private GameCenterFragment mCurrentFragment;
    private String leftUrl;
    private String rightUrl;
    private String params;

    @Override
    protected void onCreate(Bundle bundle) {
        hiddenAcitonBar();
        super.onCreate(bundle);
        setContentView(R.layout.activity_game_center);
        // This is the fallback query if reading the user info throws; then only the game parameter
        // is sent, not the user id and token.
        params = "?game=" + GlobalDefine.APP_NAME;
        try {
            UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            params = "?game=" + GlobalDefine.APP_NAME + "&platform=1&user_id=" + userInfoHelper.getUserId() + "&token=" + userInfoHelper.getToken();
        } catch (Exception e) {
        }
        leftUrl = MOBILE_URL;
        rightUrl = WEBPAGE_URL;
        String mobileUrl = UcmManager.getInstance().getConfig("f_game_center_mobile");
        // Config values that are null, empty or only whitespace are ignored, so the built-in URL
        // is kept.
        if (!TextUtils.isEmpty(mobileUrl) && !TextUtils.isEmpty(mobileUrl.trim())) {
            leftUrl = mobileUrl;
        }
        String webpageUrl = UcmManager.getInstance().getConfig("f_game_center_webpage");
        if (!TextUtils.isEmpty(webpageUrl) && !TextUtils.isEmpty(webpageUrl.trim())) {
            rightUrl = webpageUrl;
        }
        initView();
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.center_back);
        leftTv = (TextView) findViewById(R.id.left_btn);
        rightTv = (TextView) findViewById(R.id.right_btn);
        close = (TextView) findViewById(R.id.center_close);
        backBtn.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        close.setOnClickListener(this);
        // The simulated click runs onClick, which creates and shows the left tab at startup. It
        // also sets mCurrentFragment before the back and result handlers can use it.
        leftTv.performClick();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.center_close == id) {
            finish();
        } else if (R.id.center_back == id) {
            // The back arrow hands navigation to the visible fragment rather than leaving the
            // activity.
            mCurrentFragment.onKeyDown();
        } else if (R.id.left_btn == id) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // The URL goes into the arguments only when the fragment is first created, so later
            // changes to the URL fields do not reach an existing tab.
            if (null == leftFragment) {
                leftFragment = new GameCenterFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", leftUrl + params);
                leftFragment.setArguments(bundle);
                leftFragment.setListen(showCloseListen);
                transaction.add(R.id.frame_layout, leftFragment, "left");
            }
            leftTv.setSelected(true);
            rightTv.setSelected(false);
            mCurrentFragment = leftFragment;
            // The close button appears only when the newly selected page has history to go back
            // through.
            if (mCurrentFragment.canGoBack()) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            // Showing one tab and hiding the other in the same transaction avoids a frame where
            // both or neither are visible. commitAllowingStateLoss lets the switch commit even
            // after the activity state has been saved.
            transaction.show(leftFragment);
            if (null != rightFragment) {
                transaction.hide(rightFragment);
            }
            transaction.commitAllowingStateLoss();

        } else if (R.id.right_btn == id) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            if (null == rightFragment) {
                Bundle bundle = new Bundle();
                bundle.putString("url", rightUrl + params);
                rightFragment = new GameCenterFragment();
                rightFragment.setArguments(bundle);
                rightFragment.setListen(showCloseListen);
                transaction.add(R.id.frame_layout, rightFragment, "right");
            }
            leftTv.setSelected(false);
            rightTv.setSelected(true);
            mCurrentFragment = rightFragment;
            if (mCurrentFragment.canGoBack()) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            transaction.show(rightFragment);
            if (null != leftFragment) {
                transaction.hide(leftFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment instanceof GameCenterFragment) {
            // Back first steps through the page history of the visible tab, and leaves the
            // activity only when that history is empty.
            if (mCurrentFragment.canGoBack()) {
                mCurrentFragment.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            if (mCurrentFragment.canGoBack()) {
                mCurrentFragment.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the visible tab, so a request started from the hidden tab is
        // delivered to the wrong fragment if the user switched tabs meanwhile.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    private ShowCloseListen showCloseListen = new ShowCloseListen() {
        @Override
        public void showClose(boolean isShow, BaseFragment fragment) {
            // Events from the hidden tab are ignored, so only the visible page decides whether
            // close is shown.
            if (isShow && mCurrentFragment == fragment) {
                close.setVisibility(View.VISIBLE);
            } else if (mCurrentFragment == fragment) {
                close.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Lets a fragment tell the activity whether its page has history, passing itself so the
     * activity can tell which tab sent it.
     */
    public interface ShowCloseListen {
        void showClose(boolean isShow, BaseFragment fragment);
    }
}
