package com.hk.jalnenex.lcbean;

/**
 * One product row of subject/list.json. moduleTitle and group are not in the answer: LcFragment
 * sets them to the row's group.
 */
public class MarkBean {
    public long subjId;
    public String name;
    public double rate;
    public int cycle;
    public double baseMoney;
    public double money;
    public double collMoney;
    public int type;

    public String moduleTitle;
    public int group;
}
