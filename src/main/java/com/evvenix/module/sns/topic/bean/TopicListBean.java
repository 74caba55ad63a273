/*
 * One page of TopicBean rows. getSize reports 0 for a null data list. getItem has no guard and
 * throws on null data or a bad position.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 一页推荐（topic.recommend、news.recommends）。
 */
public class TopicListBean extends BaseBean {

    private ArrayList<TopicBean> data;

    public ArrayList<TopicBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicBean> data) {
        this.data = data;
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    public TopicBean getItem(int position) {
        return data.get(position);
    }
}
