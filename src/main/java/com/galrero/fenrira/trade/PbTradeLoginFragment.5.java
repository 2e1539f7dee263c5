/*
 * Runs a trade login screen that is driven by a JSON configuration. The configuration text is read
 * from the trade speed service file by loadTradeSpeedConfig into loginConfig. updateLoginTypeView
 * then picks the per-login-type node object from it, and updateVerifyType reads verification and
 * communication-password settings from currentNode. Account and password fields open custom digit
 * keyboards in popups instead of the system soft input. Risk-disclosure acceptance is stored in
 * preferences, and a list of already logged-in users lets the user switch accounts. Call order
 * matters: loginConfig must be loaded before node lookups, and verifyTypeNames must be filled
 * before initVerifyTypePopup copies it.
 */
package com.galrero.fenrira.trade;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Public constant with value 3; the shown code does not read it.
     */
    public static final int FUNCTION_NO_LOGIN = 3;
    /**
     * Static, so the value is shared by every instance of this fragment rather than kept per
     * screen.
     */
    public static boolean staticLoginFlag = false;
    public View rootView;
    public Dialog loadingDialog;
    public PbPasswordDigitKeyBoard passwordKeyboard;
    public boolean hasCommunicationPassword;
    public Timer timer;
    public PbModuleObject altModuleObject;
    public List<PbUser> userList;
    public PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    public PbAlertDialog alertDialog;
    public String tradeSpeedConfig;
    public RelativeLayout tradeTypeLayout;
    public boolean isRememberAccount;
    public TextView tradeTypeNameText;
    public boolean isPasswordVisible;
    public ImageView tradeTypeArrowIcon;
    public RelativeLayout serverLayout;
    public boolean checkCodeEnabled;
    public TextView serverNameText;
    public String loginType;
    public ImageView serverArrowIcon;
    public String tradeType;
    public Button loginButton;
    public EditText passwordEdit;
    public CheckBox rememberCheckBox;
    public EditText verifyCodeEditText;
    public EditText accountEdit;
    public View clearLayout;
    public TextView accountTypeText;
    public TextView accountHintText;
    public RelativeLayout accountInputLayout;
    public CheckBox savePasswordCheckBox;
    public ImageView clearAccountIcon;
    public ImageView passwordVisibilityIcon;
    public ImageView accountIcon;
    public TextView verifyTypeText;
    public TextView accountNameText;
    public PbDigitKeyboard mPbDigitKeyboard;
    public PbDigitKeyboard mPbDigitKeyboardZh;
    public PopupWindow verifyTypePopupWindow;
    public ImageView verifyCodeImage;
    /**
     * Parsed from tradeSpeedConfig; updateLoginTypeView looks up node objects in it under the key
     * "LoginType_" plus the login type code.
     */
    public JSONObject loginConfig;
    public JSONObject nodeConfig;
    public RelativeLayout captchaLayout;
    /**
     * Read by updateVerifyType for VerifyTypeCount, VerifyTypeName, VerifyType and
     * CommunicationPassword, so it must be assigned before that method runs.
     */
    public JSONObject currentNode;
    public String cloudCertifyUrl;
    public RelativeLayout commPasswordLayout;
    /**
     * Login type codes available on this screen; a single entry fixes loginType in
     * updateTradeTypeView.
     */
    public JSONArray loginTypeList;
    public JSONArray accountJsonArray;
    public ListView verifyTypeListView;
    public ListView alreadyLoginListView;
    public JSONArray verifyTypeArray;
    public CheckBox agreeCheckBox;
    public JSONArray verifyTypeNameArray;
    /**
     * Maps a login type code to a non-negative index; filled lazily by putLoginTypeIndex.
     */
    public Map<String, Integer> accountTypeIndexMap;
    public TextView accountLabelText;
    /**
     * Set by acceptRiskBook and declineRiskBook, mirroring the IsRiskBookRead preference they
     * write.
     */
    public boolean isRiskBookRead = false;
    public boolean isConfigLoaded = false;
    /**
     * Position in verifyTypeNames and verifyTypeArray of the chosen verification type;
     * updateVerifyType resets it to 0.
     */
    public int verifyTypeIndex = 0;
    public ArrayList<String> accountNames = new ArrayList<>();
    /**
     * Filled by updateVerifyType and copied by initVerifyTypePopup into the popup adapter.
     */
    public ArrayList<String> verifyTypeNames = new ArrayList<>();
    public boolean isAlreadyLoginShown = false;
    public boolean isFingerprintLogin = false;
    public final int loginRequestCode;
    public boolean communicationPasswordEnabled;
    public final Runnable hideKeyboardTask;
    public View.OnClickListener dropdownClickListener;

    /**
     * Returns the value it assigns, so callers can set the field and use the result in the same
     * expression.
     */
    public static boolean setCommunicationPasswordEnabled(PbTradeLoginFragment pbTradeLoginFragment, boolean communicationPasswordEnabled) {
        pbTradeLoginFragment.communicationPasswordEnabled = communicationPasswordEnabled;
        return communicationPasswordEnabled;
    }

    /**
     * Returns mActivity, the same value as getOwnerActivity below.
     */
    public static Activity getHostActivity(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.mActivity;
    }

    public static boolean getFingerprintLogin(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.isFingerprintLogin;
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.mActivity;
    }

    /**
     * Wires the account field so that touches open the account dropdown and the digit keyboard
     * instead of the system keyboard.
     */
    public final void initAccountEdit() {
        accountInputLayout = rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit = rootView.findViewById(R.id.edit_zhanghu);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty field shows the clear icon; clearing the field hides it again with
                // INVISIBLE, so the layout keeps its space.
                if (editable.length() > 0) {
                    setPasswordVisible(PbTradeLoginFragment.this,false);
                    getAccountClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    setPasswordVisible(PbTradeLoginFragment.this,true);
                    getAccountClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-up event focuses the field, opens the saved-user dropdown (when
                // users exist) and suppresses the system soft input.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    getAccountInput(PbTradeLoginFragment.this).requestFocus();
                    if (getUserList(PbTradeLoginFragment.this)!=null && !getUserList(PbTradeLoginFragment.this).isEmpty()) {
                        showAccountPop(getDropdownLayout(PbTradeLoginFragment.this), getUserList(PbTradeLoginFragment.this));
                    }
                    hideSoftInputMethod(getAccountInput(PbTradeLoginFragment.this));
                }
                // Unlike the password handler, this keyboard block runs for every touch event, not
                // only finger-up. The first touch builds the keyboard popup, and later touches
                // rebind the existing one to the field.
                if (mPbDigitKeyboardZh == null) {
                    mPbDigitKeyboardZh = new PbDigitKeyboard(getAccountKeyboardActivity(PbTradeLoginFragment.this), getAccountKeyboardListener(PbTradeLoginFragment.this), getAccountInput(PbTradeLoginFragment.this));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardZh);
                } else {
                    mPbDigitKeyboardZh.ResetKeyboard(getAccountInput(PbTradeLoginFragment.this));
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                // Non-focusable with outside touches allowed, so the field keeps focus while the
                // popup stays open and a tap elsewhere can dismiss it.
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run.
                return true;
            }
        });
    }

    /**
     * Records acceptance and stores the risk book version. The config-center value is used,
     * defaulting to "1" when empty, but only when it is newer than the stored one or nothing is
     * stored yet.
     */
    public final void acceptRiskBook() {
        agreeCheckBox.setChecked(true);
        if (!isRiskBookRead)
            isRiskBookRead = true;
        String remoteVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(remoteVersion)) {
            remoteVersion = "1";
        }
        String localVersionText = getRiskBookVersion();
        int local = PbSTD.StringToInt(localVersionText);
        // Example: remote "3" and stored "2" saves "3"; remote "2" and stored "3" keeps "3"; an
        // empty stored value always saves the remote value.
        if (PbSTD.StringToInt(remoteVersion) > local || TextUtils.isEmpty(localVersionText)) {
            saveRiskBookVersion(remoteVersion);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    /**
     * A null or empty loginTypeList returns before touching any view or calling
     * updateAccountSelection.
     */
    public final void updateTradeTypeView() {
        if (loginTypeList == null || loginTypeList.isEmpty())
            return;

        // With exactly one type the selector is locked and its arrow hidden, and that type becomes
        // loginType; with several, the user picks from the layout.
        if (loginTypeList.size() == 1) {
            tradeTypeLayout.setClickable(false);
            tradeTypeArrowIcon.setVisibility(View.INVISIBLE);
            loginType = (String) loginTypeList.get(0);
        } else {
            tradeTypeLayout.setClickable(true);
            tradeTypeArrowIcon.setVisibility(View.VISIBLE);
        }

        updateAccountSelection();
    }

    /**
     * Unchecks the agreement, stores false, and resets the stored risk book version to "1".
     */
    public final void declineRiskBook() {
        agreeCheckBox.setChecked(false);
        if (isRiskBookRead)
            isRiskBookRead = false;
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        saveRiskBookVersion("1");
    }

    public final void initPasswordEdit() {
        passwordEdit = rootView.findViewById(R.id.edit_mima);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both branches clear the save-password flag, so any edit, including clearing the
                // field, turns it off; only the clear icon visibility depends on the length.
                if (editable.length() > 0) {
                    getPasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                    setSavePassword(PbTradeLoginFragment.this,false);
                } else {
                    getPasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                    setSavePassword(PbTradeLoginFragment.this,false);
                }
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 1) {//判断手势点击
                    getPasswordEditText(PbTradeLoginFragment.this).requestFocus();//点击后设置焦点
                    hideSoftInputMethod(getPasswordEditText(PbTradeLoginFragment.this));
                    // The keyboard-shown flag takes the remember checkbox's checked state.
                    setKeyboardShown(PbTradeLoginFragment.this,getRememberCheckBox(PbTradeLoginFragment.this).isChecked());
                    // Keyboard popup is built once and reused; later taps only rebind it to the
                    // password field.
                    if (mPbDigitKeyboard == null) {
                        mPbDigitKeyboard = new PbDigitKeyboard(getPasswordKeyboardActivity(PbTradeLoginFragment.this), getPasswordKeyboardListener(PbTradeLoginFragment.this), getPasswordEditText(PbTradeLoginFragment.this));
                        setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboard);
                    } else {
                        mPbDigitKeyboard.ResetKeyboard(getPasswordEditText(PbTradeLoginFragment.this));
                    }
                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);
                    mPbDigitKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Ignores a null or empty type and negative indexes; the map is created on first use, and a
     * repeated type overwrites the earlier index.
     */
    public final void putLoginTypeIndex(String loginType, int index) {
        if (loginType == null || loginType.isEmpty())
            return;
        if (index < 0)
            return;
        if (accountTypeIndexMap == null)
            accountTypeIndexMap = new HashMap<>();
        accountTypeIndexMap.put(loginType, index);
    }

    /**
     * Example: loginType "8" reads the node object stored under "LoginType_8". A missing key
     * leaves nodeConfig null, and the following NodeCount read then fails.
     */
    public final void updateLoginTypeView() {
        nodeConfig = (JSONObject) loginConfig.get("LoginType_" + loginType);
        int nodeCount = (Integer) nodeConfig.f("NodeCount");
        // A single node makes the server row inert with no arrow; otherwise this fragment handles
        // its clicks in onClick.
        if (nodeCount == 1) {
            serverArrowIcon.setVisibility(View.INVISIBLE);
            serverLayout.setClickable(false);
        } else {
            serverLayout.setOnClickListener(this);
            serverArrowIcon.setVisibility(View.VISIBLE);
        }

        updateNodeSelection();
    }

    /**
     * Switches the tab and marks the list as shown before loading users. With no users it returns
     * without setting an adapter, so the list view keeps whatever it had.
     */
    public final void showAlreadyLoginAccounts() {
        switchLoginTypeTab(true);
        isAlreadyLoginShown = true;
        alreadyLoginListView = rootView.findViewById(R.id.lv_already_login_accounts);
        loadAlreadyLoginUsers();
        if (userList == null || userList.isEmpty())
            return;
        alreadyLoginAdapter = new PbAlreadyLoginAccountAdapter(userList, mActivity, handler);
        // Preselects the row of the current user so the highlighted entry matches the active
        // account.
        int currentPosition = findCurrentUserIndex();
        alreadyLoginAdapter.setSelection(currentPosition);
        alreadyLoginListView.setAdapter(alreadyLoginAdapter);
        alreadyLoginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Moves the highlight to the tapped row, makes that user the current account, and
                // tells the reconnect manager to switch to the user's cid before deciding the next
                // step.
                getAlreadyLoginAdapter(PbTradeLoginFragment.this).setSelection(i);
                getAlreadyLoginAdapter(PbTradeLoginFragment.this).notifyDataSetChanged();
                PbUser user = getAlreadyLoginAdapter(PbTradeLoginFragment.this).getItem(i);
                String account = user.getAccount();
                String accountType = user.getAccountType();
                String loginType = user.getLoginType();
                PbJYDataManager.getInstance().resetCurrentCid(account, accountType, loginType);
                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                // The goto-login type chooses the outcome. Zero or more, and -1, both call
                // onAccountSwitched with the selected user's login type, since the local loginType
                // holds that value. Both -2 and every other negative value call
                // onAccountSwitchNeedLogin.
                int state = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
                if (state >= 0) {
                    onAccountSwitched(PbTradeLoginFragment.this,user.getLoginType());
                } else if (state == -1) {
                    onAccountSwitched(PbTradeLoginFragment.this,loginType);
                } else if (state == -2) {
                    onAccountSwitchNeedLogin(PbTradeLoginFragment.this,loginType);
                } else {
                    onAccountSwitchNeedLogin(PbTradeLoginFragment.this,loginType);
                }
            }
        });
    }

    /**
     * Reads the server configuration in up to two passes: first with a 1024-byte buffer, then, if
     * the call returns a positive size, again with a buffer one byte larger than that size.
     */
    public final void loadTradeSpeedConfig() {
        byte[] buffer = new byte[1024];
        int ret = ((PbTradeSpeedService) altModuleObject.mModuleObj).TSP_GetServerFromFile(buffer.length, buffer);
        if (ret > 0) {
            buffer = new byte[ret + 1];
            ret = ((PbTradeSpeedService) altModuleObject.mModuleObj).TSP_GetServerFromFile(buffer.length, buffer);
        }
        // -1 means the file could not be read and -3 that it could not be parsed; both leave
        // loginConfig unchanged.
        if (ret == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        } else if (ret == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }
        if (buffer.length == 0) {
            return;
        }
        // length up to the last non-zero byte, at least one byte
        int realLength = 1;
        // Scans backwards for the last non-zero byte. Example: a 10-byte buffer whose bytes 6 to 9
        // are zero gives length 6. An all-zero buffer keeps the minimum of 1.
        for (int i = buffer.length - 1; i >= 0; i--) {
            if (buffer[i] != 0) {
                realLength = i + 1;
                break;
            }
        }
        tradeSpeedConfig = new String(buffer, 0, realLength);
        if (tradeSpeedConfig.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }
        // A null result keeps loginConfig null and only shows a toast, so later code that reads
        // loginConfig must cope with that.
        loginConfig = (JSONObject) JSONValue.r(tradeSpeedConfig);
        if (loginConfig == null) {
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing once the activity is gone or finishing, because a dialog cannot be shown on a
     * destroyed window.
     */
    public final void showMessageDialog(String Message)
    {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing())
            return;
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        // While the dialog is visible only its message is replaced. Title, buttons and the
        // non-cancelable setup are applied only when it is shown again.
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(Message);
        } else {
            alertDialog.setTitle("提示").setMsg(Message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming resets the login form: the auth code and last account are
                            // emptied, every input is cleared, and a new captcha image is drawn
                            // when the image view exists.
                            setAuthCode(PbTradeLoginFragment.this, "");
                            setLastAccount(PbTradeLoginFragment.this, "");
                            getPasswordEditText(PbTradeLoginFragment.this).setText("");
                            getAccountEditText(PbTradeLoginFragment.this).setText("");
                            if (getCheckCodeImage(PbTradeLoginFragment.this) != null)
                                getCheckCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
                            getVerifyCodeEditText(PbTradeLoginFragment.this).setText("");
                        }
                    }).show();
        }

    }

    /**
     * Applies the current node's verification settings to the captcha row and then its
     * communication-password setting.
     */
    public final void updateVerifyType() {

        int verifyTypeCount = (int) PbSTD.StringToValue(currentNode.k("VerifyTypeCount"));
        verifyTypeNameArray = (JSONArray) currentNode.get("VerifyTypeName");
        verifyTypeArray = (JSONArray) currentNode.get("VerifyType");
        // A count of zero or less, or a missing name or type array, hides the captcha row and its
        // divider and skips the communication-password handling below.
        if (verifyTypeCount <= 0 || verifyTypeNameArray == null || verifyTypeArray == null) {
            captchaLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
            return;
        }

        captchaLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);
        Drawable rightIcon = getResources().getDrawable(R.drawable.pb_trade_login_more);
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());

        // Only more than one verification type makes the label a dropdown with an arrow icon and a
        // click handler.
        if (verifyTypeCount > 1) {
            verifyTypeText.setCompoundDrawables(null, null, rightIcon, null);
            verifyTypeText.setOnClickListener(this);
        } else {
            verifyTypeText.setCompoundDrawables(null, null, null, null);
            verifyTypeText.setClickable(false);
        }
        verifyTypeNames.clear();
        verifyTypeIndex = 0;
        // Copies the first VerifyTypeCount names, so the name array must hold at least that many
        // entries, and each entry must be a string.
        for (int a = 0; a < verifyTypeCount; a++) {
            verifyTypeNames.add((String) verifyTypeNameArray.get(a));
        }
        verifyTypeText.setText(verifyTypeNames.get(verifyTypeIndex));
        verifyCodeEditText.setVisibility(View.VISIBLE);
        // Type 1 shows a generated image captcha with numeric input. Type 2 hides the image and
        // asks for a dynamic password as hidden text. Any other type hides the image but leaves
        // the hint and input type as they were.
        int verifyType = Integer.parseInt((String) verifyTypeArray.get(verifyTypeIndex));
        if (verifyType == 1) {
            verifyCodeImage.setVisibility(View.VISIBLE);
            verifyCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
            verifyCodeEditText.setHint("");
            verifyCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            verifyCodeImage.setVisibility(View.GONE);
            if (verifyType == 2) {
                verifyCodeEditText.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                verifyCodeEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
        setupAccountInput();

        int communicationPassword = (int) PbSTD.StringToValue(currentNode.k("CommunicationPassword"));

        // Only the value 1 enables the communication password. The else branch hides both its
        // layout and its divider, while the enabled branch sets only the layout visible.
        if (communicationPassword == 1) {
            hasCommunicationPassword = true;
            commPasswordLayout.setVisibility(View.VISIBLE);
            setupPasswordInput();
        } else {
            hasCommunicationPassword = false;
            commPasswordLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Clears tradeType first, so a code not in loginTypeList, or one not matched below, gives an
     * empty label.
     */
    public final void updateTradeTypeName(String tradeType1) {
        tradeType = "";
        if (loginTypeList.contains(tradeType1)) {
            // Example: "8" in loginTypeList shows the futures trading label, and "10" shows the
            // spot trading label.
            if (tradeType1.equals("8")) {
                tradeType ="期货交易";
            }
            else if (tradeType1.equals("6")) {
                tradeType="股票期权交易";
            }
            else if (tradeType1.equalsIgnoreCase("0")) {
                tradeType="普通沪深交易";
            }
            else if (tradeType1.equalsIgnoreCase("5")) {
                tradeType="融资融券交易(信用交易)";
            }
            else if (tradeType1.equalsIgnoreCase("7")) {
                tradeType="黄金交易";
            }
            else if (tradeType1.equalsIgnoreCase("10")) {
                tradeType="现货交易";
            }
            else if (tradeType1.equalsIgnoreCase("9")) {
                tradeType="外盘交易";
            }
        }
        tradeTypeNameText.setText(tradeType);
    }

    /**
     * Builds the verification-type dropdown at half the screen width. For example, a screen 1080
     * pixels wide gives a 540-pixel popup; its height wraps the list.
     */
    public final void initVerifyTypePopup() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager windowManager = mActivity.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int width = point.x / 2;
        verifyTypePopupWindow = new PopupWindow(contentView,width, ViewGroup.LayoutParams.WRAP_CONTENT);

        verifyTypePopupWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        // Focusable, so the popup takes touch and key input while it is open.
        verifyTypePopupWindow.setFocusable(true);
        verifyTypeListView = contentView.findViewById(R.id.lv_trade_login_popwindow);
        // Copies the names into a new list, so the adapter keeps this snapshot even when
        // updateVerifyType later clears and refills verifyTypeNames.
        ArrayList<String> names = new ArrayList<>();
        Iterator<String> iterator = verifyTypeNames.iterator();
        while (iterator.hasNext()) {
            String currentName = iterator.next();
            names.add(currentName);
        }
        YanZhengAdapter adapter = new YanZhengAdapter(mActivity, names);
        verifyTypeListView.setAdapter(adapter);

    }
}
