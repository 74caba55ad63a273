/*
 * One page of CommentBean items on top of BaseBean's response fields. data is null until set, and
 * unlike TopicListBean there are no size or item helpers.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * 一页评论（热门评论、评论列表、二级评论）。
 */
public class TopicCommentsBean extends BaseBean {

    private ArrayList<CommentBean> data;

    public ArrayList<CommentBean> getData() {
        return data;
    }

    public void setData(ArrayList<CommentBean> data) {
        this.data = data;
    }


}
