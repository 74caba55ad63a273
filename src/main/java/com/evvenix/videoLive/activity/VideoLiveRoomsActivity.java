/*
 * Hosts a two-tab screen whose game-rooms and girl fragments share the rooms_container view. The
 * remote config flag f_video_live_girl decides whether both tabs appear or only the game tab. One
 * click listener handles the two tab labels and the back button. It adds each fragment once, then
 * only shows or hides it, so switching tabs keeps both fragments alive. mSelect records the
 * current tab so onThemeChange can repaint the labels. A callback handed to the girl fragment
 * hides the title bar while its video is full screen.
 */
package com.evvenix.videoLive.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.fragment.LiveGirlTabFragment;
import com.evvenix.videoLive.fragment.LiveRoomsTabFragment;

public class VideoLiveRoomsActivity extends BaseActivity {

    private FragmentManager mFmanager;
    /**
     * Holds the transaction of the latest tab switch; every click begins a fresh one here and
     * commits it at the end of onClick.
     */
    private FragmentTransaction mTransaction;

    private RelativeLayout mTitleLayout;

    private TextView mGameTv, mGirlTv;

    private RelativeLayout mRootView;

    private LiveRoomsTabFragment mRoomsFragment;
    private LiveGirlTabFragment mGirlTabFragment;

    private TabFragmentVideoListener mTabVideoListener;

    private View.OnClickListener mClickListener;

    /**
     * 0 is the game tab and 1 the girl tab; onThemeChange reads it to restyle whichever tab is
     * current.
     */
    private int mSelect = 0;//默认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_rooms);
        mFmanager = getSupportFragmentManager();

        // Must run before the listener is attached below, otherwise a null mClickListener would be
        // set on the back button and the tab labels.
        createListener();

        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mTitleLayout = (RelativeLayout) findViewById(R.id.rooms_title_layout);

        mGameTv = (TextView) findViewById(R.id.live_title_game);
        mGirlTv = (TextView) findViewById(R.id.live_title_girl);

        findViewById(R.id.rooms_title_back).setOnClickListener(mClickListener);

        // Only the exact string "1" enables the girl tab; any other value, including null, takes
        // the single-tab branch, and putting the literal first keeps a null config from throwing.
        if ("1".equals(UcmManager.getInstance().getConfig("f_video_live_girl"))) {//需要显示美女
            mGameTv.setOnClickListener(mClickListener);
            mGirlTv.setOnClickListener(mClickListener);
            // performClick runs the listener at once, so the rooms fragment is added and shown and
            // setTabSelected(0) styles both labels.
            mGameTv.performClick();//默认选择游戏
            mSelect = 0;
        } else {
            mGirlTv.setVisibility(View.GONE);

            TypedValue typedValue = new TypedValue();
            // Only the text colour of the lone game label is themed here; setTabSelected is not
            // called, so its background stays as the layout defines it.
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mGameTv);
            mTransaction = mFmanager.beginTransaction();
            if (null == mRoomsFragment) {
                mRoomsFragment = new LiveRoomsTabFragment();
                mTransaction.add(R.id.rooms_container, mRoomsFragment, "游戏");
            }
            mTransaction.show(mRoomsFragment);
            // Plain commit is used because onCreate runs before any instance state has been saved.
            mTransaction.commit();
            mSelect = 0;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                mTransaction = mFmanager.beginTransaction();
                if (id == R.id.live_title_game) { // 游戏标签
                    if (null == mRoomsFragment) {
                        mRoomsFragment = new LiveRoomsTabFragment();
                        mTransaction.add(R.id.rooms_container, mRoomsFragment, "游戏");
                    }
                    // The other fragment is hidden rather than removed, so its views and state
                    // survive a switch back.
                    if (null != mGirlTabFragment) {
                        mTransaction.hide(mGirlTabFragment);
                    }
                    mTransaction.show(mRoomsFragment);
                    setTabSelected(0);
                } else if (id == R.id.live_title_girl) { // 美女标签
                    if (null == mGirlTabFragment) {
                        mGirlTabFragment = new LiveGirlTabFragment();
                        // The full-screen callback is set before the fragment is added; only the
                        // girl fragment receives it, so only it can hide the title bar.
                        mGirlTabFragment.setVideoBackListener(mTabVideoListener);
                        mTransaction.add(R.id.rooms_container, mGirlTabFragment, "美女");

                    }
                    if (null != mRoomsFragment) {
                        mTransaction.hide(mRoomsFragment);
                    }
                    mTransaction.show(mGirlTabFragment);
                    setTabSelected(1);

                } else if (id == R.id.rooms_title_back) {// 返回
                    ActivityUtils.goBack(VideoLiveRoomsActivity.this);
                }

                // commitAllowingStateLoss keeps a click that arrives after state was saved from
                // throwing; for the back button nothing was queued, so no fragment changes.
                mTransaction.commitAllowingStateLoss();
            }
        };

        mTabVideoListener = new TabFragmentVideoListener() {
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override
            public void onVideoFullScreen() {
                // Hiding the title bar gives the full-screen video the whole window;
                // onVideoWindowScreen brings it back.
                if (null != mTitleLayout) {
                    mTitleLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoWindowScreen() {
                if (null != mTitleLayout) {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
        }
        // Returns true for every item, so every menu selection counts as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置tab的选中事件
     *
     * @param position
     */
    private void setTabSelected(int position) {
        // Values other than 0 or 1 are stored but change no label styling.
        mSelect = position;
        TypedValue typedValue = new TypedValue();
        if (1 == mSelect) {// 美女标签
            mGameTv.setBackgroundResource(R.drawable.top_left_label_d);
            mGirlTv.setBackgroundResource(R.drawable.top_right_label_s);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mGameTv);
            ThemeUtil.setTextColor(R.attr.t_20, typedValue, mGirlTv);
        } else if (0 == mSelect) {// 默认游戏标签
            mGameTv.setBackgroundResource(R.drawable.top_left_label_s);
            mGirlTv.setBackgroundResource(R.drawable.top_right_label_d);
            ThemeUtil.setTextColor(R.attr.t_20, typedValue, mGameTv);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mGirlTv);
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        TypedValue typedValue = new TypedValue();
        // Tab labels are restyled first, then the containers, then each fragment that already
        // exists repaints itself.
        setTabSelected(mSelect);
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mRootView);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, findViewById(R.id.rooms_container));
        if (null != mRoomsFragment) {
            mRoomsFragment.onThemeChange();
        }
        if (null != mGirlTabFragment) {
            mGirlTabFragment.onThemeChange();
        }
    }


    /**
     * Implemented by the anonymous listener in createListener and given to LiveGirlTabFragment,
     * which reports entering and leaving full-screen video through it.
     */
    public interface TabFragmentVideoListener {
        void onVideoFullScreen();

        void onVideoWindowScreen();
    }

}
