/*
 * One period the user took part in, with its status and counts. status, user_raid_count and
 * my_number are strings, while raid_amount and raid_remain are ints. Missing ints read 0 and
 * missing strings read null.
 */
package com.evvenix.wallet.bean;

/**
 * 我的参与记录：status 0 待揭晓，1 未中奖，2 中奖。
 */
public class MyAllRecordBean {

    private String goods_id;
    private String raid_define_id;
    private String goods_url;
    private String name;
    private String sequence;
    /**
     * A string: use "2".equals(status), which stays false for null, rather than
     * status.equals("2"), which throws when status is null.
     */
    private String status;
    /**
     * Text count of the user's entries; parse with a guard before adding or comparing.
     */
    private String user_raid_count;
    private String my_number;
    /**
     * Ints, so unlike GoodsListDetailBean these can be compared directly; both read 0 when absent.
     */
    private int raid_amount;
    private int raid_remain;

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

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_raid_count() {
        return user_raid_count;
    }

    public void setUser_raid_count(String user_raid_count) {
        this.user_raid_count = user_raid_count;
    }

    public String getMy_number() {
        return my_number;
    }

    public void setMy_number(String my_number) {
        this.my_number = my_number;
    }

    public int getRaid_amount() {
        return raid_amount;
    }

    public void setRaid_amount(int raid_amount) {
        this.raid_amount = raid_amount;
    }

    public int getRaid_remain() {
        return raid_remain;
    }

    public void setRaid_remain(int raid_remain) {
        this.raid_remain = raid_remain;
    }
}
