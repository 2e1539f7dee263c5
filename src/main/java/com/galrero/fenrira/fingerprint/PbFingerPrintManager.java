/*
 * Runs a single fingerprint check behind a modal dialog and reports the outcome to a Handler
 * supplied by the caller. setUIHandler must come first so that the Activity and Handler are set.
 * startFingerprintAuthentication then checks availability and, only when fingerprint is supported,
 * shows the dialog and starts listening on the UI thread. The listener callbacks, the cancel
 * button and the helper methods share the dialog, text view and cancellation signal fields, and
 * clear them when an attempt ends. Each final outcome is sent as a message whose bundle carries
 * functionNO, an errorCode of 0 and the authReply status code.
 */
package com.galrero.fenrira.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.lang.ref.WeakReference;

public class PbFingerPrintManager {

    /***
     * 指纹结果消息类型，None表示无指纹认证结果
     */
    public static final int FINGERPRINT_MSG_NONE = 0;
    //失败
    public static final int FINGERPRINT_AUTH_FAIL = -5;
    //手动输入
    public static final int FINGERPRINT_AUTH_MANUAL_INPUT = -6;
    //用户取消认证
    public static final int FINGERPRINT_AUTH_USER_CANCLE = -7;
    //系统取消认证
    public static final int FINGERPRINT_AUTH_SYSTEM_CANCLE = -8;
    //成功
    public static final int FINGERPRINT_AUTH_SUCCESS = 2;

    //锁定
    public static final int FINGERPRINT_ERROR_LOCKED = -4;

    //不支持指纹
    public static final int FINGERPRINT_NO_SUPPORT = -2;

    //设备密码关闭
    public static final int FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE = -1;
    /**
     * Returned when the device has no enrolled fingerprints; FINGERPRINT_SUPPORT is returned when
     * every check passes.
     */
    public static final int FINGERPRINT_ERROR_NO_ENROLL = -3;
    public static final int FINGERPRINT_SUPPORT = 1;

    /* Android原生SDK指纹接口返回其它错误 */
    public static final int FINGERPRINT_ERROR_OTHER = -999;

    //指纹认证取消错误码
    public static final int AUTH_ERROR_CANCLE = 5;
    //指纹认证错误码, 5次错误
    public static final int AUTH_ERROR_FIVE_TIMES = 7;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PbFingerPrintManager instance;

    private static final String TAG = "PbFingerPrintManager";
    /**
     * Sent as functionNO in every result bundle from sendAuthResult.
     */
    public static final int FINGERPRINT_FUNCTION_NO = 104001;
    /**
     * A weak reference does not keep a finished Activity alive; it is replaced by setUIHandler
     * and, once cleared, by startFingerprintAuthentication.
     */
    public WeakReference<Activity> mActivity;
    public Context appContext;
    private TextView contentText;
    public Handler mUIHandler;
    /**
     * Non-null only while an attempt is active; cancelSignal cancels and clears it, and the error
     * callback compares against it to tell a user cancel from a system one.
     */
    public CancellationSignal cancellationSignal;
    private View dialogView;
    private AlertDialog dialog;
    /**
     * Created on the first availability check and reused afterwards.
     */
    private FingerprintManagerCompat fingerprintManager;

    /**
     * @param title 标题
     * @param msg   进度对话框中的显示信息
     * @return 返回指纹可用状态
     */
    public int startFingerprintAuthentication(String title, String msg, Activity act) {
        // Without a prior setUIHandler there is no reference at all and -999 is returned, the same
        // value as FINGERPRINT_ERROR_OTHER; a cleared reference is instead replaced with act.
        if (mActivity == null) {
            return -999;
        }
        if (mActivity.get() == null) {
            WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(act);
            this.mActivity = activityWeakReference;
        }

        int status = canFingerprintAuthentication();

        if (FINGERPRINT_SUPPORT == status) {
            // The dialog must be created and shown on the UI thread, so the attempt is posted
            // there while the status is returned to the caller at once.
            mActivity.get().runOnUiThread(() -> startAuthentication(title, msg));
        }

        return status;
    }

