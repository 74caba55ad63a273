/*
 * Plain holder for a video's play URL and cover. Both stay null until they are set.
 */
package com.evvenix.bean;

/**
 * 正文中的视频：播放地址与封面。
 */
public class VideoBean {

    private String url;
    private String cover;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
