package com.galrero.fenrira.utils.rxpermissions2;

/**
 * 权限请求的结果: name is the permission (the requested ones joined by ", " for a combined
 * result); granted when all are granted; shouldShowRequestPermissionRationale when one was denied
 * but may be asked again (false: denied for good, only the app settings can grant it).
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
