/*
 * BaseBean plus the user's entries for one period; null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 用户在一期中的参与。
 */
public class GoodsPartInTimeListBean extends BaseBean {

    private List<GoodsPartInTimeBean> data;

    public List<GoodsPartInTimeBean> getData() {
        return data;
    }

    public void setData(List<GoodsPartInTimeBean> data) {
        this.data = data;
    }
}
