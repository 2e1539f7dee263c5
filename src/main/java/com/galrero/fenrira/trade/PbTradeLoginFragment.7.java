/*
 * Validates and submits a trade login, and opens a simulated account, for this login fragment.
 * attemptLogin checks the historyExpanded gate and the SDK phone state first. It then reads the
 * chosen account type from accountJsonArray at accountIndex2, runs checkLoginInput and adds extra
 * parameters. It picks a typed password or a stored fingerprint token and hands everything to a
 * PbTradeLoginDelegate that is created once and reused. Shared fields carry state between the
 * methods, so currentNode, accountJsonArray and the edit fields must be set before attemptLogin
 * runs. openAccount posts account details to cloudCertifyUrl with a 30-second timeout runnable and
 * reports the result as a toast.
 */
package com.galrero.fenrira.trade;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.sdk.PbSDKError;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.fenrira.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so it is shared by every instance; while true, startFingerprintLogin returns at once
     * without setting any state.
     */
    public static boolean isConfigLoaded = false;
    public PbPasswordDigitKeyBoard passwordKeyboard;
    public PbModuleObject altModuleObject;
    public TextView promptText;
    public ImageView iconImage;
    public String loginType;
    public String tradeType;
    public String tradeName;
    public PbOptionBaseDataCheck baseDataCheck;
    public EditText passwordEdit;
    public String lastAccount;
    public String nodeId;
    public EditText checkCodeEdit;
    public PbPermissionDialog permissionDialog;
    public EditText dynamicPasswordEdit;
    public String accountType;
    public EditText accountEdit;
    public String accountText;
    public PbPrivacyPoliciesUtils privacyPoliciesUtils;
    public String passwordText;
    public PbPrivacyPoliciesCheckbox privacyPoliciesCheckbox;
    public TextView accountHintText;
    public TextView tipsText;
    public String captchaHint;
    public String accountGroup;
    public boolean isAccountSwitchDisabled;
    public String extraMessage;
    public Dialog countdownDialog;
    public int captchaType;
    public ImageView img_eye;
    public String cloudPassword;
    public String initBalance;
    public RelativeLayout contentLayout;
    public JSONObject currentNode;
    public String cloudCertifyUrl;
    /**
     * attemptLogin goes on only when this is true; otherwise it calls showRiskNoticeDialog and
     * stops.
     */
    public boolean historyExpanded = false;

    /**
     * Holds account type strings indexed by accountIndex2; both startFingerprintLogin and
     * attemptLogin cast the element to String and return early when the array is null.
     */
    public JSONArray accountJsonArray; // 账户类型

    public int fingerprintFlag;
    public String loginServer;
    public boolean hasCommunicationPassword;
    public View contentView;
    public RxPermissions rxPermissions;

    public PbTradeLoginDelegate loginDelegate;
    public PbAlertDialog alertDialog;
    public boolean isAutoLogin = false;
    public boolean isPasswordVisible;
    public AlertDialog alertDialog2;


    /**
     * Elements are numeric strings read at historyIndex with Integer.parseInt; 1 selects the local
     * image code check and 2 a dynamic token, and attemptLogin sends any value other than 1 with
     * the request.
     */
    public JSONArray historyJsonArray;
    /**
     * Set to true by startFingerprintLogin; while true, checkLoginInput skips the empty-password
     * check and the code 1 check, and attemptLogin tries the locally stored password token.
     */
    public boolean isFingerprintLogin = false;
    public boolean checkCodeEnabled = false;
    public int nodeIndex = 0;          //当前节点ID
    public int accountIndex2 = 0;      //当前选择的accountType
    public int historyIndex = 0;
    public boolean communicationPasswordEnabled;

    /**
     * Creates a new RxPermissions bound to this fragment on each call; requestEachCombined
     * delivers one combined result for READ_PHONE_STATE to onPermissionResult.
     */
    public final void requestPhonePermission() {

        rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> onPermissionResult(permission));
    }

    /**
     * 检查用户输入的合法性
     *
     * @return
     */
    public final boolean checkLoginInput() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one
        // non-cancelable dialog at a time and the method returns false.
        if (TextUtils.isEmpty(tradeType)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请选择交易类型!")
            .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return false;
        }

        // An empty lastAccount produces the prompt to select a trading server.
        if (TextUtils.isEmpty(lastAccount)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请选择交易服务器!")
            .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return false;
        }

        if (TextUtils.isEmpty(accountText)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("账户不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming clears the field returned by accountEditOf, so the user
                            // starts the account entry again.
                            accountEditOf(PbTradeLoginFragment.this).setText("");
                        }
                    }).show();
            return false;
        }

        // The password is required only outside fingerprint login, because that path may replace
        // it with a stored token.
        if (isFingerprintLogin == false && TextUtils.isEmpty(passwordText)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("密码不能为空!")
            .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordEditOf(PbTradeLoginFragment.this).setText("");
                        }
                    }).show();
            return false;
        }

        // This check runs only when historyJsonArray has entries. For example, the element "1"
        // requires checkCodeEdit to match PbCheckCode's current code, ignoring case. "2" requires
        // only non-empty text, and any other value passes.
        if (historyJsonArray != null && !historyJsonArray.isEmpty()) {
            String checkCode = checkCodeEdit.getText().toString();
            int authenticationCode = Integer.parseInt(((String) historyJsonArray.get(historyIndex)));

            if (authenticationCode == 1 && isFingerprintLogin == false) {  //1验证码

                String generateCode = PbCheckCode.getInstance().getCode();
                if (checkCode.isEmpty()) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("验证码不能为空!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return false;
                }
                // On a mismatch, confirming clears the field and sets a fresh bitmap from
                // createBitmap on checkCodeImageOf, so the user gets a new image to type.
                if (!checkCode.equalsIgnoreCase(generateCode)) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("验证码不正确!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkCodeEditOf(PbTradeLoginFragment.this).setText("");
                                    checkCodeImageOf(PbTradeLoginFragment.this)
                                            .setImageBitmap(PbCheckCode.getInstance().createBitmap());
                                }
                            }).show();
                    return false;
                }
            }
            else if (authenticationCode == 2) { //2动态令牌
                if (checkCode.isEmpty()) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("动态口令不能为空!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return false;
                }

            }
        }

        // When hasCommunicationPassword is set, dynamicPasswordEdit must be non-empty;
        // attemptLogin later sends this same text.
        if (hasCommunicationPassword) {
            String code = dynamicPasswordEdit.getText().toString();
            if (code.isEmpty()) {
                new PbAlertDialog(mActivity).builder().setTitle("提示")
                        .setMsg("动态密码不能为空!")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return false;
            }
        }

        return true;
    }

    /**
     * 是否开启查询期货
     *
     * @return
     */
    public final boolean isFutureQueryEnabled() {
        boolean isFutureQueryEnabled = false;
        // Only loginType "8" can enable this. The appSetting/isOnFutureQuery config value must
        // convert to 1 through PbSTD.StringToInt, so "1" gives true while "0" or a missing value
        // gives false.
        if ("8".equalsIgnoreCase(loginType)) {
            String onFlag = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "isOnFutureQuery");
            isFutureQueryEnabled = (1 == PbSTD.StringToInt(onFlag));
        }

        return isFutureQueryEnabled;
    }

    /**
     * 检查账户是否需要补全
     *
     * @return
     */
    public final boolean checkLinkAccountStatus(int tabIndex,JSONObject node) {
        // Node key "86" is parsed into fingerprintFlag, and key "87" goes into loginServer, which
        // becomes "" when missing. When "86" is absent the flag becomes Integer.MAX_VALUE, which
        // matches neither 2 nor 3, so the method returns false.
        String linkAccountsStatus = node.getAsString("86");
        if (linkAccountsStatus != null) {
            fingerprintFlag = PbSTD.StringToInt(linkAccountsStatus);
            loginServer = node.getAsString("87");
            if(TextUtils.isEmpty(loginServer))
                loginServer = "";
        } else {
            fingerprintFlag = Integer.MAX_VALUE;
        }

        // For 2 or 3 the method shows PbLinkAccountsDialogs with loginServer as its content and
        // returns true so the caller can halt. The right button calls updateTabState with tabIndex
        // and loginTypeIndexOf, and the left button closes the progress view and stops the timer.
        if (2 == fingerprintFlag || 3 == fingerprintFlag) {
            PbLinkAccountsDialogs dialogs = new PbLinkAccountsDialogs(getActivity());
            dialogs.setLeftButtonAppearance("取消", false);
            dialogs.setRightButtonAppearance("去修改", false);
            dialogs.setContent(loginServer);
            dialogs.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                @Override
                public void onRightButtonClicked(View view, PbLinkAccountsDialogs dialog) {
                    PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                    updateTabState(fragment, tabIndex, loginTypeIndexOf(fragment));
                    dialogs.dismiss();
                }

                @Override
                public void onLeftButtonClicked(View view, PbLinkAccountsDialogs dialog) {
                    closeProgress();
                    stopLoginTimer();
                    dialogs.dismiss();
                }
            });
            dialogs.show();
            // The timer is stopped as soon as the dialog shows, whichever button is pressed later.
            stopLoginTimer();
            return true;
        }

        return false;
    }

    /**
     * 清空输入框
     */
    public final void clearInputs() {
        // Resets the account type choice to the first entry of accountJsonArray. passwordText is
        // also cleared because attemptLogin reads that field rather than the edit box.
        accountIndex2 = 0;
        accountEdit.setText("");
        passwordEdit.setText("");
        passwordText = "";
        checkCodeEdit.setText("");
        // The local copy is checked for null before a new check code bitmap is set on img_eye.
        ImageView img_eye = this.img_eye;
        if (img_eye != null) {
            img_eye.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        dynamicPasswordEdit.setText("");
    }

    /**
     * 取消弹窗
     */
    public final void cancelCountdownDialog() {
        // Acts only while the dialog is showing and then drops the reference. The hint becomes
        // captchaType followed by "分钟", so captchaType 5 gives "5分钟".
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.cancel();
            countdownDialog.dismiss();
            countdownDialog = null;
            accountHintText.setText(captchaType + "分钟");
        }
    }

    /**
     * 关闭弹窗
     */
    public final void dismissAlertDialog() {
        // Returns early when the activity is absent, destroyed or finishing, so dismiss is never
        // called on a window that is going away.
        if (mActivity == null || (mActivity != null && mActivity.isDestroyed()) || mActivity.isFinishing())
            return;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 指纹是否可用
     *
     * @return
     */
    public final boolean isFingerprintAvailable() {
        // True only when canFingerprintAuthentication returns exactly 1.
        return (1 == PbFingerPrintManager.getInstance().canFingerprintAuthentication());
    }

    /**
     * 指纹登录
     */
    public final void startFingerprintLogin() {
        if (isConfigLoaded) {
            return;
        }

        // The flag is set before the account checks, so it stays true even when the method returns
        // early below.
        isFingerprintLogin = true;
        accountText = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountText)
                || accountJsonArray == null) {
            return;
        }

        // The account type is chosen the same way attemptLogin chooses it, so the binding key
        // below matches the key later used to fetch the password token.
        accountType = (String) accountJsonArray.get(accountIndex2);

        PbUser user = new PbUser(loginType, accountType, accountText);
        user.mAccountGroup = accountGroup;
        PbUiFingerPrintController fingerPrintController = PbUiFingerPrintController.getInstance();
        // Authentication starts only when a binding exists for the key built from loginType,
        // accountType, accountText and accountGroup; the prompt puts the app name in curly quotes.
        if (fingerPrintController.hasBind(user.getAccountKey())) {
            String info= String.format("\u201c%s\u201d的触控ID", getString(R.string.IDS_APP_NAME));
            PbFingerPrintManager.getInstance().startFingerprintAuthentication(info, "输入当前手机已有指纹", getActivity());
        }
    }

    /**
     * 登录
     */
    public final void attemptLogin() {
        if (!historyExpanded) {
            showRiskNoticeDialog();
            return;
        }

        // There are three branches. With no SDK type, SMS verification enabled and no verified
        // phone number, the SMS page opens. With an SDK type, no custom login page, an empty phone
        // number and a callback set, onFailure receives ERROR_PHONE_NULL. Otherwise the normal
        // login runs.
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && isSmsVerifyEnabled() && !hasSmsVerifyPhoneNum()) {
            openSmsVerification();
        } else if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())
                && !PbSdkData.getInstance().isUseCustomLoginPage() && TextUtils.isEmpty(PbSdkData.getInstance().getPhoneNum())
                && PbSdkData.getInstance().getSdkLoginCallback() != null) {
            PbSdkData.getInstance().getSdkLoginCallback().onFailure(PbSDKError.ERROR_PHONE_NULL);
        } else {
            if (accountJsonArray == null) {
                return;
            }

            // Account type and account text are read again from the current UI so that
            // checkLoginInput validates fresh values.
            accountType = (String) accountJsonArray.get(accountIndex2);
            accountText = accountEdit.getText().toString();

            if (!checkLoginInput()) {
                return;
            }
            if (isAlreadyLoggedIn()) {
                showMessageDialog("账号已登录!");
                return;
            }
            // The delegate is created once and reused; its callback is set only at creation.
            if (loginDelegate == null) {
                loginDelegate = new PbTradeLoginDelegate(getActivity());
                loginDelegate.setLoginCallback(loginCallback);
            }
            showProgress();
            HashMap<String, String> params = new HashMap<>();
            // Code 1 is checked locally and not sent. For code 2, params get "68"="2" and "69" set
            // to the checkCodeEdit text.
            if (historyJsonArray != null && !historyJsonArray.isEmpty()) {
                int authenticationCode = Integer.parseInt(((String) historyJsonArray.get(historyIndex)));

                if (authenticationCode != 1)
                {
                    params.put("68", String.valueOf(authenticationCode));
                    params.put("69", checkCodeEdit.getText().toString());
                }
            }

            // Adds the fixed value "10" under key "349" and the typed dynamic password under
            // "350".
            if (hasCommunicationPassword) {
                String pwdMobile = dynamicPasswordEdit.getText().toString();
                params.put("349", "10");
                params.put("350", pwdMobile);
            }

            // currentNode must be non-null here; its "PPFType" value is stored in captchaHint.
            captchaHint = currentNode.getAsString("PPFType");
            String password = passwordText;
            // For fingerprint login, the token stored for the account key is used when it is
            // non-empty; otherwise the typed passwordText is used.
            if (isFingerprintLogin == true) {
                PbUser user = new PbUser(loginType, accountType, accountText);
                user.mAccountGroup = accountGroup;

                String passwordToken = PbUiFingerPrintController.getInstance()
                        .getPasswordTokenFromLocal(user.getAccountKey());
                if (TextUtils.isEmpty(passwordToken)) {
                    password = passwordText;
                } else {
                    password = passwordToken;
                }
            }
            // The timer starts before the request is sent, and communicationPasswordEnabled is
            // reset to false for each attempt.
            startLoginTimer();
            communicationPasswordEnabled = false;
            // On the SDK path without a custom login page, loginTrade runs only when the SDK phone
            // number is non-empty, and that number is passed to it. The other path passes null.
            if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && !PbSdkData.getInstance().isUseCustomLoginPage()) {
                if (!TextUtils.isEmpty(PbSdkData.getInstance().getPhoneNum())) {
                    loginDelegate.loginTrade(loginType, nodeIndex, currentNode, params, tradeName, accountType,
                            accountText, password, isAccountSwitchDisabled, PbSdkData.getInstance().getPhoneNum());
                }
            } else {
                loginDelegate.loginTrade(loginType, nodeIndex, currentNode, params, tradeName, accountType,
                        accountText, password, isAccountSwitchDisabled, null);
            }
            // The stamp key joins account, loginType, lastAccount and nodeId with underscores; for
            // example "1001", "8", "A", "3" give "1001_8_A_3". The request time is then stamped.
            PbStampUtil.getInstance().resetFirstStamp(getActivity(), accountText + "_" + loginType + "_" + lastAccount + "_" + nodeId);
            PbStampUtil.getInstance().stampTime("send login request");
        }
    }

    /**
     * 打开短信验证页面
     */
    public final void openSmsVerification() {
        // The node number passed is nodeIndex + 1, so index 0 becomes 1; auto-login uses the
        // overload with an extra true argument.
        if (isAutoLogin) {
            PbTradeSpeedService tradeService = (PbTradeSpeedService) altModuleObject.mModuleObj;
            tradeService.TSP_SetCurrentNode(loginType, nodeIndex + 1, true);
        } else
            ((PbTradeSpeedService) altModuleObject.mModuleObj).TSP_SetCurrentNode(loginType, nodeIndex + 1);
        boolean disableTestVerify = false;
        boolean showRiskBook = false;
        // Defaults apply when currentNode is null: no test-verify disable, no risk book and a
        // timeout of "10". With a node, disabletestverify counts only for "true" (ignoring case),
        // showRiskDisclosure only for "1", and smsWaitTime is taken as is.
        String smsTimeout = "10";
        if (currentNode != null) {
            String disableTestVerifyStr = currentNode.getAsString("disabletestverify");
            disableTestVerify = disableTestVerifyStr != null && "true".equalsIgnoreCase(disableTestVerifyStr);
            String showRiskBookStr = currentNode.getAsString("showRiskDisclosure");
            showRiskBook = showRiskBookStr != null && "1".equalsIgnoreCase(showRiskBookStr);
            smsTimeout = currentNode.getAsString("smsWaitTime");
        }
        Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", loginType);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook",showRiskBook);
        intent.putExtra("timeout", smsTimeout);
        if (currentNode != null) {
            String smsverify = currentNode.getAsString("smsverify");
            // When smsverify is "2", IsUploadType is switched to true and the node's smsnumber is
            // passed along.
            if (smsverify != null && "2".equalsIgnoreCase(smsverify)) {//上传验证码
                intent.putExtra("IsUploadType", true);
                String smsNumber = currentNode.getAsString("smsnumber");
                intent.putExtra("smsnumber", smsNumber);
            }
        }
        startActivity(intent);
    }

    /**
     * 开通账户
     */
    public final void openAccount() {
        // Cloud certify URL, cloud password and initial balance must all be non-empty, or nothing
        // is sent.
        if (TextUtils.isEmpty(cloudCertifyUrl)
                || TextUtils.isEmpty(cloudPassword)
                || TextUtils.isEmpty(initBalance)) {
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        // The header value is "token " followed by the global cloud certify token.
        headers.put("Authorization", String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken()));
        headers.put("Content-Type", "application/json;charset=UTF-8");
        HashMap<String, String> msg = new HashMap<>();
        msg.put("loginCategory", loginType);
        msg.put("phone", PbGlobalData.getInstance().getPhoneNum());
        msg.put("password", cloudPassword);
        msg.put("initBalance", initBalance);
        msg.put("requestID", "1");
        // If no callback arrives within 30000 ms, showLoginFailed runs; both callbacks remove this
        // runnable first.
        Runnable update = () -> showLoginFailed();
        handler.postDelayed(update, 30 * 1000L);
        showProgress("开通中，请稍候......");
        PbHttpUtils.asyncHttpPost(cloudCertifyUrl, msg, headers, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String msg, int code) {
                handler.removeCallbacks(update);
                closeProgress();
                // An empty or unparseable body closes the progress view and returns without any
                // message to the user.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) JSONValue.r(msg);
                if (jsonObject == null) {
                    return;
                }
                // errorID 0 posts the success handler to the main handler; any other ID posts
                // errorMsg to the failure handler.
                int id = jsonObject.getAsNumber("errorID").intValue();
                String text = jsonObject.getAsString("errorMsg");
                if (id == 0) {
                    handler.post(() -> c());
                } else {
                    handler.post(() -> d(text));
                }
            }

            @Override
            public void onError() {
                handler.removeCallbacks(update);
                closeProgress();
                showToast(PbTradeLoginFragment.this, "开通失败");
            }

            private void c() {
                String account = PbGlobalData.getInstance().getPhoneNum();
                String pwd = cloudPassword;
                // The balance is shown in units of 万 by integer division, so "1000000" gives 100
                // and the toast shows "100万".
                int money = PbSTD.StringToInt(initBalance) / 10000;
                String toast = "";
                // Only loginType "8" and "6" get text; for any other type an empty toast string is
                // shown.
                if ("8".equals(loginTypeOf(PbTradeLoginFragment.this))) {
                    toast = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！",
                            account, pwd, money);
                } else if ("6".equals(loginTypeOf(PbTradeLoginFragment.this))) {
                    toast = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。",
                            account, pwd, money);
                }
                showToast(PbTradeLoginFragment.this, toast);
                if (accountEditOf(PbTradeLoginFragment.this) != null) {
                    accountEditOf(PbTradeLoginFragment.this).setText(account);
                    // Fills the account field with the phone number and places the cursor at index
                    // length - 1, so an 11-digit number puts it at 10.
                    accountEditOf(PbTradeLoginFragment.this).setSelection(account.length() - 1);
                }
            }

            private void d(String text) {
                if (TextUtils.isEmpty(text)) {
                    // Falls back to a generic failure text when the server sent no errorMsg.
                    text = "开通失败";
                }
                showToast(PbTradeLoginFragment.this, text);
            }
        });
    }
}
