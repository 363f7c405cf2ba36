/*
 * A chain link for storage permissions; it differs from ParentPermission only in the text shown on
 * denial.
 */
package com.hk.tool.permission;

import android.app.Activity;

import java.util.List;

public class ExternalStorageRWPermission extends ParentPermission {

    public ExternalStorageRWPermission(Activity activity, int requestCode, List<String> permissions, ParentPermission next) {
        super(activity, requestCode, permissions, next);
    }

    @Override
    protected String getDeniedMessage() {
        return "未获得存储权限，图片将无法缓存，可在系统设置中开启";
    }
}
