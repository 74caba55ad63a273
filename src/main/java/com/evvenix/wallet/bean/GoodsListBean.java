/*
 * BaseBean plus the goods list; data is null until set, not empty.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 商品列表。
 */
public class GoodsListBean extends BaseBean {

    private List<GoodsListDetailBean> data;

    public List<GoodsListDetailBean> getData() {
        return data;
    }

    public void setData(List<GoodsListDetailBean> data) {
        this.data = data;
    }
}
