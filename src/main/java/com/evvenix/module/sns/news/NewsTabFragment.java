/*
 * Hosts the news tab: it requests the topic labels, then builds a horizontal RecyclerView of tab
 * labels and a ViewPager with one page per label, optionally swapping one label and its page for a
 * remotely configured game-center page. The request starts in onActivityCreated, goes through
 * TopicDao with request code 100, and lands in onSuccess. onSuccess must run initTabColumn before
 * initFragment, because the game label added to the shared label list sets the page count.
 * mCurrPage is shared by the pager listener and the tab adapter, so a swipe and a tap each update
 * the other without repeating work. The request callbacks and network changes toggle the loading,
 * retry and no-network views.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.module.sns.topic.bean.TopicLabelBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.report.ui.GameCenterFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsTabFragment extends BaseFragment implements IRequestStatusListener, TabRefreshable {

    public static String TAG = "NewsTabFragment";
    private ViewPager mViewPager;
    RecyclerView mTabList;
    NewsTaAdapter mNewsTaAdapter;
    View mrl_column;
    View mrl_column_line;

    /**
     * Holds one page per label, index-aligned with the label list in mTopicLabelListBean;
     * initFragment rebuilds it, and isEnd, refreshCurrentTab, onActivityResult and onThemeChanged
     * read it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private TopicLabelListBean mTopicLabelListBean = null;

    /**
     * Index of the page last selected, written by both the pager listener and tab taps; comparing
     * against it keeps one selection from being handled twice.
     */
    private int mCurrPage = 0;

    private TopicDao mTopicDao = null;

    private TextView mNoNetwork;

    /**
     * Built once when the class is loaded; getGameUrl uses it unless the f_game_center_mobile
     * config gives a non-blank base.
     */
    public static String MOBILE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game";

    private View mLoadingView, mRetryView;

    public void onNetworkChanged() {
        if (NetworkUtils.isConnect(getActivity())) {
            mNoNetwork.setVisibility(View.GONE);
        } else {
            mNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_topic_layout, container, false);
        mNoNetwork = (TextView) mView.findViewById(R.id.noNetwork);
        mrl_column = mView.findViewById(R.id.tabIndicator);
        mrl_column_line = mView.findViewById(R.id.rl_column_line);
        // initView binds the loading, retry, tab and pager views that the request callbacks later
        // touch, so it has to run here, before onActivityCreated starts the request.
        initView();
        setUpHeader();
        return mView;
    }

    private void setUpHeader() {
        FontGradientHelper.setFontGradient((TextView) mView.findViewById(R.id.banner_title), 0);
        // 搜索功能。
        mView.findViewById(R.id.topic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(getActivity(), "a_zybtj_recommend_search");
                ActivityUtils.next(getActivity(), TopicSearchActivity.class);
            }
        });
        // 视频直播功能
        if ("0".equals(UcmManager.getInstance().getConfig("f_switch_news_videoLive"))) {
            mView.findViewById(R.id.topic_direct).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.topic_direct).setVisibility(View.VISIBLE);
        }
        mView.findViewById(R.id.topic_direct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(getActivity(), "a_zybtj_recommend_live");
                Bundle extras = new Bundle();
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 9, extras);
            }
        });
        // 隐藏发贴功能
        mView.findViewById(R.id.topic_send).setVisibility(View.GONE);
    }

    private void initView() {
        onNetworkChanged();

        mRetryView = mView.findViewById(R.id.global_retry_loading);
        mRetryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry repeats the same label request; onStart shows the loading view again, and
                // onSuccess or onError decides what is visible next.
                initTopicLabelList();
            }
        });

        mLoadingView = mView.findViewById(R.id.global_loading);
        mTabList = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mTabList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTabList.setHasFixedSize(true);

        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);

        // The same listener is set again in initFragment after the adapter is attached.
        mViewPager.setOnPageChangeListener(pageListener);

        if (ThemeUtil.isNight()) {
            mTabList.setBackgroundResource(R.drawable.the_label_night);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO needs an Activity, so it is created here rather than in onCreateView; making
        // this fragment its listener routes onStart, onSuccess and onError back here.
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        initTopicLabelList();
    }


    private void initTopicLabelList() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("params[alias]", "topic_category");
        // Request code 100 is the only code onSuccess handles, so the two must stay in step.
        mTopicDao.getTopicLabelsList(parameter, 100, true);
    }


    public boolean isAddPage() {
        // Only the exact config value "1" turns the game-center page on.
        return "1".equals(UcmManager.getInstance().getConfig("f_switch_news_game_center"));
    }

    public int getPagePos() {
        // A missing or non-numeric config value makes Integer.valueOf throw, and the catch falls
        // through to 0, which callers treat as the default slot at index 1.
        try {
            return Integer.valueOf(UcmManager.getInstance().getConfig("f_config_new_game_pos"));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Writes into the label list itself, so initFragment, called afterwards, sees the changed
     * size. A positive pos that fits replaces the label there: with 5 labels and pos 2, index 2
     * becomes the game label and the size stays 5. A pos beyond the end appends: with 5 labels and
     * pos 7, the game label becomes index 5 and the size is 6. A pos of 0 or less replaces index
     * 1, or appends when only one label exists. An empty list gets nothing.
     */
    public void addGamePageTab() {
        if (isAddPage()) {
            int pos = getPagePos();
            if (mTopicLabelListBean.getData().size() > 0) {
                TopicLabelBean bean = new TopicLabelBean();
                bean.setName("手游");
                if (pos > 0) {
                    if (mTopicLabelListBean.getData().size() >= pos + 1) {
                        mTopicLabelListBean.getData().set(pos, bean);
                    } else {
                        mTopicLabelListBean.getData().add(bean);
                    }
                } else {
                    if (mTopicLabelListBean.getData().size() > 1) {
                        mTopicLabelListBean.getData().set(1, bean);
                    } else {
                        mTopicLabelListBean.getData().add(bean);
                    }
                }
            }
        }
    }

    private void initTabColumn() {
        // Nothing is built for an empty list, and the game label is not added either.
        if (mTopicLabelListBean == null || mTopicLabelListBean.getData().isEmpty()) {
            return;
        }
        addGamePageTab();
        // The adapter holds the same list instance, so its labels stay index-aligned with the
        // pages that initFragment builds.
        mNewsTaAdapter = new NewsTaAdapter(getActivity(), mTopicLabelListBean.getData());
        mTabList.setAdapter(mNewsTaAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 是否是第一页
     */
    public boolean isFirst() {
        int position = mViewPager.getCurrentItem();
        return position == 0 ? true : false;
    }

    /**
     * 是否是最后一页
     */
    public boolean isEnd() {
        int position = mViewPager.getCurrentItem();
        // With no pages lastPage is -1, so isEnd returns false, since getCurrentItem is never
        // negative.
        int lastPage = (fragments == null ? 0 : (fragments.size() - 1));
        return position == lastPage ? true : false;
    }

    /**
     * viewpage iv 实现tab关联
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A tab tap sets mCurrPage before calling setCurrentItem, so the page change it causes
            // skips this block; the tab event below is therefore not sent for taps.
            if (mCurrPage != position) {
                mCurrPage = position;
                Map<String, String> params = new HashMap<String, String>();
                params.put("position", String.valueOf(mCurrPage));
                // 设置选中
                selectTab(position);
                // The item id is "tab" plus the index, so the third page logs "tab2".
                MtaAgent.onItemEvent(getActivity(), "a_zybtj_recommend_tab", "tab" + mCurrPage);
            }
        }
    };

    /**
     * Highlights the label and brings it into view; mNewsTaAdapter must exist, which holds once
     * initTabColumn has run for a non-empty list.
     */
    private void selectTab(int position) {
        mNewsTaAdapter.setSel(position);
        scrolledDistance(position);
    }

    private void scrolledDistance(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mTabList.getLayoutManager();
        // Only fully visible tabs count, so a half-clipped tab is also scrolled. A tab outside
        // that range is moved to the left edge with zero offset; a tab that is already fully
        // visible stays put.
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position > lastVisibleItem || position < firstVisibleItem) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Draws one label per entry and marks the entry at sel; tapping a label drives the ViewPager
     * through the shared mCurrPage.
     */
    private class NewsTaAdapter extends RecyclerView.Adapter<NewsTaAdapter.ViewHolder> implements View.OnClickListener {
        ArrayList<TopicLabelBean> data;
        int sel = 0;
        Context mContext;

        public NewsTaAdapter(Context context, ArrayList<TopicLabelBean> dataList) {
            this.data = dataList;
            mContext = context;
        }

        public void setSel(int position){
            sel = position;
            // A full rebind is needed because both the old and the new selected rows change color.
            notifyDataSetChanged();
        }

        /**
         * A scratch object reused for theme attribute lookups across binds.
         */
        TypedValue typedValue = new TypedValue();

        @Override
        public NewsTaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsTaAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(NewsTaAdapter.ViewHolder holder, int position) {
            TopicLabelBean bean = data.get(position);
            // Selected and unselected labels take their text color from the t_13 and t_12 theme
            // attributes, so a theme change only needs a rebind.
            if (position == sel) {
                ThemeUtil.setTextColor(R.attr.t_13, typedValue, holder.mTabText);
            } else {
                ThemeUtil.setTextColor(R.attr.t_12, typedValue, holder.mTabText);
            }
            holder.mTabText.setText(bean.getName());
            holder.mTabText.setSelected(position == sel);
            // The tag carries the bound position for onClick; it is reset on every bind because
            // holders are recycled.
            holder.mTabText.setTag(position);
            holder.mTabText.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onClick(View v) {
            sel = (Integer) v.getTag();
            // When the tapped tab differs from the current one, the pager is moved and the strip
            // is scrolled so the tapped tab starts one tab-width from the left edge, leaving room
            // for the tab before it.
            if (mCurrPage != sel) {
                mCurrPage = sel;
                Map<String, String> params = new HashMap<String, String>();
                params.put("position", String.valueOf(mCurrPage));
                mViewPager.setCurrentItem(sel);
                notifyDataSetChanged();
                ((LinearLayoutManager) mTabList.getLayoutManager()).scrollToPositionWithOffset(mCurrPage,v.getWidth());
            }
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTabText;

            public ViewHolder(View view) {
                super(view);
                mTabText = (TextView) view.findViewById(R.id.tab_tv);
            }
        }
    }


    /**
     * Builds one NewsListFragment per label from its id and index, then replaces one of them with
     * the game-center page at the index addGamePageTab used, so labels and pages stay aligned.
     * size already counts the game label: with 5 server labels and pos 7, the list holds 6,
     * pagePos+1 = 8 > 6, and the last page at index 5 is replaced. With pos 2, index 2 is
     * replaced; with pos 0, index 1 is.
     */
    private void initFragment() {
        if (mTopicLabelListBean != null) {
            // Clearing first lets a retried request rebuild the pages without leftovers.
            fragments.clear();
            int size = mTopicLabelListBean.getData().size();
            for (int i = 0; i < size; i++) {
                Bundle args = new Bundle();
                args.putString("id", mTopicLabelListBean.getData().get(i).getId());
                args.putInt("pos", i);
                NewsListFragment mFrgment = new NewsListFragment();
                mFrgment.setArguments(args);
                fragments.add(mFrgment);
            }
            if (isAddPage() && size > 0) {
                GameCenterFragment mFrgment = new GameCenterFragment();
                Bundle args = new Bundle();
                args.putString("url", getGameUrl());
                args.putBoolean("rejump", true);
                mFrgment.setArguments(args);
                int pagePos = getPagePos();
                if (pagePos > 0) {
                    if (pagePos+1 > size) {
                        // addGamePageTab 已把游戏页的标签加在最后
                        fragments.set(size - 1, mFrgment);
                    } else {
                        fragments.set(pagePos, mFrgment);
                    }
                } else {
                    if (size > 1) {
                        fragments.set(1, mFrgment);
                    } else {
                        fragments.add(mFrgment);
                    }
                }
            }
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments);
            // An offscreen limit equal to the page count keeps every page alive once created, so
            // switching tabs never recreates them.
            mViewPager.setOffscreenPageLimit(size);
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(pageListener);
        }
    }

    /**
     * The query is first just ?game= with the app name, and that short form is kept if reading the
     * user helper throws; otherwise platform, user id and token are added. A blank or
     * whitespace-only config value leaves MOBILE_URL as the base, and the query is appended to
     * whichever base wins.
     */
    public String getGameUrl() {
        String url = MOBILE_URL;
        String id = "?game=" + GlobalDefine.APP_NAME;
        try {
            UserInfoHelper mUserInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            id = "?game=" + GlobalDefine.APP_NAME + "&platform=1" + "&user_id=" + mUserInfoHelper.getUserId() + "&token=" + mUserInfoHelper.getToken();
        } catch (Exception e) {
        }
        String mTestMobileUrl = UcmManager.getInstance().getConfig("f_game_center_mobile");
        if (!TextUtils.isEmpty(mTestMobileUrl) && !TextUtils.isEmpty(mTestMobileUrl.trim())) {
            url = mTestMobileUrl;
        }
        url = url + id;
        return url;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // The response may arrive after the fragment is detached, when its views and activity can
        // no longer be used.
        if(!isAdded()){
            return;
        }
        // The loading view is hidden before the null check, so an empty response does not leave it
        // showing; the pager and retry views keep their state in that case.
        mLoadingView.setVisibility(View.GONE);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                mViewPager.setVisibility(View.VISIBLE);
                mRetryView.setVisibility(View.GONE);
                mTopicLabelListBean = (TopicLabelListBean) data;
                if (mTopicLabelListBean == null || mTopicLabelListBean.getData() == null) {
                } else {
                    // initTabColumn must come first: it adds the game label that initFragment
                    // counts.
                    initTabColumn();
                    initFragment();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201:
                if (data != null) {
                    // Only request code 201 is handled. The returned pos goes to the page that is
                    // current now, and the size check skips the call when no pages have been
                    // built.
                    int pos = data.getIntExtra("pos", 0);
                    if (fragments.size() > mCurrPage) {
                        ((NewsListFragment) fragments.get(mCurrPage)).updateUpDownStatus(pos);
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        // Shown at the start of every request, retries included.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mLoadingView.setVisibility(View.GONE);
        // The pager is hidden and the retry view is shown; tapping it sends the label request
        // again.
        mViewPager.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
    }

    public void onThemeChanged() {
        // Reapplies theme attributes to the header views bound in onCreateView and rebinds the
        // tabs so label colors follow the new theme. Only news list pages are told of the change;
        // the game-center page is not.
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundResource(R.attr.b_14, typedValue, mNoNetwork);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, mNoNetwork);
        ThemeUtil.setBackGroundResource(R.attr.b_4, typedValue, mrl_column);
        ThemeUtil.setBackGroundColor(R.attr.l_3, typedValue, mrl_column_line);
        if (ThemeUtil.isNight()) {
            mTabList.setBackgroundResource(R.drawable.the_label_night);
        } else {
            mTabList.setBackgroundResource(R.drawable.the_label);
        }
        if (mNewsTaAdapter != null) {
            mNewsTaAdapter.notifyDataSetChanged();
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof NewsListFragment) {
                ((NewsListFragment) fragment).onThemeChange();
            }
        }
    }

    @Override
    public void refreshCurrentTab() {
        // Forwards to the visible page only if it supports refreshing; the size check covers the
        // time before pages exist, when the current item is 0 and the list is empty.
        if (mViewPager != null && fragments != null) {
            int position = mViewPager.getCurrentItem();
            if (fragments.size() > position) {
                Fragment fragment = fragments.get(position);
                if (fragment instanceof TabRefreshable) {
                    ((TabRefreshable) fragment).refreshCurrentTab();
                }

            }
        }
    }

}
