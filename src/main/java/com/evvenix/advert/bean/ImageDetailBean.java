/*
 * Holds one material image. AdvertManager uses only url, downloading it under its MD5. width and
 * height are strings, so callers must parse them before using them as sizes.
 */
package com.evvenix.advert.bean;

/**
 * 素材图片：名字、地址、宽高（像素）。
 */
public class ImageDetailBean {

    private String name;
    private String url;
    private String width;
    private String height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
