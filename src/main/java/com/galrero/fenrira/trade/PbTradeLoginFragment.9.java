/*
 * Drives the trade login screen once a login response arrives: it applies theme colours, saves the
 * account and history, and records fingerprint support. It then either asks the user to change
 * their password or routes to the page for the login type. The page-jump step runs the follow-up
 * work: eligibility checks, login info display, cloud binding and risk-book signing. The account
 * popup filters the saved history by what is typed into the account field. Most state lives in
 * public fields set elsewhere in the class and in the PbJYDataManager and PbGlobalData singletons,
 * so the flags must be set before procPageJump runs.
 */
package com.galrero.fenrira.trade;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.trade.eligibility.PbEligibilityManager;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.utils.PbRiskBookSignUtils;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.fenrira.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易登录页面
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener
{
    /**
     * Static, so it is shared by every instance; procLoginPreLoad sets it to true once a page jump
     * has been made after login.
     */
    public static boolean isLoginJumped = false;

    /**
     * Receives the switch to the trade guide fragment from both gotoTradeGuide and
     * jumpByLoginType, so it must be set before any login completes.
     */
    public PbOnTradeFragmentListener tradeFragmentListener;

    public View rootView;

    /**
     * Its mModuleObj is cast to PbTradeRequestService to send the fingerprint token request in
     * procPageJump.
     */
    public PbModuleObject tradeModule;

    public List<PbUser> userList;

    public PbHistoryAccountPopWindow historyAccountPopWindow;

    public LinearLayout passwordLayout;

    public PbUser currentUser;

    /**
     * When this or returnToGuidePage is true, procLoginPreLoad always goes to the trade guide and
     * skips the login-type routing.
     */
    public boolean stayInGuidePage;

    public boolean returnToGuidePage;

    /**
     * Login type of this screen; it picks the target page in jumpByLoginType and also gates the
     * eligibility check and the cloud bind login.
     */
    public String loginType;

    public Button loginButton;

    /**
     * Reset to null in procLoginPreLoad after each completed login jump.
     */
    public String currentSessionKey;

    public AlertDialog alertDialog2;

    public RxPermissions rxPermissions;

    public PbPermissionDialog permissionDialog;

    public PbTradeLoginDelegate loginDelegate;

    public EditText accountEdit;

    /**
     * File name passed to PbStampUtil when the timing stamps are dumped at the end of
     * procPageJump.
     */
    public String stampDumpName;

    public RelativeLayout accountInputLayout;

    public boolean historyExpanded;

    //1：提示修改密码；2：不做页面跳转
    public int pwdChangeFlag;

    public RadioGroup loginModeGroup;

    /**
     * Text shown in the change-password dialog when pwdChangeFlag is 1.
     */
    public String pwdChangeTip;

    public RadioButton fingerprintLoginRadio;

    public RadioButton passwordLoginRadio;

    public String accountText;

    /**
     * Optional override for the apply-info page; when empty, openApplyBaseInfo falls back to a
     * built-in relative path.
     */
    public String applyBaseUrl;

    /**
     * Holds numeric codes stored as strings; updateTabState casts each element to String before
     * parsing it.
     */
    public JSONArray historyJsonArray;

    /**
     * Only when true does procPageJump sign the risk book for risk-book types 1 and 2.
     */
    public boolean checkRiskBook = false;

    public int accountIndex = 0;

    /**
     * A temporary login passes false to updateSaveAccount in procPageJump; a normal login passes
     * true.
     */
    public boolean isTempLogin = false;

    /**
     * Source list for the account popup; it is never null unless it is reassigned, and the popup
     * code still checks for null.
     */
    public ArrayList<PbUser> historyAccounts = new ArrayList<>();

    public boolean fingerprintTabSelected = false;

    /**
     * When true, procPageJump saves the user's existing password token locally instead of
     * requesting one with function 6408.
     */
    public boolean passwordTokenReady = false;

    /**
     * Needs rootView and loginButton to be set first. The tab colours follow
     * fingerprintTabSelected, so calling this again after a theme change keeps the highlighted tab
     * correct.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_trade_login, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_login_choose, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_trade_login_title, "c_3_2");
        updateLoginTabColors(fingerprintTabSelected);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_choose_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyileixing, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyifuwuqi, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyfwq_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_zhanghu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhanghu, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_save_zhanghu, "c_1_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyzh_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_mima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_pwd_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_yanzhengma, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_yanzhengma, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_checkcode_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_tongxunmima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_tongxunmima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_txmm_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_panhou_query, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochizaixian, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochitime, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word2, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_1_5");
        int normalColor = PbThemeManager.getInstance().getColorById("c_28_1");
        int disabledColor = PbThemeManager.getInstance().getColorById("c_1_16");
        // The pressed state is the normal button colour at 50% alpha, so pressing the button only
        // fades it and does not switch to another colour.
        int pressedColor = PbThemeManager.getColorWithAlpha(0.5F, normalColor);
        loginButton.setBackground(PbThemeManager.createBtnBackStateList(pressedColor, normalColor, disabledColor));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sign_up, "c_1_1");
    }

    /**
     * Opens the password change screen after closing the progress dialog and login timer. The cid
     * extra is left out when cid is Integer.MAX_VALUE, so that value means "no account".
     */
    public final void updateTabState(int cid, int loginMethod) {
        closeProgress();
        stopLoginTimer();
        Intent tabIntent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
        if (cid != Integer.MAX_VALUE) {
            tabIntent.putExtra("com.boyitest.fenrira.TRADE_LOGIN_CID", cid);
        }
        // Methods 1 and 2 always select the "jymm" change type; method 3 derives the type from
        // historyJsonArray; any other method starts the activity with no type extra.
        if (1 == loginMethod || 2 == loginMethod) {
            tabIntent.putExtra("PWD_CHANGE_TYPE", "jymm");
        } else if (3 == loginMethod) {
            if (null != historyJsonArray && historyJsonArray.size() > 0) {
                // The first element that parses to 5, 2 or 10 decides the type and ends the scan.
                // For example, ["10","5"] gives "txmm" because index 0 matches first, and an array
                // with no such codes adds no type.
                for (int i = 0; i < historyJsonArray.size(); i++) {
                    if (PbSTD.StringToInt((String) historyJsonArray.get(i)) == 5
                            || PbSTD.StringToInt((String) historyJsonArray.get(i)) == 2) {
                        tabIntent.putExtra("PWD_CHANGE_TYPE", "klmm");
                        break;
                    }
                    if (PbSTD.StringToInt((String) historyJsonArray.get(i)) == 10) {
                        tabIntent.putExtra("PWD_CHANGE_TYPE", "txmm");
                        break;
                    }
                }
            }
        }
        startActivity(tabIntent);
    }

    /**
     * Only the first element of the "data" array is passed on for the link-account check. A
     * missing or empty array does nothing, and a "data" value that is not a JSONArray throws
     * ClassCastException.
     */
    public final void handleLoginData(JSONObject respJson, int subtype) {
        PbStampUtil.getInstance().stampTime("process Login");
        JSONArray dataArray = (JSONArray) respJson.get("data");
        if (null != dataArray && !dataArray.isEmpty()) {
            JSONObject account_obj = (JSONObject) dataArray.get(0);
            checkLinkAccountStatus(subtype, account_obj);
        }
    }

    /**
     * Clears the login refresh flag after the switch, so the guide does not redo the login
     * refresh.
     */
    public final void gotoTradeGuide(String type) {
        tradeFragmentListener.gotoTradeGuideFragment(type);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * The relative URL is resolved through PbConfManager before it is loaded. The result comes
     * back to onActivityResult with request code 30.
     */
    public final void openApplyBaseInfo() {
        String loadUrl = applyBaseUrl;
        if (TextUtils.isEmpty(loadUrl)) {
            loadUrl = "web0/modules/option/app/index.html#/apply/baseinfo";
        }
        loadUrl = PbConfManager.getInstance().getValidUrl(loadUrl);

        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", 900005);
        intent.putExtra("url", loadUrl);
        startActivityForResult(intent, 30);
    }

    /**
     * Maps each login type to a UI command page: 8, 6, 0/5, 7, 10 and 9 each have a page id. Any
     * other type runs no command but still clears the refresh flag and opens the trade guide for
     * that type.
     */
    public final void jumpByLoginType(String loginType) {
        if (loginType.equalsIgnoreCase("8")) {
            Intent newintent = new Intent();
            newintent.putExtra("pageId", 802301);
            PbUICommand uicmd = new PbUICommand(802301, mActivity, newintent, false);
            PbUIManager.getInstance().execUICommand(uicmd);
        } else if (loginType.equalsIgnoreCase("6")) {
            Intent newintent = new Intent();
            newintent.putExtra("pageId", 802201);
            PbUICommand uicmd = new PbUICommand(802201, mActivity, newintent, false);
            PbUIManager.getInstance().execUICommand(uicmd);
        } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")) {
            Intent newintent = new Intent();
            newintent.putExtra("pageId", 802101);
            PbUICommand uicmd = new PbUICommand(802101, mActivity, newintent, false);
            PbUIManager.getInstance().execUICommand(uicmd);
        } else if (loginType.equalsIgnoreCase("7")) {
            Intent newintent = new Intent();
            newintent.putExtra("pageId", 802601);
            PbUICommand uicmd = new PbUICommand(802601, mActivity, newintent, false);
            PbUIManager.getInstance().execUICommand(uicmd);
        } else if (loginType.equalsIgnoreCase("10")) {
            Intent newintent = new Intent();
            newintent.putExtra("pageId", 802701);
            PbUICommand uicmd = new PbUICommand(802701, mActivity, newintent, false);
            PbUIManager.getInstance().execUICommand(uicmd);
        } else if (loginType.equalsIgnoreCase("9")) {
            Intent newintent = new Intent();
            newintent.putExtra("pageId", 802801);
            PbUICommand uicmd = new PbUICommand(802801, mActivity, newintent, false);
            PbUIManager.getInstance().execUICommand(uicmd);
        }

        // This runs on every path, so the guide fragment is always shown behind the page that was
        // opened, if any.
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        tradeFragmentListener.gotoTradeGuideFragment(loginType);
    }

    /**
     * Runs after a successful login, and the order of steps matters: account saving, login info
     * and history are written first, then fingerprint and risk-book work uses the manager's
     * current user. After that the password-change flag decides whether the page jump happens.
     */
    public final void procPageJump() {
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();
        if (isTempLogin) {
            updateSaveAccount(false);
        } else {
            updateSaveAccount(true);
        }
        // Clears the field before saveLoginInfo; the user read below is a local variable taken
        // from PbJYDataManager, not this field.
        this.currentUser = null;
        saveLoginInfo();
        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        updateAccountHistory();
        closeProgress();
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            // Fingerprint login is marked as available only when both the trading node and the
            // device support it.
            currentUser.bNodeSupportFingerPrint = isNodeSupportFingerPrint() && isDeviceSupportFingerPrint();
            // Risk-book types 1 and 2 are signed here, before the jump; type 3 is requested later
            // in procLoginPreLoad.
            if (checkRiskBook && ("1".equals(PbGlobalData.getInstance().getTradeRiskBookType())
                    || "2".equals(PbGlobalData.getInstance().getTradeRiskBookType()))) {
                signRiskBook(currentUser.getCid());
            }
        }
        String currentLoginingType = PbJYDataManager.getInstance().getCurrentLoginingType();
        // Applies only to login types 8, 6, 0, 5 and 7 whose account already has a fingerprint
        // binding. Either the token in hand is stored locally, or function 6408 is sent with an
        // empty payload to get one.
        if (currentUser != null
                && (currentLoginingType.equalsIgnoreCase("8") || currentLoginingType.equalsIgnoreCase("6")
                || currentLoginingType.equalsIgnoreCase("0") || currentLoginingType.equalsIgnoreCase("5")
                || currentLoginingType.equalsIgnoreCase("7"))
                && PbUiFingerPrintController.getInstance().hasBind(currentUser.getAccountKey())) {
            if (passwordTokenReady) {
                PbUiFingerPrintController.getInstance()
                        .savePasswordTokenToLocal(currentUser.getAccountKey(), currentUser.passwordToken);
            } else {
                ((PbTradeRequestService) tradeModule.mModuleObj).WTRequest(mOwner, mReceiver, currentUser.getCid(), 6408, "");
            }
        }
        // With flag 1 the dialog owns what happens next, so this returns early: no page jump and
        // no stamp dump. The right button goes to the password change screen with no cid and
        // method 1.
        if (1 == pwdChangeFlag) {
            // 提示修改密码，由对话框决定后续流程
            final PbLinkAccountsDialogs linkDialog = new PbLinkAccountsDialogs(getActivity());
            linkDialog.setLeftButtonAppearance("\u53d6\u6d88", false);
            linkDialog.setRightButtonAppearance("\u53bb\u4fee\u6539", false);
            linkDialog.setContent(pwdChangeTip);
            linkDialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                @Override
                public void onLeftButtonClicked(View view, PbLinkAccountsDialogs dialogs) {
                    PbTradeLoginFragment.onPwdChangePromptCanceled(PbTradeLoginFragment.this);
                    linkDialog.dismiss();
                }

                @Override
                public void onRightButtonClicked(View view, PbLinkAccountsDialogs dialogs) {
                    PbTradeLoginFragment.gotoPwdChange(PbTradeLoginFragment.this, Integer.MAX_VALUE, 1);
                    linkDialog.dismiss();
                }
            });
            linkDialog.show();
            return;
        }
        // Flag 2 stays on this page but still dumps the timing stamps; any other value, 0 for
        // example, goes on to the page jump.
        if (2 != pwdChangeFlag) {
            procLoginPreLoad();
        }
        PbStampUtil.getInstance().dumpStampFile(getActivity(), stampDumpName, false);
    }

    /**
     * Only the upper bound of pos is checked; after logging out that cid, the list is refreshed.
     */
    public void logoutAccount(int pos) {
        if (userList != null && pos < userList.size()) {
            int cid = userList.get(pos).getCid();
            PbJYDataManager.getInstance().logoutAccount(cid);
            refreshAccountList();
        }
    }

    /**
     * Picks the page to show after login, then starts the post-login work: eligibility, login info
     * display, cloud bind for types 8 and 6, and the type-3 risk-book request.
     */
    public final void procLoginPreLoad() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String gotoLoginType = PbJYDataManager.getInstance().getGotoLoginType();
        if (!stayInGuidePage && !returnToGuidePage) {
            // && binds tighter than ||, so this reads: (a current user whose type is 8 or 9) or
            // (no current user and a goto type of 8 or 9). The user's own type wins when a user
            // exists.
            if (currentUser != null
                    && ("8".equals(currentUser.getLoginType()) || "9".equals(currentUser.getLoginType()))
                    || currentUser == null && ("8".equals(gotoLoginType) || "9".equals(gotoLoginType))) {
                jumpByLoginType(currentUser != null ? currentUser.getLoginType() : gotoLoginType);
            } else {
                int gotoType = PbSTD.StringToInt(gotoLoginType);
                // A negative goto type other than -1 goes to the guide; anything else jumps by
                // this screen's loginType. For example, "-2" gives the guide, while "-1" or "3"
                // gives jumpByLoginType(loginType).
                if (gotoType < 0 && gotoType != -1) {
                    gotoTradeGuide(loginType);
                } else {
                    jumpByLoginType(loginType);
                }
            }
        } else {
            gotoTradeGuide(loginType);
        }
        isLoginJumped = true;
        startEligibilityCheck();

        PbLoginInfoDisplayManager.getInstance().startLoginInfoDisplay();

        if (currentUser != null
                && (loginType.equals("8") || loginType.equals("6"))) {
            startCloudBindLogin(currentUser.regToken);
        }

        currentSessionKey = null;
        int loginCid = PbJYDataManager.getInstance().getCurrentCid();
        String loginedType = PbJYDataManager.getInstance().getLoginedTypeByCid(loginCid);

        // Uses the logined type of the current cid, not loginType, so only accounts logged in as
        // 0, 5 or 6 request the risk book.
        if ("3".equals(PbGlobalData.getInstance().getTradeRiskBookType())
                && ("0".equals(loginedType) || "5".equals(loginedType) || "6".equals(loginedType))) {
            PbRiskBookSignUtils.requestRiskBook(loginCid, getActivity(), mOwner, mReceiver);
        }
    }

    /**
     * With isHidePop set and a popup present, it only dismisses. With isHidePop set and no popup,
     * it falls through and runs the filtering below.
     */
    public final void updateAccountPopup(boolean isHidePop) {

        if (isHidePop && historyAccountPopWindow != null) {
            historyAccountPopWindow.dismiss();
            return;
        }

        EditText edit = accountEdit;
        String typeString = edit.getText().toString().trim();
        // Empty input (after trim) shows the whole history; if the history is empty, the popup is
        // left as it is.
        if (typeString.isEmpty()) {
            if (historyAccounts != null && !historyAccounts.isEmpty()) {
                showAccountPop(accountInputLayout, historyAccounts);
            }
        } else {
            ArrayList<PbUser> choseAccounts = new ArrayList<>();
            if (historyAccounts != null && !historyAccounts.isEmpty()) {
                for (PbUser user : historyAccounts) {
                    String account = user.getAccount();
                    // The prefix match is case-sensitive. An exact match anywhere in the list
                    // dismisses the popup and returns at once, so fully typing a saved account
                    // hides it. For example, with history ["12345","1234"] and input "1234", the
                    // second entry closes the popup.
                    if (account.startsWith(typeString)) {
                        choseAccounts.add(user);
                    }
                    if(account.equals(typeString)){
                        if(historyAccountPopWindow != null){
                            historyAccountPopWindow.dismiss();
                        }
                        return;
                    }
                }
            }
            // A prefix with no matches closes the popup rather than showing an empty list.
            if (!choseAccounts.isEmpty()) {
                showAccountPop(accountInputLayout, choseAccounts);
            } else {
                if (historyAccountPopWindow != null) {
                    historyAccountPopWindow.dismiss();
                }
            }
        }
    }

    /**
     * True only when a non-empty phone number is stored under "SmsVerifyPhoneNum" in the
     * "tradeLoginConfig" preferences; a missing key reads as "" and gives false.
     */
    public final boolean hasSmsVerifyPhoneNum() {
        String phoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");

        if (!TextUtils.isEmpty(phoneNum)) {
            return true;
        }

        return false;
    }

    /**
     * Only login types 0, 5 and 6 start the eligibility process, and it runs for the cid the data
     * manager holds as current at that moment.
     */
    public final void startEligibilityCheck() {
        if ("0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType) || ("6".equalsIgnoreCase(loginType))) {
            Log.d("tradelogin","适当性处理");
            int cid = PbJYDataManager.getInstance().getCurrentCid();
            PbEligibilityManager.getInstance().startProcessEligibility(cid);
        }
    }
}
