/*
 * One free-coin task as returned in FreeCoinListBean, with every field kept as a String.
 */
package com.evvenix.module.user.bean;

/**
 * 一个免费领币任务：state 为 "1" 时已领取。
 */
public class FreeCoinDetailBean {

    /**
     * This id is what TaskDao.getFreeCoin sends as params[id] to claim the task.
     */
    private String id;
    private String title;
    private String coins;
    /**
     * Kept as text, so a check for "1" is a string comparison, not a numeric one.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
