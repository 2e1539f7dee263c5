/*
 * Runs one direction of an internal fund transfer between the current option trading account and a
 * futures account, picked by setTransferType (true means futures to option). refresh asks the
 * shared data manager for the futures account list and, in the option-to-futures direction, for
 * available funds. The data manager replies through the fragment's PbHandler. Those replies fill
 * qhAccounts, accountNames and selectedAccount, which the account picker dialog and
 * processTransfer then read. Amount and both passwords are typed on one shared security keyboard
 * that also scrolls the form, and each transfer request runs with a progress dialog and a
 * 20-second local timeout.
 */
package com.galrero.fenrira.trade.gpqqinnertransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbButton;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Note:    期权转到期货
 */
public class PbGPQQToQHFragment extends PbBaseThemeFragment implements View.OnClickListener {

    /**
     * Message code the local timer in startTimeout posts to handler; it is matched in the same
     * switch as the data manager's message codes.
     */
    private static final int MSG_TIMEOUT = -1;

    /**
     * Root view inflated in initView; bindViews and onThemeChanged search and traverse it.
     */
    public View mView;

    public PbRelativeLayout mPbRl_qqzh;
    public PbRelativeLayout mPbRl_qhzh;

    public PbTextView mPbTv_qqzh;
    public PbTextView mPbTv_qhzh;
    public PbTextView mPbTv_KZZJTitle;
    public PbTextView mPbTv_KZZJ;
    public PbTextView mPbTv_ZZTitle;
    public PbLinearlayout mPbLL_zjnz;

    public PbRelativeLayout mPbRl_qqmm;
    public PbRelativeLayout mPbRl_qhmm;

    public PbEditText mPbEdit_ZhuanZhangJinE;
    public PbEditText mPbEdit_QQMM;
    public PbEditText mPbEdit_QHMM;

    public PbButton mPbBtn_Confirm;
    private PbAlertDialog alertDialog;

    /**
     * Password values come from the security keyboard's onKeyDown callback, not from the EditText
     * text, and processTransfer sends these strings; an empty string means not yet entered.
     */
    public String mPasswordQQ = "";
    public String mPasswordQH = "";
    /**
     * Amount text copied from the amount field at the moment processTransfer runs.
     */
    public String mZZJE = "";

    // 是期货转到期权还是期权转到期货?
    private boolean qiHuoToQiQuan;
    // 期权账号
    private String qqAccount = "";
    /**
     * Display values, one per non-null row of qhAccounts, built by setQiHuoAccounts and handed to
     * the picker adapter; initData must create the list before the first account reply arrives,
     * because setQiHuoAccounts calls clear on it.
     */
    private ArrayList<String> accountNames;
    /**
     * Position in qhAccounts of the chosen futures account; setQiHuoAccounts resets it to 0 and
     * the picker callback changes it through selectAccount.
     */
    private int selectedIndex = 0;
    private JSONArray qhAccounts;
    /**
     * Row of qhAccounts at selectedIndex; its "20014" value is shown and sent as the futures
     * account, and its "95" value fills the funds label in the futures-to-option direction.
     */
    private JSONObject selectedAccount = null;
    private PbBottomTargetListDialog targetListDialog;
    private PbSheetDialogSelectAdapter targetAdapter;

    /**
     * Single keyboard popup shared by all three inputs, built on the first touch of any of them
     * and re-pointed at whichever field was touched last.
     */
    private PbSecurityKeyboard keyboard;
    /**
     * Non-null only while a transfer request is waiting; startTimeout creates it and cancelTimeout
     * clears it.
     */
    private Timer timeoutTimer;
    private Dialog progressDialog;

    /**
     * Request numbers by slot: 0 futures account query, 1 futures-to-option transfer, 2
     * option-to-futures transfer, 3 funds query; initData allocates the four slots.
     */
    private int[] requestIds;

