package com.hk.jalnenex.lcbean;

import java.io.Serializable;

/**
 * data of subject/detail.json. It travels in an Intent to InvestActivity. rate is a percent
 * (8.5 means 8.5%), money is the total, collMoney what is sold; a baseMoney or maxMoney of 0 means
 * no limit. type 0 is a newcomer product.
 */
public class MarkDetailBean implements Serializable {
    public long subjId;
    public String name;
    public double rate;
    public int cycle;
    public double baseMoney;
    public double maxMoney;
    public double money;
    public double collMoney;
    public int type;
}
