/*
 * Static helpers the screens share. The session path runs through two of them: setSessionId copies
 * the HTTP client's cookies into MyCookieStore after a response, and generateRequestParams sends
 * the stored JSESSIONID with each later request. A request built before the first setSessionId
 * call carries no cookie. The other helpers check or format values for display.
 */
package com.hk.beldelix;

import android.content.Context;
import android.widget.TextView;

import com.hk.goldlc.R;
import com.hk.torranor.ConfigData;
import com.hk.ui.Account.MyCookieStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.cookie.Cookie;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;

public class Utils {

    // null、空字符串或空集合
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof String) {
            // Whitespace-only text counts as empty: "  " trims to length 0 and gives true.
            return ((String) obj).trim().length() == 0;
        }
        return obj instanceof Collection && ((Collection<?>) obj).isEmpty();
    }

    public static boolean isEqualsZero(int value) {
        return value == 0;
    }

    // Same rules as BaseActivity.setTextView.
    public static void setTextView(TextView tv, Object str, String strPre, String strLast) {
        if (str != null) {
            // A null prefix or suffix becomes empty text, but a null value leaves the view's
            // current text as it is; e.g. (5, "共", "笔") shows 共5笔.
            tv.setText((strPre == null ? "" : strPre) + str + (strLast == null ? "" : strLast));
        }
    }

    // 请求参数，已知会话时带上JSESSIONID
    public static RequestParams generateRequestParams(Map<String, String> map) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        if (MyCookieStore.SESSIONID != null) {
            params.addHeader("Cookie", "JSESSIONID=" + MyCookieStore.SESSIONID);
        }
        return params;
    }

    // 保存会话
    public static void setSessionId(HttpUtils http) {
        MyCookieStore.cookieStore = http.getHttpClient().getCookieStore();
        // If several cookies are named JSESSIONID, the last one wins; if there are none, the
        // earlier SESSIONID stays.
        for (Cookie cookie : MyCookieStore.cookieStore.getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                MyCookieStore.SESSIONID = cookie.getValue();
            }
        }
    }

    // 登录签名：MD5(手机号 + salt)，小写十六进制
    public static String getJoy(String mobile) {
        try {
            // The mobile and the salt are joined with no separator, and each of the 16 digest
            // bytes becomes two hex digits, which gives 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest((mobile + ConfigData.salt).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // 已售百分比（取整），总额为0时为0
    public static int getProgress(double sold, double total) {
        // The cast truncates: selling 1 of a total of 3 gives 33.3, which becomes 33; selling more
        // than the total gives over 100.
        return total == 0 ? 0 : (int) (sold * 100 / total);
    }

    public static String formatMoneyWithDraw(double money) {
        return DateUtils.oidSaveTwoDian(money);
    }

    // 银行logo
    public static int cardRes(Context context, int type) {
        // Types 1 to 4 pick that bank's own logo; any other number, including 0, gets the generic
        // logo.
        switch (type) {
            case 1:
                return R.drawable.bank_logo_1;
            case 2:
                return R.drawable.bank_logo_2;
            case 3:
                return R.drawable.bank_logo_3;
            case 4:
                return R.drawable.bank_logo_4;
            default:
                return R.drawable.bank_logo;
        }
    }
}
