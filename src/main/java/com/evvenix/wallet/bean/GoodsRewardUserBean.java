/*
 * The winner of one period. All fields are strings and null when absent; raid_num is the winner's
 * entry as text.
 */
package com.evvenix.wallet.bean;

/**
 * 一期的中奖用户。
 */
public class GoodsRewardUserBean {

    private String user_id;
    private String user_name;
    private String avatar_url;
    private String coin_level_url;
    /**
     * Text, so comparing it with lucky_number in GoodsDetailBean is a string comparison, case and
     * spacing included.
     */
    private String raid_num;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCoin_level_url() {
        return coin_level_url;
    }

    public void setCoin_level_url(String coin_level_url) {
        this.coin_level_url = coin_level_url;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }
}
