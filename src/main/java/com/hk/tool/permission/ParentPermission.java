/*
 * A chain of links for runtime permissions. Each link checks its permissions and asks only for the
 * missing ones. It passes on to next once they are granted, or once the user closes the denial
 * dialog. The static handlers map ties a pending request code to its link, so the activity's
 * onRequestPermissionsResult has to find the link with getHandler and forward the result to it.
 * Without that forwarding, the chain stops at that link.
 */
package com.hk.tool.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.hk.zalrefen.PermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One link of the permission chain: asks for its permissions under its request code, then hands
 * on to the next link whether they were granted or not.
 */
public class ParentPermission {

    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Holds only the links that are waiting for an answer, keyed by request code, so each link
     * needs its own code.
     */
    private static Map<Integer, ParentPermission> handlers = new HashMap<Integer, ParentPermission>();

    protected Activity activity;
    private int requestCode;
    private List<String> permissions;
    private ParentPermission next;

    public ParentPermission(Activity activity, int requestCode, List<String> permissions, ParentPermission next) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.next = next;
    }

    public static ParentPermission getHandler(int requestCode) {
        return handlers.get(requestCode);
    }

    public void handle() {
        List<String> denied = new ArrayList<String>();
        // EndPermission passes a null list, but it overrides handle, so this loop never receives
        // that null.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handleNext();
        } else {
            handlers.put(requestCode, this);
            activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The entry is removed first, so the same code can be used for a later request.
        handlers.remove(requestCode);
        boolean granted = true;
        // If grantResults is empty, granted stays true and the chain moves on.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            handleNext();
            return;
        }
        // 被拒绝：说明原因，点击后继续下一个
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitle("权限提示");
        dialog.setContent(getDeniedMessage());
        dialog.setButton1("知道了", Color.parseColor("#333333"), null);
        dialog.setCancelable(false);
        // The next link starts only after the user closes this dialog.
        dialog.setOnOclickDismiss(new PermissionDialog.OnOclickDismiss() {
            @Override
            public void onClick() {
                handleNext();
            }
        });
        dialog.show();
    }

    protected String getDeniedMessage() {
        return "未获得所需权限，部分功能可能无法使用，可在系统设置中开启";
    }

    private void handleNext() {
        if (next != null) {
            next.handle();
        }
    }
}
