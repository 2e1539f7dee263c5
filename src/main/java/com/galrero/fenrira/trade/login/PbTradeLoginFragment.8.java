package com.galrero.fenrira.trade.login;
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
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesDialog;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{

    private String lastPhone;
    private String loginType;

    private boolean isLoginTypeLocked;
    private boolean isAgreementRead = false;
    private boolean isAgreementChecked = false;
    private boolean hasSubmitted;
    private boolean gotoPending;
    private boolean commPasswordRequired;
    private boolean isAutoLogin = false;
    private boolean isLoadingNodes;
    private boolean isCodeRefreshing = false;
    private boolean isLoginInProgress = false;

    private int accountTypeIndex = 0;
    private int accountStatusCode;
    private int minPwdLength;

    private JSONArray loginTypeList;
    private JSONArray historyArrayJson;
    private JSONArray accountArray;
    private JSONObject loginResponse;
    private JSONObject authResponse;
    private JSONObject currentNode;

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private EditText commPasswordEdit;
    private EditText focusedEditText;

    private View contentView;
    private View rootView;

    private TextView registerText;
    private TextView loginTypeTextView;

    public String loginModeLabels;

    private ImageView accountClearIcon;
    private ImageView clearIcon2;
    private ImageView clearPasswordImage;
    private ImageView captchaImage;
    private ImageView clearCheckCodeImage;
    private ImageView backIcon;
    private ImageView appIconImage;

    private ListView accountListView;

    private Button confirmButton;
    private RadioButton firstTabRadio;
    private RadioButton alreadyLoginRadio;

    private PopupWindow accountPopWindow;
    private PopupWindow keyboardPopWindow;

    public PbDigitKeyboard mPbDigitKeyboardZh;
    public PbDigitKeyboard mPbDigitKeyboard;
    private PbStockZMKeyBoard stockKeyboardSecondary;
    private PbPasswordDigitKeyBoard passwordKeyBoard;
    private PbModuleObject moduleObject;

    private String pendingKeyboardMode;

    private RelativeLayout codeLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout accountLayout4;
    private RelativeLayout headerLayout;
    private RelativeLayout checkCodeLayout;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private ArrayList<String> accountTypeNames2 = new ArrayList<>();

    private Map<String, Integer> loginTypeIndexMap;

    private Dialog baseDataDialog;

    private CheckBox agreeCheckBox;
    private CheckBox autoLoginCheckBox;

    private LinearLayout contentLayout;
    private LinearLayout alreadyLoginPanel;

    private TextView hintText2;
    private TextView noticeText;
    private TextView helpText;
    private Button alreadyLoginTab;

    private PbThemeChangeReceiver themeChangeReceiver;
    private PbPrivacyPoliciesUtils privacyPoliciesUtils;
    private PbPrivacyPoliciesCheckbox privacyCheckbox;

    private void initAccountInput()
    {
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);

        accountEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s)
            {
                // Clear icon visibility and the login tab state follow whether the account field
                // holds any text.
                if (s.length() > 0) {
                    applyLoginTabState(PbTradeLoginFragment.this, false);
                    getCloseIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    applyLoginTabState(PbTradeLoginFragment.this, true);
                    getCloseIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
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
                    PbTradeLoginFragment.this.getAccountEdit(PbTradeLoginFragment.this).requestFocus();

                    // The history popup opens only when saved accounts exist; the system soft
                    // keyboard is then hidden in favour of the in-app digit keyboard.
                    if(getHistoryAccounts2(PbTradeLoginFragment.this) != null&&!getHistoryAccounts2(PbTradeLoginFragment.this).isEmpty())
                    {
                        showAccountPop(PbTradeLoginFragment.this.getAccountLayout(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.this.getHistoryAccounts2(PbTradeLoginFragment.this));
                    }
                    hideSoftInputMethod(PbTradeLoginFragment.this.getAccountEdit(PbTradeLoginFragment.this));
                }

                // The digit keyboard is created once and then reset onto the account field on each
                // touch instead of being recreated.
                if (PbTradeLoginFragment.this.mPbDigitKeyboardZh == null)
                {
                    PbTradeLoginFragment.this.mPbDigitKeyboardZh = new PbDigitKeyboard(PbTradeLoginFragment.this.getHostActivity(PbTradeLoginFragment.this),
                            PbTradeLoginFragment.this.getRetryClickListener(PbTradeLoginFragment.this), PbTradeLoginFragment.this.getAccountEdit(PbTradeLoginFragment.this));
                    PbTradeLoginFragment.this.dismissPopup(PbTradeLoginFragment.this, PbTradeLoginFragment.this.mPbDigitKeyboardZh);
                }
                else
                {
                    PbTradeLoginFragment.this.mPbDigitKeyboardZh.ResetKeyboard(PbTradeLoginFragment.this.getAccountEdit(PbTradeLoginFragment.this));
                }

                // Not focusable, so the field keeps focus and the system IME does not open while
                // the custom keyboard is showing.
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id
                        .llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // Returning true consumes every touch event, so the EditText's own touch handling
                // never runs.
                return true;
            }
        });
    }

    private void attachKeyboardListener(PopupWindow pw)
    {
        // Listeners are attached only when tradeHandler exists; otherwise keyboard state changes
        // go unreported.
        if (pw != null && tradeHandler != null)
        {
            if (pw instanceof PbDigitKeyboard)
            {
                final PbDigitKeyboard keyboard = (PbDigitKeyboard) pw;
                keyboard.setOnStateChangedListener(new PbDigitKeyboard.StateChangedListener()
                {
                    public void onStateChanged(boolean isShow, EditText editText)
                    {
                        PbTradeLoginFragment.this.onKeyboardStateChanged(PbTradeLoginFragment.this, isShow, editText, keyboard);
                    }
                });
            }
            else if (pw instanceof PbABCKeyboard)
            {
                final PbABCKeyboard keyboard = (PbABCKeyboard) pw;
                keyboard.setOnStateChangedListener(new PbABCKeyboard.StateChangedListener(){
                    public void onStateChanged(boolean isShow, EditText editText)
                    {
                        PbTradeLoginFragment.this.onKeyboardStateChanged(PbTradeLoginFragment.this, isShow, editText, keyboard);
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
                        PbTradeLoginFragment.this.onKeyboardStateChanged(PbTradeLoginFragment.this, isShow, editText, keyboard);
                    }
                });
            }
        }
    }

    public static Activity getFragmentActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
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
        // Without a login type list nothing is changed, including the header and the current
        // loginType.
        if (loginTypeList == null || loginTypeList.isEmpty()) {
            return;
        }

        // With only one login type the header can't open a chooser and that single type becomes
        // loginType.
        if (loginTypeList.size() == 1) {
            headerLayout.setClickable(false);
            appIconImage.setVisibility(View.INVISIBLE);
            loginType = (String) loginTypeList.get(0);
        } else {
            headerLayout.setClickable(true);
            appIconImage.setVisibility(View.VISIBLE);
        }

        initLoginTypeSelection();
    }

    private void saveRiskBookVersion(String version) {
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
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);

        passwordEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0) {
                    getLogoImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                    setLoginInProgress(PbTradeLoginFragment.this, false);
                } else {
                    getLogoImage(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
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
                    PbTradeLoginFragment.this.getEtAccount(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(PbTradeLoginFragment.this.getEtAccount(PbTradeLoginFragment.this));
                    PbTradeLoginFragment.this.setNodeListLoaded(PbTradeLoginFragment.this,
                            PbTradeLoginFragment.this.getCbRiskBook(PbTradeLoginFragment.this).isChecked());

                    if (PbTradeLoginFragment.this.mPbDigitKeyboard == null)
                    {
                        PbTradeLoginFragment.this.mPbDigitKeyboard = new PbDigitKeyboard(PbTradeLoginFragment.this.getHostActivity2(PbTradeLoginFragment.this),
                                PbTradeLoginFragment.this.getOnLoginClickListener(PbTradeLoginFragment.this), PbTradeLoginFragment.this.getEtAccount(PbTradeLoginFragment.this), true);
                        PbTradeLoginFragment.this.dismissPopup(PbTradeLoginFragment.this, PbTradeLoginFragment.this.mPbDigitKeyboard);
                    }
                    else
                    {
                        PbTradeLoginFragment.this.mPbDigitKeyboard.ResetKeyboard(PbTradeLoginFragment.this.getEtAccount(PbTradeLoginFragment.this));
                    }

                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);
                    mPbDigitKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id
                            .llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return true;
            }
        });
    }

    private void applyHeadTabTheme() {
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

    public static Activity getLoginActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    private void applyNodeSelection() {
        // Per-type node settings live under the key "LoginType_" followed by the current
        // loginType, so loginType must be set before this runs.
        authResponse = (JSONObject) loginResponse.get("LoginType_" + loginType);
        // The cast assumes NodeCount is stored as an Integer; another numeric type or a missing
        // key fails here.
        int nodeCount = (Integer) authResponse.getAsNumber("NodeCount");
        // With a single node there is nothing to pick, so the selector icon is hidden and the row
        // stops reacting to clicks.
        if (nodeCount == 1) {
            clearIcon2.setVisibility(View.INVISIBLE);
            accountLayout4.setClickable(false);
        } else {
            accountLayout4.setOnClickListener(this);
            clearIcon2.setVisibility(View.VISIBLE);
        }
        updateAccountSelection();
    }

    private void setupPrivacyCheckbox() {
        // The privacy checkbox is shown only when the trade privacy policy still needs reading;
        // confirming it hides the box.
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
        int offSet;
        byte pBuffer[] = new byte[1024];
        // The first read uses a 1024-byte probe; a positive result is taken as the needed length,
        // so the buffer is reallocated one byte larger and read again at that size.
        offSet = ((PbTradeSpeedService)moduleObject.mModuleObj).TSP_GetServerFromFile(1024, pBuffer);
        if (offSet > 0)
        {
            // The extra byte leaves room past the reported length, e.g. a result of 300 gives a
            // 301-byte buffer for the second read.
            offSet++;
            pBuffer = new byte[offSet];
            offSet = ((PbTradeSpeedService)moduleObject.mModuleObj).TSP_GetServerFromFile(offSet, pBuffer);
        }

        // Only -1 (file error) and -3 (parse error) are reported; any other non-positive result
        // falls through and the buffer is still trimmed and parsed.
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
        // Scans backwards for the last non-zero byte; on exit offSet points at it, or is -1 when
        // every byte is zero.
        while (offSet-- > 0)
        {
            if (pBuffer[offSet] != 0)
            {
                break;
            }
        }
        // An all-zero buffer leaves offSet at -1; clamping to 0 keeps the String constructor below
        // from being given a negative length.
        if (offSet < 0)
        {
            offSet = 0;
        }

        // Length is offSet + 1 so the last non-zero byte is kept, e.g. a 301-byte buffer whose
        // data ends at index 250 yields 251 bytes.
        String buffer = new String(pBuffer, 0, offSet + 1);

        pendingKeyboardMode = buffer;

        if (pendingKeyboardMode.isEmpty())
        {
            // 文件内容为空
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }

        // A null parse result only shows a toast; loginResponse stays null, and applyNodeSelection
        // dereferences it without a check.
        loginResponse = (JSONObject) JSONValue.r(pendingKeyboardMode);
        if (loginResponse == null)
        {
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void acceptRiskBook() {
        agreeCheckBox.setChecked(true);
        if (!isAgreementRead) {
            isAgreementRead = true;
        }
        String tradeRiskBookVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        // With no configured version, "1" is used, the same value rejectRiskBook saves.
        if (TextUtils.isEmpty(tradeRiskBookVersion)) {
            tradeRiskBookVersion = "1";
        }
        String riskBookVersion = getRiskBookVersion();
        int iRiskBookVersion = PbSTD.StringToInt(riskBookVersion);
        int iTradeRiskBookVersion = PbSTD.StringToInt(tradeRiskBookVersion);
        // The config-center version is saved only when it is newer than the stored one or none is
        // stored yet, so a lower value never overwrites a higher one.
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
        return fragment.passwordKeyClickListener;
    }

    public static Activity getCodeActivity(PbTradeLoginFragment fragment)
    {
        return fragment.mActivity;
    }

    private void refreshVerifyTypeView() {
        // A CommunicationPassword value of 1 turns on the communication password row; any other
        // value, including a missing one, hides it.
        int passwordFlag = (int) PbSTD.StringToValue(currentNode.getAsString("CommunicationPassword"));
        if (passwordFlag == 1) {
            commPasswordRequired = true;
            codeLayout.setVisibility(View.VISIBLE);
            setupPasswordMode();
        } else {
            commPasswordRequired = false;
            codeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
        }

        String countStr = currentNode.getAsString("VerifyTypeCount");
        int verifyTypeCount = (int) PbSTD.StringToValue(countStr);
        historyArrayJson = (JSONArray) currentNode.get("VerifyTypeName");
        accountArray = (JSONArray) currentNode.get("VerifyType");

        // Verification input is shown only when the count is positive and both the name and type
        // arrays exist.
        if (verifyTypeCount <= 0 || historyArrayJson == null || accountArray == null) {
            checkCodeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
        } else {
            checkCodeLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The dropdown arrow and click handler appear only when more than one verification
            // type can be chosen.
            if (verifyTypeCount > 1) {
                registerText.setCompoundDrawables(null, null, drawable, null);
                registerText.setOnClickListener(this);
            } else {
                registerText.setCompoundDrawables(null, null, null, null);
                registerText.setClickable(false);
            }

            // The name list and selected index are reset each time so switching nodes never keeps
            // entries or a selection from the previous node.
            accountTypeNames2.clear();
            accountTypeIndex = 0;
            // Reads verifyTypeCount entries; both arrays must hold at least that many items or
            // get() fails.
            for (int i = 0; i < verifyTypeCount; i++) {
                accountTypeNames2.add((String) historyArrayJson.get(i));
            }

            registerText.setText(accountTypeNames2.get(accountTypeIndex));
            captchaEdit.setVisibility(View.VISIBLE);

            // Type codes are stored as strings; 1 shows a locally generated image code with
            // numeric input, 2 asks for a dynamic password with hidden text, other codes keep the
            // previous hint and input type.
            int verifyType = Integer.parseInt((String) accountArray.get(accountTypeIndex));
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

            refreshCheckCode();
        }
    }

    private void rejectRiskBook() {
        agreeCheckBox.setChecked(false);
        if (isAgreementRead) {
            isAgreementRead = false;
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        // Rejecting resets the stored version to "1", so the next acceptance saves the
        // config-center version again whenever it is greater than 1.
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
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager wm = (WindowManager) mActivity.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;

        // The popup is half the screen width and its own height; it is focusable so touches
        // outside can dismiss it.
        keyboardPopWindow = new PopupWindow(view, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        keyboardPopWindow.setFocusable(true);

        accountListView = (ListView) view.findViewById(R.id.lv_trade_login_popwindow);
        // The names are copied so the adapter holds its own list that later clears of
        // accountTypeNames2 leave unchanged.
        ArrayList<String> typeList = new ArrayList<>();
        for (String typeStr : accountTypeNames2) {
            typeList.add(typeStr);
        }

        accountListView.setAdapter(new YanZhengAdapter(mActivity, typeList));
    }

    private void putLoginTypeIndex(String loginType, int index) {
        // Null or empty types and negative indexes are ignored, so the map only holds valid
        // entries; the map is created on first use.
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
}
