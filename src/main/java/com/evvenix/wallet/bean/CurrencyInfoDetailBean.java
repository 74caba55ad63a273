/*
 * Balances are kept as strings, so callers must parse them before any arithmetic or comparison. An
 * unset balance is null.
 */
package com.evvenix.wallet.bean;

/**
 * 三种货币的余额：a 金币，b 银币，c 钻石。
 */
public class CurrencyInfoDetailBean {

    private String a_coins;
    private String b_coins;
    private String c_coins;

    public String getA_coins() {
        return a_coins;
    }

    public void setA_coins(String a_coins) {
        this.a_coins = a_coins;
    }

    public String getB_coins() {
        return b_coins;
    }

    public void setB_coins(String b_coins) {
        this.b_coins = b_coins;
    }

    public String getC_coins() {
        return c_coins;
    }

    public void setC_coins(String c_coins) {
        this.c_coins = c_coins;
    }
}
