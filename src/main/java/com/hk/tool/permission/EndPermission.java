package com.hk.tool.permission;

/**
 * The chain's last link: calls back into the screen that built the chain.
 */
public class EndPermission extends ParentPermission {

    private OnPermissionMain onPermissionMain;

    public EndPermission() {
        super(null, 0, null, null);
    }

    public void setOnPermissionMain(OnPermissionMain onPermissionMain) {
        this.onPermissionMain = onPermissionMain;
    }

    @Override
    public void handle() {
        if (onPermissionMain != null) {
            onPermissionMain.doPermissionMain();
        }
    }

    public interface OnPermissionMain {
        void doPermissionMain();
    }
}
