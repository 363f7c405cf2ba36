/*
 * A Gson target that nests one page of coupons under data. list holds the coupons, and page holds
 * the PageDetail whose totalPages tells a caller whether more pages exist. Either may be null when
 * the answer omits it.
 */
package com.hk.jalnenex.product.redenvelope;

import com.hk.jalnenex.invest.PageDetail;

import java.util.List;

/**
 * Answer of user/account/coupon.json?action=list: one page of coupons with its PageDetail.
 */
public class ResultRedEnvelopeToCheckEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ResultRedEnvelopeToCheckEntity1> list;
        private PageDetail page;

        public List<ResultRedEnvelopeToCheckEntity1> getList() {
            return list;
        }

        public PageDetail getPage() {
            return page;
        }
    }
}
