/*
 * A plain bean for the signed-in user. UserService turns it into JSON with Gson and reads it back,
 * so the field names are the stored keys. Renaming a field means its saved value no longer maps
 * and reads back as null or false.
 */
package com.hk.jalnenex;

/**
 * The signed-in user as UserService stores it.
 */
public class User {
    private String token;
    private String telNum;
    private String mobile;
    private String username;
    private String status;
    private String realStatus;
    // "1" when a pay password is set
    private String bizSet;
    /**
     * A fresh User from UserService.get, when nothing is stored, has this false.
     */
    private boolean hasBuyNew;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(String realStatus) {
        this.realStatus = realStatus;
    }

    public String getBizSet() {
        return bizSet;
    }

    public void setBizSet(String bizSet) {
        this.bizSet = bizSet;
    }

    public boolean isHasBuyNew() {
        return hasBuyNew;
    }

    public void setHasBuyNew(boolean hasBuyNew) {
        this.hasBuyNew = hasBuyNew;
    }
}
