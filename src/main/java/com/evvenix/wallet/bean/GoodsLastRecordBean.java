/*
 * One revealed past period with its winner. raid_num and lucky_number are strings, and reward_time
 * is a long that stays 0 when absent. Nothing here relates lucky_number to the winner's entry;
 * that comes from the server.
 */
package com.evvenix.wallet.bean;

/**
 * 往期揭晓的一期。
 */
public class GoodsLastRecordBean {

    private String sequence;
    /**
     * Its unit is set by the server; format it the same way as the raid_time fields elsewhere.
     */
    private long reward_time;
    private String avatar_url;
    private String user_name;
    /**
     * A string, unlike the int raid_num in GoodsPayBean.
     */
    private String raid_num;
    private String lucky_number;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public long getReward_time() {
        return reward_time;
    }

    public void setReward_time(long reward_time) {
        this.reward_time = reward_time;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }

    public String getLucky_number() {
        return lucky_number;
    }

    public void setLucky_number(String lucky_number) {
        this.lucky_number = lucky_number;
    }
}
