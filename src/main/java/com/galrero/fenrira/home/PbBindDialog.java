/*
 * Implements the binding prompt callbacks by showing PbAlertDialog popups on the activity
 * PbActivityStack reports as current, and skips them when that activity is absent or finishing.
 * Button handlers pass the user's choice to PbBindAccountManager. Along with it goes a
 * BindingProgress that lets the manager show and hide the one loading dialog kept in
 * progressDialog. The prompts cover authentication errors, re-login, account binding, plain errors
 * and a notice whose confirm button opens adequacyUrl.
 */
package com.galrero.fenrira.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.functionnavi.FunctionNavigator;
import com.galrero.uimanager.data.melvador.BindUserInfo;
import com.galrero.uimanager.data.melvador.BindingProgress;
import com.galrero.uimanager.data.melvador.BindingPropDialog;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;

public class PbBindDialog implements BindingPropDialog {

    /**
     * The only loading dialog tracked here; closeProgressDialog nulls it after closing it and
     * showProgressDialog fills it again.
     */
    private Dialog progressDialog;

    private void confirmRegister(PbAlertDialog dialog, View view) {
        // No progress text is passed, so the loading dialog keeps its layout's default label.
        PbBindAccountManager.getInstance().onUserConfirmRegister(getBindingProgress(null));
        dialog.dismiss();
    }

    private void confirmBind(boolean isReplace, BindUserInfo bindUserInfo, String bindUserId, PbAlertDialog dialog, View view) {
        // Replace flag, account info and id pass through unchanged; the progress wrapper carries
        // the binding-in-progress message.
        PbBindAccountManager.getInstance().onUserConfirmBind(isReplace, bindUserInfo, bindUserId, getBindingProgress("交易账号绑定中..."));
        dialog.dismiss();
    }

    public void closeProgressDialog() {
        PbActivityStack activityStack = PbActivityStack.getInstance();
        Activity activity = activityStack.currentActivity();
        // When the current activity is gone or finishing, nothing is closed and the field keeps
        // its reference.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only a showing dialog is closed and cleared; one that exists but is hidden stays
        // referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Wraps this object's show and close methods so the manager drives the loading dialog without
     * holding the Dialog; each call builds a new wrapper over the same progressDialog field.
     */
    public BindingProgress getBindingProgress(String progressInfo) {
        return new BindingProgress() {
            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }

            @Override
            public void showProgress() {
                showProgressDialog(progressInfo);
            }
        };
    }

    @Override
    public void onAuthErrorProp(String errMSg) {
        // A null or empty message produces no dialog.
        if (TextUtils.isEmpty(errMSg)) {
            return;
        }
        PbActivityStack activityStack = PbActivityStack.getInstance();
        Activity activity = activityStack.currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(activity);
        alertDialog.builder()
                .setMsg(errMSg)
                .setNegativeButton("重新连接", (view) -> {
                    confirmRegister(alertDialog, view);
                }).setCancelable(false).setTitle("提示")
                .setMsg(errMSg).show();
    }

    @Override
    public void onAuthRegisterProp(String popInfo) {
        // Like the other prompts this one is skipped when the activity is missing or finishing.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(activity);
        alertDialog.builder()
                .setMsg("认证失败")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新登录", (view) -> {
                    PbRegisterManager.getInstance().showRegisterPage();
                }).show();
    }

    @Override
    public void onBindDialog(boolean isReplace, String bindUserId, String content, @Nullable String postiveBtn, BindUserInfo bindUserInfo) {
        // Binding needs account info; without it no prompt is shown.
        if (bindUserInfo == null) {
            return;
        }
        PbActivityStack activityStack = PbActivityStack.getInstance();
        Activity activity = activityStack.currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(activity);
        // Empty content or button text falls back to built-in defaults, e.g. a null postiveBtn
        // labels the button with the default bind text.
        String tempContent = TextUtils.isEmpty(content)?"是否绑定当前的交易账号":content;
        String tempPositiveBtn = TextUtils.isEmpty(postiveBtn)?"绑定":postiveBtn;
        alertDialog.builder().
                setCancelable(false)
                .setMsg(tempContent)
                .setPositiveButton(tempPositiveBtn, (view) -> {
                    confirmBind(isReplace, bindUserInfo, bindUserId, alertDialog, view);
                })
                .setNegativeButton("取消", (view) -> {
                    // Cancel reports the same account info to the manager before closing.
                    PbBindAccountManager.getInstance().onUserCancel(bindUserInfo);
                    alertDialog.dismiss();
                }).setCanceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void onErrorProp(String errMSg) {
        if (TextUtils.isEmpty(errMSg)) {
            return;
        }
        PbActivityStack activityStack = PbActivityStack.getInstance();
        Activity activity = activityStack.currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(activity);
        alertDialog.builder()
                .setMsg(errMSg)
                .setNegativeButton("确定", (view) -> {
                    alertDialog.dismiss();
                }).setCancelable(false).setTitle("提示").show();

    }

    @Override
    public void onMHallAdequacy(String promptText, String adequacyUrl) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(activity);
        alertDialog.builder()
                .setCancelable(false)
                .setTitle("提示")
                .setMsg(promptText)
                .setPositiveButton("确定", (view) -> {
                    // The current activity captured when the dialog was built is cast to
                    // FragmentActivity when the button is clicked, and the navigator opens the
                    // given URL from it.
                    FunctionNavigator functionNavigator = new FunctionNavigator((FragmentActivity)activity);
                    functionNavigator.jumpTo(adequacyUrl);
                    alertDialog.dismiss();
                })
                .setNegativeButton("取消", (view) -> {
                    alertDialog.dismiss();
                }).setCanceledOnTouchOutside(false)
                .show();
    }

    public void showProgressDialog(String progressInfo) {

        PbActivityStack activityStack = PbActivityStack.getInstance();

        Activity activity = activityStack.currentActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing first discards a showing dialog; only an earlier dialog that is not showing
        // survives here and is reused with its old text.
        closeProgressDialog();
        if (progressDialog == null) {

            progressDialog = new Dialog(activity, R.style.AlertDialogStyle);

            progressDialog.setContentView(R.layout.pb_list_loading);

            // With no text, the layout's own loading label stays.
            if (!TextUtils.isEmpty(progressInfo)) {

                TextView loadingText = progressDialog.findViewById(R.id.loading_text);

                loadingText.setText(progressInfo);
            }

            // Not cancelable, so the back key does not remove it; dismissProgress or
            // closeProgressDialog does.
            progressDialog.setCancelable(false);

        }
        progressDialog.show();
    }
}
