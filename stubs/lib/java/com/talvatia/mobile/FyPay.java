// Stand-in for the payment SDK's com.talvatia.mobile.FyPay (library not served). Billing is not rebuilt: every order
// is answered unpaid.
package com.talvatia.mobile;

import android.content.Context;
import android.os.Bundle;

public class FyPay {
    public static void init(Context context) {
    }

    public static void setDev(boolean dev) {
    }

    public static String pay(Context context, Bundle order) {
        return "支付未完成";
    }
}
