/*
 * Holds share details as plain strings: title, description, target url and image link. Names must
 * match the keys the page sends, and any key left out leaves its field null.
 */
package com.evvenix.bean;

/**
 * 网页（JS 桥 SHARE_PAGE）给出的分享信息
 */
public class ShareBaseBean {

    private String title;

    private String desc;

    private String url;

    private String imgLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
