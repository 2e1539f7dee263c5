package com.galrero.fenrira.trade.login;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.trade.PbTradeLeiXingActivity;
import com.galrero.fenrira.trade.PbTradeServerChooseActivity;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Login screen for trade accounts. It handles login-type and node selection, the already-logged-in
 * account list, progress dialogs and login timeouts. It also reacts to theme broadcasts registered
 * in onAttach and unregistered in onDetach.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private View.OnClickListener clickListener2;

    /**
     * Keeps the system keyboard from appearing for this field while it stays focusable, so a
     * custom keyboard can be used instead. The system keyboard is hidden first, then the window
     * soft-input mode is set (3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN).
     */
    public void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);
        mActivity.getWindow().setSoftInputMode(3);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // The show-on-focus setter changed name between API levels. It is setShowSoftInputOnFocus
        // from 16 and setSoftInputShownOnFocus from 14 to 15. Below 14 there is neither, so the
        // input type is cleared instead.
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            // TYPE_NULL stops the system keyboard but also changes how the field accepts text. It
            // is only the fallback when the reflective setter is unavailable.
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls;
            cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // Reflection keeps this compiling against older SDKs. A missing method falls back
                // to TYPE_NULL, and the other failures are only logged, leaving the keyboard
                // behaviour unchanged.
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
     * The hide flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The hide call is only made when the
     * input method is active.
     */
    public void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }

    }

    private View rootView;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    private EditText accountEdit;
    private ImageView accountClearIcon;
    private LinearLayout contentLayout;
    private TextView accountLabel;
    private PopupWindow accountPopWindow;
    private RelativeLayout accountLayout2;
    private RelativeLayout accountLayout4;
    private com.galrero.fenrira.home.PbOnTradeFragmentListener tradeFragmentListener;
    private boolean gotoPending;
    private RelativeLayout historyLayout;
    private RadioButton firstTabRadio;
    private RadioButton alreadyLoginRadio;

    private Dialog loadingDialog;

    private Map<String, Integer> loginTypeIndexMap;

    private EditText passwordEdit;
    private EditText commPasswordEdit;
    private TextView loginTypeTextView;
    private TextView nodeNameText;

    private EditText captchaEdit;
    private ImageView captchaImage;

    private Button confirmButton;

    private TextView registerText;
    private ImageView closeImage;
    private RelativeLayout headerLayout;
    private PopupWindow keyboardPopWindow;
    private PbStockZMKeyBoard keyBoard;
    private String[] hintArray;
    private Button loginButton;

    private Button alreadyLoginTab;
    private ImageView backIcon;
    private ImageView iconView;
    private TextView minutesLabel;
    private ImageView clearIcon;
    private boolean isAgreementRead = false;
    private TextView agreementTextView;
    private TextView agreementLinkTextView;
    private View contentView;
    private String loginType;
    private boolean isLoginTypeLocked;
    private String passwordText;
    private boolean isLoginInProgress = false;
    private boolean isPasswordVisible;
    private JSONArray loginTypeList;
    private String accountText;
    private Dialog progressDialog;
    private List<PbUser> alreadyLoginUsers;
    private PbTradeLoginDelegate loginDelegate;

    public String extraText;

    private JSONObject currentNode;
    private String nodeSystemType;
    private ImageView clearCheckCodeImage;

    private JSONObject authResponse;
    private int loginTypeIndex = 0;
    private int currentNodeIndex = 0;
    private int pendingNodeIndex = -1;

    private PbRiskBookDialog riskBookDialog;

    private ArrayList<PbUser> displayAccounts = new ArrayList<>();

    private PbThemeChangeReceiver themeChangeReceiver;

    private boolean isLoadingNodes;
    private Timer progressTimer;
    private Timer countdownTimer;

    private PbQQAlertDialog alertDialog;
    private Dialog baseDataDialog;

    private boolean isCodeRefreshing = false;

    private boolean hasFingerprintPermission;
    private ImageView clearPasswordImage;

    public static boolean sLoginBusy = false;

    /**
     * If the login types fail to load, everything after this is skipped: colors, form refresh and
     * fingerprint login. The type selector row is hidden when there is at most one type to choose
     * from.
     */
    @Override
    public void initData() {
        super.initData();
        loadLoginTypes();
        if (this.loginTypeList == null) {
            return;
        }
        if (this.loginTypeList.size() <= 1) {
            rootView.findViewById(R.id.rlayout_jiaoyileixing).setVisibility(View.GONE);
        }

        initViewColors();
        // Form refresh and fingerprint login only run while visible. When hidden, only an open
        // history popup is dismissed.
        if (!isHidden()) {
            hideSoftInputMethod(accountEdit);
            refreshLoginState();
            refreshViews();
            startFingerprintLogin();
            refreshLoginForm();
        } else {
            if (historyAccountPopWindow != null) {
                historyAccountPopWindow.dismiss();
            }
        }
    }


    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        // 802002 is this page's id, and tradeHandler becomes the base handler for incoming
        // messages. Both must be set before any request is sent from this page.
        mPagerId = 802002;
        mBaseHandler = tradeHandler;
        accountText = "";
        passwordText = "";

        // Marks the window secure, as the screen holds account and password fields.
        PbActivityUtils.screenSecureForFragment(this);
        setupViews();
        return rootView;
    }

    public void logoutAccount(int i) {
        // An out-of-range index or an unloaded list is ignored without any error. After logout the
        // logged-in list is reloaded, so indices from before the call are no longer valid.
        if (this.alreadyLoginUsers == null || i >= this.alreadyLoginUsers.size()) {
            return;
        }
        int nCID = this.alreadyLoginUsers.get(i).getCid();
        PbJYDataManager.getInstance().logoutAccount(nCID);
        refreshLoggedInAccounts();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Request/result code pairs: 10/11 is the login-type picker, 20/21 the server (node)
        // picker, and 30/31 the simulated-trade page. Any other pair, or a result without data, is
        // ignored.
        if (requestCode == 10 && resultCode == 11) {
            // The returned index is used directly on loginTypeList. It must come from the same
            // list that was passed to the picker.
            this.loginTypeIndex = bundle.getInt("LoginTypeIndex");
            this.loginType = (String) loginTypeList.get(this.loginTypeIndex);
            // The login type stays locked only in quick-trade mode.
            if (!isPasswordVisible) {
                isLoginTypeLocked = false;
            }

            // The shared goto-login type is updated only when it already holds a non-negative
            // number.
            if (PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType()) >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(this.loginType);
            }

            // A login type seen for the first time starts at node 0.
            if (!loginTypeIndexMap.containsKey(this.loginType)) {
                saveNodeIndex(this.loginType, 0);
            }

            currentNodeIndex = getLoginTypeIndex(this.loginType);
            // A new login type discards any node picked for the previous type. The input fields
            // are cleared before the form is rebuilt for the new type.
            pendingNodeIndex = -1;
            clearInputFields();
            initLoginTypeSelection();
            refreshNodeInfo(this.loginType);
            refreshLoginForm();
        } else if (requestCode == 20 && resultCode == 21) {
            // The picked node is held as pending rather than current, and the system type is reset
            // so it is re-derived from the new node.
            this.pendingNodeIndex = bundle.getInt("LoginServerIndex");
            nodeSystemType = null;
            updateAccountSelection();
            refreshNodeInfo(this.loginType);
        } else if (requestCode == 30 && resultCode == 31) {
            String type = bundle.getString("PbKey_H5_Moni_Trade");
            nodeSystemType = null;
            if ("1".equals(type)) {
                openAccountRequest();
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement the trade-fragment listener. Any other host fails
            // immediately on attach.
            tradeFragmentListener = (com.galrero.fenrira.home.PbOnTradeFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        // Registered on the application context. onDetach must unregister it with the same
        // manager, or the receiver leaks.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab is drawn in pb_color1 on the light theme. On the black theme both tabs
        // use pb_color15.
        if (checkedId == firstTabRadio.getId()) {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
            resetToNewLogin();
        } else if (checkedId == alreadyLoginRadio.getId()) {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            }
            showAlreadyLoginAccounts();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login starts from the permission dialog. Any captcha refresh flag is cleared first so
        // the request is treated as a fresh login.
        if (id == this.confirmButton.getId()) {
            isCodeRefreshing = false;
            showPermissionDialog();
        } else if (id == historyLayout.getId()) {
            boolean isInputNull = true;
            // When the login type is locked, the picker only opens for types "0" or "5", and only
            // if the list offers both of them.
            if (isLoginTypeLocked) {
                if (loginType == null || !loginType.equalsIgnoreCase("0") && !loginType.equalsIgnoreCase("5")) {
                    return;
                }

                if (loginTypeList == null || loginTypeList.isEmpty()) {
                    return;
                }

                if (!loginTypeList.contains("0") || !loginTypeList.contains("5")) {
                    return;
                }
            }
            if (loginTypeTextView.getText().length() > 0) {
                isInputNull = false;
            }

            Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
            if (loginTypeList != null) {
                intent.putExtra("LoginTypeList", loginTypeList);
                intent.putExtra("CurrentLoginTypeIndex", loginTypeIndex);
                intent.putExtra("InputNull", isInputNull);
            }
            // Stops the page from refreshing itself while the picker is open. The onActivityResult
            // branch then applies the choice.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 10);
        } else if (id == accountLayout4.getId()) {
            boolean isInputNull = true;
            if (nodeNameText.getText().length() > 0) {
                isInputNull = false;
            }
            Intent intent = new Intent(mActivity, PbTradeServerChooseActivity.class);
            // Without an auth response the picker gets no node list or current index.
            if (authResponse != null) {
                intent.putExtra("NodeList", authResponse);
                intent.putExtra("CurrentLoginServerIndex", currentNodeIndex);
                intent.putExtra("InputNull", isInputNull);
            }
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 20);
        } else if (id == accountLabel.getId()) {
            // The popup is rebuilt each time it is opened and is never shown twice.
            if (accountPopWindow == null || !accountPopWindow.isShowing()) {
                showAccountTypePopWindow();
                accountPopWindow.showAsDropDown(accountLayout2);
            }

        } else if (id == registerText.getId()) {
            if (keyboardPopWindow == null || !keyboardPopWindow.isShowing()) {
                createRegisterPopWindow();
                keyboardPopWindow.showAsDropDown(headerLayout);
            }


        } else if (id == captchaImage.getId()) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        } else if (id == minutesLabel.getId()) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                showLoadingDialog();
            }
        } else if (id == loginButton.getId()) {
            resetToNewLogin();
        } else if (id == alreadyLoginTab.getId()) {
            showAlreadyLoginAccounts();
        } else if (id == accountClearIcon.getId()) {
            this.accountText = "";
            accountEdit.setText(this.accountText);
            accountEdit.requestFocus();
        } else if (id == clearPasswordImage.getId()) {
            this.passwordText = "";
            passwordEdit.setText(this.passwordText);
            passwordEdit.requestFocus();
            // Clearing the password also sets isLoginInProgress.
            isLoginInProgress = true;
        } else if (id == clearCheckCodeImage.getId()) {
            this.captchaEdit.setText("");
            this.captchaEdit.requestFocus();
        } else if (id == clearIcon.getId()) {
            commPasswordEdit.setText("");
            commPasswordEdit.requestFocus();
        } else if (id == closeImage.getId()) {
            mActivity.finish();
        } else if (id == agreementTextView.getId() || id == agreementLinkTextView.getId()) {
            handleRiskBookType();
        } else if (id == backIcon.getId()) {
            if (isAgreementRead) {
                toggleAgreementCheck();
            } else {
                showConfirmDlg("请确认已读电子交易风险书");
            }
        } else if (id == contentView.getId()) {
            String url = "web1/modules/futureQuery/index.html#?userId=";
            // The account id is appended to the query page URL. An empty account gives a URL
            // ending in "userId=". This branch also overwrites accountText with the trimmed field.
            if (TextUtils.isEmpty(accountText = accountEdit.getText().toString().trim())) {
                url = url + "";
            } else {
                url = url + accountText;
            }

            url = PbConfManager.getInstance().getValidUrl(url);
            Intent intent = new Intent();
            intent.putExtra("pageId", 900005);
            intent.putExtra("url", url);
            PbUICommand uiCommand = new PbUICommand(900005, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so none arrive after the fragment is destroyed. The
        // risk-book countdown is stopped for the same reason.
        tradeHandler.removeCallbacksAndMessages(null);
        if (riskBookDialog != null) {
            riskBookDialog.stopCounter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // getActivity() is used after super.onDetach(). This matches the registration in onAttach,
        // which used the same application context.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every show or hide resets to the new-login tab.
        firstTabRadio.setChecked(true);
        if (!hidden) {
            // When shown again, the page is locked to portrait and the inputs are cleared before
            // the state and form are refreshed.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            clearInputFields();
            refreshLoginState();
            refreshViews();
            startFingerprintLogin();
            refreshLoginForm();
        } else {
            if (historyAccountPopWindow != null) {
                historyAccountPopWindow.dismiss();
            } else {
                closeProgress();
                stopLoginTimer();
                nodeSystemType = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passwords are wiped whenever the page pauses. The fingerprint manager's UI handler is
        // detached so no callbacks reach the page in the background; onResume reattaches it.
        clearPasswordFields();
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1000 is the permission request code for this screen. App settings open only when a
        // permission was denied, fingerprint permission is flagged, and at least one permission in
        // hintArray no longer shows a rationale, which means the user chose "don't ask again". The
        // flag is then cleared, so settings open at most once per flag.
        if (requestCode == 1000) {
            boolean hasAllPermission = true;
            boolean neverAskForThisPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            for (int i = 0; i < hintArray.length; i++) {
                if (!shouldShowRequestPermissionRationale(hintArray[i])) {
                    neverAskForThisPermission = true;
                    break;
                }
            }

            if (!hasAllPermission && hasFingerprintPermission && neverAskForThisPermission) {
                hasFingerprintPermission = false;
                PbPerimissionsDialogHelper.launchAppDetailsSettings();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PbFingerPrintManager.getInstance().setUIHandler(tradeHandler, mActivity);
        refreshOnResume();
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
        // Only the checked tab's header is re-themed.
        if (firstTabRadio != null && firstTabRadio.isChecked()) {
            updateLoginTabTheme();
        } else if (alreadyLoginRadio != null && alreadyLoginRadio.isChecked()) {
            updateHeadTabTheme();
        }
    }

    public void setLoginOther(boolean isLoginOther){
        isLoadingNodes = isLoginOther;
    }

    public void setLoginType(String loginType, boolean isUse) {
        this.loginType = loginType;
        isLoginTypeLocked = isUse;
    }

    public void setLoginTypeFromHome(String loginType, boolean isMarektUse) {
        this.loginType = loginType;
        gotoPending = isMarektUse;
        // Coming from home always restarts this type at node 0 and makes node 0 pending.
        saveNodeIndex(this.loginType, 0);
        pendingNodeIndex = 0;
    }

    public void setMarketLoginTypeFromHome(boolean isHome) {
        gotoPending = isHome;
    }

    public void setQuickTrade(boolean isQuick) {
        isPasswordVisible = isQuick;
    }

    public void setSystemType(String systemType) {
        nodeSystemType = systemType;
    }

    public void showAccountPop(View anchor, ArrayList<PbUser> accounts) {
        // A popup cannot be attached to a finishing or destroyed activity.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (historyAccountPopWindow == null) {
            historyAccountPopWindow = new PbHistoryAccountPopWindow(anchor, accounts.size());
        } else {
            historyAccountPopWindow.updateAnchor(anchor, accounts.size());
        }

        // Accounts with an empty account string are left out. The list object is reused so an
        // existing adapter keeps its reference, and notifyDataSetChanged is enough to refresh it.
        if (displayAccounts == null) {
            displayAccounts = new ArrayList<>();
        }
        displayAccounts.clear();
        for (PbUser user : accounts) {
            if (!TextUtils.isEmpty(user.getAccount())) {
                displayAccounts.add(user);
            }
        }

        if (historyAccountAdapter == null) {
            historyAccountAdapter = new PbHistoryAccountPopWindowAdapter(mActivity, displayAccounts);
        } else {
            historyAccountAdapter.notifyDataSetChanged();
        }
        historyAccountPopWindow.setAdapter(historyAccountAdapter);
        historyAccountPopWindow.setCallBack(accountSelectCallback);
    }

    public void showProgress() {
        showProgress("登录中，请稍候......");
    }

    // QQ基础数据查询进度条
    public void showProgressForQQBaseData(String title) {
        // Only one progress dialog is shown at a time. The dialog is built once, so the title is
        // only set on first creation.
        closeProgress();
        if (baseDataDialog == null) {
            baseDataDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            baseDataDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = baseDataDialog.findViewById(R.id.loading_text);
            tv.setText(title);
            baseDataDialog.setCancelable(false);

            // Back while base data loads exits the whole app rather than leaving a
            // half-initialised session.
            baseDataDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    }
                    return false;
                });
        }
        // Each call replaces the previous timeout. After 15000 ms the dialog is dismissed on the
        // timer thread, and the alert is posted to the UI thread only if the fragment is still
        // attached.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 取消对话框
                getQQProgressDialog(PbTradeLoginFragment.this).dismiss();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showTimeoutAlert());
                }
            }

            private void showTimeoutAlert() {
                new PbAlertDialog(getActivity()).builder()
                        .setMsg("基础数据获取超时!")
                        .setNegativeButton("确定", v -> {

                        }).show();
            }
        }, 15000);
        baseDataDialog.show();
    }

    // 开启登录超时
    public void startLoginTimer() {
        // Any running timer is cancelled first, so only one exists at a time. The check repeats
        // every 30000 ms, starting 30 s after the call, until stopLoginTimer is called. The alert
        // itself is posted through tradeHandler to run on the UI thread.
        stopLoginTimer();
        int interval = 30000;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            public void run() {
                if (!isLoginTimedOut(PbTradeLoginFragment.this)) {
                    tradeHandler.post(() -> checkLoginTimeout());
                }
            }

            private void checkLoginTimeout() {
                if (canProceedLogin(PbTradeLoginFragment.this)) {
                    showConfirmDlgFor(PbTradeLoginFragment.this, "网络请求超时!");
                }
            }
        }, interval, interval);
    }

    public void stopLoginTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Nulled so that a stop followed by a start never cancels the new timer.
        countdownTimer = null;
    }

    public void showProgress(String title) {
        // An empty title shows nothing, but any open progress dialog is left as it is.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this.mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = progressDialog.findViewById(R.id.loading_text);
            // The title is only set when the dialog is first created. Later calls keep the first
            // title.
            tv.setText(title);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Activity activity = PbTradeLoginFragment.this.getActivity();
                        // Back is always consumed here. It is forwarded only to the main activity,
                        // so the dialog itself is never cancelled.
                        if (activity instanceof PbFirstMainActivity) {
                            activity.onKeyDown(keyCode, event);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.show();

    }


}
