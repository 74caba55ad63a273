/*
 * BaseBean plus one page of current-period entries.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 本期参与记录的一页；list_size 是一页的条数。
 */
public class GoodsCurRecordListBean extends BaseBean {

    private List<GoodsCurRecordBean> data;
    /**
     * Kept apart from data.size(), so the two need not agree, and it reads 0 when the server omits
     * it.
     */
    private int list_size;

    public List<GoodsCurRecordBean> getData() {
        return data;
    }

    public void setData(List<GoodsCurRecordBean> data) {
        this.data = data;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
