/*
 * Shows one of several modal prompts based on intent extras. A bind confirmation appears when
 * current_user_info is present, an error notice when errMsg is non-empty, and an auth error with a
 * reconnect button when auth_errMsg is non-empty. Button handlers report the user's choice to the
 * PbBindAccountManager singleton and finish the activity; confirm and reconnect also pass a
 * BindingProgress whose callbacks show and close the progress dialog held in progressDialog. While
 * resumed, the page registers as top with PbUIManager and hands messageHandler to its listener,
 * and onPause unregisters it. Back presses are ignored, leaving the dialogs to end the activity.
 */
package com.galrero.fenrira.trade.yun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.melvador.BindUserInfo;
import com.galrero.uimanager.data.melvador.BindingProgress;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbCloudBindDialogActivity extends FragmentActivity {

    /**
     * Set in onCreate to the bind dialog page id; onResume and onPause use it to look up this
     * page's UI listener.
     */
    public int mPagerId;
    /**
     * Points at messageHandler once onCreate has run, and is the handler registered with the
     * listener in onResume.
     */
    public Handler mBaseHandler = null;
    private PbUIListener uiListener;
    /**
     * The single progress dialog; null when none has been built or after closeProgressDialog
     * cleared a showing one.
     */
    private Dialog progressDialog;
    public PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages carrying no data bundle are dropped before preHandleMessage sees them.
            Bundle dataBundle = msg.getData();
            if (dataBundle == null) {
                return;
            }

            boolean isHandleMessage = preHandleMessage(msg);
            if (!isHandleMessage) {
            }

        }
    };

    /**
     * Used as the auth error dialog's dismiss listener, so any dismissal of that dialog ends the
     * activity.
     */
    private void finishOnAuthDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Used as the error dialog's dismiss listener, so any dismissal of that dialog ends the
     * activity.
     */
    private void finishOnErrorDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Reports the cancel with the same BindUserInfo the dialog was built from, then closes the
     * dialog and the activity.
     */
    private void onBindCancel(BindUserInfo info, PbAlertDialog dialog, View v) {
        // 用户选择取消进行绑定
        PbBindAccountManager.getInstance().onUserCancel(info);
        dialog.dismiss();
        finish();
    }

    /**
     * The progress callback is handed to the manager before finish() runs, so its dismiss call
     * may come while the activity is finishing; a progress dialog still up at destroy is closed
     * there.
     */
    private void onBindConfirm(boolean isRebind, BindUserInfo info, String oldUserKey, PbAlertDialog dialog, View v) {
        // 用户选择进行绑定
        PbBindAccountManager.getInstance().onUserConfirmBind(isRebind, info, oldUserKey, getBindingProgress("交易账号绑定中..."));
        dialog.dismiss();
        finish();
    }

    /**
     * Asks the manager to register again; passing null leaves the progress dialog with its
     * layout's own loading text.
     */
    private void onReconnectClick(PbAlertDialog dialog, View v) {
        PbBindAccountManager.getInstance().onUserConfirmRegister(getBindingProgress(null));
        // Dismissing also fires finishOnAuthDismiss, which calls finish as well.
        dialog.dismiss();
        finish();
    }

    private void onErrorConfirm(PbAlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * No dialog is built when current_user_info is missing; empty or absent text extras fall back
     * to built-in defaults.
     */
    private void showBindConfirmDialog(Intent intent) {
        BindUserInfo currentUserInfo = intent.getParcelableExtra("current_user_info");
        if (currentUserInfo == null) {
            return;
        }

        PbAlertDialog bindDialog = new PbAlertDialog(this);

        String confirmMsg = intent.getStringExtra("dialog_content");
        if (TextUtils.isEmpty(confirmMsg)) {
            confirmMsg = "是否绑定当前的交易账号";
        }

        String postiveBtn = intent.getStringExtra("positive_btn_content");
        if (TextUtils.isEmpty(postiveBtn)) {
            postiveBtn = "绑定";
        }
        boolean isRebind = intent.getBooleanExtra("isReplace", false);
        // With isReplace false, "-1" is what reaches onBindConfirm as oldUserKey; with isReplace
        // true it is the bindID extra, which is null if that extra is absent.
        String oldId = "-1";
        if (isRebind) {
            // 重新绑定需要拿到已绑定的
            oldId = intent.getStringExtra("bindID");
        }
        // A second local is needed because the lambdas below may capture only effectively final
        // locals, and oldId is reassigned.
        String finalOldId = oldId;
        // Not cancelable and not closed by outside touches, so one of the two buttons is the way
        // to leave this dialog.
        bindDialog.builder().setCancelable(false).setMsg(confirmMsg).setPositiveButton(postiveBtn, v -> onBindConfirm(isRebind, currentUserInfo, finalOldId, bindDialog, v)).setNegativeButton("取消", v -> onBindCancel(currentUserInfo, bindDialog, v)).setCanceledOnTouchOutside(false).show();
    }

    /**
     * 显示服务器未初始化化错误提示
     */
    private void showErrorDialog(Intent intent) {
        // A missing or empty errMsg shows nothing, so this path is skipped for intents meant for
        // the other dialogs.
        String msg = intent.getStringExtra("errMsg");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.setOnDismissListener(d -> finishOnErrorDismiss(d));

        dialog.builder().setMsg(msg).setNegativeButton("确定", v -> onErrorConfirm(dialog, v)).setCancelable(false).setTitle("提示").show();
    }

    /**
     * 显示认证错误提示
     */
    private void showAuthErrorDialog(Intent intent) {
        String msg = intent.getStringExtra("auth_errMsg");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.setOnDismissListener(d -> finishOnAuthDismiss(d));

        dialog.builder().setMsg(msg).setNegativeButton("重新连接", v -> onReconnectClick(dialog, v)).setCancelable(false).setTitle("提示").setMsg(msg).show();

    }

    /**
     * Each call returns a new callback tied to this activity; an empty or null progressInfo keeps
     * the layout's text.
     */
    public BindingProgress getBindingProgress(final String progressInfo) {
        return new BindingProgress() {
            @Override
            public void showProgress() {
                showProgressDialog(progressInfo);
            }

            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_cloud_dialog_bind_activity);
        // Each show method returns early when its extra is missing, so an intent carrying several
        // extras can stack several dialogs.
        Intent intent = getIntent();
        showBindConfirmDialog(intent);
        showErrorDialog(intent);
        showAuthErrorDialog(intent);
        // Set before onResume runs, since registerTop and getUIListener are keyed by this id.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG;
        mBaseHandler = messageHandler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; only the error and bind-confirm dialogs
        // are re-evaluated for it.
        setIntent(intent);
        showErrorDialog(getIntent());
        showBindConfirmDialog(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Closed here because closeProgressDialog returns early once the activity is destroyed.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onPause() {
        super.onPause();
        PbUIManager uiManager = PbUIManager.getInstance();
        // The listener is looked up again by page id; a null listener means nothing is
        // unregistered.
        uiListener = uiManager.getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbUIManager uiManager = PbUIManager.getInstance();
        // The page is marked top before its listener is fetched and given mBaseHandler.
        uiManager.registerTop(mPagerId);
        uiListener = uiManager.getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    public void showProgressDialog(String progressInfo) {
        // The old dialog is closed and cleared first, so a new dialog with the new text is built.
        // If the activity is destroyed, the close step is skipped.
        closeProgressDialog();
        if (progressDialog == null) {
            // Built without a cancel option, so only closeProgressDialog or onDestroy removes it.
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(progressInfo)) {
                ((TextView) (progressDialog.findViewById(R.id.loading_text))).setText(progressInfo);
            }

            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Returns early once the activity is destroyed (onDestroy has closed the dialog then); a
        // finishing activity still closes it.
        if (isDestroyed()) {
            return;
        }
        if (null == progressDialog) {
            return;
        }
        // A dialog that exists but is not showing is kept, and showProgressDialog then shows it
        // again with its earlier text.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // Clearing the field makes the next showProgressDialog build a fresh dialog with new
            // text.
            progressDialog = null;
        }
    }
}
