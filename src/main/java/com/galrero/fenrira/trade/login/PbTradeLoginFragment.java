/*
 * Drives the trade login screen. It loads a server configuration through the trade speed module
 * and lets the user pick a login type, a server node, an account type and a verification type.
 * Account, password, verification code and communication password are typed on in-app keyboards
 * instead of the system one. A login goes through doLogin2, which checks the risk book, SMS
 * verification and the form, then hands everything to PbTradeLoginDelegate; its callback either
 * continues in procPageJump or shows the error and cancels. The real password lives in
 * passwordText, while passwordEdit may hold only mask dots, so the password key handlers always
 * update both together.
 */
package com.galrero.fenrira.trade.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.sdk.option.PbProcResultCallback;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.text.Selection;
import android.view.Gravity;
import com.galrero.uimanager.data.encryption.PbEncryption;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.home.PbWebViewWithNativeTitleActivity;
import com.galrero.fenrira.sdk.PbSDKError;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.trade.PbQQTradePwdChangeActivity;
import com.galrero.fenrira.trade.PbTradeSmsVerificationActivity;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import java.util.HashMap;
import net.minidev.json.JSONValue;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.trade.PbLoginInfoDisplayManager;
import com.galrero.fenrira.utils.PbRiskBookSignUtils;
import com.galrero.fenrira.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.trade.eligibility.PbEligibilityManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.startup.PbPrivacyPoliciesDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import java.lang.reflect.Method;
import java.util.Set;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.trade.PbTradeLeiXingActivity;
import com.galrero.fenrira.trade.PbTradeServerChooseActivity;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;
import android.widget.BaseAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * Implements the theme, click, compound-button and radio-group listener interfaces itself. The
 * single onClick and the two onCheckedChanged overloads below therefore tell their sources apart
 * by view id or group id. The theme receiver registered in onAttach calls back into
 * onThemeChanged.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /***************常量*******************/
    public static final int LOCAL_TIMEOUT_TIME = 30;
    public static final int LOGIN_DATA_OK = 6666;
    /*修改密码类型：资金密码*/
    public static final String PWD_CHANGE_JYMM = "jymm";
    /*修改密码类型：K线密码*/
    public static final String PWD_CHANGE_KLMM = "klmm";
    /*修改密码类型：交易密码、通信密码*/
    public static final String PWD_CHANGE_TXMM = "txmm";
    public static final String PWD_CHANGE_TYPE = "PWD_CHANGE_TYPE";
    /**
     * openPwdChangePage writes this same key string as a literal when it passes the login cid to
     * the password change page, and does the same with the PWD_CHANGE_TYPE key. A change to either
     * constant must therefore be made there as well, or the page reads an empty extra.
     */
    public static final String TRADE_LOGIN_CID = "com.boyitest.fenrira.TRADE_LOGIN_CID";
    public static final String TRADE_LOGIN_FLAG = "com.boyitest.fenrira.TRADE_LOGIN_FLAG";
    public static final int MAX_PASSWORD_RETRY = 3;
    /**
     * Online-keep durations in minutes. Entry i pairs with the label at index i of
     * TRADE_ONLINE_TIME_STRING_ARRAY, so the two arrays must keep the same length and order:
     * showOnlineTimeDialog walks them together by index, and initOnlineDuration falls back to
     * entry 3, which is 60 minutes.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = {"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    /***************变量*******************/
    public static boolean sLoginBusy = false;
    /**
     * Shows the trade password, but its text is only what is displayed. With plain display off it
     * holds one mask dot per typed character, while the real value lives in passwordText; the
     * password key handlers keep the two the same length.
     */
    private EditText passwordEdit;
    private String accountNo; // 资产账户
    private PbPrivacyPoliciesUtils privacyPoliciesUtils;   //隐私政策
    private EditText commPasswordEdit;
    private String nodeSystemType; // 系统类型
    private PbPrivacyPoliciesCheckbox privacyCheckbox;
    private View contentView;
    private String currentNodeId; // 服务器ID
    private TextView nodeNameText;
    private String cachedToken;
    private TextView accountLabel;
    private String cachedAccount;
    private TextView loginTypeTextView;
    private String accountGroup;
    private RelativeLayout nodeLayout;
    private CheckBox rememberCheckBox;
    private boolean isLoginTypeLocked;
    private ImageView clearAccountImage;
    private ImageView clearPasswordImage;
    private boolean registered; // 注册标记
    private ImageView clearCommPasswordImage;
    private RadioGroup loginModeGroup;
    private ImageView captchaImage;
    /**
     * Holds the vertical scroll offset, not a password rule. calculateScrollDis writes it,
     * mScrollRunnable scrolls contentLayout to it, and mResetScrollRunnable sets it back to 0
     * before scrolling home.
     */
    private int minPwdLength;
    private RadioButton firstTabRadio;
    private TextView helpText;
    private String lastPhone; // 上次登录电话号码
    private RadioButton alreadyLoginRadio;
    private TextView registerText;
    private String pendingLoginType; // 选择的登录类型
    private PopupWindow accountPopWindow;
    private String pendingCaptchaText;
    private PopupWindow keyboardPopWindow;
    private String pendingKeyboardText;
    private Dialog progressDialog;
    private int containerTop;
    public String loginTip; // 登录提示信息
    private ImageView appIconImage;
    /**
     * Whole server configuration parsed by loadTradeSpeedConfig. It carries the LoginType array
     * read by initLoginTypeList and one LoginType_<type> object per type, which applyNodeSelection
     * copies into authResponse. It stays null when the file cannot be read or parsed.
     */
    private JSONObject loginResponse; // 登录接口返回数据
    public String loginServerId; // 登录服务器
    private RelativeLayout headerLayout;
    /**
     * Node the next login goes to, taken from authResponse as Node<currentNodeIndex + 1>. Its keys
     * drive the SMS check, verify types, communication password, simulated account fields and
     * fingerprint support, so most refresh methods assume it is non-null once a node has been
     * loaded.
     */
    private JSONObject currentNode; // 当前服务器
    public String initBalance; // 初始资金
    private RelativeLayout historyLayout;
    /**
     * The LoginType_<type> object of the current login type, holding NodeCount and the entries
     * Node1 to NodeN. It is passed whole to the server chooser page as NodeList.
     */
    private JSONObject authResponse;
    public String accountTypeName;
    private RelativeLayout codeLayout;
    /**
     * Login types both supported by the app and listed in the config, kept in the app's support
     * order. A type the config lists twice is added twice, since every match in the inner loop
     * adds it.
     */
    private JSONArray loginTypeList;  // 登录模式列表
    private ListView historyListView;
    private JSONArray accountList;
    private ListView alreadyLoginListView;
    /**
     * Verify type codes of the current node, parallel to verifyTypeNames and indexed by
     * accountTypeIndex. Code 1 is checked on the device against the drawn image code; any other
     * code is sent to the server in request fields 68 and 69.
     */
    private JSONArray accountArray;
    private ListView accountListView;
    private JSONArray orderArrayJson;
    private CheckBox showPasswordCheckBox;
    private JSONArray verifyTypeNames;
    private TextView agreementTextView;
    /**
     * Per login type, the node index last chosen. onActivityResult reads it through
     * getLoginTypeIndex when the user comes back to a type, so the server chosen earlier for that
     * type is restored; 0 is the default.
     */
    private Map<String, Integer> loginTypeIndexMap; // 对应方式索引
    private TextView agreementLinkTextView;
    private PbRiskBookDialog riskBookDialog;
    private Dialog loadingDialog;
    private com.galrero.fenrira.home.PbOnTradeFragmentListener tradeFragmentListener;
    private String alreadyLoginMsg; //已经登录的账户信息
    /**
     * Login timeout timer from startLoginTimer. stopLoginTimer cancels it and sets it to null, so
     * the field is non-null only while a login request is waiting.
     */
    private Timer countdownTimer;
    private View rootView;
    //密码软键盘
    private PbPasswordDigitKeyBoard passwordDigitKeyboard;
    /**
     * Mirror of showPasswordCheckBox, refreshed each time the password field is touched. The
     * confirmClickListener keys read it to decide whether the field gets a dot or the real
     * character.
     */
    private boolean isPasswordShown;
    private PbModuleObject moduleObject;
    private PbPasswordDigitKeyBoard txmmDigitKeyboard;
    /**
     * One list object reused by the already-logged-in adapter. loadAlreadyLoginUsers clears and
     * refills it in place, so notifyDataSetChanged shows the new content without building a new
     * adapter.
     */
    private List<PbUser> alreadyLoginUsers;

    private LinearLayout contentLayout;
    private PbPasswordDigitKeyBoard yzmDigitKeyboard;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private ImageView backImage;
    private PbStockZMKeyBoard stockZMKeyboard;
    private Timer progressTimer;

    //账户相关

    private RelativeLayout accountLayout;
    private PbStockZMKeyBoard txmmZMKeyboard;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private LinearLayout loginInfoLayout;
    private PbStockZMKeyBoard yzmZMKeyboard;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    private Button loginButton;
    private Dialog promptDialog;
    private PbUser selectedUser;
    private LinearLayout bottomLayout;
    private PbQQAlertDialog qqAlertDialog;
    private int loginTypeIndex; // 选中的登录方式
    private Button confirmButton;
    private String hintText;
    /**
     * Zero-based index of the chosen node. The config names nodes from 1, so the code reads
     * Node<index + 1> and passes index + 1 to TSP_SetCurrentNode, while checkNodeIndex returns a
     * one-based value that callers reduce by one.
     */
    private int currentNodeIndex; // 服务器列表选中index
    //软键盘
    public PbABCKeyboard mPbABCKeyboard;
    public PbABCKeyboard mPbABCKeyboardTxmm;
    public PbABCKeyboard mPbABCKeyboardYzm;
    public PbABCKeyboard mPbABCKeyboardZh;
    public PbDigitKeyboard mPbDigitKeyboard;
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbDigitKeyboard mPbDigitKeyboardYzm;
    public PbDigitKeyboard mPbDigitKeyboardZh;
    public PbSymbolKeyboard mPbSymbolKeyboard;
    public PbSymbolKeyboard mPbSymbolKeyboardTxmm;
    public PbSymbolKeyboard mPbSymbolKeyboardYzm;
    public PbSymbolKeyboard mPbSymbolKeyboardZh;
    private LinearLayout alreadyLoginPanel;
    /**
     * Field the current scroll offset was worked out for. calculateScrollDis returns the stored
     * offset without measuring again while the same field keeps the keyboard, and
     * mResetScrollRunnable clears it so the next field is measured.
     */
    private EditText focusedEditText; // 当前编辑框
    private TextView titleText;
    private PbThemeChangeReceiver themeChangeReceiver;
    private RelativeLayout captchaLayout;
    /**
     * Set by setQuickTrade. The keyboardClickListener keys show real characters when it is true,
     * initLoginTypeSelection and onActivityResult use it to keep the type chooser locked, and
     * loginTrade receives it as an argument.
     */
    private boolean isPasswordVisible;
    private TextView captchaHintText;
    private boolean isCodeRefreshing;
    private ImageView clearCaptchaImage;
    /**
     * True for a fingerprint login. checkLoginInput then skips the password and image code checks,
     * and loginWithOptInfo sends the password token stored on the device instead of passwordText
     * when one exists.
     */
    private boolean isFingerprintLogin; // 指纹登录
    private RelativeLayout onlineTimeLayout;
    private boolean hasSubmitted;
    private TextView onlineTimeText;
    private String account; // 存账号文本
    private String[] hintArray; // 登录方式
    private ImageView onlineTimeArrow;
    private String authenticationCode;
    private String savedPassword;
    private Button alreadyLoginTab;
    private String passwordText;
	private PbQQAlertDialog alertDialog;
    private ImageView clearCheckCodeImage;
    private String commPasswordText;
    private RxPermissions rxPermissions;
    private EditText accountEdit;
    private String captchaText;
    private View dialogAnchorView;
    private CheckBox agreementCheckBox;
    private String nodeName;
    private PbPermissionDialog permissionDialog;
    private EditText captchaEdit;
    private String nodeIp;
    private PbTradeLoginDelegate loginDelegate;
    /**
     * Whether the current risk book version has been accepted. doLogin2 and the fingerprint icon
     * refuse to go on while it is false; initViews sets it from the saved version, and
     * acceptRiskBook and rejectRiskBook change it.
     */
    private boolean isAgreementRead = false; // 协议已阅读
    private boolean isLoginInProgress = false;
    private boolean isAgreementChecked = false; // 协议选中
    private int accountTypeIndex = 0;
    private int accountIndex = 0;
    /**
     * Node index picked in the server list page, or -1 for none. selectCurrentNode lets a picked
     * index override the node of the selected history account and remembers it for the type.
     */
    private int pendingNodeIndex = -1;
    private int onlineTimeIndex = 0;
    private int accountStatusCode = 0;
    /**
     * When true, initLoginTypeSelection keeps the loginType set from outside instead of replacing
     * it with the type at loginTypeIndex.
     */
    private boolean gotoPending = false;
    private boolean jyInited = false;
    private int maxAccountCount = 4; //显示最大已登录账户 默认显示4条
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<String> nodeNames = new ArrayList<>();
    /**
     * Saved accounts of the current login type. getHistoryAccListByLoginType and
     * refreshAccountsForType replace it wholesale, and accountPopCallback indexes into it by row
     * position.
     */
    private ArrayList<PbUser> historyAccounts = new ArrayList<>();
    /**
     * Backing list of the history popup adapter. It is cleared and refilled as the same object,
     * because the adapter keeps the reference it was built with.
     */
    private ArrayList<PbUser> displayAccounts = new ArrayList<>();
    private boolean isPermissionRequested = false;
    private boolean isPrivacyAgreed = false;
    /**
     * Main-thread handler for this page. initView makes it the base handler, the login delegate
     * and fingerprint manager deliver messages to it, and the scroll runnables, the open-account
     * timeout and the login timeout checks are posted on it.
     */
    @SuppressLint("HandlerLeak")
    public PbHandler tradeHandler = new PbHandler() {
        // Called from the logout confirmation with the row position; the view argument is not
        // read.
        private void confirmLogout(int position, View view) {
            PbTradeLoginFragment.this.logoutAccount(position);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // preHandleMessage can stop handling outright. After it the login delegate sees every
            // message first, and a true from handleMessages consumes it, so only what the delegate
            // leaves reaches the switch below.
            if (!preHandleMessage(msg)) {
                return;
            }

            if (PbTradeLoginFragment.getLoginDelegate(PbTradeLoginFragment.this) != null
                    && PbTradeLoginFragment.getLoginDelegate(PbTradeLoginFragment.this).handleMessages(msg)) {
                return;
            }

            Object object = bundle.get("jData");
            if (object instanceof JSONObject) { // 判断对象是否为JSONObject
                JSONObject jsonObject = (JSONObject) object;
            }
            // functionNO and reservId come from the bundle the sender filled. A message with
            // function number 4 is dropped here, whatever its what value.
            int functionNo = bundle.getInt("functionNO");
            bundle.getInt("reservId");

            // 收到根据功能号判断是否需要处理
            if (functionNo == 4) {
                return;
            }
            switch (msg.what) {
                // A non-zero authReply carries a fingerprint result. It is passed to
                // onFingerPrintResult, where 2 starts a login and -7 only marks the page as logged
                // in.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    int authReply = bundle.getInt("authReply", 0);
                    if (authReply != 0) {
                        PbTradeLoginFragment.forwardFingerPrintResult(PbTradeLoginFragment.this, authReply);
                    }
                }
                break;
                // Pushed data with function number 56005 only adds a timing stamp; other pushes
                // are ignored.
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (functionNo == 56005) {
                        PbStampUtil.getInstance().stampTime(" Data PUSH: WTHB:" + functionNo);
                    }
                    break;
                // Sent by the already-logged-in adapter's logout button with the row position in
                // arg1. The account is logged out only after the user confirms in the dialog.
                case PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK: {
                    // 确认退出已登录账号
                    int position = msg.arg1;
                    new PbAlertDialog(PbTradeLoginFragment.getHostActivity(PbTradeLoginFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("确认退出该账号吗？").
                                    setCancelable(false).
                                    setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", v -> confirmLogout(position, v))
                            .setNegativeButton("取消", v -> {
                            }).show();
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Handed to the login delegate in doLogin2. Success marks autoLogin and continues in
     * procPageJump. The Bundle failure shows a message and always ends in cancelLogin, so the
     * progress dialog and the timeout timer are cleared whatever the error was.
     */
    public PbProcResultCallback loginCallback = new PbProcResultCallback() {

        @Override
        public void onSuccess() {
            PbTradeLoginFragment.setAutoLogin(PbTradeLoginFragment.this, true);
            PbTradeLoginFragment.this.procPageJump();
        }

        @Override
        public void onFailure(String str) {

        }

        @Override
        public void onFailure(Bundle bundle) {
            // Only a JSONObject payload is read. The error code sits under key 1 and the message
            // under key 2, and 服务器异常 is shown when the message is missing or empty.
            Object object = bundle.get("jData");
            if (object instanceof JSONObject) { // 判断对象是否为JSONObject
                JSONObject jsonObject = (JSONObject) object;
                int functionNo = bundle.getInt("functionNO");
                int reservId = bundle.getInt("reservId");

                int errcode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                String errmsg = (String) jsonObject.get("2");
                if (errmsg == null || errmsg.isEmpty()) {
                    errmsg = "服务器异常";
                }

                if (functionNo == 3 || functionNo == 6011) {
                    // For function 6011 during a fingerprint login, codes -101 and -9 get the
                    // fingerprint-binding message instead of the server's text, so the user is
                    // told to log in with the password.
                    if (PbTradeLoginFragment.isFingerprintEnabled(PbTradeLoginFragment.this) && (errcode == -101 || errcode == -9) && functionNo == 6011) {
                        //如果指纹登录时，密码无效，说明指纹已经更改，需要重新使用密码登录
                        PbTradeLoginFragment.showConfirmDialog(PbTradeLoginFragment.this, "指纹绑定过期，请使用密码登录");
                    } else {
                        PbTradeLoginFragment.showConfirmDialog(PbTradeLoginFragment.this, errmsg);
                    }
                } else if (functionNo == 6011) {
                    PbTradeLoginFragment.invokeProcessTradeData(PbTradeLoginFragment.this, jsonObject, reservId);
                } else {
                    PbTradeLoginFragment.showConfirmDialog(PbTradeLoginFragment.this, errmsg);
                }
            }
            PbTradeLoginFragment.this.cancelLogin();
        }
    };
    //选择账号列表回调
    public PbMoreKLinePopWindow.PopWindowCallBack accountPopCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Called by the history popup with the tapped row. The row is looked up in
        // historyAccounts, becomes selectedUser, and its account fills the field with the cursor
        // at the end; with no history the tap does nothing.
        @Override
        public void popwindowdo(int index) {
            if (PbTradeLoginFragment.getHistoryAccounts(PbTradeLoginFragment.this) != null
                    && !PbTradeLoginFragment.getHistoryAccounts(PbTradeLoginFragment.this).isEmpty()) {
                PbTradeLoginFragment owner = PbTradeLoginFragment.this;
                owner.selectedUser = (PbUser) PbTradeLoginFragment.getHistoryAccounts(owner).get(index);
                String selectedAccount = PbTradeLoginFragment.this.selectedUser.getAccount();
                PbTradeLoginFragment.this.accountEdit.setText(selectedAccount);
                PbTradeLoginFragment.this.accountEdit.setSelection(selectedAccount.length());
            }
        }
    };
    // 密码软键盘按键处理
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        // Key handler for the PbPasswordDigitKeyBoard and PbStockZMKeyBoard pair on the password
        // field. Characters are only added or removed at the end: passwordText gets the key text
        // and passwordEdit gets either the same text or one dot, depending on isPasswordVisible,
        // so both keep equal length.
        @Override
        public void onClick(View v) {
            String keyText = ((Button) v).getText().toString();
            int viewId = v.getId();
            // Digit keys fail this test and take the last two branches below. Delete, the board
            // switches, letters, space and confirm are sorted inside.
            if (viewId != R.id.btn_digit_0 && viewId != R.id.btn_digit_1 && viewId != R.id.btn_digit_2 && viewId != R.id.btn_digit_3
                    && viewId != R.id.btn_digit_4 && viewId != R.id.btn_digit_5 && viewId != R.id.btn_digit_6
                    && viewId != R.id.btn_digit_7 && viewId != R.id.btn_digit_8 && viewId != R.id.btn_digit_9) {
                if (viewId == R.id.btn_digit_del) {
                    // Delete drops the last character from the shown text and from passwordText
                    // together. Example: shown ●●● with passwordText 123 becomes ●● and 12, and
                    // the cursor goes to the end.
                    if (PbTradeLoginFragment.this.passwordEdit.getText().length() > 0) {
                        String current = PbTradeLoginFragment.this.passwordEdit.getText().toString();
                        String shortened = current.substring(0, current.length() - 1);
                        PbTradeLoginFragment owner = PbTradeLoginFragment.this;
                        PbTradeLoginFragment.setPasswordText(owner,
                                PbTradeLoginFragment.getPasswordText(owner)
                                .substring(0, PbTradeLoginFragment.getPasswordText(PbTradeLoginFragment.this).length() - 1));
                        PbTradeLoginFragment.this.passwordEdit.setText(shortened);
                        PbTradeLoginFragment.this.passwordEdit
                                .setSelection(PbTradeLoginFragment.this.passwordEdit.getText().length());
                    }
                } else if (viewId == R.id.btn_digit_ABC) {
                    // 切换到字母键盘
                    if (PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this).dismiss();
                    }
                    // Switching to letters dismisses the digit board, builds the letter board on
                    // first use or points it back at passwordEdit, and shows it at the bottom of
                    // the login layout; 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL. The
                    // board is not focusable, so the field keeps its focus.
                    if (PbTradeLoginFragment.this.stockZMKeyboard == null) {
                        PbTradeLoginFragment.this.stockZMKeyboard = new PbStockZMKeyBoard(PbTradeLoginFragment.getHostActivity(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.this.keyboardClickListener,
                                PbTradeLoginFragment.this.passwordEdit, true);
                    } else {
                        PbTradeLoginFragment.this.stockZMKeyboard
                                .ResetKeyboard(PbTradeLoginFragment.this.passwordEdit);
                    }
                    PbTradeLoginFragment.this.stockZMKeyboard.setOutsideTouchable(true);
                    PbTradeLoginFragment.this.stockZMKeyboard.setFocusable(false);
                    PbTradeLoginFragment.this.stockZMKeyboard
                            .showAtLocation((View) PbTradeLoginFragment.this.rootView
                            .findViewById(R.id.llayout_trade_login), 81, 0, 0);
                } else if (viewId != R.id.btn_zm_a && viewId != R.id.btn_zm_b && viewId != R.id.btn_zm_c && viewId != R.id.btn_zm_d
                        && viewId != R.id.btn_zm_e && viewId != R.id.btn_zm_f && viewId != R.id.btn_zm_g && viewId != R.id.btn_zm_h
                        && viewId != R.id.btn_zm_i && viewId != R.id.btn_zm_j && viewId != R.id.btn_zm_k && viewId != R.id.btn_zm_l
                        && viewId != R.id.btn_zm_m && viewId != R.id.btn_zm_n && viewId != R.id.btn_zm_o && viewId != R.id.btn_zm_p
                        && viewId != R.id.btn_zm_q && viewId != R.id.btn_zm_r && viewId != R.id.btn_zm_s && viewId != R.id.btn_zm_t
                        && viewId != R.id.btn_zm_u && viewId != R.id.btn_zm_v && viewId != R.id.btn_zm_w && viewId != R.id.btn_zm_x
                        && viewId != R.id.btn_zm_y && viewId != R.id.btn_zm_z && viewId != R.id.btn_zm_space) {
                    if (viewId == R.id.btn_zm_123) {
                        // 切换到数字键盘
                        if (PbTradeLoginFragment.this.stockZMKeyboard != null) {
                            PbTradeLoginFragment.this.stockZMKeyboard.dismiss();
                        }
                        if (PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this) == null) {
                            PbTradeLoginFragment.setPasswordDigitKeyboard(PbTradeLoginFragment.this,
                                    new PbPasswordDigitKeyBoard(PbTradeLoginFragment.getHostActivity(PbTradeLoginFragment.this),
                                    PbTradeLoginFragment.this.keyboardClickListener,
                                    PbTradeLoginFragment.this.passwordEdit));
                        } else {
                            PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this)
                                    .ResetKeyboard(PbTradeLoginFragment.this.passwordEdit);
                        }
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this).setOutsideTouchable(true);
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this).setFocusable(false);
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this)
                                .showAtLocation((View) PbTradeLoginFragment.this.rootView
                                .findViewById(R.id.llayout_trade_login), 81, 0, 0);
                    } else if (viewId == R.id.btn_zm_confirm) {
                        PbTradeLoginFragment.this.stockZMKeyboard.dismiss();
                    }
                } else if (PbTradeLoginFragment.this.passwordEdit.getText().length() == 0) {
                    // The first key on an empty field sets passwordText to the key text instead of
                    // appending, so any leftover value is replaced.
                    PbTradeLoginFragment.setPasswordText(PbTradeLoginFragment.this, keyText);
                    if (!PbTradeLoginFragment.this.isPasswordVisible) {
                        PbTradeLoginFragment.this.passwordEdit.setText("●");
                    } else {
                        PbTradeLoginFragment.this.passwordEdit.setText(keyText);
                    }
                    PbTradeLoginFragment.this.passwordEdit
                            .setSelection(PbTradeLoginFragment.this.passwordEdit.getText().length());
                } else if (keyText != null) {
                    // Later keys append one character to both values and move the cursor to the
                    // end.
                    String current = PbTradeLoginFragment.this.passwordEdit.getText().toString();
                    String updated = !PbTradeLoginFragment.this.isPasswordVisible ? current + "●" : current + keyText;
                    PbTradeLoginFragment.appendPasswordText(PbTradeLoginFragment.this, keyText);
                    PbTradeLoginFragment.this.passwordEdit.setText(updated);
                    PbTradeLoginFragment.this.passwordEdit
                            .setSelection(PbTradeLoginFragment.this.passwordEdit.getText().length());
                }
            } else if (PbTradeLoginFragment.this.passwordEdit.getText().length() == 0) {
                PbTradeLoginFragment.setPasswordText(PbTradeLoginFragment.this, keyText);
                if (!PbTradeLoginFragment.this.isPasswordVisible) {
                    PbTradeLoginFragment.this.passwordEdit.setText("●");
                } else {
                    PbTradeLoginFragment.this.passwordEdit.setText(keyText);
                }
                PbTradeLoginFragment.this.passwordEdit
                        .setSelection(PbTradeLoginFragment.this.passwordEdit.getText().length());
            } else if (keyText != null) {
                String current = PbTradeLoginFragment.this.passwordEdit.getText().toString();
                String updated = !PbTradeLoginFragment.this.isPasswordVisible ? current + "●" : current + keyText;
                PbTradeLoginFragment.appendPasswordText(PbTradeLoginFragment.this, keyText);
                PbTradeLoginFragment.this.passwordEdit.setText(updated);
                PbTradeLoginFragment.this.passwordEdit
                        .setSelection(PbTradeLoginFragment.this.passwordEdit.getText().length());
            }
        }
    };

	private RelativeLayout							accountLayout4;
	private TextView								hintText2;
	private PbPasswordDigitKeyBoard passwordKeyboardSecondary;
	private PbPasswordDigitKeyBoard passwordKeyBoard;
	private PbStockZMKeyBoard stockKeyboard;
	private PbStockZMKeyBoard stockKeyboardSecondary;
	private String accountNumber;

	private boolean autoLogin;
	private View.OnClickListener accountClickListener;
	private View.OnClickListener confirmClickListener;
	private View.OnClickListener agreementListener;
	private View.OnClickListener optionClickListener;
	private View.OnClickListener closeClickListener;

	private String pendingKeyboardMode;

	private boolean hasFingerprintPermission;
	
	/**
	 * 数字键盘点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		// Account field handler for the PbPasswordDigitKeyBoard and stockKeyboard pair. Unlike the
		// password handler it edits at the cursor: the text is rebuilt, set back with setText, and
		// the cursor is restored with Selection, because setText moves it.
		@Override
		public void onClick(View v)
		{
			String buttonText = ((Button) v).getText().toString();
			int id = v.getId();
			if (id == R.id.btn_digit_del)
			{
				if (PbTradeLoginFragment.this.accountEdit.getText().length() > 0)
				{
					String str = PbTradeLoginFragment.this.accountEdit.getText().toString();
					int pos = PbTradeLoginFragment.this.accountEdit.getSelectionStart();
					if (pos > 0)
					{
						StringBuffer sb = new StringBuffer(str.trim());
						// Deletes the character before the cursor. Example: text 12345 with the
						// cursor at 3 becomes 1245 with the cursor at 2; a cursor at 0 changes
						// nothing.
						sb.delete(pos - 1, pos);
						PbTradeLoginFragment.this.accountEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.accountEdit.getText(), pos - 1);
					}
				}
			}
			else if (id == R.id.btn_digit_ABC)
			{
				// The secondary digit board is hidden first so only one board is on screen. The
				// letter board is built once with this same listener and afterwards only reset
				// onto accountEdit.
				if (getPasswordKeyboardSecondary(PbTradeLoginFragment.this) != null)
				{
					getPasswordKeyboardSecondary(PbTradeLoginFragment.this).dismiss();
				}
				if (getStockKeyboard(PbTradeLoginFragment.this) == null)
				{
					setStockKeyboard(PbTradeLoginFragment.this,
						new PbStockZMKeyBoard(getHostActivity(PbTradeLoginFragment.this),
							PbTradeLoginFragment.this.clickListener,
							PbTradeLoginFragment.this.accountEdit, true));
				}
				else
				{
					getStockKeyboard(PbTradeLoginFragment.this).ResetKeyboard(PbTradeLoginFragment.this.accountEdit);
				}
				getStockKeyboard(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getStockKeyboard(PbTradeLoginFragment.this).setFocusable(false);
				getStockKeyboard(PbTradeLoginFragment.this).showAtLocation(
					(View) PbTradeLoginFragment.this.rootView.findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
				|| id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
				|| id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
				|| id == R.id.btn_digit_9)
			{
				// The first digit on an empty field is written directly. Later digits go in at the
				// cursor, which then moves one place right.
				if (PbTradeLoginFragment.this.accountEdit.getText().length() == 0)
				{
					PbTradeLoginFragment.this.accountEdit.setText(buttonText);
					PbTradeLoginFragment.this.accountEdit.setSelection(PbTradeLoginFragment.this.accountEdit.getText().length());
				}
				else
				{
					if (null != buttonText)
					{
						String str = PbTradeLoginFragment.this.accountEdit.getText().toString();
						int pos = PbTradeLoginFragment.this.accountEdit.getSelectionStart();
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						PbTradeLoginFragment.this.accountEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.accountEdit.getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d
				|| id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h
				|| id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
				|| id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
				|| id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
				|| id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
				|| id == R.id.btn_zm_y || id == R.id.btn_zm_z || id == R.id.btn_zm_space)
			{
				// On an empty field only the space key writes anything; letter keys are inserted
				// once the field already has text.
				if (PbTradeLoginFragment.this.accountEdit.getText().length() == 0)
				{
					if(buttonText.equals(" "))
					{
						PbTradeLoginFragment.this.accountEdit.setText(" ");
						PbTradeLoginFragment.this.accountEdit.setSelection(PbTradeLoginFragment.this.accountEdit.getText().length());
					}
				}
				else
				{
					if (null != buttonText)
					{
						String str = PbTradeLoginFragment.this.accountEdit.getText().toString();
						int pos = PbTradeLoginFragment.this.accountEdit.getSelectionStart();
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						PbTradeLoginFragment.this.accountEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.accountEdit.getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_123)
			{
				if (getStockKeyboard(PbTradeLoginFragment.this) != null)
				{
					getStockKeyboard(PbTradeLoginFragment.this).dismiss();
				}
				if (getPasswordKeyboardSecondary(PbTradeLoginFragment.this) == null)
				{
					setPasswordKeyboardSecondary(PbTradeLoginFragment.this,
						new PbPasswordDigitKeyBoard(getHostActivity(PbTradeLoginFragment.this),
							PbTradeLoginFragment.this.clickListener,
							PbTradeLoginFragment.this.accountEdit));
				}
				else
				{
					getPasswordKeyboardSecondary(PbTradeLoginFragment.this).ResetKeyboard(PbTradeLoginFragment.this.accountEdit);
				}
				getPasswordKeyboardSecondary(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getPasswordKeyboardSecondary(PbTradeLoginFragment.this).setFocusable(false);
				getPasswordKeyboardSecondary(PbTradeLoginFragment.this).showAtLocation(
					(View) PbTradeLoginFragment.this.rootView.findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_zm_confirm)
			{
				// Confirm closes the letter board. The key only exists on that board, so the board
				// has been built by the time it is pressed.
				getStockKeyboard(PbTradeLoginFragment.this).dismiss();
			}
			else if (id == R.id.btn_zm_del)
			{
				if(PbTradeLoginFragment.this.accountEdit.getText().length()>0)
				{
					String str = PbTradeLoginFragment.this.accountEdit.getText().toString();
					int pos = PbTradeLoginFragment.this.accountEdit.getSelectionStart();
					if(pos > 0)
					{
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						PbTradeLoginFragment.this.accountEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.accountEdit.getText(), pos - 1);
					}
				}
			}
		}
	};
	
	/**
	 * 数字键盘点击事件
	 */
	private View.OnClickListener clickListener2 = new View.OnClickListener()
	{
		// Same cursor-based editing as clickListener, but on commPasswordEdit with
		// passwordKeyBoard and stockKeyboardSecondary. The static accessors map those names to
		// separate fields, so the account and communication password fields never share a board.
		@Override
		public void onClick(View v)
		{
			String buttonText = ((Button) v).getText().toString();
			int id = v.getId();
			if (id == R.id.btn_digit_del)
			{
				if (PbTradeLoginFragment.this.commPasswordEdit.getText().length() > 0)
				{
					String str = PbTradeLoginFragment.this.commPasswordEdit.getText().toString();
					int pos = PbTradeLoginFragment.this.commPasswordEdit.getSelectionStart();
					if (pos > 0)
					{
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						PbTradeLoginFragment.this.commPasswordEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.commPasswordEdit.getText(), pos - 1);
					}
				}
			}
			else if (id == R.id.btn_digit_ABC)
			{
				if (getPasswordKeyBoard(PbTradeLoginFragment.this) != null)
				{
					getPasswordKeyBoard(PbTradeLoginFragment.this).dismiss();
				}
				if (getStockKeyBoard(PbTradeLoginFragment.this) == null)
				{
					setStockKeyBoard(PbTradeLoginFragment.this,
						new PbStockZMKeyBoard(getHostActivity(PbTradeLoginFragment.this),
							PbTradeLoginFragment.this.clickListener2,
							PbTradeLoginFragment.this.commPasswordEdit, true));
				}
				else
				{
					getStockKeyBoard(PbTradeLoginFragment.this).ResetKeyboard(PbTradeLoginFragment.this.commPasswordEdit);
				}
				getStockKeyBoard(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getStockKeyBoard(PbTradeLoginFragment.this).setFocusable(false);
				getStockKeyBoard(PbTradeLoginFragment.this).showAtLocation(
					(View) PbTradeLoginFragment.this.rootView.findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
				|| id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
				|| id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
				|| id == R.id.btn_digit_9)
			{
				if (PbTradeLoginFragment.this.commPasswordEdit.getText().length() == 0)
				{
					PbTradeLoginFragment.this.commPasswordEdit.setText(buttonText);
					PbTradeLoginFragment.this.commPasswordEdit.setSelection(PbTradeLoginFragment.this.commPasswordEdit.getText().length());
				}
				else
				{
					if (null != buttonText)
					{
						String str = PbTradeLoginFragment.this.commPasswordEdit.getText().toString();
						int pos = PbTradeLoginFragment.this.commPasswordEdit.getSelectionStart();
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						PbTradeLoginFragment.this.commPasswordEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.commPasswordEdit.getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d
				|| id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h
				|| id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
				|| id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
				|| id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
				|| id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
				|| id == R.id.btn_zm_y || id == R.id.btn_zm_z || id == R.id.btn_zm_space)
			{
				// Unlike the account handler, a letter key on an empty field is written at once.
				if (PbTradeLoginFragment.this.commPasswordEdit.getText().length() == 0)
				{
					PbTradeLoginFragment.this.commPasswordEdit.setText(buttonText);
					PbTradeLoginFragment.this.commPasswordEdit.setSelection(PbTradeLoginFragment.this.commPasswordEdit.getText().length());
				}
				else
				{
					if (null != buttonText)
					{
						String str = PbTradeLoginFragment.this.commPasswordEdit.getText().toString();
						int pos = PbTradeLoginFragment.this.commPasswordEdit.getSelectionStart();
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						PbTradeLoginFragment.this.commPasswordEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.commPasswordEdit.getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_123)
			{
				if (getStockKeyBoard(PbTradeLoginFragment.this) != null)
				{
					getStockKeyBoard(PbTradeLoginFragment.this).dismiss();
				}
				if (getPasswordKeyBoard(PbTradeLoginFragment.this) == null)
				{
					setPasswordKeyBoard(PbTradeLoginFragment.this,
						new PbPasswordDigitKeyBoard(getHostActivity(PbTradeLoginFragment.this),
							PbTradeLoginFragment.this.clickListener2,
							PbTradeLoginFragment.this.commPasswordEdit));
				}
				else
				{
					getPasswordKeyBoard(PbTradeLoginFragment.this).ResetKeyboard(PbTradeLoginFragment.this.commPasswordEdit);
				}
				getPasswordKeyBoard(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getPasswordKeyBoard(PbTradeLoginFragment.this).setFocusable(false);
				getPasswordKeyBoard(PbTradeLoginFragment.this).showAtLocation(
					(View) PbTradeLoginFragment.this.rootView.findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_zm_confirm)
			{
				getStockKeyBoard(PbTradeLoginFragment.this).dismiss();
			}
			else if (id == R.id.btn_zm_del)
			{
				if(PbTradeLoginFragment.this.commPasswordEdit.getText().length()>0)
				{
					String str = PbTradeLoginFragment.this.commPasswordEdit.getText().toString();
					int pos = PbTradeLoginFragment.this.commPasswordEdit.getSelectionStart();
					if(pos > 0)
					{
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						PbTradeLoginFragment.this.commPasswordEdit.setText(sb.toString());
						Selection.setSelection(PbTradeLoginFragment.this.commPasswordEdit.getText(), pos - 1);
					}
				}
			}
		}
	};
	
	/**
	 * Copy of mIntervalMillis, fixed at 1000 in the constructor.
	 */
	private final int delayMillis;
	
	/**
	 * Same object as mResetScrollRunnable. scrollForPopWindow posts it with a 100 ms delay when a
	 * keyboard hides and removes it when another keyboard shows.
	 */
	private final Runnable refreshRunnable;
	
	/**
	 * Same object as mScrollRunnable: it scrolls contentLayout to the computed offset when a
	 * keyboard shows.
	 */
	private final Runnable hideKeyboardTask;

    private EditText mInputEdit;
    private View mContentView;
    private TextView mTitleText;
    private ImageView mClearImage;
    private ImageView mIconImage;
    private PopupWindow mPopupWindow;
    private RelativeLayout mHeaderLayout;
    private RelativeLayout mBodyLayout;
    private RelativeLayout mFooterLayout;
    private JSONArray mConfigArray;
    private Map<String, Integer> mIndexMap;
    private PbModuleObject mModuleObject;
    private RelativeLayout mRootLayout;
    private ImageView mMenuImage;
    private LinearLayout mInputLayout;
    private PbHistoryAccountPopWindow mHistoryAccountPopWindow;
    private LinearLayout mOptionLayout;
    private PbHistoryAccountPopWindowAdapter mHistoryAccountAdapter;
    private Button mActionButton;
    private Dialog mDialog;
    private PbUser mUser;
    private LinearLayout mExtraLayout;
    private int mSelectedIndex;
    private Button mSecondaryButton;
    private int mSelectedType;
    private LinearLayout mBottomLayout;
    private TextView mTipText;
    private PbThemeChangeReceiver mThemeChangeReceiver;
    private RelativeLayout mSettingLayout;
    private ImageView mArrowImage;
    private RelativeLayout mMiddleLayout;
    private TextView mHintText;
    private String[] mItemTitles;
    private String mCurrentValue;
    private Button mSwitchButton;
    private AlertDialog mAlertDialog;
    private RxPermissions mRxPermissions;
    private EditText mAuxInputEdit;
    private View mModuleView;
    private ArrayList<String> mItemList = new ArrayList<>();
    private boolean mIsReady = false;
    private boolean mIsQuerying = false;
    private final int mIntervalMillis;
    private boolean mIsShowing;
    private boolean mIsChecked;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener codeClickListener;
    private View.OnClickListener passwordClickListener;
    private final Runnable mScrollRunnable;
    private final Runnable mResetScrollRunnable;
    private View.OnClickListener mDelegateClickListener;

    /**
     * Builds the four key listeners and the two scroll runnables. Each listener later creates its
     * keyboards with itself as listener, so every board of a field routes its keys back to the
     * same handler. The final fields can only be given values here.
     */
    public PbTradeLoginFragment() {
        mIntervalMillis = 1000;
        mIsShowing = false;
        mIsChecked = false;
        // Password keyboard: the field shows masks unless plain display is on, the real text is kept apart
        confirmClickListener = new View.OnClickListener() {
            // Key handler for the digit, letter and symbol boards on passwordEdit. It keeps
            // passwordText as the real value and passwordEdit as either that value or one dot per
            // character, following isPasswordShown; keys are only added or removed at the end.
            @Override
            public void onClick(View v) {
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                // Digit-board character keys fail this test and take the final else, which reads
                // their value from the tag. Finish, delete, board switches, space, letters and
                // symbols are sorted inside.
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    // Each finish key closes the board it sits on; that board exists because the
                    // key came from it.
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboard.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboard.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboard.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        // Delete shortens both values by one. When passwordText is already empty
                        // while the field still shows dots, the field is cleared so the two agree
                        // again.
                        if (fragment.passwordEdit.getText().length() > 0) {
                            String s = fragment.passwordEdit.getText().toString();
                            String ys = s.substring(0, s.length() - 1);
                            if (getPasswordText(fragment).length() > 0) {
                                setPasswordText(fragment, getPasswordText(fragment)
                                        .substring(0, getPasswordText(fragment).length() - 1));
                                fragment.passwordEdit.setText(ys);
                                fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                            } else {
                                fragment.passwordEdit.setText("");
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (fragment.passwordEdit.getText().length() > 0) {
                            String s = fragment.passwordEdit.getText().toString();
                            String ys = s.substring(0, s.length() - 1);
                            if (getPasswordText(fragment).length() > 0) {
                                setPasswordText(fragment, getPasswordText(fragment)
                                        .substring(0, getPasswordText(fragment).length() - 1));
                                fragment.passwordEdit.setText(ys);
                                fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                            } else {
                                fragment.passwordEdit.setText("");
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (fragment.passwordEdit.getText().length() > 0) {
                            String s = fragment.passwordEdit.getText().toString();
                            String ys = s.substring(0, s.length() - 1);
                            if (getPasswordText(fragment).length() > 0) {
                                setPasswordText(fragment, getPasswordText(fragment)
                                        .substring(0, getPasswordText(fragment).length() - 1));
                                fragment.passwordEdit.setText(ys);
                                fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                            } else {
                                fragment.passwordEdit.setText("");
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        // Every board switch follows one pattern: dismiss the board being left,
                        // create the target on first use with this listener and
                        // attachKeyboardListener for scrolling, or ResetKeyboard it onto
                        // passwordEdit, then show it at the bottom without focus so the field
                        // keeps its cursor.
                        if (mPbDigitKeyboard != null) {
                            mPbDigitKeyboard.dismiss();
                        }
                        if (mPbABCKeyboard == null) {
                            mPbABCKeyboard = new PbABCKeyboard(getParentActivity(fragment),
                                    getOnLoginClickListener(fragment), fragment.passwordEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboard);
                        } else {
                            mPbABCKeyboard.ResetKeyboard(fragment.passwordEdit);
                        }
                        mPbABCKeyboard.setOutsideTouchable(true);
                        mPbABCKeyboard.setFocusable(false);
                        mPbABCKeyboard.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboard != null) {
                            mPbSymbolKeyboard.dismiss();
                        }
                        if (mPbABCKeyboard == null) {
                            mPbABCKeyboard = new PbABCKeyboard(getHostActivity(fragment),
                                    getOnLoginClickListener(fragment), fragment.passwordEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboard);
                        } else {
                            mPbABCKeyboard.ResetKeyboard(fragment.passwordEdit);
                        }
                        mPbABCKeyboard.setOutsideTouchable(true);
                        mPbABCKeyboard.setFocusable(false);
                        mPbABCKeyboard.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboard != null) {
                            mPbABCKeyboard.dismiss();
                        }
                        if (mPbSymbolKeyboard == null) {
                            mPbSymbolKeyboard = new PbSymbolKeyboard(getHostActivity(fragment),
                                    getOnLoginClickListener(fragment), fragment.passwordEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboard);
                        } else {
                            mPbSymbolKeyboard.ResetKeyboard(fragment.passwordEdit);
                        }
                        mPbSymbolKeyboard.setOutsideTouchable(true);
                        mPbSymbolKeyboard.setFocusable(false);
                        mPbSymbolKeyboard.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboard != null) {
                            mPbDigitKeyboard.dismiss();
                        }
                        if (mPbSymbolKeyboard == null) {
                            mPbSymbolKeyboard = new PbSymbolKeyboard(getHostActivity(fragment),
                                    getOnLoginClickListener(fragment), fragment.passwordEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboard);
                        } else {
                            mPbSymbolKeyboard.ResetKeyboard(fragment.passwordEdit);
                        }
                        mPbSymbolKeyboard.setOutsideTouchable(true);
                        mPbSymbolKeyboard.setFocusable(false);
                        mPbSymbolKeyboard.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboard != null) {
                            mPbABCKeyboard.dismiss();
                        }
                        if (mPbDigitKeyboard == null) {
                            mPbDigitKeyboard = new PbDigitKeyboard(getContextActivity(fragment),
                                    getOnLoginClickListener(fragment), fragment.passwordEdit, true);
                            fragment.attachKeyboardListener(mPbDigitKeyboard);
                        } else {
                            mPbDigitKeyboard.ResetKeyboard(fragment.passwordEdit);
                        }
                        mPbDigitKeyboard.setOutsideTouchable(true);
                        mPbDigitKeyboard.setFocusable(false);
                        mPbDigitKeyboard.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboard != null) {
                            mPbSymbolKeyboard.dismiss();
                        }
                        if (mPbDigitKeyboard == null) {
                            mPbDigitKeyboard = new PbDigitKeyboard(getHostActivity(fragment),
                                    getOnLoginClickListener(fragment), fragment.passwordEdit, true);
                            fragment.attachKeyboardListener(mPbDigitKeyboard);
                        } else {
                            mPbDigitKeyboard.ResetKeyboard(fragment.passwordEdit);
                        }
                        mPbDigitKeyboard.setOutsideTouchable(true);
                        mPbDigitKeyboard.setFocusable(false);
                        mPbDigitKeyboard.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        // Space adds a space to passwordText and either a dot or a space to the
                        // field, like any other character key.
                        if (fragment.passwordEdit.getText().length() == 0) {
                            setPasswordText(fragment, " ");
                            if (!isPasswordShown(fragment)) {
                                fragment.passwordEdit.setText("●");
                            } else {
                                fragment.passwordEdit.setText(" ");
                            }
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        } else {
                            String s = fragment.passwordEdit.getText().toString();
                            String shown = !isPasswordShown(fragment) ? s + "●" : s + " ";
                            appendPasswordText(fragment, " ");
                            fragment.passwordEdit.setText(shown);
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (fragment.passwordEdit.getText().length() == 0) {
                            setPasswordText(fragment, " ");
                            if (!isPasswordShown(fragment)) {
                                fragment.passwordEdit.setText("●");
                            } else {
                                fragment.passwordEdit.setText(" ");
                            }
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        } else {
                            String s = fragment.passwordEdit.getText().toString();
                            String shown = !isPasswordShown(fragment) ? s + "●" : s + " ";
                            appendPasswordText(fragment, " ");
                            fragment.passwordEdit.setText(shown);
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (fragment.passwordEdit.getText().length() == 0) {
                            setPasswordText(fragment, " ");
                            if (!isPasswordShown(fragment)) {
                                fragment.passwordEdit.setText("●");
                            } else {
                                fragment.passwordEdit.setText(" ");
                            }
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        } else {
                            String s = fragment.passwordEdit.getText().toString();
                            String shown = !isPasswordShown(fragment) ? s + "●" : s + " ";
                            appendPasswordText(fragment, " ");
                            fragment.passwordEdit.setText(shown);
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        // Symbol-board keys take their value from the button text. Letter-board
                        // keys failed the test above and go to the else below, which decrypts
                        // their tag; any other id does nothing.
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            String t = ((Button) v).getText().toString();
                            if (fragment.passwordEdit.getText().length() == 0) {
                                setPasswordText(fragment, t);
                                if (!isPasswordShown(fragment)) {
                                    fragment.passwordEdit.setText("●");
                                } else {
                                    fragment.passwordEdit.setText(t);
                                }
                                fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                            } else if (t != null) {
                                String s = fragment.passwordEdit.getText().toString();
                                String shown = !isPasswordShown(fragment) ? s + "●" : s + t;
                                appendPasswordText(fragment, t);
                                fragment.passwordEdit.setText(shown);
                                fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                            }
                        }
                    } else {
                        // letter keys carry their value as an encrypted tag
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        // The first key replaces passwordText, later keys append to it; the shown
                        // text gains a dot unless plain display is on.
                        if (fragment.passwordEdit.getText().length() == 0) {
                            setPasswordText(fragment, deTag);
                            if (!isPasswordShown(fragment)) {
                                fragment.passwordEdit.setText("●");
                            } else {
                                fragment.passwordEdit.setText(deTag);
                            }
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        } else if (deTag != null) {
                            String s = fragment.passwordEdit.getText().toString();
                            String shown = !isPasswordShown(fragment) ? s + "●" : s + deTag;
                            appendPasswordText(fragment, deTag);
                            fragment.passwordEdit.setText(shown);
                            fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                        }
                    }
                } else {
                    // digit keys carry their value as an encrypted tag
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    // Digit keys follow the same write rule, with the value decrypted from the
                    // key's tag.
                    if (fragment.passwordEdit.getText().length() == 0) {
                        setPasswordText(fragment, deTag);
                        if (!isPasswordShown(fragment)) {
                            fragment.passwordEdit.setText("●");
                        } else {
                            fragment.passwordEdit.setText(deTag);
                        }
                        fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                    } else if (deTag != null) {
                        String s = fragment.passwordEdit.getText().toString();
                        String shown = !isPasswordShown(fragment) ? s + "●" : s + deTag;
                        appendPasswordText(fragment, deTag);
                        fragment.passwordEdit.setText(shown);
                        fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
                    }
                }
            }
        };
        // Account keyboard: edits at the cursor position
        retryClickListener = new View.OnClickListener() {
            // Account field handler for the Zh boards. It edits at the cursor, and the field holds
            // the real text, so no separate value is kept as with the password.
            @Override
            public void onClick(View v) {
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboardZh.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboardZh.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboardZh.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        // Deletes the character before the cursor and puts the cursor there.
                        // Example: abcd with the cursor at 2 becomes acd with the cursor at 1; a
                        // cursor at 0 changes nothing.
                        if (fragment.accountEdit.getText().length() > 0) {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.accountEdit.setText(result.toString());
                                Selection.setSelection(fragment.accountEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (fragment.accountEdit.getText().length() > 0) {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.accountEdit.setText(result.toString());
                                Selection.setSelection(fragment.accountEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (fragment.accountEdit.getText().length() > 0) {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.accountEdit.setText(result.toString());
                                Selection.setSelection(fragment.accountEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        // Board switches mirror the password handler but bind to accountEdit and
                        // the Zh boards, all created with this listener so their keys keep coming
                        // back here.
                        if (mPbDigitKeyboardZh != null) {
                            mPbDigitKeyboardZh.dismiss();
                        }
                        if (mPbABCKeyboardZh == null) {
                            mPbABCKeyboardZh = new PbABCKeyboard(getHostActivity(fragment),
                                    fragment.retryClickListener, fragment.accountEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboardZh);
                        } else {
                            mPbABCKeyboardZh.ResetKeyboard(fragment.accountEdit);
                        }
                        mPbABCKeyboardZh.setOutsideTouchable(true);
                        mPbABCKeyboardZh.setFocusable(false);
                        mPbABCKeyboardZh.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboardZh != null) {
                            mPbSymbolKeyboardZh.dismiss();
                        }
                        if (mPbABCKeyboardZh == null) {
                            mPbABCKeyboardZh = new PbABCKeyboard(getHostActivity(fragment),
                                    fragment.retryClickListener, fragment.accountEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboardZh);
                        } else {
                            mPbABCKeyboardZh.ResetKeyboard(fragment.accountEdit);
                        }
                        mPbABCKeyboardZh.setOutsideTouchable(true);
                        mPbABCKeyboardZh.setFocusable(false);
                        mPbABCKeyboardZh.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboardZh != null) {
                            mPbABCKeyboardZh.dismiss();
                        }
                        if (mPbSymbolKeyboardZh == null) {
                            mPbSymbolKeyboardZh = new PbSymbolKeyboard(getHostActivity(fragment),
                                    fragment.retryClickListener, fragment.accountEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboardZh);
                        } else {
                            mPbSymbolKeyboardZh.ResetKeyboard(fragment.accountEdit);
                        }
                        mPbSymbolKeyboardZh.setOutsideTouchable(true);
                        mPbSymbolKeyboardZh.setFocusable(false);
                        mPbSymbolKeyboardZh.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboardZh != null) {
                            mPbDigitKeyboardZh.dismiss();
                        }
                        if (mPbSymbolKeyboardZh == null) {
                            mPbSymbolKeyboardZh = new PbSymbolKeyboard(getHostActivity(fragment),
                                    fragment.retryClickListener, fragment.accountEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboardZh);
                        } else {
                            mPbSymbolKeyboardZh.ResetKeyboard(fragment.accountEdit);
                        }
                        mPbSymbolKeyboardZh.setOutsideTouchable(true);
                        mPbSymbolKeyboardZh.setFocusable(false);
                        mPbSymbolKeyboardZh.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboardZh != null) {
                            mPbABCKeyboardZh.dismiss();
                        }
                        if (mPbDigitKeyboardZh == null) {
                            mPbDigitKeyboardZh = new PbDigitKeyboard(getHostActivity(fragment),
                                    fragment.retryClickListener, fragment.accountEdit);
                            fragment.attachKeyboardListener(mPbDigitKeyboardZh);
                        } else {
                            mPbDigitKeyboardZh.ResetKeyboard(fragment.accountEdit);
                        }
                        mPbDigitKeyboardZh.setOutsideTouchable(true);
                        mPbDigitKeyboardZh.setFocusable(false);
                        mPbDigitKeyboardZh.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboardZh != null) {
                            mPbSymbolKeyboardZh.dismiss();
                        }
                        if (mPbDigitKeyboardZh == null) {
                            mPbDigitKeyboardZh = new PbDigitKeyboard(getHostActivity(fragment),
                                    fragment.retryClickListener, fragment.accountEdit);
                            fragment.attachKeyboardListener(mPbDigitKeyboardZh);
                        } else {
                            mPbDigitKeyboardZh.ResetKeyboard(fragment.accountEdit);
                        }
                        mPbDigitKeyboardZh.setOutsideTouchable(true);
                        mPbDigitKeyboardZh.setFocusable(false);
                        mPbDigitKeyboardZh.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        // Space on an empty field is written directly; otherwise it is inserted at
                        // the cursor and the cursor moves one place right.
                        if (fragment.accountEdit.getText().length() == 0) {
                            fragment.accountEdit.setText(" ");
                            fragment.accountEdit.setSelection(fragment.accountEdit.getText().length());
                        } else {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.accountEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.accountEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.accountEdit.getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (fragment.accountEdit.getText().length() == 0) {
                            fragment.accountEdit.setText(" ");
                            fragment.accountEdit.setSelection(fragment.accountEdit.getText().length());
                        } else {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.accountEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.accountEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.accountEdit.getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (fragment.accountEdit.getText().length() == 0) {
                            fragment.accountEdit.setText(" ");
                            fragment.accountEdit.setSelection(fragment.accountEdit.getText().length());
                        } else {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.accountEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.accountEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.accountEdit.getText(), start + 1);
                            }
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            String t = ((Button) v).getText().toString();
                            // A symbol key's value is its button text, inserted at the cursor.
                            if (fragment.accountEdit.getText().length() == 0) {
                                fragment.accountEdit.setText(t);
                                fragment.accountEdit.setSelection(fragment.accountEdit.getText().length());
                            } else if (t != null) {
                                String s = fragment.accountEdit.getText().toString();
                                int start = fragment.accountEdit.getSelectionStart();
                                StringBuffer temp_s = new StringBuffer(s).insert(start, t);
                                fragment.accountEdit.setText(temp_s.toString());
                                Selection.setSelection(fragment.accountEdit.getText(), start + 1);
                            }
                        }
                    } else {
                        // Letter keys carry an encrypted tag that is decrypted to the character
                        // before it is inserted.
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        if (fragment.accountEdit.getText().length() == 0) {
                            fragment.accountEdit.setText(deTag);
                            fragment.accountEdit.setSelection(fragment.accountEdit.getText().length());
                        } else if (deTag != null) {
                            String s = fragment.accountEdit.getText().toString();
                            int start = fragment.accountEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                            fragment.accountEdit.setText(temp_s.toString());
                            Selection.setSelection(fragment.accountEdit.getText(), start + 1);
                        }
                    }
                } else {
                    // Digit keys also carry an encrypted tag; the decrypted value goes in at the
                    // cursor.
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (fragment.accountEdit.getText().length() == 0) {
                        fragment.accountEdit.setText(deTag);
                        fragment.accountEdit.setSelection(fragment.accountEdit.getText().length());
                    } else if (deTag != null) {
                        String s = fragment.accountEdit.getText().toString();
                        int start = fragment.accountEdit.getSelectionStart();
                        StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                        fragment.accountEdit.setText(temp_s.toString());
                        Selection.setSelection(fragment.accountEdit.getText(), start + 1);
                    }
                }
            }
        };
        // Verification code keyboard
        codeClickListener = new View.OnClickListener() {
            // Verification code handler for the Yzm boards on captchaEdit, editing at the cursor
            // like the account handler. checkLoginInput and doLogin2 read the code straight from
            // the field.
            @Override
            public void onClick(View v) {
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboardYzm.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboardYzm.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboardYzm.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        // Deletes the character before the cursor; with the cursor at 0 nothing
                        // changes.
                        if (fragment.captchaEdit.getText().length() > 0) {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.captchaEdit.setText(result.toString());
                                Selection.setSelection(fragment.captchaEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (fragment.captchaEdit.getText().length() > 0) {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.captchaEdit.setText(result.toString());
                                Selection.setSelection(fragment.captchaEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (fragment.captchaEdit.getText().length() > 0) {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.captchaEdit.setText(result.toString());
                                Selection.setSelection(fragment.captchaEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        // Switches stay on the Yzm boards, so the code field never reuses the
                        // account or password boards.
                        if (mPbDigitKeyboardYzm != null) {
                            mPbDigitKeyboardYzm.dismiss();
                        }
                        if (mPbABCKeyboardYzm == null) {
                            mPbABCKeyboardYzm = new PbABCKeyboard(getFragmentHostActivity(fragment),
                                    fragment.codeClickListener, fragment.captchaEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboardYzm);
                        } else {
                            mPbABCKeyboardYzm.ResetKeyboard(fragment.captchaEdit);
                        }
                        mPbABCKeyboardYzm.setOutsideTouchable(true);
                        mPbABCKeyboardYzm.setFocusable(false);
                        mPbABCKeyboardYzm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboardYzm != null) {
                            mPbSymbolKeyboardYzm.dismiss();
                        }
                        if (mPbABCKeyboardYzm == null) {
                            mPbABCKeyboardYzm = new PbABCKeyboard(getLoginActivity(fragment),
                                    fragment.codeClickListener, fragment.captchaEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboardYzm);
                        } else {
                            mPbABCKeyboardYzm.ResetKeyboard(fragment.captchaEdit);
                        }
                        mPbABCKeyboardYzm.setOutsideTouchable(true);
                        mPbABCKeyboardYzm.setFocusable(false);
                        mPbABCKeyboardYzm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboardYzm != null) {
                            mPbABCKeyboardYzm.dismiss();
                        }
                        if (mPbSymbolKeyboardYzm == null) {
                            mPbSymbolKeyboardYzm = new PbSymbolKeyboard(getTradeActivity(fragment),
                                    fragment.codeClickListener, fragment.captchaEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboardYzm);
                        } else {
                            mPbSymbolKeyboardYzm.ResetKeyboard(fragment.captchaEdit);
                        }
                        mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                        mPbSymbolKeyboardYzm.setFocusable(false);
                        mPbSymbolKeyboardYzm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboardYzm != null) {
                            mPbDigitKeyboardYzm.dismiss();
                        }
                        if (mPbSymbolKeyboardYzm == null) {
                            mPbSymbolKeyboardYzm = new PbSymbolKeyboard(getHostActivity(fragment),
                                    fragment.codeClickListener, fragment.captchaEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboardYzm);
                        } else {
                            mPbSymbolKeyboardYzm.ResetKeyboard(fragment.captchaEdit);
                        }
                        mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                        mPbSymbolKeyboardYzm.setFocusable(false);
                        mPbSymbolKeyboardYzm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboardYzm != null) {
                            mPbABCKeyboardYzm.dismiss();
                        }
                        if (mPbDigitKeyboardYzm == null) {
                            mPbDigitKeyboardYzm = new PbDigitKeyboard(getPrimaryActivity(fragment),
                                    fragment.codeClickListener, fragment.captchaEdit);
                            fragment.attachKeyboardListener(mPbDigitKeyboardYzm);
                        } else {
                            mPbDigitKeyboardYzm.ResetKeyboard(fragment.captchaEdit);
                        }
                        mPbDigitKeyboardYzm.setOutsideTouchable(true);
                        mPbDigitKeyboardYzm.setFocusable(false);
                        mPbDigitKeyboardYzm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboardYzm != null) {
                            mPbSymbolKeyboardYzm.dismiss();
                        }
                        if (mPbDigitKeyboardYzm == null) {
                            mPbDigitKeyboardYzm = new PbDigitKeyboard(getHostActivity(fragment),
                                    fragment.codeClickListener, fragment.captchaEdit);
                            fragment.attachKeyboardListener(mPbDigitKeyboardYzm);
                        } else {
                            mPbDigitKeyboardYzm.ResetKeyboard(fragment.captchaEdit);
                        }
                        mPbDigitKeyboardYzm.setOutsideTouchable(true);
                        mPbDigitKeyboardYzm.setFocusable(false);
                        mPbDigitKeyboardYzm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        // Space goes in at the cursor, or directly on an empty field.
                        if (fragment.captchaEdit.getText().length() == 0) {
                            fragment.captchaEdit.setText(" ");
                            fragment.captchaEdit.setSelection(fragment.captchaEdit.getText().length());
                        } else {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.captchaEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.captchaEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.captchaEdit.getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (fragment.captchaEdit.getText().length() == 0) {
                            fragment.captchaEdit.setText(" ");
                            fragment.captchaEdit.setSelection(fragment.captchaEdit.getText().length());
                        } else {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.captchaEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.captchaEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.captchaEdit.getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (fragment.captchaEdit.getText().length() == 0) {
                            fragment.captchaEdit.setText(" ");
                            fragment.captchaEdit.setSelection(fragment.captchaEdit.getText().length());
                        } else {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.captchaEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.captchaEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.captchaEdit.getText(), start + 1);
                            }
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            String t = ((Button) v).getText().toString();
                            if (fragment.captchaEdit.getText().length() == 0) {
                                fragment.captchaEdit.setText(t);
                                fragment.captchaEdit.setSelection(fragment.captchaEdit.getText().length());
                            } else if (t != null) {
                                String s = fragment.captchaEdit.getText().toString();
                                int start = fragment.captchaEdit.getSelectionStart();
                                StringBuffer temp_s = new StringBuffer(s).insert(start, t);
                                fragment.captchaEdit.setText(temp_s.toString());
                                Selection.setSelection(fragment.captchaEdit.getText(), start + 1);
                            }
                        }
                    } else {
                        // Letter keys decrypt their tag before it is inserted.
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        if (fragment.captchaEdit.getText().length() == 0) {
                            fragment.captchaEdit.setText(deTag);
                            fragment.captchaEdit.setSelection(fragment.captchaEdit.getText().length());
                        } else if (deTag != null) {
                            String s = fragment.captchaEdit.getText().toString();
                            int start = fragment.captchaEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                            fragment.captchaEdit.setText(temp_s.toString());
                            Selection.setSelection(fragment.captchaEdit.getText(), start + 1);
                        }
                    }
                } else {
                    // Digit keys decrypt their tag and insert the value at the cursor.
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (fragment.captchaEdit.getText().length() == 0) {
                        fragment.captchaEdit.setText(deTag);
                        fragment.captchaEdit.setSelection(fragment.captchaEdit.getText().length());
                    } else if (deTag != null) {
                        String s = fragment.captchaEdit.getText().toString();
                        int start = fragment.captchaEdit.getSelectionStart();
                        StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                        fragment.captchaEdit.setText(temp_s.toString());
                        Selection.setSelection(fragment.captchaEdit.getText(), start + 1);
                    }
                }
            }
        };
        // Keyboard for the Txmm password field
        passwordClickListener = new View.OnClickListener() {
            // Handler for the Txmm boards on commPasswordEdit. It edits the field in place at the
            // cursor; the field is masked by AsteriskPasswordTransformationMethod, so no separate
            // real value is kept.
            @Override
            public void onClick(View v) {
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboardTxmm.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboardTxmm.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboardTxmm.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        // Deletes before the cursor, like the other cursor-based handlers.
                        if (fragment.commPasswordEdit.getText().length() > 0) {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.commPasswordEdit.setText(result.toString());
                                Selection.setSelection(fragment.commPasswordEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (fragment.commPasswordEdit.getText().length() > 0) {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.commPasswordEdit.setText(result.toString());
                                Selection.setSelection(fragment.commPasswordEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (fragment.commPasswordEdit.getText().length() > 0) {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                fragment.commPasswordEdit.setText(result.toString());
                                Selection.setSelection(fragment.commPasswordEdit.getText(), newStart);
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        // Board switches stay on the Txmm set bound to commPasswordEdit.
                        if (mPbDigitKeyboardTxmm != null) {
                            mPbDigitKeyboardTxmm.dismiss();
                        }
                        if (mPbABCKeyboardTxmm == null) {
                            mPbABCKeyboardTxmm = new PbABCKeyboard(getOwnerActivity(fragment),
                                    fragment.passwordClickListener, fragment.commPasswordEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboardTxmm);
                        } else {
                            mPbABCKeyboardTxmm.ResetKeyboard(fragment.commPasswordEdit);
                        }
                        mPbABCKeyboardTxmm.setOutsideTouchable(true);
                        mPbABCKeyboardTxmm.setFocusable(false);
                        mPbABCKeyboardTxmm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboardTxmm != null) {
                            mPbSymbolKeyboardTxmm.dismiss();
                        }
                        if (mPbABCKeyboardTxmm == null) {
                            mPbABCKeyboardTxmm = new PbABCKeyboard(getAttachedActivity(fragment),
                                    fragment.passwordClickListener, fragment.commPasswordEdit);
                            fragment.attachKeyboardListener(mPbABCKeyboardTxmm);
                        } else {
                            mPbABCKeyboardTxmm.ResetKeyboard(fragment.commPasswordEdit);
                        }
                        mPbABCKeyboardTxmm.setOutsideTouchable(true);
                        mPbABCKeyboardTxmm.setFocusable(false);
                        mPbABCKeyboardTxmm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboardTxmm != null) {
                            mPbABCKeyboardTxmm.dismiss();
                        }
                        if (mPbSymbolKeyboardTxmm == null) {
                            mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(getCurrentActivity(fragment),
                                    fragment.passwordClickListener, fragment.commPasswordEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboardTxmm);
                        } else {
                            mPbSymbolKeyboardTxmm.ResetKeyboard(fragment.commPasswordEdit);
                        }
                        mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                        mPbSymbolKeyboardTxmm.setFocusable(false);
                        mPbSymbolKeyboardTxmm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboardTxmm != null) {
                            mPbDigitKeyboardTxmm.dismiss();
                        }
                        if (mPbSymbolKeyboardTxmm == null) {
                            mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(getMainActivity(fragment),
                                    fragment.passwordClickListener, fragment.commPasswordEdit);
                            fragment.attachKeyboardListener(mPbSymbolKeyboardTxmm);
                        } else {
                            mPbSymbolKeyboardTxmm.ResetKeyboard(fragment.commPasswordEdit);
                        }
                        mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                        mPbSymbolKeyboardTxmm.setFocusable(false);
                        mPbSymbolKeyboardTxmm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboardTxmm != null) {
                            mPbABCKeyboardTxmm.dismiss();
                        }
                        if (mPbDigitKeyboardTxmm == null) {
                            mPbDigitKeyboardTxmm = new PbDigitKeyboard(getHostActivity(fragment),
                                    fragment.passwordClickListener, fragment.commPasswordEdit);
                            fragment.attachKeyboardListener(mPbDigitKeyboardTxmm);
                        } else {
                            mPbDigitKeyboardTxmm.ResetKeyboard(fragment.commPasswordEdit);
                        }
                        mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                        mPbDigitKeyboardTxmm.setFocusable(false);
                        mPbDigitKeyboardTxmm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboardTxmm != null) {
                            mPbSymbolKeyboardTxmm.dismiss();
                        }
                        if (mPbDigitKeyboardTxmm == null) {
                            mPbDigitKeyboardTxmm = new PbDigitKeyboard(getHostActivity(fragment),
                                    fragment.passwordClickListener, fragment.commPasswordEdit);
                            fragment.attachKeyboardListener(mPbDigitKeyboardTxmm);
                        } else {
                            mPbDigitKeyboardTxmm.ResetKeyboard(fragment.commPasswordEdit);
                        }
                        mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                        mPbDigitKeyboardTxmm.setFocusable(false);
                        mPbDigitKeyboardTxmm.showAtLocation((View) fragment.rootView.findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        // Space goes in at the cursor, or directly on an empty field.
                        if (fragment.commPasswordEdit.getText().length() == 0) {
                            fragment.commPasswordEdit.setText(" ");
                            fragment.commPasswordEdit.setSelection(fragment.commPasswordEdit.getText().length());
                        } else {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.commPasswordEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (fragment.commPasswordEdit.getText().length() == 0) {
                            fragment.commPasswordEdit.setText(" ");
                            fragment.commPasswordEdit.setSelection(fragment.commPasswordEdit.getText().length());
                        } else {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.commPasswordEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (fragment.commPasswordEdit.getText().length() == 0) {
                            fragment.commPasswordEdit.setText(" ");
                            fragment.commPasswordEdit.setSelection(fragment.commPasswordEdit.getText().length());
                        } else {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            fragment.commPasswordEdit.setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start);
                            } else {
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start + 1);
                            }
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            String t = ((Button) v).getText().toString();
                            if (fragment.commPasswordEdit.getText().length() == 0) {
                                fragment.commPasswordEdit.setText(t);
                                fragment.commPasswordEdit.setSelection(fragment.commPasswordEdit.getText().length());
                            } else if (t != null) {
                                String s = fragment.commPasswordEdit.getText().toString();
                                int start = fragment.commPasswordEdit.getSelectionStart();
                                StringBuffer temp_s = new StringBuffer(s).insert(start, t);
                                fragment.commPasswordEdit.setText(temp_s.toString());
                                Selection.setSelection(fragment.commPasswordEdit.getText(), start + 1);
                            }
                        }
                    } else {
                        // Letter keys decrypt their tag; the value goes in at the cursor.
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        if (fragment.commPasswordEdit.getText().length() == 0) {
                            fragment.commPasswordEdit.setText(deTag);
                            fragment.commPasswordEdit.setSelection(fragment.commPasswordEdit.getText().length());
                        } else if (deTag != null) {
                            String s = fragment.commPasswordEdit.getText().toString();
                            int start = fragment.commPasswordEdit.getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                            fragment.commPasswordEdit.setText(temp_s.toString());
                            Selection.setSelection(fragment.commPasswordEdit.getText(), start + 1);
                        }
                    }
                } else {
                    // Digit keys decrypt their tag and insert the value at the cursor.
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (fragment.commPasswordEdit.getText().length() == 0) {
                        fragment.commPasswordEdit.setText(deTag);
                        fragment.commPasswordEdit.setSelection(fragment.commPasswordEdit.getText().length());
                    } else if (deTag != null) {
                        String s = fragment.commPasswordEdit.getText().toString();
                        int start = fragment.commPasswordEdit.getSelectionStart();
                        StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                        fragment.commPasswordEdit.setText(temp_s.toString());
                        Selection.setSelection(fragment.commPasswordEdit.getText(), start + 1);
                    }
                }
            }
        };
        // Posted when a keyboard shows. It scrolls contentLayout by the offset calculateScrollDis
        // stored, so the edited field stays above the board.
        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                getContentLayout(PbTradeLoginFragment.this)
                        .scrollTo(0, getMinPwdLength(PbTradeLoginFragment.this));
            }
        };
        // Posted with a delay when a keyboard hides. It zeroes the offset and forgets the focused
        // field before scrolling back, so the next keyboard measures its field afresh.
        mResetScrollRunnable = new Runnable() {
            @Override
            public void run() {
                setMinPwdLength(PbTradeLoginFragment.this, 0);
                setFocusedEditText(PbTradeLoginFragment.this, null);
                getContentLayout(PbTradeLoginFragment.this)
                        .scrollTo(0, getMinPwdLength(PbTradeLoginFragment.this));
            }
        };
        // Attached to the login layout in initViews, so a tap on empty space undoes the scroll.
        mDelegateClickListener = view -> onViewClicked(view);
        hideKeyboardTask = mScrollRunnable;
        refreshRunnable = mResetScrollRunnable;
        delayMillis = mIntervalMillis;
    }

    private void onViewClicked(View view) {
        // Posted rather than run, so the scroll is undone after the click has been dispatched.
        tradeHandler.post(mResetScrollRunnable);
    }
    private RelativeLayout accountLayout2;
    private ImageView clearIcon;
    private PbStockZMKeyBoard zmKeyboard;
    private String ppfType;

    private String loginType;

    /**
     * 风险书内容
     */
    private String riskBookText;
    private String accountText;
    /**
     * When true, openSmsVerification uses the three-argument form of TSP_SetCurrentNode.
     */
    private boolean forceSetNode;
    /**
     * Read by the timeout task, which only cancels the login while it is false; loginWithOptInfo
     * resets it for each request.
     */
    private boolean loginTimedOut;

    private String loginServer;
    private boolean isSaveAccount = false;
    /**
     * True when the current node has CommunicationPassword set to 1. It makes the communication
     * password field mandatory and adds its two request fields in doLogin2.
     */
    private boolean commPasswordRequired;

    //开通模拟账号
    public String openAccountUrl;
    public String openAccountPassword;
    private boolean fingerprintEnabled = false;
    public String loginModeLabels;
    /**
     * Online-keep time in minutes shown in minutesLabel, taken from the intent or from the saved
     * Timeout setting.
     */
    private int countdownMinutes;

    /**
     * 加载模拟盘申请界面
     */
    private void openDemoAccountApply(String demoAccountApplyUrl, View view) {
        // Opens the simulated account application page at the node's MN_WebURL; the view argument
        // is not read.
        Intent intent = new Intent(mActivity, PbWebViewWithNativeTitleActivity.class);
        intent.putExtra("url", demoAccountApplyUrl);
        intent.putExtra("title", "模拟交易账号申请");
        startActivity(intent);
    }

    /**
     * Static accessors like this one read or write a single private field and return it; the
     * anonymous listeners and inner classes go through them.
     */
    public static boolean setLoginInProgress(PbTradeLoginFragment fragment, boolean value) {
        fragment.isLoginInProgress = value;
        return fragment.isLoginInProgress;
    }

    public static int getAccountTypeIndex(PbTradeLoginFragment fragment) {
        return fragment.accountTypeIndex;
    }

    /**
     * Sends the chosen node to the trade speed service, one-based, before the verification page
     * opens, then passes the node's test-verify, risk disclosure and wait time settings as extras.
     * smsWaitTime keeps 10 only when there is no node; with a node it takes the node's value as
     * read.
     */
    private void openSmsVerification() {
        boolean disableTestVerify = false;
        boolean showRiskDisclosure = false;
        String smsWaitTime = "10";
        if (forceSetNode) {
            ((PbTradeSpeedService) this.moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, this.currentNodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) this.moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, this.currentNodeIndex + 1);
        }

        if (currentNode != null){
            String disableTest = currentNode.getAsString("disabletestverify");
            if (disableTest != null && "true".equalsIgnoreCase(disableTest)){
                disableTestVerify = true;
            }

            String showRiskDisclosureString = currentNode.getAsString("showRiskDisclosure");
            if (showRiskDisclosureString != null && "1".equalsIgnoreCase(showRiskDisclosureString)){
                showRiskDisclosure = true;
            }

            smsWaitTime = currentNode.getAsString("smsWaitTime");

        }

        Intent intent = new Intent(this.mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", this.loginType);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook", showRiskDisclosure);
        intent.putExtra("timeout",smsWaitTime);

        // smsverify 2 switches the page to upload mode and passes the node's SMS number.
        if (currentNode != null){
            String smsVerify = currentNode.getAsString("smsverify");
            if(smsVerify != null && "2".equalsIgnoreCase(smsVerify)){
                intent.putExtra("IsUploadType", true);
                intent.putExtra("smsnumber", currentNode.getAsString("smsnumber"));
            }
        }
        startActivity(intent);
    }

    public static EditText getPasswordEdit(PbTradeLoginFragment fragment) {
        return fragment.passwordEdit;
    }

    public static int setAccountTypeIndex(PbTradeLoginFragment fragment, int value) {
        fragment.accountTypeIndex = value;
        return fragment.accountTypeIndex;
    }

    private int findAccountTypeIndex(JSONArray accountTypeList, PbUser pbUser) {
        // Returns the first position whose code equals the user's account type, ignoring case, and
        // 0 when none matches or the list is empty. Example: codes [1, 2, 5] with account type 5
        // give 2.
        int index = 0;
        if (accountTypeList == null || accountTypeList.isEmpty()) {
            return index;
        }
        for (int i = 0; i < accountTypeList.size(); i++) {
            if (((String) accountTypeList.get(i)).equalsIgnoreCase(pbUser.getAccountType())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void onRefreshClick2(View view) {
        acceptRiskBook();
    }

    public static boolean isPasswordShown(PbTradeLoginFragment fragment) {
        return fragment.isPasswordShown;
    }

    public static JSONArray getAccountTypeList(PbTradeLoginFragment fragment) {
        return fragment.accountArray;
    }

    private List<PbUser> loadAlreadyLoginUsers() {
        // Refills the one shared list in place instead of replacing it, so the already-logged-in
        // adapter keeps pointing at current data.
        if (alreadyLoginUsers == null) {
            alreadyLoginUsers = new ArrayList<PbUser>();
        }
        alreadyLoginUsers.clear();
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        alreadyLoginUsers.addAll(users);
        return alreadyLoginUsers;
    }

    public static boolean setPasswordShown(PbTradeLoginFragment fragment, boolean value) {
        fragment.isPasswordShown = value;
        return fragment.isPasswordShown;
    }

    public static JSONArray getVerifyTypeNames(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeNames;
    }

    private int findCurrentUserIndex() {
        // Position of the current user in alreadyLoginUsers, matched by cid, or -1 when no user is
        // current or none matches. showAlreadyLoginAccounts uses it to preselect a row.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -1;
        }
        Integer currentCid = currentUser.getCid();
        for (int i = 0; i < alreadyLoginUsers.size(); i++) {
            if (currentCid == alreadyLoginUsers.get(i).getCid()) {
                return i;
            }
        }
        return -1;
    }

    public static CheckBox getCbRiskBook(PbTradeLoginFragment fragment) {
        return fragment.showPasswordCheckBox;
    }

    public static ArrayList getAccountTypeNames(PbTradeLoginFragment fragment) {
        return fragment.accountTypeNames;
    }

    private void asyncGetDeviceInfoAndLogin(String ppfType, String ppfParam, HashMap<String, String> optInfo) {
        // Device information is collected asynchronously and the login request goes out only from
        // the success callback. Without the collection proxy a toast names the PPF type and no
        // login is sent.
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            //异步获取设备相关信息，成功回调之后上传
            infoCollectionInterface.asyncGetDeviceInfo(tradeHandler, deviceInfo -> {
                postLoginWithPenetrationInfo(optInfo, ppfType, deviceInfo);
            }, ppfType, ppfParam);
        } else {
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + ppfType + " ENV:" + ppfParam);
        }

    }

    public static Activity getHostActivity2(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static TextView getTvHint(PbTradeLoginFragment fragment) {
        return fragment.registerText;
    }

    private String readRiskBookText() {
        // Reads the risk book text from the resource config folder and keeps it in riskBookText.
        PbFileService file = new PbFileService(mActivity);
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt");
        riskBookText = file.readFileWithPath(filePath);
        return riskBookText;
    }

    public static View.OnClickListener getOnLoginClickListener(PbTradeLoginFragment fragment) {
        return fragment.confirmClickListener;
    }

    public static PopupWindow getPasswordPopupWindow(PbTradeLoginFragment fragment) {
        return fragment.keyboardPopWindow;
    }

    private String getRiskBookVersion() {
        // Last accepted risk book version, 1 when none was saved.
        String key = "RiskBookVersion";
        String default_value = "1";
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig", key, default_value);
    }

    /**
     * 登录
     */
    private void doLogin2() {
        // Checks run in a fixed order, each returning before the progress dialog shows: risk book
        // read, then SMS verification for the app login or a phone number for an SDK login, then
        // the form, then whether the account is already logged in.
        if (!isAgreementRead){
            showRiskBookDialog();
            return;
        }

        // An empty SDK type means the app's own login. SMS verification only applies then, and
        // only until a verified phone number has been saved.
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            //是否需要短信验证
            if (isSmsVerifyRequired() && !hasSmsVerifyPhoneNum()) {
                openSmsVerification();
                return;
            }
        } else{
            //SDK登录没有收到手机号码不能继续登录
            if (!PbSdkData.getInstance().isUseCustomLoginPage() && TextUtils.isEmpty(PbSdkData.getInstance().getPhoneNum())){
                if (PbSdkData.getInstance().getSdkLoginCallback() != null) {
                    PbSdkData.getInstance().getSdkLoginCallback().onFailure(PbSDKError.ERROR_PHONE_NULL);
                    return;
                }
            }
        }

        if(this.accountTypeArray == null){
            return;
        }
        // accountIndex must be a valid position in accountTypeArray; a stale index throws
        // IndexOutOfBoundsException. The account value is taken from the list, while accountText
        // comes from what the user typed.
        this.account = (String) this.accountTypeArray.get(accountIndex);
        accountText = this.accountEdit.getText().toString();

        if (!this.checkLoginInput()) {
            return;
        }

        if (hasAlreadyLoggedIn()) {
            showConfirmDlg("账号已登录!");
            return;
        }

        // The delegate is created once and kept. Its callback is loginCallback, which ends either
        // in procPageJump or in cancelLogin.
        if (this.loginDelegate == null) {
            this.loginDelegate = new PbTradeLoginDelegate(this.getActivity());
            this.loginDelegate.setLoginCallback(this.loginCallback);
        }

        this.showProgress();

        HashMap<String, String> optInfo = new HashMap<>();

        // For a verify type other than 1, the type code goes in field 68 and the typed code in
        // field 69. Example: VerifyType [1, 2] with index 1 adds 68=2 and the text.
        if (accountArray!=null&&!accountArray.isEmpty()){
            int type= Integer.parseInt((String) accountArray.get(accountTypeIndex));
            if (type!=1){
                optInfo.put("68", String.valueOf(type));
                optInfo.put("69", captchaEdit.getText().toString());
            }
        }

        // When the node needs a communication password, field 349 is set to 10 and field 350
        // carries the typed value.
        if(this.commPasswordRequired){
            String commPassword = commPasswordEdit.getText().toString();
            String feildID1 = String.valueOf(349);
            String feildValue1 = "10";
            String feildID2 = String.valueOf(350);
            String feildValue2 = commPassword;
            optInfo.put(feildID1, feildValue1);
            optInfo.put(feildID2, feildValue2);
        }

        // ppfType is refreshed from the node on every login; postLoginWithPenetrationInfo uses it
        // as the cache key.
        ppfType = currentNode.getAsString("PPFType");
        //是否需要异步获取设备信息
        boolean useAsyncGetDeviceInfo = false;
        if (!TextUtils.isEmpty("")){
            useAsyncGetDeviceInfo = true;
        }

        if (!useAsyncGetDeviceInfo){
            //不需要异步获取设备相关信息，直接执行上传逻辑
            loginWithOptInfo(optInfo);
        }else {
            //异步获取设备信息，成功后执行
            asyncGetDeviceInfoAndLogin(ppfType, "", optInfo);
        }

    }

    public static boolean isFingerprintEnabled(PbTradeLoginFragment fragment) {
        return fragment.isFingerprintLogin;
    }

    public static String getLoginType2(PbTradeLoginFragment fragment) {
        return fragment.loginType;
    }

    private int checkNodeIndex(PbUser pbUser){
        // Returns the one-based position of the node whose id equals the user's, counted only when
        // the user's login type equals the current one; 1 when there is no config, fewer than two
        // nodes, or no match, and the last match wins. It overwrites currentNode and currentNodeId
        // while scanning, so loadCurrentNode must run afterwards. Example: a match at Node2 gives
        // 2.
        if (authResponse == null){
            return 1;
        }
        int index = 1;
        int nodeCount = authResponse.getAsNumber("NodeCount").intValue();
        if (nodeCount >= 2){
            for (int i =0; i< nodeCount; i++){
                currentNode = (JSONObject)authResponse.get("Node"+(i+1));
                if (currentNode != null){
                    currentNodeId = currentNode.getAsString("NodeId");
                    if (currentNodeId.equalsIgnoreCase(pbUser.getNodeId()) && pbUser.getLoginType().equalsIgnoreCase(loginType)){
                        index = i+1;
                    }
                }

            }
        }
        return index;
    }

    private void onOpenAccountFailed() {
        closeProgress();
        showConfirmDlg("开通失败");
    }

    private void openAccountRequest() {
        // Opens a simulated account over HTTP only when the URL, the initial password and the
        // initial funds are all set. A 30-second task on tradeHandler reports failure unless a
        // response or an error removes it first.
        if (!TextUtils.isEmpty(openAccountUrl) && !TextUtils.isEmpty(openAccountPassword) && !(TextUtils.isEmpty(initBalance))) {
            HashMap<String, String> headers = new HashMap<>();
            String token = PbGlobalData.getInstance().getCloudCertifyToken();
            headers.put("Authorization", String.format("token %s", token));
            headers.put("Content-Type", "application/json;charset=UTF-8");

            HashMap<String, String> params = new HashMap<>();
            params.put("loginCategory", loginType);
            params.put("phone", PbGlobalData.getInstance().getPhoneNum());
            params.put("password", openAccountPassword);
            params.put("initBalance", initBalance);
            params.put("requestID", "1");

            final Runnable timeoutTask = () -> {
                onOpenAccountFailed();
            };
            tradeHandler.postDelayed(timeoutTask, 30 * 1000);
            showProgress("开通中，请稍候......");
            PbHttpUtils.asyncHttpPost(openAccountUrl, params, headers, new IOnHttpRespond() {
                @Override
                public void onResponse(int resCode, String resMessage, String contentType) {

                }

                private void showOpenSuccess() {
                    // Shows the phone number as the account and the initial funds in units of ten
                    // thousand, with extra wording for type 8. Example: initBalance 1000000 shows
                    // 100.
                    String phone = PbGlobalData.getInstance().getPhoneNum();
                    String pwd = openAccountPassword;
                    int fee = PbSTD.StringToInt(initBalance );
                    fee = fee / 10000;
                    String message = "";
                    if ("8".equals(getLoginType2(PbTradeLoginFragment.this))) {
                        message = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！", phone, pwd, fee);
                    } else if ("6".equals(getLoginType2(PbTradeLoginFragment.this))) {
                        message = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。", phone, pwd, fee);
                    }

                    showConfirmDialog(PbTradeLoginFragment.this, message);
                    //设置侯登录的电话号码
                    if (PbTradeLoginFragment.this.accountEdit != null) {
                        PbTradeLoginFragment.this.accountEdit.setText(phone);
                        PbTradeLoginFragment.this.accountEdit.setSelection(phone.length() - 1);
                    }
                }

                private void showOpenError(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        showConfirmDialog(PbTradeLoginFragment.this, "开通失败");
                    } else {
                        showConfirmDialog(PbTradeLoginFragment.this, msg);
                    }
                }

                @Override
                public void onMsgReceived(String resultJson, int resCode, String resMessage) {
                    // Runs as a network callback, so the result dialogs are posted to
                    // tradeHandler. errorID 0 is success; any other value shows errorMsg.
                    tradeHandler.removeCallbacks(timeoutTask);
                    closeProgress();
                    if (TextUtils.isEmpty(resultJson)) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(resultJson);
                    if (jsonObject == null) {
                        return;
                    }
                    int errorID = jsonObject.getAsNumber("errorID").intValue();
                    String errorMsg = jsonObject.getAsString("errorMsg");
                    if (errorID == 0) {
                        tradeHandler.post(() -> showOpenSuccess());
                    } else {
                        tradeHandler.post(() -> showOpenError(errorMsg));
                    }

                }


                @Override
                public void onError(Exception e) {
                    // The timeout is removed first so the failure is not reported twice.
                    tradeHandler.removeCallbacks(timeoutTask);
                    closeProgress();
                    showConfirmDialog(PbTradeLoginFragment.this, "开通失败");
                }

            });

        }


    }

    public static void scrollForPopWindowOf(PbTradeLoginFragment fragment, boolean isKeyboard, EditText editText, PopupWindow popWindow) {
        fragment.scrollForPopWindow(isKeyboard, editText, popWindow);
    }

    public static void refreshAccountView(PbTradeLoginFragment fragment) {
        fragment.initAccountTypes();
    }

    /**
     * 根据登陆类型获取对应string数组的索引
     */
    private int getLoginTypeIndex(String loginType){
        // Node index remembered for the type, or 0 when the type is empty or has none.
        int index = 0;
        if (loginType == null || loginType.isEmpty()){
            return  index;
        }

        if (loginTypeIndexMap == null){
            loginTypeIndexMap = new HashMap<>();
        }

        Integer typeIndex = loginTypeIndexMap.get(loginType);
        if (typeIndex == null){
            return index;
        }
        return typeIndex;
    }

    /**
     * 判断是否需要短信验证
     * @return true：需要短信验证;false:不需要短信验证;
     */
    private boolean isSmsVerifyRequired(){
        // True when the node's smsverify is 1 or 2; 2 also selects upload mode in
        // openSmsVerification.
        if (currentNode!=null){
            String value = currentNode.getAsString("smsverify");
            if (value != null && ("1".equalsIgnoreCase(value) || "2".equalsIgnoreCase(value))){
                return true;
            }
        }
        return false;
    }

    public static String getPasswordText(PbTradeLoginFragment fragment) {
        return fragment.passwordText;
    }

    public static void refreshNodeView(PbTradeLoginFragment fragment) {
        fragment.applyNodeSelection();
    }

    private void loginWithOptInfo(HashMap<String, String> optInfo) {

        // Chooses the password to send: in a fingerprint login the token stored under the account
        // key replaces passwordText when one exists. The timeout starts before the request goes
        // out, and loginTimedOut is reset for each attempt.
        String passwordText = this.passwordText;

        if (isFingerprintLogin) {
            PbUser tempUser = new PbUser(loginType, account, accountText);
            tempUser.mAccountGroup = this.accountGroup;
            String tempKey =  tempUser.getAccountKey();
            String tokenFromLocal = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(tempKey);
            if (TextUtils.isEmpty(tokenFromLocal)) {
                passwordText = this.passwordText;
            } else {
                passwordText = tokenFromLocal;
            }
        }

        this.startLoginTimer();
        loginTimedOut = false;

        // An SDK login on the built-in page sends the SDK phone number and sends nothing when none
        // is set; the app's own login and a custom SDK page pass no phone number.
        if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            //SDK登录
            if (!PbSdkData.getInstance().isUseCustomLoginPage()){
                //内置登录页
                if (!TextUtils.isEmpty(PbSdkData.getInstance().getPhoneNum())) {
                    loginDelegate.loginTrade(loginType, currentNodeIndex, currentNode, optInfo, authenticationCode, account, accountText, passwordText, isPasswordVisible, PbSdkData.getInstance().getPhoneNum());
                }
            }else {
                loginDelegate.loginTrade(loginType, currentNodeIndex, currentNode, optInfo, authenticationCode, account, accountText, passwordText, isPasswordVisible, null);
            }
        }else {
            loginDelegate.loginTrade(loginType, currentNodeIndex, currentNode, optInfo, authenticationCode, account, accountText, passwordText, isPasswordVisible, null);
        }


        // Timing stamps are keyed by account, login type, server and node id.
        PbStampUtil.getInstance().resetFirstStamp(getActivity(), this.accountText + "_" + this.loginType + "_" + this.loginServer + "_" + currentNodeId);
        PbStampUtil.getInstance().stampTime("send login request");
    }

    private boolean isBiometricLogin(){
        // True when the node's BiomAuthLogin is 1; the fingerprint icon and the user's fingerprint
        // flag also need device support.
        if (currentNode != null){
            String enabled = currentNode.getAsString("BiomAuthLogin");
            if (enabled != null && "1".equalsIgnoreCase(enabled)){
                return true;
            }
        }

        return false;
    }

    public static String setPasswordText(PbTradeLoginFragment fragment, String token) {
        fragment.passwordText = token;
        return fragment.passwordText;
    }

    public static boolean isLoginTimedOut(PbTradeLoginFragment fragment) {
        return fragment.loginTimedOut;
    }

    private void openPwdChangePage(int loginid, int loginflag){
        // Closes the progress dialog and timer before leaving. Integer.MAX_VALUE means no cid
        // extra. Flag 1 or 2 asks for the jymm change; flag 3 scans the verify types and takes
        // klmm for the first 5 or 2, txmm for the first 10.
        this.closeProgress();
        this.stopLoginTimer();

        Intent intent = new Intent(getActivity(), PbQQTradePwdChangeActivity.class);
        if(loginid != Integer.MAX_VALUE){
            intent.putExtra("com.boyitest.fenrira.TRADE_LOGIN_CID", loginid);
        }
        if(1 == loginflag || 2 == loginflag){
            intent.putExtra("PWD_CHANGE_TYPE", "jymm");
        } else if(3 == loginflag){
            if(null != accountArray && accountArray.size() > 0){
                for(int j = 0; j <accountArray.size(); j++){
                    if( PbSTD.StringToInt((String)accountArray.get(j)) == 5 ||
                            PbSTD.StringToInt((String)accountArray.get(j)) == 2 ){
                        intent.putExtra("PWD_CHANGE_TYPE", "klmm");
                        break;
                    }else if( PbSTD.StringToInt((String)accountArray.get(j)) == 10){
                        intent.putExtra("PWD_CHANGE_TYPE", "txmm");
                        break;
                    }
                }
            }
        }

        startActivity(intent);
    }

    private void showRiskBookDialog() {
        // Drops a confirmation dialog still showing, then asks the user to read the risk book;
        // confirming opens the book through updateLoginView.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
            alertDialog = null;
        }

        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg("请确认已读电子交易风险书")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeUpdateLoginView(PbTradeLoginFragment.this);
                    }
                })
                .show();
    }
    public static boolean hasLoggedIn = false;
    private String accountType;
    private String seatCategory;
    private TextView currentOnlineTimeText;
    private TextView accountTypeText;
    private String accountStatusMessage;
    private Dialog onlineTimeDialog;
    private int onlineTimeMinutes;
    private RelativeLayout accountContainer;
    private JSONArray accountTypeArray;
    private JSONArray accountTypeNameArray;
    private ListView serverListView;
    private JSONArray nodeArray;
    private JSONArray serverArray;
    private PbStockZMKeyBoard keyBoard;
    private boolean needSelectServerByAccount;
    private boolean isSwitchingAccount;
    private String selectedLoginType;
    private String selectedNodeName;
    private boolean needRiskBookSign = false;
    private boolean keepLoginInput = false;
    private int selectedOnlineTimeIndex = 4;
    private ArrayList<String> loginTypeNames = new ArrayList<>();
    private View.OnClickListener agreementClickListener;
    private View.OnClickListener privacyClickListener;

    /**
     * Appends by string concatenation and returns the new value; callers pass one key's text at a
     * time.
     */
    public static String appendPasswordText(PbTradeLoginFragment fragment, Object obj)
    {
        return fragment.passwordText = fragment.passwordText + obj;
    }

    public static ImageView getClearIcon(PbTradeLoginFragment fragment)
    {
        return fragment.clearIcon;
    }

    private void openTradeGuide(String loginType)
    {
        // Leaves through the host's guide screen and clears the login refresh flag.
        tradeFragmentListener.gotoTradeGuideFragment(loginType);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    // When the page shows: a fingerprint login starts by itself for an account with a fingerprint bound;
    // nothing is said otherwise (the fingerprint button's startFingerprintLogin tells what is missing).
    private void startFingerprintLoginOnShow()
    {
        // The flag is set before the checks, so it stays true even when the page has no account to
        // try yet.
        isFingerprintLogin = true;
        accountText = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountText) || accountTypeArray == null)
        {
            return;
        }
        accountType = (String) accountTypeArray.get(accountIndex);
        PbUser user = new PbUser(loginType, accountType, accountText);
        user.mAccountGroup = accountGroup;
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()))
        {
            PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME)), "输入当前手机已有指纹", getActivity());
        }
    }

    private void startFingerprintLogin()
    {
        // Fingerprint login started by the icon. The account key combines login type, account
        // type, account and group, and must already have a bound fingerprint; the result later
        // arrives in tradeHandler.
        isFingerprintLogin = true;
        accountText = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountText))
        {
            showConfirmDlg("账户不能为空!");
            return;
        }

        // accountIndex must be a valid index into accountTypeArray, which initAccountTypes
        // fills.
        accountType = (String) accountTypeArray.get(accountIndex);
        PbUser user = new PbUser(loginType, accountType, accountText);
        user.mAccountGroup = accountGroup;
        if (!PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()))
        {
            showConfirmDlg("该账号还未开启指纹登录!");
            return;
        }

        PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME)), "输入当前手机已有指纹", getActivity());
    }

    public static PbPasswordDigitKeyBoard getPasswordDigitKeyboard(PbTradeLoginFragment fragment)
    {
        return fragment.passwordDigitKeyboard;
    }

    public static boolean setAutoLogin(PbTradeLoginFragment fragment, boolean z)
    {
        fragment.autoLogin = z;
        return z;
    }

    private void routeToLoginPage(String loginType)
    {
        // Maps the login type to its trading page: 8, 6, 0 or 5, 7, 10 and 9 each open one page,
        // and any other type opens none. Every case then clears the refresh flag and calls
        // gotoTradeGuideFragment. Example: type 5 opens the stock buy page.
        if (loginType.equalsIgnoreCase("8"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
            PbUICommand pageJump = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("6"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
            PbUICommand pageJump = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
            PbUICommand pageJump = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("7"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            PbUICommand pageJump = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("10"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
            PbUICommand pageJump = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("9"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);
            PbUICommand pageJump = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        }

        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        tradeFragmentListener.gotoTradeGuideFragment(loginType);
    }

    private boolean cancelLogin() {
        // Asks the delegate to cancel with -1, closes the progress dialog and stops the timer. It
        // always returns true, so the timeout check always shows its message after calling it.
        PbTradeLoginDelegate delegate = loginDelegate;
        if (delegate != null)
        {
            delegate.procCancelLogin(-1);
        }
        closeProgress();
        stopLoginTimer();
        return true;
    }

    public static PbPasswordDigitKeyBoard setPasswordDigitKeyboard(PbTradeLoginFragment fragment, PbPasswordDigitKeyBoard keyboard)
    {
        fragment.passwordDigitKeyboard = keyboard;
        return keyboard;
    }

    public static Activity activityOf(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    // Navigates to the page for the logged-in type and starts the post-login work
    private void afterLoginSuccess()
    {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String gotoLoginType = PbJYDataManager.getInstance().getGotoLoginType();
        // Unless the type is locked or an account switch is on, type 8 or 9 of the current user,
        // or of gotoLoginType when no user is current, goes straight to its page. Otherwise
        // gotoLoginType decides between the guide and the page of loginType.
        if (!isLoginTypeLocked && !isSwitchingAccount)
        {
            if (currentUser != null
                    && ("8".equals(currentUser.getLoginType()) || "9".equals(currentUser.getLoginType()))
                    || currentUser == null && ("8".equals(gotoLoginType) || "9".equals(gotoLoginType)))
            {
                routeToLoginPage(currentUser != null ? currentUser.getLoginType() : gotoLoginType);
            } else
            {
                int type = PbSTD.StringToInt(gotoLoginType);
                // Example: gotoLoginType -2 opens the guide; -1 or 3 open the page of loginType.
                if (type < 0 && type != -1)
                {
                    openTradeGuide(loginType);
                } else
                {
                    routeToLoginPage(loginType);
                }
            }
        } else
        {
            openTradeGuide(loginType);
        }
        hasLoggedIn = true;
        checkEligibility();
        PbLoginInfoDisplayManager.getInstance().startLoginInfoDisplay();
        // For types 8 and 6 the registration token is used to bind and log in the cloud account.
        if (currentUser != null && (loginType.equals("8") || loginType.equals("6")))
        {
            uploadRegToken(currentUser.regToken);
        }
        // The pending code is dropped once the login has been handled.
        pendingCaptchaText = null;
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        String loginedTypeByCid = PbJYDataManager.getInstance().getLoginedTypeByCid(currentCid);
        // Risk book type 3 asks for a signature after login, for accounts of types 0, 5 and 6
        // only.
        if ("3".equals(PbTradeConfigJson.getInstance().getTradeRiskBookType())
                && ("0".equals(loginedTypeByCid) || "5".equals(loginedTypeByCid) || "6".equals(loginedTypeByCid)))
        {
            PbRiskBookSignUtils.requestRiskBook(currentCid, getActivity(), mOwner, mReceiver);
        }
    }

    private void onFingerPrintResult(int fingerPrintResultType)
    {
        // Result 2 starts the normal login path, -7 only sets hasLoggedIn, and any other result is
        // ignored.
        if (2 == fingerPrintResultType)
        {
            onLoginAction();
        } else if (-7 == fingerPrintResultType)
        {
            hasLoggedIn = true;
        }
    }

    public static PbStockZMKeyBoard getKeyBoard(PbTradeLoginFragment fragment)
    {
        return fragment.keyBoard;
    }

    public static View.OnClickListener getAgreementClickListener(PbTradeLoginFragment fragment)
    {
        return fragment.agreementClickListener;
    }

    private boolean hasSmsVerifyPhoneNum()
    {
        // True when a verified phone number has been saved; doLogin2 then skips opening SMS
        // verification.
        return !TextUtils.isEmpty(PbPreferenceEngine.getInstance()
                .getString("tradeLoginConfig", "SmsVerifyPhoneNum", ""));
    }

    private void onLoginAction()
    {
        doLogin2();
    }

    public static PbStockZMKeyBoard setKeyBoard(PbTradeLoginFragment fragment, PbStockZMKeyBoard keyBoard)
    {
        fragment.keyBoard = keyBoard;
        return keyBoard;
    }

    public static ImageView getClearCheckCodeImage(PbTradeLoginFragment fragment)
    {
        return fragment.clearCheckCodeImage;
    }

    // Reads the account types of the current node and fills the selector
    private void initAccountTypes()
    {
        // Nothing changes when AccTypeCount is zero or less, so the previous type list stays. The
        // label and names take their text from AccTypeName, which must have at least typeCount
        // entries; more than one type shows the drop arrow and makes the label clickable.
        int typeCount = PbSTD.StringToInt(currentNode.getAsString("AccTypeCount"));
        if (typeCount <= 0)
        {
            return;
        }
        seatCategory = currentNode.getAsString("XWLB");
        accountTypeNameArray = (JSONArray) currentNode.get("AccTypeName");
        JSONArray array = (JSONArray) currentNode.get("AccType");
        accountTypeArray = array;
        if (array != null && accountTypeNameArray != null)
        {
            int index = 0;
            accountIndex = 0;
            PbUser user = this.selectedUser;
            if (user != null)
            {
                // A selected history account brings its own account type; otherwise the first type
                // is shown.
                accountIndex = findAccountTypeIndex(array, user);
            }
            ArrayList list = accountTypeNameArray;
            if (list != null && list.size() > 0)
            {
                accountLabel.setText((String) accountTypeNameArray.get(accountIndex));
            }
            Drawable moreDrawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            if (typeCount > 1)
            {
                accountLabel.setCompoundDrawables(null, null, moreDrawable, null);
                accountLabel.setOnClickListener(this);
            } else
            {
                accountLabel.setCompoundDrawables(null, null, null, null);
                accountLabel.setClickable(false);
            }
            accountTypeNames.clear();
            for (; index < typeCount; index++)
            {
                accountTypeNames.add((String) accountTypeNameArray.get(index));
            }
        }
    }

    private void processLoginResponse(JSONObject jData, final int cid)
    {
        // Only the first entry of the data array is read; it fills accountStatusCode and
        // accountStatusMessage for procPageJump.
        PbStampUtil.getInstance().stampTime("process Login");
        ArrayList list = (JSONArray) jData.get("data");
        if (list != null && !list.isEmpty() && processLoginGroup(cid, (JSONObject) list.get(0))) {}
    }

    private boolean processLoginGroup(int cid, JSONObject group)
    {
        // Field 86 is the password state and field 87 its notice, as the login delegate reads
        // them; procPageJump acts on the state.
        accountStatusCode = PbSTD.StringToInt(group.getAsString("86"));
        accountStatusMessage = group.getAsString("87");
        return accountStatusCode != 0;
    }

    public static Activity hostActivityOf(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    public static EditText getCommPasswordEdit(PbTradeLoginFragment fragment)
    {
        return fragment.commPasswordEdit;
    }

    private void initHistoryAccountData()
    {
        // The address mode defaults to PBFILE_MODE_ZS and decides where the saved accounts are
        // loaded from.
        String addressMode = PbPreferenceEngine.getInstance()
                .getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext(), addressMode);
    }

    private void refreshLoginState()
    {
        // Reloads saved accounts, then re-runs the login type selection, which in turn picks the
        // node and fills the form.
        initHistoryAccountData();
        initLoginTypes();
    }

    private void openAccountPage()
    {
        // Falls back to the built-in H5 path when the node has no MNOpenH5Url. The result comes
        // back to onActivityResult under TRADE_LOGIN_MNJY_OPEN_REQUEST.
        String url = simulateOpenH5Url;
        String pageUrl = TextUtils.isEmpty(url) ? "web0/modules/option/app/index.html#/apply/baseinfo" : url;
        String validUrl = PbConfManager.getInstance().getValidUrl(pageUrl);
        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
        intent.putExtra("url", validUrl);
        startActivityForResult(intent, PbAppConstants.TRADE_LOGIN_MNJY_OPEN_REQUEST);
    }

    public static View.OnClickListener getOptionClickListener(PbTradeLoginFragment fragment)
    {
        return fragment.optionClickListener;
    }

    public static Activity attachedActivityOf(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    private void initSelectServerMode()
    {
        // Stores the config flag for choosing the server by account.
        needSelectServerByAccount = PbTradeConfigJson.getInstance().needSelectServByAcc();
    }

    // Hands the loaded node's title, colour, system type and login notice to the logged-in user
    private void saveLoginInfo()
    {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null)
        {
            return;
        }
        currentUser.setNodeNavTitle(navigationTitle);
        currentUser.setNodeNavColor(navigationTitleBackColor);
        currentUser.setNodeSystemType(systemType);
        currentUser.setNodeLoginInfo(loginInfo);
    }

    private boolean deviceSupportsFingerprint()
    {
        // Result 1 means the device can authenticate by fingerprint.
        return 1 == PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    // Binds the cloud account through the login's registration token, then logs the cloud in
    private void uploadRegToken(String regToken)
    {
        // Success stores the cloud token and logs the cloud in; followUp starts the account
        // binding instead.
        PbBindAccountManager.getInstance().startBindProcess(regToken, new PbBindAccountManager.LoginWithTrade()
        {
            @Override
            public void successLogin(JSONObject retData)
            {
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(retData, false);
                PbRegisterManager.getInstance().doLogin(true);
            }

            @Override
            public void followUp()
            {
                PbBindAccountManager.getInstance().startBindingAccount();
            }
        });
    }

    private void procPageJump()
    {
        // Runs after a successful login. It stops progress and timer, saves or removes the
        // account, stores node info for the user, reloads the form, records fingerprint support
        // and handles the risk book read, then routes by accountStatusCode: 1 shows a dialog, 2
        // stops here, and any other value goes to afterLoginSuccess.
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();
        // keepLoginInput decides whether the logged-in account is added to the saved accounts or
        // removed from them; IsSaveAccount is written to match.
        if (keepLoginInput)
        {
            saveCurrentAccount(false);
        } else
        {
            saveCurrentAccount(true);
        }
        selectedUser = null;
        saveLoginInfo();
        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        refreshLoginState();
        closeProgress();
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null)
        {
            currentUser.bNodeSupportFingerPrint = isBiometricLogin() && deviceSupportsFingerprint();
            // Risk book types 1 and 2 send the read confirmation for the new cid.
            if (needRiskBookSign && ("1".equals(PbTradeConfigJson.getInstance().getTradeRiskBookType())
                    || "2".equals(PbTradeConfigJson.getInstance().getTradeRiskBookType())))
            {
                confirmRiskBookRead(currentUser.getCid());
            }
        }
        String currentLoginingType = PbJYDataManager.getInstance().getCurrentLoginingType();
        // For types 8, 6, 0, 5 and 7 with a bound fingerprint, a fingerprint login stores the new
        // password token, while a password login sends request 6408 instead. currentUser must be
        // non-null here, since hasBind is called on its key.
        if ((currentLoginingType.equalsIgnoreCase("8") || currentLoginingType.equalsIgnoreCase("6")
                || currentLoginingType.equalsIgnoreCase("0") || currentLoginingType.equalsIgnoreCase("5")
                || currentLoginingType.equalsIgnoreCase("7"))
                && PbUiFingerPrintController.getInstance().hasBind(currentUser.getAccountKey()))
        {
            if (isFingerprintLogin)
            {
                PbUiFingerPrintController.getInstance()
                        .savePasswordTokenToLocal(currentUser.getAccountKey(), currentUser.passwordToken);
            } else
            {
                PbTradeController.getInstance().WTRequest(mOwner, mReceiver, currentUser.getCid(), 6408, "");
            }
        }
        int statusCode = accountStatusCode;
        // Status 1 stops for a dialog: cancel continues into afterLoginSuccess, the other button
        // opens password change with flag 1 and no cid.
        if (1 == statusCode)
        {
            // The account needs attention: let the user cancel or go to modify it
            PbLinkAccountsDialogs linkDialog = new PbLinkAccountsDialogs(getActivity());
            linkDialog.setLeftButtonAppearance("取消", false);
            linkDialog.setRightButtonAppearance("去修改", false);
            linkDialog.setContent(accountStatusMessage);
            linkDialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener()
            {
                @Override
                public void onLeftButtonClicked(View v, PbLinkAccountsDialogs dialog)
                {
                    PbTradeLoginFragment.this.afterLoginSuccess();
                    linkDialog.dismiss();
                }

                @Override
                public void onRightButtonClicked(View v, PbLinkAccountsDialogs dialog)
                {
                    PbTradeLoginFragment.startPwdChangePage(PbTradeLoginFragment.this, Integer.MAX_VALUE, 1);
                    linkDialog.dismiss();
                }
            });
            linkDialog.show();
            return;
        }
        // Status 2 ends here without page routing; only the timing dump still runs.
        if (2 != statusCode)
        {
            afterLoginSuccess();
        }
        PbStampUtil.getInstance().dumpStampFile(getActivity(), accountText, false);
    }

    // Checks the form before a login: trade type, server, account, password (not for a fingerprint
    // login), the code of the node's verify type and the communication password. The first gap is
    // shown and stops the login; a wrong image code is cleared and redrawn.
    private boolean checkLoginInput()
    {
        String msg = null;
        boolean wrongCode = false;
        if (TextUtils.isEmpty(accountNo2))
        {
            msg = "请选择交易类型!";
        } else if (TextUtils.isEmpty(currentNodeName))
        {
            msg = "请选择交易服务器!";
        } else if (TextUtils.isEmpty(accountText))
        {
            msg = "账户不能为空!";
        } else if (!isFingerprintLogin && TextUtils.isEmpty(passwordText))
        {
            msg = "密码不能为空!";
        } else if (accountArray != null && !accountArray.isEmpty())
        {
            String code = captchaEdit.getText().toString();
            // Example: VerifyType [1, 2] with index 0 requires the typed code to equal
            // PbCheckCode's current code, ignoring case; with index 1 it only has to be non-empty.
            int verifyType = Integer.parseInt((String) accountArray.get(accountTypeIndex));
            if (verifyType == 1 && !isFingerprintLogin)
            {
                if (code.isEmpty())
                {
                    msg = "验证码不能为空!";
                } else if (!code.equalsIgnoreCase(PbCheckCode.getInstance().getCode()))
                {
                    msg = "验证码不正确!";
                    wrongCode = true;
                }
            } else if (verifyType == 2 && code.isEmpty())
            {
                msg = "动态口令不能为空!";
            }
        }
        // The communication password is checked last, only when nothing earlier failed.
        if (msg == null && commPasswordRequired && commPasswordEdit.getText().toString().isEmpty())
        {
            msg = "动态密码不能为空!";
        }
        if (msg == null)
        {
            return true;
        }
        final boolean redrawCode = wrongCode;
        // Only the first problem is shown. A wrong image code is cleared and redrawn when the user
        // confirms, so the next attempt gets a new code.
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {
                    if (redrawCode)
                    {
                        captchaEdit.setText("");
                        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                    }
                }).show();
        return false;
    }

    // Fills empty login fields with fixed test values
    private boolean fillTestDefaults()
    {
        String type = this.selectedLoginType;
        if (type == null || type.length() == 0)
        {
            this.selectedLoginType = "6";
        }
        String nodeName = this.selectedNodeName;
        if (nodeName == null || nodeName.length() == 0)
        {
            this.selectedNodeName = "110Monkey测试";
        }
        String account = accountText;
        if (account == null || account.length() == 0)
        {
            accountText = "100000000";
        }
        if (!isFingerprintLogin)
        {
            String password = passwordText;
            if (password == null || password.length() == 0)
            {
                passwordText = "TEST_PASSWORD";
            }
        }
        return true;
    }

    public static Activity currentActivityOf(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    public static View.OnClickListener getPrivacyClickListener(PbTradeLoginFragment fragment)
    {
        return fragment.privacyClickListener;
    }

    private void showOnlineTimeDialog()
    {
        // Builds the online-keep dialog each time it opens. The grid lists the labels and marks
        // the entry whose minutes equal countdownMinutes; when none match, the previous
        // selectedOnlineTimeIndex, 4 at first, stays marked.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.rl_online, "c_7_1");
        currentOnlineTimeText = (TextView) view.findViewById(R.id.tv_current_baochitime);
        currentOnlineTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.divider_online_head, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.gv_online_time_list, "c_7_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_current_baochitime, "c_1_2");
        // Any open dialog is closed first, which also reloads the label from the saved setting.
        dismissOnlineTimeDialog();
        if (onlineTimeDialog == null)
        {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(view);
        GridView gridView = (GridView) view.findViewById(R.id.gv_online_time_list);
        ArrayList list = new ArrayList<>();
        currentOnlineTimeText.setText(countdownMinutes + "分钟");
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++)
        {
            list.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
            if (countdownMinutes == TRADE_ONLINE_TIME_ARRAY[i])
            {
                selectedOnlineTimeIndex = i;
            }
        }
        BaoChiTimeAdapter adapter = new BaoChiTimeAdapter(mActivity, list);
        adapter.setSelectedPosition(selectedOnlineTimeIndex);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap saves the minutes for that position under Timeout, and closing the dialog
                // then refreshes the label from the saved value. Example: position 2 saves 30.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                PbTradeLoginFragment.this.onlineTimeIndex = position;
                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                fragment.onlineTimeMinutes = PbTradeLoginFragment.TRADE_ONLINE_TIME_ARRAY[fragment.onlineTimeIndex];
                PbPreferenceEngine.getInstance()
                        .saveInt("tradeLoginConfig", "Timeout", PbTradeLoginFragment.this.onlineTimeMinutes);
                PbTradeLoginFragment.this.dismissOnlineTimeDialog();
            }
        });
        onlineTimeDialog.setCancelable(true);
        onlineTimeDialog.setCanceledOnTouchOutside(true);
        onlineTimeDialog.show();
    }

    private void dismissOnlineTimeDialog()
    {
        // Once the dialog is gone the online-time label shows the saved choice again.
        if (onlineTimeDialog != null && onlineTimeDialog.isShowing())
        {
            onlineTimeDialog.cancel();
            onlineTimeDialog.dismiss();
            onlineTimeDialog = null;
            initOnlineDuration();
        }
    }

    // Shows the history accounts matching the typed prefix, hides the popup on an exact match
    private void updateHistoryAccountPop(boolean flag)
    {
        // With flag true an existing popup is just dismissed and nothing else runs.
        if (flag)
        {
            PbHistoryAccountPopWindow popWindow = this.historyAccountPopWindow;
            if (popWindow != null)
            {
                popWindow.dismiss();
                return;
            }
        }
        // Example: history 12345 and 12399 with input 123 lists both; input 12345 is an exact
        // match and closes the popup; input 9 matches nothing and closes it too.
        String input = accountEdit.getText().toString().trim();
        if (input.isEmpty())
        {
            ArrayList<PbUser> users = this.historyAccounts;
            if (users != null && !users.isEmpty())
            {
                showAccountPop(accountLayout, this.historyAccounts);
            }
        } else
        {
            ArrayList<PbUser> list = new ArrayList<>();
            ArrayList<PbUser> users = this.historyAccounts;
            if (users != null && !users.isEmpty())
            {
                for (PbUser user : this.historyAccounts)
                {
                    String account = user.getAccount();
                    if (account.startsWith(input))
                    {
                        list.add(user);
                    }
                    if (account.equals(input))
                    {
                        PbHistoryAccountPopWindow popWindow = this.historyAccountPopWindow;
                        if (popWindow != null)
                        {
                            popWindow.dismiss();
                        }
                        return;
                    }
                }
            }
            if (!list.isEmpty())
            {
                showAccountPop(accountLayout, list);
            } else
            {
                PbHistoryAccountPopWindow popWindow = this.historyAccountPopWindow;
                if (popWindow != null)
                {
                    popWindow.dismiss();
                }
            }
        }
    }

    public static PbTradeLoginDelegate getLoginDelegate(PbTradeLoginFragment fragment)
    {
        return fragment.loginDelegate;
    }
    private RelativeLayout headerLayout2;
    private ImageView headBackImage;
    private ImageView clearIcon2;
    private LinearLayout loginContainer;
    private TextView minutesLabel;
    private ArrayList<String> accountTypeNames2 = new ArrayList<>();
    private ImageView accountClearIcon;
    private ImageView fingerprintIcon;
    private boolean isLoadingNodes;
    private Dialog baseDataDialog;

    /**
     * 密码统一显示为圆点
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Wraps the source so the field shows U+25CF for every character while the text itself
         * stays unchanged; length and subSequence pass through to the source.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '\u25cf';
            }
        }
    }

    public static PbPasswordDigitKeyBoard getPasswordKeyboardSecondary(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.passwordKeyboardSecondary;

    }

    public static String setAccountText(PbTradeLoginFragment pbTradeLoginFragment, String accountText) {

        pbTradeLoginFragment.accountText = accountText;

        return accountText;

    }

    public static Activity getDialogActivity(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.mActivity;

    }

    public static Activity getPopupActivity(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.mActivity;

    }

    public static void refreshAccounts(PbTradeLoginFragment pbTradeLoginFragment) {

        pbTradeLoginFragment.getHistoryAccListByLoginType();

    }

    public static void forwardFingerPrintResult(PbTradeLoginFragment pbTradeLoginFragment, int v) {

        pbTradeLoginFragment.onFingerPrintResult(v);

    }

    public static PbPasswordDigitKeyBoard setPasswordKeyboardSecondary(PbTradeLoginFragment pbTradeLoginFragment, PbPasswordDigitKeyBoard pbPasswordDigitKeyBoard) {

        pbTradeLoginFragment.passwordKeyboardSecondary = pbPasswordDigitKeyBoard;

        return pbPasswordDigitKeyBoard;

    }

    /**
     * The watcher shows the clear icon only while the code field has text. The touch listener
     * shows the Yzm digit board on release and returns true, so the field's own touch handling and
     * the system keyboard never run.
     */
    private void bindCaptchaListeners() {

        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    getClearCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getClearCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }

            }
        });

        captchaEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbTradeLoginFragment.this.captchaEdit.requestFocus();
                    hideSoftInputMethod(PbTradeLoginFragment.this.captchaEdit);
                    if (mPbDigitKeyboardYzm == null) {
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(getHostActivity(PbTradeLoginFragment.this), PbTradeLoginFragment.this.codeClickListener, PbTradeLoginFragment.this.captchaEdit);
                        PbTradeLoginFragment.this.attachKeyboardListener(mPbDigitKeyboardYzm);
                    } else {
                        mPbDigitKeyboardYzm.ResetKeyboard(PbTradeLoginFragment.this.captchaEdit);
                    }
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation((View) PbTradeLoginFragment.this.rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                return true;
            }
        });
    }

    /**
     * <p>适当性处理</p>
     */
    private void checkEligibility() {
        // Eligibility processing runs for types 0, 5 and 6 with the current cid.
        if ("0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType) || "6".equalsIgnoreCase(loginType)) {
            Log.d("yjay", "适当性处理");
            int cid = PbJYDataManager.getInstance().getCurrentCid();

            PbEligibilityManager.getInstance().startProcessEligibility(cid);
        }
    }

    public static Activity getFragmentHostActivity(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.mActivity;

    }

    private void initLoginPage() {
        // Order matters: stale connection data is cleared, the trade speed module is queried into
        // moduleObject, which loadTradeSpeedConfig reads, and only then is the type list built
        // from the parsed config. The per-type node map starts empty.
        if (PbJYDataManager.getInstance().IsNeedClearConnData()) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);
        initSelectServerMode();
        loadTradeSpeedConfig();
        initLoginTypeList();
        loginTypeIndexMap = new HashMap<>();
    }

    /**
     * Clears the account field and restores the remember box from IsSaveAccount. When the type has
     * saved accounts, the first becomes selectedUser, its node is picked and its account fills the
     * field.
     */
    private void refreshAccountsForType(String str) {

        if (historyAccounts != null) {

            historyAccounts.clear();

        }

        accountText = "";

        accountEdit.setText(accountText);

        isSaveAccount = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);

        rememberCheckBox.setChecked(isSaveAccount);

        ArrayList<PbUser> arrayList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(str);

        if (arrayList == null || arrayList.isEmpty()) {

            return;

        }

        this.historyAccounts = arrayList;

        if (displayAccounts != null) {

            displayAccounts.clear();

            if (historyAccounts != null && historyAccounts.size() > 0) {

                displayAccounts.addAll(historyAccounts);

            }

            if (displayAccounts != null && displayAccounts.size() > 0) {

                PbUser pbUser = displayAccounts.get(0);

                if (pbUser != null) {

                    selectedUser = pbUser;

                    selectCurrentNode();

                    PbUser selectedUser = this.selectedUser;

                    if (selectedUser != null) {

                        String account = selectedUser.getAccount();

                        accountEdit.setText(account);

                        accountEdit.setSelection(account.length());

                    }

                }

            }

        }

    }

    public static PbStockZMKeyBoard getStockKeyboard(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.stockKeyboard;

    }

    private void initViews() {

        // Finds and wires the views. initHeadRadioGroup must run before the block that sets
        // loginModeGroup's visibility, and initAccountInput and initPasswordInput run before their
        // clear icons are hooked up.
        loginContainer = rootView.findViewById(R.id.ll_login_container_except_title);

        containerTop = loginContainer.getTop();

        headBackImage = rootView.findViewById(R.id.img_public_head_left_back);

        headBackImage.setOnClickListener(this);

        if (isLoginTypeLocked || isLoadingNodes) {

            headBackImage.setVisibility(View.VISIBLE);

        } else {

            headBackImage.setVisibility(View.GONE);

        }

        initHeadRadioGroup();

        titleText = rootView.findViewById(R.id.tv_public_head_middle_name);

        titleText.setVisibility(View.GONE);

        titleText.setText(R.string.IDS_jydl);

        headerLayout2 = rootView.findViewById(R.id.llayout_trade_login);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.llayout_login_choose);

        if (isLoginTypeLocked || isLoadingNodes) {

            contentLayout.setVisibility(View.GONE);

            loginModeGroup.setVisibility(View.GONE);

            titleText.setVisibility(View.VISIBLE);

        } else {

            contentLayout.setVisibility(View.GONE);

            loginModeGroup.setVisibility(View.VISIBLE);

            titleText.setVisibility(View.GONE);

        }

        loginButton = rootView.findViewById(R.id.btn_trade_login_dlzh);

        loginButton.setOnClickListener(this);

        bottomLayout = rootView.findViewById(R.id.llayout_trade_login_items);

        bottomLayout.setVisibility(View.VISIBLE);

        alreadyLoginTab = rootView.findViewById(R.id.btn_trade_login_ydlzh);

        alreadyLoginTab.setOnClickListener(this);

        alreadyLoginPanel = rootView.findViewById(R.id.llayout_already_login_acc);

        alreadyLoginPanel.setVisibility(View.GONE);

        historyLayout = rootView.findViewById(R.id.rlayout_jiaoyileixing);

        historyLayout.setOnClickListener(this);

        loginTypeTextView = rootView.findViewById(R.id.tv_jiaoyileixing_input);

        appIconImage = rootView.findViewById(R.id.img_jiaoyileixing_btn);

        if (isLoginTypeLocked) {

            appIconImage.setVisibility(View.INVISIBLE);

        } else {

            appIconImage.setVisibility(View.VISIBLE);

        }

        accountLayout4 = rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);

        nodeNameText = rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);

        clearIcon2 = rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);

        accountLayout2 = rootView.findViewById(R.id.rlayout_zhanghu);

        accountLabel = rootView.findViewById(R.id.tv_zhanghu);

        initAccountInput();

        accountClearIcon = rootView.findViewById(R.id.iv_zhanghu_clear);

        accountClearIcon.setOnClickListener(this);

        rememberCheckBox = rootView.findViewById(R.id.cb_save_zhanghu);

        rememberCheckBox.setOnCheckedChangeListener(this);

        clearPasswordImage = rootView.findViewById(R.id.iv_mima_clear);

        clearPasswordImage.setOnClickListener(this);

        showPasswordCheckBox = rootView.findViewById(R.id.cb_mima_display);

        isPasswordShown = showPasswordCheckBox.isChecked();

        showPasswordCheckBox.setOnCheckedChangeListener(this);

        initPasswordInput();

        headerLayout = rootView.findViewById(R.id.rlayout_yanzhengma);

        registerText = rootView.findViewById(R.id.tv_yanzhengma);

        clearCheckCodeImage = rootView.findViewById(R.id.iv_yzm_clear);

        clearCheckCodeImage.setOnClickListener(this);

        captchaEdit = rootView.findViewById(R.id.edit_yanzhengma);

        captchaEdit.setVisibility(View.GONE);

        captchaImage = rootView.findViewById(R.id.iv_showCode);

        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());

        captchaImage.setOnClickListener(this);

        captchaImage.setVisibility(View.GONE);

        helpText = rootView.findViewById(R.id.tv_tongxunmima);

        codeLayout = rootView.findViewById(R.id.rlayout_tongxunmima);

        commPasswordEdit = rootView.findViewById(R.id.edit_tongxunmima);

        codeLayout.setVisibility(View.GONE);

        clearIcon = rootView.findViewById(R.id.iv_txmm_clear);

        clearIcon.setOnClickListener(this);

        contentView = rootView.findViewById(R.id.ll_panhou_query);

        contentView.setOnClickListener(this);

        minutesLabel = rootView.findViewById(R.id.tv_baochitime);

        minutesLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        minutesLabel.getPaint().setAntiAlias(true);

        minutesLabel.setOnClickListener(this);

        initOnlineDuration();

        confirmButton = rootView.findViewById(R.id.btn_trade_login);

        confirmButton.setOnClickListener(this);

        fingerprintIcon = rootView.findViewById(R.id.iv_finger_print);

        fingerprintIcon.setOnClickListener(this);

        headerLayout2.setOnClickListener(mDelegateClickListener);

        agreementCheckBox = rootView.findViewById(R.id.ckb_read_file);

        agreementTextView = rootView.findViewById(R.id.tv_read_file_word1);

        agreementLinkTextView = rootView.findViewById(R.id.tv_read_file_word2);

        privacyCheckbox = rootView.findViewById(R.id.cb_confirm_risk);

        privacyPoliciesUtils = new PbPrivacyPoliciesUtils();

        setupPrivacyCheckbox();

        // Risk book types 1 and 2 show the agreement row; any other value, or none, counts as read
        // and hides it.
        String value2 = PbTradeConfigJson.getInstance().getTradeRiskBookType();

        if (!TextUtils.isEmpty(value2)) {

            if (!value2.equals("2") && !value2.equals("1")) {

                isAgreementRead = true;

                agreementCheckBox.setVisibility(View.GONE);

                agreementTextView.setVisibility(View.GONE);

                agreementLinkTextView.setVisibility(View.GONE);

            } else {

                String value3 = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");

                if (TextUtils.isEmpty(value3)) {

                    value3 = "1";

                }

                String riskBookVersion = getRiskBookVersion();

                int IntRiskBookVersion = PbSTD.StringToInt(riskBookVersion);

                int IntNeedVersion = PbSTD.StringToInt(value3);

                String str = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();

                boolean agreedSpecificVersionBook = isRiskBookRead();

                String str2 = "我已阅读并同意 ";

                // The saved acceptance counts only when the config's version is not newer.
                // Example: config 2 and saved 1 force a new read, and the text asks for a reread
                // when the old version had been accepted.
                if (!TextUtils.isEmpty(riskBookVersion) && IntNeedVersion <= IntRiskBookVersion) {

                    isAgreementRead = agreedSpecificVersionBook;

                } else {

                    if (agreedSpecificVersionBook) {

                        str2 = "内容有变更，请重新阅读 ";

                    }

                    isAgreementRead = false;

                }

                if (isAgreementRead) {

                    agreementCheckBox.setChecked(true);

                } else {

                    agreementCheckBox.setChecked(false);

                }

                agreementCheckBox.setOnCheckedChangeListener(this);

                agreementTextView.setText(str2);

                if (!TextUtils.isEmpty(str)) {

                    agreementLinkTextView.setText("《" + str + "》");

                }

                agreementLinkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                agreementLinkTextView.getPaint().setAntiAlias(true);

                agreementTextView.setOnClickListener(this);

                agreementLinkTextView.setOnClickListener(this);

            }

        } else {

            isAgreementRead = true;

            agreementCheckBox.setVisibility(View.GONE);

            agreementTextView.setVisibility(View.GONE);

            agreementLinkTextView.setVisibility(View.GONE);

        }

    }

    /**
     * Reloads the logged-in accounts into the shared list; when none are left the page goes back
     * to the new-login tab.
     */
    private void refreshAlreadyLoginList() {

        loadAlreadyLoginUsers();

        alreadyLoginAdapter.notifyDataSetChanged();

        if (alreadyLoginUsers.isEmpty()) {

            resetToNewLogin();

        }

    }

    public static PbStockZMKeyBoard setStockKeyboard(PbTradeLoginFragment pbTradeLoginFragment, PbStockZMKeyBoard pbStockZMKeyBoard) {

        pbTradeLoginFragment.stockKeyboard = pbStockZMKeyBoard;

        return pbStockZMKeyBoard;

    }

    public static void resetLoginFields(PbTradeLoginFragment pbTradeLoginFragment) {

        pbTradeLoginFragment.resetInputFields();

    }

    /**
     * 监听通讯密码变化
     * <p>
     * 控制通讯密码清除按钮的显示隐藏 不为空 显示 为空 隐藏
     */
    private void bindCommPasswordListeners() {

        // Shows the clear icon only while the field has text.
        commPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    PbTradeLoginFragment.this.clearIcon.setVisibility(View.VISIBLE);
                } else {
                    PbTradeLoginFragment.this.clearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        //通讯密码键盘弹出
        commPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch release shows the Txmm digit board and masks the field with
                // AsteriskPasswordTransformationMethod; returning true keeps the system keyboard
                // away.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCommPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getCommPasswordEdit(PbTradeLoginFragment.this));

                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(getHostActivity(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.this.passwordClickListener, getCommPasswordEdit(PbTradeLoginFragment.this));
                        PbTradeLoginFragment.this.attachKeyboardListener(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(getCommPasswordEdit(PbTradeLoginFragment.this));
                    }
                    //密码隐藏
                    getCommPasswordEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());

                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation((View) PbTradeLoginFragment.this.rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                return true;
            }
        });
    }

    private void clearInputFields() {
        // Everything typed is dropped and a new check code image is drawn.
        accountIndex = 0;
        accountEdit.setText("");
        passwordEdit.setText("");
        passwordText = "";
        captchaEdit.setText("");
        if (captchaImage != null) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        commPasswordEdit.setText("");
    }

    private void resetInputFields() {
        // Unlike clearInputFields, keeps what was typed: accounts are reloaded only when the
        // account field is empty and the password is reset only when its field is empty. The code
        // and the communication password are always cleared.
        if (alreadyLoginAdapter != null) {
            loadAlreadyLoginUsers();
            alreadyLoginAdapter.notifyDataSetChanged();
        }
        String value = accountEdit.getText().toString();
        if (TextUtils.isEmpty(value)) {
            refreshAccountsForType(loginType);
        }

        String value2 = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(value2)) {
            passwordText = "";
            passwordEdit.setText(passwordText);
        }

        captchaEdit.setText("");
        if (captchaImage != null) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        commPasswordEdit.setText("");
    }

    public static Activity getPasswordActivity(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.mActivity;

    }

    public static Activity getCurrentFragmentActivity(PbTradeLoginFragment pbTradeLoginFragment) {

        return pbTradeLoginFragment.mActivity;

    }
    private String navigationTitle;
    private String navigationTitleBackColor;
    private String loginInfo;
    public String simulateInitialPassword;
    private JSONObject loginTypeConfig;
    public String simulateInitialFunds;
    private JSONObject nodesConfig;
    public String simulateOpenUrl;
    public String simulateOpenH5Url;
    private LinearLayout alreadyLoginBtn;
    private int currentNodeLevel;
    private RelativeLayout serverLayout;
    private String systemType;
    private String currentNodeName;
    private View simulateLoginView;
    private boolean isAlreadyLoginTab = false;
    private View.OnClickListener stockKeyClickListener;
    private Runnable pendingTask;

    public static Activity getFragmentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Wires the two header tabs to onCheckedChanged and applies the theme to them.
     */
    private void initHeadRadioGroup() {
        (loginModeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login)).setOnCheckedChangeListener(this);
        loginModeGroup.setVisibility(View.VISIBLE);
        (firstTabRadio = (RadioButton) rootView.findViewById(R.id.rb_login)).setText(getResources().getString(R.string.IDS_dlzh));
        (alreadyLoginRadio = (RadioButton) rootView.findViewById(R.id.rb_already_login)).setText(getResources().getString(R.string.IDS_ydlzh));
        refreshHeadRadioTheme();
    }

    /**
     * 申请权限
     */
    private void onRequestPermissionsClick(View view) {
        // requestPermissions needs an attached fragment. The flag lets a final denial open the
        // app settings in onRequestPermissionsResult.
        if (isAdded()) {
            hasFingerprintPermission = true;
            requestPermissions(hintArray, 1000);
            isFingerprintLogin = true;
        }
    }

    private void requestPhoneStatePermission() {
        // Requests READ_PHONE_STATE; the combined result goes to onPermissionResult, which
        // continues the login when granted.
        rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> onPermissionResult(permission));
    }

    private void requestLocationPermission() {
        // Every entry of hintArray must be granted. When not, and this is not a fingerprint login,
        // the alert is shown once if the config asks for it, otherwise the request is made
        // directly; hintArray is also what onRequestPermissionsResult checks.
        boolean shown = PbPreferenceEngine.getInstance()
                .getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        boolean bShow = PbTradeConfigJson.getInstance().needLocationAlert();
        hintArray = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        boolean per = true;
        for (int j = 0; j < hintArray.length; j++) {
            per = per && (ContextCompat.checkSelfPermission(mActivity, hintArray[j]) == PackageManager.PERMISSION_GRANTED);
        }

        if (!isFingerprintLogin && !per) {
            if (!shown && bShow) {
                String msg = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", v1 -> onRequestPermissionsClick(v1))
                        .setNegativeButton("取消", v1 -> {
                        }).setMsg(msg).setTitle("提示")
                        .show();
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", true);
            } else if (isAdded()) {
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
        // bClear false adds the user to the saved accounts, true removes it; IsSaveAccount is
        // written to match in both cases.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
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
        // Nothing is built when the config failed to load, which leaves loginTypeList null;
        // initData returns early on that.
        HashMap config = loginResponse;
        if (config == null) {
            return;
        }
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
        // Loads node Node<currentNodeIndex + 1> and copies its name, code, node id, PPFType (empty
        // when missing), AccountGroup (0 when missing), system type and navigation values, then
        // refreshes the verify rows and simulated account settings. A missing node leaves
        // currentNode null.
        int nodeNumber = currentNodeIndex + 1;
        JSONObject node = (JSONObject) authResponse.get("Node" + nodeNumber);
        currentNode = node;
        if (node != null) {
            String nodeName = node.getAsString("NodeName");
            authenticationCode = currentNode.getAsString("AuthenticationCode");
            currentNodeName = nodeName;
            nodeNameText.setText(nodeName);
            currentNodeId = currentNode.getAsString("NodeId");
            String type = currentNode.getAsString("PPFType");
            ppfType = type == null ? "" : type;
            if (TextUtils.isEmpty(accountGroup = currentNode.getAsString("AccountGroup"))) {
                accountGroup = "0";
            }
            systemType = currentNode.getAsString("SystemType");
            navigationTitle = currentNode.getAsString("TradeNavigationTitle");
            navigationTitleBackColor = currentNode.getAsString("TradeNavTitleBackColor");
            loginInfo = currentNode.getAsString("LoginInfo");
            refreshVerifyTypeView();
            initSimulateAccount();
            if (simulateLoginView == null) {
                simulateLoginView = rootView.findViewById(R.id.pb_tv_simulate_login);
            }
            String webUrl = currentNode.getAsString("MN_WebURL");
            boolean hasWebUrl = !TextUtils.isEmpty(webUrl);
            simulateLoginView.setVisibility(hasWebUrl ? View.VISIBLE : View.GONE);
            // The simulated login link shows only when the node has MN_WebURL, and opens that URL.
            simulateLoginView.setOnClickListener(view -> openDemoAccountApply(webUrl, view));
        }
    }

    // Picks the node of the current login type (by the requested system type, the selected
    // history account or a node picked in the server list), loads it with its account types, and
    // shows the fingerprint icon only when the node and the device both support it
    private void selectCurrentNode() {
        if (authResponse == null) {
            return;
        }
        if (nodeSystemType == null || nodeSystemType.isEmpty() || nodeSystemType.equalsIgnoreCase("0")) {
            if (selectedUser != null) {
                // A selected history account brings its own node, converted from one-based.
                currentNodeIndex = checkNodeIndex(selectedUser) - 1;
            }
            // A node picked in the server list wins and is kept for this login type.
            if (pendingNodeIndex >= 0 && currentNodeIndex != pendingNodeIndex) {
                currentNodeIndex = pendingNodeIndex;
                putLoginTypeIndex(loginType, currentNodeIndex);
            }
        } else {
            selectNodeBySystemType();
        }
        loadCurrentNode();
        if (currentNode != null) {
            initAccountTypes();
        }
        // The icon shows only when the node allows fingerprint login and the device supports it.
        fingerprintIcon.setVisibility(isBiometricLogin() && deviceSupportsFingerprint() ? View.VISIBLE : View.GONE);
    }

    private void selectNodeBySystemType() {
        // The first node whose SystemType starts with the requested type is taken, node 0 when
        // none does; a saved account of that system type then brings its own node.
        currentNodeIndex = 0;
        int nodeCount = authResponse.getAsNumber("NodeCount").intValue();
        for (int i = 0; i < nodeCount; i++) {
            JSONObject node = (JSONObject) authResponse.get("Node" + (i + 1));
            if (node != null) {
                String type = node.getAsString("SystemType");
                // Example: requested type 8 matches a node whose SystemType is 8x, since only the
                // first character is compared.
                if (!TextUtils.isEmpty(type) && nodeSystemType.equalsIgnoreCase(type.substring(0, 1))) {
                    currentNodeIndex = i;
                    break;
                }
            }
        }
        selectedUser = null;
        getHistoryAccListByLoginType();
        for (int i = 0; historyAccounts != null && i < historyAccounts.size(); i++) {
            if (nodeSystemType.equalsIgnoreCase(historyAccounts.get(i).getNodeSystemType())) {
                selectedUser = historyAccounts.get(i);
                break;
            }
        }
        if (selectedUser != null) {
            currentNodeIndex = checkNodeIndex(selectedUser) - 1;
        }
    }

    private void initViewColors() {
        // Applies theme colours by resource id; the login button gets a state list with a
        // half-alpha disabled colour.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.llayout_trade_login, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.ind_trade_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.llayout_login_choose, "c_3_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_v_trade_login_title, "c_3_2");
        setLoginTabSelected(isAlreadyLoginTab);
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
            // An intent extra of -1 means none was given; the saved default is entry 3, 60
            // minutes.
            int duration = activity.getIntent().getIntExtra("pb_online_duration", -1);
            if (-1 != duration) {
                countdownMinutes = duration;
                minutesLabel.setText(countdownMinutes + "分钟");
                return;
            }
        }
        countdownMinutes = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        minutesLabel.setText(countdownMinutes + "分钟");
    }

    private void confirmRiskBookRead(int cid) {
        // Only a positive cid is sent.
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

    // simulated trading node: MNJY 1 or 2, sign-up link only for 1
    private void initSimulateAccount() {
        String simulateMode = currentNode.getAsString("MNJY");
        simulateInitialPassword = currentNode.getAsString("MNInitialPWD");
        simulateInitialFunds = currentNode.getAsString("MNInitialFunds");
        simulateOpenUrl = currentNode.getAsString("MNOpenUrl");
        simulateOpenH5Url = currentNode.getAsString("MNOpenH5Url");
        // The sign-up request reads the node's values under these names.
        openAccountUrl = simulateOpenUrl;
        openAccountPassword = simulateInitialPassword;
        initBalance = simulateInitialFunds;
        // MNJY 1 or 2 turns the form into the simulated account form. Mode 1 also shows the
        // sign-up link, which opens an account directly for system type 8 and the H5 page for type
        // 6.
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
            passwordEdit.setHint(String.format("初始密码 %S", simulateInitialPassword));
            TextView signUpView = (TextView) rootView.findViewById(R.id.tv_sign_up);
            if (mode == 1) {
                signUpView.setVisibility(View.VISIBLE);
                // Flag 8 is Paint.UNDERLINE_TEXT_FLAG.
                signUpView.getPaint().setFlags(8);
                signUpView.getPaint().setAntiAlias(true);
                signUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("8".equalsIgnoreCase(PbTradeLoginFragment.this.nodeSystemType)) {
                            PbTradeLoginFragment.this.openAccountRequest();
                        } else if ("6".equalsIgnoreCase(PbTradeLoginFragment.this.nodeSystemType)) {
                            PbTradeLoginFragment.this.openAccountPage();
                        }
                    }
                });
            } else {
                signUpView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshHeadRadioTheme() {
        // Sets header tab backgrounds and text colours for the black or light theme.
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

    public static PbPasswordDigitKeyBoard getPasswordKeyBoard(PbTradeLoginFragment fragment) {
        return fragment.passwordKeyBoard;
    }

    public static Activity ownerActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }
    private boolean isAutoLogin = false;
    private RelativeLayout checkCodeLayout;

    private void initAccountInput()
    {
        // Wires the account field: the watcher shows matching history accounts and the clear icon,
        // and the touch listener shows the history popup on release and the Zh digit board.
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);

        accountEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0) {
                    PbTradeLoginFragment.this.updateHistoryAccountPop(false);
                    PbTradeLoginFragment.this.accountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    PbTradeLoginFragment.this.updateHistoryAccountPop(true);
                    PbTradeLoginFragment.this.accountClearIcon.setVisibility(View.INVISIBLE);
                }
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
            public void onTextChanged(CharSequence s, int start,int before,int count) { }
        });

        accountEdit.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    PbTradeLoginFragment.this.accountEdit.requestFocus();

                    if(getHistoryAccounts(PbTradeLoginFragment.this) != null&&!getHistoryAccounts(PbTradeLoginFragment.this).isEmpty())
                    {
                        showAccountPop(PbTradeLoginFragment.this.accountLayout,
                                PbTradeLoginFragment.this.getHistoryAccounts(PbTradeLoginFragment.this));
                    }
                    hideSoftInputMethod(PbTradeLoginFragment.this.accountEdit);
                }

                // This part runs for every touch event the listener gets; returning true keeps the
                // system keyboard and the field's default handling away.
                if (PbTradeLoginFragment.this.mPbDigitKeyboardZh == null)
                {
                    PbTradeLoginFragment.this.mPbDigitKeyboardZh = new PbDigitKeyboard(PbTradeLoginFragment.this.getHostActivity(PbTradeLoginFragment.this),
                            PbTradeLoginFragment.this.retryClickListener, PbTradeLoginFragment.this.accountEdit);
                    PbTradeLoginFragment.this.attachKeyboardListener(PbTradeLoginFragment.this.mPbDigitKeyboardZh);
                }
                else
                {
                    PbTradeLoginFragment.this.mPbDigitKeyboardZh.ResetKeyboard(PbTradeLoginFragment.this.accountEdit);
                }

                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation((View) PbTradeLoginFragment.this.rootView.findViewById(R.id
                        .llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                return true;
            }
        });
    }

    private void attachKeyboardListener(PopupWindow pw)
    {
        // Links a keyboard's show and hide events to scrollForPopWindow so the page scrolls the
        // edited field above it; only the three board types checked here are handled.
        if (pw != null && tradeHandler != null)
        {
            if (pw instanceof PbDigitKeyboard)
            {
                final PbDigitKeyboard keyboard = (PbDigitKeyboard) pw;
                keyboard.setOnStateChangedListener(new PbDigitKeyboard.StateChangedListener()
                {
                    public void onStateChanged(boolean isShow, EditText editText)
                    {
                        PbTradeLoginFragment.this.scrollForPopWindowOf(PbTradeLoginFragment.this, isShow, editText, keyboard);
                    }
                });
            }
            else if (pw instanceof PbABCKeyboard)
            {
                final PbABCKeyboard keyboard = (PbABCKeyboard) pw;
                keyboard.setOnStateChangedListener(new PbABCKeyboard.StateChangedListener(){
                    public void onStateChanged(boolean isShow, EditText editText)
                    {
                        PbTradeLoginFragment.this.scrollForPopWindowOf(PbTradeLoginFragment.this, isShow, editText, keyboard);
                    }
                });
            }
            else if (pw instanceof PbSymbolKeyboard)
            {
                final PbSymbolKeyboard keyboard = (PbSymbolKeyboard) pw;
                keyboard.setOnStateChangedListener(new PbSymbolKeyboard.StateChangedListener() 
                {
                    public void onStateChanged(boolean isShow, EditText editText)
                    {
                        PbTradeLoginFragment.this.scrollForPopWindowOf(PbTradeLoginFragment.this, isShow, editText, keyboard);
                    }
                });
            }
        }
    }

    public static PbPasswordDigitKeyBoard setPasswordKeyBoard(PbTradeLoginFragment fragment, PbPasswordDigitKeyBoard passwordDigitKeyBoard)
    {
        fragment.passwordKeyBoard = passwordDigitKeyBoard;
        return passwordDigitKeyBoard;
    }

    public static Activity getMainActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void initLoginTypes() {
        // A single type fixes loginType and disables the chooser; with more types the chooser
        // stays clickable.
        if (loginTypeList == null || loginTypeList.isEmpty()) {
            return;
        }

        if (loginTypeList.size() == 1) {
            historyLayout.setClickable(false);
            appIconImage.setVisibility(View.INVISIBLE);
            loginType = (String) loginTypeList.get(0);
        } else {
            historyLayout.setClickable(true);
            appIconImage.setVisibility(View.VISIBLE);
        }

        initLoginTypeSelection();
    }

    // Settles the login type, shows its name and saved accounts, then loads its nodes
    private void initLoginTypeSelection() {
        // The type at loginTypeIndex is taken when none is set, or when the type is neither
        // locked nor pending.
        if (TextUtils.isEmpty(loginType) || (!isLoginTypeLocked && !gotoPending)) {
            loginType = (String) loginTypeList.get(loginTypeIndex);
        }
        for (int i = 0; i < loginTypeList.size(); i++) {
            if (((String) loginTypeList.get(i)).equalsIgnoreCase(loginType)) {
                loginTypeIndex = i;
                break;
            }
        }
        // Type "0" becomes "5" when only "5" is offered.
        if (loginType.equalsIgnoreCase("0") && !loginTypeList.contains("0") && loginTypeList.contains("5")) {
            loginType = "5";
        }
        updateTradeTypeText(loginType);
        if (loginTypeList.contains(loginType)) {
            contentView.setVisibility(isFutureQueryEnabled() ? View.VISIBLE : View.GONE);
            getHistoryAccListByLoginType();
            // With no saved account the selection is cleared; otherwise a kept selection stays and
            // only a missing one falls back to the first account.
            if (historyAccounts == null || historyAccounts.isEmpty()) {
                selectedUser = null;
            } else {
                if (selectedUser == null) {
                    selectedUser = historyAccounts.get(0);
                }
                if (displayAccounts != null) {
                    displayAccounts.clear();
                    displayAccounts.addAll(historyAccounts);
                }
            }
            applyNodeSelection();
        } else if (isPasswordVisible) {
            historyLayout.setClickable(false);
            appIconImage.setVisibility(View.INVISIBLE);
        } else {
            historyLayout.setClickable(true);
            appIconImage.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFutureQueryEnabled() {
        // The after-hours query is offered for futures ("8") only, when the config center turns
        // it on.
        if (!"8".equalsIgnoreCase(loginType)) {
            return false;
        }
        return 1 == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "isOnFutureQuery"));
    }

    private void saveRiskBookVersion(String version) {
        // Saves the accepted risk book version.
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "RiskBookVersion", version);
    }

    public static Activity getBaseActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    public static PbStockZMKeyBoard getStockKeyBoard(PbTradeLoginFragment fragment)
    {
        return fragment.stockKeyboardSecondary;
    }

    public static void startPwdChangePage(PbTradeLoginFragment fragment, int cid, int loginFlag)
    {
        fragment.openPwdChangePage(cid, loginFlag);
    }

    private void initPasswordInput()
    {
        // Wires the password field: text changes reset isLoginInProgress so the show-password box
        // redraws again, and a touch release syncs isPasswordShown from the box and shows the
        // digit board with confirmClickListener.
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);

        passwordEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0) {
                    PbTradeLoginFragment.this.appIconImage.setVisibility(View.VISIBLE);
                    setLoginInProgress(PbTradeLoginFragment.this, false);
                } else {
                    PbTradeLoginFragment.this.appIconImage.setVisibility(View.INVISIBLE);
                    setLoginInProgress(PbTradeLoginFragment.this, false);
                }
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
            public void onTextChanged(CharSequence s, int start,int before,int count) { }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    PbTradeLoginFragment.this.getPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(PbTradeLoginFragment.this.getPasswordEdit(PbTradeLoginFragment.this));
                    PbTradeLoginFragment.this.setPasswordShown(PbTradeLoginFragment.this,
                            PbTradeLoginFragment.this.getCbRiskBook(PbTradeLoginFragment.this).isChecked());

                    if (PbTradeLoginFragment.this.mPbDigitKeyboard == null)
                    {
                        PbTradeLoginFragment.this.mPbDigitKeyboard = new PbDigitKeyboard(PbTradeLoginFragment.this.getHostActivity2(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.this.getOnLoginClickListener(PbTradeLoginFragment.this), PbTradeLoginFragment.this.getPasswordEdit(PbTradeLoginFragment.this), true);
                        PbTradeLoginFragment.this.attachKeyboardListener(PbTradeLoginFragment.this.mPbDigitKeyboard);
                    }
                    else
                    {
                        PbTradeLoginFragment.this.mPbDigitKeyboard.ResetKeyboard(PbTradeLoginFragment.this.getPasswordEdit(PbTradeLoginFragment.this));
                    }

                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);
                    mPbDigitKeyboard.showAtLocation((View) PbTradeLoginFragment.this.rootView.findViewById(R.id
                            .llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return true;
            }
        });
    }

    private void applyHeadTabTheme() {
        // Header colours for the case where the new-login tab is selected.
        if (PbThemeManager.getInstance().isBlackTheme())
        {
            firstTabRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            alreadyLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        }
        else
        {
            firstTabRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            alreadyLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            firstTabRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            alreadyLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        }
    }

    public static int getMinPwdLength(PbTradeLoginFragment fragment) {
        return fragment.minPwdLength;
    }

    public static PbStockZMKeyBoard setStockKeyBoard(PbTradeLoginFragment fragment, PbStockZMKeyBoard stockKeyBoard)
    {
        fragment.stockKeyboardSecondary = stockKeyBoard;
        return stockKeyBoard;
    }

    private void applyNodeSelection() {
        // Takes the node list of the current type from the config. A single node hides the server
        // arrow and makes the server row unclickable; NodeCount must be present.
        authResponse = (JSONObject) loginResponse.get("LoginType_" + loginType);
        int nodeCount = (Integer) authResponse.getAsNumber("NodeCount");
        if (nodeCount == 1) {
            clearIcon2.setVisibility(View.INVISIBLE);
            accountLayout4.setClickable(false);
        } else {
            accountLayout4.setOnClickListener(this);
            clearIcon2.setVisibility(View.VISIBLE);
        }
        selectCurrentNode();
    }

    private void setupPrivacyCheckbox() {
        // When the trade privacy policy must be read, the checkbox is set up with the login button
        // and hides itself once confirmed; otherwise it is hidden.
        if (privacyPoliciesUtils.needReadPrivacyPolicyForTrade())
        {
            privacyCheckbox.setPrivacyPoliciesCheckbox(tradeHandler, new PbPrivacyPoliciesDialog.PbPrivacyDialogInter()
            {
                @Override
                public void onConfirm() {
                    PbTradeLoginFragment.this.getPrivacyCheckbox(PbTradeLoginFragment.this).setVisibility(View.GONE);
                }

                @Override
                public void onGuideMode()
                {

                }
            }, true, confirmButton);
        }
        else
        {
            privacyCheckbox.setVisibility(View.GONE);
        }
    }

    public static int setMinPwdLength(PbTradeLoginFragment fragment, int minLength) {
        fragment.minPwdLength = minLength;
        return minLength;
    }

    public static Activity getContextActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    public static Activity getAutoLoginActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    private void loadTradeSpeedConfig(){
        // Reads the server file in two passes: a positive result from the first 1024-byte read is
        // taken as the length, and the buffer is reallocated one byte longer and read again. -1
        // and -3 are read errors and stop the load.
        int offSet;
        byte pBuffer[] = new byte[1024];
        offSet = ((PbTradeSpeedService)moduleObject.mModuleObj).TSP_GetServerFromFile(1024, pBuffer);
        if (offSet > 0)
        {
            offSet++;
            pBuffer = new byte[offSet];
            offSet = ((PbTradeSpeedService)moduleObject.mModuleObj).TSP_GetServerFromFile(offSet, pBuffer);
        }

        if (offSet == -1)
        {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        }
        else if (offSet == -3)
        {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }

        if (pBuffer.length == 0)
        {
            return;
        }

        // Trim trailing zero bytes
        offSet = pBuffer.length;
        // Walks back over trailing zero bytes. Example: bytes a b c 0 0 stop at index 2, so the
        // string is abc.
        while (offSet-- > 0)
        {
            if (pBuffer[offSet] != 0)
            {
                break;
            }
        }
        if (offSet < 0)
        {
            offSet = 0;
        }

        String buffer = new String(pBuffer, 0, offSet + 1);

        pendingKeyboardMode = buffer;

        if (pendingKeyboardMode.isEmpty())
        {
            // 文件内容为空
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }

        // A parse failure leaves loginResponse null and shows a toast.
        loginResponse = (JSONObject) JSONValue.parse(pendingKeyboardMode);
        if (loginResponse == null)
        {
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void acceptRiskBook() {
        // Marks the book read and stores the config's version only when it is newer than the saved
        // one or none was saved. Example: config 3 and saved 2 save 3.
        agreementCheckBox.setChecked(true);
        if (!isAgreementRead) {
            isAgreementRead = true;
        }
        String tradeRiskBookVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(tradeRiskBookVersion)) {
            tradeRiskBookVersion = "1";
        }
        String riskBookVersion = getRiskBookVersion();
        int iRiskBookVersion = PbSTD.StringToInt(riskBookVersion);
        int iTradeRiskBookVersion = PbSTD.StringToInt(tradeRiskBookVersion);
        if (iTradeRiskBookVersion > iRiskBookVersion || TextUtils.isEmpty(riskBookVersion)) {
            saveRiskBookVersion(tradeRiskBookVersion);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    public static int getAccountStatusCode(PbTradeLoginFragment fragment)
    {
        return fragment.accountStatusCode;
    }

    public static View.OnClickListener getPasswordKeyClickListener(PbTradeLoginFragment fragment)
    {
        return fragment.keyboardClickListener;
    }

    public static Activity getCodeActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    private void refreshVerifyTypeView() {
        // CommunicationPassword 1 shows the communication password row and requires it. The verify
        // row shows when VerifyTypeCount, VerifyTypeName and VerifyType are all present, and the
        // first type is selected each time.
        int passwordFlag = (int) PbSTD.StringToValue(currentNode.getAsString("CommunicationPassword"));
        if (passwordFlag == 1) {
            commPasswordRequired = true;
            codeLayout.setVisibility(View.VISIBLE);
            bindCommPasswordListeners();
        } else {
            commPasswordRequired = false;
            codeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
        }

        String countStr = currentNode.getAsString("VerifyTypeCount");
        int verifyTypeCount = (int) PbSTD.StringToValue(countStr);
        verifyTypeNames = (JSONArray) currentNode.get("VerifyTypeName");
        accountArray = (JSONArray) currentNode.get("VerifyType");

        if (verifyTypeCount <= 0 || verifyTypeNames == null || accountArray == null) {
            headerLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (verifyTypeCount > 1) {
                registerText.setCompoundDrawables(null, null, drawable, null);
                registerText.setOnClickListener(this);
            } else {
                registerText.setCompoundDrawables(null, null, null, null);
                registerText.setClickable(false);
            }

            accountTypeNames2.clear();
            accountTypeIndex = 0;
            for (int i = 0; i < verifyTypeCount; i++) {
                accountTypeNames2.add((String) verifyTypeNames.get(i));
            }

            registerText.setText(accountTypeNames2.get(accountTypeIndex));
            captchaEdit.setVisibility(View.VISIBLE);

            int verifyType = Integer.parseInt((String) accountArray.get(accountTypeIndex));
            // Type 1 shows a fresh image code and a numeric field; type 2 hides the image and uses
            // a masked text field.
            if (verifyType == 1) {
                captchaImage.setVisibility(View.VISIBLE);
                captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                captchaEdit.setHint("");
                captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                captchaImage.setVisibility(View.GONE);
                if (verifyType == 2) {
                    captchaEdit.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                    captchaEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            bindCaptchaListeners();
        }
    }

    private void rejectRiskBook() {
        // Clears the read state and resets the saved version to 1.
        agreementCheckBox.setChecked(false);
        if (isAgreementRead) {
            isAgreementRead = false;
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        saveRiskBookVersion("1");
    }

    public static LinearLayout getContentLayout(PbTradeLoginFragment fragment) {
        return fragment.contentLayout;
    }

    public static Activity getPrimaryActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    public static Activity getSecondaryActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    private void createLoginTypePopup() {
        // Builds the verify type chooser at half the screen width; its rows use YanZhengAdapter
        // and onClick shows it under the verify row.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager wm = mActivity.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;

        keyboardPopWindow = new PopupWindow(view, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        keyboardPopWindow.setFocusable(true);

        accountListView = (ListView) view.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> typeList = new ArrayList<>();
        for (String typeStr : accountTypeNames2) {
            typeList.add(typeStr);
        }

        accountListView.setAdapter(new YanZhengAdapter(mActivity, typeList));
    }

    private void putLoginTypeIndex(String loginType, int index) {
        // Ignores an empty type or a negative index.
        if (loginType == null || loginType.isEmpty() || index < 0) {
            return;
        }
        if (loginTypeIndexMap == null) {
            loginTypeIndexMap = new HashMap<String, Integer>();
        }
        loginTypeIndexMap.put(loginType, index);
    }

    public static EditText setFocusedEditText(PbTradeLoginFragment fragment, EditText editText)
    {
        fragment.focusedEditText = editText;
        return editText;
    }

    public static PbPrivacyPoliciesCheckbox getPrivacyCheckbox(PbTradeLoginFragment fragment)
    {
        return fragment.privacyCheckbox;
    }

    public static Activity getPanelActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }
    private Timer timer;
    private LinearLayout tabLayout;
    private TextView tipTextView;
    private String[] accountTypeCodes;
    private String accountNo2;
    private AlertDialog alertDialog2;
    private String nodeNameKey;

    /*
    创建交易账号类型列表的弹出框
     */
    private void showAccountTypePopWindow(){
        //加载弹出框的布局
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow,null);

        // Builds the account type chooser at half the screen width from accountTypeNames; onClick
        // then shows it under the account row.
        WindowManager windowManager = mActivity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        //屏幕宽度的一半
        int width = (point.x) / 2;
        accountPopWindow = new PopupWindow(contentView,width,ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置背景颜色
        accountPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));

        //设置可以获取焦点
        accountPopWindow.setFocusable(true);
        historyListView = (ListView)contentView.findViewById(R.id.lv_trade_login_popwindow);

        ArrayList<String> accountTypeArrayList = new ArrayList<>();
        for (String accountType : accountTypeNames) {
            accountTypeArrayList.add(accountType);
        }
        AccountTypeAdapter accountTypeAdapter = new AccountTypeAdapter(mActivity, accountTypeArrayList);
        historyListView.setAdapter(accountTypeAdapter);
        return;
    }

    /*
    显示已登录账号列表
     */
    private void showAlreadyLoginAccounts() {
        // Shows the logged-in accounts tab. A row tap makes that account current and tells the
        // reconnect manager, then routes by gotoLoginType: zero or above, or -1, opens that
        // account's page, other negatives open the guide; loginType inside the listener is the
        // row's own type.
        setLoginTabSelected(true);
        isAutoLogin = true;
        alreadyLoginListView = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);
        /*
            加载已登录的账号列表
        */
        loadAlreadyLoginUsers();
        if (alreadyLoginUsers == null || alreadyLoginUsers.isEmpty()) {
            return;
        }

        alreadyLoginAdapter = new PbAlreadyLoginAccountAdapter(alreadyLoginUsers, mActivity, tradeHandler);
        int findCurrentUserIndex = findCurrentUserIndex();
        alreadyLoginAdapter.setSelection(findCurrentUserIndex);
        alreadyLoginListView.setAdapter(alreadyLoginAdapter);

        alreadyLoginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alreadyLoginAdapter.setSelection(position);
                alreadyLoginAdapter.notifyDataSetChanged();

                PbUser bean = alreadyLoginAdapter.getItem(position);
                String account = bean.getAccount();
                String accountType = bean.getAccountType();
                String loginType = bean.getLoginType();
                PbJYDataManager.getInstance().resetCurrentCid(account, accountType, loginType);
                //重连管理器切换账号，传入账号ID
                PbTradeReconnectManager.getInstance().jyChangeAccount(bean.getCid());

                int newLoginType = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
                if (newLoginType >= 0) {
                    routeToLoginPage(bean.getLoginType());
                } else if (newLoginType == -1) {
                    routeToLoginPage(loginType);
                } else if (newLoginType == -2) {
                    openTradeGuide(loginType);
                } else {
                    openTradeGuide(loginType);
                }
            }
        });
    }

    private void showConfirmDlg(String msg) {
        // One dialog is kept and reused; while it is showing only the message changes. Confirming
        // clears account, password and code and redraws the image.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        if (alertDialog == null) {
            alertDialog = new PbQQAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbTradeLoginFragment.setPasswordText(PbTradeLoginFragment.this, "");
                            PbTradeLoginFragment.setAccountText(PbTradeLoginFragment.this, "");
                            PbTradeLoginFragment.this.accountEdit.setText("");
                            PbTradeLoginFragment.this.passwordEdit.setText("");
                            if (captchaImage != null) {
                                captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                            }
                            PbTradeLoginFragment.getCaptchaEdit(PbTradeLoginFragment.this).setText("");
                        }
                    })
                    .show();
        }
    }

    public static int getContainerTop(PbTradeLoginFragment fragment) {
        return fragment.containerTop;
    }

    public static PbAlreadyLoginAccountAdapter getAlreadyLoginAdapter(PbTradeLoginFragment fragment) {
        return fragment.alreadyLoginAdapter;
    }

    private boolean isRiskBookRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsRiskBookRead", false);
    }

    private void updateTradeTypeText(String typeCode) {
        // Sets the type label and accountNo2, which checkLoginInput requires non-empty; a type
        // missing from loginTypeList gives an empty label.
        accountNo2 = "";
        if (loginTypeList.contains(typeCode)) {
            if (typeCode.equals("8")) { accountNo2 = "期货交易"; }
            else if (typeCode.equals("6")) { accountNo2 = "股票期权交易"; }
            else if (typeCode.equalsIgnoreCase("0")) { accountNo2 = "普通沪深交易"; }
            else if (typeCode.equalsIgnoreCase("5")) { accountNo2 = "融资融券交易(信用交易)"; }
            else if (typeCode.equalsIgnoreCase("7")) { accountNo2 = "黄金交易"; }
            else if (typeCode.equalsIgnoreCase("10")) { accountNo2 = "现货交易"; }
            else if (typeCode.equalsIgnoreCase("9")) { accountNo2 = "外盘交易"; }
        }
        loginTypeTextView.setText(accountNo2);
    }

    public static Dialog getBaseDataDialog(PbTradeLoginFragment fragment) {
        return fragment.baseDataDialog;
    }

    public static void invokeProcessTradeData(PbTradeLoginFragment fragment, JSONObject jData, int cid) {
        fragment.processLoginResponse(jData, cid);
    }

    private void showPermissionDialog() {
        // ShowPermission 1 requests directly; 2, and any other value such as the default -1, show
        // the dialog and then request. The login itself continues in onPermissionResult.
        int intValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ShowPermission", -1);
        if (intValue == 2 || intValue == 1) {
            if (intValue == 2) {
                if (permissionDialog == null) {
                    permissionDialog = new PbPermissionDialog(getActivity()).builder();
                }
                permissionDialog.setCanceledOnTouchOutside(false)
                        .setConfig("")//列表的内容
                        .setCancelable(true)
                        .show();
                requestPhoneStatePermission();
            } else {
                requestPhoneStatePermission();
            }
        } else {
            if (permissionDialog == null) {
                permissionDialog = new PbPermissionDialog(getActivity()).builder();
            }
            permissionDialog.setCanceledOnTouchOutside(false)
                    .setConfig("")//列表的内容
                    .setCancelable(true)
                    .show();
            requestPhoneStatePermission();

            return;
        }
    }

    private void showRiskBookDialog2() {
        // Shows the book text from accountNumber when set, else from the file. Until read, the
        // confirm button counts down three seconds; confirming runs acceptRiskBook.
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        String riskBookMsg = TextUtils.isEmpty(accountNumber) ? readRiskBookText() : accountNumber;
        String posText = isAgreementRead ? "确认" : String.format("确认(%d)", 3);
        riskBookDialog = new PbRiskBookDialog(this.mActivity).builder()
                .setTitle(getResources().getString(R.string.IDS_RishkBookName))
                .setMsg(riskBookMsg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(posText, this::onRefreshClick2);

        riskBookDialog.show();
        if (!isAgreementRead) {
            riskBookDialog.startCountDown(3);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
        return;
    }

    public static void invokeUpdatePwdWidgets(PbTradeLoginFragment fragment, boolean flag) {
        fragment.updateHistoryAccountPop(flag);
    }

    public static void invokeGotoLoginType(PbTradeLoginFragment fragment, String loginType) {
        fragment.routeToLoginPage(loginType);
    }

    private void openRiskBookPage() {
        // Accepts the book before opening its page.
        acceptRiskBook();
        String tradeRiskBookUrl = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", tradeRiskBookUrl);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, mActivity, intent, false));
    }

    private void dismissQQAlertDialog() {
        // Dismissing on a finishing or destroyed activity could throw, so it is skipped then.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void showSyncErrorDialog() {
        // Tells the user the device information collection failed; any confirmation dialog is
        // closed first.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        dismissQQAlertDialog();
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg("采集穿透式信息异常，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", view -> {
                }).show();
    }

    public static ImageView getBackIcon(PbTradeLoginFragment fragment) {
        return fragment.fingerprintIcon;
    }

    public static void invokeSwitchAccountLoginType(PbTradeLoginFragment fragment, String loginType) {
        fragment.openTradeGuide(loginType);
    }

    /*
     * 滚动一段距离，便于弹出框完全显示
     */
    private void scrollForPopWindow(boolean isShowing, EditText et, PopupWindow pk) {
        // A shown keyboard computes the offset, cancels a pending reset and scrolls; a hidden one
        // schedules the reset after 100 ms, so switching boards cancels it and the page does not
        // jump back.
        if (isShowing) {
            minPwdLength = calculateScrollDis(pk, et);
            tradeHandler.removeCallbacks(refreshRunnable);
            tradeHandler.post(hideKeyboardTask);
        } else {
            tradeHandler.postDelayed(refreshRunnable, 100);
        }
    }

    /**
     * 设置切换登录的UI
     */
    private void setLoginTabSelected(boolean bAlready) {
        // Switches the visible panel between the new-login form and the logged-in accounts,
        // checking the matching header tab when it is not already.
        if (bAlready) {  //点击已登录账号
            if (alreadyLoginRadio != null && !alreadyLoginRadio.isChecked()) {
                alreadyLoginRadio.setChecked(true);
            }
            loginButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            alreadyLoginTab.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            bottomLayout.setVisibility(View.GONE);
            alreadyLoginPanel.setVisibility(View.VISIBLE);
        } else {  //点击交易登录
            if (firstTabRadio != null && !firstTabRadio.isChecked()) {
                firstTabRadio.setChecked(true);
            }
            loginButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            alreadyLoginTab.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            bottomLayout.setVisibility(View.VISIBLE);
            alreadyLoginPanel.setVisibility(View.GONE);
        }
    }

    public static void invokeUpdateLoginView(PbTradeLoginFragment fragment) {
        fragment.updateLoginView();
    }

    private void updateLoginView() {
        // Risk book type "1" shows the book in a dialog and "2" opens its page. Any other type,
        // including none, does nothing.
        String riskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        if ("1".equals(riskBookType)) {
            showRiskBookDialog2();
        } else if ("2".equals(riskBookType)) {
            openRiskBookPage();
        }
    }

    /*
     * 处理权限申请结果
     */
    private void onPermissionResult(Permission permission) throws Exception {
        // Granted saves 1 and starts doLogin2. Denied saves 2 and, when the system will no longer
        // ask, shows the dialog that leads to settings.
        if (permission.granted) {
            PbLog.d("RxPermission", "granted");
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 1);
            if (permissionDialog != null) {
                if (permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
            }
            doLogin2();
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            if (!permission.shouldShowRequestPermissionRationale) {
                PbLog.d("RxPermission", "not granted 3");
                showPermissionDeniedDialog();
            }
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 2);
            PbLog.d("RxPermission", "not granted 2");
        }
    }

    private void showPermissionDeniedDialog() {
        // The hint string takes the app name four times.
        String appName = getResources().getString(R.string.IDS_APP_NAME);
        String message = String.format(getString(R.string.IDS_permission_phone_storage_hint), appName, appName, appName, appName);
        alertDialog2 = new AlertDialog.Builder(mActivity)
                .setTitle(appName)
                .setMessage(message)
                .setPositiveButton("前往设置", (dialog, which) -> PbPerimissionsDialogHelper.launchAppDetailsSettings())
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create();
        alertDialog2.show();
    }

    /**
     * 切换到交易登录并清空输入
     */
    private void resetToNewLogin() {
        // Back to the new-login tab with all fields cleared.
        setLoginTabSelected(false);
        clearInputFields();
        isAutoLogin = false;
    }

    public static ArrayList getHistoryAccounts(PbTradeLoginFragment fragment) {
        return fragment.historyAccounts;
    }

    private boolean hasAlreadyLoggedIn() {
        // A null type, account type or account counts as logged in, which stops the login.
        // Otherwise true only when a logged-in user has the same type, account type and account
        // and a set trade login flag.
        if (loginType == null || account == null || accountText == null) return true;
        loadAlreadyLoginUsers();
        if (alreadyLoginUsers == null || alreadyLoginUsers.isEmpty()) {
            return false;
        }
        HashMap<Integer, PbTradeData> jyData = PbJYDataManager.getInstance().mTradeDataMap;
        for (PbUser user : alreadyLoginUsers) {
            int cid = user.getCid();
            boolean tradeLoginFlag = jyData.get(cid).mTradeLoginFlag;
            if (loginType.equals(user.getLoginType()) && account.equals(user.getAccountType()) && accountText.equals(user.getAccount()) && tradeLoginFlag) {
                return true;
            }
        }
        return false;
    }

    private void loginByAlreadyAccount(String gotoLoginType) {
        // Type 0 also takes type 5 accounts. With none, the type is set as pending and the
        // new-login form is shown; otherwise the last account becomes current and its page opens.
        ArrayList<PbUser> data = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(gotoLoginType);
        if (gotoLoginType.equalsIgnoreCase("0")) {
            data.addAll(PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5"));
        }

        int size = data.size();
        if (size == 0) {//还没有登录交易帐号
            loginType = gotoLoginType;
            gotoPending = true;
            enterNewLoginState();
            return;
        }

        PbUser user = data.get(size - 1);
        PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
        //重连管理器切换账号
        PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            tradeData.mTradeLoginFlag = true;
            routeToLoginPage(user.getLoginType());
        }
    }

    public static RelativeLayout getHeaderLayout(PbTradeLoginFragment fragment) {
        return fragment.headerLayout;
    }

    public static int getMaxAccountCount(PbTradeLoginFragment fragment) {
        return fragment.maxAccountCount;
    }

    /*
     * 将穿透式信息加入登录请求参数并缓存，然后发起登录请求
     */
    private void postLoginWithPenetrationInfo(HashMap requestParams, String cacheKey, HashMap penetrationInfo) {
        // Only non-empty values are added to the request; the whole map is cached under ppfType
        // before the login is sent.
        if (!penetrationInfo.isEmpty()) {
            for (String key : (Set<String>) penetrationInfo.keySet()) {
                String value = (String) penetrationInfo.get(key);
                if (!TextUtils.isEmpty(value)) {
                    requestParams.put(key, value);
                    PbLog.d("PbDeviceMonitor", " trade login request.  " + key + ":" + value);
                }
            }
            PbLocalDataAccess.getInstance().savePenetrationInfoCache(cacheKey, penetrationInfo);
        }
        PbLog.d("PbDeviceMonitor", " postLoginRequest");
        loginWithOptInfo(requestParams);
    }

    private void enterNewLoginState() {
        // Shows the new-login tab and reloads the form for the current type.
        setLoginTabSelected(false);
        isAutoLogin = false;
        refreshLoginState();
    }

    public int calculateScrollDis(PopupWindow pw, EditText et) {
        // Returns the offset to scroll so the field clears the board. bottomSpace is the room left
        // below the field: between 0 and one item height gives one item height, 0 or less gives
        // item height minus bottomSpace, more gives 0. Example: item 120 and space -50 give 170.
        if (focusedEditText == et || et == null) {
            return minPwdLength;
        }
        if (et != focusedEditText) {
            focusedEditText = et;
        }
        int headerHeight = this.headerLayout2.getHeight();
        View popViewNode = pw.getContentView();
        popViewNode.measure(0, 0);

        int popViewHeight = popViewNode.getMeasuredHeight(); // the view need showing
        int[] location = new int[2];
        et.getLocationOnScreen(location);
        int currentY = location[1];

        int offsetY = currentY + minPwdLength;
        int focusViewHeight = et.getHeight();
        int windowHeight = headerHeight + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int bottomSpace = windowHeight - popViewHeight + new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight() - (offsetY + focusViewHeight);

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        if (bottomSpace > 0 && bottomSpace <= itemHeight) {
            return itemHeight;
        } else if (bottomSpace <= 0) {
            return itemHeight - bottomSpace;
        } else {
            return 0;
        }
    }

    public void closeProgress() {
        // Skipped when the activity is gone; otherwise closes and forgets the dialog.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void closeProgressForQQBaseData() {
        // Cancels the base data timer and closes its dialog.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseDataDialog != null && baseDataDialog.isShowing()) {
            baseDataDialog.cancel();
            baseDataDialog.dismiss();
            baseDataDialog = null;
        }
    }

    public void getHistoryAccListByLoginType() {
        // Keeps the previous list when no type is set.
        if (loginType != null) {
            historyAccounts = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
        }
    }

    public int getVirtualBarHeigh() {
        // Real display height minus usable height, found by reflection; 0 when the call fails.
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    public void hideSoftInputMethod(EditText ed) {
        // Hides the system keyboard, sets the window to keep it hidden (3 is
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN) and turns off show-on-focus by reflection, so the field
        // keeps focus and cursor for the in-app boards; where the method is missing the input type
        // becomes TYPE_NULL.
        hideSysSoftInputMethod(ed);
        mActivity.getWindow().setSoftInputMode(3);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls;
            cls = EditText.class;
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

    public void hideSysSoftInputMethod(EditText editText) {
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }

    }
    private ImageView iconView;

    public String extraText;

    @Override
    public void initData() {
        // Loads config and types; without a type list nothing else runs. A single type hides the
        // type row. When visible the form is refilled and a fingerprint login may start.
        super.initData();
        initLoginPage();
        if (this.loginTypeList == null) {
            return;
        }
        if (this.loginTypeList.size() <= 1) {
            rootView.findViewById(R.id.rlayout_jiaoyileixing).setVisibility(View.GONE);
        }

        initViewColors();
        if (!isHidden()) {
            hideSoftInputMethod(accountEdit);
            refreshLoginState();
            resetInputFields();
            startFingerprintLoginOnShow();
            refreshLoginForm();
        } else {
            if (historyAccountPopWindow != null) {
                historyAccountPopWindow.dismiss();
            }
        }
    }


    private void refreshLoginForm() {
        // Asks again for the option base data when it is still missing; nothing is shown.
        new PbOptionBaseDataCheck(null).checkOptionDataReturnForTradeLogin();
    }

    @Override
    public View initView() {
        // Inflates the layout, registers page id and handler with the base class, clears the text
        // values and protects the screen before wiring views.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_LOGIN;
        mBaseHandler = tradeHandler;
        accountText = "";
        passwordText = "";

        PbActivityUtils.screenSecureForFragment(this);
        initViews();
        return rootView;
    }

    public void logoutAccount(int i) {
        // Ignores positions beyond the list; otherwise logs out by cid and refreshes.
        if (this.alreadyLoginUsers == null || i >= this.alreadyLoginUsers.size()) {
            return;
        }
        int nCID = this.alreadyLoginUsers.get(i).getCid();
        PbJYDataManager.getInstance().logoutAccount(nCID);
        refreshAlreadyLoginList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Type page: set the type and its remembered node, clear fields and reload. Server page:
        // take the node, clear the system type and reload accounts. Simulated H5 page: result 1
        // opens the account.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (requestCode == PbAppConstants.TRADE_LOGIN_TYPE_REQUEST && resultCode == PbAppConstants.TRADE_LOGIN_TYPE_RESULT) {
            this.loginTypeIndex = bundle.getInt("LoginTypeIndex");
            this.loginType = (String) loginTypeList.get(this.loginTypeIndex);
            if (!isPasswordVisible) {
                isLoginTypeLocked = false;
            }

            if (PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType()) >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(this.loginType);
            }

            if (!loginTypeIndexMap.containsKey(this.loginType)) {
                putLoginTypeIndex(this.loginType, 0);
            }

            currentNodeIndex = getLoginTypeIndex(this.loginType);
            pendingNodeIndex = -1;
            clearInputFields();
            initLoginTypeSelection();
            refreshAccountsForType(this.loginType);
            refreshLoginForm();
        } else if (requestCode == PbAppConstants.TRADE_LOGIN_SERVER_REQUEST && resultCode == PbAppConstants.TRADE_LOGIN_SERVER_RESULT) {
            this.pendingNodeIndex = bundle.getInt("LoginServerIndex");
            nodeSystemType = null;
            selectCurrentNode();
            refreshAccountsForType(this.loginType);
        } else if (requestCode == PbAppConstants.TRADE_LOGIN_MNJY_OPEN_REQUEST && resultCode == PbAppConstants.TRADE_LOGIN_MNJY_RESULT) {
            String type = bundle.getString("PbKey_H5_Moni_Trade");
            nodeSystemType = null;
            if ("1".equals(type)) {
                openAccountRequest();
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        // The host activity must implement the trade fragment listener; the theme receiver
        // registered here is removed in onDetach.
        super.onAttach(context);
        try {
            tradeFragmentListener = (com.galrero.fenrira.home.PbOnTradeFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The new-login tab resets the form; the other tab shows the logged-in accounts.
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
        // Login starts from the permission dialog. The fingerprint flag is cleared first so the
        // request is treated as a password login.
        if (id == this.confirmButton.getId()) {
            isFingerprintLogin = false;
            showPermissionDialog();
        } else if (id == historyLayout.getId()) {
            // For a locked type the chooser opens only when the type is 0 or 5 and both are
            // offered.
            boolean isInputNull = true;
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
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, PbAppConstants.TRADE_LOGIN_TYPE_REQUEST);
        } else if (id == accountLayout4.getId()) {
            // The server chooser gets the node list and current index; mIsNeedLoginRefresh is
            // cleared before leaving.
            boolean isInputNull = true;
            if (nodeNameText.getText().length() > 0) {
                isInputNull = false;
            }
            Intent intent = new Intent(mActivity, PbTradeServerChooseActivity.class);
            if (authResponse != null) {
                intent.putExtra("NodeList", authResponse);
                intent.putExtra("CurrentLoginServerIndex", currentNodeIndex);
                intent.putExtra("InputNull", isInputNull);
            }
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, PbAppConstants.TRADE_LOGIN_SERVER_REQUEST);
        } else if (id == accountLabel.getId()) {
            if (accountPopWindow == null || !accountPopWindow.isShowing()) {
                showAccountTypePopWindow();
                accountPopWindow.showAsDropDown(accountLayout2);
            }

        } else if (id == registerText.getId()) {
            if (keyboardPopWindow == null || !keyboardPopWindow.isShowing()) {
                createLoginTypePopup();
                keyboardPopWindow.showAsDropDown(headerLayout);
            }


        } else if (id == captchaImage.getId()) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        } else if (id == minutesLabel.getId()) {
            if (onlineTimeDialog == null || !onlineTimeDialog.isShowing()) {
                showOnlineTimeDialog();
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
            isLoginInProgress = true;
        } else if (id == clearCheckCodeImage.getId()) {
            this.captchaEdit.setText("");
            this.captchaEdit.requestFocus();
        } else if (id == clearIcon.getId()) {
            commPasswordEdit.setText("");
            commPasswordEdit.requestFocus();
        } else if (id == headBackImage.getId()) {
            mActivity.finish();
        } else if (id == agreementTextView.getId() || id == agreementLinkTextView.getId()) {
            updateLoginView();
        } else if (id == fingerprintIcon.getId()) {
            if (isAgreementRead) {
                startFingerprintLogin();
            } else {
                showConfirmDlg("请确认已读电子交易风险书");
            }
        } else if (id == contentView.getId()) {
            // Opens the after-hours query page with the typed account.
            String url = "web1/modules/futureQuery/index.html#?userId=";
            if (TextUtils.isEmpty(accountText = accountEdit.getText().toString().trim())) {
                url = url + "";
            } else {
                url = url + accountText;
            }

            url = PbConfManager.getInstance().getValidUrl(url);
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
            intent.putExtra("url", url);
            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }

    }

    @Override
    public void onDestroy() {
        // Removes pending handler work so no posted task runs after destroy.
        super.onDestroy();
        tradeHandler.removeCallbacksAndMessages(null);
        if (riskBookDialog != null) {
            riskBookDialog.stopCounter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible clears and refills the form; becoming hidden closes the history popup
        // or, when there is none, the progress and timer.
        super.onHiddenChanged(hidden);
        firstTabRadio.setChecked(true);
        if (!hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            clearInputFields();
            refreshLoginState();
            resetInputFields();
            startFingerprintLoginOnShow();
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
        // Password values are cleared whenever the page pauses, and the fingerprint manager is
        // detached.
        super.onPause();
        clearPasswordFields();
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
    }

    private void clearPasswordFields() {
        passwordText = "";
        passwordEdit.setText(passwordText);
        commPasswordEdit.setText("");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For code 1000, when a permission was refused, the request came from the alert's button,
        // and the system will not ask again, app settings open once.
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
        // Attaches the fingerprint manager to tradeHandler and refreshes the privacy box.
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PbFingerPrintManager.getInstance().setUIHandler(tradeHandler, mActivity);
        setupPrivacyCheckbox();
    }

    @Override
    public void onThemeChanged() {
        // Reapplies colours to the page, the confirmation dialog and the header tabs.
        initViewColors();
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
        if (firstTabRadio != null && firstTabRadio.isChecked()) {
            applyHeadTabTheme();
        } else if (alreadyLoginRadio != null && alreadyLoginRadio.isChecked()) {
            refreshHeadRadioTheme();
        }
    }

    public void setLoginOther(boolean isLoginOther){
        isLoadingNodes = isLoginOther;
    }

    public void setLoginType(String loginType, boolean isUse) {
        // isUse locks the type, which changes the back button and the type chooser.
        this.loginType = loginType;
        isLoginTypeLocked = isUse;
    }

    public void setLoginTypeFromHome(String loginType, boolean isMarektUse) {
        // Selects the type from outside with node 0 preselected.
        this.loginType = loginType;
        gotoPending = isMarektUse;
        putLoginTypeIndex(this.loginType, 0);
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
        // Creates or moves the history popup under the anchor, keeps only accounts with a number
        // in displayAccounts, and sets the adapter and callback.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (historyAccountPopWindow == null) {
            historyAccountPopWindow = new PbHistoryAccountPopWindow(anchor, accounts.size());
        } else {
            historyAccountPopWindow.updatePosition(anchor, accounts.size());
        }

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
        historyAccountPopWindow.setCallBack(accountPopCallback);
    }

    public void showProgress() {
        showProgress("登录中，请稍候......");
    }

    // QQ基础数据查询进度条
    public void showProgressForQQBaseData(String title) {
        // 15 seconds after showing, the dialog closes and a timeout alert appears; back exits the
        // app.
        closeProgress();
        if (baseDataDialog == null) {
            baseDataDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            baseDataDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = baseDataDialog.findViewById(R.id.loading_text);
            tv.setText(title);
            baseDataDialog.setCancelable(false);

            baseDataDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    }
                    return false;
                });
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 取消对话框
                Dialog dialog = baseDataDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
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
        // Cancels any earlier timer. After 30 seconds, and every 30 after while not cancelled, a
        // check on the main thread cancels the login and shows a timeout.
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
                if (cancelLogin()) {
                    showConfirmDialog(PbTradeLoginFragment.this, "网络请求超时!");
                }
            }
        }, interval, interval);
    }

    public void stopLoginTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    public void showProgress(String title) {
        // An empty title shows nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this.mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = progressDialog.findViewById(R.id.loading_text);
            tv.setText(title);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Activity activity = PbTradeLoginFragment.this.getActivity();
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Show-password redraws the field, but not while isLoginInProgress is true after the clear
        // icon.
        if (buttonView.getId() == showPasswordCheckBox.getId()) {
            if (passwordText != null) {
                if (isLoginInProgress) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                if (isChecked) {
                    sb.append(passwordText);
                } else {
                    for (int i = 0; i < passwordText.length(); i++) {
                        sb.append("●");
                    }
                }
                passwordEdit.setText(sb.toString());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        } else if (buttonView.getId() == rememberCheckBox.getId()) {
            // Only records the state in isSaveAccount; nothing else in this method reads or
            // acts on it.
            if (isChecked) {
                isSaveAccount = true;
            } else {
                isSaveAccount = false;
            }
        } else if (buttonView.getId() == agreementCheckBox.getId()) {
            // only react to changes made by the user's touch
            if (!buttonView.isPressed()) {
                return;
            }
            if (isAgreementRead) {
                rejectRiskBook();
            } else {
                updateLoginView();
            }
        }
    }

    private void onLoginPrepared() {
    }

    /**
     * Popup for history accounts that shows an inner PopupWindow under the anchor; dismiss closes
     * both. Up to three rows wrap, more are capped at 93 dp.
     */
    public class PbHistoryAccountPopWindow extends PopupWindow {
        private PopupWindow popWindow;
        private ListView listView;
        private PbMoreKLinePopWindow.PopWindowCallBack callBack;
        private View anchorView;
        private int itemCount;

        public PbHistoryAccountPopWindow(View anchor, int count) {
            anchorView = anchor;
            itemCount = count;
            popWindow = new PopupWindow(PbTradeLoginFragment.getLoginActivity(PbTradeLoginFragment.this));
            View view = LayoutInflater.from(PbTradeLoginFragment.getPopupActivity(PbTradeLoginFragment.this)).inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            popWindow.setContentView(view);
            popWindow.setWidth(anchor.getWidth());
            if (itemCount <= 3) {
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popWindow.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getHostActivity(PbTradeLoginFragment.this), 93.0F));
            }
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Showing is posted so the anchor's position is read after layout.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if(popWindow != null) {
                        popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y + anchor.getHeight());
                    }
                }
            });

            listView = (ListView) view.findViewById(R.id.lv_pb_detail_pop_kline);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    callBack.popwindowdo(position);
                    popWindow.dismiss();
                }
            });
        }

        public static PopupWindow getPopWindow(PbHistoryAccountPopWindow window) {
            return window.popWindow;
        }

        public static View getAnchorView(PbHistoryAccountPopWindow window) {
            return window.anchorView;
        }

        public static PbMoreKLinePopWindow.PopWindowCallBack getCallBack(PbHistoryAccountPopWindow window) {
            return window.callBack;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            popWindow.dismiss();
        }

        public void updatePosition(View viewRef, int count) {
            if(popWindow == null) {
                return;
            }
            anchorView = viewRef;
            itemCount = count;
            if (itemCount <= 3) {
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popWindow.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getFragmentActivity(PbTradeLoginFragment.this), 93.0F));
            }
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if(popWindow != null) {
                        popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y + anchorView.getHeight());
                    }
                }
            });
        }

        public void setAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            listView.setAdapter(adapter);
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }
    }

    /**
     * Lists accounts by number with theme colours.
     */
    public class PbHistoryAccountPopWindowAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<com.galrero.uimanager.data.PbUser> users;

        public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<com.galrero.uimanager.data.PbUser> datas) {
            this.context = context;
            users = datas;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_history_account_item);
            View bottomLine = view.findViewById(R.id.line_bottom);

            textView.setText(users.get(position).getAccount());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    /**
     * Lists account types. Rendering marks the row matching the label and sets accountIndex to it;
     * a tap sets the type and closes the popup.
     */
    public class AccountTypeAdapter extends BaseAdapter {

        private Context context;
        private TextView itemName;
        private ArrayList<String> items;
        private ImageView checkIcon;

        public AccountTypeAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            items = list;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_login_pop_item);
            itemName = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) view.findViewById(R.id.iv_login_pop_item_check);
            itemName.setText(items.get(position));
            itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (TextUtils.equals(PbTradeLoginFragment.this.accountLabel.getText(), items.get(position))) {
                PbTradeLoginFragment.this.accountIndex = position;
                itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbTradeLoginFragment.this.accountIndex = position;
                    PbTradeLoginFragment.this.accountLabel.setText((CharSequence) PbTradeLoginFragment.getAccountTypeNames(PbTradeLoginFragment.this).get(position));
                    if (PbTradeLoginFragment.this.accountPopWindow != null) {
                        PbTradeLoginFragment.this.accountPopWindow.dismiss();
                    }
                }
            });
            View bottomLine = view.findViewById(R.id.line_pop_bottom);
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    /**
     * Lists verify types; a tap changes the selection and updates hint and input type on
     * commPasswordEdit.
     */
    public class YanZhengAdapter extends BaseAdapter {

        private Context context;
        private TextView itemName;
        private ArrayList<String> items;
        private ImageView checkIcon;

        public YanZhengAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            items = list;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_login_pop_item);
            itemName = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) view.findViewById(R.id.iv_login_pop_item_check);
            itemName.setText(items.get(position));
            itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this)) {
                itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbTradeLoginFragment.setAccountTypeIndex(PbTradeLoginFragment.this, position);
                    int tempType = Integer.parseInt((String) PbTradeLoginFragment.getAccountTypeList(PbTradeLoginFragment.this).get(PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this)));
                    if (tempType == 1) {
                        PbTradeLoginFragment.this.captchaImage.setVisibility(View.VISIBLE);
                        PbTradeLoginFragment.this.captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        PbTradeLoginFragment.this.commPasswordEdit.setHint("");
                        PbTradeLoginFragment.this.commPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        PbTradeLoginFragment.this.captchaImage.setVisibility(View.GONE);
                        if (tempType == 2) {
                            String str = "请输入" + PbTradeLoginFragment.getVerifyTypeNames(PbTradeLoginFragment.this).get(PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this));
                            PbTradeLoginFragment.this.commPasswordEdit.setHint(str);
                            PbTradeLoginFragment.this.commPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            PbTradeLoginFragment.this.commPasswordEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }
                    PbTradeLoginFragment.getTvHint(PbTradeLoginFragment.this).setText((CharSequence) PbTradeLoginFragment.this.accountTypeNames2.get(PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this)));
                    PbTradeLoginFragment.this.commPasswordEdit.setText("");
                    if (PbTradeLoginFragment.getPasswordPopupWindow(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getPasswordPopupWindow(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            View bottomLine = view.findViewById(R.id.line_pop_bottom);
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    /**
     * Online-time grid; selectedPosition marks one item.
     */
    public class BaoChiTimeAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        private int selectedPosition = -1;
        private ImageView chooseIcon;

        public BaoChiTimeAdapter(Context context, ArrayList<String> datas) {
            this.context = context;
            items = datas;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> datas) {
            items = datas;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_set_online_list_item, null);
            TextView timeView = (TextView) view.findViewById(R.id.tv_online_item);
            timeView.setText(items.get(position));
            chooseIcon = (ImageView) view.findViewById(R.id.img_online_item_choose);
            if (selectedPosition == position) {
                timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                chooseIcon.setVisibility(View.VISIBLE);
            } else {
                timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                chooseIcon.setVisibility(View.GONE);
            }
            View bottomLine = view.findViewById(R.id.line_online_bottom);
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
            return view;
        }
    }
}
