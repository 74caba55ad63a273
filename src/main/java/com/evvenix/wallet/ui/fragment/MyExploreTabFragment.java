/*
 * Hosts three record tabs in a view pager. The fragment arguments read in onCreate choose the
 * opening tab. They also decide whether the reward-data branch of showRedDot may badge the tab at
 * index 1. The badge is recomputed on each resume, on each broadcast of the red-dot action, and
 * when index 1 is selected. Selecting index 1 first removes the marker stored under RED_DOT_TAG.
 * The broadcast receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.utils.RedDotHelper;

import java.util.ArrayList;

public class MyExploreTabFragment extends IndicateTabFragment {

    private ArrayList<Fragment> fragments;
    private boolean mIsFromGetui;
    private boolean mIsFromMain;
    private RedDotReceiveBroadCast mRedDotReceiveBroadCast;
    /**
     * Equals the title of the tab at index 1, and is the marker looked up in, and removed from,
     * RedDotHelper's stored red-dot names.
     */
    private String RED_DOT_TAG = "幸运记录";
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional: without them both flags stay false and type stays null, so
        // curPageIndex defers to the parent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsFromGetui = bundle.getBoolean("GetuiReceiver", false);
            mIsFromMain = bundle.getBoolean("start_from", false);
            type = bundle.getString("type");
        }
    }

    @Override
    public ArrayList<Fragment> initFragments() {
        fragments = new ArrayList<>(2);

        MyAllRecordFragment allRecordFragment = new MyAllRecordFragment();
        fragments.add(allRecordFragment);
        MyLuckyRecordFragment luckyRecordFragment = new MyLuckyRecordFragment();
        fragments.add(luckyRecordFragment);
        MyBuyRecordFragment buyRecordFragment = new MyBuyRecordFragment();
        fragments.add(buyRecordFragment);
        return fragments;
    }

    @Override
    public String[] getTabsTitle() {
        return new String[] {"参与记录", "幸运记录", "兑换记录"};
    }

    @Override
    protected int curPageIndex() {
        // Type "exchange" always opens index 2, whatever the flags; otherwise either flag opens
        // index 1. Example: mIsFromMain true and type null gives 1; both flags false and type null
        // defer to the parent.
        if ((mIsFromGetui || mIsFromMain) && !"exchange".equals(type)) {
            return 1;
        } else if ("exchange".equals(type)) {
            return 2;
        } else {
            return super.curPageIndex();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every page gets every result with the same codes, whichever page started the request, so
        // each page must filter by request code itself.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        registerRedDotReceiver();

        mViewPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (1 == position) {
                    // The marker is dropped before recomputing, so after this the badge can stay
                    // only through the reward-data branch.
                    RedDotHelper.removeRedDotName(getActivity(), RED_DOT_TAG);
                    showRedDot();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRedDotReceiver();
    }


    @Override
    public void onResume() {
        super.onResume();
        showRedDot();
    }

    /**
     * 幸运记录标签红点提示
     */
    private void showRedDot() {
        String redDotName = RedDotHelper.getRedDotName(getActivity());
        String rewardData = RedDotHelper.getRewardMessage(getActivity(), AppEngine.getInstance().getUserInfoHelper().getUserId());
        // The badge is reset to hidden with the default label before the checks, so it disappears
        // once neither condition holds.
        mViewPagerTabStrip.setRedDotVisibility(1, View.GONE);
        mViewPagerTabStrip.setRedDotResource(1, "中奖啦", R.drawable.win_bg);
        // A stored marker shows the badge whatever the arguments; reward data shows it only when
        // neither flag is set. Example: no marker, reward data "152", both flags false gives a
        // visible badge with the second label.
        if (!TextUtils.isEmpty(redDotName) && redDotName.contains(RED_DOT_TAG)) {
            mViewPagerTabStrip.setRedDotVisibility(1, View.VISIBLE);
        } else if (!TextUtils.isEmpty(rewardData) && !mIsFromMain && !mIsFromGetui) {
            mViewPagerTabStrip.setRedDotVisibility(1, View.VISIBLE);
            if ("152".equals(rewardData)) {
                mViewPagerTabStrip.setRedDotResource(1, "发货啦", R.drawable.win_bg);
            }
        }
    }

    public void registerRedDotReceiver() {
        mRedDotReceiveBroadCast = new RedDotReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // The action is prefixed with the package name, so a sender must build the same string.
        filter.addAction(AndroidApiUtils.getPackageName(getActivity()) + ".broadcast.action.WALLET_RED_DOT");
        getActivity().registerReceiver(mRedDotReceiveBroadCast, filter);
    }

    private void unregisterRedDotReceiver() {
        if (mRedDotReceiveBroadCast != null) {
            getActivity().unregisterReceiver(mRedDotReceiveBroadCast);
        }
    }

    public class RedDotReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not read; every broadcast just reruns the badge check.
            showRedDot();
        }
    }

}
