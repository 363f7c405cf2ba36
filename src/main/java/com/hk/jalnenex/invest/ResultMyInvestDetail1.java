/*
 * Holder for one investment's detail as eleven String fields with getters and setters. The
 * constructor fills ten of them and leaves useMoney null until setUseMoney is called. Money,
 * interest, rate, coupon value and times are all text, so the class does no formatting or
 * arithmetic. Unlike ResultString it does not implement Serializable.
 */
package com.hk.jalnenex.invest;

public class ResultMyInvestDetail1 {
    /**
     * Not a constructor argument, so it stays null on every new instance until the setter runs.
     */
    private String useMoney;
    private String investId;
    private String status;
    private String investTime;
    private String money;
    private String interest;
    private String subjId;
    private String subjName;
    private String rate;
    private String repayTime;
    private String couponValue;

    /**
     * Parameters follow field order with useMoney skipped: investId, status, investTime, money,
     * interest, subjId, subjName, rate, repayTime, couponValue. Because all are Strings, swapping
     * two arguments still compiles, so the order must be checked at each call.
     */
    public ResultMyInvestDetail1(String investId, String status, String investTime, String money, String interest, String subjId, String subjName, String rate, String repayTime, String couponValue) {
        this.investId = investId;
        this.status = status;
        this.investTime = investTime;
        this.money = money;
        this.interest = interest;
        this.subjId = subjId;
        this.subjName = subjName;
        this.rate = rate;
        this.repayTime = repayTime;
        this.couponValue = couponValue;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public void setUseMoney(String useMoney) {
        this.useMoney = useMoney;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSubjId() {
        return subjId;
    }

    public void setSubjId(String subjId) {
        this.subjId = subjId;
    }

    public String getSubjName() {
        return subjName;
    }

    public void setSubjName(String subjName) {
        this.subjName = subjName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }
}
