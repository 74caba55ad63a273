/*
 * Base of the record tabs: each subclass names a record type, supplies an adapter and binds a
 * reply. The list loads the whole record set on view creation and again on pull-down or retry;
 * loadOldMsg does nothing, so there is never a second page. The record type doubles as the request
 * tag, so the dao is released with the same tag in onDestroyView.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.dao.DiscoverShopDao;

/**
 * 我的夺宝中的一页记录（raid.myrecord 的一种 type）：整页取回，下拉刷新，失败时点击重试。
 */
public abstract class MyRecordFragment extends AbstractListFragment<BaseBean> implements IRequestStatusListener,
        IPullToRefreshRetryListener {

    private DiscoverShopDao mDao;
    private BaseBean mList;

    /** 记录的种类：all、lucky、exchange */
    protected abstract String recordType();

    protected abstract BaseAdapter createAdapter();

    /** 把一页记录交给适配器，返回条数 */
    protected abstract int bindList(BaseBean list);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setAdapter(createAdapter());
        mDao = new DiscoverShopDao();
        mDao.setListener(this);
        loadNewMsg();
    }

    @Override
    public void onDestroyView() {
        mDao.onDestroy(recordType());
        super.onDestroyView();
    }

    @Override
    protected void loadNewMsg() {
        mDao.getMyRecord(100, recordType(), recordType());
    }

    @Override
    protected void loadOldMsg() {
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public BaseBean getList() {
        return mList;
    }

    @Override
    public void onStart(int requestCode) {
        mPullRefreshListView.onStart(mLoadingView, "0");
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // A reply that arrives after the fragment is detached is dropped, since getString and the
        // views need an attached fragment.
        if (!isAdded()) {
            return;
        }
        mPullRefreshListView.onRefreshComplete();
        // Any code other than "200", or a null reply, is treated like a network error and shows
        // the retry view.
        if (result == null || !"200".equals(result.getCode())) {
            mPullRefreshListView.onFailure(mRetryView, this, "0");
            return;
        }
        mList = result;
        mPullRefreshListView.clearEmptyView();
        // The footer text depends on the count bindList returns: 0 shows the no-records text,
        // anything else the no-more-content string.
        mPullRefreshListView.showNoMoreFooterView(bindList(result) == 0 ? "暂无记录" : getString(R.string.no_more_content));
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (isAdded()) {
            mPullRefreshListView.onFailure(mRetryView, this, "0");
        }
    }

    @Override
    public void onRequestRetry() {
        loadNewMsg();
    }

    @Override
    public void onRequestLoadMoreRetry() {
    }
}
