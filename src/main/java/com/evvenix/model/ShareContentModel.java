/*
 * Plain holder for one share: texts, links, an image given either as a URL or as a Bitmap, and a
 * site name with its link. Every field stays null until it is set.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * 一次分享的内容，由 ShareContentListener 按平台给出
 */
public class ShareContentModel {

    private String title;

    private String text;

    private String titleUrl;

    private String url;

    private String imageUrl;

    /**
     * Holds the Bitmap itself, not a copy, so recycling it elsewhere also affects this model.
     */
    private Bitmap shareBitmap;

    /**
     * site and siteUrl are stored independently. Nothing here keeps them consistent.
     */
    private String site;

    private String siteUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
