/*
 * Base list adapter that answers count, item and id from the list in bean, keeping a context and
 * an inflater for subclasses' getView.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：数据在 bean 中，子类实现 getView。
 */
public abstract class AbstractAppListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> bean;

    public AbstractAppListAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        bean = list;
    }

    public List<T> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return bean == null ? 0 : bean.size();
    }

    @Override
    public T getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows are inserted or removed
        // before it.
        return position;
    }
}
