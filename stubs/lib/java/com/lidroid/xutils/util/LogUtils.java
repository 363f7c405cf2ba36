// Stand-in for xUtils' com.lidroid.xutils.util.LogUtils (library not served).
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("LogUtils", msg);
    }
}