    /**
     * The checks run in order and the first failure is returned: no hardware gives
     * FINGERPRINT_NO_SUPPORT, an unsecured device on API 23 and above gives
     * FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE, and no enrolled prints give
     * FINGERPRINT_ERROR_NO_ENROLL.
     */
    public int canFingerprintAuthentication() {

        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(appContext);
        }

        if (!fingerprintManager.isHardwareDetected()) {
            //不支持
            return FINGERPRINT_NO_SUPPORT;

        }

        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure needs API 23, so on older devices this check is skipped.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (!keyguardManager.isDeviceSecure()) {
                //没打开
                return FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE;

            }
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            //没录入
            return FINGERPRINT_ERROR_NO_ENROLL;

        }

        return FINGERPRINT_SUPPORT;
    }

    //单例模式
    public synchronized static PbFingerPrintManager getInstance() {
        if (instance == null) {
            instance = new PbFingerPrintManager();
        }

        return instance;
    }

    public void setUIHandler(Handler uiHandler, Activity activity) {
        this.mUIHandler = uiHandler;
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        this.mActivity = activityWeakReference;
    }

    /**
     * The application context comes from PbGlobalData and is used for the fingerprint and keyguard
     * services.
     */
    private PbFingerPrintManager() {
        appContext = PbGlobalData.getInstance().getContext();
    }

    private void startAuthentication(String title, String msg) {
        showDialog(title, msg);
        listenForFingerprint();
    }

    private void showDialog(String title, String msg) {
        // Every call starts from a fresh view and dialog, so the views of a previous dialog are
        // never reused.
        this.dialogView = null;
        this.contentText = null;
        this.dialog = null;

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        if (this.dialogView == null) {
            this.dialogView = LayoutInflater.from(activity).inflate(R.layout.pb_fingerprint_dialog, null);
            this.contentText = dialogView.findViewById(R.id.tx_finger_content);
            if (!TextUtils.isEmpty(title)) {
                dialogView.findViewById(R.id.tx_finger_title).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setText(title);
            }
        }

        if (this.dialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            // The dialog is not cancelable, so back presses and outside taps leave it open; it
            // closes only through the cancel button or a callback that ends the attempt.
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showToastFor(PbFingerPrintManager.this, "用户取消");
                    // The signal is cleared before the dialog goes, so the cancel error that
                    // follows finds cancellationSignal null and sends no second result.
                    cancelSignalFor(PbFingerPrintManager.this);
                    dismissDialogFor(PbFingerPrintManager.this);
                    sendAuthResultFor(PbFingerPrintManager.this, FINGERPRINT_AUTH_USER_CANCLE);
                }
            });
            this.dialog = builder.create();
            this.dialog.setOnShowListener(di -> {
                // 设置背景色为白色
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(0xFFFFFFFF);
            });
        }

        // Sets the initial text; an empty msg shows the default progress text.
        updateContent(msg, false);
        this.dialog.show();
    }

    private void listenForFingerprint() {
        if (fingerprintManager == null) {
            return;
        }
        // The local copy lets the callback check later whether this same signal is still stored.
        cancellationSignal = new CancellationSignal();
        final CancellationSignal signal = cancellationSignal;
        // No crypto object, flags of 0 and no Handler are passed; failures and help can arrive
        // repeatedly, while an error or a success ends the attempt.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            // 认证出错
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The signal is still stored only when this attempt was not cancelled by the user.
                boolean systemCancel = signal == cancellationSignal;
                cancelSignalFor(PbFingerPrintManager.this);
                dismissDialogFor(PbFingerPrintManager.this);
                // Lockout after repeated failures is reported as FINGERPRINT_ERROR_LOCKED. A
                // cancel error (5) after the user's cancel sends nothing, because that cancel has
                // already reported its own result; a system cancel is reported here.
                if (AUTH_ERROR_FIVE_TIMES == errMsgId) {
                    showToastFor(PbFingerPrintManager.this, errString.toString());
                    int status = FINGERPRINT_ERROR_LOCKED;
                    sendAuthResultFor(PbFingerPrintManager.this, status);
                } else if (AUTH_ERROR_CANCLE != errMsgId) {
                    showToastFor(PbFingerPrintManager.this, errString.toString());
                    int status = FINGERPRINT_ERROR_OTHER;
                    sendAuthResultFor(PbFingerPrintManager.this, status);
                } else if (systemCancel) {
                    sendAuthResultFor(PbFingerPrintManager.this, FINGERPRINT_AUTH_SYSTEM_CANCLE);
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger does not end the attempt: the dialog stays open, its text
                // changes and shakes, and no result is sent.
                showToastFor(PbFingerPrintManager.this, "指纹不匹配");
                updateContentFor(PbFingerPrintManager.this, "指纹不匹配", true);
            }

            // 认证提示
            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (!TextUtils.isEmpty(helpString)) {
                    showToastFor(PbFingerPrintManager.this, helpString.toString());
                }

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                showToastFor(PbFingerPrintManager.this, "指纹识别成功");
                cancelSignalFor(PbFingerPrintManager.this);
                dismissDialogFor(PbFingerPrintManager.this);
                sendAuthResultFor(PbFingerPrintManager.this, FINGERPRINT_AUTH_SUCCESS);
            }
        }, null);
    }

    private void updateContent(String content, boolean showAnim) {

        if (contentText != null) {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(content)) {
                sb.append("指纹识别进行中");
            } else {
                sb.append(content);
            }
            contentText.setText(sb.toString());
        }
        if (showAnim && dialog != null && dialog.isShowing() &&  contentText != null) {
            // Moves the text from -80 to +80 pixels horizontally over 150 ms; with two repeats it
            // plays three times in all, about 450 ms.
            TranslateAnimation leftAnimation = new TranslateAnimation(-80, 80, 0, 0);
            leftAnimation.setDuration(150);
            leftAnimation.setRepeatCount(2);

            contentText.setAnimation(leftAnimation);
            leftAnimation.start();
        }

    }


    private void dismissDialog() {
        // The dialog and view references are always cleared so none outlives its Activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialogView = null;
        contentText = null;
    }

    /**
     * Shows nothing once the Activity has been collected.
     */
    private void showToast(String msg) {
        if (mActivity.get() != null) {
            Toast.makeText(mActivity.get(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendAuthResult(int result) {

        // With no handler, the result is dropped.
        if (mUIHandler != null) {
            Message msg = mUIHandler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle bundle = new Bundle();
            bundle.putInt("functionNO", FINGERPRINT_FUNCTION_NO);
            // errorCode is always 0; the outcome is carried only by authReply.
            bundle.putLong("errorCode", 0);
            bundle.putInt("authReply", result);
            msg.setData(bundle);
            msg.sendToTarget();
        }

    }


    /**
     * A second call does nothing, because the field is cleared after the first cancel.
     */
    private void cancelSignal() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * These static helpers forward to the private methods; the dialog button and the
     * authentication callback call them, passing this singleton.
     */
    public static void cancelSignalFor(PbFingerPrintManager pbFingerPrintManager) {
        pbFingerPrintManager.cancelSignal();
    }

    public static void updateContentFor(PbFingerPrintManager pbFingerPrintManager, String content, boolean showAnim) {
        pbFingerPrintManager.updateContent(content, showAnim);
    }

    public static void sendAuthResultFor(PbFingerPrintManager pbFingerPrintManager, int result) {
        pbFingerPrintManager.sendAuthResult(result);
    }

    public static void showToastFor(PbFingerPrintManager pbFingerPrintManager, String msg) {
        pbFingerPrintManager.showToast(msg);
    }

    public static void dismissDialogFor(PbFingerPrintManager pbFingerPrintManager) {
        pbFingerPrintManager.dismissDialog();
    }
}
