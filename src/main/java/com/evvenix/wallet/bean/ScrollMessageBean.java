/*
 * One scrolling winner message, a plain holder of the user name and the reward text, both null
 * until set.
 */
package com.evvenix.wallet.bean;

/**
 * 滚动的中奖消息。
 */
public class ScrollMessageBean {

    private String user_name;
    private String reward;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
