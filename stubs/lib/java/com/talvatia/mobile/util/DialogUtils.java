// Stand-in for the payment SDK's com.talvatia.mobile.util.DialogUtils (library not served): shows a message in a dialog.
package com.talvatia.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {
    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
