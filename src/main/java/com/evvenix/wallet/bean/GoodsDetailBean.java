/*
 * Full state of one goods period, including the optional full-price exchange offer. Counts and
 * status are ints here but strings in GoodsListDetailBean, so code moving between list and detail
 * must convert them. A comparison like "1".equals(1) is false, so an int status never matches a
 * string status value. Missing numbers read 0 and missing objects read null.
 */
package com.evvenix.wallet.bean;

/**
 * 一期夺宝商品：status 0 未开始，1 进行中，2 已揭晓，3 结算中；buy_* 为全价兑换的商品。
 */
public class GoodsDetailBean {

    /**
     * A string, while buy_goods_id below is an int, so the two ids need converting before they can
     * be matched.
     */
    private String goods_id;
    private String raid_define_id;
    private String new_goods_id;
    private String name;
    private String sequence;
    /**
     * Defaults to 0 when absent, which reads the same as the first listed state, so a missing
     * status cannot be told apart from that state.
     */
    private int status;
    private String goods_url;
    private String desc_url;
    private String resume;
    private String currency_type;
    private String unit_name;
    /**
     * An int price in the unit named by unit_name; 0 when absent.
     */
    private int price;
    private int raid_amount;
    private int raid_total;
    private int raid_remain;
    private int user_limit;
    /**
     * Null when the server sends no options; check before taking its length or iterating.
     */
    private String[] raid_score_options;
    private String raid_declare;
    private String lucky_number;
    /**
     * Null when no winner is set, as with any period not yet revealed or a response that omits it.
     */
    private GoodsRewardUserBean reward_user;
    /**
     * The buy_ fields describe a separate offer: 0 for buy_goods_id or buy_remain is
     * indistinguishable from an absent value.
     */
    private int buy_goods_id;
    private int buy_price;
    private int buy_remain;
    private String buy_url;
    private String buy_declare;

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

    public String getNew_goods_id() {
        return new_goods_id;
    }

    public void setNew_goods_id(String new_goods_id) {
        this.new_goods_id = new_goods_id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getDesc_url() {
        return desc_url;
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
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

    public int getRaid_amount() {
        return raid_amount;
    }

    public void setRaid_amount(int raid_amount) {
        this.raid_amount = raid_amount;
    }

    public int getRaid_total() {
        return raid_total;
    }

    public void setRaid_total(int raid_total) {
        this.raid_total = raid_total;
    }

    public int getRaid_remain() {
        return raid_remain;
    }

    public void setRaid_remain(int raid_remain) {
        this.raid_remain = raid_remain;
    }

    public int getUser_limit() {
        return user_limit;
    }

    public void setUser_limit(int user_limit) {
        this.user_limit = user_limit;
    }

    public String[] getRaid_score_options() {
        return raid_score_options;
    }

    public void setRaid_score_options(String[] raid_score_options) {
        this.raid_score_options = raid_score_options;
    }

    public String getRaid_declare() {
        return raid_declare;
    }

    public void setRaid_declare(String raid_declare) {
        this.raid_declare = raid_declare;
    }

    public String getLucky_number() {
        return lucky_number;
    }

    public void setLucky_number(String lucky_number) {
        this.lucky_number = lucky_number;
    }

    public GoodsRewardUserBean getReward_user() {
        return reward_user;
    }

    public void setReward_user(GoodsRewardUserBean reward_user) {
        this.reward_user = reward_user;
    }

    public int getBuy_goods_id() {
        return buy_goods_id;
    }

    public void setBuy_goods_id(int buy_goods_id) {
        this.buy_goods_id = buy_goods_id;
    }

    public int getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(int buy_price) {
        this.buy_price = buy_price;
    }

    public int getBuy_remain() {
        return buy_remain;
    }

    public void setBuy_remain(int buy_remain) {
        this.buy_remain = buy_remain;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public String getBuy_declare() {
        return buy_declare;
    }

    public void setBuy_declare(String buy_declare) {
        this.buy_declare = buy_declare;
    }
}
