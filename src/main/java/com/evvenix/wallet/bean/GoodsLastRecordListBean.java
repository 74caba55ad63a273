/*
 * BaseBean plus the past-period list; null until set, not empty.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 往期揭晓。
 */
public class GoodsLastRecordListBean extends BaseBean {

    private List<GoodsLastRecordBean> data;

    public List<GoodsLastRecordBean> getData() {
        return data;
    }

    public void setData(List<GoodsLastRecordBean> data) {
        this.data = data;
    }
}
