/*
 * Holds the texts and images of a feeds material. AdvertManager downloads every url in imgs, while
 * txts are not downloaded.
 */
package com.evvenix.advert.bean;

import java.util.List;

/**
 * 信息流素材：按名字区分的文字（如 标题、昵称、内容）与图片（如 封面、头像）。
 */
public class FeedsDetailBean {

    private List<TxtDetailBean> txts;
    private List<ImageDetailBean> imgs;

    public List<TxtDetailBean> getTxts() {
        return txts;
    }

    public void setTxts(List<TxtDetailBean> txts) {
        this.txts = txts;
    }

    public List<ImageDetailBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageDetailBean> imgs) {
        this.imgs = imgs;
    }
}
