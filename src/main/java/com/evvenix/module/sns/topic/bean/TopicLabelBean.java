/*
 * Holds one label's id and name as strings through getters and setters only. Nothing validates
 * them, so either may be null.
 */
package com.evvenix.module.sns.topic.bean;

/**
 * 资讯标签：id 为标签的资讯列表（NewsListFragment 的 "id" 参数），name 为标签名。
 */
public class TopicLabelBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
