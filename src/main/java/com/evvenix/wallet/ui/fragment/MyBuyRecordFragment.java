/*
 * Shows the exchange records by asking for type exchange and reusing MyLuckyRecordAdapter for the
 * rows.
 */
package com.evvenix.wallet.ui.fragment;

import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;
import com.evvenix.wallet.bean.MyLuckyRecordListBean;
import com.evvenix.wallet.ui.adapter.MyLuckyRecordAdapter;

/**
 * 兑换记录：与幸运记录同样的行（商品、数量、时间、发放状态）。
 */
public class MyBuyRecordFragment extends MyRecordFragment {

    private MyLuckyRecordAdapter mAdapter;

    @Override
    protected String recordType() {
        return "exchange";
    }

    @Override
    protected BaseAdapter createAdapter() {
        mAdapter = new MyLuckyRecordAdapter(getActivity());
        return mAdapter;
    }

    @Override
    protected int bindList(BaseBean list) {
        // The cast relies on getMyRecord parsing exchange replies as MyLuckyRecordListBean; the
        // row count returned picks the empty or no-more footer.
        mAdapter.setLuckyRecordList(((MyLuckyRecordListBean) list).getData());
        mAdapter.notifyDataSetChanged();
        return mAdapter.getCount();
    }
}
