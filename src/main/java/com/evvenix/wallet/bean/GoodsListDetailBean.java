/*
 * One period as shown in the list. Unlike GoodsDetailBean, status and the three raid counts are
 * strings here, while price is an int. Integer.parseInt throws NumberFormatException on null or
 * non-numeric text, so parsing these needs a guard.
 */
package com.evvenix.wallet.bean;

/**
 * 商品列表中的一期。
 */
public class GoodsListDetailBean {

    private String goods_id;
    private String raid_define_id;
    private String name;
    private String goods_url;
    private String unit_name;
    /**
     * The only numeric field here; 0 when absent.
     */
    private int price;
    /**
     * Compare with string constants such as "1".equals(status), which is also false rather than
     * failing when status is null.
     */
    private String status;
    /**
     * Strings: "10" and "9" compare with compareTo as "10" < "9", so parse before ordering or
     * computing progress.
     */
    private String raid_amount;
    private String raid_total;
    private String raid_remain;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getRaid_define_id() {
        return raid_define_id;
    }

    public void setRaid_define_id(String raid_define_id) {
        this.raid_define_id = raid_define_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRaid_amount() {
        return raid_amount;
    }

    public void setRaid_amount(String raid_amount) {
        this.raid_amount = raid_amount;
    }

    public String getRaid_total() {
        return raid_total;
    }

    public void setRaid_total(String raid_total) {
        this.raid_total = raid_total;
    }

    public String getRaid_remain() {
        return raid_remain;
    }

    public void setRaid_remain(String raid_remain) {
        this.raid_remain = raid_remain;
    }
}
