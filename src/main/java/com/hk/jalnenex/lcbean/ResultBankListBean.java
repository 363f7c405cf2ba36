/*
 * Wraps the bank list; data is null if the answer omits it.
 */
package com.hk.jalnenex.lcbean;

import java.util.List;

/**
 * Answer of common/bank/list.json.
 */
public class ResultBankListBean {
    public List<BankItemBean> data;
}
