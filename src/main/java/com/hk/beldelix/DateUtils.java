/*
 * Formats a double as text with exactly two decimals and a dot.
 */
package com.hk.beldelix;

import java.util.Locale;

public class DateUtils {

    // 保留两位小数
    public static String oidSaveTwoDian(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
