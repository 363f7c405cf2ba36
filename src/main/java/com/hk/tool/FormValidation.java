/*
 * Regular-expression checks for form input; e.g. "abc123" passes isPwd, while "123456" fails
 * because it has no letter.
 */
package com.hk.tool;

public class FormValidation {

    // 11位大陆手机号
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    // 6-20位字母与数字组合
    public static boolean isPwd(String pwd) {
        return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{6,20}");
    }

    // 6位数字交易密码
    public static boolean payPassword(String pwd) {
        return pwd != null && pwd.matches("\\d{6}");
    }
}
