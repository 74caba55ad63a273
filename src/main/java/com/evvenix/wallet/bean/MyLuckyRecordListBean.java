/*
 * BaseBean plus the won and exchanged records; null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 我的中奖 / 兑换记录。
 */
public class MyLuckyRecordListBean extends BaseBean {

    private List<MyLuckyRecordBean> data;

    public List<MyLuckyRecordBean> getData() {
        return data;
    }

    public void setData(List<MyLuckyRecordBean> data) {
        this.data = data;
    }
}
