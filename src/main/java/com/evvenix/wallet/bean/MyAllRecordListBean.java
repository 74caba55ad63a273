/*
 * BaseBean plus the user's participation list; null until set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 我的参与记录。
 */
public class MyAllRecordListBean extends BaseBean {

    private List<MyAllRecordBean> data;

    public List<MyAllRecordBean> getData() {
        return data;
    }

    public void setData(List<MyAllRecordBean> data) {
        this.data = data;
    }
}
