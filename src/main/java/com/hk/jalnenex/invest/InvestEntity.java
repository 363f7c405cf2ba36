package com.hk.jalnenex.invest;

/**
 * Element type of a paged list. No screen reads its fields.
 */
public class InvestEntity {
}
