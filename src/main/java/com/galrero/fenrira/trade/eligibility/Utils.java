/*
 * Static helpers for the eligibility dialogs: dismissing a dialog, reading "1" flags and checking
 * whether a value is empty.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Dialog;
import android.text.TextUtils;

import com.galrero.fenrira.customui.PbAlertDialog;

import java.util.Collection;
import java.util.Map;

public class Utils {

    private Utils() {}

    /**
     * 销毁弹框操作
     */
    public static void dismissDialog(Object mDialog) {
        if (mDialog == null) {
            return;
        }
        // An Android Dialog is dismissed only while it is showing; a PbAlertDialog is dismissed
        // without a check, and any other type is ignored.
        if (mDialog instanceof Dialog) {
            Dialog dialog = (Dialog) mDialog;
            if (!dialog.isShowing()) {
                return;
            }
            dialog.dismiss();
        } else if (mDialog instanceof PbAlertDialog) {
            PbAlertDialog dialog = (PbAlertDialog) mDialog;
            dialog.dismiss();
        }
    }

    public static boolean forceQuit(String step_tcbz) {
        if (TextUtils.isEmpty(step_tcbz)) {
            return false;
        }
        // Only the exact string "1" gives true.
        return step_tcbz.equals("1");
    }

    public static boolean isEmpty(Object d) {
        if (d == null) {
            return true;
        }
        // A JSONArray is a List, so it is checked by its size.
        if (d instanceof Collection) {
            return ((Collection<?>) d).size() < 1;
        } else if (d instanceof Map) {
            return ((Map<?, ?>) d).size() < 1;
        }
        // Any value that is neither a Collection nor a Map, for example a String, counts as empty.
        return true;
    }

    public static boolean requireBypassInvestAgreement(String requreInvestAgreement) {
        if (TextUtils.isEmpty(requreInvestAgreement)) {
            return false;
        }
        // Only the exact string "1" gives true.
        return !"0".equals(requreInvestAgreement) && "1".equals(requreInvestAgreement);
    }
}
