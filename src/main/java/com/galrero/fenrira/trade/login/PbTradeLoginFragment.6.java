package com.galrero.fenrira.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.trade.eligibility.PbEligibilityManager;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbDigitKeyboard mPbDigitKeyboardYzm;
    private View rootView;
    private RadioGroup loginModeGroup;
    private RadioButton firstTabRadio;
    private Button alreadyLoginTab;
    private LinearLayout alreadyLoginPanel;
    private RelativeLayout historyLayout;
    private CheckBox autoLoginCheckBox;
    private RelativeLayout accountLayout4;
    private ImageView appIconImage;
    private TextView loginTypeTextView;
    private RelativeLayout headerLayout2;
    private RelativeLayout accountLayout2;
    private EditText accountEdit;
    private TextView agreementTextView;
    private TextView noticeText;
    private LinearLayout bottomLayout;
    private TextView agreementLinkTextView;
    private Button loginButton;
    private RelativeLayout headerLayout;
    private EditText passwordEdit;
    private LinearLayout contentLayout;
    private RelativeLayout codeLayout;
    private Button confirmButton;
    private ImageView closeImage;
    private ImageView clearPasswordImage;
    private ImageView clearCheckCodeImage;
    private View contentView;
    private CheckBox agreeCheckBox;
    private ImageView clearIcon2;
    private EditText captchaEdit;
    private ImageView captchaImage;
    private EditText commPasswordEdit;
    private ImageView clearIcon;
    private LinearLayout accountLayout3;
    private TextView accountLabel;
    private TextView minutesLabel;
    private TextView registerText;
    private TextView helpText;
    private TextView hintText2;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<String> accountTypeNames2 = new ArrayList<>();
    private ImageView accountClearIcon;
    private ImageView backIcon;
    private CheckBox rememberCheckBox;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PbPrivacyPoliciesUtils privacyPoliciesUtils;
    private TextView nodeNameText;
    private ArrayList<PbUser> historyAccounts = new ArrayList<>();
    private PbStockZMKeyBoard stockKeyboard;
    private PbPasswordDigitKeyBoard passwordKeyboardSecondary;
    private PbPasswordDigitKeyBoard passwordKeyBoard;
    private boolean isAgreementRead = false;
    private JSONArray loginTypeList;
    private int loginStatus;
    private Map<String, Integer> loginTypeIndexMap;
    private boolean isPasswordVisible2 = false;
    private String accountText;
    private String passwordText;
    private String lastPhone;
    private List<PbUser> alreadyLoginUsers;
    private JSONArray accountArray;
    private PbRiskBookDialog riskBookDialog;
    private PbPrivacyPoliciesCheckbox privacyCheckbox;
    private boolean isLoadingNodes;
    private boolean isNodeListLoaded = false;
    private PbUser selectedUser;
    private View.OnClickListener accountClickListener;
    private boolean isLoginTypeLocked;
    private String loginType;
    private JSONArray historyArrayJson;
    private JSONArray orderArrayJson;
    private Dialog baseDataDialog;
    private Dialog progressDialog;
    private com.galrero.fenrira.home.PbOnTradeFragmentListener tradeFragmentListener;
    private View.OnClickListener clickListener2;
    private String accountNumber;
    private PbModuleObject moduleObject;
    private Timer progressTimer;
    private boolean commPasswordRequired;
    private ArrayList<PbUser> displayAccounts = new ArrayList<>();
    private PbPasswordDigitKeyBoard passwordDigitKeyboard;
    private final Runnable refreshRunnable;

    /**
     * 密码统一显示为圆点
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A new wrapper is built on each call; it holds the source by reference, so later
            // edits to the field show through without re-transforming.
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
                // Returns the raw source slice, not masked text; only charAt masks, so code that
                // copies via subSequence sees the real characters.
                return mSource.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                // Every character is reported as the same filled dot, so the password is masked
                // without any per-character reveal delay; length stays that of the source, so
                // cursor positions still line up with the real text.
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

        pbTradeLoginFragment.refreshAccountList();

    }

    public static void forwardFingerPrintResult(PbTradeLoginFragment pbTradeLoginFragment, int v) {

        pbTradeLoginFragment.handleFingerPrintResult(v);

    }

    public static PbPasswordDigitKeyBoard setPasswordKeyboardSecondary(PbTradeLoginFragment pbTradeLoginFragment, PbPasswordDigitKeyBoard pbPasswordDigitKeyBoard) {

        pbTradeLoginFragment.passwordKeyboardSecondary = pbPasswordDigitKeyBoard;

        return pbPasswordDigitKeyBoard;

    }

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
                // Acts only on ACTION_UP so one tap opens the keyboard once, not on down and move
                // as well.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getSecondPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    // The system input method is hidden so it does not cover or compete with the
                    // custom digit keyboard.
                    hideSoftInputMethod(getSecondPasswordEdit(PbTradeLoginFragment.this));
                    // The keyboard popup is created once and reused; later touches only rebind it
                    // to the target field.
                    if (mPbDigitKeyboardYzm == null) {
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(getYzmKeyboardActivity(PbTradeLoginFragment.this), getAccountClickListener(PbTradeLoginFragment.this), getSecondPasswordEdit(PbTradeLoginFragment.this));
                        dismissPopup(PbTradeLoginFragment.this, mPbDigitKeyboardYzm);
                    } else {
                        mPbDigitKeyboardYzm.ResetKeyboard(getSecondPasswordEdit(PbTradeLoginFragment.this));
                    }
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    // Non-focusable popup lets the edit text keep focus and receive the typed
                    // digits, while outside taps dismiss it.
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                // Returning true consumes every touch, so the system soft keyboard and default
                // cursor handling never run for this field.
                return true;
            }
        });
    }

    /**
     * <p>适当性处理</p>
     */
    private void checkEligibility() {
        // Eligibility is processed only for login types "0", "5" and "6"; other types skip it.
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
        // Pending connection data is cleared once and the flag reset, so a repeat init does not
        // clear again.
        if (PbJYDataManager.getInstance().IsNeedClearConnData()) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);
        initEventListeners();
        initTradeTypeLayout();
        filterSupportedLoginTypes();
        // Created after filterSupportedLoginTypes runs, so that step sees the previous map, or
        // null on first init.
        loginTypeIndexMap = new HashMap<>();
    }

    /**
     * Clears the account field first; if no saved accounts exist for the type, the field stays
     * empty and the earlier history list is left as cleared.
     */
    private void refreshAccountsForType(String str) {

        if (historyAccounts != null) {

            historyAccounts.clear();

        }

        accountText = "";

        accountEdit.setText(accountText);

        // The remember-account preference defaults to true when never saved.
        isPasswordVisible2 = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);

        rememberCheckBox.setChecked(isPasswordVisible2);

        ArrayList<PbUser> arrayList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(str);

        if (arrayList == null || arrayList.isEmpty()) {

            return;

        }

        // The manager's list is adopted directly, while displayAccounts gets a copy of its
        // entries, so clearing one list does not empty the other.
        this.historyAccounts = arrayList;

        if (displayAccounts != null) {

            displayAccounts.clear();

            if (historyAccounts != null && historyAccounts.size() > 0) {

                displayAccounts.addAll(historyAccounts);

            }

            if (displayAccounts != null && displayAccounts.size() > 0) {

                // The first saved account is the default selection and is placed in the field with
                // the cursor at its end.
                PbUser pbUser = displayAccounts.get(0);

                if (pbUser != null) {

                    selectedUser = pbUser;

                    updateAccountSelection();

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

        accountLayout3 = rootView.findViewById(R.id.ll_login_container_except_title);

        // getTop is read while the view may not be laid out yet, in which case this holds 0.
        loginStatus = accountLayout3.getTop();

        closeImage = rootView.findViewById(R.id.img_public_head_left_back);

        closeImage.setOnClickListener(this);

        // The back image shows only when the login type is locked or nodes are loading; the normal
        // tab page has no back button.
        if (isLoginTypeLocked || isLoadingNodes) {

            closeImage.setVisibility(View.VISIBLE);

        } else {

            closeImage.setVisibility(View.GONE);

        }

        initHeadTabs();

        noticeText = rootView.findViewById(R.id.tv_public_head_middle_name);

        noticeText.setVisibility(View.GONE);

        noticeText.setText(R.string.IDS_jydl);

        headerLayout2 = rootView.findViewById(R.id.llayout_trade_login);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.llayout_login_choose);

        // Both branches hide the choose layout; they differ only in whether the mode tabs or the
        // title text are shown.
        if (isLoginTypeLocked || isLoadingNodes) {

            contentLayout.setVisibility(View.GONE);

            loginModeGroup.setVisibility(View.GONE);

            noticeText.setVisibility(View.VISIBLE);

        } else {

            contentLayout.setVisibility(View.GONE);

            loginModeGroup.setVisibility(View.VISIBLE);

            noticeText.setVisibility(View.GONE);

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

        agreeCheckBox = rootView.findViewById(R.id.cb_mima_display);

        // Starts from the checkbox's inflated state so the flag agrees with the view before any
        // user change.
        isNodeListLoaded = agreeCheckBox.isChecked();

        agreeCheckBox.setOnCheckedChangeListener(this);

        initPasswordInput();

        headerLayout = rootView.findViewById(R.id.rlayout_yanzhengma);

        registerText = rootView.findViewById(R.id.tv_yanzhengma);

        clearCheckCodeImage = rootView.findViewById(R.id.iv_yzm_clear);

        clearCheckCodeImage.setOnClickListener(this);

        captchaEdit = rootView.findViewById(R.id.edit_yanzhengma);

        captchaEdit.setVisibility(View.GONE);

        captchaImage = rootView.findViewById(R.id.iv_showCode);

        // A fresh check code image is made at start even though the image and its input start
        // hidden, so it is ready if they are shown later.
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

        backIcon = rootView.findViewById(R.id.iv_finger_print);

        backIcon.setOnClickListener(this);

        headerLayout2.setOnClickListener(clickListener2);

        autoLoginCheckBox = rootView.findViewById(R.id.ckb_read_file);

        agreementTextView = rootView.findViewById(R.id.tv_read_file_word1);

        agreementLinkTextView = rootView.findViewById(R.id.tv_read_file_word2);

        privacyCheckbox = rootView.findViewById(R.id.cb_confirm_risk);

        privacyPoliciesUtils = new PbPrivacyPoliciesUtils();

        initPrivacyPolicies();

        String value2 = PbTradeConfigJson.getInstance().getTradeRiskBookType();

        if (!TextUtils.isEmpty(value2)) {

            // Only risk book types "1" and "2" show the agreement row; any other non-empty type
            // counts as already agreed and hides the checkbox and both labels.
            if (!value2.equals("2") && !value2.equals("1")) {

                isAgreementRead = true;

                autoLoginCheckBox.setVisibility(View.GONE);

                agreementTextView.setVisibility(View.GONE);

                agreementLinkTextView.setVisibility(View.GONE);

            } else {

                // The required version comes from the config center and falls back to "1" when
                // empty, so an unset config still demands at least version 1.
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

                // The stored agreement counts only when a stored version exists and is at least
                // the required one; e.g. stored "2" with required "3" falls through and forces a
                // re-read.
                if (!TextUtils.isEmpty(riskBookVersion) && IntNeedVersion <= IntRiskBookVersion) {

                    isAgreementRead = agreedSpecificVersionBook;

                } else {

                    // A user who agreed to an older version is shown a "content changed, read
                    // again" prompt instead of the first-time wording, and the box starts
                    // unchecked.
                    if (agreedSpecificVersionBook) {

                        str2 = "内容有变更，请重新阅读 ";

                    }

                    isAgreementRead = false;

                }

                if (isAgreementRead) {

                    autoLoginCheckBox.setChecked(true);

                } else {

                    autoLoginCheckBox.setChecked(false);

                }

                // The listener is attached after setChecked, so setting the initial state does not
                // fire onCheckedChanged.
                autoLoginCheckBox.setOnCheckedChangeListener(this);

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

            // With no risk book type configured, login needs no agreement and the row is hidden.
            isAgreementRead = true;

            autoLoginCheckBox.setVisibility(View.GONE);

            agreementTextView.setVisibility(View.GONE);

            agreementLinkTextView.setVisibility(View.GONE);

        }

    }

    private void refreshAlreadyLoginList() {

        loadAlreadyLoginUsers();

        alreadyLoginAdapter.notifyDataSetChanged();

        // Once no logged-in accounts remain, the page falls back to a new login.
        if (alreadyLoginUsers.isEmpty()) {

            resetToNewLogin();

        }

    }

    public static PbStockZMKeyBoard setStockKeyboard(PbTradeLoginFragment pbTradeLoginFragment, PbStockZMKeyBoard pbStockZMKeyBoard) {

        pbTradeLoginFragment.stockKeyboard = pbStockZMKeyBoard;

        return pbStockZMKeyBoard;

    }

    public static void resetLoginFields(PbTradeLoginFragment pbTradeLoginFragment) {

        pbTradeLoginFragment.clearLoginFields();

    }

    /**
     * 监听通讯密码变化
     * <p>
     * 控制通讯密码清除按钮的显示隐藏 不为空 显示 为空 隐藏
     */
    private void bindCommPasswordListeners() {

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
                    getCommPasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getCommPasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });

        //通讯密码键盘弹出
        commPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCommPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getCommPasswordEdit(PbTradeLoginFragment.this));

                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(getTxmmKeyboardActivity(PbTradeLoginFragment.this),
                                getClickListener2(PbTradeLoginFragment.this), getCommPasswordEdit(PbTradeLoginFragment.this));
                        dismissPopup(PbTradeLoginFragment.this, mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(getCommPasswordEdit(PbTradeLoginFragment.this));
                    }
                    //密码隐藏
                    getCommPasswordEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());

                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                return true;
            }
        });
    }

    private void resetInputFields() {
        if (alreadyLoginAdapter != null) {
            loadAlreadyLoginUsers();
            alreadyLoginAdapter.notifyDataSetChanged();
        }
        String value = accountEdit.getText().toString();
        // Accounts are reloaded only when the field is empty, so text the user typed is kept.
        if (TextUtils.isEmpty(value)) {
            refreshAccountsForType(loginType);
        }

        String value2 = passwordEdit.getText().toString();
        // A non-empty password is kept; only the check code and communication password are always
        // cleared.
        if (TextUtils.isEmpty(value2)) {
            passwordText = "";
            passwordEdit.setText(passwordText);
        }

        captchaEdit.setText("");
        if (captchaImage != null) {
            // A new check code image is made on each reset, so an old code cannot be reused.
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

}
