/*
 * Drives a trading login screen. It takes the chosen login type from loginTypeList, loads the
 * saved accounts for that type, picks a current user and a server node, and switches between the
 * normal and fast-login tabs. On entry, checkAutoLogin reads the pending login type held by
 * PbJYDataManager and decides whether to reuse an already logged-in account and jump straight on,
 * or to show an empty form. Risk-book, permission and error dialogs are driven by preference or
 * global settings, and their button handlers are passed as method references. Most state lives in
 * public fields that several methods read and overwrite, and updateNodeSelection relies on the
 * loginType and currentUser that updateAccountSelection leaves behind.
 */
package com.galrero.fenrira.trade;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.customui.pbytzui.PbRiskBookDialog;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Listens for its own clicks, checkbox changes and radio-group changes, and reacts to theme
 * changes; the button colours below are re-read from PbThemeManager on every tab switch.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{

    // 存储是否可以选中后修改账号
    public boolean isAccountSwitchDisabled;

    public PbTradeLoginDelegate loginDelegate;

    /**
     * Position of the selected login type inside loginTypeList; updateAccountSelection realigns it
     * with loginType by a case-insensitive match.
     */
    public int accountIndex = 0;

    public int accountIndex2 = 0;

    /**
     * Zero-based node position: selectNodeBySystemType stores i for the key "Node" + (i + 1), and
     * the user-based paths store findNodeIndex(currentUser) - 1.
     */
    public int nodeIndex = 0;

    public boolean checkCodeEnabled;

    /**
     * A value of -1 means no override; any value from 0 up forces nodeIndex in updateNodeSelection
     * and is saved per login type through putLoginTypeIndex.
     */
    public int captchaTypeIndex = -1;

    /**
     * Holds the calculateScrollDis result for the popup and edit text last passed to
     * adjustScrollForPopup.
     */
    public int keyboardMode;

    public boolean isAgreed = false;

    public ArrayList<String> accountNames = new ArrayList<>();
    public ArrayList<PbUser> historyAccounts = new ArrayList<>(); // 所有账号数组，模糊查找数组变化的时候选择该数组的内容
    public ArrayList<PbUser> filteredAccounts = new ArrayList<>(); // 模糊查找数组，与显示的账号数组一致

    public RadioButton fingerprintLoginRadio;
    public RadioButton firstModeRadio;
    public LinearLayout bottomLayout;
    public LinearLayout bottomLayout2;

    public String loginType;
    public String accountType;
    public String accountText;

    /**
     * Null, empty or "0" makes updateNodeSelection pick the node from the current user; any other
     * value selects by node SystemType instead.
     */
    public String currentSessionKey;

    public boolean historyExpanded = false;

    public ImageView eyeIcon;
    public View clearLayout;
    public ImageView clearIcon;

    public Button loginButton;
    public Button registerButton;
    public TextView forgetText;

    public RelativeLayout tradeTypeLayout;
    public TextView accountNameText;
    public RelativeLayout serverLayout;

    public PopupWindow accountTypePopup;
    public AlertDialog alertDialog2;

    // 显示登录方式列表
    public JSONArray loginTypeList;
    /**
     * Read through the "NodeCount" key and per-node entries "Node1".."NodeN"; when it is null,
     * updateNodeSelection does nothing at all.
     */
    public JSONObject nodeConfig;
    public boolean isAgreementChecked;
    public PbUser currentUser;
    public JSONObject currentNode;
    public boolean isRememberAccount;
    public boolean hasRequestedPermission;
    public ListView accountListView;
    public RxPermissions rxPermissions;
    public PbPermissionDialog permissionDialog;

    public String[] locationPermissions;

    public PbOptionBaseDataCheck optionDataChecker;
    public List<PbUser> userList;
    public Timer timer;
    public PbRiskBookDialog riskBookDialog;

    public String accountName;
    public ImageView backIcon;

    public View.OnClickListener clickListener;
    /**
     * Posted by adjustScrollForPopup when the popup opens.
     */
    public final Runnable scrollToBottomTask;
    /**
     * Posted with a 100 ms delay when the popup closes, and cancelled if the popup opens again
     * first.
     */
    public final Runnable hideKeyboardTask;

    /**
     * Falls back to the loginTypeList entry at accountIndex when loginType is empty, or when
     * neither the remember flag nor the agreement flag is set. The loop then points accountIndex
     * at the matching entry, so for a list ["0","5"] and loginType "5" accountIndex becomes 1;
     * with no match it keeps its old value.
     */
    public final void updateAccountSelection() {
        if (TextUtils.isEmpty(loginType) || (!isRememberAccount && !isAgreementChecked)) {
            loginType = (String) loginTypeList.get(accountIndex);
        }
        // 指定选中账号
        for (int i = 0; i < loginTypeList.size(); i++) {
            String account = (String) loginTypeList.get(i);
            if (account.equalsIgnoreCase(loginType)) {
                accountIndex = i;
                break;
            }
        }

        // Type "0" stays "0" when the list contains "0" and becomes "5" when only "5" is offered.
        // With neither in the list it is left as "0".
        if (loginType.equalsIgnoreCase("0")) {
            if (loginTypeList != null && !loginTypeList.isEmpty()) {
                if (loginTypeList.contains("0")) {
                    loginType = "0";
                } else if (loginTypeList.contains("5")) {
                    loginType = "5";
                }
            }
        }
        updateTradeTypeName(loginType);

        // Only a login type that the list really offers reloads the history accounts; otherwise
        // the controls are merely locked or unlocked through isAccountSwitchDisabled.
        if (loginTypeList.contains(loginType)) {
            if (isFutureQueryEnabled()) {
                clearLayout.setVisibility(View.VISIBLE);
            } else {
                clearLayout.setVisibility(View.GONE);
            }
            getHistoryAccListByLoginType();

            // An empty history clears currentUser. Otherwise a user that is already chosen is kept
            // and the first history entry is only a default, and the filtered list is refilled so
            // the dropdown shows every saved account again.
            if (historyAccounts == null || historyAccounts.isEmpty()) {
                currentUser = null;
            } else {
                if (currentUser == null) {
                    currentUser = historyAccounts.get(0);
                }
                if (filteredAccounts != null) {
                    filteredAccounts.clear();
                    filteredAccounts.addAll(historyAccounts);
                }
            }
            updateLoginTypeView();
        } else {
            if (isAccountSwitchDisabled) {
                tradeTypeLayout.setClickable(false);
                clearIcon.setVisibility(View.INVISIBLE);
                eyeIcon.setVisibility(View.INVISIBLE);
            } else {
                tradeTypeLayout.setClickable(true);
                clearIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses nodeIndex by one of two paths: from the current user when there is no session key,
     * or by matching node SystemType against the key. It then shows the back icon only when both
     * biometric login and fingerprint hardware checks pass.
     */
    public final void updateNodeSelection() {
        if (nodeConfig == null) {
            return;
        }
        if (currentSessionKey == null || currentSessionKey.isEmpty() || currentSessionKey.equalsIgnoreCase("0")) {
            if (currentUser != null) {
                nodeIndex = findNodeIndex(currentUser) - 1;
            }
            // Example: findNodeIndex returns 3 so nodeIndex is 2; with captchaTypeIndex 0 it is
            // overwritten to 0 and that choice is saved for the current loginType.
            if (captchaTypeIndex >= 0 && nodeIndex != captchaTypeIndex) {
                nodeIndex = captchaTypeIndex;
                putLoginTypeIndex(loginType, nodeIndex);
            }
            loadNodeConfig();
        } else {
            selectNodeBySystemType();
        }
        if (isBiometricLoginEnabled() && isFingerprintAvailable()){
            backIcon.setVisibility(View.VISIBLE);
        }else {
            backIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Opening the popup cancels any pending hide task before posting the scroll, so a hide queued
     * by an earlier close cannot run after the new scroll; closing only queues the hide after 100
     * ms.
     */
    public final void adjustScrollForPopup(boolean showPopup, EditText editText, PopupWindow popupWindow) {
        if (showPopup) {
            keyboardMode = calculateScrollDis(popupWindow, editText);
            handler.removeCallbacks(hideKeyboardTask);
            handler.post(scrollToBottomTask);
        } else {
            handler.postDelayed(hideKeyboardTask, 100L);
        }
    }

    /**
     * Returns the form to the normal tab, empties the inputs and clears isAgreed; unlike
     * resetToEmptyAccount it calls clearInputs instead of refreshLoginView.
     */
    public final void resetLoginState() {
        switchLoginTypeTab(false);
        clearInputs();
        isAgreed = false;
    }

    /**
     * Two-stage match. First the node whose SystemType begins with currentSessionKey is found,
     * comparing only the first character. Then the first history user whose full node SystemType
     * equals the key overrides nodeIndex with that user's node. If neither matches, nodeIndex
     * stays 0.
     */
    public final void selectNodeBySystemType()
    {
        nodeIndex = 0;
        int totalNodes = (Integer) nodeConfig.f("NodeCount");

        for (int i = 0; i < totalNodes; i++) {
            int nodeNumber = i + 1;
            JSONObject nodeData = (JSONObject) nodeConfig.get("Node" + nodeNumber);
            if (nodeData != null) {
                String systemType = nodeData.k("SystemType");
                // Example: with currentSessionKey "2", a Node3 whose SystemType starts with "2"
                // gives nodeIndex 2, and the loop stops at the first such node.
                if (!TextUtils.isEmpty(systemType) && currentSessionKey.equalsIgnoreCase(systemType.substring(0, 1))) {
                    nodeIndex = i;
                    break;
                }
            }
        }

        //选择node
        currentUser = null;
        //获得登录账号下拉列表
        getHistoryAccListByLoginType();
        //选择account
        for (int i = 0; historyAccounts != null && i < historyAccounts.size(); i++)
        {
            PbUser user = historyAccounts.get(i);
            String systemType = historyAccounts.get(i).getNodeSystemType();
            if (currentSessionKey != null && currentSessionKey.equalsIgnoreCase(systemType))
            {
                currentUser = user;
                break;
            }
        }
        if (currentUser != null)
        {
            nodeIndex = findNodeIndex(currentUser) - 1;
        }

        loadNodeConfig();
    }

    /**
     * Checks the matching radio only when it is not checked yet, and skips a null radio. It swaps
     * the "c_1_6" and "c_1_1" colours between the login and register buttons and shows exactly one
     * of the two bottom layouts, so both buttons and both layouts must already be bound.
     */
    public final void switchLoginTypeTab(boolean isFastLogin) {
        if (isFastLogin) {
            if (fingerprintLoginRadio != null && !fingerprintLoginRadio.isChecked()) {

                fingerprintLoginRadio.setChecked(true);
            }

            loginButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            registerButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            bottomLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);

        } else {
            if (firstModeRadio != null && !firstModeRadio.isChecked()) {
                firstModeRadio.setChecked(true);

            }
            loginButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            registerButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.GONE);

        }
    }

    /**
     * The "ShowPermission" preference chooses the flow: 2 shows the dialog with the "again"
     * handlers, 1 requests the phone permission directly, and any other value, including the
     * default -1, shows the dialog with the first-time handlers. The dialog object is built once
     * and then reused.
     */
    public final void showPermissionDialog() {
        int showPermission = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ShowPermission", -1);

        if (showPermission == 2) {
            if (permissionDialog == null) {
                permissionDialog = new PbPermissionDialog(getActivity()).builder();
            }
            permissionDialog
                    .setCanceledOnTouchOutside(false)
                    .setConfig("")
                    .setPositiveButton("开启权限", this::onAllowPermissionClickAgain)
                    .setNegativeButton("", PbTradeLoginFragment::onDenyPermissionClickAgain)
                    .show();
        } else if (showPermission == 1) {
            requestPhonePermission();
        } else {
            if (permissionDialog == null) {
                permissionDialog = new PbPermissionDialog(getActivity()).builder();
            }
            permissionDialog
                    .setCanceledOnTouchOutside(false)
                    .setConfig("")
                    .setPositiveButton("开启权限", this::onAllowPermissionClick)
                    .setNegativeButton("", PbTradeLoginFragment::onDenyPermissionClick)
                    .show();
        }
    }

    /**
     * A risk-book type of "1" shows the in-app dialog and "2" opens the page at the configured
     * URL; empty or other values do nothing.
     */
    public final void checkRiskBookType() {
        String riskBookType = PbGlobalData.getInstance().getTradeRiskBookType();

        if (!TextUtils.isEmpty(riskBookType)) {
            if (riskBookType.equals("1")) {
                showRiskBookDialog();
            } else if (riskBookType.equals("2")) {
                openRiskBookPage();
            }
        }

    }

    /**
     * The risk book is marked accepted before the page is opened, and the page receives the
     * configured URL as the "url" extra.
     */
    public final void openRiskBookPage() {
        acceptRiskBook();
        String apiUrl = PbGlobalData.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", apiUrl);
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, mActivity, intent, false));

    }

    /**
     * Any risk-book dialog still on screen is dismissed first, so only one exists at a time. The
     * message is accountName when it is set, otherwise the text from readRiskBookFile. When
     * historyExpanded is false the button reads "确认(3)" and counts down from 3; otherwise it reads
     * "确认" and is enabled at once.
     */
    public final void showRiskBookDialog() {

        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }


        String msg = TextUtils.isEmpty(accountName) ? readRiskBookFile() : accountName;
        String title = this.getResources().getString(R.string.IDS_RishkBookName);
        int cntdwn = 3;
        String okbtn = historyExpanded ? "确认" : String.format("确认(%d)", cntdwn);
        riskBookDialog = new PbRiskBookDialog(mActivity).builder().setTitle(title).setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(okbtn, this::onRegisterClick);
        riskBookDialog.show();
        if (!historyExpanded) {
            riskBookDialog.startCountDown(cntdwn);
        } else riskBookDialog.setPosBtnEnable(true);
    }

    /**
     * The popup is half the screen width, and its height of -2 is WRAP_CONTENT. It takes focus and
     * gets a fresh copy of accountNames, so later changes to that field do not reach this adapter.
     */
    public final void initAccountTypePopup() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager windowManager = mActivity.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // 弹窗宽度为屏幕宽度的一半
        int width = point.x / 2;
        accountTypePopup = new PopupWindow(view, width, -2);
        accountTypePopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        accountTypePopup.setFocusable(true);
        accountListView = (ListView) view.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> list = new ArrayList<>();
        for (String name : accountNames) {
            list.add(name);
        }
        accountListView.setAdapter(new AccountTypeAdapter(mActivity, list));
    }

    /**
     * Shows the dialog only while the host activity is alive and not finishing, since showing a
     * window on a destroyed activity fails. The login progress is reset first so the form is
     * usable again after the user confirms.
     */
    public final void showCollectInfoErrorDialog() {
        Activity activity = this.mActivity;
        if (activity != null && !activity.isDestroyed() && !this.mActivity.isFinishing()) {
            resetLoginProgress();
            new PbAlertDialog(this.mActivity).builder().setTitle("提示")
                    .setMsg("采集穿透式信息异常，请重新登录")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", PbTradeLoginFragment::onCollectErrorConfirmClick).show();
        }
    }

    /**
     * Defaults to false when the "IsRiskBookRead" flag was never stored under "tradeLoginConfig".
     */
    public final boolean isRiskBookRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsRiskBookRead", false);
    }

    /**
     * On success the returned token info is stored globally before doLogin(true) runs, so the
     * login can use it. The followUp callback only starts account binding.
     */
    public final void startCloudBindLogin(String accountName) {
        PbBindAccountManager.getInstance().startBindProcess(accountName, new PbBindAccountManager.LoginWithTrade() {

            @Override
            public void successLogin(JSONObject jsonObject) {
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(jsonObject);
                PbRegisterManager.getInstance().doLogin(true);
            }

            @Override
            public void followUp() {
                PbBindAccountManager.getInstance().startBindingAccount();
            }
        });
    }

    /**
     * The remember or check-code flags go straight to an empty form. Otherwise the form is cleared
     * and the pending login type chooses the path: a type of 0 or above, when the agreement flag
     * is not set, reuses a logged-in user of that type. A type of -1 branches on the number of
     * logged-in users: none gives an empty form, one jumps by that user's type, and several open
     * the fast-login tab and list them. Every other case, including -2, ends in an empty form.
     */
    public final void checkAutoLogin() {
        if (isRememberAccount || checkCodeEnabled) {
            resetToEmptyAccount();
        } else {
            // 不记住密码直接不显示账户、密码
            forgetText.setText("");
            nodeConfig = null;
            nodeIndex = 0;
            accountNameText.setText("");

            currentNode = null;
            serverLayout.setClickable(false);
            if (!PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                resetToEmptyAccount();
                return;
            }

            // When only one login type is offered, it replaces whatever type was pending.
            if (loginTypeList != null && loginTypeList.size() == 1) {
                String loginType = (String) loginTypeList.get(0);
                PbJYDataManager.getInstance().setGotoLoginType(loginType);
            }
            String gotoLoginType = PbJYDataManager.getInstance().getGotoLoginType();
            int lgtType = PbSTD.StringToInt(gotoLoginType);
            if (lgtType >= 0 && !isAgreementChecked) {
                loginWithAlreadyLoggedUser(gotoLoginType);
            } else if (lgtType == -1) {
                List<PbUser> userList = loadAlreadyLoginUsers();
                if (userList.size() == 0) {
                    resetToEmptyAccount();
                } else if (userList.size() == 1) {
                    PbUser pbUser = userList.get(0);
                    jumpByLoginType(pbUser.getLoginType());
                } else if (userList.size() > 1) {
                    fingerprintLoginRadio.setChecked(true);
                    showAlreadyLoginAccounts();
                }
            } else if (lgtType == -2) {
                resetToEmptyAccount();
            } else {
                resetToEmptyAccount();
            }
        }
    }

    public final void resetToEmptyAccount() {
        switchLoginTypeTab(false);
        isAgreed = false;
        refreshLoginView();
    }

    public final void checkOptionDataForTradeLogin() {
        optionDataChecker.checkOptionDataReturnForTradeLogin();
    }

    /**
     * Returns true when any of loginType, accountType or accountText is null. Otherwise it returns
     * true only if a loaded user matches all three values and its trade data carries the login
     * flag, so mTradeDataMap is expected to hold an entry for each user's cid.
     */
    public final boolean isAlreadyLoggedIn() {
        if (loginType == null || accountType == null || accountText == null) {
            return true;
        }
        userList = loadAlreadyLoginUsers();

        if (userList != null && !userList.isEmpty()) {
            HashMap<Integer, PbTradeData> mTradeDataMap = PbJYDataManager.getInstance().mTradeDataMap;
            for (PbUser user : userList) {
                boolean mTradeLoginFlag = mTradeDataMap.get(user.getCid()).mTradeLoginFlag;
                if (loginType.equals(user.getLoginType())
                        && accountType.equals(user.getAccountType())
                        && accountText.equals(user.getAccount())
                        && mTradeLoginFlag) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The app name fills all four placeholders of the hint. "前往设置" goes to onOpenSettingsClick,
     * and "取消" has no listener.
     */
    public final void showStoragePermissionDialog() {
        String appName = getResources().getString(R.string.IDS_APP_NAME);
        String message = String.format(getString(R.string.IDS_permission_phone_storage_hint), appName, appName, appName, appName);

        alertDialog2 = new AlertDialog.Builder(mActivity)
                .K(appName)
                .n(message)
                .C("前往设置", PbTradeLoginFragment::onOpenSettingsClick)
                .s("取消", null)
                .d(false)
                .a();
        alertDialog2.show();
    }

    /**
     * Type "0" also gathers type-"5" users, appended after the type-"0" ones. With no users, the
     * type is recorded and isAgreementChecked is set before the empty form is shown, so a later
     * checkAutoLogin with this type takes the empty-form branch instead of returning here.
     */
    public final void loginWithAlreadyLoggedUser(String loginTypeValue) {
        ArrayList<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance()
                .getAlreadyLoginUserArrayFromLoginType(loginTypeValue);
        if (loginTypeValue.equalsIgnoreCase("0")) {
            ArrayList<PbUser> sArray = PbJYDataManager.getInstance()
                    .getAlreadyLoginUserArrayFromLoginType("5");
            alreadyLoginUserArray.addAll(sArray);
        }
        int count = alreadyLoginUserArray.size();
        if (count == 0) {
            loginType = loginTypeValue;
            isAgreementChecked = true;
            resetToEmptyAccount();
            return;
        }
        // The last gathered user is taken, which for type "0" is a type-"5" user whenever one
        // exists. The current cid is reset and the reconnect manager is switched to this account
        // before its trade data is read.
        PbUser user = alreadyLoginUserArray.get(count - 1);
        PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(),
                user.getAccountType(), user.getLoginType());

        PbTradeReconnectManager.getInstance()
                .jyChangeAccount(user.getCid());

        // 标记为已登录并跳转到交易界面
        PbTradeData pbData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        // The login flag is set and the jump happens only when current trade data exists;
        // otherwise nothing else changes on screen.
        if (pbData != null) {
            pbData.mTradeLoginFlag = true;
            jumpByLoginType(user.getLoginType());
        }
    }
}
