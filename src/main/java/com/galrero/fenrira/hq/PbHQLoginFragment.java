/*
 * Runs a login screen for a market-quote (行情) account: it collects an account and a password
 * through a custom security keyboard popup instead of the system soft keyboard, stores them in
 * PbGlobalData and calls PbRegisterManager.doLogin. Results come back as messages to the PbHandler
 * that onResume registers with the page's UI listener. HQ module status messages drive success or
 * failure, while a timeout message or a repeating local Timer drives the timeout dialog. On
 * success it saves or clears the credentials according to the checkboxes, starts the startup data
 * query and finishes the activity. The real password lives in the password string field; the
 * password box may show only masking dots. Keyboard show and hide events scroll the root layout so
 * the focused box stays above the popup.
 */
package com.galrero.fenrira.hq;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * A single onClick dispatches every button by view id, and a single onCheckedChanged serves all
 * three checkboxes by comparing the button's id with each box's id.
 */
public class PbHQLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "PbHQLoginFragment";

    /**
     * Seconds. startLoginTimer multiplies this by 1000 for both the first delay and the period, so
     * the check first runs at 15 s and then every 15 s until the timer is stopped.
     */
    public static final int LOCAL_TIMEOUT_TIME = 15; //超时等待时间 15s
    /**
     * Passed to setResult on a successful login. It differs from Activity.RESULT_OK, which is -1,
     * so the caller must compare against this constant.
     */
    public static final int RESULT_OK = 10000; //登录行情成功返回RESULT_OK;

    private View rootView;
    private TextView titleView;
    private View backButton;
    private RelativeLayout rootLayout;
    /**
     * Read in initViews right after inflation, before any layout pass. resetScrollRunnable scrolls
     * back to this value.
     */
    private int rootTop;
    private EditText accountEdit;
    private ImageView accountClearIcon;
    private EditText passwordEdit;
    private ImageView passwordClearIcon;
    private CheckBox showPasswordCheckBox;
    /**
     * Set to true by the password clear icon and set back to false by any later password text
     * change. While it is true, toggling show-password leaves the field untouched.
     */
    private boolean suppressPasswordMask = false;
    /**
     * Copied from the show-password checkbox at init and on each touch of the password box, then
     * handed to the keyboard as its visibility flag.
     */
    private boolean passwordVisible = false;
    private Button loginButton;
    private CheckBox saveAccountCheckBox;
    private CheckBox autoLoginCheckBox;
    private TextView payHqButton;
    private TextView registerHqButton;
    public PbWebViewTool webViewTool;

    // 账户
    private String account;
    /**
     * Never read back from passwordEdit, because the box may hold only "●" characters. It is
     * written by the keyboard's key-down callback and by restoreSavedLoginInfo, and it is reset to
     * empty in several places.
     */
    private String password;

    // 定时器
    private Timer loginTimer;

    // 密码键盘
    private com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard securityKeyboard;

    // 键盘弹出时的滚动距离和当前获取焦点的输入框
    private int scrollDistance;
    /**
     * Last box that calculateScrollDis measured for. Together with scrollDistance it works as a
     * cache, and resetScrollRunnable clears both.
     */
    private EditText focusedEdit;

    private PbUIListener uiListener;
    private Dialog progressDialog;
    private PbAlertDialog alertDialog;

    @Override
    public View initView() {
        // Inflated with no parent; the base fragment receives the returned view.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_login_fragment, null);

        //初始化页面ID和消息处理,区分消息来源
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_LOGIN;
        // handler is built by a field initializer, so it already exists here. It must be assigned
        // before initViews, which passes mBaseHandler to PbWebViewTool.
        mBaseHandler = handler;

        //初始化变量
        account = "";
        // Empty rather than null, so validateInput and the show-password toggle work before any
        // input.
        password = "";
        //快照防录屏处理
        PbActivityUtils.screenSecureForFragment(this);

        initViews();

        applyThemeColors();

        return rootView;
    }

    /**
     * Receives module messages once onResume registers it with the UI listener. It is also the
     * queue for the scroll runnables and for the timer thread's timeout callback.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages that preHandleMessage rejects are dropped before the payload is unpacked.
            if (!preHandleMessage(msg)) {
                return;
            }
            // Bundle.get returns null when the key is absent. The failure path handles a null
            // jData by showing a generic toast.
            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleID = bundle.getInt("moduleId");
            int status = bundle.getInt("status");

            //message.what:标示消息
            switch (msg.what) {
                // A timeout from either the HQ or the HQSPEED module ends the attempt. Status
                // messages, by contrast, are acted on only for the HQ module.
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ || moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQSPEED) {
                        PbHQLoginFragment.this.onLoginTimeout();
                    }
                }
                break;
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                        // Of the status codes handled, only 20 (logged as SRVREADY) completes the
                        // login and only 1 (logged as DISCONNET) fails it. Codes 2, 3, 4 and 5 are
                        // logged and nothing else.
                        if (status == 4) {
                            PbLog.d(TAG, "HQS_COM_MKTREADY");
                        } else if (status == 5) {
                            PbLog.d(TAG, "HQS_COM_CODEREADY");
                        } else if (status == 20) {
                            PbLog.d(TAG, "HQS_COM_SRVREADY");
                            PbHQLoginFragment.this.onLoginSuccess();
                        } else if (status == 1) {
                            PbLog.d(TAG, "HQS_COM_DISCONNET");
                            PbHQLoginFragment.this.onLoginFailed(jData);
                        } else if (status == 2) {
                            PbLog.d(TAG, "HQS_COM_CONNECTING");
                        } else if (status == 3) {
                            PbLog.d(TAG, "HQS_COM_CONNECT");
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Makes onLoginFailed act at most once per attempt. startLogin clears it at its end.
     */
    private boolean errorHandled = false;

    /**
     * If jData holds a non-empty "Error", the toast shows it with "!" appended; for example, Error
     * "bad password" gives "bad password!". If jData exists but has no Error, no toast appears,
     * but progress and the timer are still reset.
     */
    private void onLoginFailed(JSONObject jData) {
        if (errorHandled) {
            return;
        }
        if (jData != null) {
            String error = jData.getAsString("Error");
            if (error!=null&&!error.isEmpty()){
                Toast.makeText(mActivity, error + "!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "登录失败!", Toast.LENGTH_SHORT).show();
        }
        resetLoginState();
        errorHandled = true;
    }

    /**
     * Order matters here. First it marks the HQ account as logged in and saves or clears the
     * stored credentials per the save checkbox. Then it records both checkbox flags, clears HK
     * trade lists and re-initialises self-stock data. Progress closes before the startup query;
     * the activity finishes with RESULT_OK only when that query starts, otherwise the page stays
     * open with a toast.
     */
    private void onLoginSuccess() {
        Toast.makeText(mActivity, "行情服务准备就绪...", Toast.LENGTH_SHORT).show();
        PbGlobalData.getInstance().setHQAccLogin(true);
        if (saveAccountCheckBox.isChecked()) {
            PbGlobalData.getInstance().saveJGAccInfoToFile(account, password);
        } else {
            PbGlobalData.getInstance().clearJGAccInfoInFile();
        }
        PbGlobalData.getInstance().setIsSaveLoginHQInfo(saveAccountCheckBox.isChecked());

        PbGlobalData.getInstance().setIsAutoLoginHQ(autoLoginCheckBox.isChecked());

        clearHkTradeOptions();
        PbNewSelfDataManager.getInstance().init();
        closeProgress();
        if (PbStartupDataQuery.getInstance().startDataQuery(mPagerId)) {
            mActivity.setResult(RESULT_OK);
            mActivity.finish();
        } else {
            Toast.makeText(mActivity, "行情组件加载失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void onNetworkError() {
        closeProgress();
        stopLoginTimer();
        showConfirmDlg("网络请求异常,请检测网络!");
    }

    /**
     * Reached from a module timeout message or from the local timer. If the confirm dialog is
     * already showing, showConfirmDlg only swaps its text, so repeated timeouts reuse one dialog.
     */
    private void onLoginTimeout() {
        closeProgress();
        stopLoginTimer();
        showConfirmDlg("网络请求超时!");
    }

    /**
     * Failure path: unlike the timeout path, it shows no dialog.
     */
    private void resetLoginState() {
        closeProgress();
        stopLoginTimer();
    }

    /**
     * doLogin takes no credentials, so the account and password are placed in PbGlobalData first.
     * Progress and the timer are started before the call so that a reply or a timeout always has
     * something to close.
     */
    private void startLogin() {
        if (PbGlobalData.getInstance().isHQLogin()) {
            showConfirmDlg("行情已登录!");
            return;
        }
        this.showProgress();
        this.startLoginTimer();
        PbGlobalData.getInstance().setJGAccount(this.account);
        PbGlobalData.getInstance().setJGPwd(this.password);

        PbRegisterManager.getInstance().doLogin(false);

        errorHandled = false;
    }

    /**
     * Runs only when isHKWaiPan is true. For each already-logged-in user of login type "9" whose
     * trade data exists, it empties option list 4 and the search stock list. Null lists, users and
     * trade data are skipped.
     */
    private void clearHkTradeOptions(){
        if (PbGlobalData.getInstance().isHKWaiPan()){
            ArrayList<PbUser> hkUser = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("9");
            for (int i = 0; hkUser != null && i < hkUser.size(); i++) {
                PbUser user = hkUser.get(i);
                if (user != null) {
                    int cid = user.getCid();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                    if (tradeData != null) {
                        tradeData.SetOptionList4(null);
                        tradeData.resetSearchStockList();
                    }
                }
            }
        }
    }

    /**
     * Checks the account first, then the password, and reports only the first empty one. The
     * password check uses the stored string, so a box showing dots still passes. Each dialog's
     * button clears the matching box.
     */
    private boolean validateInput() {
        if (account == null || account.length() == 0) {
            PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("账号不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accountEdit.setText("");
                        }
                    });
            dialog.show();
            return false;
        } else if (password == null || password.length() == 0) {
            PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("密码不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordEdit.setText("");
                        }
                    });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Clearing passwordEdit fires its watcher, which resets suppressPasswordMask as well.
     */
    private void clearInputs() {
        accountEdit.setText("");
        passwordEdit.setText("");
        account = "";
        password = "";
    }

    /**
     * One dialog instance is reused. When it is already showing, only the message changes and the
     * button handler stays as first set. On confirm, both strings and the password box are cleared
     * but the account box is not; onClick rereads the account from that box anyway.
     */
    private void showConfirmDlg(String msg) {
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            //动态更改AlertDialog内容
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            account = "";
                            password = "";
                            passwordEdit.setText("");
                        }
                    })
                    .show();
        }
    }

    /**
     * The buy and register buttons appear only when both their title and their URL from
     * PbHQConfigJson are non-empty; otherwise they are GONE and get no click listener.
     */
    private void initViews() {
        titleView = rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_hqdl);
        backButton = rootView.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rootLayout = rootView.findViewById(R.id.root_view);
        rootLayout.setOnClickListener(rootClickListener);
        rootTop = rootLayout.getTop();
        initAccountInput();
        accountClearIcon = rootView.findViewById(R.id.iv_zhanghu_clear);
        accountClearIcon.setOnClickListener(this);
        passwordClearIcon = rootView.findViewById(R.id.iv_mima_clear);
        passwordClearIcon.setOnClickListener(this);
        showPasswordCheckBox = rootView.findViewById(R.id.cb_mima_display);
        // Read before the listener is attached, so this initial state triggers no callback.
        passwordVisible = showPasswordCheckBox.isChecked();
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        initPasswordInput();
        loginButton = rootView.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);
        saveAccountCheckBox = rootView.findViewById(R.id.cb_save_zhanghu);
        saveAccountCheckBox.setOnCheckedChangeListener(this);
        autoLoginCheckBox = rootView.findViewById(R.id.cb_auto_login);
        autoLoginCheckBox.setOnCheckedChangeListener(this);
        payHqButton = rootView.findViewById(R.id.btn_pay_for_hq);
        String title = PbHQConfigJson.getInstance().getWaiPanBuyHQBtnTitle();
        String url = PbHQConfigJson.getInstance().getWaiPanBuyHQUrl();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            payHqButton.setVisibility(View.VISIBLE);
            payHqButton.setText(title);
            payHqButton.setOnClickListener(this);
        } else {
            payHqButton.setVisibility(View.GONE);
        }
        registerHqButton = rootView.findViewById(R.id.btn_register_hq);
        String regTitle = PbHQConfigJson.getInstance().getWaiPanRegisterBtnTitle();
        String regUrl = PbHQConfigJson.getInstance().getWaiPanRegisterHqUrl();
        if (!TextUtils.isEmpty(regTitle) && !TextUtils.isEmpty(regUrl)) {
            registerHqButton.setVisibility(View.VISIBLE);
            registerHqButton.setText(regTitle);
            registerHqButton.setOnClickListener(this);
        } else {
            registerHqButton.setVisibility(View.GONE);
        }

        // Uses mBaseHandler, which initView set before calling initViews.
        webViewTool=new PbWebViewTool(mBaseHandler);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAccountInput() {
        accountEdit = rootView.findViewById(R.id.edit_zhanghu);
        accountEdit.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // INVISIBLE rather than GONE, so the box keeps its width as the icon appears and
                // disappears.
                accountClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Returning true from the touch handler consumes every event, so the box's default touch
        // handling, including the system keyboard, never runs.
        accountEdit.setOnTouchListener((view, event) -> onAccountTouch(view, event));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPasswordInput() {
        passwordEdit = rootView.findViewById(R.id.edit_mima);
        passwordEdit.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches reset the flag, so any text change, including a key from the
                // security keyboard, re-enables the show-password rewrite.
                if (s.length() > 0) {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                    suppressPasswordMask = false;
                } else {
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                    suppressPasswordMask = false;
                }
            }
        });
        passwordEdit.setOnTouchListener((view, event) -> onPasswordTouch(view, event));
    }

    private void applyThemeColors() {
        // Recolours the header background and title text with theme colour ids; onThemeChanged
        // calls this again.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the box from the stored password: checked shows it in plain text, unchecked
        // shows one "●" per character, so "abc" becomes "●●●". The cursor then moves to the end.
        if (buttonView.getId() == showPasswordCheckBox.getId()) {
            if (null == password) {
                return;
            }
            if (suppressPasswordMask) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (isChecked) {
                stringBuilder.append(password);
            } else {
                for (int index = 0; index < password.length(); index++) {
                    stringBuilder.append("●");
                }
            }
            passwordEdit.setText(stringBuilder.toString());
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if(buttonView.getId() == saveAccountCheckBox.getId()) {
            // Unchecking save unchecks auto-login, and checking auto-login checks save, so
            // auto-login implies save. The nested setChecked calls re-enter this method but stop
            // there, because neither branch acts on the value they set.
            if (!isChecked) {
                autoLoginCheckBox.setChecked(false);
            }
        }else if(buttonView.getId() == autoLoginCheckBox.getId()){
            if (isChecked) {
                saveAccountCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_trade_login) {
            // Only the account is read from its box at click time. The password comes from the
            // field kept in step by the keyboard.
            account = accountEdit.getText().toString();
            if (this.validateInput()) {
                startLogin();
            }
        } else if (id == R.id.iv_zhanghu_clear) {
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (id == R.id.iv_mima_clear) {
            // Clearing fires the watcher, which sets the flag to false, so the flag is set to true
            // afterwards. It then stays true until the user types.
            passwordEdit.setText("");
            password = "";
            passwordEdit.requestFocus();
            this.suppressPasswordMask = true;
        } else if (id == R.id.btn_pay_for_hq) {
            // The URL is fetched again from the config at click time instead of reusing the value
            // checked in initViews.
            webViewTool.jumpToNative(mActivity, PbHQConfigJson.getInstance().getWaiPanBuyHQUrl());
        } else if (id == R.id.btn_register_hq) {
            webViewTool.jumpToNative(mActivity, PbHQConfigJson.getInstance().getWaiPanRegisterHqUrl());
        } else if (id == R.id.img_public_head_left_back) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Scrolls the root layout's content up by the distance computed when the keyboard appeared.
     */
    private final Runnable scrollToFocusRunnable = new Runnable() {
        @Override
        public void run() {
            rootLayout.scrollTo(0, scrollDistance);
        }
    };

    /**
     * Clearing focusedEdit here forces the next keyboard show to recompute the distance.
     */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollDistance = 0;
            focusedEdit = null;
            rootLayout.scrollTo(0, rootTop);
        }
    };

    /**
     * Removes pending messages and runnables and cancels the timer so that neither calls back into
     * views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopLoginTimer();
        closeProgress();
    }

    /**
     * When the fragment is shown again, the boxes are cleared first because restoreSavedLoginInfo
     * fills only empty boxes. When it is hidden, the pending attempt's progress and timer are
     * dropped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            clearInputs();
            restoreSavedLoginInfo();
        } else {
            closeProgress();
            stopLoginTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page becomes top and its handler is registered here, so module messages arrive only
        // after resume.
        PbUIManager.getInstance().registerTop(mPagerId);

        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(handler);
        }

        if (!isHidden()) {
            restoreSavedLoginInfo();
            hideSoftInputMethod(accountEdit);
        }
    }

    // 恢复已保存的行情账号信息及保存、自动登录状态
    private void restoreSavedLoginInfo() {
        boolean isPreLogined = PbGlobalData.getInstance().isSaveLoginHQInfo();
        if (isPreLogined) {
            if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                account = PbGlobalData.getInstance().getJGAccount();
                accountEdit.setText(account);
                accountEdit.setSelection(account.length());
            }
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                password = PbGlobalData.getInstance().getJGPwd();
                StringBuilder stringBuilder = new StringBuilder();
                for (int index = 0; index < password.length(); index++) {
                    stringBuilder.append("●");
                }
                passwordEdit.setText(stringBuilder.toString());
                passwordEdit.setSelection(stringBuilder.length());
            }
        }
        saveAccountCheckBox.setChecked(isPreLogined);
        boolean isAutoLogin = PbGlobalData.getInstance().isAutoLoginHQ();
        autoLoginCheckBox.setChecked(isAutoLogin);
    }

    /**
     * On show, any pending reset is removed before the scroll is posted. A hide posts the reset
     * 100 ms later, so a show arriving within that window cancels it and the layout does not jump
     * back.
     */
    private void onKeyboardStateChanged(boolean state, EditText et, PopupWindow keyboard) {
        if (state) {
            scrollDistance = calculateScrollDis(keyboard, et);
            handler.removeCallbacks(resetScrollRunnable);
            handler.post(scrollToFocusRunnable);
        } else {
            handler.postDelayed(resetScrollRunnable, 100);
        }
    }

    /**
     * Returns the cached distance for the same box or for null. inputY adds the current
     * scrollDistance to undo the existing scroll. Example: layout 1600, keyboard 700, title 200,
     * box bottom 1200 gives gap -100; with item height 120 that returns 220. A gap of 50 returns
     * 120, and a gap of 300 returns 0.
     */
    public int calculateScrollDis(PopupWindow popWindow, EditText editText) {
        if (focusedEdit == editText || editText == null) {
            return scrollDistance;
        }
        if (editText != focusedEdit) {
            focusedEdit = editText;
        }
        // 根布局的高度
        int layoutHeight = rootLayout.getHeight();

        // 获取keyboard高度
        View contentView = popWindow.getContentView();
        // A MeasureSpec of 0 means UNSPECIFIED, so the popup's content reports its natural height
        // even before it is laid out.
        contentView.measure(0, 0);
        int keyboardHeight = contentView.getMeasuredHeight();

        // 获取输入框在屏幕上的位置
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        int inputY = location[1] + scrollDistance;
        int inputHeight = editText.getHeight();

        PbSystemBarTintManager.SystemBarConfig systemBarConfig = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false);
        int headHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        //顶部标题栏高度
        int titleHeight = headHeight + systemBarConfig.getStatusBarHeight();

        //布局高度加上titleBar的高度，减去KeyBoard的高度，再减去EditText底部与手机屏幕顶部的距离
        int scrollGap = layoutHeight - keyboardHeight + titleHeight - (inputY + inputHeight);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);

        if (scrollGap > 0 && scrollGap <= itemHeight) {
            return itemHeight;
        } else if (scrollGap <= 0) {
            return itemHeight - scrollGap;
        } else {
            return 0;
        }
    }

    /**
     * Acts only on ACTION_UP. The keyboard is built once and shared by both boxes. Each touch
     * rebinds it to this box in password mode, seeds it with the stored password, and writes every
     * key result back into the password field.
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            passwordEdit.requestFocus();
            hideSoftInputMethod(passwordEdit);
            passwordVisible = showPasswordCheckBox.isChecked();
            if (securityKeyboard == null) {
                securityKeyboard = new com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard(mActivity).build();
                // 防止弹出键盘部分被录屏手机录制
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            final com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard keyboard = securityKeyboard;
            bindKeyboardStateListener(keyboard);
            securityKeyboard.setEditText(passwordEdit)
                    .setIsPasswordType(true)
                    .setPasswordVisibility(passwordVisible)
                    .setVariableInitValue(this.password)
                    .setOnKeyDownListener(new com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String value) {
                            password = value;
                        }
                    });
            securityKeyboard.showAtLocation(rootLayout, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return true;
    }

    /**
     * Binds the same shared keyboard to the account box. No key-down listener is set, so the
     * account text lives only in the box.
     */
    private boolean onAccountTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            accountEdit.requestFocus();
            hideSoftInputMethod(accountEdit);
            if (securityKeyboard == null) {
                securityKeyboard = new com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard(mActivity).build();
                // 防止弹出键盘部分被录屏手机录制
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            final com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard keyboard = securityKeyboard;
            bindKeyboardStateListener(keyboard);
            securityKeyboard.setEditText(accountEdit);
            securityKeyboard.showAtLocation(rootLayout, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return true;
    }

    /**
     * Only a PbSecurityKeyboard gets the listener; any other PopupWindow, a null one, or a null
     * handler is ignored.
     */
    private void bindKeyboardStateListener(PopupWindow pw) {
        if (pw != null && handler != null) {
            if (pw instanceof com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard) {
                final com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard keyboard = (com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard) pw;
                keyboard.setOnStateChangedListener(new com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard.StateChangedListener() {
                    @Override
                    public void onStateChanged(boolean isShow, EditText et) {
                        onKeyboardStateChanged(isShow, et, keyboard);
                    }
                });
            }
        }
    }

    private View.OnClickListener rootClickListener =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            onRootClick(v);
        }
    };

    /**
     * Tapping the background scrolls the layout back to rootTop, posted through the handler like
     * the other scroll runnables.
     */
    private void onRootClick(View v) {
        handler.post(resetScrollRunnable);
    }

    /**
     * Nulls the reference after dismissing, so showProgress builds a fresh dialog each time.
     */
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 禁止EditText弹出软件盘，光标依然正常显示.
    public void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        if (Build.VERSION.SDK_INT >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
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
     * Asks the input method manager to hide only while it reports itself active.
     */
    public void hideSysSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * closeProgress always leaves progressDialog null, so a new dialog is built here every time.
     * It is not cancelable; a back key-down calls PbActivityStack.AppExit(true) instead of
     * dismissing it.
     */
    public void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView loadinTip = (TextView) progressDialog.findViewById(R.id.loading_text);
            loadinTip.setText("登录中，请稍候......");
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.show();
    }

    public void startLoginTimer() {
        stopLoginTimer();
        loginTimer = new Timer();
        // Runs on the Timer's own thread, so the timeout is posted to handler instead of touching
        // views here. Ticks that find isHQLogin true do nothing.
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!PbGlobalData.getInstance().isHQLogin()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PbHQLoginFragment.this.onLoginTimeout();
                        }
                    });
                }
            }
        }, LOCAL_TIMEOUT_TIME * 1000, LOCAL_TIMEOUT_TIME * 1000);
    }

    /**
     * Safe to call repeatedly, since it cancels only when a timer exists and always leaves the
     * field null.
     */
    public void stopLoginTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        loginTimer = null;
    }

    /**
     * Reapplies header colours, walks the layout's views for theme colours, and recolours the
     * confirm dialog if one was ever built.
     */
    @Override
    public void onThemeChanged() {
        this.applyThemeColors();
        PbViewTools.traversalViewTheme(rootLayout);
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
    }

    /**
     * No-op base watcher, so the anonymous subclasses override only afterTextChanged.
     */
    public class MyTextWatcher implements TextWatcher {
        MyTextWatcher() {}

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
