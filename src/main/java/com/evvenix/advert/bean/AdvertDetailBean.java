package com.evvenix.advert.bean;

/**
 * 一条广告。
 */
public class AdvertDetailBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
