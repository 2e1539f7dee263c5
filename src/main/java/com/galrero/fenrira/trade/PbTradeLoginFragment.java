/*
 * Runs a trading login screen. Its fields hold the screen's widgets, login configuration, account
 * history and login state. A handler routes module messages: the login delegate sees each message
 * first, then the handler applies authorization replies, forwards one push function to the hosting
 * activity, and asks for confirmation before logging out an account. A result callback reports
 * login success or failure. One callback fills the account box from the history list, and a key
 * listener drives the custom password keyboards, keeping the masked display and the real typed
 * password in step.
 */
package com.galrero.fenrira.trade;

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
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.customui.pbytzui.PbRiskBookDialog;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.sdk.option.PbProcResultCallback;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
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
 * The fragment is itself the listener for clicks, check-box changes, radio-group changes and theme
 * changes, so all of these events arrive at this one object.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    public static final int DEFAULT_LOGIN_MODE = 3;
    public static final String TRADE_LOGIN_CID = "com.boyitest.fenrira.TRADE_LOGIN_CID";
    public static final String PWD_CHANGE_TYPE = "PWD_CHANGE_TYPE";
    public static final String PWD_CHANGE_JYMM = "jymm";//交易密码
    public static final String PWD_CHANGE_TXMM = "txmm";//通讯密码
    public static final String PWD_CHANGE_KLMM = "klmm";
    public static final int LOCAL_TIMEOUT_TIME = 30;
    /**
     * This array and the label array below run in parallel and both have six entries, so index i
     * gives a minute value and its label; for example, index 3 gives 60 and "60分钟".
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = {"10分钟", "15分钟", "30分钟",
            "60分钟", "120分钟", "240分钟"};

    /**
     * Being static, this flag is shared by every instance of this fragment in the process, not
     * kept per screen.
     */
    public static boolean isConfigLoaded = false;

    public PbOnTradeFragmentListener tradeFragmentListener;
    public PbRiskBookDialog riskBookDialog;
    public View rootView;
    public String riskBookUrl;
    public Dialog progressDialog;
    public PbModuleObject tradeModule;
    public PbPasswordDigitKeyBoard passwordDigitKeyboard;
    public boolean hasLoggedIn;
    public Timer timeoutTimer;
    public PbModuleObject quoteModule;
    public PbPasswordDigitKeyBoard commPasswordDigitKeyboard;
    public List<PbUser> loggedInUsers;
    public RelativeLayout accountLayout;
    public PbPasswordDigitKeyBoard verifyCodeDigitKeyboard;
    public PbAlreadyLoginAccountAdapter alreadyLoginAccountAdapter;
    public ImageView logoImage;
    public PbStockZMKeyBoard passwordZMKeyboard;
    public Timer countDownTimer;
    public LinearLayout loginLayout;
    public PbStockZMKeyBoard commPasswordZMKeyboard;
    public PbHistoryAccountPopWindow historyAccountPopWindow;
    public LinearLayout alreadyLoginLayout;
    public PbStockZMKeyBoard verifyCodeZMKeyboard;
    public PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    public Button loginButton;
    public Dialog loginDialog;
    public PbUser currentUser;
    public LinearLayout accountTypeLayout;
    public PbAlertDialog alertDialog;
    public int accountTypeIndex;
    public Button registerButton;
    public String loginErrorMessage;
    public int brokerIndex;
    public LinearLayout passwordLayout;
    public EditText focusedEdit;
    public TextView accountTypeText;
    public PbThemeChangeReceiver themeChangeReceiver;
    public RelativeLayout commPasswordLayout;
    public boolean isAutoLogin;
    public TextView commPasswordLabel;
    public boolean isSaveAccount;
    public ImageView accountHistoryArrow;
    public boolean isNeedCommPassword;
    public RelativeLayout verifyCodeLayout;
    public boolean isNeedVerifyCode;
    public TextView verifyCodeLabel;
    public String accountName;
    public String[] accountTypeNames;
    public ImageView verifyCodeImage;
    public String accountType;
    public String cid;
    public Button fingerprintLoginButton;
    public String brokerId;
    public PbOptionBaseDataCheck baseDataCheck;
    public ImageView accountClearIcon;
    public String brokerName;
    public AlertDialog permissionAlertDialog;
    public EditText accountEdit;
    public String serverAddress;
    public RxPermissions rxPermissions;
    public CheckBox saveAccountCheckBox;
    public String loginType;
    public View fingerprintView;
    public EditText passwordEdit;
    public String commPassword;
    public PbPermissionDialog permissionDialog;
    public EditText commPasswordEdit;
    public String verifyCode;
    public PbTradeLoginDelegate tradeLoginDelegate;
    public EditText verifyCodeEdit;
    public String password;
    public PbPrivacyPoliciesUtils privacyPoliciesUtils;
    public View keyboardAnchorView;
    /**
     * Holds the real characters typed on the custom password keyboard, while passwordEdit may only
     * show one dot per character.
     */
    public String inputPassword;
    public PbPrivacyPoliciesCheckbox privacyPoliciesCheckbox;
    public TextView forgetPasswordText;
    public String inputCommPassword;
    public TextView openAccountText;
    public String inputVerifyCode;
    public TextView serviceText;
    public String loginAccount;
    public RelativeLayout onlineTimeLayout;
    public CheckBox autoLoginCheckBox;
    public ImageView passwordClearIcon;
    public boolean isPrivacyChecked;
    public ImageView commPasswordClearIcon;
    public ImageView verifyCodeClearIcon;
    public boolean isFingerprintEnabled;
    public ImageView passwordEyeIcon;
    public int onlineTimeIndex;
    public RadioGroup keyboardTypeGroup;
    public TextView onlineTimeText;
    public String pwdChangeType;
    public RadioButton digitKeyboardRadio;
    public TextView brokerNameText;
    public RadioButton systemKeyboardRadio;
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
    public PopupWindow onlineTimePopWindow;
    public String privacyPolicyUrl;
    public PopupWindow accountTypePopWindow;
    public String userAgreementUrl;
    public Dialog waitDialog;
    public int loginRetryCount;
    public String riskDisclosureUrl;
    public ImageView brokerArrowIcon;
    public JSONObject loginConfig;
    public String fingerprintAccount;
    public RelativeLayout onlineTimeListLayout;
    public JSONObject brokerConfig;
    public String mobileNumber;
    public RelativeLayout accountTypeListLayout;
    public JSONObject accountTypeConfig;
    public String deviceInfo;
    public RelativeLayout brokerListLayout;
    public JSONArray brokerList;
    public String sessionId;
    public ListView onlineTimeListView;
    public JSONArray accountTypeList;
    public ListView accountTypeListView;
    public JSONArray serverList;
    public ListView brokerListView;
    public JSONArray onlineTimeList;
    public CheckBox riskAgreeCheckBox;
    public JSONArray loginTypeList;
    public TextView riskAgreeText;
    public Map<String, Integer> accountTypeMap;
    public TextView loginTitleText;
    public boolean isShowPassword = false;
    public boolean isLoginClicked = false;
    public boolean isKeyboardShown = false;
    public int selectedUserIndex = 0;
    public int passwordInputType = 0;
    public int currentAccountIndex = -1;
    public int keyboardHeight = 0;
    public int layoutOffset = 0;
    public boolean isFirstShow = false;
    public boolean isSwitchingAccount = false;
    public int maxAccountCount = 4;
    /**
     * The history and login-user lists are created up front, so they start empty rather than null.
     */
    public ArrayList<String> historyAccounts = new ArrayList<>();
    public ArrayList<String> historyAccountNames = new ArrayList<>();
    public ArrayList<PbUser> historyUsers = new ArrayList<>();
    public ArrayList<PbUser> loginUsers = new ArrayList<>();
    public boolean isThemeRegistered = false;
    public boolean isPrivacyPoliciesUpdated = false;

    /**
     * The lint warning is suppressed because this anonymous handler keeps an implicit reference to
     * the enclosing fragment.
     */
    @SuppressLint("HandlerLeak")
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle message = msg.getData();
            // When preHandleMessage returns false, the message is dropped before the delegate or
            // any case below sees it.
            boolean isPush = preHandleMessage(msg);
            if (isPush == false) {
                return;
            }
            // The login delegate gets the first chance at each message; a true result means it
            // consumed the message, and this handler stops.
            if (PbTradeLoginFragment.getTradeLoginDelegate(PbTradeLoginFragment.this) != null
                    && PbTradeLoginFragment.getTradeLoginDelegate(PbTradeLoginFragment.this).handleMessages(msg)) {
                return;
            }
            // jData stays null when the bundle's value is not a JSONObject, and that null is what
            // the push branch below passes on.
            Object obj = message.get("jData");
            JSONObject jData = null;
            if (obj instanceof JSONObject) {
                jData = (JSONObject) obj;
            }

            int nFuncNo = message.getInt("functionNO");
            int nReservId = message.getInt("reservId");
            // 通过子请求号过滤
            if (nFuncNo == 4) {
                return;
            }
            switch (msg.what) {
                case 1000: {
                    // A missing authReply reads as 0, and 0 leaves the login type unchanged; only
                    // a non-zero reply is applied.
                    int authReply = message.getInt("authReply", 0);
                    if (authReply != 0) {
                        PbTradeLoginFragment.updateLoginType(PbTradeLoginFragment.this, authReply);
                    }
                }
                break;
                case 1002: {
                    switch (nFuncNo) {
                        // Within 1002, only push function 56005 is handled and other function
                        // numbers fall through with no effect. The cast requires the push activity
                        // to be a PbBaseActivity.
                        case 56005: {
                            PbStampUtil.getInstance().stampTime(" Data PUSH: WTHB:"+nFuncNo);
                            ((PbBaseActivity) PbTradeLoginFragment.getPushActivity(PbTradeLoginFragment.this))
                                    .processPopWindow(jData, nReservId);
                        }
                        break;
                    }
                }
                break;
                case 100030: {
                    // The account index from arg1 is captured by the positive-button lambda, so
                    // the account chosen when the dialog opens is the one logged out.
                    int accountIndex = msg.arg1;
                    PbAlertDialog alertDialog =
                            new PbAlertDialog(PbTradeLoginFragment.getDialogActivity(PbTradeLoginFragment.this));
                    // The dialog cannot be cancelled by back or by an outside touch, so only the
                    // two buttons close it, and the negative button does nothing more.
                    alertDialog.builder().setTitle("提示").setMsg("确认退出该账号吗？").setCancelable(false).setCanceledOnTouchOutside(false).
                            setPositiveButton("确定", view -> {
                                logout(accountIndex, view);
                    }).setNegativeButton("取消", view -> {
                    }).show();
                }
                break;
            }
        }

        // Forwards the captured index to the fragment's logoutAccount; the clicked view is not
        // passed on.
        private void logout(int accountIndex, View view) {
            PbTradeLoginFragment.this.logoutAccount(accountIndex);
        }
    };

    public PbProcResultCallback loginCallback = new PbProcResultCallback() {
        @Override
        public void onFailure(Bundle message) {
            // Failure details are read only when the bundle carries a JSONObject under "jData";
            // otherwise the callback goes straight to dismissing the progress dialog.
            Object obj = message.get("jData");
            if (obj instanceof JSONObject) {
                JSONObject jData = (JSONObject) obj;
                int nFunctionNo = message.getInt("functionNO");
                int nReservId = message.getInt("reservId");

                // Key "1" holds the return code as text, converted with PbSTD.StringToInt, and key
                // "2" holds the server's message.
                int nReturnCode = PbSTD.StringToInt(jData.getAsString("1"));
                String errorMessage = (String) jData.get("2");
                // A null or empty server message is replaced by a generic server-error text, so
                // the user never sees a blank error.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = "服务器异常";
                }

                // For any function number other than 3 and 6011, the else branch below runs and
                // shows the server message.
                if (nFunctionNo != 3 && nFunctionNo != 6011) {
                    if (nFunctionNo == 6011) {
                        PbTradeLoginFragment.processLoginResult(PbTradeLoginFragment.this, jData, nReservId);
                    } else {
                        PbTradeLoginFragment.showLoginError(PbTradeLoginFragment.this, errorMessage);
                    }
                } else if (PbTradeLoginFragment.isFingerprintLogin(PbTradeLoginFragment.this)
                        && (nReturnCode == -101 || nReturnCode == -9) && nFunctionNo == 6011) {
                    // 指纹登录失败时提示改用密码登录
                    PbTradeLoginFragment.showLoginError(PbTradeLoginFragment.this, "指纹绑定过期，请使用密码登录");
                } else {
                    PbTradeLoginFragment.showLoginError(PbTradeLoginFragment.this, errorMessage);
                }
            }

            // The progress dialog is dismissed after every bundle failure, including one whose
            // jData is missing or of another type.
            PbTradeLoginFragment.dismissProgress(PbTradeLoginFragment.this);
        }

        @Override
        public void onSuccess() {
            // The success flag is set before onLoginSuccess runs, so that step already sees the
            // logged-in state.
            PbTradeLoginFragment.setLoginSucceeded(PbTradeLoginFragment.this, true);
            PbTradeLoginFragment.onLoginSuccess(PbTradeLoginFragment.this);
        }

        @Override
        public void onFailure(String errorInfo) {

        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack historyAccountCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            // A null or empty history list makes the selection a no-op; otherwise position must be
            // a valid index into that list.
            if (PbTradeLoginFragment.getHistoryUserList(PbTradeLoginFragment.this) != null
                    && !PbTradeLoginFragment.getHistoryUserList(PbTradeLoginFragment.this).isEmpty()) {
                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                PbTradeLoginFragment.setSelectedUser(fragment,
                        (PbUser) PbTradeLoginFragment.getHistoryUserList(fragment).get(position));
                String account = PbTradeLoginFragment.getSelectedUser(PbTradeLoginFragment.this).getAccount();
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText(account);
                // The caret is placed after the last character; for example, account "880012" puts
                // it at index 6.
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setSelection(account.length());
            }
        }
    };

    /****************登录密码键盘*****************/
    public View.OnClickListener passwordKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The key's caption is the character to be entered, so the button text doubles as the
            // input value.
            String text = ((Button) view).getText().toString();
            int id = view.getId();
            PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
            EditText passwordInput = PbTradeLoginFragment.getPasswordEdit(fragment);
            // Digit keys 0 to 9 count as password input.
            boolean isDigitKey = id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9;
            // Letter keys a to z and the space key also count as password input.
            boolean isLetterKey = id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g
                    || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k
                    || id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s
                    || id == R.id.btn_zm_t || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w
                    || id == R.id.btn_zm_x || id == R.id.btn_zm_y || id == R.id.btn_zm_z
                    || id == R.id.btn_zm_space;

            if (isDigitKey || isLetterKey) {
                // 密码不可见时输入框只显示圆点，实际输入另行保存
                if (passwordInput.getText().length() == 0) {
                    PbTradeLoginFragment.setInputPassword(fragment, text);
                    if (!PbTradeLoginFragment.isPasswordVisible(fragment)) {
                        passwordInput.setText("●");
                    } else {
                        passwordInput.setText(text);
                    }
                    passwordInput.setSelection(passwordInput.getText().length());
                } else if (text != null) {
                    String current = passwordInput.getText().toString();
                    // When the password is hidden, each key adds one dot while the real character
                    // is appended to the stored password; for example, typing "a" then "1" shows
                    // "●●" and stores "a1".
                    String shown = !PbTradeLoginFragment.isPasswordVisible(fragment) ? current + "●" : current + text;
                    PbTradeLoginFragment.appendInputPassword(fragment, text);
                    passwordInput.setText(shown);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            } else if (id == R.id.btn_digit_del) {
                // Delete trims the last character from both the display and the stored password,
                // keeping their lengths equal; an empty field is left unchanged.
                if (passwordInput.getText().length() > 0) {
                    String current = passwordInput.getText().toString();
                    String shown = current.substring(0, current.length() - 1);
                    PbTradeLoginFragment.setInputPassword(fragment,
                            PbTradeLoginFragment.getInputPassword(fragment)
                            .substring(0, PbTradeLoginFragment.getInputPassword(fragment).length() - 1));
                    passwordInput.setText(shown);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            } else if (id == R.id.btn_digit_ABC) {
                // 数字键盘切换到字母键盘
                if (PbTradeLoginFragment.getDigitKeyboard(fragment) != null) {
                    PbTradeLoginFragment.getDigitKeyboard(fragment).dismiss();
                }
                // The letter keyboard is built once and then reused; ResetKeyboard rebinds the
                // existing instance to the password field.
                if (PbTradeLoginFragment.getZMKeyboard(fragment) == null) {
                    PbTradeLoginFragment.setZMKeyboard(fragment,
                            new PbStockZMKeyBoard(PbTradeLoginFragment.getZMKeyboardActivity(fragment),
                            PbTradeLoginFragment.getKeyboardClickListener(fragment), passwordInput, true));
                } else {
                    PbTradeLoginFragment.getZMKeyboard(fragment).ResetKeyboard(passwordInput);
                }
                // The popup is not focusable, so input focus stays with the window behind it.
                PbTradeLoginFragment.getZMKeyboard(fragment).setOutsideTouchable(true);
                PbTradeLoginFragment.getZMKeyboard(fragment).setFocusable(false);
                // Gravity 81 is Gravity.BOTTOM combined with CENTER_HORIZONTAL, so the keyboard
                // appears at the bottom centre over the login layout.
                PbTradeLoginFragment.getZMKeyboard(fragment)
                        .showAtLocation(PbTradeLoginFragment.getContentView(fragment)
                        .findViewById(R.id.llayout_trade_login), 81, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                // 字母键盘切换到数字键盘
                if (PbTradeLoginFragment.getZMKeyboard(fragment) != null) {
                    PbTradeLoginFragment.getZMKeyboard(fragment).dismiss();
                }
                // The digit keyboard follows the same pattern: it is created on first use and
                // afterwards rebound to the password field.
                if (PbTradeLoginFragment.getDigitKeyboard(fragment) == null) {
                    PbTradeLoginFragment.setDigitKeyboard(fragment,
                            new PbPasswordDigitKeyBoard(PbTradeLoginFragment.getDigitKeyboardActivity(fragment),
                            PbTradeLoginFragment.getKeyboardClickListener(fragment), passwordInput));
                } else {
                    PbTradeLoginFragment.getDigitKeyboard(fragment).ResetKeyboard(passwordInput);
                }
                PbTradeLoginFragment.getDigitKeyboard(fragment).setOutsideTouchable(true);
                PbTradeLoginFragment.getDigitKeyboard(fragment).setFocusable(false);
                PbTradeLoginFragment.getDigitKeyboard(fragment)
                        .showAtLocation(PbTradeLoginFragment.getContentView(fragment)
                        .findViewById(R.id.llayout_trade_login), 81, 0, 0);
            } else if (id == R.id.btn_zm_confirm) {
                // Confirm only closes the letter keyboard; it does not submit the login.
                PbTradeLoginFragment.getZMKeyboard(fragment).dismiss();
            }
        }
    };
}
