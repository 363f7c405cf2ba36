package com.hk.jalnenex.invest;

/**
 * The page record of a paged answer (investments, withdrawals, coupons).
 */
public class PageDetail {
    private int totalPages;

    public int getTotalPages() {
        return totalPages;
    }
}
