/*
 * BaseBean plus data, the three balances; data stays null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/**
 * 钱包余额接口的结果。
 */
public class CurrencyInfoBean extends BaseBean {

    private CurrencyInfoDetailBean data;

    public CurrencyInfoDetailBean getData() {
        return data;
    }

    public void setData(CurrencyInfoDetailBean data) {
        this.data = data;
    }
}
