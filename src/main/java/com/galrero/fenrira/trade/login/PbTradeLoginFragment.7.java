package com.galrero.fenrira.trade.login;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Choices for how long to stay online, in minutes. Index 3 (60) is the default when no setting
     * is saved.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    private EditText accountEdit;
    private TextView minutesLabel;
    private TextView accountLabel;
    private String accountGroup;
    // set once the location permissions have been requested
    private boolean isFingerprintLogin;
    private RadioGroup loginModeGroup;
    private RadioButton firstTabRadio;  // 登录账号
    private RadioButton alreadyLoginRadio;  // 已登录账号
    private String navigationTitle;
    private String navigationTitleBackColor;
    private String loginInfo;
    // online duration in minutes
    private int countdownMinutes;
    public String simulateInitialPassword;
    private JSONObject loginTypeConfig;
    public String simulateInitialFunds;
    private JSONObject nodesConfig;
    public String simulateOpenUrl;
    // 当前的节点对象
    private JSONObject currentNode;
    public String simulateOpenH5Url;
    private JSONArray loginTypeList;
    private View rootView;  // 登录页面 view
    private PbPasswordDigitKeyBoard passwordKeyBoard;  // 密码键盘
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private ImageView closeImage;
    private PbStockZMKeyBoard keyBoard;
    private Timer countdownTimer;
    private LinearLayout contentLayout;
    private PbStockZMKeyBoard stockKeyboard;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private LinearLayout bottomLayout;
    private PbStockZMKeyBoard stockKeyboardSecondary;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    private Button loginButton;
    private Dialog progressDialog;
    private PbUser selectedUser;
    private LinearLayout alreadyLoginBtn;
    private PbQQAlertDialog alertDialog;
    private int currentNodeLevel;
    private RelativeLayout serverLayout;
    private TextView nodeNameText;  // 登录界面的当前节点名字
    private String[] hintArray;
    private String authenticationCode;  // 授权码
    private Button confirmButton;  // 登录按钮
    private String systemType;
    private EditText passwordEdit;
    private String currentNodeName;
    private View simulateLoginView;
    private String currentNodeId;
    private EditText captchaEdit;
    private String ppfType;
    private int currentNodeIndex = 0;  // 当前展示节点的容器索引
    private boolean isAlreadyLoginTab = false;
    private View.OnClickListener stockKeyClickListener;
    private final Runnable pendingTask;

    /**
     * This and the other static accessors below expose private state to code outside the instance.
     * All the Activity getters return the same mActivity.
     */
    public static Activity getFragmentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void initHeadRadioGroup() {
        (loginModeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login)).setOnCheckedChangeListener(this);
        loginModeGroup.setVisibility(View.VISIBLE);
        (firstTabRadio = (RadioButton) rootView.findViewById(R.id.rb_login)).setText(getResources().getString(R.string.IDS_dlzh));
        (alreadyLoginRadio = (RadioButton) rootView.findViewById(R.id.rb_already_login)).setText(getResources().getString(R.string.IDS_ydlzh));
        refreshLoginTabs();
    }

    /**
     * 申请权限
     */
    private void requestLocationPermission() {
        // The "shown" flag lives in the application-wide preferences rather than per account, so
        // it is shared by every login.
        boolean shown = PbPreferenceEngine.getInstance()
                .getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        boolean bShow = PbTradeConfigJson.getInstance().needLocationAlert();
        hintArray = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        boolean per = true;
        // per stays true only if every entry in hintArray is granted. With fine granted but coarse
        // denied, per is false and the prompt path still runs.
        for (int j = 0; j < hintArray.length; j++) {
            per = per && (ContextCompat.checkSelfPermission(mActivity, hintArray[j]) == PackageManager.PERMISSION_GRANTED);
        }

        // The system permission request runs at most once per fragment instance. After it is sent,
        // isFingerprintLogin stays true, so later calls do nothing, even if the user denied the
        // request.
        if (!isFingerprintLogin && !per) {
            // The explanatory alert appears only if the config asks for it and it has never been
            // shown before on this install. After that, calls go straight to the system request
            // instead.
            if (!shown && bShow) {
                String msg = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", v1 -> onRequestPermissionsClick(v1))
                        .setNegativeButton("取消", v1 -> {
                        }).setMsg(msg).setTitle("提示")
                        .show();
                // The "shown" flag is saved as soon as the alert opens, whichever button is
                // pressed. Cancelling therefore still stops the alert from ever reappearing.
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", true);
            } else if (isAdded()) {
                // Results for this request come back with request code 1000.
                requestPermissions(hintArray, 1000);
                isFingerprintLogin = true;
            }
        }
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void showConfirmDialog(PbTradeLoginFragment fragment, String s) {
        fragment.showConfirmDlg(s);
    }

    public static Activity getHostActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void initViewAndData() {
        initView();
        initData();
    }

    private void saveCurrentAccount(boolean bClear) {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // bClear set to true removes the current user from the saved accounts and turns off
        // IsSaveAccount. False adds the user at position 0 and turns it on. Nothing happens when
        // no user is logged in.
        if (!bClear) {
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(currentUser, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", true);
        } else {
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(currentUser);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", false);
        }
    }

    public static Activity getAttachedActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener getClickListener(PbTradeLoginFragment fragment) {
        return fragment.clickListener;
    }

    public static Activity getParentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    // keeps the supported login types that the node config also lists
    private void initLoginTypeList() {
        // With no login-type config, loginTypeList keeps its previous value.
        HashMap config = loginTypeConfig;
        if (config == null) {
            return;
        }
        // Each supported type is added once for every case-insensitive match in the node's
        // LoginType list. The result follows the order of the global support array, not the config
        // order. For example, support [A, B] with config [b, a, A] gives [A, A, B].
        ArrayList configTypes = (JSONArray) config.get("LoginType");
        JSONArray array = new JSONArray();
        for (String type : PbGlobalData.getInstance().getJYSupportTypeArray()) {
            int size = configTypes.size();
            for (int i = 0; i < size; i++) {
                if (type.equalsIgnoreCase((String) configTypes.get(i))) {
                    array.add(type);
                }
            }
        }
        loginTypeList = array;
    }

    private void loadCurrentNode() {
        // currentNodeIndex is zero-based but config keys are one-based, so index 0 reads "Node1"
        // and index 2 reads "Node3".
        int nodeNumber = currentNodeIndex + 1;
        JSONObject node = (JSONObject) nodesConfig.get("Node" + nodeNumber);
        currentNode = node;
        // If no node exists for this index, none of the node fields are touched, so values from
        // the previously loaded node stay in place.
        if (node != null) {
            String nodeName = node.getAsString("NodeName");
            authenticationCode = currentNode.getAsString("AuthenticationCode");
            currentNodeName = nodeName;
            nodeNameText.setText(nodeName);
            currentNodeId = currentNode.getAsString("NodeId");
            String type = currentNode.getAsString("PPFType");
            // A missing PPFType becomes the empty string, so later reads of ppfType never see
            // null.
            ppfType = type == null ? "" : type;
            // A missing or empty AccountGroup falls back to "0".
            if (TextUtils.isEmpty(accountGroup = currentNode.getAsString("AccountGroup"))) {
                accountGroup = "0";
            }
            systemType = currentNode.getAsString("SystemType");
            navigationTitle = currentNode.getAsString("TradeNavigationTitle");
            navigationTitleBackColor = currentNode.getAsString("TradeNavTitleBackColor");
            loginInfo = currentNode.getAsString("LoginInfo");
            refreshNodeViews();
            updateLoginFields();
            // The simulate-login view is looked up once and reused when other nodes are loaded.
            if (simulateLoginView == null) {
                simulateLoginView = rootView.findViewById(R.id.pb_tv_simulate_login);
            }
            String webUrl = currentNode.getAsString("MN_WebURL");
            boolean hasWebUrl = !TextUtils.isEmpty(webUrl);
            simulateLoginView.setVisibility(hasWebUrl ? View.VISIBLE : View.GONE);
            // The click listener is replaced on every load, so a click always opens the URL of the
            // node loaded last. An empty URL only hides the view; the listener is still set.
            simulateLoginView.setOnClickListener(view -> openSimulateLoginWeb(webUrl, view));
        }
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.llayout_trade_login, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.ind_trade_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.llayout_login_choose, "c_3_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_v_trade_login_title, "c_3_2");
        // Tab colours follow the tab that is currently selected, so this must run after
        // isAlreadyLoginTab is up to date.
        updateTabColors(isAlreadyLoginTab);
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_choose_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_jylx_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.rlayout_jiaoyileixing, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_jiaoyileixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_jiaoyileixing_input, "c_1_6");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_jylx_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.rlayout_jiaoyifuwuqi, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_jiaoyifuwuqi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_jiaoyifuwuqi_input, "c_1_6");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_jyfwq_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.rlayout_zhanghu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_zhanghu, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this.rootView, R.id.edit_zhanghu, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.edit_zhanghu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.cb_save_zhanghu, "c_1_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_jyzh_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.rlayout_mima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this.rootView, R.id.edit_mima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_pwd_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.rlayout_yanzhengma, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_yanzhengma, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this.rootView, R.id.edit_yanzhengma, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.edit_yanzhengma, "c_1_6");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_checkcode_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.rlayout_tongxunmima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_tongxunmima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this.rootView, R.id.edit_tongxunmima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.edit_tongxunmima, "c_1_6");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_login_txmm_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_panhou_query, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_baochizaixian, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_baochitime, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_read_file_word1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_read_file_word2, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.btn_trade_login, "c_1_5");
        int activeColor = PbThemeManager.getInstance().getColorById("c_28_1");
        int pressedColor = PbThemeManager.getInstance().getColorById("c_1_16");
        // The disabled state reuses the active colour at 50% alpha, so the button keeps its hue
        // when it cannot be pressed.
        int disabledColor = PbThemeManager.getInstance().getColorWithAlpha(0.5F, activeColor);
        confirmButton.setBackground(PbThemeManager.createBtnBackStateList(disabledColor, activeColor, pressedColor));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_sign_up, "c_1_1");
    }

    public static Activity getContainerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getCurrentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getLoginActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    // online duration: from the intent if given, else the saved setting
    private void initOnlineDuration() {
        Activity activity = getActivity();
        if (activity != null) {
            // -1 marks an absent extra, so an intent that explicitly carries -1 also falls back to
            // the saved setting.
            int duration = activity.getIntent().getIntExtra("pb_online_duration", -1);
            // A duration from the intent is only displayed here. It is not written back to
            // preferences.
            if (-1 != duration) {
                countdownMinutes = duration;
                minutesLabel.setText(countdownMinutes + "分钟");
                return;
            }
        }
        // With nothing saved, the default is TRADE_ONLINE_TIME_ARRAY[3], which is 60 minutes.
        countdownMinutes = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        minutesLabel.setText(countdownMinutes + "分钟");
    }

    private void confirmRiskBookRead(int cid) {
        // Only a positive cid sends the risk-book confirmation. Zero or negative values are
        // ignored.
        if (cid > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(cid, mPagerId, mPagerId, "");
        }
    }

    public static Activity getTradeActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static EditText getCaptchaEdit(PbTradeLoginFragment fragment) {
        return fragment.captchaEdit;
    }

    public static Activity activityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    // simulated trading node: MNJY 1 or 2, sign-up link only for 1
    private void initSimulateAccount() {
        // This method reads currentNode without a null check, so a node must be loaded before it
        // is called.
        String simulateMode = currentNode.getAsString("MNJY");
        simulateInitialPassword = currentNode.getAsString("MNInitialPWD");
        simulateInitialFunds = currentNode.getAsString("MNInitialFunds");
        simulateOpenUrl = currentNode.getAsString("MNOpenUrl");
        simulateOpenH5Url = currentNode.getAsString("MNOpenH5Url");
        // Values other than 1 or 2, including an unparsable MNJY, leave the account and password
        // labels and hints as they were.
        int mode = PbSTD.StringToInt(simulateMode);
        if (mode == 1 || mode == 2) {
            if (accountLabel == null) {
                accountLabel = (TextView) rootView.findViewById(R.id.tv_zhanghu);
            }
            accountLabel.setText("模拟账号");
            if (accountEdit == null) {
                accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
            }
            accountEdit.setHint("请输入登录手机号");
            if (passwordEdit == null) {
                passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
            }
            // %S upper-cases its argument, so an initial password "abc1" is shown in the hint as
            // "ABC1". A null password shows as "NULL".
            passwordEdit.setHint(String.format("初始密码 %S", simulateInitialPassword));
            TextView signUpView = (TextView) rootView.findViewById(R.id.tv_sign_up);
            if (mode == 1) {
                signUpView.setVisibility(View.VISIBLE);
                // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. Setting it replaces all other paint flags,
                // so anti-aliasing is turned back on in the next line.
                signUpView.getPaint().setFlags(8);
                signUpView.getPaint().setAntiAlias(true);
                signUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sign-up is handled only for system types "8" and "6". Any other type
                        // makes the link do nothing when clicked.
                        if ("8".equalsIgnoreCase(PbTradeLoginFragment.getSystemType(PbTradeLoginFragment.this))) {
                            PbTradeLoginFragment.startSignUpForType8(PbTradeLoginFragment.this);
                        } else if ("6".equalsIgnoreCase(PbTradeLoginFragment.getSystemType(PbTradeLoginFragment.this))) {
                            PbTradeLoginFragment.startSignUpForType6(PbTradeLoginFragment.this);
                        }
                    }
                });
            } else {
                signUpView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshHeadRadioTheme() {
        // In the black theme both tabs use pb_color15. In the light theme the second tab uses
        // pb_color1.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            firstTabRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            alreadyLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            Resources resources = getResources();
            firstTabRadio.setTextColor(resources.getColor(R.color.pb_color15));
            alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            firstTabRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            alreadyLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color1));
        }
    }

    public static Activity hostActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PbPasswordDigitKeyBoard getPasswordKeyBoard(PbTradeLoginFragment fragment) {
        return fragment.passwordKeyBoard;
    }

    public static Activity ownerActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }
}
