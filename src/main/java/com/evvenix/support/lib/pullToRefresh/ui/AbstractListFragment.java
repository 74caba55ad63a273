/*
 * Base for pull-to-refresh list pages. onCreateView inflates the default layout, and buildLayout
 * finds the list and makes the empty-state views. onViewCreated then wires pull-down to
 * loadNewMsg, reaching the bottom to loadOldMsg and row taps to listViewItemClick.
 * mPullRefreshListView must be set before onViewCreated runs, since the wiring uses it without a
 * check. Subclasses supply the data through getList and keep the paging cursor in mLastId.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;

/**
 * 下拉刷新列表页的基类：下拉时 loadNewMsg，滚到底部时 loadOldMsg，点击条目时 listViewItemClick。
 * The default layout holds only the list; a subclass with its own layout calls buildLayout(view)
 * or sets mPullRefreshListView itself before onViewCreated. mLastId is the paging cursor, "0" for
 * the first page.
 *
 * @param <T> the list data the page holds
 */
public abstract class AbstractListFragment<T> extends BaseFragment {

    protected PullToRefreshListView mPullRefreshListView;
    /** 第一页加载中 / 加载失败时列表为空处显示的视图 */
    protected View mLoadingView;
    protected View mRetryView;
    protected String mLastId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pull_to_refresh_list_fragment, container, false);
        buildLayout(mView);
        return mView;
    }

    /**
     * Finds the list (id pull_refresh_list) in view and makes the loading and retry views.
     */
    protected void buildLayout(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each empty-state view is inflated only when unset, so views a subclass set beforehand,
        // or made by an earlier buildLayout call, are kept; inflating with a null parent drops the
        // layout root's layout attributes.
        if (mLoadingView == null) {
            mLoadingView = inflater.inflate(R.layout.global_empty_loading, null);
        }
        if (mRetryView == null) {
            mRetryView = inflater.inflate(R.layout.global_retry_loading, null);
        }
        // initTitle runs last, so an override can already use the list found above.
        initTitle(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are set here rather than in buildLayout, so they also apply when a subclass
        // built its own layout and set the list itself.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewMsg();
            }
        });
        mPullRefreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOldMsg();
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewItemClick(parent, view, position, id);
            }
        });
    }

    public ListView getListView() {
        // Valid only once the list has been found; before that mPullRefreshListView is null.
        return mPullRefreshListView.getRefreshableView();
    }

    /** Builds the list's adapter; pages call it when their data is ready. */
    protected void buildListAdapter() {
    }

    protected void initTitle(View view) {
    }

    /** 下拉刷新：重新加载第一页 */
    protected abstract void loadNewMsg();

    /** 滚到底部：加载下一页 */
    protected abstract void loadOldMsg();

    protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    public abstract T getList();

    /**
     * 主题切换：重新着色列表的头部与页脚。
     */
    public void onThemeChange() {
        // The null check lets this be called before the view is built, or when the layout had no
        // list with that id.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onThemeChange();
        }
    }
}
