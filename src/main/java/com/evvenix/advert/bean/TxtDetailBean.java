/*
 * Holds one named text of a feeds material. name tells which part of the feed, such as the title,
 * content fills.
 */
package com.evvenix.advert.bean;

/**
 * 素材文字：名字与内容。
 */
public class TxtDetailBean {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
