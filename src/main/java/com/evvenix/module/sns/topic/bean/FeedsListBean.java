/*
 * One page of FeedsBean items on top of BaseBean's response fields. getSize treats a null data
 * list as 0. getItem has no guard and throws on null data or a bad position.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 一页动态。关注列表的第一页为空时，is_attention 为 1 表示关注的人还没有动态，0 为还没有关注任何人。
 */
public class FeedsListBean extends BaseBean {

    private ArrayList<FeedsBean> data;
    /**
     * An int, so it reads 0 when never set.
     */
    private int is_attention;

    public ArrayList<FeedsBean> getData() {
        return data;
    }

    public void setData(ArrayList<FeedsBean> data) {
        this.data = data;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    public FeedsBean getItem(int position) {
        return data.get(position);
    }
}
