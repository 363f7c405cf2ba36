package com.hk.jalnenex.lcbean;

/**
 * data of user/invest/detail.json: one investment. rate, couponValue and lastMoney stay strings as
 * they are shown; lastMoney is what was paid from the balance, couponValue what the coupon took off.
 */
public class InvestDetailBean {
    public String subjName;
    public String rate;
    public double interest;
    public String couponValue;
    private String lastMoney;

    public String getLastMoney() {
        return lastMoney;
    }
}
