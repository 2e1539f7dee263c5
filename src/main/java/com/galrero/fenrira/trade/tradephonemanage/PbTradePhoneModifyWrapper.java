/*
 * Runs the SMS-verified flow for changing or cancelling the phone number kept under
 * "SmsVerifyPhoneNum" in the "tradeLoginConfig" preferences. getView builds the screen, and
 * setViewType switches between STEP_0 (verify the stored number), STEP_1 (verify a new number) and
 * STEP_2 (verify the stored number to cancel it). Button taps validate input, then send get-code
 * or check-code requests on new threads. Replies must be routed to onDataAllReturn, which matches
 * them by function and request number and either records that a code was sent or advances the
 * step. A confirmed success stores the result, switches the activity's view and logs out the
 * logged-in accounts.
 */
package com.galrero.fenrira.trade.tradephonemanage;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbTimeButton;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * 交易修改手机号
 */
public class PbTradePhoneModifyWrapper implements View.OnClickListener {
    /**
     * Inflated by the first getView call and reused after that. The view fields below stay null
     * until then, so setViewType and resetViews must not run before getView.
     */
    private View rootView;
    private PbEditText phoneEdit;

    private PbTimeButton verifyButton;
    private PbEditText verifyCodeEdit;

    private PbTextView titleText;
    private PbTextView nextButton;

    private Timer timeoutTimer;
    private TimerTask timeoutTask;

    /**
     * The current step decides which number is sent (stored or typed), which codeSent flag a 6403
     * reply sets, and where a 6404 success leads.
     */
    private PAGE_TYPE pageType;
    private View secureHintView;
    private View phoneHintView;
    /**
     * Read when the wrapper is constructed, then passed as both page-id arguments of the get-code
     * and check-code requests.
     */
    public int topPageId = PbUIManager.getInstance().getTopPageId();
    /**
     * Request numbers returned by PbJYDataManager are written on the request threads.
     * onDataAllReturn compares replies against them so that replies to other requests are ignored,
     * and the check request also carries smsRequestNo.
     */
    private int smsRequestNo;
    private int checkRequestNo;
    /**
     * Each flag is set only by a successful 6403 reply in its step and is cleared by resetViews.
     * So each step, including a re-entered one, needs a freshly sent code before Next is accepted.
     */
    private boolean step0CodeSent;
    private boolean step1CodeSent;
    private boolean step2CodeSent;
    private final String emptyPhoneTip = "请输入手机号码";
    private final String emptyCodeTip = "请输入手机验证码";
    private final String newPhoneLabel = "新手机号码";
    private final String oldPhoneLabel = "原手机号码";
    private final String codeNotSentTip = "未获取验证码,请重新点击获取验证码!";
    private final String modifySuccessTip = "手机号码修改成功";
    private final String unbindSuccessTip = "手机号码注销成功";
    private final String samePhoneTip = "该手机号与当前关联手机号相同";

    public enum PAGE_TYPE {
        STEP_0, // 輸入原手機號驗證
        STEP_1, // 輸入新手機號驗證
        STEP_2, // 輸入原手機號驗證
    }

