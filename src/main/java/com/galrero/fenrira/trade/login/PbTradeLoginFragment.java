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

/**
 * Trade login screen. It handles its own view clicks, checkbox and radio-group changes and theme
 * changes, and routes trade messages through tradeHandler and login results through loginCallback.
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
    public static final String TRADE_LOGIN_CID = "com.boyitest.fenrira.TRADE_LOGIN_CID";
    public static final String TRADE_LOGIN_FLAG = "com.boyitest.fenrira.TRADE_LOGIN_FLAG";
    public static final int MAX_PASSWORD_RETRY = 3;
    /**
     * This array and TRADE_ONLINE_TIME_STRING_ARRAY are parallel and must keep the same length and
     * order. For example, index 2 gives 30 minutes and the label "30分钟".
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = {"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    /***************变量*******************/
    public static boolean sLoginBusy = false;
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
    private int loginStatus;
    public String loginTip; // 登录提示信息
    private ImageView appIconImage;
    private JSONObject loginResponse; // 登录接口返回数据
    public String loginServerId; // 登录服务器
    private RelativeLayout headerLayout;
    private JSONObject currentNode; // 当前服务器
    public String initBalance; // 初始资金
    private RelativeLayout historyLayout;
    private JSONObject authResponse;
    public String accountTypeName;
    private RelativeLayout codeLayout;
    private JSONArray loginTypeList;  // 登录模式列表
    private ListView historyListView;
    private JSONArray accountList;
    private ListView alreadyLoginListView;
    private JSONArray accountArray;
    private ListView accountListView;
    private JSONArray orderArrayJson;
    private CheckBox agreeCheckBox;
    private JSONArray historyArrayJson;
    private TextView agreementTextView;
    private Map<String, Integer> loginTypeIndexMap; // 对应方式索引
    private TextView agreementLinkTextView;
    private PbRiskBookDialog riskBookDialog;
    private Dialog loadingDialog;
    private com.galrero.fenrira.home.PbOnTradeFragmentListener tradeFragmentListener;
    private String alreadyLoginMsg; //已经登录的账户信息
    private Timer countdownTimer;
    private View rootView;
    //密码软键盘
    private PbPasswordDigitKeyBoard passwordDigitKeyboard;
    private boolean isNodeListLoaded;
    private PbModuleObject moduleObject;
    private PbPasswordDigitKeyBoard txmmDigitKeyboard;
    private List<PbUser> alreadyLoginUsers;
    private RelativeLayout contentLayout;
    private PbPasswordDigitKeyBoard yzmDigitKeyboard;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private ImageView backImage;
    private PbStockZMKeyBoard stockZMKeyboard;
    private Timer progressTimer;
    private LinearLayout accountLayout;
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
    private EditText focusedEditText; // 当前编辑框
    private TextView noticeText;
    private PbThemeChangeReceiver themeChangeReceiver;
    private RelativeLayout captchaLayout;
    private boolean isPasswordVisible;
    private TextView captchaHintText;
    private boolean isCodeRefreshing;
    private ImageView clearCaptchaImage;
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
    private AlertDialog alertDialog;
    private ImageView clearCheckCodeImage;
    private String commPasswordText;
    private RxPermissions rxPermissions;
    private EditText accountEdit;
    private String captchaText;
    private View dialogAnchorView;
    private CheckBox autoLoginCheckBox;
    private String nodeName;
    private PbPermissionDialog permissionDialog;
    private EditText captchaEdit;
    private String nodeIp;
    private PbTradeLoginDelegate loginDelegate;
    private boolean isAgreementRead = false; // 协议已阅读
    private boolean isLoginInProgress = false;
    private boolean isAgreementChecked = false; // 协议选中
    private int accountTypeIndex = 0;
    private int accountIndex = 0;
    /**
     * -1 means no node has been picked yet.
     */
    private int pendingNodeIndex = -1;
    private int onlineTimeIndex = 0;
    private int accountStatusCode = 0;
    private boolean gotoPending = false;
    private boolean jyInited = false;
    /**
     * Upper bound on how many logged-in accounts are listed. The default is 4.
     */
    private int maxAccountCount = 4; //显示最大已登录账户 默认显示4条
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<String> nodeNames = new ArrayList<>();
    private ArrayList<PbUser> historyAccounts = new ArrayList<>();
    private ArrayList<PbUser> displayAccounts = new ArrayList<>();
    private boolean isPermissionRequested = false;
    private boolean isPrivacyAgreed = false;
    @SuppressLint("HandlerLeak")
    public PbHandler tradeHandler = new PbHandler() {
        private void confirmLogout(int position, View view) {
            PbTradeLoginFragment.this.logoutAccount(position);
        }

        // The order of the checks matters. preHandleMessage can reject a message first, then the
        // delegate gets a chance to consume it. Only what is left reaches the switch below.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (!preHandleMessage(msg)) {
                return;
            }

            // When the delegate reports the message as handled, this fragment does no further
            // processing on it.
            if (PbTradeLoginFragment.getLoginDelegate(PbTradeLoginFragment.this) != null
                    && PbTradeLoginFragment.getLoginDelegate(PbTradeLoginFragment.this).handleMessages(msg)) {
                return;
            }

            Object object = bundle.get("jData");
            if (object instanceof JSONObject) { // 判断对象是否为JSONObject
                JSONObject jsonObject = (JSONObject) object;
            }
            int functionNo = bundle.getInt("functionNO");
            bundle.getInt("reservId");

            // 收到根据功能号判断是否需要处理
            if (functionNo == 4) {
                return;
            }
            switch (msg.what) {
                case 1000: {
                    // A reply of 0, which is also the value when the key is missing, is treated as
                    // nothing to handle.
                    int authReply = bundle.getInt("authReply", 0);
                    if (authReply != 0) {
                        PbTradeLoginFragment.handleAuthReply(PbTradeLoginFragment.this, authReply);
                    }
                }
                break;
                case 1002:
                    // For this message type, only function 56005 is acted on, and only to record a
                    // timestamp.
                    if (functionNo == 56005) {
                        PbStampUtil.getInstance().stampTime(" Data PUSH: WTHB:" + functionNo);
                    }
                    break;
                case 100030: {
                    // 确认退出已登录账号
                    int position = msg.arg1;
                    // The dialog cannot be cancelled by the back key or an outside tap, so the
                    // user must pick confirm or cancel.
                    new PbAlertDialog(PbTradeLoginFragment.getActivityRef(PbTradeLoginFragment.this)).builder()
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
    public PbProcResultCallback loginCallback = new PbProcResultCallback() {

        @Override
        public void onSuccess() {
            // The success flag is set before the success flow runs, so that flow already sees the
            // login as succeeded.
            PbTradeLoginFragment.setLoginSucceeded(PbTradeLoginFragment.this, true);
            PbTradeLoginFragment.finishLoginSuccess(PbTradeLoginFragment.this);
        }

        @Override
        public void onFailure(String str) {

        }

        @Override
        public void onFailure(Bundle bundle) {
            Object object = bundle.get("jData");
            if (object instanceof JSONObject) { // 判断对象是否为JSONObject
                JSONObject jsonObject = (JSONObject) object;
                int functionNo = bundle.getInt("functionNO");
                int reservId = bundle.getInt("reservId");

                // The error code is read from key "1" and the message from key "2". An empty or
                // missing message falls back to a generic server error text.
                int errcode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                String errmsg = (String) jsonObject.get("2");
                if (errmsg == null || errmsg.isEmpty()) {
                    errmsg = "服务器异常";
                }

                if (functionNo == 3 || functionNo == 6011) {
                    // A fingerprint login that fails on 6011 with code -101 or -9 means the stored
                    // fingerprint binding no longer matches. The user is told to log in with the
                    // password instead of being shown the raw server message.
                    if (PbTradeLoginFragment.isFingerprintEnabled(PbTradeLoginFragment.this) && (errcode == -101 || errcode == -9) && functionNo == 6011) {
                        //如果指纹登录时，密码无效，说明指纹已经更改，需要重新使用密码登录
                        PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, "指纹绑定过期，请使用密码登录");
                    } else {
                        PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, errmsg);
                    }
                } else if (functionNo == 6011) {
                    PbTradeLoginFragment.handleJyData(PbTradeLoginFragment.this, jsonObject, reservId);
                } else {
                    PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, errmsg);
                }
            }
            // Runs for every failure, including when jData is not a JSONObject, so the login state
            // is always updated after a failure.
            PbTradeLoginFragment.canProceedLogin(PbTradeLoginFragment.this);
        }
    };
    //选择账号列表回调
    public PbMoreKLinePopWindow.PopWindowCallBack accountPopCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            // index refers to the history account list. Nothing happens while that list is null or
            // empty.
            if (PbTradeLoginFragment.getHistoryAccounts(PbTradeLoginFragment.this) != null
                    && !PbTradeLoginFragment.getHistoryAccounts(PbTradeLoginFragment.this).isEmpty()) {
                PbTradeLoginFragment owner = PbTradeLoginFragment.this;
                PbTradeLoginFragment.setSelectedUser(owner, (PbUser) PbTradeLoginFragment.getHistoryAccounts(owner).get(index));
                String selectedAccount = PbTradeLoginFragment.getSelectedUser(PbTradeLoginFragment.this).getAccount();
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText(selectedAccount);
                // Moves the caret to the end of the filled-in account.
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setSelection(selectedAccount.length());
            }
        }
    };
    // 密码软键盘按键处理
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyText = ((Button) v).getText().toString();
            int viewId = v.getId();
            // Digit keys skip this block and go to the append branches at the bottom. Everything
            // else is a control key or a letter key.
            if (viewId != R.id.btn_digit_0 && viewId != R.id.btn_digit_1 && viewId != R.id.btn_digit_2 && viewId != R.id.btn_digit_3
                    && viewId != R.id.btn_digit_4 && viewId != R.id.btn_digit_5 && viewId != R.id.btn_digit_6
                    && viewId != R.id.btn_digit_7 && viewId != R.id.btn_digit_8 && viewId != R.id.btn_digit_9) {
                // Delete trims one character from both the displayed text and the stored password
                // text, which keeps them aligned. An empty field is left untouched.
                if (viewId == R.id.btn_digit_del) {
                    if (PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length() > 0) {
                        String current = PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().toString();
                        String shortened = current.substring(0, current.length() - 1);
                        PbTradeLoginFragment owner = PbTradeLoginFragment.this;
                        PbTradeLoginFragment.setPasswordText(owner,
                                PbTradeLoginFragment.getPasswordText(owner)
                                .substring(0, PbTradeLoginFragment.getPasswordText(PbTradeLoginFragment.this).length() - 1));
                        PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText(shortened);
                        PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this)
                                .setSelection(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length());
                    }
                } else if (viewId == R.id.btn_digit_ABC) {
                    // 切换到字母键盘
                    if (PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this).dismiss();
                    }
                    // The letter keyboard is created once. Later switches reuse it and point it at
                    // the current target field through ResetKeyboard.
                    if (PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this) == null) {
                        PbTradeLoginFragment.setStockZMKeyboard(PbTradeLoginFragment.this,
                                new PbStockZMKeyBoard(PbTradeLoginFragment.getZMKeyboardActivity(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.getKeyboardClickListener(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this), true));
                    } else {
                        PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this)
                                .ResetKeyboard(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this));
                    }
                    // Not focusable, so the keyboard popup does not take focus from the EditText
                    // being typed into.
                    PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this).setOutsideTouchable(true);
                    PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this).setFocusable(false);
                    // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1), which shows the
                    // keyboard centred at the bottom of the login layout.
                    PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this)
                            .showAtLocation(PbTradeLoginFragment.getRootView(PbTradeLoginFragment.this)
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
                        if (PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this) != null) {
                            PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this).dismiss();
                        }
                        // Mirror of the switch to letters: the digit keyboard is created once,
                        // then retargeted on later switches.
                        if (PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this) == null) {
                            PbTradeLoginFragment.setPasswordDigitKeyboard(PbTradeLoginFragment.this,
                                    new PbPasswordDigitKeyBoard(PbTradeLoginFragment.getDigitKeyboardActivity(PbTradeLoginFragment.this),
                                    PbTradeLoginFragment.getKeyboardClickListener(PbTradeLoginFragment.this),
                                    PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this)));
                        } else {
                            PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this)
                                    .ResetKeyboard(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this));
                        }
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this).setOutsideTouchable(true);
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this).setFocusable(false);
                        PbTradeLoginFragment.getPasswordDigitKeyboard(PbTradeLoginFragment.this)
                                .showAtLocation(PbTradeLoginFragment.getRootView(PbTradeLoginFragment.this)
                                .findViewById(R.id.llayout_trade_login), 81, 0, 0);
                    } else if (viewId == R.id.btn_zm_confirm) {
                        PbTradeLoginFragment.getStockZMKeyboard(PbTradeLoginFragment.this).dismiss();
                    }
                } else if (PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length() == 0) {
                    PbTradeLoginFragment.setPasswordText(PbTradeLoginFragment.this, keyText);
                    if (!PbTradeLoginFragment.isPlainTextInput(PbTradeLoginFragment.this)) {
                        PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText("●");
                    } else {
                        PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText(keyText);
                    }
                    PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this)
                            .setSelection(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length());
                } else if (keyText != null) {
                    String current = PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().toString();
                    String updated = !PbTradeLoginFragment.isPlainTextInput(PbTradeLoginFragment.this) ? current + "●" : current + keyText;
                    PbTradeLoginFragment.appendPasswordText(PbTradeLoginFragment.this, keyText);
                    PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText(updated);
                    PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this)
                            .setSelection(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length());
                }
            } else if (PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length() == 0) {
                PbTradeLoginFragment.setPasswordText(PbTradeLoginFragment.this, keyText);
                if (!PbTradeLoginFragment.isPlainTextInput(PbTradeLoginFragment.this)) {
                    PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText("●");
                } else {
                    PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText(keyText);
                }
                PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this)
                        .setSelection(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length());
            } else if (keyText != null) {
                String current = PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().toString();
                String updated = !PbTradeLoginFragment.isPlainTextInput(PbTradeLoginFragment.this) ? current + "●" : current + keyText;
                PbTradeLoginFragment.appendPasswordText(PbTradeLoginFragment.this, keyText);
                PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).setText(updated);
                PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this)
                        .setSelection(PbTradeLoginFragment.getKeyboardTargetEdit(PbTradeLoginFragment.this).getText().length());
            }
        }
    };
}
