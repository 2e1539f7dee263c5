/*
 * Runs a fingerprint check behind a custom dialog and reports the outcome to a caller's Handler. A
 * caller first registers a Handler and Activity through setUIHandler, then calls
 * startFingerprintAuthentication. That method checks the hardware, the device lock and the
 * enrolled fingerprints, then shows the dialog and starts listening on the activity's UI thread.
 * The success and error callbacks clear the stored CancellationSignal, close the dialog and post a
 * result code through sendResult. The one shared instance keeps the handler, activity, dialog and
 * signal as mutable state across calls.
 */
package com.galrero.uimanager.data.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.lang.ref.WeakReference;

public class PbFingerPrintManager {

    //扩展指纹认证功能号
    public final static int FINGERPRINT_FUNCTION_NO = 104001;

    //没有触发指纹认证
    public static final int FINGERPRINT_MSG_NONE = 0;
    //指纹认证支持
    public static final int FINGERPRINT_SUPPORT = 1;
    // 指纹认证成功
    public static final int FINGERPRINT_AUTH_SUCCESS = 2;
    // 不支持指纹认证功能
    public static final int FINGERPRINT_NO_SUPPORT = -2;
    //设备没有设置锁定密码（没有开启密码锁定屏幕）
    public static final int FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE = -1;
    //设备没有录入指纹
    public static final int FINGERPRINT_ERROR_NO_ENROLL = -3;
    //多次识别失败，已经锁定
    public static final int FINGERPRINT_ERROR_LOCKED = -4;
    // 指纹认证失败
    public static final int FINGERPRINT_AUTH_FAIL = -5;
    // 手动输入修改
    public static final int FINGERPRINT_AUTH_MANUAL_INPUT  = -6;
    // 用户点击取消
    public static final int FINGERPRINT_AUTH_USER_CANCLE  = -7;
    // 系统回调取消
    public static final int FINGERPRINT_AUTH_SYSTEM_CANCLE  = -8;
    //其他错误
    public static final int FINGERPRINT_ERROR_OTHER = -999;

    /**
     * Created lazily by getInstance, so the dialog, signal and handler fields persist between
     * authentication attempts.
     */
    public static PbFingerPrintManager instance;

    //用户取消
    public static final int AUTH_ERROR_CANCLE = 5;
	//多次不匹配，系统指纹锁定
    public static final int AUTH_ERROR_FIVE_TIMES = 7;

    public final static String LOG_TAG = "PbFingerPrintManager";

    /**
     * Used for the compat manager and the keyguard service, while dialogs and toasts use the
     * Activity held in mActivity.
     */
    public Context appContext;//applicationContext

    // 兼容版指纹管理器
    public FingerprintManagerCompat authManager;
    // 结果通知Handler
    public Handler mUIHandler;
    /**
     * Held weakly so the singleton does not keep the Activity alive; showDialog and showToast
     * check that the referent still exists.
     */
    public WeakReference<Activity> mActivity;
    //自定义指纹识别UI
    public View dialogView;
    public TextView contentText;
    public AlertDialog dialog;
    //指纹识别的中断信号
    public CancellationSignal cancellationSignal;


