/*
 * Builds a ListView with a footer slot and a scroll hook, then drives two views from request
 * progress. Pages call onStart, onFailure and the footer methods with the lastId of the page they
 * asked for, where "0" means the first page, and that choice picks between the empty view over the
 * list and the footer. mFooterState decides what a footer tap does and whether reaching the end
 * asks for more, and mLastItemVisible makes that request fire only when the end comes into view.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;

/**
 * 下拉刷新的列表：滚到底部时加载更多（OnLoadMoreListener），页脚显示加载中 / 加载更多 / 没有更多 / 加载失败；
 * 列表为空时显示空视图（加载中、重试、无数据）。
 * Load more fires once each time the end comes into view, unless the list is refreshing or the
 * footer says there is no more or that the last load failed (tap it to retry). Pages keep their own
 * guard against a second request while one runs.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Footer states; only LOAD_MORE and FAILED react to taps, and NO_MORE and FAILED block
     * automatic loading.
     */
    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_LOAD_MORE = 2;
    private static final int FOOTER_NO_MORE = 3;
    private static final int FOOTER_FAILED = 4;

    private View mFooter;
    private View mFooterProgress;
    private TextView mFooterText;
    private int mFooterState = FOOTER_NONE;

    private View mEmptyView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private IPullToRefreshRetryListener mRetryListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);

        // The footer sits in a wrapper that stays in the list, so hiding the footer leaves the
        // list's footer count unchanged.
        FrameLayout footerContainer = new FrameLayout(context);
        mFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, footerContainer, false);
        mFooterProgress = mFooter.findViewById(R.id.loading_progressbar);
        mFooterText = (TextView) mFooter.findViewById(R.id.laoding);
        // Assigned inside createRefreshableView, which the base constructor calls; these fields
        // have no initializers, so their values survive, while mFooterState's initializer then
        // sets FOOTER_NONE again.
        mFooter.setVisibility(GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in the LOADING and NO_MORE states do nothing.
                if (mFooterState == FOOTER_FAILED && mRetryListener != null) {
                    mRetryListener.onRequestLoadMoreRetry();
                } else if (mFooterState == FOOTER_LOAD_MORE && mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
        footerContainer.addView(mFooter);
        // Not selectable, so it gets no item clicks or selection; taps reach it only through its
        // own click listener.
        listView.addFooterView(footerContainer, null, false);

        // This is the list's only scroll listener; setOnScrollListener stores the outer listener,
        // which gets every event after the end check.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLastItem((ListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        return listView;
    }

    private void checkLastItem(ListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 10 data rows plus the footer wrapper give a total of 11 and rows 10; with first
        // 5 and 6 visible, 11 >= 11, so the end is in view. An empty adapter gives rows 0 and
        // never triggers.
        int rows = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
        boolean lastVisible = rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Fires only on the change from hidden to visible.
        if (lastVisible && !mLastItemVisible && mOnLoadMoreListener != null && !isRefreshing()
                && mFooterState != FOOTER_NO_MORE && mFooterState != FOOTER_FAILED) {
            mOnLoadMoreListener.onLoadMore();
        }
        // Updated even when nothing fired, so after a blocked state the end must scroll away and
        // come back before loading again.
        mLastItemVisible = lastVisible;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Nothing to scroll means the top is showing, so a pull is always allowed.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first row is on screen and is not scrolled under the top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnPullRefreshRetryListener(IPullToRefreshRetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * 列表为空时显示 view（替换之前的空视图）。
     */
    public void setEmptyView(View view) {
        clearEmptyView();
        // Detached from any other parent first, because addView throws on a view that already has
        // one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mEmptyView = view;
        getContentWrapper().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view lies over the list in the content frame; the ListView shows it or the list
        // depending on whether the adapter is empty.
        getRefreshableView().setEmptyView(view);
    }

    public void clearEmptyView() {
        if (mEmptyView != null) {
            getContentWrapper().removeView(mEmptyView);
            mEmptyView = null;
        }
        // Always cleared, even when no view was set here, so a view given straight to the ListView
        // is dropped too.
        getRefreshableView().setEmptyView(null);
    }

    /**
     * 请求开始：lastId 为 "0"（第一页）时列表为空处显示 loadingView，否则页脚显示加载中。
     */
    public void onStart(View loadingView, String lastId) {
        // lastId is compared as a string; null or any other value counts as a later page.
        if ("0".equals(lastId)) {
            setEmptyView(loadingView);
        } else {
            showFooterView();
        }
    }

    /**
     * 请求失败：第一页失败时列表为空处显示 retryView，点击重试（onRequestRetry）；
     * 加载更多失败时页脚显示失败，点击重试（onRequestLoadMoreRetry）。
     */
    public void onFailure(View retryView, final IPullToRefreshRetryListener listener, String lastId) {
        // Any refresh in progress ends first, so the header collapses before the failure shows.
        onRefreshComplete();
        // Replaces the listener set by setOnPullRefreshRetryListener; footer retries go to this
        // one from now on.
        mRetryListener = listener;
        if ("0".equals(lastId)) {
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRequestRetry();
                    }
                }
            });
            setEmptyView(retryView);
        } else {
            showFailedFooterView();
        }
    }

    /** 页脚：加载中 */
    public void showFooterView() {
        setFooter(FOOTER_LOADING, getContext().getString(R.string.loading));
    }

    /** 页脚：还有更多，滚到底部或点击加载 */
    public void showLoadMoreFooterView() {
        setFooter(FOOTER_LOAD_MORE, getContext().getString(R.string.pull_to_refresh_load_more));
    }

    /** 页脚：没有更多 */
    public void showNoMoreFooterView() {
        showNoMoreFooterView(getContext().getString(R.string.no_more_content));
    }

    public void showNoMoreFooterView(String text) {
        setFooter(FOOTER_NO_MORE, text);
    }

    /** 页脚：加载失败，点击重试 */
    public void showFailedFooterView() {
        setFooter(FOOTER_FAILED, getContext().getString(R.string.pull_to_refresh_load_failed));
    }

    public void showLoadFailFooterView() {
        showFailedFooterView();
    }

    /** 隐藏页脚 */
    public void removeFooter() {
        // FOOTER_NONE lets reaching the end of the list request more again.
        mFooterState = FOOTER_NONE;
        mFooter.setVisibility(GONE);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeUtil.setTextColor(R.attr.t_4, mFooterText);
    }

    private void setFooter(int state, String text) {
        mFooterState = state;
        mFooter.setVisibility(VISIBLE);
        mFooterProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        mFooterText.setText(text);
    }
}
