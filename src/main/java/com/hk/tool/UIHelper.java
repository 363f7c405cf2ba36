/*
 * Keeps at most one loading dialog in a static field. showLoadingDialog closes any earlier dialog
 * before it shows a new one. closeLoadingDialog dismisses the dialog only if it is showing.
 */
package com.hk.tool;

import android.content.Context;
import android.widget.Toast;

import com.hk.goldlc.R;
import com.hk.zalrefen.LoadingDialog;

public class UIHelper {

    private static LoadingDialog loadingDialog;

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 显示加载对话框
    public static void showLoadingDialog(Context context, String msg) {
        closeLoadingDialog();
        loadingDialog = new LoadingDialog(context, R.style.Dialog, R.layout.dialog_loading);
        loadingDialog.show();
        loadingDialog.setText(msg);
    }

    // 关闭加载对话框，没有显示时什么也不做
    public static void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a dialog dismissed
        // elsewhere is not kept.
        loadingDialog = null;
    }
}
