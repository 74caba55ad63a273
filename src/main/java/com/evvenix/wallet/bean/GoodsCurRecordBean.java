/*
 * One user's entry in the current period. raid_num is a string here but an int in GoodsPayBean, so
 * values from the two cannot be compared without converting. raid_time is a long whose unit is
 * fixed by the server.
 */
package com.evvenix.wallet.bean;

/**
 * 本期的一条参与记录；sort 是分页游标。
 */
public class GoodsCurRecordBean {

    /**
     * The cursor is opaque text; pass it back unchanged rather than parsing it as a number.
     */
    private String sort;
    private String user_name;
    private String avatar_url;
    private String coin_level_url;
    private String raid_num;
    /**
     * Stays 0 when absent, which would format as the epoch if shown as a time.
     */
    private long raid_time;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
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

    public long getRaid_time() {
        return raid_time;
    }

    public void setRaid_time(long raid_time) {
        this.raid_time = raid_time;
    }
}