    // 交易请求的回调
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // preHandleMessage from the base class can veto a message, in which case nothing below
            // runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleId = bundle.getInt("moduleId");
            int functionNo = bundle.getInt("functionNO");
            int reservId = bundle.getInt("reservId");
            int status = bundle.getInt("status");
            int requestNo = bundle.getInt("requestNO");
            boolean success;
            JSONArray dataAry;
            String msgText = "";
            switch (msg.what) {
                case MSG_TIMEOUT://超时
                {
                    closeProgress();
                    showAlert("请求超时，请稍后再试！");
                    break;
                }
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN://回调
                {
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        // The account list query runs without a progress dialog, so this branch
                        // only alerts on failure or stores the rows and redraws the account label.
                        if (20118 == functionNo) // 查询期货账号
                        {
                            if (jData == null) {
                                msgText = "请求返回数据失败！";
                                showAlert(msgText);
                                break;
                            }
                            // A reply counts as successful when field "1" converts to a number of
                            // zero or more; otherwise field "2" holds the text shown, with a fixed
                            // fallback when it is empty.
                            success = PbSTD.StringToInt(jData.getAsString("1")) >= 0;
                            if (!success) {
                                msgText = (String) jData.get("2");
                                if (TextUtils.isEmpty(msgText)) {
                                    msgText = "查询期货账号信息失败！";
                                }
                                showAlert(msgText);
                            } else {
                                dataAry = (JSONArray) jData.get("data");
                                setQiHuoAccounts(dataAry);
                                updateQiHuoView();
                            }
                        } else if (20108 == functionNo) // 请求资金内转
                        {
                            // The progress dialog and timer are stopped before the payload is
                            // checked, so the spinner goes away on every outcome of the transfer
                            // reply, including a null payload.
                            closeProgress();
                            cancelTimeout();
                            if (jData == null) {
                                msgText = "请求返回数据失败！";
                                showAlert(msgText);
                                break;
                            }
                            success = PbSTD.StringToInt(jData.getAsString("1")) >= 0;
                            if (!success) {
                                msgText = (String) jData.get("2");
                                if (TextUtils.isEmpty(msgText)) {
                                    msgText = "转账失败！";
                                }
                                showAlert(msgText);
                            } else {
                                // Amount and both passwords are wiped only after a successful
                                // transfer, so a failed attempt can be retried without retyping.
                                clearInputs();
                                dataAry = (JSONArray) jData.get("data");
                                String swno = "";
                                // The serial number is read from field "383" of the first data
                                // row; with no rows or an empty value the message omits the
                                // bracketed serial.
                                if (dataAry != null && dataAry.size() > 0) {
                                    JSONObject rowData = (JSONObject) dataAry.get(0);
                                    if (rowData != null) {
                                        swno = rowData.getAsString("383");
                                    }
                                }
                                if (!TextUtils.isEmpty(swno)) {
                                    msgText = String.format("请求已提交，请到当日流水中查看[流水号：%s]", swno);
                                } else {
                                    msgText = "请求已提交，请到当日流水查看";
                                }
                                showAlert(msgText);

                            }
                        } else if (6012 == functionNo && !qiHuoToQiQuan) // 查询可转资金
                        {
                            if (jData == null) {
                                return;
                            }
                            success = PbSTD.StringToInt(jData.getAsString("1")) >= 0;
                            if (success) {
                                dataAry = (JSONArray) jData.get("data");
                                if (dataAry != null && dataAry.size() > 0) {
                                    JSONObject infoJsonData = (JSONObject) dataAry.get(0);
                                    updateKzzjAmount(infoJsonData);
                                }
                            }
                        }
                    }
                }
                break;
                // Pushed updates for the same funds query refresh the label in the same way as the
                // initial reply, so the amount stays current while the page is open.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && 6012 == functionNo && !qiHuoToQiQuan) // 查询可转资金
                    {
                        if (jData == null) {
                            return;
                        }
                        success = PbSTD.StringToInt(jData.getAsString("1")) >= 0;
                        if (success) {
                            dataAry = (JSONArray) jData.get("data");
                            if (dataAry != null && dataAry.size() > 0) {
                                JSONObject infoJsonData = (JSONObject) dataAry.get(0);
                                updateKzzjAmount(infoJsonData);
                            }
                        }
                    }
                    break;
                }
                // The data manager's own timeout is acted on only for the transfer request; an
                // account or funds query that times out leaves the label as it was.
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        if (20108 == functionNo) // 请求资金内转
                        {
                            closeProgress();
                            cancelTimeout();
                            msgText = "请求超时，请稍后再试！";
                            showAlert(msgText);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Scrolls the form content up by scrollDistance so the focused input stays above the keyboard
     * popup.
     */
    private final Runnable scrollToInputRunnable = new Runnable() {
        @Override
        public void run() {
            mPbLL_zjnz.scrollTo(0, scrollDistance);
        }
    };
    /**
     * Undoes the keyboard scroll and clears focusedEdit, so the next keyboard show measures the
     * distance again instead of reusing the old value.
     */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollDistance = 0;
            focusedEdit = null;
            mPbLL_zjnz.scrollTo(0, zjnzTop);
        }
    };
    private EditText focusedEdit;
    private int scrollDistance;
    /**
     * Scroll position to return to, captured from the form's top in bindViews.
     */
    private int zjnzTop;
    private View.OnClickListener zjnzClickListener = this::onZjnzLayoutClick;

    /**
     * Tapping empty form space posts the scroll reset through handler, so the reset runs on the UI
     * thread after the current event.
     */
    private void onZjnzLayoutClick(View v) {
        handler.post(resetScrollRunnable);
    }

    /**
     * Each field is checked for null, so this may run before bindViews without failing; the cached
     * passwords are cleared together with their fields.
     */
    private void clearInputs() {
        if (mPbEdit_ZhuanZhangJinE != null) {
            mPbEdit_ZhuanZhangJinE.setText("");
        }

        if (mPbEdit_QQMM != null) {
            mPbEdit_QQMM.setText("");
            mPasswordQQ = "";
        }

        if (mPbEdit_QHMM != null) {
            mPbEdit_QHMM.setText("");
            mPasswordQH = "";
        }
    }

    /**
     * Ignores any popup that is not a PbSecurityKeyboard; it is called on every field touch, and
     * each call hands the keyboard a new state listener that routes to handleKeyboardState.
     */
    private void bindKeyboardListener(PopupWindow popupWindow) {
        if (popupWindow == null || handler == null || !(popupWindow instanceof PbSecurityKeyboard)) {
            return;
        }

        PbSecurityKeyboard keyboard = (PbSecurityKeyboard) popupWindow;
        keyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
            @Override
            public void onStateChanged(boolean isShow, EditText editText) {
                handleKeyboardState(isShow, editText, keyboard);
            }
        });
    }

    /**
     * One alert dialog is kept for the fragment; if it is already showing only the message text is
     * replaced, so back-to-back alerts show the last message in one dialog. A destroyed or
     * finishing activity gets no alert.
     */
    private void showAlert(String strmsg) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMsg(strmsg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(strmsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Any earlier timer is cancelled first, so only the most recent request can raise the local
     * timeout.
     */
    private void startTimeout() {
        cancelTimeout();

        timeoutTimer = new Timer();
        // After 20 000 ms the timer stops itself and posts MSG_TIMEOUT to handler, moving the
        // alert onto the UI thread.
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                timeoutTimer.cancel();

                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                handler.sendMessage(msg);
            }
        }, 20 * 1000);
    }

    /**
     * The field is set to null even when it was already null, so startTimeout can always test
     * afresh.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    /**
     * The picker passes the tapped position; an index outside qhAccounts, or a missing list,
     * leaves the current choice unchanged.
     */
    private void selectAccount(int index) {
        if (qhAccounts == null || index < 0 || index >= qhAccounts.size()) {
            return;
        }
        selectedIndex = index;
        selectedAccount = (JSONObject) qhAccounts.get(index);
        updateQiHuoView();
    }

    /**
     * A null row shows "--"; otherwise field "95" is shown, run through PbSTD.subZeroAndDot only
     * when it is non-empty, so an empty value shows as empty text.
     */
    private void updateKzzjAmount(JSONObject jData) {
        if (jData != null) {
            String value = jData.getAsString("95");
            if (!TextUtils.isEmpty(value)) {
                value = PbSTD.subZeroAndDot(value);
            }
            mPbTv_KZZJ.setText(value);
        } else {
            mPbTv_KZZJ.setText("--");
        }
    }

    /**
     * Replaces the account rows wholesale and rebuilds the display names from field "20014" of
     * each row; null rows add no name.
     */
    private void setQiHuoAccounts(JSONArray jArr) {
        qhAccounts = jArr;
        accountNames.clear();
        if (qhAccounts != null) {
            JSONObject rowData;
            String value;
            int length = qhAccounts.size();
            for (int i = 0; i < length; i++) {
                rowData = (JSONObject) qhAccounts.get(i);
                if (rowData != null) {
                    value = rowData.getAsString("20014");
                    accountNames.add(value);
                }
            }
        }
        // Each new account list selects the first row again, even if another row was chosen before
        // the refresh.
        selectedIndex = 0;
        if (qhAccounts != null && qhAccounts.size() > 0) {
            selectedAccount = (JSONObject) qhAccounts.get(selectedIndex);
        }
    }

    /**
     * Returns how far the form must scroll so the given input sits above the keyboard popup. A
     * repeat call for the field already focused, or a null field, keeps the current distance.
     */
    private int calculateScrollDis(PopupWindow popupWindow, EditText editText) {
        if (focusedEdit == editText || editText == null) {
            return scrollDistance;
        }
        if (editText != focusedEdit) {
            focusedEdit = editText;
        }

        int layoutHeight = mPbLL_zjnz.getHeight();
        View contentView = popupWindow.getContentView();
        // The popup content is measured unconstrained, because its height is needed before it has
        // been laid out.
        contentView.measure(0, 0);
        int popupWindowHeight = contentView.getMeasuredHeight();

        int location[] = new int[2];
        editText.getLocationOnScreen(location);
        // Adding the current scrollDistance undoes the scroll already applied, so the input's
        // bottom is measured from its unscrolled position.
        int editBottomY = location[1] + scrollDistance + editText.getHeight();
        PbSystemBarTintManager.SystemBarConfig config = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false);

        // Space left under the input equals form height plus header height plus status bar height,
        // minus popup height, minus the input's bottom on screen. Example: 1000 + 100 + 50 - 400 -
        // 800 gives -50.
        int remainder = layoutHeight + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height) - popupWindowHeight + config.getStatusBarHeight() - editBottomY;
        int dis = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        // With one row height of 90 and remainder -50, the input is covered, so dis becomes 90 +
        // 50 = 140. A remainder from 1 to 90 returns 90, and a remainder above 90 means the input
        // is clear, so the result is 0.
        if (remainder > 0 && remainder <= dis) {
            return dis;
        } else if (remainder <= 0) {
            dis -= remainder;
        } else {
            dis = 0;
        }
        return dis;
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param editText 输入框的控件
     */
    private void hideSoftInputMethod(EditText editText) {
        // The system keyboard is hidden and the window told to keep it hidden, so only the
        // security keyboard popup appears over the field.
        hideSysSoftInputMethod(editText);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // On API 16 and up the public setter name is used, on API 14–15 the older name; below 14
        // no method is looked up and the field falls back to InputType.TYPE_NULL.
        if (Build.VERSION.SDK_INT >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // The method is looked up by reflection so the same code runs on API levels that
                // carry either name; passing false stops focus from opening the system keyboard.
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // If the method is missing, TYPE_NULL is set instead, which also keeps the system
                // keyboard from opening; other reflection errors are only printed.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏系统软键盘
     *
     * @param editText 输入框的控件
     */
    private void hideSysSoftInputMethod(EditText editText) {
        // The hide request is sent only when the input method manager reports itself active.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Finds the views, fills the option account label from the data manager's current user, sets
     * the funds title for the chosen direction and wires the three inputs and the confirm button.
     * qiHuoToQiQuan must be set before this runs, or the title shows the wrong direction until
     * refresh rewrites it.
     */
    private void bindViews() {
        mPbRl_qqzh = mView.findViewById(R.id.rlayout_qqzh);
        mPbRl_qhzh = mView.findViewById(R.id.rlayout_qhzh);
        // Only the futures account row uses the fragment's onClick, which opens the account
        // picker.
        mPbRl_qhzh.setOnClickListener(this);
        mPbRl_qqmm = mView.findViewById(R.id.rlayout_qq_mima);
        mPbRl_qhmm = mView.findViewById(R.id.rlayout_qh_mima);
        mPbBtn_Confirm = mView.findViewById(R.id.btn_confirm_transfer);

        mPbTv_qqzh = mView.findViewById(R.id.tv_qqzh_value);
        mPbTv_qhzh = mView.findViewById(R.id.tv_qhzh_value);

        mPbTv_KZZJTitle = mView.findViewById(R.id.tv_kzzj_title);
        mPbTv_KZZJ = mView.findViewById(R.id.tv_kzzj_value);
        mPbTv_KZZJ.setText("--");
        mPbLL_zjnz = mView.findViewById(R.id.llayout_zjnz);
        mPbLL_zjnz.setOnClickListener(zjnzClickListener);
        // Read during view binding, this is the top the scroll reset returns the form to.
        zjnzTop = mPbLL_zjnz.getTop();

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            qqAccount = user.getAccount();
        }
        // A missing user or empty account shows "--".
        if (TextUtils.isEmpty(qqAccount)) {
            mPbTv_qqzh.setText("--");
        } else {
            mPbTv_qqzh.setText(qqAccount);
        }

        if (qiHuoToQiQuan) {
            mPbTv_KZZJTitle.setText("期货可转资金：");
        } else {
            mPbTv_KZZJTitle.setText("期权可转资金：");
        }

        bindAmountView();
        bindQqPasswordView();
        bindQhPasswordView();
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processTransfer();
            }
        });
    }

    /**
     * Binds the futures password field: a finished touch focuses it, hides the system keyboard and
     * opens the shared security keyboard in password mode. The typed value is kept in mPasswordQH.
     */
    private void bindQhPasswordView() {
        mPbEdit_QHMM = mView.findViewById(R.id.pb_et_qhmm);
        mPbEdit_QHMM.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPbEdit_QHMM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only the finger-up event acts, so one tap opens the keyboard once rather than on
                // both down and up.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_QHMM.requestFocus();
                    hideSoftInputMethod(mPbEdit_QHMM);

                    // The keyboard is built once and shared; noScreenRecord is applied only at
                    // creation.
                    if (keyboard == null) {
                        keyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    bindKeyboardListener(keyboard);
                    // The keyboard starts from the cached password, so reopening it continues the
                    // earlier entry, and each key press overwrites mPasswordQH with the keyboard's
                    // whole current string.
                    keyboard.setEditText(mPbEdit_QHMM).setIsPasswordType(true).setPasswordVisibility(false).setVariableInitValue(mPasswordQH).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {

                        @Override
                        public void onKeyDown(String str) {
                            mPasswordQH = str;
                        }
                    });
                    keyboard.showAtLocation((View) mView.findViewById(R.id.llayout_zjnz), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning true consumes every touch, so the field's default touch handling never
                // runs; focus is requested by hand above instead.
                return true;
            }
        });
    }

    /**
     * Same flow as the futures password field, but the keyboard starts from and writes to
     * mPasswordQQ.
     */
    private void bindQqPasswordView() {
        mPbEdit_QQMM = mView.findViewById(R.id.pb_et_qqmm);
        mPbEdit_QQMM.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPbEdit_QQMM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_QQMM.requestFocus();
                    hideSoftInputMethod(mPbEdit_QQMM);

                    if (keyboard == null) {
                        keyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    bindKeyboardListener(keyboard);
                    keyboard.setEditText(mPbEdit_QQMM).setIsPasswordType(true).setPasswordVisibility(false).setVariableInitValue(mPasswordQQ).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {

                        @Override
                        public void onKeyDown(String str) {
                            mPasswordQQ = str;
                        }
                    });
                    keyboard.showAtLocation((View) mView.findViewById(R.id.llayout_zjnz), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Binds the amount field to the shared keyboard. No key callback is set here, and
     * processTransfer reads the amount from the field's own text.
     */
    private void bindAmountView() {
        mPbEdit_ZhuanZhangJinE = mView.findViewById(R.id.pb_et_zhuan_ru_jin_e);
        mPbEdit_ZhuanZhangJinE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPbEdit_ZhuanZhangJinE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_ZhuanZhangJinE.requestFocus();
                    hideSoftInputMethod(mPbEdit_ZhuanZhangJinE);

                    if (keyboard == null) {
                        keyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    bindKeyboardListener(keyboard);
                    // Only the target field is changed here; the keyboard keeps whatever other
                    // settings it was last given.
                    keyboard.setEditText(mPbEdit_ZhuanZhangJinE);
                    keyboard.showAtLocation((View) mView.findViewById(R.id.llayout_zjnz), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Called by the keyboard's state listener.
     */
    private void handleKeyboardState(boolean isShown, EditText editText, PopupWindow popupWindow) {
        if (isShown) {
            scrollDistance = calculateScrollDis(popupWindow, editText);
            // Showing the keyboard cancels a reset still pending from a hide. Moving from one
            // field to another (hide then show within 100 ms) therefore scrolls straight to the
            // new field without jumping back first.
            handler.removeCallbacks(resetScrollRunnable);
            handler.post(scrollToInputRunnable);
        } else {
            // The reset waits 100 ms so that a quick re-show can cancel it.
            handler.postDelayed(resetScrollRunnable, 100);
        }
    }

    /**
     * The dialog is dropped only when it was showing; a dialog that is not showing stays and is
     * reused by showProgress.
     */
    public void closeProgress() {
        if (mActivity == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Creates the request slots and account name list that later calls write into, and clears
     * cached passwords.
     */
    @Override
    public void initData() {

        super.initData();
        // Four slots, matching the indices used by requestQiHuoInfo, processTransfer and
        // requestZJ.
        requestIds = new int[4];
        accountNames = new ArrayList<>();

        mPasswordQQ = "";
        mPasswordQH = "";
    }

    @Override
    public View initView() {

        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_gpqq_to_qh_fragment, null);
        mPagerId = getPageId();
        // Registering this handler as the base handler is what onResume and onHiddenChanged later
        // pass to the data manager, so replies reach this fragment.
        mBaseHandler = handler;

        bindViews();

        // Draws the futures account label from whatever selectedAccount holds, empty before the
        // first reply.
        updateQiHuoView();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is kept from attach time and used by dialogs, the keyboard and the input
        // method manager.
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlayout_qhzh) {
            targetListDialog = new PbBottomTargetListDialog(mActivity);
            // A new picker and adapter are built on each tap from the current names, with the
            // displayed account text passed in as the current value.
            targetAdapter = new PbSheetDialogSelectAdapter(mActivity, accountNames, mPbTv_qhzh.getText());
            targetListDialog.setContent(targetAdapter);

            targetListDialog.setTitle("期货账号:");
            targetListDialog.setDialogCallback(dialogCallback);
            targetListDialog.show();
        }
    }

    /**
     * Hide and show of the fragment do not trigger onResume, so becoming visible also re-registers
     * the handler and reloads the data here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refresh();
        }
    }

    /**
     * Reloads only when visible, so a hidden fragment does not take over the data manager's
     * handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // 后台有权限清空当前页面的密码输入信息
        String isClear = PbGlobalData.getInstance().getNeedClearPwd();
        // Runs only when the global clear-password flag equals "1", ignoring case, and
        // PbActivityUtils.isForeground(null) returns false.
        if (!TextUtils.isEmpty(isClear) && isClear.equalsIgnoreCase("1")) {
            if (!PbActivityUtils.isForeground(null)) {
                if (mPbEdit_QQMM != null) {
                    mPbEdit_QQMM.setText("");
                }
                if (mPbEdit_QHMM != null) {
                    mPbEdit_QHMM.setText("");
                }
                mPasswordQH = "";
                mPasswordQQ = "";
                // The keyboard is dismissed too, so it does not reopen holding the cleared
                // password.
                if (keyboard != null) {
                    keyboard.dismiss();
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-applies the current theme to every view under the root by walking the tree.
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    /**
     * Checks run in order: a valid futures account, a non-empty amount, the option password, the
     * futures password, then a live trade connection. The first failure shows an alert and sends
     * nothing.
     */
    public void processTransfer() {
        if (selectedIndex < 0 || qhAccounts == null || selectedIndex >= qhAccounts.size()) {
            String msg = "期货账号信息错误，请点击刷新按钮重试!";
            showAlert(msg);
            return;
        }

        mZZJE = mPbEdit_ZhuanZhangJinE.getText().toString();
        if (TextUtils.isEmpty(mZZJE)) {
            showAlert("转账金额不能为空，请重新输入！");
            return;
        }

        if (TextUtils.isEmpty(mPasswordQQ)) {
            showAlert("期权密码不能为空，请重新输入！");
            return;
        }

        if (TextUtils.isEmpty(mPasswordQH)) {
            showAlert("期货密码不能为空，请重新输入！");
            return;
        }

        // When the reconnect manager reports no usable connection, the method returns without an
        // alert of its own.
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        String qhAccount = "";
        String ye = "";
        if (selectedAccount != null) {
            qhAccount = selectedAccount.getAsString("20014");
            ye = selectedAccount.getAsString("95");
        }

        // The same transfer call serves both directions; only the direction argument "1" or "0"
        // and the request slot differ.
        if (qiHuoToQiQuan) {
            // 期货转期权
            requestIds[1] = PbJYDataManager.getInstance().Request_ZJNZ(mOwner, mReceiver, -1, qhAccount, "1", mZZJE, mPasswordQH, mPasswordQQ);
        } else {
            // 期权转期货
            requestIds[2] = PbJYDataManager.getInstance().Request_ZJNZ(mOwner, mReceiver, -1, qhAccount, "0", mZZJE, mPasswordQH, mPasswordQQ);
        }
        // A progress dialog and the 20-second timer start only after the request is sent; the
        // transfer reply, the data manager timeout or the local timer ends them.
        showProgress("正在请求，请等待...");
        startTimeout();
    }

    /**
     * 刷新/重试 获得期货相关信息，包括更新期货账号列表
     */
    public void refresh() {
        // In the futures-to-option direction the funds label is later filled from the account row,
        // so only the option-to-futures direction issues a funds query.
        if (qiHuoToQiQuan) {
            mPbTv_KZZJTitle.setText("期货可转资金：");
        } else {
            mPbTv_KZZJTitle.setText("期权可转资金：");
            requestZJ();
        }
        // The label shows "--" until a funds reply or account selection replaces it.
        mPbTv_KZZJ.setText("--");
        requestQiHuoInfo();
    }

    /**
     * 请求期货信息
     */
    public void requestQiHuoInfo() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data there is no cid to query with, so the request is skipped and
        // the old account list stays.
        if (tradeData == null) {
            return;
        }
        requestIds[0] = PbJYDataManager.getInstance().Request_ZJNZ_QHAccount(mOwner, mReceiver, tradeData.cid);
    }

    public void requestZJ() {
        // Like requestQiHuoInfo, this is skipped when no current trade data exists; the reply is
        // handled as function 6012 in handler.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        requestIds[3] = PbJYDataManager.getInstance().Request_Money(tradeData.cid, mOwner,
                mReceiver, "", "2");
    }

    /**
     * 设置转账类型
     *
     * @param qiHuoToQiQuan : 期货转期权还是期权转期货
     */
    public void setTransferType(boolean qiHuoToQiQuan) {
        // Must be called before the view is bound; bindViews, refresh, the funds handling and
        // processTransfer all branch on this flag.
        this.qiHuoToQiQuan = qiHuoToQiQuan;
    }

    // 显示进度条
    public void showProgress(String text) {
        if (mActivity == null) {
            return;
        }
        // Any dialog still showing is closed first, so at most one progress dialog is on screen.
        closeProgress();
        // The text is applied only when a new dialog is built; a reused dialog keeps its earlier
        // text.
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(text)) {
                TextView tv = progressDialog.findViewById(R.id.loading_text);
                tv.setText(text);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void updateQiHuoView() {
        // With no selection the label is cleared, not set to "--".
        String qhAccount = "";
        String ye = "";
        if (selectedAccount != null) {
            qhAccount = selectedAccount.getAsString("20014");
            ye = selectedAccount.getAsString("95");
        }
        if (!TextUtils.isEmpty(qhAccount)) {
            mPbTv_qhzh.setText(qhAccount);
        } else {
            mPbTv_qhzh.setText("");
        }

        // Only the futures-to-option direction takes available funds from the selected futures
        // row; the other direction waits for the funds query reply.
        if (qiHuoToQiQuan) {
            updateKzzjAmount(selectedAccount);
        }
    }

    public boolean wtPrehandleTradeConnected() {
        // Uses the data manager's current cid; the result decides whether processTransfer may
        // send.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    public int getPageId() {
        // initView stores this page id in mPagerId.
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ;
    }

    /**
     * The picker reports the tapped row as flag, which is used directly as an index into
     * qhAccounts.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget dialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int flag) {
            selectAccount(flag);
        }
    };

}
