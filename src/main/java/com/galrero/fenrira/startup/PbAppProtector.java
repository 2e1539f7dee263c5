/*
 * Checks at app start whether the Xposed framework's helper class can be loaded, and lets the
 * caller continue based on the result. When the class is found, the event is written to the log
 * file and the user sees a dialog that cannot be dismissed plus a long toast with the same
 * warning. Choosing continue runs the caller's listener, and choosing exit closes the app through
 * the activity stack. Without Xposed the listener runs at once.
 */
package com.galrero.fenrira.startup;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PbAppProtector {
    private final String warningMessage = "检测到您的手机安装了Xposed框架,可能会篡改应用数据,进而影响您的财产安全!请确认安全后再继续使用,如有疑问,请及时与您的客户经理联系。";
    private void dumpFieldKeys(Object obj, String fieldName) {
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            HashMap<String, Object> hashMap = (HashMap) field.get(obj);
            Set<String> keys = hashMap.keySet();
            if (keys == null) {
                return;
            }
            if (keys.isEmpty()) {
                return;
            }
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null && key.length() > 0) {
                    if (key.toLowerCase().startsWith("android.support") || key.toLowerCase().startsWith("javax.") ||
                            key.toLowerCase().startsWith("android.webkit")||
                            key.toLowerCase().startsWith("java.util")||
                            key.toLowerCase().startsWith("android.widget")||
                            key.toLowerCase().startsWith("sun.")) {
                        continue;
                    }
                    System.out.println(key);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Detection rests only on whether the system class loader can load the helper class; any
     * Throwable, such as ClassNotFoundException, counts as not installed.
     */
    private boolean isXposedInstalled() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The listener is the only way on: it runs from the dialog's continue button when Xposed is
     * found, or directly with a null View otherwise, so it must not rely on its View argument.
     */
    public void onAppStarted(Activity activity, View.OnClickListener listener) {
        if (isXposedInstalled()) {
            try {
                // A failed log write is only printed, so the warning dialog is still shown.
                PbLog.saveLogToFiles("app检测到安装了Xposed框架");
            } catch (IOException e) {
                e.printStackTrace();
            }
            PbAlertDialog dialog = new PbAlertDialog(activity);
            // Both dismiss routes are turned off, so the user must pick continue or exit.
            dialog.builder().setTitle("提示").setMsg(warningMessage).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("继续", listener)
                    .setNegativeButton("退出", v -> {
                        PbActivityStack.getInstance().AppExit(false);
                    })
                    .show();
            Toast.makeText(activity, warningMessage, Toast.LENGTH_LONG).show();
        } else {
            listener.onClick(null);
        }
    }
}
