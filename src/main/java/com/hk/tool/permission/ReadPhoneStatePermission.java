/*
 * A chain link for the phone-state permission, with its own denial text. getPhoneState checks the
 * grant directly, without starting the chain or asking the user.
 */
package com.hk.tool.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class ReadPhoneStatePermission extends ParentPermission {

    public ReadPhoneStatePermission(Activity activity, int requestCode, List<String> permissions, ParentPermission next) {
        super(activity, requestCode, permissions, next);
    }

    // 是否已获得读取手机状态权限
    public static boolean getPhoneState(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected String getDeniedMessage() {
        return "未获得读取手机状态权限，部分功能可能无法使用，可在系统设置中开启";
    }
}
