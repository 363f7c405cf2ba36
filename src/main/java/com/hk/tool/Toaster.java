/*
 * Thin wrappers that show a toast at once; unlike CustomToast, they do not cancel earlier toasts.
 */
package com.hk.tool;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