    public void showProgressbar() {
        // Cancelling the earlier timer first leaves at most one pending timeout. A cancelled Timer
        // cannot be scheduled again, so a new instance is created.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                PbActivityStack stack = PbActivityStack.getInstance();
                Activity activity = stack.currentActivity();
                if (activity != null) {
                    // The task runs on the Timer's background thread, so the toast is posted to
                    // the UI thread of whichever activity is current when it fires.
                    activity.runOnUiThread(() -> Toast.makeText(activity, "委托超时", Toast.LENGTH_SHORT).show());
                }
            }
        };
        // The toast fires once after 10 seconds unless dismissProgressBar runs first. Only the
        // matching 6403 and 6404 replies cancel it, and submitting a code never starts it.
        timeoutTimer.schedule(timeoutTask, 10 * 1000);
    }

    /**
     * Stopping both the timer and the task keeps the timeout toast from showing after the reply
     * arrived.
     */
    public void dismissProgressBar() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    public int getColor(String keyString) {
        return PbThemeManager.getInstance().getColorById(keyString);
    }

    /**
     * On reuse only resetViews runs: the fields and codeSent flags are cleared but pageType is
     * kept, so returning to the first step needs a separate setViewType call. The first call
     * inflates the layout, wires the listeners and enters STEP_0.
     */
    public View getView() {
        PbActivityStack stack = PbActivityStack.getInstance();
        Activity activity = stack.currentActivity();
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(activity, R.layout.pb_trade_phone_manage_modify_view, null);
        rootView.setBackgroundColor(getColor("c_4_1"));

        titleText = rootView.findViewById(R.id.pb_phone_edit_num_hint);

        phoneEdit = rootView.findViewById(R.id.pb_phone_edit_num);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs only when exactly 11 characters are present and only in STEP_1.
                // Typing the saved number shows the same-number dialog and sets the code button's
                // work flag to false; any other 11-character number sets it back to true.
                if (s != null && s.length() == 11) {
                    if (getPageType(PbTradePhoneModifyWrapper.this) == PAGE_TYPE.STEP_1) {
                        if (getPhoneEdit(PbTradePhoneModifyWrapper.this).getText() != null
                                && getPhoneEdit(PbTradePhoneModifyWrapper.this).getText().toString()
                                .equals(getSavedPhone(PbTradePhoneModifyWrapper.this))) {
                            showMessageFor(PbTradePhoneModifyWrapper.this, samePhoneTip);
                            getVerifyButton(PbTradePhoneModifyWrapper.this).setWorkFlag(false);
                        } else {
                            getVerifyButton(PbTradePhoneModifyWrapper.this).setWorkFlag(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyButton = rootView.findViewById(R.id.pb_phone_edit_get_verifynum);
        verifyButton.setOnClickListener(this);
        // These are the button labels during and before the countdown, and the countdown length is
        // 60,000 ms (60 s).
        verifyButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);

        verifyCodeEdit = rootView.findViewById(R.id.pb_phone_edit_verifynum);
        nextButton = rootView.findViewById(R.id.pb_phone_edit_next);
        nextButton.setOnClickListener(this);

        secureHintView = rootView.findViewById(R.id.pb_tv_secure_hint);
        phoneHintView = rootView.findViewById(R.id.pb_trade_phone_hint);

        setViewType(PAGE_TYPE.STEP_0);
        return rootView;
    }

    /**
     * These static accessors let the anonymous TextWatcher in getView reach the wrapper's step,
     * fields and saved number through an explicit instance.
     */
    public static PAGE_TYPE getPageType(PbTradePhoneModifyWrapper wrapper) {
        return wrapper.pageType;
    }

    public static PbEditText getPhoneEdit(PbTradePhoneModifyWrapper wrapper) {
        return wrapper.phoneEdit;
    }

    public static String getSavedPhone(PbTradePhoneModifyWrapper wrapper) {
        return wrapper.getSavedPhoneNumber();
    }

    public static void showMessageFor(PbTradePhoneModifyWrapper wrapper, String msg) {
        wrapper.showMessage(msg);
    }

    public static PbTimeButton getVerifyButton(PbTradePhoneModifyWrapper wrapper) {
        return wrapper.verifyButton;
    }

    @Override
    public void onClick(View v) {
        // The get-code path rejects an empty field and, in STEP_1, the saved number. In STEP_0 and
        // STEP_2 the field shows the masked stored number, so it is empty only when nothing is
        // stored.
        if (v.getId() == R.id.pb_phone_edit_get_verifynum) {
            if (phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                showMessage(emptyPhoneTip);
                return;
            }
            if (pageType == PAGE_TYPE.STEP_1) {
                if (phoneEdit.getText() != null && phoneEdit.getText().toString().equals(getSavedPhoneNumber())) {
                    showMessage(samePhoneTip);
                    return;
                }
            }
            startVerifyCodeRequest();
        } else if (v.getId() == R.id.pb_phone_edit_next) {
            if (phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                showMessage(emptyPhoneTip);
                return;
            }
            if (verifyCodeEdit != null && TextUtils.isEmpty(verifyCodeEdit.getText())) {
                showMessage(emptyCodeTip);
                return;
            }
            // Each step accepts Next only after its own 6403 success. The STEP_1 same-number test
            // is repeated here because the field can change after the code was sent.
            if (pageType == PAGE_TYPE.STEP_0) {
                // 驗證手機號，進入下一個配置
                // 判断是否获取过验证码了
                if (!step0CodeSent) {
                    showMessage(codeNotSentTip);
                    return;
                }
                submitVerifyCode();
            } else if (pageType == PAGE_TYPE.STEP_1) {
                // 提交新手機，成功完成變更流程
                if (phoneEdit.getText().toString().equals(getSavedPhoneNumber())) {
                    showMessage(samePhoneTip);
                    return;
                }
                // 判断是否获取过验证码了
                if (!step1CodeSent) {
                    showMessage(codeNotSentTip);
                    return;
                }
                submitVerifyCode();
            } else if (pageType == PAGE_TYPE.STEP_2) {
                // 提交旧手机号验证，成功完成手机号注销
                // 判断是否获取过验证码了
                if (!step2CodeSent) {
                    showMessage(codeNotSentTip);
                    return;
                }
                submitVerifyCode();
            }
        }
    }

    public void onDataAllReturn(int moduleID, int requestNo, int returnFuncNo, long errorNo, int serviceField, JSONObject rspData) {
        // 6403: 获取短信验证码应答
        if (returnFuncNo == 6403 && requestNo == smsRequestNo) {
            dismissProgressBar();
            if (errorNo < 0) {
                showMessage("验证码获取失败");
                return;
            }
            // The flag is set for the step that is current when the reply arrives; for example, a
            // code requested in STEP_0 enables Next in STEP_0.
            if (pageType == PAGE_TYPE.STEP_0) {
                step0CodeSent = true;
            } else if (pageType == PAGE_TYPE.STEP_1) {
                step1CodeSent = true;
            } else if (pageType == PAGE_TYPE.STEP_2) {
                step2CodeSent = true;
            }
            showToast("验证码已发出，请注意查收");
            verifyCodeEdit.requestFocus();
        }
        // 6404: 校验短信验证码应答
        if (returnFuncNo == 6404 && requestNo == checkRequestNo) {
            dismissProgressBar();
            if (errorNo < 0) {
                showMessage("验证码校验失败");
                return;
            }
            // After a successful check, STEP_0 moves to STEP_1, which clears the field for the new
            // number. STEP_1 and STEP_2 show success dialogs, and the change completes only when
            // their button is tapped.
            if (pageType == PAGE_TYPE.STEP_0) {
                setViewType(PAGE_TYPE.STEP_1);
            } else if (pageType == PAGE_TYPE.STEP_1) {
                showModifySuccess();
            } else if (pageType == PAGE_TYPE.STEP_2) {
                showUnbindSuccess();
            }
        }
    }

    /**
     * These forward the view lifecycle to the countdown button's onDestroy and onCreate(null).
     */
    public void onViewHidden() {
        if (verifyButton != null) {
            verifyButton.onDestroy();
        }
    }

    public void onViewShow() {
        if (verifyButton != null) {
            verifyButton.onCreate(null);
        }
    }

    /**
     * resetViews runs first and clears the fields and all codeSent flags, then the chosen step
     * sets the labels and focus. STEP_0 and STEP_2 show the masked stored number read-only, while
     * STEP_1 makes the field editable and resets the code button.
     */
    public void setViewType(PAGE_TYPE pageType) {
        this.pageType = pageType;
        resetViews();

        if (pageType == PAGE_TYPE.STEP_0) {
            onViewShow();
            titleText.setText(oldPhoneLabel);
            phoneEdit.setText(getMaskedPhone());
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            nextButton.setText("下一步");
            phoneHintView.setVisibility(View.VISIBLE);
        } else if (pageType == PAGE_TYPE.STEP_1) {
            verifyButton.resetButton();
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            titleText.setText(newPhoneLabel);
            nextButton.setText("下一步");
            phoneHintView.setVisibility(View.VISIBLE);
        } else if (pageType == PAGE_TYPE.STEP_2) {
            onViewShow();
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            titleText.setText(oldPhoneLabel);
            phoneEdit.setText(getMaskedPhone());
            nextButton.setText("注销");
            phoneHintView.setVisibility(View.GONE);
        }
    }

    /**
     * The 10-second timeout starts before the network call. The call itself runs on a new thread,
     * and its reply arrives through onDataAllReturn.
     */
    private void startVerifyCodeRequest() {
        showProgressbar();
        new Thread(() -> {
            requestVerifyCode();
        }).start();
    }

    /**
     * 提交手机验证码
     */
    private void submitVerifyCode() {
        new Thread(() -> {
            requestCheckVerifyCode();
        }).start();
    }

    private void requestCheckVerifyCode() {
        // Sends the typed code with the number from getInputPhone and the latest smsRequestNo. The
        // returned number is what the 6404 branch matches.
        checkRequestNo = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(smsRequestNo, topPageId, topPageId, getInputPhone(), verifyCodeEdit.getText().toString(), 0);
    }
    private void requestVerifyCode() {
        String phone = getInputPhone();
        // The returned request number replaces smsRequestNo, so a reply to an older code request
        // no longer matches.
        smsRequestNo = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(topPageId, topPageId, phone, "6");
    }

    /**
     * STEP_0 and STEP_2 send the stored number, not the masked text shown in the field; STEP_1
     * sends whatever was typed.
     */
    private String getInputPhone() {
        if (pageType == PAGE_TYPE.STEP_0 || pageType == PAGE_TYPE.STEP_2) {
            return getSavedPhoneNumber();
        } else {
            return phoneEdit.getText().toString();
        }
    }

    private void showModifySuccess() {
        // Resets the countdown before the dialog appears. The stored number changes only when the
        // dialog's button is tapped.
        verifyButton.resetButton();
        showDialog(modifySuccessTip, view -> onModifySuccessClick(view));
    }

    private void showUnbindSuccess() {
        verifyButton.resetButton();
        showDialog(unbindSuccessTip, view -> onUnbindSuccessClick(view));
    }

    private void onModifySuccessClick(View view) {
        // The order is: store the number, switch the manage activity's view if that activity is
        // current, then start logging out accounts on a background thread.
        saveSavedPhone();
        PbActivityStack stack = PbActivityStack.getInstance();
        Activity activity = stack.currentActivity();
        if (activity instanceof PbTradePhoneManageActivity) {
            ((PbTradePhoneManageActivity) activity).switchView(2);
        }
        logoutAllAccounts();
    }

    private void onUnbindSuccessClick(View view) {
        saveSavedPhone();
        PbActivityStack stack = PbActivityStack.getInstance();
        Activity activity = stack.currentActivity();
        if (activity instanceof PbTradePhoneManageActivity) {
            ((PbTradePhoneManageActivity) activity).switchView(2);
        }
        logoutAllAccounts();
    }

    private void resetViews() {
        // Setting the field to "" also fires the TextWatcher, which does nothing here because the
        // length is not 11.
        phoneEdit.setText("");
        titleText.setText(oldPhoneLabel);
        verifyCodeEdit.setText("");

        step0CodeSent = false;
        step1CodeSent = false;
        step2CodeSent = false;
        nextButton.setText("下一步");
    }

    private void saveSavedPhone() {
        String s = phoneEdit.getText().toString();
        // In STEP_2 the binding is cancelled, so an empty string is stored unencrypted. A
        // non-empty number is AES-encrypted first; for example, a STEP_1 success stores the
        // encrypted typed number.
        if (pageType == PAGE_TYPE.STEP_2) {
            s = "";
        }
        if (!TextUtils.isEmpty(s)) {
            Context context = PbGlobalData.getInstance().getContext();
            PbEncryption encryption = new PbEncryption(context);
            s = encryption.encryptAES(s);
        }
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", s);
    }

    private void showToast(String tip) {
        PbActivityStack stack = PbActivityStack.getInstance();
        Activity activity = stack.currentActivity();
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    private void showMessage(String tip) {
        showDialog(tip, null);
    }

    private void showDialog(String tip, View.OnClickListener builer) {
        PbActivityStack stack = PbActivityStack.getInstance();
        Activity activity = stack.currentActivity();
        // Taps outside the dialog do not dismiss it. The positive button runs builer, which is
        // null for plain messages and is the save-and-logout handler for the success dialogs.
        PbAlertDialog alertDialog = new PbAlertDialog(activity).builder().setTitle("提示").setCanceledOnTouchOutside(false).setPositiveButton("确定", builer).setContentGravity(Gravity.CENTER)
                .setMsg(tip);
        alertDialog.show();
    }

    private void logoutAllAccounts() {
        new Thread(() -> {
            PbJYDataManager dataManager = PbJYDataManager.getInstance();
            ArrayList<PbUser> userList = dataManager.getAlreadyLoginUserArray();
            // Each non-null user's cid is unboxed and logged out, all on one new thread so the
            // loop does not run on the UI thread.
            for (int i = 0; i < userList.size(); i++) {
                PbUser pbUser = userList.get(i);
                if (pbUser != null) {
                    Integer integer = pbUser.getCid();
                    int cid = integer;
                    PbJYDataManager.getInstance().logoutAccount(cid);
                }
            }
        }).start();
    }

    private String getMaskedPhone() {
        String phone = getInputPhone();
        // For 11 digits, the four characters at indexes 3 to 6 are masked, so "13812345678"
        // becomes "138****5678". replace swaps every occurrence of those four digits, so a repeat
        // elsewhere is masked too. Other non-empty lengths show a toast and return the number
        // unmasked, and an empty number returns "".
        if (phone.length() == 11) {
            String busSequence = phone.substring(3, 7);
            return phone.replace(busSequence, "****");
        } else {
            if (phone.length() > 0) {
                showToast("原先存储的手机号码不是11位!");
                return phone;
            }
            return "";
        }
    }

    private String getSavedPhoneNumber() {
        // Returns "" when nothing is stored. A non-empty value is passed to dealPhoneNumber with
        // the same store and key before it is returned, and every comparison and request uses this
        // result.
        String phone = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        if (!TextUtils.isEmpty(phone)) {
            phone = PbGlobalData.getInstance().dealPhoneNumber(phone, "tradeLoginConfig", "SmsVerifyPhoneNum");
        }

        return phone;
    }
}
