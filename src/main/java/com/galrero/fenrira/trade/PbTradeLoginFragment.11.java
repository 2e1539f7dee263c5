/*
 * Runs a trade login screen. initTradeModules clears stale connection data, queries the two trade
 * modules into fresh module objects, loads configuration and builds loginTypeList. loadNodeConfig
 * then copies one server node out of nodeConfig into fields that the view refresh and later login
 * steps read. The account and captcha fields open custom popup digit keyboards in place of the
 * system keyboard. A saved-account popup lists history users. Two Timers drive a one-shot
 * 15-second base-data timeout and a repeating 30-second login check, and setter methods store
 * flags such as loginType and useCaptcha for later steps.
 */
package com.galrero.fenrira.trade;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易登录界面
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so one value is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static boolean isConfigLoaded = false;

    public static final int FUNCTION_NO_LOGIN = 0x03;

    public View rootView;

    public PbModuleObject moduleObject;
    public PbModuleObject altModuleObject;

    public EditText accountNameText;
    public EditText passwordEdit;
    public TextView serverNameText;
    public CheckBox rememberCheckBox;
    public ImageView appIcon;
    public RelativeLayout captchaLayout;
    /**
     * Holds entries keyed "Node1", "Node2" and so on; loadNodeConfig reads the key for nodeIndex +
     * 1.
     */
    public JSONObject nodeConfig;
    public RadioGroup loginTypeGroup;
    public RadioButton firstModeRadio, fingerprintLoginRadio;
    public LinearLayout bottomLayout;
    public View.OnClickListener dropdownClickListener;
    public View.OnClickListener onForgetPasswordClickListener;
    public View.OnClickListener onLoginClickListener;
    public View.OnClickListener onRegisterClickListener;
    public PbDigitKeyboard mPbDigitKeyboardYzm;
    public EditText captchaEdit;
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbPasswordDigitKeyBoard passwordDigitKeyboard;
    /**
     * Set by loadNodeConfig from the node's TradeNavTitleBackColor entry.
     */
    public String keyboardText;

    /**
     * The node picked from nodeConfig by loadNodeConfig; it is null when that key is absent.
     */
    public JSONObject currentNode;
    public String tradeType;
    /**
     * Set to the node's NodeName by loadNodeConfig, or to a fixed default by setDefaultLoginValues
     * when it is empty.
     */
    public String lastAccount;
    public JSONObject loginConfig;
    public String userAgreementUrl;
    public boolean isAutoLogin = false;
    /**
     * Zero-based, so index 0 selects key "Node1" and index 2 selects "Node3".
     */
    public int nodeIndex = 0;
    public int captchaType;
    /**
     * Starts at -1; setLoginTypeFromHome sets it to 0.
     */
    public int captchaTypeIndex = -1;
    public boolean isAutoLogin2 = false;
    /**
     * Set by loadNodeConfig from the node's TradeNavigationTitle entry.
     */
    public String cloudPhone;
    public boolean isAgreementChecked;
    /**
     * Set by loadNodeConfig from the node's SystemType entry.
     */
    public String cachedServerName;
    public String nodeId;
    /**
     * Set from the node's PPFType entry, with null turned into an empty string.
     */
    public String accountTypeCode;
    /**
     * Defaults to "0" when the node gives no value or an empty one.
     */
    public String accountGroup;
    public String cloudPassword;
    public int hiddenVisibility = View.INVISIBLE;
    public String accountText;
    public String passwordText;
    /**
     * Set only on the path that calls requestPermissions directly, not when the explanatory dialog
     * is shown.
     */
    public boolean hasRequestedPermission;
    public JSONArray historyJsonArray;
    /**
     * Refilled in place by showAccountPop with only the users whose account is non-empty.
     */
    public ArrayList<PbUser> filteredAccounts = new ArrayList<>();
    public boolean isRememberAccount;
    public String authenticationCode;
    public String cloudCertifyUrl;
    public String loginType;
    public boolean isQuickTrade;
    public String loginInfo;
    public String currentSessionKey;
    /**
     * Replaced by an empty map on every initTradeModules call, so earlier entries do not carry
     * over.
     */
    public Map<String, Integer> accountTypeIndexMap;
    public boolean isFingerprintLogin = false;
    /**
     * Rebuilt with the fine and coarse location permissions on each checkLocationPermission call.
     */
    public String[] locationPermissions;

    public String applyBaseUrl;
    public boolean useCaptcha;
    public boolean isQuickTrade2;
    /**
     * Login types supported both locally and by loginConfig, kept in local order and local
     * spelling.
     */
    public JSONArray loginTypeList;
    public PbHistoryAccountPopWindow historyAccountPopWindow;
    public PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    /**
     * Drives the one-shot base-data timeout; any earlier instance is cancelled before a new one is
     * made.
     */
    public Timer timer;
    public Dialog loadingDialog;
    /**
     * Drives the repeating login timeout check; stopLoginTimer cancels it and sets it to null.
     */
    public Timer loginTimer;
    /**
     * Looked up once on first use in loadNodeConfig and reused after that.
     */
    public View contentView;

    /**
     * 密码显示为●号
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Wraps the real text so that each shown character is a filled circle while the shown
         * length stays that of the real text.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Masks only through charAt; length and subSequence read the real source.
         */
        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            /**
             * The index is ignored, so "1234" shows as four identical circles.
             */
            @Override
            public char charAt(int index) {
                // '●'
                return  '\u25CF';
            }

            @Override
            public int length() {
                return mSource.length();
            }

            /**
             * Returns the real characters of the source, unmasked.
             */
            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Asks for location permission at most once per fragment through requestPermissions. On the
     * first visit with needLocationAlert enabled, a dialog explains the request instead, and a
     * stored preference keeps that dialog from showing again.
     */
    public final void checkLocationPermission() {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        boolean showedAlert = engine.getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        PbGlobalData istance = PbGlobalData.getInstance();
        boolean isShow = istance.needLocationAlert();
        boolean hasPermission = true;
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // A single missing permission is enough to need a request, so the loop stops at the first
        // one not granted.
        for (int i = 0; i < locationPermissions.length; ++i) {
            int check = ContextCompat.b(mActivity, locationPermissions[i]);
            if (check != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        // True only while this fragment has not yet asked and at least one of the two permissions
        // is missing.
        boolean requestPermission = !this.hasRequestedPermission && !hasPermission;
        if (requestPermission) {
            if (!showedAlert && isShow) {
                String alertMsg = PbGlobalData.getInstance().getLocationAlertMsg();
                new PbAlertDialog(mActivity)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许",
                                view -> requestStoragePermission(view))
                        .setNegativeButton("取消", view -> ignoreView(view))
                        .setMsg(alertMsg)
                        .setTitle("提示")
                        .show();
                // Saved as soon as the dialog is shown, before the user chooses, so cancelling
                // still keeps the dialog from coming back.
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application",
                        "showed_location_permission_alert_pref", true);
            } else {
                // Fragment.requestPermissions needs the fragment to be attached, so a detached
                // fragment skips the request and leaves the flag false.
                if (isAdded()) {
                    // Android reports the answer back to onRequestPermissionsResult with request
                    // code 1000.
                    requestPermissions(locationPermissions, 1000);
                    hasRequestedPermission = true;
                }
            }
        }
    }

    /**
     * Shows a clear icon whenever the account field has text, and replaces the system keyboard
     * with a popup digit keyboard. The keyboard is built on the first tap and reset to the field
     * on later taps.
     */
    public final void setupAccountInput() {
        accountNameText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    getAccountClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getAccountClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });
        accountNameText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, yet returns true for every event, so the field's own
                // touch handling, including opening the system keyboard, never runs.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    getAccountEditText(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getAccountEditText(PbTradeLoginFragment.this));
                    if(mPbDigitKeyboardYzm == null){
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(getActivityForAccountKeyboard(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText(PbTradeLoginFragment.this));
                        setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardYzm);
                    }else{
                        mPbDigitKeyboardYzm.ResetKeyboard(getAccountEditText(PbTradeLoginFragment.this));
                    }
                    // A non-focusable popup leaves input focus with the edit field, so typed
                    // digits still go to it.
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Toggles whether the current user is kept in the saved trade accounts. False adds the user
     * and stores IsSaveAccount true, while true removes the user and stores false. Without a
     * current user nothing changes.
     */
    public final void updateSavedAccount(boolean isAlreadySaved) {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null) {
            return;
        }
        if(!isAlreadySaved) {
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(currentUser, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig",
                    "IsSaveAccount", true);
        } else {
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(currentUser);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig",
                    "IsSaveAccount", false);
        }
    }

    /**
     * The flag passed in is stored in useCaptcha.
     */
    public void setLoginOther(boolean loginOther) {
        this.useCaptcha = loginOther;
    }

    /**
     * The second argument is stored in isRememberAccount.
     */
    public void setLoginType(String loginType, boolean alreadySaved) {
        this.loginType = loginType;
        this.isRememberAccount = alreadySaved;
    }

    /**
     * Also records login-type index 0 for this type and resets captchaTypeIndex from its initial
     * -1 to 0.
     */
    public void setLoginTypeFromHome(String loginType, boolean isAlreadySaved) {
        this.loginType = loginType;
        this.isAgreementChecked = isAlreadySaved;
        putLoginTypeIndex(this.loginType, 0);
        captchaTypeIndex = 0;
    }

    public void setMarketLoginTypeFromHome(boolean isAlreadySaved) {
        this.isAgreementChecked = isAlreadySaved;
    }

    public void setQuickTrade(boolean quickTrade) {
        isQuickTrade2 = quickTrade;
    }

    /**
     * The value is stored in currentSessionKey.
     */
    public void setSystemType(String loginType)
    {
        this.currentSessionKey = loginType;
    }

    // 回显历史登录账号
    public void showAccountPop(View view, ArrayList<PbUser> filteredAccounts) {
        // A finishing or destroyed activity cannot host a popup, so the method returns without
        // changing anything.
        if(mActivity == null || mActivity.isFinishing()  || mActivity.isDestroyed()) {
            return;
        }
        // The popup is built on the first call and only repositioned on later calls; both are
        // given the size of the unfiltered list.
        if(historyAccountPopWindow == null) {
            historyAccountPopWindow = new PbHistoryAccountPopWindow(view, filteredAccounts.size());
        } else {
            historyAccountPopWindow.showAt(view, filteredAccounts.size());
        }
        if(this.filteredAccounts == null) {
            this.filteredAccounts = new ArrayList<>();
        }
        // Cleared and refilled in place rather than replaced, so the same list object first given
        // to the adapter is the one updated before notifyDataSetChanged.
        this.filteredAccounts.clear();
        for (PbUser user : filteredAccounts) {
            String account = user.getAccount();
            if (!TextUtils.isEmpty(account)) {
                this.filteredAccounts.add(user);
            }
        }
        if(historyAccountAdapter == null) {
            historyAccountAdapter = new PbHistoryAccountPopWindowAdapter(mActivity, this.filteredAccounts);
        } else {
            historyAccountAdapter.notifyDataSetChanged();
        }
        // Adapter and callback are set again on every call, including when the popup was only
        // repositioned.
        historyAccountPopWindow.setAdapter(historyAccountAdapter);
        historyAccountPopWindow.setCallBack(popWindowCallback);
    }

    /**
     * Uses the default waiting message.
     */
    public void showProgress() {
        String str = "登录中，请稍候......";
        showProgress(str);
    }

    /**
     * Closes any current progress first, then shows a non-cancelable loading dialog with a
     * 15-second timeout alert. The text is set only when the dialog is first built, so later calls
     * keep the first message.
     */
    public void showProgressForQQBaseData(String value) {
        closeProgress();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView loadingText = (TextView) loadingDialog.findViewById(R.id.loading_text);
            loadingText.setText(value);
            loadingDialog.setCancelable(false);// 不可以用“返回键”取消
            loadingDialog.setOnKeyListener((dialog, keyCode, event) -> onBackKeyDown(dialog, keyCode,
                    event));
        }
        // Cancelling the earlier timer leaves at most one pending timeout, so a repeated call
        // restarts the full 15 seconds.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {// 15s后隐藏进度条并提示基础数据获取超时
            @Override
            public void run() {
                // Runs on the Timer's background thread; only the alert is moved to the UI thread.
                getProgressDialog(PbTradeLoginFragment.this).dismiss();
                // A detached fragment has no activity, so the alert is skipped and only the
                // dismissal happens.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showTimeoutAlert());
                }
            }

            private void showTimeoutAlert() {
                new PbAlertDialog(PbTradeLoginFragment.this.getActivity())
                        .builder()
                        .setMsg("基础数据获取超时!")
                        .setNegativeButton("确定", view -> onConfirmClick(view))
                        .show();
            }

            public void onConfirmClick(View view) {
            }
        }, 15000);
        // Shown after the timeout is scheduled, so the 15 seconds count from just before the
        // dialog appears.
        loadingDialog.show();
    }

    /**
     * Process login request timeout
     */

    public void startLoginTimer() {
        // Stopping first keeps at most one login timer running. The period equals the delay, so
        // checks run at 30 s, 60 s and so on until stopLoginTimer is called.
        stopLoginTimer();
        loginTimer = new Timer();
        long timeout = 30000;
        loginTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Returns early on a tick where isFirstLaunchCheck is true; the timer keeps
                // running for the next tick.
                if (isFirstLaunchCheck(PbTradeLoginFragment.this)) {
                    return;
                }
                // Posted to handler so that the check and the toast run on the handler's thread,
                // not the Timer thread.
                handler.post(() -> checkLoginTimeout());
            }

            private void checkLoginTimeout() {
                // The toast is shown only when isLoginInProgressCheck is true at the moment of
                // that tick.
                if (isLoginInProgressCheck(PbTradeLoginFragment.this)) {
                    showToast(PbTradeLoginFragment.this, "网络请求超时!");
                }
            }
        }, timeout, timeout);
    }

    public void stopLoginTimer() {
        // Works when no timer exists; the field is set to null either way.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        loginTimer = null;
    }

    /**
     * Fills in default login parameters where they are empty.
     */
    public final boolean setDefaultLoginValues() {
        // The defaults for tradeType and lastAccount are applied before validation, so they are
        // set even when the method returns false. For example, with accountText "" tradeType
        // becomes "6" and the result is false.
        if (this.tradeType == null || this.tradeType.length() == 0) {
            this.tradeType = "6";
        }
        if (this.lastAccount == null || this.lastAccount.length() == 0) {
            this.lastAccount = "110Monkey测试";
        }
        if (this.accountText == null || this.accountText.length() == 0) {
            return false;
        }
        // A fingerprint login may leave the password empty; otherwise an empty password fails.
        if (!isFingerprintLogin) {
            if (this.passwordText == null || this.passwordText.length() == 0) {
                return false;
            }
        }
        // Returns true when an account, and a password unless fingerprint login is used, are set.
        return true;
    }

    /**
     * Initialize trading modules and the login configuration.
     */
    public final void initTradeModules() {
        // Stale connection data is cleared and its flag reset before the modules are queried, so
        // the new module objects do not start from old connection data.
        boolean isNeedClearConnData = PbJYDataManager.getInstance().IsNeedClearConnData();
        if (isNeedClearConnData) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }
        this.moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, this.moduleObject);
        altModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, altModuleObject);
        // loadSupportedLoginTypes runs after both config loads and returns early if loginConfig is
        // still null.
        loadCommConfig();
        loadTradeSpeedConfig();
        loadSupportedLoginTypes();
        accountTypeIndexMap = new HashMap<>();
    }

    /**
     * Picks the node for nodeIndex and copies its fields into this fragment, then refreshes the
     * view. When the key is absent, currentNode becomes null and nothing else changes.
     */
    public final void loadNodeConfig() {
        JSONObject node = (JSONObject) nodeConfig.get("Node" + (nodeIndex + 1));
        this.currentNode = node;
        if (node != null) {
            String wtName = node.k("NodeName");
            this.authenticationCode = this.currentNode.k("AuthenticationCode");
            this.lastAccount = wtName;
            serverNameText.setText(wtName);
            this.nodeId = this.currentNode.k("NodeId");
            String PPFType = this.currentNode.k("PPFType");
            // A missing PPFType becomes an empty string, so accountTypeCode is never null after a
            // node loads.
            if (PPFType == null) {
                PPFType = "";
            }
            this.accountTypeCode = PPFType;
            this.accountGroup = (String)this.currentNode.k("AccountGroup");
            if (TextUtils.isEmpty(this.accountGroup)) {
                this.accountGroup = "0";
            }
            this.cachedServerName = this.currentNode.k("SystemType");
            this.cloudPhone = currentNode.k("TradeNavigationTitle");
            this.keyboardText = currentNode.k("TradeNavTitleBackColor");
            this.loginInfo = this.currentNode.k("LoginInfo");
            // Runs after every node field is assigned, so the refresh and verify-type update see
            // the new node's values.
            refreshNodeView();
            updateVerifyType();
            if (contentView == null) {
                contentView = rootView
                        .findViewById(R.id.pb_tv_simulate_login);
            }
            String webUrl = this.currentNode.k("MN_WebURL");
            boolean isEmpty = TextUtils.isEmpty(webUrl);
            final String webUrl1 = webUrl;
            // The link view is hidden when MN_WebURL is null or empty, but its click listener is
            // set either way.
            contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            contentView.setOnClickListener(view ->
                    openWebRegister(webUrl1, view));
        }
    }

    /**
     * Does for the captcha field what setupAccountInput does for the account field, with its own
     * lazily built digit keyboard. It also masks the field's text with circles on each tap.
     */
    public final void setupPasswordInput() {
        captchaEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    getCloseIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getCloseIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });
        captchaEdit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    getAccountEditTextThree(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getAccountEditTextThree(PbTradeLoginFragment.this));
                    if(mPbDigitKeyboardTxmm == null){
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(getActivityForPasswordKeyboard(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree(PbTradeLoginFragment.this));
                        setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardTxmm);
                    }else{
                        mPbDigitKeyboardTxmm.ResetKeyboard(getAccountEditTextThree(PbTradeLoginFragment.this));
                    }
                    // A new masking transformation is set on every tap-up, before the keyboard is
                    // shown.
                    getAccountEditTextThree(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Confirms the risk book read status with the server.
     */
    public final void requestRiskBookReadStatus(int riskBookVersion)
    {
        // Only a positive version is sent; zero or a negative version sends nothing. The page id
        // fills both id arguments and the URL is empty.
        String riskBookUrl = "";
        if(riskBookVersion > 0){
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(riskBookVersion, this.mPagerId, this.mPagerId, riskBookUrl);
        }
    }

    /**
     * 初始化登录类型Tab
     */
    public final void initLoginTypeTabs() {
        // The fragment itself listens for tab changes through its
        // RadioGroup.OnCheckedChangeListener implementation.
        loginTypeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login);
        loginTypeGroup.setOnCheckedChangeListener(this);
        loginTypeGroup.setVisibility(View.VISIBLE);
        firstModeRadio = (RadioButton) rootView.findViewById(R.id.rb_login);
        firstModeRadio.setText(getResources().getString(R.string.IDS_dlzh));
        fingerprintLoginRadio = (RadioButton) rootView.findViewById(R.id.rb_already_login);
        fingerprintLoginRadio.setText(getResources().getString(R.string.IDS_ydlzh));
        updateTabTheme2();
    }

    /**
     * Update the UI theme tab
     */
    public final void updateTabTheme() {
        // In the black theme both tabs use pb_color15 text; otherwise the right tab uses
        // pb_color1, so the two tabs differ in color.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            firstModeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            fingerprintLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            firstModeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            fingerprintLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color1));
        }
    }

    /**
     * Refresh the history accounts and the trade type view
     */
    public final void refreshLoginView() {
        // The history accounts are loaded before the trade type view is updated.
        initHistoryAccounts();
        updateTradeTypeView();
    }

    /**
     * Forwards keyboard state changes to applyKeyboardState, together with the keyboard that
     * raised them. The listener type is chosen by the keyboard's runtime class, and any other
     * PopupWindow gets no listener. A null keyboard or handler returns early.
     */
    public final void bindKeyboardStateListener(final PopupWindow keyboard) {

        if (keyboard == null || handler == null){
            return;
        }

        if (keyboard instanceof PbDigitKeyboard){
            ((PbDigitKeyboard)keyboard).setOnStateChangedListener(new PbDigitKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean state, EditText editText) {
                    applyKeyboardState(PbTradeLoginFragment.this, state, editText, keyboard);
                }
            });
        }
        else if (keyboard instanceof PbABCKeyboard) {
            ((PbABCKeyboard)keyboard).setOnStateChangedListener(new PbABCKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean state, EditText editText) {
                    applyKeyboardState(PbTradeLoginFragment.this, state, editText, keyboard);
                }
            });
        }
        else if (keyboard instanceof PbSymbolKeyboard) {
            ((PbSymbolKeyboard)keyboard).setOnStateChangedListener(new PbSymbolKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean state, EditText editText) {
                    applyKeyboardState(PbTradeLoginFragment.this, state, editText, keyboard);
                }
            });
        }
    }

    /**
     * Intersects the local support list with loginConfig's LoginType list, ignoring case, in local
     * order and local spelling. Duplicates in the server list repeat entries: local ["A","B"] with
     * server ["b","a","a"] gives ["A","A","B"].
     */
    public final void loadSupportedLoginTypes() {
        if (this.loginConfig == null) {
            return;
        }
        JSONArray loginTypeList = (JSONArray) this.loginConfig.get("LoginType");
        JSONArray finalList = new JSONArray();
        String[] localSupportArray = PbGlobalData.getInstance().getJYSupportTypeArray();
        for (String local : localSupportArray) {
            int len = loginTypeList.size();
            for (int i = 0; i < len; i++) {
                String serverSupportType = (String) loginTypeList.get(i);
                if (local.equalsIgnoreCase(serverSupportType)) {
                    finalList.add(local);
                }
            }
        }
        this.loginTypeList = finalList;
    }

    /**
     * Stored as a string under tradeLoginConfig / RiskBookVersion.
     */
    public final void saveRiskBookVersion(String riskBookVersion) {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "RiskBookVersion", riskBookVersion);
    }
}
