/*
 * Requests Android runtime permissions, and can first show an explanation dialog once per feature
 * key. applyPermissionWithDescribe works through the cases. A null context or empty permission
 * array leads to onCancel. If every permission is already held, it calls onGranted. Otherwise it
 * requests at once, or shows a dialog whose positive button does so. requestPermissions runs the
 * RxPermissions request and reports onGranted or onNoGranted, and it can open an app-settings
 * prompt on denial.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 权限申请助手
 */

public class PermissionApplyHelper {

    /**
     * onGranted fires when the permissions are already held or are granted by the request.
     * onNoGranted fires when the request is denied. onCancel fires for a null context, an empty
     * array or the Cancel button.
     */
    public interface AfterPermission {
        void onGranted();

        void onNoGranted();

        void onCancel();
    }

    /**
     * The context must be a FragmentActivity, or the cast on the next line throws
     * ClassCastException.
     */
    private static void requestPermissions(final Activity context,
                                           final String[] permissions,
                                           final String permissionTips,
                                           final boolean bNeedAlert,
                                           final AfterPermission afterPermission
    ) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);

        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // A single combined result drives one callback for the whole array, not
                        // one per permission.
                        if (permission.granted) {
                            if (afterPermission != null) {
                                afterPermission.onGranted();
                            }
                        } else {
                            // The settings prompt appears only when bNeedAlert is set; custom tips
                            // text is preferred, and without it the permission names are passed.
                            if (bNeedAlert && permissions != null && permissions.length > 0) {
                                if (!TextUtils.isEmpty(permissionTips)) {
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(context, true, permissionTips);
                                } else {
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(context, false, permissions);
                                }
                            }

                            if (afterPermission != null) {
                                afterPermission.onNoGranted();
                            }
                        }
                    }
                });
    }

    /**
     * 申请权限
     *
     * @param context       上下文
     * @param describe      描述
     * @param funcShowKey   功能标志位，用来判断描述基础上是否还要弹出申请框
     * @param permissions   权限数组
     * @param permissionTips   权限描述
     * @param bNeedAlert    是否需要弹出权限申请提示框
     * @param afterPermission  权限申请结果回调
     */
    public static void applyPermissionWithDescribe(Activity context,
                                                                String describe,
                                                                String funcShowKey,
                                                                String[] permissions,
                                                                String permissionTips,
                                                                boolean bNeedAlert,
                                                                PermissionApplyHelper.AfterPermission afterPermission) {

        if (context == null) {
            if (afterPermission != null) {
                afterPermission.onCancel();
            }
            return;
        }

       // Read from "com.galrero.preference.application" under funcShowKey and false by default;
       // with an empty key it stays false, so the explanation shows every time permissions are
       // missing.
       boolean bAlreadyShowedBefore = false;

        if (!TextUtils.isEmpty(funcShowKey)) {//读取缓存的声明弹框，若缓存没有则弹框声明后要申请权限
            bAlreadyShowedBefore = PbPreferenceEngine.getInstance().getBoolean(
                    "com.galrero.preference.application", funcShowKey, false);
        }

        if (permissions == null || permissions.length == 0) {
            if (afterPermission != null) {
                afterPermission.onCancel();
            }
            return;
        }

        //判断是否已拥有权限
        boolean bHasPermission = true;
        // One missing permission is enough to request the whole array again.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                bHasPermission = false;
                break;
            }
        }

        if (!bHasPermission) {//没有权限, 触发申请
            // Skips the explanation when it was shown before or when there is no describe text.
            if (bAlreadyShowedBefore || (TextUtils.isEmpty(describe)) ) {
                requestPermissions(context, permissions, permissionTips, bNeedAlert, afterPermission);
            } else {
                //首次申请权限，需要提供申请描述
                PbAlertDialog pbAlertDialog = new PbAlertDialog(context);
                // Not cancellable by back or outside touch, so the user must press a button; each
                // button ends in a request or onCancel.
                pbAlertDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("去允许", v -> {
                    requestPermissions(context, permissions, permissionTips, bNeedAlert, afterPermission);
                }).setNegativeButton("取消", v -> {
                    if (afterPermission != null) {
                        afterPermission.onCancel();
                    }
                }).setMsg(describe).setTitle("提示").show();

                // Saved as soon as the dialog is shown, before the user answers, so even after
                // Cancel the next call goes straight to the request.
                if (!TextUtils.isEmpty(funcShowKey)) {//防止重复弹出申请权限提示框
                    PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", funcShowKey, true);
                }
            }
        } else {//已经有权限
            if (afterPermission != null) {
                afterPermission.onGranted();
            }
        }
    }
}
