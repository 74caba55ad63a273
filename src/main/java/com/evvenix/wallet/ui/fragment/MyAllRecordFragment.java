/*
 * Shows the participation records: it asks for type all and binds the reply, cast to
 * MyAllRecordListBean, into its adapter.
 */
package com.evvenix.wallet.ui.fragment;

import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;
import com.evvenix.wallet.bean.MyAllRecordListBean;
import com.evvenix.wallet.ui.adapter.MyAllRecordAdapter;

/**
 * 参与记录。
 */
public class MyAllRecordFragment extends MyRecordFragment {

    private MyAllRecordAdapter mAdapter;

    @Override
    protected String recordType() {
        return "all";
    }

    @Override
    protected BaseAdapter createAdapter() {
        mAdapter = new MyAllRecordAdapter(getActivity());
        return mAdapter;
    }

    @Override
    protected int bindList(BaseBean list) {
        // The return value is the adapter's row count, which MyRecordFragment uses to choose the
        // footer text.
        mAdapter.setAllRecordList(((MyAllRecordListBean) list).getData());
        mAdapter.notifyDataSetChanged();
        return mAdapter.getCount();
    }
}
