/*
 * Shows a three-tab square screen whose hot, current and attention child fragments sit in a
 * ViewPager under three text labels, with a button for posting a new topic. Tab clicks and page
 * swipes both go through setTabSelected to restyle the labels. The post button logs an analytics
 * event, then opens the topic-send screen with request 200 or, when logged out, an external page
 * with request 805. onActivityResult chains those codes and then forwards every result to the
 * visible child, while the network, theme and refresh calls fan out to the children.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;

public class SquareFragment extends BaseFragment implements TabRefreshable {
    public static final String TAG = "SquareFragment";

    /**
     * 当前tab标记
     */
    private static final int TAB_HOT = 0;
    /**
     * These values double as pager positions because initFragment adds the children in the order
     * hot, current, attention, so reordering that list breaks every switch on the current item.
     */
    private static final int TAB_CURRENT = 1;
    private static final int TAB_ATTENTION = 2;

    private ViewPager mViewPager;
    private ImageView mTopicSend;

    /**
     * Stay null until initFragment runs inside onCreateView, so onActivityResult, onNetworkChanged
     * and onThemeChanged depend on the view having been created first.
     */
    SquareHotFragment mSquareHotFragment;
    SquareCurrentFragment mSquareCurrentFragment;
    SquareAttentionFragment mSquareAttentionFragment;
    private ArrayList<Fragment> fragments;
    private TextView mSquareTabHot;
    private TextView mSquareTabCurrent;
    private TextView mSquareTabAttention;

    /**
     * Holds the last value given to setTabSelected and is read only there.
     */
    private int mSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_square, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mTopicSend = (ImageView) mView.findViewById(R.id.topic_send);
        // The view lookups come before each init call because the listeners they install read
        // these fields.
        initViewPagerEvent();

        mSquareTabHot = (TextView) mView.findViewById(R.id.square_tab_hot);
        mSquareTabCurrent = (TextView) mView.findViewById(R.id.square_tab_current);
        mSquareTabAttention = (TextView) mView.findViewById(R.id.square_tab_attention);
        initTabEvent();

        initTopicSendEvent();
        initFragment();
        // Explicit initial styling is needed because the pager starts on item 0 without firing
        // onPageSelected for it.
        setTabSelected(TAB_HOT);
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The external page was opened with request 805 when the user was logged out, so a
            // return here that finds the user logged in resumes posting under request 200.
            case 805: //通过注册、登录返回到发话帖页面
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                    ActivityUtils.next(getActivity(), intent, 200);
                }
                break;
            case 200:
                //发帖返回刷新
                if(mViewPager.getCurrentItem() ==TAB_HOT){
                    mSquareTabCurrent.performClick();
                }
                break;
            default:
                break;
        }
        // Reads the item after the possible switch above, so a request 200 returning on hot is
        // forwarded to the current-tab fragment rather than the hot one.
        switch (mViewPager.getCurrentItem()) {
            case TAB_HOT:
                mSquareHotFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case TAB_CURRENT:
                mSquareCurrentFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case TAB_ATTENTION:
                mSquareAttentionFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void initViewPagerEvent() {
        // This added listener is the one that reacts to page changes; the pageListener set in
        // initFragment has only empty callbacks.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tab click that changes the page also reaches here through setCurrentItem, so
                // clicks are reported to analytics as well as swipes.
                setTabSelected(position);
                umengReport(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Logs one event id with a label per tab; a position outside 0 to 2 logs nothing.
     */
    private void umengReport(int position) {
        switch (position) {
            case TAB_HOT:
                MtaAgent.onItemEvent(getActivity(), "c_zybtj_square_tab", "square_hot");
                break;
            case TAB_CURRENT:
                MtaAgent.onItemEvent(getActivity(), "c_zybtj_square_tab", "square_current");
                break;
            case TAB_ATTENTION:
                MtaAgent.onItemEvent(getActivity(), "c_zybtj_square_tab", "square_attention");
                break;
        }
    }

    private void initTabEvent() {
        mSquareTabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_HOT);
                // Restyles directly as well, because clicking the tab already shown changes no
                // page and fires no onPageSelected.
                setTabSelected(TAB_HOT);
            }
        });

        mSquareTabCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_CURRENT);
                setTabSelected(TAB_CURRENT);
            }
        });

        mSquareTabAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_ATTENTION);
                setTabSelected(TAB_ATTENTION);

            }
        });
    }

    private void initTopicSendEvent() {
        mTopicSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventId = "";
                switch (mViewPager.getCurrentItem()) {
                    case TAB_HOT:
                        eventId = "c_zybtj_square_hot_publish";
                        break;
                    case TAB_CURRENT:
                        eventId = "c_zybtj_square_now_publish";
                        break;
                    case TAB_ATTENTION:
                        eventId = "c_zybtj_square_follow_publish";
                        break;
                }
                // Logged before the login check, so taps by logged-out users are counted too.
                MtaAgent.onEvent(getActivity(), eventId);

                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                    ActivityUtils.next(getActivity(), intent, 200);
                } else {
                    Bundle bundle = new Bundle();
                    // The "from" value matches the request code, which onActivityResult checks
                    // when the login flow returns.
                    bundle.putInt("from", 805);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, bundle, 805);
                }

            }
        });
    }

    private void initFragment() {
        fragments = new ArrayList<Fragment>();
        mSquareHotFragment = new SquareHotFragment();
        fragments.add(mSquareHotFragment);
        mSquareCurrentFragment = new SquareCurrentFragment();
        fragments.add(mSquareCurrentFragment);
        mSquareAttentionFragment = new SquareAttentionFragment();
        fragments.add(mSquareAttentionFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments);
        // A limit equal to the page count (3) keeps every child alive, so none is rebuilt on
        // swipes and the fan-out methods below always reach existing fragments.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(pageListener);

        mSquareAttentionFragment.setEventListener(new SquareAttentionFragment.EventListener() {
            @Override
            public void onClickMore() {
                // Reuses the hot label's click listener, so the page switch and restyling match a
                // manual tap.
                mSquareTabHot.performClick();
            }
        });
    }

    /**
     * Notifies all three children, visible or not.
     */
    public void onNetworkChanged() {
        mSquareHotFragment.onNetworkChanged();
        mSquareCurrentFragment.onNetworkChanged();
        mSquareAttentionFragment.onNetworkChanged();
    }

    public void onThemeChanged() {
        mSquareHotFragment.onThemeChanged();
        // The current-tab child names this method onThemeChange, unlike the other two.
        mSquareCurrentFragment.onThemeChange();
        mSquareAttentionFragment.onThemeChanged();
    }

    @Override
    public void refreshCurrentTab() {
        // Forwards only when a child exists at the current position and implements TabRefreshable;
        // otherwise the call does nothing.
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof TabRefreshable) {
            ((TabRefreshable) fragment).refreshCurrentTab();
        }
    }

    private Fragment getCurrentFragment() {
        Fragment fragment = null;
        // Returns null when the pager or list is not yet built or the current index is past the
        // list end.
        if (mViewPager != null && fragments != null) {
            int current = mViewPager.getCurrentItem();
            if (fragments.size() > current) {
                fragment = fragments.get(current);
            }
        }
        return fragment;
    }

    /**
     * Set through setOnPageChangeListener in initFragment; each callback here is empty.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The chosen tab gets its "_s" background and the t_20 text colour, the other two their "_d"
     * backgrounds and t_11, with left, middle and right drawables fixed by position. A value
     * outside 0 to 2 only updates mSelect. Labels are looked up again from mView on every call and
     * one TypedValue is shared across the colour lookups.
     */
    private void setTabSelected(int select) {
        mSelect = select;
        TypedValue typedValue = new TypedValue();
        mSquareTabHot = (TextView) mView.findViewById(R.id.square_tab_hot);
        mSquareTabCurrent = (TextView) mView.findViewById(R.id.square_tab_current);
        mSquareTabAttention = (TextView) mView.findViewById(R.id.square_tab_attention);
        if (mSelect == TAB_HOT) {
            mSquareTabHot.setBackgroundResource(R.drawable.top_left_label_s);
            ThemeUtil.setTextColor(R.attr.t_20, typedValue, mSquareTabHot);
            mSquareTabCurrent.setBackgroundResource(R.drawable.top_middle_label_d);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mSquareTabCurrent);
            mSquareTabAttention.setBackgroundResource(R.drawable.top_right_label_d);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mSquareTabAttention);
        } else if (TAB_CURRENT == mSelect) {
            mSquareTabHot.setBackgroundResource(R.drawable.top_left_label_d);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mSquareTabHot);
            mSquareTabCurrent.setBackgroundResource(R.drawable.top_middle_label_s);
            ThemeUtil.setTextColor(R.attr.t_20, typedValue, mSquareTabCurrent);
            mSquareTabAttention.setBackgroundResource(R.drawable.top_right_label_d);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mSquareTabAttention);
        } else if (TAB_ATTENTION == mSelect) {
            mSquareTabHot.setBackgroundResource(R.drawable.top_left_label_d);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mSquareTabHot);
            mSquareTabCurrent.setBackgroundResource(R.drawable.top_middle_label_d);
            ThemeUtil.setTextColor(R.attr.t_11, typedValue, mSquareTabCurrent);
            mSquareTabAttention.setBackgroundResource(R.drawable.top_right_label_s);
            ThemeUtil.setTextColor(R.attr.t_20, typedValue, mSquareTabAttention);
        }

    }
}
