/*
 * Shows the revealed turns of one series in a plain ListView: onCreate sends a single
 * getGoodsLastRecord request for the series_id extra and onSuccess fills the adapter. There is no
 * paging or retry, and the dao is released with the same tag on destroy.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.bean.GoodsLastRecordListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.adapter.GoodsLastRecordAdapter;

/**
 * 往期揭晓：一个系列（series_id）已揭晓的各期。
 */
public class GoodsLastRecordActivity extends BaseActivity implements IRequestStatusListener {

    private static final String TAG = "GoodsLastRecordActivity";
    private GoodsLastRecordAdapter mAdapter;
    private DiscoverShopDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("往期揭晓");
        ListView listView = new ListView(this);
        mAdapter = new GoodsLastRecordAdapter(this);
        listView.setAdapter(mAdapter);
        setContentView(listView);
        mDao = new DiscoverShopDao();
        mDao.setListener(this);
        // A missing series_id extra reaches the dao as null and is sent as an empty string.
        mDao.getGoodsLastRecord(100, TAG, getIntent().getStringExtra("series_id"));
    }

    @Override
    protected void onDestroy() {
        mDao.onDestroy(TAG);
        super.onDestroy();
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Request code 100 is the only one sent, so the reply is cast without checking the code;
        // null leaves the list empty.
        if (result != null) {
            mAdapter.setRecordList(((GoodsLastRecordListBean) result).getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