    public PbFingerPrintManager() {
        appContext = PbGlobalData.getInstance().getContext();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static PbFingerPrintManager getInstance() {
        if (null == instance) {
            instance = new PbFingerPrintManager();
        }
        return instance;
    }

    /**
     * Must run before startFingerprintAuthentication, which returns FINGERPRINT_ERROR_OTHER while
     * mActivity is null; a null handler makes sendResult drop every result.
     */
    public void setUIHandler(Handler handler, Activity activity) {
        mUIHandler = handler;
        mActivity = new WeakReference<>(activity);
    }


	/**
     * 用户点击取消指纹认证的按钮
     */
    private void onCancelClicked(View v) {
        // Clearing the signal before the framework's cancel error arrives makes
        // onAuthenticationError see a changed signal and send nothing, so USER_CANCLE is the only
        // result reported and that callback closes the dialog.
        showToast("用户取消");
        cancelSignal();
        sendResult(PbFingerPrintManager.FINGERPRINT_AUTH_USER_CANCLE);
    }

    /**
     * 检查是否可以进行指纹认证
     */
    public int canFingerprintAuthentication() {
        // Created here on first use; startListening returns silently while authManager is still
        // null, so this check must have run first.
        if (null == authManager) {
            authManager = FingerprintManagerCompat.from(appContext);
        }
        // The checks run in a fixed order and the first one that fails decides the code: on API 23
        // or later, a device with no screen lock and no fingerprints returns -1, not -3.
        if (!authManager.isHardwareDetected()) {
            return PbFingerPrintManager.FINGERPRINT_NO_SUPPORT;
        }
        KeyguardManager keyguard = (KeyguardManager) appContext.
                getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure exists only from API 23, so on older versions the lock-screen check is
        // skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !keyguard.isDeviceSecure()) {
            return PbFingerPrintManager.FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE;
        }
        // 没有录入指纹
        if (!authManager.hasEnrolledFingerprints()) {
            return PbFingerPrintManager.FINGERPRINT_ERROR_NO_ENROLL;
        }
        return PbFingerPrintManager.FINGERPRINT_SUPPORT;
    }

    /**
     * 开始指纹认证
     */
    public int startFingerprintAuthentication(String dialogTitle, String dialogCancleBtnStr, Activity context) {
        if(mActivity == null) {
            return FINGERPRINT_ERROR_OTHER;
        }
        // A cleared reference is replaced with the passed Activity, so a new screen can reuse the
        // registered handler.
        if(mActivity.get() == null) {
            mActivity = new WeakReference<>(context);
        }

        int canAuthCode = canFingerprintAuthentication();
        if (PbFingerPrintManager.FINGERPRINT_SUPPORT != canAuthCode) {
            return canAuthCode;
        }
        // 在UI线程中更新和显示对话框
        mActivity.get().runOnUiThread(() -> {
            showDialogAndListen(dialogTitle, dialogCancleBtnStr);
        });
        // Only means the checks passed; the real outcome arrives later as a Handler message from
        // sendResult.
        return PbFingerPrintManager.FINGERPRINT_SUPPORT;
    }

