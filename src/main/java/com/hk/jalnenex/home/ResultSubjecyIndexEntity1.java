/*
 * Holder for one subject entry: nine String values plus an int type, all filled by the single
 * ten-argument constructor and changeable through setters. Amounts, rate, cycle, status and repay
 * time are kept as text, so any arithmetic needs the caller to parse them first.
 */
package com.hk.jalnenex.home;

public class ResultSubjecyIndexEntity1 {
    private String subjId;
    /**
     * Stored as name but exposed as subjName by the accessors and toString, so code that maps by
     * field name sees name while code using the getters sees subjName.
     */
    private String name;
    private String rate;
    private String cycle;
    private String money;
    private String collMoney;
    private String status;
    private String baseMoney;
    /**
     * The only non-String field; toString still wraps it in quotes like the others, so type 2
     * prints as type='2'.
     */
    private int type;
    private String repayTime;

    public String getSubjId() {
        return subjId;
    }

    public void setSubjId(String subjId) {
        this.subjId = subjId;
    }

    public String getSubjName() {
        return name;
    }

    public void setSubjName(String subjName) {
        this.name = subjName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCollMoney() {
        return collMoney;
    }

    public void setCollMoney(String collMoney) {
        this.collMoney = collMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBaseMoney() {
        return baseMoney;
    }

    public void setBaseMoney(String baseMoney) {
        this.baseMoney = baseMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
    }

    /**
     * Arguments follow field order, with subjName landing in name. There is no no-argument
     * constructor, so every instance is made with all ten values.
     */
    public ResultSubjecyIndexEntity1(String subjId, String subjName, String rate, String cycle, String money, String collMoney, String status, String baseMoney, int type, String repayTime) {
        this.subjId = subjId;
        this.name = subjName;
        this.rate = rate;
        this.cycle = cycle;
        this.money = money;
        this.collMoney = collMoney;
        this.status = status;
        this.baseMoney = baseMoney;
        this.type = type;
        this.repayTime = repayTime;
    }

    @Override
    public String toString() {
        return "ResultSubjecyIndexEntity1{" +
                "subjId='" + subjId + '\'' +
                ", subjName='" + name + '\'' +
                ", rate='" + rate + '\'' +
                ", cycle='" + cycle + '\'' +
                ", money='" + money + '\'' +
                ", collMoney='" + collMoney + '\'' +
                ", status='" + status + '\'' +
                ", baseMoney='" + baseMoney + '\'' +
                ", type='" + type + '\'' +
                ", repayTime='" + repayTime + '\'' +
                '}';
    }
}
