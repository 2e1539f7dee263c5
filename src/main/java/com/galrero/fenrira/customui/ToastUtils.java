/*
 * Shows short toast messages through one shared Toast built from the application context. It
 * changes the toast's text when the message differs and reshows it when the same message repeats.
 */
package com.galrero.fenrira.customui;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.fenrira.FenriRaApplication;

/**
 * 复用同一个Toast来显示消息
 *
 */

public class ToastUtils {

    private static Toast toast;
    private static long lastShowTime;
    private static String lastMessage;
    private static long currentTime;

    /**
     * 使用全局的context来显示toast
     */
    public static void showToast(String message) {

        // Null or empty messages are dropped before any Toast is created.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Application context = FenriRaApplication.getInstance();

        if (toast == null) {

            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();

        } else {
            currentTime = System.currentTimeMillis();

            // A repeated message is reshown only when the clock has moved past lastShowTime.
            if (message.equals(lastMessage)) {
                //判断时长
                if (currentTime - lastShowTime > 0) {

                    toast.show();

                }
            } else {

                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }
}
