package com.hk.jalnenex.my;

/**
 * Answer of user/index.json: the user, the account and the count of valid coupons. Numbers such as
 * balance and validCouponCount stay strings, as the screens parse them.
 */
public class ResultUserDetail {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Read as a field: true once the user has bought a newcomer product.
         */
        public boolean isBuyNew;
        private UserInfo user;
        private String validCouponCount;
        private Account account;

        public UserInfo getUser() {
            return user;
        }

        public String getValidCouponCount() {
            return validCouponCount;
        }

        public Account getAccount() {
            return account;
        }
    }

    public static class UserInfo {
        private String mobile;
        private String username;
        private String status;
        private String realStatus;
        /**
         * "1" when a pay password is set.
         */
        private String bizSet;

        public String getMobile() {
            return mobile;
        }

        public String getUsername() {
            return username;
        }

        public String getStatus() {
            return status;
        }

        public String getRealStatus() {
            return realStatus;
        }

        public String getBizSet() {
            return bizSet;
        }
    }

    public static class Account {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
