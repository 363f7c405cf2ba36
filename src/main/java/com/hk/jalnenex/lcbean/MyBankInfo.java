package com.hk.jalnenex.lcbean;

/**
 * data of user/account/bank.json?action=info: the bound card. cardNo holds only the last four
 * digits; type is the bank's id (1..4).
 */
public class MyBankInfo {
    public String bank;
    public String cardNo;
    public int type;
}
