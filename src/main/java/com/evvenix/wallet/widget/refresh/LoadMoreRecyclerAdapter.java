/*
 * Binds the adapter to one RecyclerView and posts the footer-shown hook to that view's message
 * queue. The base load request, and any data change the listener makes, therefore run after the
 * binding layout pass.
 */
package com.evvenix.wallet.widget.refresh;

import android.support.v7.widget.RecyclerView;

/**
 * 绑定在一个 RecyclerView 上的加载更多适配器：页脚出现后，下一页在布局结束后才请求。
 */
public abstract class LoadMoreRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends AbstractLoadMoreRecyclerAdapter<VH> {

    private final RecyclerView mRecyclerView;

    public LoadMoreRecyclerAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    protected void onFooterShown() {
        // 布局中不能改动数据
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                LoadMoreRecyclerAdapter.super.onFooterShown();
            }
        });
    }
}
