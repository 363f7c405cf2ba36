package com.hk.jalnenex.time;

/**
 * Login answer. data holds the token string of the signed-in user.
 */
public class ResultUser {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
