/*
 * Holds a list of TopicLabelBean in data on top of BaseBean's response fields. data stays null
 * until set, so check it before iterating.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 资讯标签列表（topic.labels）。
 */
public class TopicLabelListBean extends BaseBean {

    private ArrayList<TopicLabelBean> data;

    public ArrayList<TopicLabelBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicLabelBean> data) {
        this.data = data;
    }
}
