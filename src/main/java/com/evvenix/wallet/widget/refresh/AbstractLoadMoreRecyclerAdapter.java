/*
 * The footer always sits at position doItemCount() and is left out when there are no rows.
 * mLoading keeps a second request from starting while one is pending. mNoMore is never cleared
 * once set, so the footer then keeps showing the no-more text.
 */
package com.evvenix.wallet.widget.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.wallet.R;

/**
 * 列表末尾带 加载更多 / 没有更多 页脚的适配器。页脚出现时请求下一页（OnLoadMoreListener）；
 * 下一页到达（notifyDataSetChanged）后条数没有增加，或调用了 noMoreData，就不再请求。
 * Subclasses give the rows through doCreateViewHolder / doBindViewHolder / doItemCount.
 */
public abstract class AbstractLoadMoreRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative, so it cannot collide with view type 0, which every subclass row uses.
     */
    private static final int TYPE_FOOTER = -1;

    public interface OnLoadMoreListener {
        void onLoadMore(int lastItemPosition);
    }

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private boolean mNoMore;
    /**
     * Row count when the pending load began, compared with the count after it ends.
     */
    private int mCountAtLoad;

    public AbstractLoadMoreRecyclerAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Item-range notifications do not reach onChanged, so only notifyDataSetChanged
                // ends a load. If a load began with 20 rows and the refresh still shows 20,
                // mNoMore is set.
                if (mLoading) {
                    mLoading = false;
                    if (doItemCount() <= mCountAtLoad) {
                        mNoMore = true;
                    }
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void noMoreData() {
        mNoMore = true;
        // Rebinds the footer so its text switches to the no-more string.
        notifyItemChanged(doItemCount());
    }

    protected abstract VH doCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void doBindViewHolder(VH holder, int position);

    protected abstract int doItemCount();

    /**
     * 页脚出现在屏幕上时调用：请求下一页。
     */
    protected void onFooterShown() {
        if (!mNoMore && !mLoading && mLoadMoreListener != null) {
            mLoading = true;
            mCountAtLoad = doItemCount();
            // The listener receives the last row's position, 19 for 20 rows.
            mLoadMoreListener.onLoadMore(mCountAtLoad - 1);
        }
    }

    @Override
    public int getItemCount() {
        int count = doItemCount();
        // With no footer on an empty list, an empty first page never triggers a load.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == doItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more_footer, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return doCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView.findViewById(R.id.load_more_text)).setText(mNoMore ? R.string.no_more_content : R.string.loading);
            onFooterShown();
        } else {
            doBindViewHolder((VH) holder, position);
        }
    }
}
