/*
 * Draws a shop header that cycles winner messages, shows two coin balances and a reward badge, and
 * switches between a logged-in and a logged-out layout. Both DAOs report to one listener built in
 * onCreate, which tells answers apart by request id: 100 for the messages, 101 for the balances.
 * The message answer may start a Timer whose thread posts to handler, so each slide of the two
 * alternating text views runs on the handler's thread. The badge is refreshed on resume and on
 * each red-dot broadcast. The timer and the receiver stop in onDestroy.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CurrencyInfoBean;
import com.evvenix.wallet.bean.CurrencyInfoDetailBean;
import com.evvenix.wallet.bean.ScrollMessageBean;
import com.evvenix.wallet.bean.ScrollMessageListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.dao.MyWalletDao;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.evvenix.wallet.utils.RedDotHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopHeaderFragment extends BaseFragment {

    private DiscoverShopDao mDiscoverShopDao;
    private MyWalletDao mWalletDao;
    private Activity mActivity;
    private RelativeLayout mContentLayout;
    private TextView mContent;
    private TextView mContent0;
    private TextView mContent1;
    private TextView mDiamond;
    private TextView mCoin;
    private TextView mRewardTv;
    private Timer mTimer;
    private List<ScrollMessageBean> mScrollMessageBeanList;
    /**
     * Index of the next message to show; showContent wraps it to 0 once it reaches the list size.
     */
    private int mCurrentShowIndex = 0;
    /**
     * Chooses which of mContent0 and mContent1 enters on the next showContent call, flipping on
     * every call that shows a message.
     */
    private boolean mAnimationSwitch = true;
    private IRequestStatusListener mRequestListener;
    private RedDotReceiveBroadCast mRedDotReceiveBroadCast;

    /**
     * Bound to the looper of the thread that builds the fragment. It ignores the message content,
     * so every tick advances the ticker by one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showContent(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDiscoverShopDao = new DiscoverShopDao();
        mWalletDao = new MyWalletDao();
        // The listener must exist before it is handed to the DAOs; swapping these steps would pass
        // null.
        createListener();
        mDiscoverShopDao.setListener(mRequestListener);
        mWalletDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shop_header, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.my_discover_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_my");
                ActivityUtils.next(getActivity(), MyExploreActivity.class);
            }
        });
        mContentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
        mContent = (TextView) view.findViewById(R.id.content);
        mContent0 = (TextView) view.findViewById(R.id.content0);
        mContent1 = (TextView) view.findViewById(R.id.content1);
        mDiamond = (TextView) view.findViewById(R.id.diamond);
        mCoin = (TextView) view.findViewById(R.id.coin);
        mRewardTv = (TextView) view.findViewById(R.id.my_reward_remind);
        // Hidden until onResume knows the login state.
        view.findViewById(R.id.wallet_unLogin).setVisibility(View.GONE);
        view.findViewById(R.id.wallet_unLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, null, 801);
            }
        });
        // The message list is requested once per view, unlike the balances, which are requested on
        // every resume.
        mDiscoverShopDao.getShopScrollerMessage(100, "ShopHeaderFragment", false);
        registerRedDotReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWalletDao.getCoinsInfo(101, "ShopHeaderFragment", false);
        // The two layouts are exclusive, and the badge is recomputed only for a logged-in user.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) { // 已登录
            mView.findViewById(R.id.my_discover_left_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.wallet_unLogin).setVisibility(View.GONE);
            rewardRemind();
        } else {
            mView.findViewById(R.id.wallet_unLogin).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.my_discover_left_layout).setVisibility(View.GONE);
        }
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onSuccess(int id, BaseBean baseBean) {
                // Results arriving once the fragment is removed are ignored.
                if (!isAdded()) {
                    return;
                }
                switch (id) {
                    case 100:
                        // A null answer keeps the previous list, so the ticker goes on with what
                        // it had.
                        ScrollMessageListBean scrollMessageListBean = (ScrollMessageListBean)baseBean;
                        if (scrollMessageListBean != null) {
                            mScrollMessageBeanList = scrollMessageListBean.getData();
                        }
                        // Example: one message is shown at once without animation and no timer
                        // starts; three messages start the timer, whose ticks then show indexes 1,
                        // 2, 0, 1 and so on.
                        if (mScrollMessageBeanList != null && mScrollMessageBeanList.size() > 0) {
                            mContent.setVisibility(View.INVISIBLE);
                            showContent(false);
                            if (1 < mScrollMessageBeanList.size()) {
                                startTimer();
                            }
                        } else {
                            // With no messages the ticker stops and the fixed prompt in mContent
                            // takes over.
                            closeTimer();
                            mContent.setVisibility(View.VISIBLE);
                            mContent.setText("谁是第一个幸运儿，马上揭晓~");
                            ThemeUtil.setTextColor(R.attr.t_1, mContent);
                        }
                        break;
                    case 101:
                        if (baseBean != null) {
                            CurrencyInfoBean currencyInfoBean = (CurrencyInfoBean)baseBean;
                            CurrencyInfoDetailBean currencyInfoDetailBean = currencyInfoBean.getData();
                            if (currencyInfoDetailBean != null) {
                                mDiamond.setText(currencyInfoDetailBean.getC_coins() + "");
                                mCoin.setText(currencyInfoDetailBean.getA_coins() + "");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart(int requestId) {

            }

            @Override
            public void onError(VolleyError volleyError, int requestId) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeTimer();
        unregisterRedDotReceiver();
    }

    private void startTimer() {
        // The first tick comes after 1 s, then every 2 s. Each tick runs a 1 s slide, leaving 1 s
        // at rest. A timer of an earlier answer is stopped first.
        closeTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 2000);
    }

    private void showContent(boolean animate) {
        // An empty list is reset to 0 and then fails the next check, so nothing is shown. A
        // shorter new list also restarts an index that is past its end.
        if (mCurrentShowIndex >= mScrollMessageBeanList.size()) {
            mCurrentShowIndex = 0;
        }
        if (mCurrentShowIndex < mScrollMessageBeanList.size()) {
            SpannableString ss = getSpannableMessage();
            TextView leavingView = null;
            TextView enteringView = null;
            // The two views swap roles each call. enteringView receives the new text and slides in
            // from below, while leavingView slides up and out.
            if (mAnimationSwitch) {
                leavingView = mContent0;
                enteringView = mContent1;
                mAnimationSwitch = false;
            } else {
                leavingView = mContent1;
                enteringView = mContent0;
                mAnimationSwitch = true;
            }
            // The text is set even without animation, so the first message appears in mContent1 at
            // once.
            enteringView.setText(ss);
            if (animate) {
                startAnimation(leavingView, enteringView, ss);
            }
            mCurrentShowIndex++;
        }
    }

    @NonNull
    private SpannableString getSpannableMessage() {
        StringBuffer sb = new StringBuffer();
        // The message is a two-character prefix, the user name, a two-character middle word and
        // the reward.
        sb.append("恭喜").append(mScrollMessageBeanList.get(mCurrentShowIndex).getUser_name()).append("获得").append(mScrollMessageBeanList.get(mCurrentShowIndex).getReward());
        String message = sb.toString();
        SpannableString ss = new SpannableString(message);
        // The span covers only the user name after the two-character prefix. Example: name "Ann"
        // gives end 5, coloring characters 2 to 4.
        int end = mScrollMessageBeanList.get(mCurrentShowIndex).getUser_name().length() + 2;
        int color = ThemeUtil.getTextColorByTheme(R.attr.t_5, getActivity());
        ss.setSpan(new ForegroundColorSpan(color), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void startAnimation(TextView leavingView, TextView enteringView, final SpannableString ss) {
        // Both moves are relative to the view's own height: hiddenAnim moves from 0 to -1 heights,
        // up and out, while showAnim moves from +1 to 0, in from below.
        TranslateAnimation hiddenAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, -1.f);
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f);
        // Fill-after keeps each view at its end position after the second has passed, so the
        // leaving view stays out of sight.
        hiddenAnim.setFillAfter(true);
        hiddenAnim.setFillBefore(false);
        hiddenAnim.setDuration(1000);
        showAnim.setDuration(1000);
        showAnim.setFillAfter(true);
        showAnim.setFillBefore(false);
        enteringView.startAnimation(showAnim);
        leavingView.startAnimation(hiddenAnim);
        // While the leaving view slides, mContent is hidden and takes the new text; it shows again
        // when that slide ends.
        hiddenAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContent.setVisibility(View.INVISIBLE);
                mContent.setText(ss);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void closeTimer() {
        if (mTimer != null) {
            // Cancelling stops future ticks, but a message already posted to handler still runs.
            mTimer.cancel();
        }
    }

    private void rewardRemind() {
        // Reward data takes precedence here: the red-dot marker is checked only when reward data
        // is empty. Example: reward data "152" shows the view with the second label; no reward
        // data plus the marker shows it with its current text.
        String rewardData = RedDotHelper.getRewardMessage(mActivity, AppEngine.getInstance().getUserInfoHelper().getUserId());
        // Hidden first, so the view disappears once neither source holds anything.
        mRewardTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rewardData)) {
            mRewardTv.setVisibility(View.VISIBLE);
            if ("152".equals(rewardData)) {
                mRewardTv.setText("发货啦");
            }
        } else {
            String redDotName = RedDotHelper.getRedDotName(getActivity());
            // Checks the same marker string that MyExploreTabFragment removes when its index 1 tab
            // is selected.
            if (redDotName.contains("幸运记录")) {
                mRewardTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void registerRedDotReceiver() {
        // A receiver of an earlier view is unregistered first.
        unregisterRedDotReceiver();
        mRedDotReceiveBroadCast = new RedDotReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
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
            // The intent is not read; every broadcast just reruns rewardRemind.
            rewardRemind();
        }
    }

}
