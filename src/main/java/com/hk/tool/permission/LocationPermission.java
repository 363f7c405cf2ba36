/*
 * A chain link for location permissions; it differs from ParentPermission only in the text shown
 * on denial.
 */
package com.hk.tool.permission;

import android.app.Activity;

import java.util.List;

public class LocationPermission extends ParentPermission {

    public LocationPermission(Activity activity, int requestCode, List<String> permissions, ParentPermission next) {
        super(activity, requestCode, permissions, next);
    }

    @Override
    protected String getDeniedMessage() {
        return "未获得定位权限，部分功能可能无法使用，可在系统设置中开启";
    }
}
