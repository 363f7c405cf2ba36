/*
 * A Gson target for the featured product; data stays null when the answer has no data field.
 */
package com.hk.jalnenex.home;

/**
 * Answer of subject/index.json: the featured product.
 */
public class ResultSubjecyIndexEntity {
    private ResultSubjecyIndexEntity1 data;

    public ResultSubjecyIndexEntity1 getData() {
        return data;
    }

    public void setData(ResultSubjecyIndexEntity1 data) {
        this.data = data;
    }
}
