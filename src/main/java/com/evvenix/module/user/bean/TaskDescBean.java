/*
 * Response bean wrapping the description text of the task section.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 个人中心“任务”一栏的说明。
 */
public class TaskDescBean extends BaseBean {

    private TaskDescDetailBean data;

    public TaskDescDetailBean getData() {
        return data;
    }

    public void setData(TaskDescDetailBean data) {
        this.data = data;
    }
}
