/*
 * Holds the single task_declare text that TaskDescBean wraps.
 */
package com.evvenix.module.user.bean;

public class TaskDescDetailBean {

    private String task_declare;

    public String getTask_declare() {
        return task_declare;
    }

    public void setTask_declare(String task_declare) {
        this.task_declare = task_declare;
    }
}
