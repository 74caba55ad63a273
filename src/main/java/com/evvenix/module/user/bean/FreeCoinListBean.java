/*
 * Response bean wrapping the list of free-coin tasks.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 免费领币任务列表。
 */
public class FreeCoinListBean extends BaseBean {

    /**
     * Null when the response has no data list.
     */
    private List<FreeCoinDetailBean> data;

    public List<FreeCoinDetailBean> getData() {
        return data;
    }

    public void setData(List<FreeCoinDetailBean> data) {
        this.data = data;
    }
}
