/*
 * Holds one page of ResultMyWithdrawCash1 entries together with its PageDetail; there is no
 * no-argument constructor, so both values are given when the object is created.
 */
package com.hk.jalnenex.invest;

import java.util.List;

public class ResultMyWithdrawCash0 {
    private List<ResultMyWithdrawCash1> list;
    private PageDetail page;

    public List<ResultMyWithdrawCash1> getList() {
        return list;
    }

    public void setList(List<ResultMyWithdrawCash1> list) {
        this.list = list;
    }

    public PageDetail getPage() {
        return page;
    }

    public void setPage(PageDetail page) {
        this.page = page;
    }

    public ResultMyWithdrawCash0(List<ResultMyWithdrawCash1> list, PageDetail page) {
        this.list = list;
        this.page = page;
    }
}
