/*
 * BaseBean plus data, the purchase result; null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/**
 * 购买（夺宝 / 兑换）接口的结果。
 */
public class GoodsPayBaseBean extends BaseBean {

    private GoodsPayBean data;

    public GoodsPayBean getData() {
        return data;
    }

    public void setData(GoodsPayBean data) {
        this.data = data;
    }
}
