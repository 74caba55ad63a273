/*
 * Posts the two wallet requests through WalletDao.params, so both carry the logged-in user; coin
 * balances may use the cache, the props list never does.
 */
package com.evvenix.wallet.dao;

import com.evvenix.wallet.bean.CurrencyInfoBean;
import com.evvenix.wallet.bean.PropsListBean;

import java.util.HashMap;

/**
 * 我的钱包：余额与道具。
 */
public class MyWalletDao extends WalletDao {

    /**
     * 三种货币的余额（CurrencyInfoBean）。
     */
    public void getCoinsInfo(int requestCode, String tag, boolean useCache) {
        post(params("wallet.coins"), requestCode, useCache, tag, CurrencyInfoBean.class);
    }

    /**
     * 道具的一页（PropsListBean），lastId 为上一页最后一条的 id，"0" 为第一页。
     */
    public void getPropsList(int requestCode, String tag, String lastId) {
        HashMap<String, String> params = params("wallet.props");
        // lastId goes out unchanged; pass "0" for the first page.
        params.put("params[lastId]", lastId);
        post(params, requestCode, false, tag, PropsListBean.class);
    }
}
