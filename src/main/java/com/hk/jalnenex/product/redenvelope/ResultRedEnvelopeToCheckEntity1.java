package com.hk.jalnenex.product.redenvelope;

/**
 * One coupon. All values stay strings: limitMoney and limitCycle must be whole numbers (the screens
 * parse them with Integer.parseInt); the times are "yyyy-MM-dd HH:mm:ss".
 */
public class ResultRedEnvelopeToCheckEntity1 {
    private String id;
    private String value;
    private String limitMoney;
    private String limitCycle;
    private String validTime;
    private String invalidTime;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public String getLimitCycle() {
        return limitCycle;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }
}
