package com.galrero.fenrira.trade.login;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.trade.PbLoginInfoDisplayManager;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.utils.PbRiskBookSignUtils;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.fenrira.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    public static final int MAX_PASSWORD_RETRY = 3;
    /**
     * This array is parallel to TRADE_ONLINE_TIME_STRING_ARRAY: the same index gives the minutes
     * and the label.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = {"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    /**
     * This is static, so it is shared by every instance of the fragment and outlives any one of
     * them.
     */
    public static boolean hasLoggedIn = false;
    private EditText commPasswordEdit;
    private String accountType;
    private EditText accountEdit;
    private String accountText;
    private String passwordText;
    private String seatCategory;
    private TextView currentOnlineTimeText;
    private TextView accountTypeText;
    private String accountGroup;
    private RelativeLayout accountLayout;
    private boolean isPasswordVisible;
    private ImageView clearIcon;
    private RadioGroup loginModeGroup;
    private ImageView clearCheckCodeImage;
    private int accountStatusCode;
    private String accountStatusMessage;
    private Dialog onlineTimeDialog;
    private int onlineTimeMinutes;
    private JSONObject currentNode;
    public String openAccountUrl;
    private RelativeLayout accountContainer;
    private JSONArray loginTypeList;
    private ListView alreadyLoginListView;
    private JSONArray accountTypeArray;
    private ListView accountListView;
    private JSONArray accountTypeNameArray;
    private ListView serverListView;
    private JSONArray nodeArray;
    private CheckBox autoLoginCheckBox;
    private JSONArray serverArray;
    private TextView agreementTextView;
    private Map<String, Integer> loginTypeIndexMap;
    private TextView agreementLinkTextView;
    private com.galrero.fenrira.home.PbOnTradeFragmentListener tradeFragmentListener;
    private View rootView;
    private PbPasswordDigitKeyBoard passwordDigitKeyboard;
    private PbStockZMKeyBoard keyBoard;
    private LinearLayout contentLayout;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PbUser selectedUser;
    private EditText focusedEditText;
    private boolean needSelectServerByAccount;
    private boolean isLoginTypeLocked;
    private RelativeLayout codeLayout;
    private boolean isSwitchingAccount;
    private String loginType;
    private String selectedLoginType;
    private String pendingCaptchaText;
    private String selectedNodeName;
    private String cachedAccount;
    private PbTradeLoginDelegate loginDelegate;
    private boolean needRiskBookSign = false;
    private int accountTypeIndex = 0;
    private boolean keepLoginInput = false;
    /**
     * The default index 4 selects 120 minutes.
     */
    private int selectedOnlineTimeIndex = 4;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<String> loginTypeNames = new ArrayList<>();
    private ArrayList<PbUser> historyAccounts = new ArrayList<>();
    private boolean isFingerprintLogin = false;
    private final int delayMillis;
    private boolean autoLogin;
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener accountClickListener;
    private View.OnClickListener agreementClickListener;
    private View.OnClickListener privacyClickListener;
    private final Runnable hideKeyboardTask;
    private final Runnable refreshRunnable;
    private View.OnClickListener keyboardClickListener;

    public static String appendPasswordText(PbTradeLoginFragment fragment, Object obj)
    {
        // Appends obj to the stored password text by string concatenation and returns the new
        // value.
        return fragment.passwordText = fragment.passwordText + obj;
    }

    public static ImageView getClearIcon(PbTradeLoginFragment fragment)
    {
        return fragment.clearIcon;
    }

    private void openTradeGuide(String loginType)
    {
        tradeFragmentListener.gotoTradeGuideFragment(loginType);
        // The refresh flag is cleared after the guide has been requested.
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    private void startFingerprintLogin()
    {
        // The flag is set before validation, so it stays true even when this method returns early.
        // fillTestDefaults and procPageJump read it later.
        isFingerprintLogin = true;
        accountText = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountText))
        {
            showConfirmDlg("账户不能为空!");
            return;
        }

        // accountTypeIndex must be a valid index into accountTypeArray, which initAccountTypes
        // fills.
        accountType = (String) accountTypeArray.get(accountTypeIndex);
        PbUser user = new PbUser(loginType, accountType, accountText);
        user.mAccountGroup = accountGroup;
        // Binding is checked by the account key, built from the login type, account type, account
        // and account group.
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
        // Each login type maps to one page id, which is passed both as the command id and as the
        // "pageId" extra. "0" and "5" share a page, and an unmatched type only opens the guide.
        if (loginType.equalsIgnoreCase("8"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802301);
            PbUICommand pageJump = new PbUICommand(802301, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("6"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802201);
            PbUICommand pageJump = new PbUICommand(802201, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802101);
            PbUICommand pageJump = new PbUICommand(802101, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("7"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802601);
            PbUICommand pageJump = new PbUICommand(802601, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("10"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802701);
            PbUICommand pageJump = new PbUICommand(802701, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        } else if (loginType.equalsIgnoreCase("9"))
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802801);
            PbUICommand pageJump = new PbUICommand(802801, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(pageJump);
        }

        // Whatever the type, the refresh flag is cleared and the guide fragment is opened after
        // the page command.
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        tradeFragmentListener.gotoTradeGuideFragment(loginType);
    }

    private boolean cancelLogin() {
        // The delegate is optional. When present, it is told to cancel with -1 before the progress
        // dialog and timer are stopped.
        PbTradeLoginDelegate z1 = loginDelegate;
        if (z1 != null)
        {
            z1.procCancelLogin(-1);
        }
        closeProgress();
        stopLoginTimer();
        // This always returns true.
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
        if (!isLoginTypeLocked && !isSwitchingAccount)
        {
            // && binds tighter than ||, so this routes by type when the current user's login type
            // is "8" or "9", or when there is no current user and the goto login type is "8" or
            // "9".
            if (currentUser != null
                    && ("8".equals(currentUser.getLoginType()) || "9".equals(currentUser.getLoginType()))
                    || currentUser == null && ("8".equals(gotoLoginType) || "9".equals(gotoLoginType)))
            {
                routeToLoginPage(currentUser != null ? currentUser.getLoginType() : gotoLoginType);
            } else
            {
                int type = PbSTD.StringToInt(gotoLoginType);
                // A negative goto type other than -1 opens the guide. -1 and non-negative values
                // route by this fragment's own loginType, not by the goto type.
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
        // This is set after navigation has been started and before the page is reset, so
        // resetLoginPage already sees the logged-in state.
        hasLoggedIn = true;
        resetLoginPage();
        PbLoginInfoDisplayManager.getInstance().startLoginInfoDisplay();
        // The registration token is uploaded only for this fragment's loginType "8" or "6", and
        // only when a current user exists.
        if (currentUser != null && (loginType.equals("8") || loginType.equals("6")))
        {
            uploadRegToken(currentUser.regToken);
        }
        pendingCaptchaText = null;
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        String loginedTypeByCid = PbJYDataManager.getInstance().getLoginedTypeByCid(currentCid);
        // Risk book type "3" is requested here, by the current cid, only for logged-in types "0",
        // "5" and "6". Types "1" and "2" are handled in procPageJump instead.
        if ("3".equals(PbTradeConfigJson.getInstance().getTradeRiskBookType())
                && ("0".equals(loginedTypeByCid) || "5".equals(loginedTypeByCid) || "6".equals(loginedTypeByCid)))
        {
            PbRiskBookSignUtils.requestRiskBook(currentCid, getActivity(), mOwner, mReceiver);
        }
    }

    /**
     * Result 2 starts the fingerprint login and -7 only marks the session as logged in. Every
     * other result is ignored.
     */
    private void onFingerPrintResult(int fingerPrintResultType)
    {
        if (2 == fingerPrintResultType)
        {
            loginWithFingerprint();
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
        // True only when a non-empty SMS verification phone number is stored under
        // tradeLoginConfig.
        return !TextUtils.isEmpty(PbPreferenceEngine.getInstance()
                .getString("tradeLoginConfig", "SmsVerifyPhoneNum", ""));
    }

    private void onLoginAction()
    {
        doLogin();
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
        // When AccTypeCount is zero or below, the method returns early and the previous
        // account-type arrays and selection stay as they were.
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
            accountTypeIndex = 0;
            PbUser user = this.selectedUser;
            if (user != null)
            {
                // The index comes from the history user when one is selected. Otherwise it stays
                // 0.
                accountTypeIndex = findAccountTypeIndex(array, user);
            }
            ArrayList list = accountTypeNameArray;
            if (list != null && list.size() > 0)
            {
                accountTypeText.setText((String) accountTypeNameArray.get(accountTypeIndex));
            }
            Drawable moreDrawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            // The selector gets the "more" icon and a click handler only when more than one type
            // exists. With a single type it is made non-clickable.
            if (typeCount > 1)
            {
                accountTypeText.setCompoundDrawables(null, null, moreDrawable, null);
                accountTypeText.setOnClickListener(this);
            } else
            {
                accountTypeText.setCompoundDrawables(null, null, null, null);
                accountTypeText.setClickable(false);
            }
            accountTypeNames.clear();
            // The loop is bounded by AccTypeCount, not by the array size, so AccTypeName must hold
            // at least that many entries or get throws.
            for (; index < typeCount; index++)
            {
                accountTypeNames.add((String) accountTypeNameArray.get(index));
            }
        }
    }

    private void processLoginResponse(JSONObject jData, final int cid)
    {
        PbStampUtil.getInstance().stampTime("process Login");
        ArrayList list = (JSONArray) jData.get("data");
        // Only the first element of "data" is processed. A missing or empty array does nothing,
        // and the result of processLoginGroup is ignored.
        if (list != null && !list.isEmpty() && processLoginGroup(cid, (JSONObject) list.get(0))) {}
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
        // With no saved setting, the address mode defaults to "PBFILE_MODE_ZS".
        String addressMode = PbPreferenceEngine.getInstance()
                .getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext(), addressMode);
    }

    private void openAccountPage()
    {
        String url = openAccountUrl;
        // An empty URL falls back to the relative option page, which getValidUrl resolves. The
        // result returns with request code 30.
        String pageUrl = TextUtils.isEmpty(url) ? "web0/modules/option/app/index.html#/apply/baseinfo" : url;
        String validUrl = PbConfManager.getInstance().getValidUrl(pageUrl);
        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", 900005);
        intent.putExtra("url", validUrl);
        startActivityForResult(intent, 30);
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
        needSelectServerByAccount = PbTradeConfigJson.getInstance().needSelectServByAcc();
    }

    private void procPageJump()
    {
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();
        // keepLoginInput inverts the flag passed to saveAccountInfo. Keeping the input saves with
        // false.
        if (keepLoginInput)
        {
            saveAccountInfo(false);
        } else
        {
            saveAccountInfo(true);
        }
        // The history selection is cleared before saving, so the next initAccountTypes starts from
        // index 0.
        selectedUser = null;
        saveLoginInfo();
        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        refreshLoginState();
        closeProgress();
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null)
        {
            // The fingerprint flag is true only when both the node and the device support
            // fingerprints.
            currentUser.bNodeSupportFingerPrint = nodeSupportsFingerprint() && deviceSupportsFingerprint();
            // Signing runs only when needRiskBookSign is set and the configured risk book type is
            // "1" or "2".
            if (needRiskBookSign && ("1".equals(PbTradeConfigJson.getInstance().getTradeRiskBookType())
                    || "2".equals(PbTradeConfigJson.getInstance().getTradeRiskBookType())))
            {
                requestRiskBookSign(currentUser.getCid());
            }
        }
        String currentLoginingType = PbJYDataManager.getInstance().getCurrentLoginingType();
        // This branch dereferences currentUser and getCurrentLoginingType, so both must be
        // non-null whenever the login type is one of "8", "6", "0", "5" or "7".
        if ((currentLoginingType.equalsIgnoreCase("8") || currentLoginingType.equalsIgnoreCase("6")
                || currentLoginingType.equalsIgnoreCase("0") || currentLoginingType.equalsIgnoreCase("5")
                || currentLoginingType.equalsIgnoreCase("7"))
                && PbUiFingerPrintController.getInstance().hasBind(currentUser.getAccountKey()))
        {
            // After a fingerprint login, the returned password token is stored locally for the
            // bound account. After a password login, request 6408 is sent for the user's cid
            // instead.
            if (isFingerprintLogin)
            {
                PbUiFingerPrintController.getInstance()
                        .savePasswordTokenToLocal(currentUser.getAccountKey(), currentUser.passwordToken);
            } else
            {
                PbTradeController.getInstance().WTRequest(mOwner, mReceiver, currentUser.getCid(), 6408, "");
            }
        }
        // Status 1 shows the dialog and returns, which skips afterLoginSuccess and the stamp dump.
        // Status 2 skips afterLoginSuccess but still dumps stamps. Any other value proceeds
        // normally.
        int statusCode = accountStatusCode;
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
                    PbTradeLoginFragment.continueAfterLinkDialog(PbTradeLoginFragment.this);
                    linkDialog.dismiss();
                }

                @Override
                public void onRightButtonClicked(View v, PbLinkAccountsDialogs dialog)
                {
                    PbTradeLoginFragment.applyLinkAction(PbTradeLoginFragment.this, Integer.MAX_VALUE, 1);
                    linkDialog.dismiss();
                }
            });
            linkDialog.show();
            return;
        }
        if (2 != statusCode)
        {
            afterLoginSuccess();
        }
        PbStampUtil.getInstance().dumpStampFile(getActivity(), accountText, false);
    }

    // Fills empty login fields with fixed test values
    private boolean fillTestDefaults()
    {
        // Each field is filled only when it is null or empty, so values the user entered are kept.
        // The password is left alone for a fingerprint login. This always returns true.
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
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.rl_online, "c_7_1");
        currentOnlineTimeText = (TextView) view.findViewById(R.id.tv_current_baochitime);
        currentOnlineTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.divider_online_head, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.gv_online_time_list, "c_7_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_current_baochitime, "c_1_2");
        hideSoftKeyboards();
        // One dialog is reused across calls, and its content view is replaced each time with a
        // freshly inflated layout.
        if (onlineTimeDialog == null)
        {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(view);
        GridView gridView = (GridView) view.findViewById(R.id.gv_online_time_list);
        ArrayList list = new ArrayList<>();
        currentOnlineTimeText.setText(onlineTimeMinutes + "分钟");
        // The highlighted index follows onlineTimeMinutes. If the minutes are not in
        // TRADE_ONLINE_TIME_ARRAY, the previous index is kept, initially 4, which is 120 minutes.
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++)
        {
            list.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
            if (onlineTimeMinutes == TRADE_ONLINE_TIME_ARRAY[i])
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
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                PbTradeLoginFragment.setSelectedOnlineTimeIndex(PbTradeLoginFragment.this, position);
                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                // The minutes are read from the parallel array by position. For example, position
                // 2 gives 30, which is saved under tradeLoginConfig/Timeout.
                PbTradeLoginFragment.setOnlineTimeMinutes(fragment,
                        PbTradeLoginFragment.TRADE_ONLINE_TIME_ARRAY[PbTradeLoginFragment.getSelectedOnlineTimeIndex(fragment)]);
                PbPreferenceEngine.getInstance()
                        .saveInt("tradeLoginConfig", "Timeout", PbTradeLoginFragment.getOnlineTimeMinutes(PbTradeLoginFragment.this));
                PbTradeLoginFragment.afterOnlineTimeChanged(PbTradeLoginFragment.this);
            }
        });
        onlineTimeDialog.setCancelable(true);
        onlineTimeDialog.setCanceledOnTouchOutside(true);
        onlineTimeDialog.show();
    }

    // Shows the history accounts matching the typed prefix, hides the popup on an exact match
    private void updateHistoryAccountPop(boolean flag)
    {
        // With flag set and a popup present, the popup is dismissed and nothing else runs. With no
        // popup, filtering proceeds as usual.
        if (flag)
        {
            PbHistoryAccountPopWindow popWindow = this.historyAccountPopWindow;
            if (popWindow != null)
            {
                popWindow.dismiss();
                return;
            }
        }
        String input = accountEdit.getText().toString().trim();
        // Empty input lists every history account.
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
                    // Prefix match, so "123" lists "12345".
                    if (account.startsWith(input))
                    {
                        list.add(user);
                    }
                    // An exact match dismisses the popup and returns immediately, even if later
                    // accounts would also match.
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
}
