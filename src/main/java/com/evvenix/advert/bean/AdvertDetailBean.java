/*
 * Holds one advert from an advert.materials answer. AdvertManager uses its id to report shows and
 * clicks, its link as the page opened on click, and its materials' image urls for downloads.
 */
package com.evvenix.advert.bean;

import java.util.List;

/**
 * 一条广告：素材（materials，第一条决定展示形式），来源（provider，如 "gdt"），角标文字（tag_desc），
 * 点击打开的落地页（link）。
 */
public class AdvertDetailBean {

    /**
     * Key of the per-manager show de-duplication, so two adverts with the same id report only one
     * show.
     */
    private String id;
    private String provider;
    private String tag_desc;
    private String link;
    private List<MaterialsDetailBean> materials;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<MaterialsDetailBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsDetailBean> materials) {
        this.materials = materials;
    }
}
