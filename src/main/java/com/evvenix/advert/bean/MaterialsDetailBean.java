/*
 * Holds one material of an advert. AdvertManager downloads the img urls and the imgs of every
 * feeds entry whatever the type, so either list may be null and both are null-checked there.
 */
package com.evvenix.advert.bean;

import java.util.List;

/**
 * 广告素材：type 为 AdvertManager.MATERIALS_IMAGE 时是图片（img），MATERIALS_FEEDS 时是信息流（feeds）。
 */
public class MaterialsDetailBean {

    private String type;
    private List<ImageDetailBean> img;
    private List<FeedsDetailBean> feeds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ImageDetailBean> getImg() {
        return img;
    }

    public void setImg(List<ImageDetailBean> img) {
        this.img = img;
    }

    public List<FeedsDetailBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedsDetailBean> feeds) {
        this.feeds = feeds;
    }
}
