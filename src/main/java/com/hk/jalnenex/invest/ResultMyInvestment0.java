/*
 * Wraps one page of ResultMyInvestment1 rows with its PageDetail, the same list-plus-page shape as
 * ResultMyInvest1; the constructor takes both, and the setters replace either one on its own.
 */
package com.hk.jalnenex.invest;

import java.util.List;

public class ResultMyInvestment0 {
    private List<ResultMyInvestment1> list;
    private PageDetail page;

    public ResultMyInvestment0(List<ResultMyInvestment1> list, PageDetail page) {
        this.list = list;
        this.page = page;
    }

    public List<ResultMyInvestment1> getList() {
        return list;
    }

    public void setList(List<ResultMyInvestment1> list) {
        this.list = list;
    }

    public PageDetail getPage() {
        return page;
    }

    public void setPage(PageDetail page) {
        this.page = page;
    }
}
