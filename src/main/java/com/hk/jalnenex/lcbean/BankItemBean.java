package com.hk.jalnenex.lcbean;

import java.io.Serializable;

/**
 * One bank of common/bank/list.json. It travels in an Intent from BankListActivity. id is also the
 * bank's logo number (Utils.cardRes).
 */
public class BankItemBean implements Serializable {
    public int id;
    public String name;
    public String singleLimit;
    public String dayLimit;

    /**
     * The bank's limits as one line, e.g. "单笔限额5万元，单日限额20万元".
     */
    public String getLimitContent() {
        return "单笔限额" + singleLimit + "，单日限额" + dayLimit;
    }
}
