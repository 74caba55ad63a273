/*
 * Holds one page of props on top of the inherited BaseBean response fields; data is null until
 * set.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 道具的一页。
 */
public class PropsListBean extends BaseBean {

    private List<PropsEntity> data;

    public List<PropsEntity> getData() {
        return data;
    }

    public void setData(List<PropsEntity> data) {
        this.data = data;
    }
}
