/*
 * Shows a pull-to-refresh feed list that, for a logged-in user, first requests the followed-users
 * feed (request code 100) and falls back to the recommended feed (101) when that page is empty or
 * nobody is logged in. Loading starts lazily, once both the view exists and the tab is visible; a
 * pull-down resets the paging key mLastId to "0", and a pull-up sends the sort value of the last
 * loaded item. Every response from the two DAOs comes back through onStart, onSuccess or onError,
 * keyed by request code. List responses decide the headers, footers, list type and advert
 * insertion, while codes 104, 10024 and 10025 update the like and follow state of single items.
 * mFetchingList allows only one list request to be started at a time, and curListType remembers
 * which feed later pages must come from.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.SquareAdvertHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.RefreshButton;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.HashMap;
import java.util.List;

/**
 * 圈子的关注列表
 */
public class SquareAttentionFragment extends AbstractListFragment<FeedsListBean>
        implements AdvertItemShowListener, FeedsListHelper.FeedListGeter, IRequestStatusListener, IPullToRefreshRetryListener
        , TabRefreshable {
    public static final String TAG = "SquareAttentionFragment";
    /**
     * Latest list response. After a load-more page, its data list is refilled with the adapter's
     * whole list, so getFeeds and the position lookups index exactly what is on screen.
     */
    private FeedsListBean mTopicListBean = null;                //圈子列表数据
    private TopicDao mTopicDao = null;                            //网络
    private UserUgcDao mUserUgcDao = null;            //点赞列表
    private FeedsListAdapter mTopicListAdapter = null;            //圈子列表appter
    /**
     * Set by updateUpDownStatus before the 104 request is sent, so the 104 response in onSuccess
     * knows which item to update.
     */
    private int mCurrPos = 0;                                    //当前点击了哪一个条目
    protected RefreshButton mRefreshButton;
    private EventListener eventListener;
    /**
     * Set in onViewCreated; together with isVisible it gates onLazyLoad.
     */
    private boolean isViewPrepared;                 // 标识fragment视图已经初始化完毕
    /**
     * Set once the first load has been started, so later visibility changes don't reload the list.
     */
    private boolean isLazyLoadExecuted;                   // 标识是否已经加载过了

    /**
     * Login state captured in onCreateView. onResume compares the current state with it and
     * triggers a refresh when the two differ.
     */
    private boolean orgLoginState;                            //初始化登陆状态
    /**
     * True from the moment a list request is sent until its success, null response or error clears
     * it; the fetch methods skip any request made while it is set.
     */
    private boolean mFetchingList = false;
    private AdvertManager mAdvertManager;

    private View mHeaderView = null;                        //没有关注列表时候的头部
    private ImageView mSquareRecommendImg;
    private TextView mNoNetwork;                            //网络提示
    private View mMoreFooterView = null;                    //去逛逛的尾布局
    private TextView mAttentionFooterTv;
    /**
     * Kept across responses: it is read from the first empty page of request 100 and later passed
     * to addTipsHeader when the 101 page arrives. It stays 0 until such a response is seen.
     */
    private int isAttention;                                        //1为关注的人没有动态，0为没有关注
    @AttrRes
    private int mHeaderHintImageRes;
    private FeedsListHelper mFeedsListHelper;

    /**
     * The listener is called when the more footer is tapped; with none set, a tap does nothing.
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onClickMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both DAOs report to this fragment as their listener, so all network results reach
        // onSuccess, onError and onStart. They are created here, before onCreateView, because init
        // passes them to FeedsListHelper.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        mUserUgcDao = new UserUgcDao(getActivity());
        mUserUgcDao.setListener(this);
        mAdvertManager = new AdvertManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hot_square, container, false);
        mNoNetwork = (TextView) mView.findViewById(R.id.noNetwork);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mRefreshButton = (RefreshButton) mView.findViewById(R.id.list_refresh_btn);
        buildLayout(mView);
        // init calls mRefreshButton.init, so it must run after the refresh button is looked up
        // above.
        init();
        // Snapshot used by onResume to detect a login or logout that happened while this screen
        // was away.
        orgLoginState = AppEngine.getInstance().getUserInfoHelper().isLogin();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is ready now; the load still waits until the tab is also visible.
        isViewPrepared = true;
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // This can be called before the view exists. onLazyLoad then returns early and runs again
        // from onViewCreated.
        super.setUserVisibleHint(isVisible);
        this.isVisible = isVisible;
        onLazyLoad();
    }

    private boolean isVisible;

    private void onLazyLoad() {
        // Only this first load passes true for the cache flag; pulls, retries and paging all pass
        // false.
        if (isLazyLoadExecuted || !isViewPrepared || !isVisible) {
            return;
        } else {
            initTopicList(mLastId, true);
            mAdvertManager.requstAdvertData("FEEDS_MODE");
        }
        isLazyLoadExecuted = true;
    }


    /**
     * initTopicList reads this: -1 lets the login state choose the feed, while 0 and 1 pin later
     * pages to the followed or the recommended feed.
     */
    private int curListType = -1; //-1，第一次进来，0：关注列表 1：推荐列表


    /**
     * 没有关注
     *
     * @param isNoAttention
     */
    private void addTipsHeader(int isNoAttention, int attention) {
        // Logged out, the empty view is removed so that it does not show together with the header.
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            mPullRefreshListView.clearEmptyView();
        }
        // Removing the old header first keeps at most one header of this layout in the list.
        removeTipsHeader();
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.squery_attention_header, getListView(), false);
        getListView().addHeaderView(mHeaderView);
        mHeaderView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 801 comes back through onActivityResult, which refreshes the list
                // after login.
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, null, 801);
            }
        });
        mSquareRecommendImg = (ImageView) mHeaderView.findViewById(R.id.image);
        TextView tips = (TextView) mHeaderView.findViewById(R.id.tips);
        TextView login = (TextView) mHeaderView.findViewById(R.id.login);
        // The tip text is set only for a logged-in user with isNoAttention equal to 1, and every
        // caller passes 1. An attention of 0 selects the first text and any other value the
        // second. For example, a follow page with is_attention 3 that is followed by a recommend
        // page shows the second text.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (1 == isNoAttention) {
                mHeaderHintImageRes = R.attr.square_no_attention;
                ThemeUtil.setBackGroundResource(R.attr.square_no_attention, mSquareRecommendImg);
                if (attention == 0) {
                    tips.setText(getActivity().getResources().getString(R.string.square_no_attention_1));
                } else {
                    tips.setText(getActivity().getResources().getString(R.string.square_no_attention_2));

                }
                login.setVisibility(View.GONE);
            } else {
                mHeaderHintImageRes = R.attr.square_no_attention;
            }
        } else {
            mHeaderHintImageRes = R.attr.square_no_attention;
        }

    }

    private void addMoreFooterView() {
        // Removing first keeps the more footer from being added twice when several recommend pages
        // are short.
        removeMoreFooterView();
        mMoreFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.squery_attention_find_more_footer, getListView(), false);
        mAttentionFooterTv = (TextView) UiUtils.findViewById(mMoreFooterView, R.id.attention_footer_tv);
        getListView().addFooterView(mMoreFooterView);
        mMoreFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is forwarded only if a listener was set through setEventListener.
                if (eventListener != null) {
                    eventListener.onClickMore();
                }
            }
        });
    }

    /**
     * 结束加载更多状态
     */
    private void removeMoreFooterView() {
        // Also ends the pull list's own load-more footer, so the function serves as the end of the
        // load-more state.
        mPullRefreshListView.removeFooter();
        if (mMoreFooterView != null) {
            getListView().removeFooterView(mMoreFooterView);
        }
    }

    private void removeTipsHeader() {
        if (mHeaderView != null) {
            getListView().removeHeaderView(mHeaderView);
        }
    }

    public void onNetworkChanged() {
        // Public and null-checked because it can be called before onCreateView has looked up the
        // hint view.
        if (mNoNetwork != null) {
            if (NetworkUtils.isConnect(getActivity())) {
                mNoNetwork.setVisibility(View.GONE);
            } else {
                mNoNetwork.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 初始化列表的adapter，获取topiclist数据
     */
    private void init() {
        onNetworkChanged();
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        // The helper gets this fragment as its FeedListGeter, so it reads the current feeds
        // through getList and getFeeds, and it shares the two DAOs whose results come back here.
        mFeedsListHelper = new FeedsListHelper(getActivity(), this, mTopicDao, mUserUgcDao);
        mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);
        mTopicListAdapter.setAdvertItemShowListener(this);
        mPullRefreshListView.setAdapter(mTopicListAdapter);

        mRefreshButton.init(getActivity(), new RefreshButton.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // Puts the list into the refreshing state, the same as a pull-down.
                mPullRefreshListView.setRefreshing(true);
            }
        });

        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The refresh button follows every scroll event of the list.
                mRefreshButton.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void reportItem(String banner_id, int position) {
        // Looks up the advert that SquareAdvertHelper recorded for this list position and reports
        // it as shown.
        if (mAdvertManager != null) {
            if (mFeedsListHelper.getAdvertMapFeeds() != null) {
                mAdvertManager.reportShowEvent(mFeedsListHelper.getAdvertMapFeeds().get(position));
            }
        }
    }


    /**
     * 初始化数据
     *
     * @param sort
     */
    private void initTopicList(String sort, boolean isCanUpdateCache) {
        // Example: once a recommend first page has set curListType to 1, a logged-in user's
        // pull-up pages still come from request 101 until loadNewMsg resets it to -1.
        if (-1 == curListType) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {    //如果登陆了再访问列表
                fetchSquareListAttention(sort, isCanUpdateCache);
            } else {
                fetchSquareListRecommend(sort, isCanUpdateCache);
            }
        } else if (0 == curListType) {
            fetchSquareListAttention(sort, isCanUpdateCache);
        } else if (1 == curListType) {
            fetchSquareListRecommend(sort, isCanUpdateCache);
        }
    }

    /**
     * 当前已登陆，从网络去圈子列表
     */
    private void fetchSquareListAttention(String sort, boolean isNeedCache) {
        // A second call while a list request is in flight is dropped rather than queued.
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> params_topic = new HashMap<String, String>();
            params_topic.put("params[dynamicTopicId]", "0");
            params_topic.put("params[gender]", "0");
            params_topic.put("params[serviceAreaId]", "0");
            params_topic.put("params[sort]", sort);
            // Request code 100 routes the response to the follow-feed branch of onSuccess.
            mTopicDao.getSquareListAttention(params_topic, 100, isNeedCache);
        }
    }

    /**
     * 从网络获取推荐圈子列表
     */
    private void fetchSquareListRecommend(String sort, boolean isNeedCache) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> params_topic = new HashMap<String, String>();
            params_topic.put("params[dynamicTopicId]", "0");
            params_topic.put("params[gender]", "0");
            params_topic.put("params[serviceAreaId]", "0");
            params_topic.put("params[sort]", sort);
            // Request code 101 routes the response to the recommend-feed branch of onSuccess.
            mTopicDao.getSquareListRecommend(params_topic, 101, isNeedCache);
        }
    }


    @Override
    protected void loadNewMsg() {
        // Resets the paging key and the list type, so the login state chooses the feed again. The
        // old header and footer are removed, and the new first page decides them afresh.
        mLastId = "0";
        curListType = -1;
        removeMoreFooterView();
        removeTipsHeader();
        initTopicList(mLastId, false);
        mAdvertManager.requstAdvertData("FEEDS_MODE");
    }

    @Override
    protected void loadOldMsg() {
        // Paging needs a loaded, non-empty list, because the key is the sort value of the last
        // item shown.
        if (null != mTopicListBean && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterView();
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
            initTopicList(mLastId, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int i, long l) {
    }


    @Override
    public FeedsListBean getList() {
        return mTopicListBean;
    }

    @Override
    public List<FeedsBean> getFeeds() {
        return mTopicListBean.getData();
    }


    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        //防止fragment已经被销毁，但是数据没回来，造成应用解冻闪退
        if (!isAdded()) {
            return;
        }
        // A null result still has to end the refresh and clear the fetch flag, or later fetches
        // would be skipped.
        if (baseBean == null) {
            mFetchingList = false;
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.removeFooter();
            return;
        }

        switch (requestCode) {
            case 100: //当前已登陆，并且有网络
            case 101: //游客列表
                // Every path inside this try returns, so the list codes never fall through into
                // case 104.
                try {
                    // Cleared before the fallback fetch of 101 below, which would otherwise be
                    // skipped.
                    mFetchingList = false;
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    List<FeedsBean> data = ((FeedsListBean) baseBean).getData();
                    mTopicListBean = ((FeedsListBean) baseBean);
                    // A key of "0" means this response is a first page.
                    if ("0".equals(mLastId) || mTopicListBean == null) {//如果是第一页数据
                        if (requestCode == 100 && (data == null || data.isEmpty())) {//如果是没关注列表的第一页
                            // A value above 0 means the users followed have no feeds yet: the tips
                            // header is shown over an empty list, then the recommend list's first
                            // page is fetched as request 101. Otherwise (following nobody) only the
                            // recommend list is fetched.
                            isAttention = mTopicListBean.getIs_attention();//判断是关注的人没有动态还是没有关注
                            if (isAttention > 0) {
                                mPullRefreshListView.clearEmptyView();
                                addTipsHeader(1, isAttention);
                                mTopicListAdapter.setDataList(mTopicListBean.getData());
                                mPullRefreshListView.onRefreshComplete();
                                fetchSquareListRecommend("0", false);
                                return;
                            } else {//没有登录,只加载推荐圈子
                                fetchSquareListRecommend("0", false);
                                return;
                            }

                        } else {
                            // Reached with a non-empty follow page or with any recommend first
                            // page.
                            if (requestCode == 100) {                            //当前已登陆，并且有网络
                                mTopicListAdapter.setRecommend(false);
                                removeTipsHeader();
                                curListType = 0;
                            } else { //游客列表
                                mTopicListAdapter.setRecommend(true);
                                addTipsHeader(1, isAttention);
                                curListType = 1;
                                // A short recommend first page means there is little more to page
                                // through. For example, 12 items are below 20, so the more footer
                                // is added.
                                if (data.size() < 20) {
                                    addMoreFooterView();
                                }
                            }
                            // Advert positions are rebuilt from 0 for the new first page, before
                            // the adapter receives the data, so the map and the list agree.
                            mFeedsListHelper.getAdvertMapFeeds().clear();
                            SquareAdvertHelper.insertAdvertDataIntoList(mAdvertManager, mFeedsListHelper.getAdvertMapFeeds(), mTopicListBean.getData(), 0);
                            mTopicListAdapter.setDataList(mTopicListBean.getData());
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.removeFooter();
                            return;
                        }
                    } else {
                        //上拉加载更多
                        if (mTopicListBean != null) {
                            if (requestCode == 100) {  //加载更多关注列表
                                mTopicListAdapter.setRecommend(false);
                                curListType = 0;
                            } else {   //加载更多推荐列表
                                mTopicListAdapter.setRecommend(true);
                                curListType = 1;
                            }
                            mPullRefreshListView.onRefreshComplete();
                            // 已经到了没有更多
                            int oldCount = 0;
                            // An empty page ends paging. The follow feed shows its no-more footer,
                            // while the recommend feed shows the more footer instead.
                            if (data.isEmpty()) {//没有更多了
                                if (ThemeUtil.isNight()) {//夜间模式
                                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data_night, getString(R.string.feed_empty)));
                                } else {//日间模式
                                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data, getString(R.string.feed_empty)));
                                }
                                if (requestCode == 100) {
                                    mPullRefreshListView.showNoMoreFooterView();
                                } else {
                                    addMoreFooterView();
                                }
                            } else {//添加更多数据
                                // Adverts for the new page are keyed after the items already
                                // shown. For example, with 20 rows on screen they are placed from
                                // position 20 onward.
                                oldCount = mTopicListAdapter.getList().size();
                                SquareAdvertHelper.insertAdvertDataIntoList(mAdvertManager, mFeedsListHelper.getAdvertMapFeeds(), data, oldCount);
                                mTopicListAdapter.addDataList(data);
                            }
                            // Makes mTopicListBean hold the full shown list rather than just the
                            // new page, so position lookups by the helper and the like code stay
                            // valid.
                            mTopicListBean.getData().clear();
                            mTopicListBean.getData().addAll(mTopicListAdapter.getList());
                        }
                        return;
                    }
                } catch (Exception e) {
                    // A failure while handling the page still ends the refresh; mFetchingList was
                    // already cleared above.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    return;
                }
            case 104:        //获取用户喜欢的话题列表
                try {
                    TopicActionBean action = (TopicActionBean) baseBean;
                    // mCurrPos was set by updateUpDownStatus when this 104 request was sent.
                    updateActionsToItem(mCurrPos, action);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 10024: {                // 赞成功
                try {
                    // Records the like for the feed at the helper's current position; its own try
                    // keeps a failure here from skipping the item update below.
                    FeedsBean likedFeed = mTopicListBean.getData().get(mFeedsListHelper.getCurPos());
                    UpDownCacheHelper.addTopicActionData(likedFeed.getId(), 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    updateListViewItem(baseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10025: {                  //关注成功
                try {
                    // Only a response code of "200" counts as a successful follow.
                    if ("200".equals(baseBean.getCode())) {
                        updateListViewAttentionData(mFeedsListHelper.getCurPos());
                        mFeedsListHelper.showTips();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 更新关注数据
     *
     * @param position
     */
    private void updateListViewAttentionData(int position) {
        // Toggles the tapped feed's follow flag and copies the new value to every feed by the same
        // user. For example, a tapped flag of 1 sets all of that user's feeds to 0, and any other
        // value sets them to 1.
        List<FeedsBean> list = getFeeds();
        FeedsBean tappedFeed = list.get(position);
        int isAttention = 1 == tappedFeed.getIs_attention() ? 0 : 1;
        for (FeedsBean feed : list) {
            if (tappedFeed.getUser_id().equals(feed.getUser_id())) {
                feed.setIs_attention(isAttention);
            }
        }
        mTopicListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:

                // The loading view is shown only for the follow feed, and only before any list has
                // loaded.
                if (mTopicListBean == null) {
                    mPullRefreshListView.onStart(mLoadingView, "" + mLastId);
                }
                break;
            case 104:
                break;
            case 10024:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Cleared for every request code. Only the list codes 100 and 101 also end the refresh and
        // put up the retry view.
        mFetchingList = false;
        switch (requestCode) {
            case 100:
            case 101:
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                break;
            case 10024:

                break;
            case 105:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login or logout made elsewhere reloads the list; the redraw below picks up item
        // changes made on other screens.
        boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
        if (isLogin != orgLoginState) {
            orgLoginState = isLogin;
            refreshing();
        }
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 200 is also the request code that case 805 uses to open the send screen, so a
            // finished post lands here.
            case 200:                //发布成功后刷新列表
                if (data != null) {
                    refreshing();
                }
                break;
            case 201:            //喜欢改变的时候刷新列表
                // A result code of 203 removes the item at pos. Otherwise, returned data reloads
                // that item's actions through request 104, and with no data the list is only
                // redrawn.
                if (resultCode == 203) {
                    refreshTopicList(data.getIntExtra("pos", 0));
                } else if (data != null) {
                    updateUpDownStatus(data.getIntExtra("pos", 0));
                } else if (null != mPullRefreshListView && mTopicListAdapter != null) {
                    mTopicListAdapter.notifyDataSetChanged();
                }
                break;
            case 801:                //从登录界面回来
                refreshing();
                break;
            case 804: {
                // Both login-gated codes do nothing when the user is still logged out.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    String topicId = data.getStringExtra("topicid");
                    activityOnUpItem(topicId);
                }
                break;
            }
            case 805: {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                    // Started with code 200, so a successful post refreshes the list through case
                    // 200 above.
                    ActivityUtils.next(getActivity(), intent, 200);
                }
                break;
            }
            case 9001: {
                if (null != mPullRefreshListView && mTopicListAdapter != null) {
                    mTopicListAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }


    /**
     * 喜欢 action
     */
    private void updateListViewItem(BaseBean bean) {
        // After the helper updates the item, the first page of the feed cache is updated with the
        // same parameters the list fetches use, with sort "0".
        mFeedsListHelper.updateListViewItem(bean);
        mTopicListAdapter.notifyDataSetChanged();
        updateTopicCache("0");
    }


    /**
     * 对item进行赞的操作
     *
     * @param action
     */
    private void updateActionsToItem(int pos, TopicActionBean action) {
        // Applies the 104 actions to the item at pos, then redraws.
        mFeedsListHelper.updateActionsToItem(pos, action);
        mTopicListAdapter.notifyDataSetChanged();
    }


    /****************************************赞start*************************************************/
    public void activityOnUpItem(String topicId) {
        mFeedsListHelper.activityOnUpItem(topicId);
    }

    public void refreshing() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    public void updateUpDownStatus(int position) {
        // A position past the end of the list is ignored, so no request is sent.
        if (getList() != null && getList().getData() != null) {
            if (getList().getData().size() > position) {
                // Stored so the 104 response can be applied to this same item.
                mCurrPos = position;
                String topicId = getList().getData().get(position).getId();
                HashMap<String, String> params_topic = new HashMap<String, String>();
                params_topic.put("params[topicId]", topicId);
                // Request code 104 brings the actions back to onSuccess case 104.
                mTopicDao.fetchTopicActions(params_topic, 104, false, true);
            }
        }
    }


    private void updateTopicCache(String sortId) {
        HashMap<String, String> params_topic = new HashMap<String, String>();
        params_topic.put("params[dynamicTopicId]", "0");
        params_topic.put("params[gender]", "0");
        params_topic.put("params[serviceAreaId]", "0");
        params_topic.put("params[sort]", sortId);
        mTopicDao.updateFeedsCache(params_topic);
    }

    /****************************************赞 end************************************************/


    public void refreshTopicList(int pos) {
        // Removes the item at pos. If that empties the list, the page for the current key is
        // fetched again.
        getList().getData().remove(pos);
        if (mTopicListAdapter != null) {
            // After a load-more page the adapter holds a list of its own; it takes this one again.
            mTopicListAdapter.setDataList(getList().getData());
        }
        if (getList().getData().size() <= 0) {
            initTopicList(mLastId, false);
        }
    }

    @Override
    public void onRequestRetry() {
        // Retrying after a failed first page starts over from key "0".
        mLastId = "0";
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Recomputes the paging key from the last loaded item; with no items it falls back to the
        // first page.
        if (mTopicListBean == null || mTopicListBean.getSize() == 0) {
            mLastId = "0";
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
        }
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId, false);
    }


    public void onThemeChanged() {
        TypedValue tv = new TypedValue();
        // Reapplies the theme attributes to the views built here; the base class handles its own
        // views in onThemeChange.
        ThemeUtil.setBackGroundResource(R.attr.b_3, tv, mView.findViewById(R.id.square_view_fl));
        ThemeUtil.setBackGroundResource(R.attr.b_2, tv, mView.findViewById(R.id.attention_view));
        //网络问题提示
        ThemeUtil.setTextColor(R.attr.t_4, tv, mNoNetwork);
        //头部main_tab
        if (mHeaderView != null) {
            // Uses the stored attribute, because the header image was themed when the header was
            // added.
            ThemeUtil.setBackGroundResource(mHeaderHintImageRes, mSquareRecommendImg);
        }
        //列表
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
        //去逛逛尾布局
        if (mMoreFooterView != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_2, mMoreFooterView);
            ThemeUtil.setTextColor(R.attr.t_5, mAttentionFooterTv);
        }
        if (ThemeUtil.isNight()) {
            // The retry icon is picked by night mode directly instead of through a theme
            // attribute.
            mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load_night);
        } else {
            mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load);
        }
        super.onThemeChange();
    }

    @Override
    public void refreshCurrentTab() {
        // Tab reselection refreshes the same way as the refresh button.
        refreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the advert manager together with the fragment.
        if (null != mAdvertManager) {
            mAdvertManager.onDestroy();
        }
    }
}
