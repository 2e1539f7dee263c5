/*
 * Decides when to prompt the current trading account to bind fingerprint login, and keeps
 * per-account fingerprint data in the one preference group named by
 * PREF_FINGER_PRINT_LOGIN_ACCOUNTS. Under the bare account key it stores an encrypted password
 * token, and a non-empty token counts as being bound. Under suffixed keys it stores a don't-remind
 * flag and a per-day shown flag. noticeFingerPrintBinding reads all three and calls showBindTip,
 * which records today's flag and opens a dialog; its buttons may set the don't-remind flag, and
 * the positive one also opens the fingerprint management screen. Most methods look up the account
 * through PbJYDataManager's current user and do nothing, or return false or "", when there is
 * none.
 */
package com.galrero.fenrira.trade.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbFingerPrintAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.Calendar;

/**
 * 指纹登陆的相关
 */
public class PbUiFingerPrintController {
    /**
     * key 用户 value
     */
    public static final String PREF_FINGER_PRINT_LOGIN_ACCOUNTS = "FingerPrintLoginAccount";
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still create only one
     * instance.
     */
    private static PbUiFingerPrintController instance = null;
    /**
     * Read once, when the singleton is constructed.
     */
    public Context appContext = PbGlobalData.getInstance().getContext();
    /**
     * Set by showBindTip and read by both button handlers to check the checkbox; it always refers
     * to the most recently built dialog.
     */
    public PbFingerPrintAlertDialog alertDialog;

    private PbUiFingerPrintController() {

    }

    public static synchronized PbUiFingerPrintController getInstance() {
        if (null == instance) {
            instance = new PbUiFingerPrintController();
        }
        return instance;
    }

