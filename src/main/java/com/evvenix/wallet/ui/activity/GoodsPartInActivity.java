/*
 * Lists the participations of one user in one turn: the activity sends getPartInTime for the
 * user_id and goods_id extras and hands the returned list to PartInTimeFragment, which it hosts in
 * the content view. Errors are ignored, so the fragment keeps whatever it showed.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.bean.GoodsPartInTimeListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.fragment.PartInTimeFragment;

/**
 * 参与详情：一个用户（user_id）在一期（goods_id）中的各次参与（PartInTimeFragment）。
 */
public class GoodsPartInActivity extends BaseActivity implements IRequestStatusListener {

    private static final String TAG = "GoodsPartInActivity";
    private PartInTimeFragment mFragment;
    private DiscoverShopDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("参与详情");
        mFragment = new PartInTimeFragment();
        // commitNow adds the fragment synchronously, so it is attached before the request below
        // can answer and call setTimeList.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        mDao = new DiscoverShopDao();
        mDao.setListener(this);
        mDao.getPartInTime(100, TAG, getIntent().getStringExtra("user_id"), getIntent().getStringExtra("goods_id"));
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
        // A null reply leaves the fragment untouched; any other reply is cast to the participation
        // list.
        if (result != null) {
            mFragment.setTimeList(((GoodsPartInTimeListBean) result).getData());
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
