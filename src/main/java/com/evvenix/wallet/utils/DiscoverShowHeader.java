/*
 * Drives the header of a discovery screen: an advert carousel with indicator dots, a vertically
 * sliding ticker of winner messages, the user's two coin balances and a reward badge.
 * initShowHeader must run first; it binds the root view and activity, builds the DAOs that share
 * one request listener, looks up the views and registers a broadcast receiver. The callers then
 * trigger initWealthInfo, initAdvertList and initScrollerMessage, whose responses come back
 * through that listener and are routed by request code. The ticker runs on a Handler that re-posts
 * itself every 2000 ms. onDestroy stops the ticker, unregisters the receiver and releases the DAOs
 * under the same tag the requests used.
 */
package com.evvenix.wallet.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CurrencyInfoBean;
import com.evvenix.wallet.bean.CurrencyInfoDetailBean;
import com.evvenix.wallet.bean.ScrollMessageBean;
import com.evvenix.wallet.bean.ScrollMessageListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.dao.MyWalletDao;
import com.evvenix.wallet.ui.activity.MyExploreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverShowHeader implements AdvertItemShowListener {

    /**
     * Request codes are passed to each DAO call and come back as the code argument of the shared
     * listener, which switches on them to decide how to parse the response.
     */
    protected static final int REQUEST_SCROLL_MESSAGE = 100;
    protected static final int REQUEST_COINS_INFO = 101;
    protected static final int REQUEST_ADVERT_LIST = 103;
    private View view;
    private Activity activity;
    private ImagePagerAdapter mImagePagerAdapter;
    /**
     * The list passed to the adapter's constructor; setAdvertAdapter refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<AdvertBean> mAdvertBeans = new ArrayList();
    private TextView mRewardTv;
    private DiscoverShopDao mDiscoverShopDao;
    private MyWalletDao mWalletDao;
    private RedDotReceiveBroadCast mRedDotReceiveBroadCast;
    private AutoScrollViewPager viewPager;
    private LinearLayout mOvalLayout;
    private List<ScrollMessageBean> mScrollMessageBeanList;
    private RelativeLayout mContentLayout;
    private TextView mContent;
    private TextView mContent0;
    private TextView mContent1;
    private TextView mDiamond;
    private TextView mCoin;
    private IRequestStatusListener mRequestListener;
    /**
     * Selects which of mContent0 and mContent1 slides out on the next tick; showContent flips it
     * on every call so the two views take turns.
     */
    private boolean mAnimationSwitch = true;
    /**
     * Index of the next scroll message to show; showContent wraps it back to 0 once it reaches the
     * list size.
     */
    private int mCurrentShowIndex = 0;
    /**
     * Any message delivered here advances the ticker one step and schedules the next one, so after
     * the first startTimer it keeps running every 2000 ms until messages with what 1 are removed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showContent(true);
            startTimer();
        }
    };
    private AdvertDataBean mAdvertListDataBean;
    private GameDao mGameDao;
    private boolean mFetchingAdvert = false;
    private AdvertManager advertManager;
    private AdvertDetailBean advertDetailBean;
    private SparseArray<AdvertDetailBean> advertMapBanner = new SparseArray<>();
    private SparseArray<AdvertDetailBean> advertMapNews = new SparseArray<>();

    /**
     * Must be called before any other public method, since every other method uses the view, the
     * activity or the DAOs set up here.
     */
    public void initShowHeader(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        initMore();
        initHeaderView();
        registerRedDotReceiver();
    }

    /**
     * All three DAOs share mRequestListener, so createListener has to run before the setListener
     * calls or they would receive null.
     */
    private void initMore() {
        mDiscoverShopDao = new DiscoverShopDao();
        mWalletDao = new MyWalletDao();
        mGameDao = new GameDao(activity);
        advertManager = new AdvertManager(activity);
        createListener();
        mDiscoverShopDao.setListener(mRequestListener);
        mWalletDao.setListener(mRequestListener);
        mGameDao.setListener(mRequestListener);
    }

    private void initHeaderView() {
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.my_discovered_viewpager);
        mOvalLayout = (LinearLayout) view.findViewById(R.id.vb);
        mImagePagerAdapter = new ImagePagerAdapter(activity, mAdvertBeans);
        // Looping stays off until adverts actually arrive; setAdvertAdapter switches it on.
        mImagePagerAdapter.setInfiniteLoop(false);
        viewPager.setAdapter(mImagePagerAdapter);
        // The adapter reports shown items back through reportItem with this mode string.
        mImagePagerAdapter.setAdvertItemShowListener(this,"FLASH_BOX_MODE");
        mImagePagerAdapter.notifyDataSetChanged();
        view.findViewById(R.id.my_discover_left_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MtaAgent.onEvent(activity, "f_zybtj_oneYuan_my");
                        ActivityUtils.next(activity, MyExploreActivity.class);
                    }
                });
        mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        mContent = (TextView) view.findViewById(R.id.content);
        mContent0 = (TextView) view.findViewById(R.id.content0);
        mContent1 = (TextView) view.findViewById(R.id.content1);
        mDiamond = (TextView) view.findViewById(R.id.diamond);
        mCoin = (TextView) view.findViewById(R.id.coin);
        mRewardTv = (TextView) view.findViewById(R.id.my_reward_remind);
        // The login prompt starts hidden; initWealthInfo decides whether it or the balance layout
        // is visible.
        view.findViewById(R.id.wallet_unLogin).setVisibility(View.GONE);
        view.findViewById(R.id.wallet_unLogin).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppEngine.getInstance()
                                .getTopicHelper()
                                .gotoExternalPageForResult(activity, 0, null,
                                        801);
                    }
                });
    }

    /**
     * One listener handles every request this header makes; success and error are routed by the
     * request code each call was issued with.
     */
    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int code, BaseBean response) {
                // Returns early when no activity is bound, so no view is touched without a host.
                if (null == activity) {
                    return;
                }
                switch (code) {
                    case REQUEST_SCROLL_MESSAGE:
                        // A null response leaves mScrollMessageBeanList as it was, so the previous
                        // list would be shown again.
                        ScrollMessageListBean scrollMessageListBean = (ScrollMessageListBean) response;
                        if (null != scrollMessageListBean) {
                            mScrollMessageBeanList = scrollMessageListBean
                                    .getData();
                        }
                        if (null != mScrollMessageBeanList
                                && mScrollMessageBeanList.size() > 0) {
                            mContent.setVisibility(View.INVISIBLE);
                            // The first message is placed into the incoming view without
                            // animation; the sliding starts on the first timer tick.
                            showContent(false);
                            // With one message there is nothing to rotate to, so the timer is only
                            // started for two or more.
                            if (1 < mScrollMessageBeanList.size()) {
                                startTimer();
                            }
                        } else {
                            // An empty or missing list falls back to a fixed placeholder line in
                            // mContent, and a running ticker stops.
                            handler.removeMessages(1);
                            mContent.setVisibility(View.VISIBLE);
                            mContent.setText("谁是第一个幸运儿，马上揭晓~");
                            ThemeUtil.setTextColor(R.attr.t_1, mContent);
                        }
                        break;
                    case REQUEST_COINS_INFO:
                        if (response != null) {
                            CurrencyInfoDetailBean currencyInfoDetailBean = ((CurrencyInfoBean) response)
                                    .getData();
                            if (currencyInfoDetailBean != null) {
                                // Both counts are concatenated onto an empty string to turn the
                                // numbers into text.
                                mDiamond.setText(""
                                        + currencyInfoDetailBean.getC_coins());
                                mCoin.setText(""
                                        + currencyInfoDetailBean.getA_coins());
                            }
                        }
                        break;
                    case REQUEST_ADVERT_LIST:
                        // Cleared before the list is checked, so an empty result also allows a
                        // later initAdvertList call to fetch again.
                        mFetchingAdvert = false;
                        mAdvertListDataBean = (AdvertDataBean) response;
                        // The carousel and its dots are shown only for a non-empty list; otherwise
                        // both are hidden and the adapter keeps its earlier contents.
                        if (mAdvertListDataBean != null && mAdvertListDataBean.getData() != null
                                && mAdvertListDataBean.getData().getList() != null && !mAdvertListDataBean.getData().getList().isEmpty()) {
                            setAdvertAdapter();
                            view.findViewById(R.id.my_viewpager).setVisibility(View.VISIBLE);
                            mOvalLayout.setVisibility(View.VISIBLE);
                        } else {
                            mOvalLayout.setVisibility(View.GONE);
                            view.findViewById(R.id.my_viewpager).setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart(int code) {

            }

            @Override
            public void onError(VolleyError error, int code) {
                switch (code) {
                    case REQUEST_ADVERT_LIST: {
                        mFetchingAdvert = false;
                    }
                    break;
                }
            }
        };
    }

    /**
     * Logged-in users get a coins request and the reward badge check; logged-out users see only
     * the login prompt, and no request is made.
     */
    public void initWealthInfo() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            mWalletDao.getCoinsInfo(REQUEST_COINS_INFO, "ShopHeaderFragment",
                    false);
            view.findViewById(R.id.my_discover_left_layout).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.wallet_unLogin).setVisibility(View.GONE);
            rewardRemind();
        } else {
            view.findViewById(R.id.wallet_unLogin)
                    .setVisibility(View.VISIBLE);
            view.findViewById(R.id.my_discover_left_layout).setVisibility(
                    View.GONE);
        }
    }

    public void registerRedDotReceiver() {
        mRedDotReceiveBroadCast = new RedDotReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // The action is prefixed with the app's package name, so only broadcasts sent with that
        // exact prefixed action reach rewardRemind.
        filter.addAction(AndroidApiUtils.getPackageName(activity)
                + ".broadcast.action.WALLET_RED_DOT");
        // Paired with unregisterRedDotReceiver in onDestroy.
        activity.registerReceiver(mRedDotReceiveBroadCast, filter);
    }

    private void unregisterRedDotReceiver() {
        if (mRedDotReceiveBroadCast != null)
            activity.unregisterReceiver(mRedDotReceiveBroadCast);
    }

    /**
     * Callback from the advert adapter when an item becomes visible; the news mode looks up the
     * advert by position in advertMapNews and sends a show event for it.
     */
    @Override
    public void reportItem(String itemMode, int index) {
        if("NEWS_MODE".equals(itemMode)) {
            if (advertManager != null && advertMapNews != null) {
                advertManager.reportShowEvent(advertMapNews.get(index));
            }
        }else if("FLASH_BOX_MODE".equals(itemMode)) {
            advertManager.reportShowEvent(advertDetailBean);
        }
    }

    /**
     * Each matching broadcast re-evaluates the reward badge.
     */
    public class RedDotReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            rewardRemind();
        }
    }

    /**
     * The badge is hidden first and shown again only when one of the two conditions below holds,
     * so each call fully recomputes its state.
     */
    private void rewardRemind() {
        String message = RedDotHelper.getRewardMessage(activity, AppEngine
                .getInstance().getUserInfoHelper().getUserId());
        mRewardTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            mRewardTv.setVisibility(View.VISIBLE);
            // For this particular message value the badge also gets a fixed label; for any other
            // non-empty value it is shown with its existing text.
            if ("152".equals(message)) {
                mRewardTv.setText("发货啦");
            }
        } else {
            // With no reward message, the badge still appears when the stored red dot name
            // contains the fixed marker text.
            if (RedDotHelper.getRedDotName(activity).contains("幸运记录")) {
                mRewardTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the current message into whichever view is coming in, and with isShow true slides the
     * two views; the first call uses false so the text appears without movement. For example, with
     * 3 messages and mCurrentShowIndex at 3, the index wraps to 0 and the first message is shown
     * again.
     */
    private void showContent(boolean isShow) {
        if (mCurrentShowIndex >= mScrollMessageBeanList.size()) {
            mCurrentShowIndex = 0;
        }
        if (mCurrentShowIndex < mScrollMessageBeanList.size()) {
            TextView visiableTextView;
            TextView invisiableTextView;
            SpannableString spannableString = getSpannableMessage();
            if (mAnimationSwitch) {
                visiableTextView = mContent0;
                invisiableTextView = mContent1;
                mAnimationSwitch = false;
            } else {
                visiableTextView = mContent1;
                invisiableTextView = mContent0;
                mAnimationSwitch = true;
            }
            // The incoming view is filled before the animation starts, so it slides in already
            // showing the new text.
            invisiableTextView.setText(spannableString);
            if (isShow) {
                startAnimation(visiableTextView, invisiableTextView,
                        spannableString);
            }
            // Advanced after the text was built, so getSpannableMessage always reads the index
            // checked above.
            mCurrentShowIndex++;
        }
    }

    /**
     * Builds a fixed two-character prefix, the user name, a fixed joiner and the reward, and
     * colors only the user name. For a name of length 3, end is 2 + 3 = 5, so characters 2 to 4
     * get the theme color.
     */
    private SpannableString getSpannableMessage() {
        StringBuffer buffer = new StringBuffer();
        String message = buffer.append("恭喜")
                .append(mScrollMessageBeanList.get(mCurrentShowIndex)
                        .getUser_name()).append("获得")
                .append(mScrollMessageBeanList.get(mCurrentShowIndex).getReward())
                .toString();
        SpannableString spannableString = new SpannableString(message);
        // If setting the span fails, the message is returned uncolored instead of breaking the
        // ticker.
        try {
            int end = 0;
            end = 2 + mScrollMessageBeanList.get(mCurrentShowIndex)
                    .getUser_name().length() + 0;
            int color = ThemeUtil.getTextColorByTheme(R.attr.t_5,activity);
            spannableString.setSpan(new ForegroundColorSpan(color), 2, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spannableString;
    }

    /**
     * Slides start up by one full height of itself and brings end up from one height below to its
     * place, both over 1000 ms, which fits inside the 2000 ms timer step.
     */
    private void startAnimation(final TextView start, final TextView end,
                                final SpannableString message) {
        Animation animation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        Animation animation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Fill-after keeps each view at its end position after the animation instead of snapping
        // back.
        animation1.setFillAfter(true);
        animation1.setFillBefore(false);
        animation1.setDuration(1000);
        animation2.setDuration(1000);
        animation2.setFillAfter(true);
        animation2.setFillBefore(false);
        end.startAnimation(animation2);
        start.startAnimation(animation1);
        // mContent is hidden while the views slide and shows the new message once the outgoing
        // animation ends.
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContent.setVisibility(View.INVISIBLE);
                mContent.setText(message);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Any pending tick is removed before posting, so only one delayed message is ever queued and
     * repeated calls just restart the 2000 ms wait.
     */
    private void startTimer() {
        Message msg = new Message();
        msg.what = 1;
        if (handler.hasMessages(msg.what)) {
            handler.removeMessages(msg.what);
        }
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Each DAO is released with the same tag that its requests were issued under. The scroll
     * message ticker stops here.
     */
    public void onDestroy() {
        // Must run on the same activity the receiver was registered with in initShowHeader.
        unregisterRedDotReceiver();
        handler.removeMessages(1);
        if (null != mWalletDao) {
            mWalletDao.onDestroy("ShopHeaderFragment");
        }
        if (null != mGameDao) {
            mGameDao.onDestroy("ShopHeaderFragment");
        }
        if (null != mDiscoverShopDao) {
            mDiscoverShopDao.onDestroy("ShopHeaderFragment");
        }
    }

    public void initAdvertList(boolean isHasCache) {
        // Only one advert request runs at a time. The flag is cleared in both the success and the
        // error path for REQUEST_ADVERT_LIST, so a failed fetch can be retried.
        if (!mFetchingAdvert) {
            mFetchingAdvert = true;
            HashMap<String, String> params = new HashMap<>();
            // Asks for the advert list of this single fixed position; the response arrives as
            // REQUEST_ADVERT_LIST.
            params.put("params[position]", "raid_top");
            mGameDao.getHeroAdvertList(params, REQUEST_ADVERT_LIST, isHasCache,
                    "ShopHeaderFragment");
        }
    }

    public void initScrollerMessage() {
        mDiscoverShopDao.getShopScrollerMessage(REQUEST_SCROLL_MESSAGE,
                "ShopHeaderFragment", false);
    }

    /**
     * Runs only after onSuccess has checked that the list is non-empty, so the carousel, dots and
     * auto scroll all start with at least one advert.
     */
    private void setAdvertAdapter() {
        if (mAdvertBeans != null) {
            mAdvertBeans.clear();
        }
        if (mAdvertListDataBean.getData() != null && mAdvertListDataBean.getData().getList() != null) {
            mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
        }
        // Turns on looping now that there is content, which makes page positions exceed the list
        // size; the page listener maps them back with a modulo.
        mImagePagerAdapter.setInfiniteLoop(true);
        mImagePagerAdapter.notifyDataSetChanged();
        setOvalLayout(mOvalLayout, R.layout.news_advert_point,
                R.id.ad_item_v, R.drawable.news_advert_dot_p,
                R.drawable.news_advert_dot_d);
        /**是否自动轮播*/
        viewPager.setInterval(2500);
        // Pages change every 2500 ms.
        viewPager.startAutoScroll();
    }

    /**设置轮播导航点*/
    private void setOvalLayout(final LinearLayout ovalLayout, int layoutId, final int ovalLayoutItemId, final int focusedId, final int normalId) {
        // One dot is inflated per advert after clearing the old ones, so repeated advert responses
        // do not pile up dots; the first dot starts focused.
        if (ovalLayout != null) {
            /**删除所有子View，防止重复加入空间*/
            ovalLayout.removeAllViewsInLayout();
            /**导航点设置*/
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < mAdvertBeans.size(); i++) {
                ovalLayout.addView(inflater.inflate(layoutId, null));
            }
            /**默认选中第一个点*/
            if (mAdvertBeans.size() > 0) {
                // Guarded by the size check above, since with no adverts there is no child at
                // index 0.
                ovalLayout.getChildAt(0).findViewById(ovalLayoutItemId)
                        .setBackgroundResource(focusedId);

            }
        }
        /** 轮播监听 */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Each setOvalLayout call installs a fresh listener with oldIndex 0, matching the dot
            // focused above.
            private int oldIndex = 0;
            private int curIndex = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A zero size would make the modulo below throw, so an empty list returns early.
                int size = mAdvertBeans.size();
                if (size == 0) {
                    return;
                }
                /**只在0 ~size循环，不能延伸*/
                curIndex = position % size;
                /**重置动态背景*/
                if (ovalLayout != null) {
                    // The previously focused dot is reset and the new one focused. With 4 adverts
                    // and looping position 6, curIndex is 6 % 4 = 2, so the third dot lights up.
                    ovalLayout
                            .getChildAt(oldIndex)
                            .findViewById(ovalLayoutItemId)
                            .setBackgroundResource(normalId);
                    ovalLayout
                            .getChildAt(curIndex)
                            .findViewById(ovalLayoutItemId)
                            .setBackgroundResource(focusedId);
                }
                // Remembered so the next page change knows which dot to reset.
                oldIndex = curIndex;
            }
        });
    }
}
