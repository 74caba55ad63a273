/*
 * BaseBean plus data, one goods period; null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/**
 * 商品详情接口的结果。
 */
public class GoodsBean extends BaseBean {

    private GoodsDetailBean data;

    public GoodsDetailBean getData() {
        return data;
    }

    public void setData(GoodsDetailBean data) {
        this.data = data;
    }
}
