/*
 * Serializable holder for one outhref string, set through the constructor or setter and shown by
 * toString; the no-argument constructor leaves it null.
 */
package com.hk.jalnenex;

import java.io.Serializable;

public class ResultString implements Serializable{
    private String outhref;

    public ResultString() {
    }

    public ResultString(String outhref) {
        this.outhref = outhref;
    }

    public String getOuthref() {
        return outhref;
    }

    public void setOuthref(String outhref) {
        this.outhref = outhref;
    }

    @Override
    public String toString() {
        return "ResultString{" +
                "outhref='" + outhref + '\'' +
                '}';
    }
}
