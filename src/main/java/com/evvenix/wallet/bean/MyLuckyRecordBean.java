/*
 * One won or exchanged item with its reward details. status is a string and reward_time a long,
 * while raid_amount is an int. A missing status is null and matches none of its values.
 */
package com.evvenix.wallet.bean;

/**
 * 我的中奖 / 兑换记录：status 0 待确认地址，1 待发放，2 已发放。
 */
public class MyLuckyRecordBean {

    private String goods_url;
    private String name;
    private String sequence;
    /**
     * An int here, while the same key is a string in GoodsListDetailBean.
     */
    private int raid_amount;
    private String lucky_number;
    private String raid_num;
    /**
     * 0 when absent; format it the same way as the other reward and raid times.
     */
    private long reward_time;
    /**
     * Compare with string constants, such as "0".equals(status), so a null status stays false
     * instead of throwing.
     */
    private String status;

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

    public int getRaid_amount() {
        return raid_amount;
    }

    public void setRaid_amount(int raid_amount) {
        this.raid_amount = raid_amount;
    }

    public String getLucky_number() {
        return lucky_number;
    }

    public void setLucky_number(String lucky_number) {
        this.lucky_number = lucky_number;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }

    public long getReward_time() {
        return reward_time;
    }

    public void setReward_time(long reward_time) {
        this.reward_time = reward_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
