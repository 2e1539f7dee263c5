/*
 * No state is kept here; showDebugToast reads the flag at each call, so outside development the
 * message is dropped without any notice.
 */
package com.galrero.fenrira.customui;

import com.galrero.commutils.fileutils.PbLog;

/**
 * The toast helper under the name most callers import: showToast is ToastUtils' (one reused
 * Toast); showDebugToast shows only in a development build (PbLog.DEVELOPEMENT).
 */
public class PbToastUtils extends ToastUtils {

    public static void showDebugToast(String message) {
        if (PbLog.DEVELOPEMENT) {
            showToast(message);
        }
    }
}