    /**
     * 注销指纹监听
     */
    public final void cancelSignal() {
        // Setting the field to null marks the attempt as deliberately stopped, which
        // onAuthenticationError detects by comparing it with its captured signal.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * 更新对话框中的说明信息
     * @param hint 要更新的信息
     * @param error 是否是错误信息
     */
    public final void updateHint(String hint, boolean error) {
        if (contentText != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // An empty or null hint falls back to the default in-progress text.
            if (TextUtils.isEmpty(hint)) {
                stringBuilder.append("指纹识别进行中");
            } else {
                stringBuilder.append(hint);
            }
            contentText.setText(stringBuilder.toString());
        }

        if (error) {
            if (dialog != null && dialog.isShowing() && contentText != null) {
                // Moves the text from -80 to +80 pixels horizontally for 150 ms; a repeat count of
                // 2 plays it three times, about 450 ms in all.
                TranslateAnimation shake = new TranslateAnimation(-80, 80, 0, 0);
                shake.setDuration(150);
                shake.setRepeatCount(2);
                contentText.setAnimation(shake);
                shake.start();
            }
        }
    }

    /**
     * 关闭对话框
     */
    public final void dismissDialog() {
        // The field is cleared only when the dialog was showing; otherwise showDialog resets it on
        // the next attempt.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 自定义指纹对话框，用于扫描提示
     */
    public final void showDialog(String dialogTitle, String dialogCancleBtnStr) {
        // Resetting these fields means each call inflates a new view and builds a new dialog, so
        // the null checks below always pass.
        dialogView = null;
        contentText = null;
        dialog = null;
        Activity activity = mActivity.get();
        // Returning here leaves dialog null, but showDialogAndListen still starts listening
        // afterwards.
        if (activity == null) {
            return;
        }

        if (dialogView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            dialogView = layoutInflater.inflate(R.layout.pb_fingerprint_dialog, null);
            contentText = (TextView) dialogView.findViewById(R.id.tx_finger_content);
            if (!TextUtils.isEmpty(dialogTitle)) {
                dialogView.findViewById(R.id.tx_finger_title).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setText(dialogTitle);
            }
        }

        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            // Not cancelable, so the back key does not close it; only the cancel button or a
            // callback ends it.
            builder.setCancelable(false);
            dialogView.findViewById(R.id.pb_btn_cancle).setOnClickListener(v -> onCancelClicked(v));
            dialog = builder.create();
            dialog.setOnShowListener(dialogInterface -> {
                styleNegativeButton(dialogInterface);
            });
        }
        // The second argument is shown as the content text, not on the cancel button; an empty
        // value shows the default in-progress text.
        updateHint(dialogCancleBtnStr, false);
        dialog.show();
    }

    /**
     * 通知操作的结果
     */
    public final void sendResult(int res) {
        if (mUIHandler == null) {
            return;
        }

        // obtainMessage binds the message to this handler, so sendToTarget delivers it there with
        // what 1000, errorCode always 0 and the code under "authReply".
        Message desMsg = mUIHandler.obtainMessage();
        desMsg.what = 1000;
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("functionNO", FINGERPRINT_FUNCTION_NO);
        resultBundle.putLong("errorCode", 0);
        resultBundle.putInt("authReply", res);
        desMsg.setData(resultBundle);
        desMsg.sendToTarget();
    }

    /**
     * Toast 提示信息
     */
    public final void showToast(String info) {
        if(mActivity.get()!=null)
            Toast.makeText(mActivity.get(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示对话框并开启监听
     */
    private void showDialogAndListen(String dialogTitle, String dialogCancleBtnStr) {
        // The dialog is shown before listening starts; listening begins even when showDialog
        // returned early.
        showDialog(dialogTitle, dialogCancleBtnStr);
        startListening();
    }

    /**
     * 指纹监听
     */
    public final void startListening() {
        if(authManager == null) {
            return;
        }
        // Each attempt gets a new signal, and the local copy lets the callback tell whether this
        // attempt's signal is still the stored one.
        cancellationSignal = new CancellationSignal();
        final CancellationSignal signal = cancellationSignal;
        authManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The signal is still stored only when this attempt was not cancelled by the user.
                boolean systemCancel = signal == cancellationSignal;
                // systemCancel must be read before this call, because cancelSignal clears the
                // field being compared.
                cancelSignal();
                dismissDialog();
                // Example: errMsgId 7 gives FINGERPRINT_ERROR_LOCKED; errMsgId 5 with the signal
                // still stored gives SYSTEM_CANCLE; errMsgId 5 after the cancel button sends
                // nothing; any other code gives FINGERPRINT_ERROR_OTHER with a toast.
                if (AUTH_ERROR_FIVE_TIMES == errMsgId) {
                    showToast(errString.toString());
                    sendResult(FINGERPRINT_ERROR_LOCKED);
                } else if (AUTH_ERROR_CANCLE != errMsgId){
                    showToast(errString.toString());
                    sendResult(FINGERPRINT_ERROR_OTHER);
                } else if (systemCancel) {
                    sendResult(FINGERPRINT_AUTH_SYSTEM_CANCLE);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A mismatch does not end the attempt: the dialog stays open, the hint shakes and
                // listening continues.
                showToast("指纹不匹配");
                updateHint("指纹不匹配", true);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help messages are only shown as toasts and never reported to the handler.
                if(!TextUtils.isEmpty(helpString)) {
                    showToast(helpString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                showToast("指纹识别成功");
                // The signal is cleared before the dialog closes and the result goes out, so a
                // later error callback for this attempt finds no stored signal.
                cancelSignal();
                dismissDialog();
                sendResult(PbFingerPrintManager.FINGERPRINT_AUTH_SUCCESS);
            }
        }, null);
    }

    /**
     * 设置对话框否定按钮的背景色
     */
    public static void styleNegativeButton(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negButton.setBackgroundColor(Color.WHITE);
    }

}