    /**
     * 保存不再提示标记
     */
    private void saveCancelFlag() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        String accountKey = currentUser.getAccountKey();
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, cancelKey(accountKey), true);
    }

    /**
     * 账户字符串
     *
     * @param accountKey 账户key
     * @return 不再提示key
     */
    private String cancelKey(String accountKey) {
        // For account key "A" this gives "A_cancel", which sits in the same group as the token
        // stored under "A".
        return accountKey + "_cancel";
    }


    /**
     * 每天只弹1次
     *
     * @param accountKey 账户key
     * @return 每天的时间key
     */
    private String dailyShowKey(String accountKey) {
        // Builds a key that changes with each calendar day of the default Calendar, so a flag
        // saved under it stops matching the next day. Calendar.MONTH counts from 0, hence the +1,
        // and month and day are zero-padded to two digits: the fifth day of month index 2 gives
        // accountKey + "_show_" + the year followed by "0305".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        String monthStr = (month < 10 ? ("0" + month) : ("" + month));
        String dateStr = (date < 10 ? ("0" + date) : ("" + date));

        return accountKey + "_show_" + String.format("%d%s%s", year, monthStr, dateStr);
    }

    /**
     * 终端账户 是否取消了绑定指纹登录
     *
     * @return 是否勾选了不再提示
     */
    private boolean isCancelled() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        String accountKey = currentUser.getAccountKey();
        // The default is false, so an account with no stored flag is still eligible for the
        // prompt.
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, cancelKey(accountKey), false);
    }

    /**
     * 当天是否显示过(不论是否勾选了不再提示)
     *
     * @return 当天是否显示过
     */
    private boolean isShownToday() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        String accountKey = currentUser.getAccountKey();
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS,
                dailyShowKey(accountKey),
                false);
    }


    /**
     * 处理点击取消的事件，如 下次不再提醒
     *
     * @param v 取消按钮的视图对象
     */
    private void onNegativeClicked(View v) {
        // The cancel flag is saved only when the checkbox is ticked; otherwise the prompt can
        // return on a later day.
        boolean cancelTip = alertDialog.getCheckBoxChecked();
        if (cancelTip) {
            saveCancelFlag();
        }
    }

    /**
     * 处理点击去绑定的事件，跳转到 绑定指纹的页面
     *
     * @param v 绑定按钮的视图对象
     */
    private void onPositiveClicked(Activity activity, View v) {
        boolean cancelTip = alertDialog.getCheckBoxChecked();
        if (cancelTip) {
            saveCancelFlag();
        }

        // Opens the management screen from the activity captured when the dialog was built, after
        // any cancel flag has been saved.
        Intent intent = new Intent(activity, PbHDFingerPrintManageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 保存此次显示标记
     */
    private void saveShowFlag() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        String accountKey = currentUser.getAccountKey();
        PbPreferenceEngine.getInstance().saveBoolean(
                PREF_FINGER_PRINT_LOGIN_ACCOUNTS,
                dailyShowKey(accountKey),
                true);
    }

    /**
     * 从本地取出密码Token 没有则 返回 '' 空串
     *
     * @return 解密后的密码Token
     */
    public String getPasswordTokenFromLocal(String accountKey) {
        // An empty or null key returns "" at once, so callers treat it as not bound.
        if (TextUtils.isEmpty(accountKey)) {
            return "";
        }

        String passwordTokenEncoded = PbPreferenceEngine.getInstance().getString(
                PREF_FINGER_PRINT_LOGIN_ACCOUNTS,
                accountKey,
                "");

        if (!TextUtils.isEmpty(passwordTokenEncoded)) {
            // Decrypts with a PbEncryption built on the global context, the same way
            // savePasswordTokenToLocal encrypts.
            return new PbEncryption(PbGlobalData.getInstance().getContext()).decrypted(passwordTokenEncoded);
        } else {
            return "";
        }
    }

    /**
     * 终端用户是否绑定过指纹
     *
     * @return 是否绑定过指纹
     */
    public boolean hasAlreadyBindFingerPrint() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        String accountKey = currentUser.getAccountKey();
        String passwordToken = getPasswordTokenFromLocal(accountKey);
        // Bound means a non-empty decrypted token exists for the current user's account key.
        return !TextUtils.isEmpty(passwordToken);
    }

    /**
     * Same test as hasAlreadyBindFingerPrint, but for any given account key.
     */
    public boolean hasBind(String accountKey) {
        String passwordToken = getPasswordTokenFromLocal(accountKey);
        return !TextUtils.isEmpty(passwordToken);
    }


    /**
     * 提醒绑定指纹登陆
     */
    public void noticeFingerPrintBinding() {
        // The bound check runs first, so a bound account never reaches the cancel or daily checks;
        // showBindTip may still skip the dialog if the node lacks fingerprint support.
        if (!hasAlreadyBindFingerPrint() &&
                !isCancelled() && !isShownToday()) {
            showBindTip();
        }
    }

    /**
     * 将密码 Token 从本地删除
     */
    public void removePasswordTokenFromLocal(String accountKey) {
        if (TextUtils.isEmpty(accountKey)) {
            return;
        }
        // Removes only the token entry; the cancel and daily flags under suffixed keys are kept.
        PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, accountKey);
    }

    /**
     * 将密码 Token 加密保存到本地
     *
     * @param jsonPasswordToken 待保存的 password Token
     */
    public void savePasswordTokenToLocal(String accountKey, String jsonPasswordToken) {
        // Stores the encrypted form under the bare account key, which is the entry that
        // getPasswordTokenFromLocal and both bound checks read.
        String passwordTokenEncoded = new PbEncryption(
                PbGlobalData.getInstance().getContext())
                .encrypt(jsonPasswordToken);

        PbPreferenceEngine.getInstance().saveString(
                PREF_FINGER_PRINT_LOGIN_ACCOUNTS,
                accountKey,
                passwordTokenEncoded);
    }

    /**
     * 显示绑定指纹登陆的提示
     */
    public void showBindTip() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            if (currentUser.bNodeSupportFingerPrint) {
                // The daily flag is saved before the dialog is shown, so the prompt counts as
                // shown today however it is dismissed.
                saveShowFlag();
                final Activity activity = PbActivityStack.getInstance().currentActivity();
                // Back-press and outside-touch dismissal are disabled, so the dialog closes
                // through its buttons; the checkbox starts unticked, and the button and checkbox
                // texts are passed as empty strings.
                alertDialog = new PbFingerPrintAlertDialog(activity)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("", this::onNegativeClicked)
                        .setPositiveButton("", v -> onPositiveClicked(activity, v))
                        .setCheckBox(false, "");
                alertDialog.show();
            }
        }
    }

    /**
     * 清除当前终端账户下的指纹登录信息（解绑定）
     */
    public void unBindCurrentAccountFingerPrint() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        String accountKey = currentUser.getAccountKey();
        // Delegates to unBindFingerPrint, which ignores an empty key.
        unBindFingerPrint(accountKey);
    }

    /**
     * 清除指定的 终端账户的 指纹信息（解绑定）
     *
     * @param accountKey 账户key
     */
    public void unBindFingerPrint(String accountKey) {
        if (!TextUtils.isEmpty(accountKey)) {
            removePasswordTokenFromLocal(accountKey);
        }
    }

}
