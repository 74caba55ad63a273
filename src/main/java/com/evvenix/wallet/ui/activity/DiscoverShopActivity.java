/*
 * Builds the shop screen: a header with ads, scrolling messages and balances, and a grid filled
 * from one getGoodsList request whose reply lands in onSuccess. The exchange extra is read once
 * and drives the title, the adapter mode and the request type together, so they always agree.
 * Balances reload on every onResume to reflect purchases made on screens opened from here.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsListBean;
import com.evvenix.wallet.bean.GoodsListDetailBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.adapter.GoodsGridAdapter;
import com.evvenix.wallet.utils.DiscoverShowHeader;

/**
 * 夺宝商城：头部（DiscoverShowHeader：广告轮播、余额、中奖消息）和商品格子；extra exchange 为 true 时
 * 只列出可全价兑换的商品。点一个商品打开它的详情。
 */
public class DiscoverShopActivity extends BaseActivity implements IRequestStatusListener {

    private static final String TAG = "DiscoverShopActivity";
    private DiscoverShowHeader mHeader;
    private GoodsGridAdapter mAdapter;
    private DiscoverShopDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        boolean exchange = getIntent().getBooleanExtra("exchange", false);
        setTitle(exchange ? "兑换商城" : "夺宝商城");
        setContentView(R.layout.activity_discover_shop);
        mHeader = new DiscoverShowHeader();
        mHeader.initShowHeader(findViewById(R.id.discover_header), this);
        mHeader.initAdvertList(false);
        mHeader.initScrollerMessage();

        GridView grid = (GridView) findViewById(R.id.goods_grid);
        mAdapter = new GoodsGridAdapter(this);
        mAdapter.setExchange(exchange);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row must carry its GoodsListDetailBean under the R.string.agility
                // tag key; getTag returns null otherwise and the next line would throw.
                GoodsListDetailBean goods = (GoodsListDetailBean) view.getTag(R.string.agility);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", goods.getGoods_id());
                // Both ids are passed so the detail screen can fall back to the current turn of
                // the series when goods_id is empty.
                bundle.putString("define_id", goods.getRaid_define_id());
                ActivityUtils.next(DiscoverShopActivity.this, GoodsDetailActivity.class, bundle);
            }
        });
        mDao = new DiscoverShopDao();
        // The listener is set before the request so the reply cannot be missed; request code 100
        // is the only one this screen sends, so onSuccess casts without checking it.
        mDao.setListener(this);
        mDao.getGoodsList(100, TAG, exchange);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHeader.initWealthInfo();
    }

    @Override
    protected void onDestroy() {
        // The header and the dao are released before super.onDestroy; the dao gets the same tag
        // the request was sent with.
        mHeader.onDestroy();
        mDao.onDestroy(TAG);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result != null) {
            // A non-null reply replaces the whole adapter list; a null reply or an error leaves
            // the grid as it was.
            mAdapter.setGoodsList(((GoodsListBean) result).getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
