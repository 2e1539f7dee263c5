/*
 * Gathers Android permission name constants for callers to use, currently audio recording.
 */
package com.galrero.uimanager.uicontroll.permissionManager;

import android.Manifest;

public interface PbPermissions {


    /*所有需要动态申请的权限列表（申请一下这种类型的权限需要在此接口里面添加一个权限）*/

    public final static String RECORDER_PERMISSION = Manifest.permission.RECORD_AUDIO;//录音


}
