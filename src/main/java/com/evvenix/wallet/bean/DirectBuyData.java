/*
 * Plain holder that the caller fills through the setters. price and leftCount are ints and read 0
 * until set, while img and title stay null; nothing here checks that the count is positive.
 */
package com.evvenix.wallet.bean;

/**
 * 全价兑换弹框显示的商品：图片、名称、单价和剩余数量。
 */
public class DirectBuyData {

    private String img;
    private String title;
    private int price;
    private int leftCount;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }
}
