/*
 * Holds the list of scrolling winner messages on top of the inherited BaseBean response fields;
 * data is null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 滚动的中奖消息。
 */
public class ScrollMessageListBean extends BaseBean {

    private List<ScrollMessageBean> data;

    public List<ScrollMessageBean> getData() {
        return data;
    }

    public void setData(List<ScrollMessageBean> data) {
        this.data = data;
    }
}
