/*
 * Shows at most one toast at a time from here. Each call cancels the previous toast, then
 * schedules the new toast's own cancel on the main looper after duration milliseconds.
 */
package com.hk.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast at a time, closed after the given milliseconds.
 */
public class CustomToast {

    private static Toast mToast;

    public static void showToast(Context context, String text, int duration) {
        toastCancel();
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast = toast;
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This cancels the toast that was captured, not mToast, so an older timer never
                // closes a newer toast.
                toast.cancel();
            }
        }, duration);
    }

    public static void toastCancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
