/*
 * Runs a paged feed list: load sends request 100 through TopicDao with a sort cursor, and
 * onSuccess either replaces the adapter's rows (cursor "0") or appends them, then copies all the
 * adapter's rows back into mList. The mFetching flag lets only one page request run at a time, and
 * it is cleared when request 100 succeeds or fails. Both DAOs report to this fragment, so the
 * replies to FeedsListHelper's row actions (counts 104, vote 10024, follow 10025) arrive in the
 * same onSuccess and use the helper's current position. onActivityResult refreshes one feed's
 * counts after a detail screen returns.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子中一个动态列表页（热门、最新）：按 getApi 的接口一页一页加载（params[sort] 为游标），下拉刷新，滚到底加载更多，
 * 失败重试；行上的操作由 FeedsListHelper 处理。Request codes: 100 a page, 104 one feed's counts,
 * 10024 voted up, 10025 followed.
 */
public abstract class SquareFeedsFragment extends AbstractListFragment<FeedsListBean> implements
        FeedsListHelper.FeedListGeter, IRequestStatusListener, IPullToRefreshRetryListener, TabRefreshable {

    /** The server's page size: a shorter page is the last. */
    private static final int PAGE = 20;

    /**
     * The last page received, with its data swapped for the whole adapter list so getList sees
     * every loaded row; null until the first page arrives.
     */
    private FeedsListBean mList;
    private TopicDao mTopicDao;
    private UserUgcDao mUserUgcDao;
    private FeedsListHelper mHelper;
    private FeedsListAdapter mAdapter;
    /**
     * True while a request 100 is in flight; load ignores calls until onSuccess or onError clears
     * it.
     */
    private boolean mFetching;
    /**
     * Row whose counts request 104 is refreshing; set in onActivityResult and read when the reply
     * arrives.
     */
    private int mCurrPos;

    /** The list's API (square.hot, square.current). */
    protected abstract String getApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        mUserUgcDao = new UserUgcDao(getActivity());
        mUserUgcDao.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        // The helper needs the DAOs made in onCreate and the adapter needs the helper, so they
        // must be built in this order.
        mHelper = new FeedsListHelper(getActivity(), this, mTopicDao, mUserUgcDao);
        mAdapter = new FeedsListAdapter(getActivity(), mHelper);
        mPullRefreshListView.setAdapter(mAdapter);
        // Only this first load may use the cache; refreshes and next pages always pass false.
        load("0", true);
    }

    private void load(String sort, boolean useCache) {
        // A call made while a page is loading is dropped, not queued.
        if (!mFetching) {
            mFetching = true;
            // mLastId keeps the cursor so onSuccess can tell a refresh ("0") from a next page, and
            // the loading and retry views know which load this is.
            mLastId = sort;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[sort]", sort);
            mTopicDao.getSquareList(getApi(), params, 100, useCache);
        }
    }

    @Override
    protected void loadNewMsg() {
        load("0", false);
    }

    @Override
    protected void loadOldMsg() {
        // With no rows there is no cursor, so nothing is requested.
        if (mList != null && mList.getSize() > 0) {
            mPullRefreshListView.showFooterView();
            // The next page's cursor is the sort value of the last row shown.
            load(mList.getItem(mList.getSize() - 1).getSort(), false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public FeedsListBean getList() {
        return mList;
    }

    @Override
    public List<FeedsBean> getFeeds() {
        return mAdapter.getList();
    }

    @Override
    public void onStart(int requestCode) {
        // The full loading view is shown only before the first page arrives; later loads keep the
        // list on screen.
        if (requestCode == 100 && mList == null) {
            mPullRefreshListView.onStart(mLoadingView, mLastId);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Replies that come after the fragment is detached are dropped before any view is touched.
        if (!isAdded()) {
            return;
        }
        // The flag and refresh indicator are reset before the null check, so an empty reply still
        // allows the next load.
        if (requestCode == 100) {
            mFetching = false;
            mPullRefreshListView.onRefreshComplete();
        }
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case 100: {
                FeedsListBean page = (FeedsListBean) result;
                // A page without data counts as an empty page, which then shows the no-more
                // footer.
                List<FeedsBean> data = page.getData() == null ? new ArrayList<FeedsBean>() : page.getData();
                // Cursor "0" means a refresh, so the rows are replaced rather than appended.
                if ("0".equals(mLastId)) {
                    mAdapter.setDataList(new ArrayList<FeedsBean>(data));
                } else {
                    mAdapter.addDataList(data);
                }
                mList = page;
                // mList keeps the newest page's own fields but a copy of every row, so later
                // adapter changes don't alter it.
                mList.setData(new ArrayList<FeedsBean>(mAdapter.getList()));
                if (mAdapter.isEmpty()) {
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                            ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data, getString(R.string.feed_empty)));
                }
                // With PAGE 20, a full page of 20 keeps paging open; a page of 13 means the end
                // was reached.
                if (data.size() < PAGE) {
                    mPullRefreshListView.showNoMoreFooterView();
                } else {
                    mPullRefreshListView.removeFooter();
                }
                break;
            }
            case 104:
                // mCurrPos, set in onActivityResult, picks the row to update.
                mHelper.updateActionsToItem(mCurrPos, (TopicActionBean) result);
                mAdapter.notifyDataSetChanged();
                break;
            case 10024:
                // Only a "200" reply records the vote in UpDownCacheHelper for the helper's
                // current row; the row itself is updated either way.
                if ("200".equals(result.getCode())) {
                    UpDownCacheHelper.addTopicActionData(getFeeds().get(mHelper.getCurPos()).getId(), 0);
                }
                mHelper.updateListViewItem(result);
                mAdapter.notifyDataSetChanged();
                break;
            case 10025:
                if ("200".equals(result.getCode())) {
                    FeedsBean feed = getFeeds().get(mHelper.getCurPos());
                    // The new state is the opposite of the clicked row's current one, e.g. 1
                    // becomes 0.
                    int attention = feed.getIs_attention() == 1 ? 0 : 1;
                    // Every row by the same author takes the new state, so all of that author's
                    // posts agree.
                    for (FeedsBean each : getFeeds()) {
                        if (feed.getUser_id().equals(each.getUser_id())) {
                            each.setIs_attention(attention);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mHelper.showTips();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == 100) {
            mFetching = false;
            // The retry view gets this fragment, so its retry reaches onRequestRetry or
            // onRequestLoadMoreRetry.
            mPullRefreshListView.onFailure(mRetryView, this, mLastId);
        }
    }

    @Override
    public void onRequestRetry() {
        // A failed first page retries from cursor "0" without the cache.
        load("0", false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // A failed next page retries with the cursor taken again from the last row.
        loadOldMsg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 201 brings back the position of a feed opened from the list; a position past the
        // current rows is ignored. Request 804 passes the topic id to the helper.
        if (requestCode == 201 && data != null && getFeeds().size() > data.getIntExtra("pos", 0)) {
            mCurrPos = data.getIntExtra("pos", 0);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[topicId]", getFeeds().get(mCurrPos).getId());
            // The reply comes back to onSuccess as request code 104.
            mTopicDao.fetchTopicActions(params, 104, false, true);
        } else if (requestCode == 804 && data != null && data.getStringExtra("topicid") != null) {
            mHelper.activityOnUpItem(data.getStringExtra("topicid"));
        }
    }

    @Override
    public void refreshCurrentTab() {
        if (mPullRefreshListView != null) {
            // Does nothing before the list view exists.
            mPullRefreshListView.setRefreshing(true);
        }
    }

    @Override
    public void onThemeChanged() {
        onThemeChange();
    }

    @Override
    public void onThemeChange() {
        // Redraws the rows in the new theme; the adapter is null before onViewCreated.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }
}
