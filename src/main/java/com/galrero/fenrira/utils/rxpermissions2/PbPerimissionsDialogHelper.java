/*
 * Shows modal permission dialogs and can open the system's details screen for this app.
 * showDesBeforeRequest explains a permission before it is requested and passes both buttons to
 * listeners supplied by the caller. showOpenAppSettingDialog asks the user to enable permissions
 * in system settings, and its positive button calls launchAppDetailsSettings. Both wrap each
 * permission name in 【】 and build dialogs that cannot be cancelled, so they close only through a
 * button.
 */
package com.galrero.fenrira.utils.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

public class PbPerimissionsDialogHelper {
    /**
     * 启动应用的设置
     */
    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The context comes from global data rather than from an Activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added when starting the activity below.
        Context context = PbGlobalData.getInstance().getContext();
        // The "package:" URI selects this app's own page on the application details screen.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    public static void showDesBeforeRequest(Activity context,
                                            View.OnClickListener clickR,
                                            View.OnClickListener clickC,
                                            String des,
                                            String... itemArr) {
        // A null activity shows nothing, and neither listener is ever called.
        if (context == null) {
            return;
        }
        // des goes in front and %s receives the bracketed list; for example, items "Camera" and
        // "Storage" give "【Camera】【Storage】". With no items, %s becomes an empty string.
        String baseString = des + "需要%s权限。";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < itemArr.length; i++) {
            String item = itemArr[i];
            stringBuilder.append("【" + item + "】");
        }
        String message =  String.format(baseString, stringBuilder.toString());

        // Back-press and outside-touch cancel are both turned off, so only clickR or clickC ends
        // the dialog.
        PbAlertDialog pbAlertDialog = new PbAlertDialog(context).builder()
                .setTitle(context.getString(R.string.IDS_permission_hint))
                .setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(context.getString(R.string.IDS_permission_request), clickR)
                .setNegativeButton(context.getString(R.string.IDS_permission_cancel), clickC);
        pbAlertDialog.show();
    }

    public static void showOpenAppSettingDialog(Activity context,
                                                boolean bUseCustomDescribe,
                                                String... itemArr) {
        if (context == null) {
            return;
        }
        String applicationName = context.getString(R.string.IDS_APP_NAME);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < itemArr.length; i++) {
            String item = itemArr[i];
            stringBuilder.append("【" + item + "】");
        }

        // The app name fills the first %s and the bracketed item list fills the second.
        String defaultDes= String.format("为保证功能的正常使用，请在设置-应用-%s-权限中确保已经开启%s权限。",
                applicationName, stringBuilder.toString());

        // When bUseCustomDescribe is true, the first vararg is the whole message rather than a
        // permission name, and the default text is dropped. With no varargs, the default text is
        // always used.
        String message = defaultDes;
        if(bUseCustomDescribe && itemArr.length > 0)
            message = itemArr[0];


        PbAlertDialog pbAlertDialog = new PbAlertDialog(context).builder()
                .setTitle(context.getString(R.string.IDS_permission_hint))
                .setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(context.getString(R.string.IDS_permission_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(context.getString(R.string.IDS_permission_cancel), new View.OnClickListener() {
                    // The cancel listener does no work of its own.
                    @Override
                    public void onClick(View v) {
                    }
                });
        pbAlertDialog.show();
    }

}
