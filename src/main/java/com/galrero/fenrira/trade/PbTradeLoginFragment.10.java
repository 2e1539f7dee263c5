/*
 * Drives a trade-login screen: it reads account-type settings from JSON config and an INI file,
 * fills the account field from stored history for the chosen login type, and reacts to clicks,
 * radio toggles and the results of picker screens. The login-type picker is started with request
 * code 10 and the server picker with code 20; onActivityResult only acts on these when the result
 * codes are 11 and 21, and the pair 30/31 can start account opening. Shared fields such as
 * loginType, currentUser, nodeIndex and captchaTypeIndex connect these paths, so loginType must be
 * updated before loadAccountsByLoginType reads it. A theme broadcast receiver lives from onAttach
 * to onDetach, and the fingerprint manager's UI handler is set in onResume and cleared in onPause.
 */
package com.galrero.fenrira.trade;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.pbytzui.PbRiskBookDialog;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Minute values parallel to TRADE_ONLINE_TIME_STRING_ARRAY: showOnlineTimeDialog reads both
     * arrays with the same index, so they must keep the same length and order.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60,
            120, 240};// 分钟
    /**
     * Grid labels for the online-time dialog; a clicked position maps back to the minute value at
     * the same index of TRADE_ONLINE_TIME_ARRAY.
     */
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = {"10分钟",
            "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};

    public PbOnTradeFragmentListener tradeFragmentListener;
    public PbRiskBookDialog riskBookDialog;
    public List<PbUser> userList;
    public PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    public ImageView arrowImage;
    public PbHistoryAccountPopWindow historyAccountPopWindow;
    public Button loginButton;
    public PbUser currentUser;
    public PbAlertDialog alertDialog;
    public Button registerButton;
    public PbThemeChangeReceiver themeChangeReceiver;
    public RelativeLayout tradeTypeLayout;
    /**
     * Set by loadCommConfig: true only when SelectServByAcc in PbCommConfig.ini is greater than
     * zero, and false when the key is absent because the default read is 0.
     */
    public boolean isPasswordVisible;
    public TextView forgetText;
    /**
     * When true, clicking tradeTypeLayout opens the login-type picker only if loginType is "0" or
     * "5" and loginTypeList holds both "0" and "5". A login-type result clears it unless
     * isAccountSwitchDisabled is set.
     */
    public boolean isIsSaveAccount;
    public RelativeLayout serverLayout;
    public TextView accountNameText;
    public String loginType;
    public String[] locationPermissions;
    public String loginTitle;
    public Button loginButton2;
    public String loginHint;
    public ImageView backIcon;
    public String cachedServerName;
    public EditText passwordEdit;
    public String loginExtra;
    public RxPermissions rxPermissions;
    public View rootLayout;
    public EditText captchaEditText;
    public EditText captchaEdit;
    public EditText accountEdit;
    public String accountText;
    public PbPrivacyPoliciesUtils privacyPoliciesUtils;
    public View clearLayout;
    public String passwordText;
    public TextView accountHintText;
    public String xwlbValue;
    public TextView accountTypeLabel;
    public TextView accountLabel;
    public CheckBox saveAccountCheck;
    public ImageView accountClearButton;
    public ImageView accountIcon;
    public ImageView arrowIcon;
    public boolean isAccountSwitchDisabled;
    public ImageView closeIcon;
    public TextView accountLabel2;
    public RadioButton firstModeRadio;
    public RadioButton fingerprintLoginRadio;
    public PopupWindow accountTypePopup;
    public PopupWindow accountPopupWindow;
    public String savedValue;
    public Dialog countdownDialog;
    /**
     * Online timeout in minutes: shown in the online-time dialog and saved under
     * tradeLoginConfig/Timeout when a grid item is picked.
     */
    public int captchaType;
    public String cachedValue;
    public ImageView captchaImage;
    public String defaultValue;
    public RelativeLayout accountLayout2;
    public JSONObject nodeConfig;
    public String lastValue;
    public RelativeLayout captchaLayout;
    public JSONObject accountTypeConfig;
    public JSONArray loginTypeList;
    public JSONArray accountTypeList;
    public JSONArray accountTypeNameList;
    public TextView agreementText;
    public Map<String, Integer> accountTypeIndexMap;
    public TextView accountTypeText;
    public boolean historyExpanded = false;
    public boolean isAutoLogin = false;
    public int loginTypeIndex = 0;
    public int nodeIndex = 0;
    /**
     * Reset to -1 after every login-type change; set to LoginServerIndex when the server picker
     * returns.
     */
    public int captchaTypeIndex = -1;
    public int accountTypeIndex = 0;
    public boolean saveAccountChecked = false;
    /**
     * Index into the online-time arrays. The default 4 selects the 120-minute entry, and the value
     * stays as it is when captchaType matches none of the listed minutes.
     */
    public int keyboardTypeValue = 4;
    public ArrayList<String> accountTypeItems = new ArrayList<>();
    public ArrayList<PbUser> loginTypeAccounts = new ArrayList<>();
    public ArrayList<PbUser> historyAccounts = new ArrayList<>();
    public boolean isFingerprintLogin = false;

    /**
     * 读取账号类型配置并刷新账号类型显示
     */
    public final void initAccountTypes() {
        // A count of zero or less returns at once, leaving xwlbValue, both type lists, the label
        // and accountTypeItems as they were.
        int accountTypeCount = PbSTD.StringToInt(accountTypeConfig.getAsString("AccTypeCount"));
        if (accountTypeCount <= 0) {
            return;
        }
        xwlbValue = accountTypeConfig.getAsString("XWLB");
        accountTypeNameList = (JSONArray) accountTypeConfig.get("AccTypeName");
        JSONArray accountTypes = (JSONArray) accountTypeConfig.get("AccType");
        accountTypeList = accountTypes;
        // Both arrays must be present. If either is missing, the fields set above are still
        // updated but the label and the item list are not.
        if (accountTypes != null && accountTypeNameList != null) {
            accountTypeIndex = 0;
            if (currentUser != null) {
                // The index found for currentUser is used directly with accountTypeNameList.get
                // below, so it must be within that list's range.
                accountTypeIndex = findAccountTypeIndex(accountTypes, currentUser);
            }
            if (accountTypeNameList != null && accountTypeNameList.size() > 0) {
                accountLabel.setText((String) accountTypeNameList.get(accountTypeIndex));
            }
            // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing for a drawable without bounds.
            Drawable moreDrawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            // 多个账号类型时才可点击选择
            if (accountTypeCount > 1) {
                accountLabel.setCompoundDrawables(null, null, moreDrawable, null);
                accountLabel.setOnClickListener(this);
            } else {
                accountLabel.setCompoundDrawables(null, null, null, null);
                accountLabel.setClickable(false);
            }
            // Rebuilt from the first accountTypeCount names. A configured count larger than the
            // name array makes get throw IndexOutOfBoundsException, because JSONArray is an
            // ArrayList.
            accountTypeItems.clear();
            for (int i = 0; i < accountTypeCount; i++) {
                accountTypeItems.add((String) accountTypeNameList.get(i));
            }
        }
    }

    /**
     * 按登录类型加载历史账号，并显示第一个账号
     */
    public final void loadAccountsByLoginType(String loginType) {
        if (loginTypeAccounts != null) {
            loginTypeAccounts.clear();
        }
        // The account text is cleared first, so a login type with no stored accounts leaves the
        // field empty.
        accountText = "";
        accountEdit.setText("");
        // The save-account flag defaults to true when tradeLoginConfig has no IsSaveAccount entry.
        saveAccountChecked = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);
        saveAccountCheck.setChecked(saveAccountChecked);
        ArrayList<PbUser> accounts = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
        if (accounts != null && !accounts.isEmpty()) {
            // loginTypeAccounts now refers to the returned list itself, while historyAccounts
            // receives a separate copy of its entries through addAll.
            loginTypeAccounts = accounts;
            if (historyAccounts != null) {
                historyAccounts.clear();
                if (loginTypeAccounts != null && loginTypeAccounts.size() > 0) {
                    historyAccounts.addAll(loginTypeAccounts);
                }
                if (historyAccounts != null && historyAccounts.size() > 0) {
                    // The first stored account becomes currentUser; updateNodeSelection runs after
                    // this change and before the account text is written.
                    PbUser user = historyAccounts.get(0);
                    if (user != null) {
                        currentUser = user;
                        updateNodeSelection();
                        if (currentUser != null) {
                            String account = currentUser.getAccount();
                            accountEdit.setText(account);
                            // Puts the cursor after the last character of the restored account.
                            accountEdit.setSelection(account.length());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent, for example after the picker is backed out of, changes
        // nothing.
        if (data == null)
            return;

        Bundle selectValueBundle = data.getExtras();

        // login type
        if (requestCode == 10 && resultCode == 11) {
            loginTypeIndex = selectValueBundle.getInt("LoginTypeIndex");
            // The returned index is used directly on loginTypeList, so it must fall inside that
            // list.
            loginType = (String) loginTypeList.get(loginTypeIndex);
            if(!isAccountSwitchDisabled){
                isIsSaveAccount = false;
            }

            // The stored goto-login type is replaced only when its current value parses to a
            // number of zero or more.
            int lastTypeID = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
            if (lastTypeID >= 0)
            {
                PbJYDataManager.getInstance().setGotoLoginType(loginType);
            }
            // A login type not yet in accountTypeIndexMap gets index 0 before
            // lookupAccountTypeIndex reads it into nodeIndex.
            if(accountTypeIndexMap.containsKey(loginType) == false) {
                putLoginTypeIndex(loginType, 0);
            }
            nodeIndex = lookupAccountTypeIndex(loginType);
            // Steps run in this order: the server choice is reset, the inputs are cleared, the
            // account selection is refreshed, the stored accounts for the new type are loaded, and
            // then the option data is checked.
            captchaTypeIndex = -1;
            clearInputs();

            this.updateAccountSelection();

            loadAccountsByLoginType(loginType);

            checkOptionDataForTradeLogin();
        }
        // server list
        else if (requestCode == 20 && resultCode == 21) {
            // Server picker result: the chosen index goes into captchaTypeIndex and
            // cachedServerName is dropped before the node and account fields are rebuilt for the
            // unchanged loginType.
            captchaTypeIndex = selectValueBundle.getInt("LoginServerIndex");
            cachedServerName = null;
            updateNodeSelection();
            loadAccountsByLoginType(loginType);
        } else if (requestCode == 30 && resultCode == 31) {
            String isMoniTrade = selectValueBundle.getString("PbKey_H5_Moni_Trade");
            cachedServerName = null;
            // Account opening starts only when the returned PbKey_H5_Moni_Trade value is exactly
            // "1".
            if ("1".equals(isMoniTrade)) {
                openAccount();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement PbOnTradeFragmentListener fails here with a
        // ClassCastException that names it.
        try {
            tradeFragmentListener = (PbOnTradeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Registered on the application context through LocalBroadcastManager; onDetach
        // unregisters the same instance and sets the field to null.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(
                getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver,
                intentFilter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // In the black theme both tabs use pb_color15; in the other theme the checked tab uses
        // pb_color1. The first tab then resets the login state and the fingerprint tab lists
        // accounts that are already logged in.
        if (checkedId == firstModeRadio.getId()) {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
            resetLoginState();
        } else if (checkedId == fingerprintLoginRadio.getId()) {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            }
            showAlreadyLoginAccounts();
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == loginButton2.getId()) {
            // Marks the attempt as not fingerprint-based before the permission dialog runs.
            isFingerprintLogin = false;
            showPermissionDialog();
        } else if (vId == tradeTypeLayout.getId()) {
            boolean inputNull = true;
            // Example: with loginType "0" and loginTypeList ["0","5","3"] the picker opens; with
            // loginType "3", or a list missing "5", the click does nothing.
            if (isIsSaveAccount) {
                if (loginType != null) {
                    if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")) {
                        if (!(loginTypeList != null && !loginTypeList.isEmpty()
                                && loginTypeList.contains("0") && loginTypeList.contains("5"))) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }

            // inputNull tells the picker whether forgetText is empty.
            if (forgetText.getText().length() > 0) {
                inputNull = false;
            }
            Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
            if (loginTypeList != null) {
                intent.putExtra("LoginTypeList", loginTypeList);
                intent.putExtra("CurrentLoginTypeIndex", loginTypeIndex);
                intent.putExtra("InputNull", inputNull);
            }
            // The login-refresh flag is cleared before leaving for a picker screen, on this path
            // and on the server path.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 10);
        } else if (vId == serverLayout.getId()) {
            boolean inputNull = true;
            if (accountNameText.getText().length() > 0) {
                inputNull = false;
            }
            Intent intent = new Intent(mActivity,
                    PbTradeServerChooseActivity.class);
            // The node list, current index and input flag are attached only when nodeConfig
            // exists; the picker is started either way.
            if (nodeConfig != null) {
                intent.putExtra("NodeList", nodeConfig);
                intent.putExtra("CurrentLoginServerIndex", nodeIndex);
                intent.putExtra("InputNull", inputNull);
            }
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 20);
        } else if (vId == accountLabel.getId()) {
            // A popup that is already showing is not opened again. The show methods must leave the
            // field non-null, because showAsDropDown is called on it directly.
            if (accountTypePopup != null && accountTypePopup.isShowing()) return;
            showAccountTypePopup();
            accountTypePopup.showAsDropDown(accountLayout2);
        } else if (vId == accountLabel2.getId()) {
            if (accountPopupWindow != null && accountPopupWindow.isShowing()) return;
            showVerifyTypePopup();
            accountPopupWindow.showAsDropDown(captchaLayout);
        } else if (vId == captchaImage.getId()) {
            // Each tap on the captcha image generates a new bitmap from PbCheckCode.
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        } else if (vId == accountHintText.getId()) {
            if (countdownDialog != null && countdownDialog.isShowing()) return;
            showOnlineTimeDialog();
        } else if (vId == loginButton.getId()) {
            resetLoginState();
        } else if (vId == registerButton.getId()) {
            showAlreadyLoginAccounts();
        } else if (vId == accountClearButton.getId()) {
            accountText = "";
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (vId == accountIcon.getId()) {
            passwordText = "";
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            // Clearing the password also sets isAutoLogin to true.
            isAutoLogin = true;
        } else if (vId == arrowIcon.getId()) {
            captchaEditText.setText("");
            captchaEditText.requestFocus();
        } else if (vId == closeIcon.getId()) {
            captchaEdit.setText("");
            captchaEdit.requestFocus();
        } else if (vId == arrowImage.getId()) {
            mActivity.finish();
        } else if (vId == agreementText.getId() || vId == accountTypeText.getId()) {
            checkRiskBookType();
        } else if (vId == backIcon.getId()) {
            // historyExpanded gates this action. When it is false, a message asks the user to
            // confirm reading the electronic trading risk document.
            if (historyExpanded) {
                startFingerprintLogin2();
            } else {
                showMessageDialog("请确认已读电子交易风险书");
            }
        } else if (vId == clearLayout.getId()) {
            // Example: an account of "abc" gives "web1/modules/futureQuery/index.html#?userId=abc"
            // before getValidUrl resolves it; an empty account leaves the userId value blank. Page
            // 900005 is then opened through PbUIManager.
            String url = "web1/modules/futureQuery/index.html#?userId=";
            accountText = accountEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(accountText)) {
                url += accountText;
            }

            url = PbConfManager.getInstance().getValidUrl(url);

            Intent intent = new Intent();
            intent.putExtra("pageId", 900005);
            intent.putExtra("url", url);

            PbUIManager.getInstance().execUICommand(new PbUICommand(
                    900005, mActivity, intent, false));
        }
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on the handler, so none runs
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (riskBookDialog != null) {
            riskBookDialog.stopCounter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach; the field is set to null afterwards.
        LocalBroadcastManager.getInstance(
                getActivity().getApplicationContext())
                .unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * 此方法中写进入当前页面的操作
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The first tab is rechecked on every show and hide, which also fires its radio-group
        // handling.
        firstModeRadio.setChecked(true);
        if (!hidden) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Inputs are cleared before resetLoginInputs, which reloads the stored account only
            // when the account field is empty at that point.
            clearInputs();
            checkAutoLogin();
            resetLoginInputs();
            startFingerprintLogin();
            checkOptionDataForTradeLogin();
        } else {
            // On hide, an existing history popup is only dismissed; progress, the login timer and
            // cachedServerName are reset only when there is no popup.
            if(historyAccountPopWindow != null) {
                historyAccountPopWindow.dismiss();
            } else {
                closeProgress();
                stopLoginTimer();
                cachedServerName = null;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the handler and activity that onResume gave to the fingerprint manager.
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
    }

    public boolean keyboardShowing;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            // 检查请求的权限是否全部已授权
            boolean isPermiss = true;//权限可以通过
            for (int i = 0; i < grantResults.length; i ++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermiss = false;
                    break;
                }
            }
            // 是否有权限被设置为不再询问
            boolean dialog = false;
            // True if any location permission no longer allows a rationale to be shown.
            for (int i = 0; i < locationPermissions.length; i ++) {
                //一直询问不再提示
                if (!shouldShowRequestPermissionRationale(locationPermissions[i])) {
                    dialog = true;
                    break;
                }
            }
            // The settings page opens only when a permission was denied, keyboardShowing is set
            // and a rationale is no longer allowed. Clearing keyboardShowing stops a second jump
            // until the flag is set again.
            if (!isPermiss && keyboardShowing) {
                if (dialog) {
                    keyboardShowing = false;
                    PbPerimissionsDialogHelper.launchAppDetailsSettings();//跳转到设置页面，进行手动授权。
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers this fragment's handler and activity with the fingerprint manager; onPause
        // clears them.
        PbFingerPrintManager.getInstance().setUIHandler(handler, mActivity);

        updatePrivacyCheckbox();
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
        // The checked tab decides which tab-theme method reapplies colors after initViewColors.
        if (firstModeRadio != null && firstModeRadio.isChecked()) {
            updateTabTheme2();
        } else if (fingerprintLoginRadio != null
                && fingerprintLoginRadio.isChecked()) {
            updateTabTheme();
        }
    }

    public final void initHistoryAccounts() {
        // The address mode is read from MySettingConfig and falls back to "PBFILE_MODE_ZS" when
        // unset.
        String appTheme = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig", "pref_key_app_address_mode",
                "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext(), appTheme);
    }

    public final void refreshAccountList() {
        loadAlreadyLoginUsers();
        alreadyLoginAdapter.notifyDataSetChanged();

        // userList must be non-null here. When it is empty after the reload, the screen returns to
        // the first login state.
        if (userList.isEmpty()) {
            resetLoginState();
        }
    }

    public final void loadCommConfig() {
        PbIniFile iniFile = new PbIniFile();
        String pFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        iniFile.setFilePathAndName(mActivity.getApplicationContext(), pFileName);
        // A missing key reads as 0, which leaves isPasswordVisible false.
        int selectServByAcc = iniFile.ReadInt("SelectServByAcc", "SelectServByAcc", 0);
        isPasswordVisible = selectServByAcc > 0 ? true : false;
    }

    public final void resetLoginInputs() {
        // The adapter is null until it is set up, and in that case the already-logged-in list is
        // not reloaded.
        if (alreadyLoginAdapter != null) {
            loadAlreadyLoginUsers();
            alreadyLoginAdapter.notifyDataSetChanged();
        }
        //如果账号未输入则显示默认账号
        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            //读取缓存
            loadAccountsByLoginType(loginType);
        }
        //如果密码未输入则清空密码
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            // A typed password is kept. Only an empty field also resets the cached passwordText.
            passwordEdit.setText("");
            passwordText = "";
        }
        // Both captcha inputs are always cleared and a new captcha bitmap is drawn.
        captchaEditText.setText("");
        if(captchaImage != null) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        captchaEdit.setText("");
    }

    /**
     * 设置在线时间
     */
    public final void showOnlineTimeDialog() {
        View onlineTimeView = (View) (LayoutInflater.from(mActivity))
                .inflate(R.layout.pb_trade_set_online_time, null);
        // Each view in the inflated layout gets its background or text color from the current
        // theme by color id.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                onlineTimeView, R.id.rl_online, "c_7_1");
        accountTypeLabel = (TextView) onlineTimeView.findViewById(R.id.tv_current_baochitime);
        accountTypeLabel.setTextColor(PbThemeManager.getInstance().getColorById(
                "c_1_7"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                onlineTimeView, R.id.divider_online_head, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                onlineTimeView, R.id.gv_online_time_list, "c_7_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                onlineTimeView,
                R.id.tv_zxts1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                onlineTimeView,
                R.id.tv_zxts2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                onlineTimeView,
                R.id.tv_current_baochitime, "c_1_2");

        // An existing Dialog object is reused after cancelCountdownDialog, and its content view is
        // replaced with the newly inflated layout each time.
        cancelCountdownDialog();
        if (countdownDialog == null) {
            countdownDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        countdownDialog.setContentView(onlineTimeView);
        GridView onlineTimelistView = (GridView) onlineTimeView
                .findViewById(R.id.gv_online_time_list);
        final ArrayList<String> onlineTimeList = new ArrayList<>();
        accountTypeLabel.setText(captchaType + "分钟");
        // Example: captchaType 30 matches index 2, so keyboardTypeValue becomes 2. A value of 45
        // matches nothing and keeps the previous index, which is 4 (120 minutes) by default.
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++) {
            onlineTimeList.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
            if (captchaType == TRADE_ONLINE_TIME_ARRAY[i]) {
                keyboardTypeValue = i;
            }
        }
        BaoChiTimeAdapter adapter = new BaoChiTimeAdapter(mActivity,
                onlineTimeList);
        adapter.setSelectedIndex(keyboardTypeValue);
        onlineTimelistView.setAdapter(adapter);
        onlineTimelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 5 sets captchaType to 240, saves it as the Timeout int and
                // then calls showAccountOptions.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // 保存配置
                keyboardTypeValue = position;
                captchaType = TRADE_ONLINE_TIME_ARRAY[keyboardTypeValue];
                PbPreferenceEngine.getInstance().saveInt(
                        "tradeLoginConfig",
                        "Timeout",
                        captchaType);
                showAccountOptions(PbTradeLoginFragment.this);
            }
        });
        // The dialog can be closed with back or by touching outside it, and no value changes
        // unless an item was clicked.
        countdownDialog.setCancelable(true);
        countdownDialog.setCanceledOnTouchOutside(true);
        countdownDialog.show();
    }
}
