/*
 * On any received broadcast, clears the saved quote account and password preferences and shows a
 * non-cancelable alert saying the quote account signed in elsewhere. The alert's only button
 * finishes every activity in PbActivityStack and ends the process. When no activity is on the
 * stack nothing happens, not even the clearing.
 */
package com.galrero.fenrira.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;

public class PbLimitBroadCastReceiver extends BroadcastReceiver {

    /**
     * Static bridge that lets the button listener created in onReceive reach the private exitApp.
     */
    public static void exitAppFromReceiver(PbLimitBroadCastReceiver receiver) {
        receiver.exitApp();
    }

    private void exitApp() {
        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);// 系统调用
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (null == activity) {
            return;
        }
        // Overwrites the stored credentials with empty strings before the dialog shows, so they
        // are cleared even if the button is never pressed.
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddressaccount", "");
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddresspassword", "");
        new PbAlertDialog(activity).builder()
                .setTitle("提示")
                .setMsg("您的行情账号在另一地点登录，您被迫下线。如有疑问，请联系客户经理。")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setShowBackDialog(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitAppFromReceiver(PbLimitBroadCastReceiver.this);
                    }
                })
                .show();
    }
}
