/*
 * One participation in a period: a long time and the entry number as a string, 0 and null when
 * absent.
 */
package com.evvenix.wallet.bean;

/**
 * 用户在一期中的一次参与。
 */
public class GoodsPartInTimeBean {

    private long raid_time;
    private String raid_num;

    public long getRaid_time() {
        return raid_time;
    }

    public void setRaid_time(long raid_time) {
        this.raid_time = raid_time;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }
}
