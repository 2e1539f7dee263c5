/*
 * Holds the state of an Android trading-account login screen as public fields: input boxes, custom
 * digit and letter keyboards, saved-account lists, popups, dialogs and JSON login configuration.
 * Nearly all of the shown methods are static pass-throughs that take the fragment as an argument
 * and read a field, write a field, or forward to an instance method, so listener objects outside
 * the instance can share its state. Permission handling follows a fixed path. An allow click
 * stores 1 under MySettingConfig/ShowPermission and then requests the phone permission. A deny
 * click stores 2. A permission result either goes on to attemptLogin or stores 2 and may show the
 * storage-permission dialog. A dialog key handler exits the app when the back key is pressed.
 */
package com.galrero.fenrira.trade;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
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
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.pbytzui.PbRiskBookDialog;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.home.PbWebViewWithNativeTitleActivity;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The fragment registers itself as the click, check-change, radio-selection and theme-change
 * listener, so one instance receives all four kinds of callback and shares the fields below with
 * them.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    public PbOnTradeFragmentListener tradeFragmentListener;
    public PbRiskBookDialog riskBookDialog;
    public View rootView;
    public String accountName;
    public Dialog loadingDialog;
    public PbModuleObject moduleObject;
    /**
     * This is one of three digit keyboards, along with digitKeyboardSecond and digitKeyboardThird.
     * Each has a static getter and setter further down, so code holding only the fragment can read
     * or replace it.
     */
    public PbPasswordDigitKeyBoard passwordKeyboard;
    public boolean checkCodeEnabled;
    public PbModuleObject altModuleObject;
    public PbPasswordDigitKeyBoard digitKeyboardSecond;
    public List<PbUser> userList;
    public RelativeLayout keyboardContainer;
    public PbPasswordDigitKeyBoard digitKeyboardThird;
    public PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    public ImageView backIcon;
    /**
     * This is one of three letter keyboards, along with stockKeyboardSecond and
     * stockKeyboardTertiary. Each is exposed through its own static getter and setter pair, in the
     * same way as the digit keyboards.
     */
    public PbStockZMKeyBoard stockKeyboard;
    public Timer loginTimer;
    public LinearLayout bottomLayout;
    public PbStockZMKeyBoard stockKeyboardSecond;
    public PbHistoryAccountPopWindow historyAccountPopWindow;
    public LinearLayout passwordLayout;
    public PbStockZMKeyBoard stockKeyboardTertiary;
    public PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    public Button loginButton;
    public Dialog progressDialog;
    public PbUser currentUser;
    public LinearLayout accountLayout2;
    public PbAlertDialog alertDialog;
    public int containerTop;
    public Button registerButton;
    public String nodeName;
    /**
     * getKeyboardMode reads this field and setKeyboardMode writes it. A value stored by a listener
     * is therefore seen directly by the fragment, because no copy is kept anywhere else.
     */
    public int keyboardMode;
    public LinearLayout accountLayout4;
    public EditText accountInput;
    public TextView forgetText;
    public PbThemeChangeReceiver themeChangeReceiver;
    public RelativeLayout serverLayout;
    public boolean isRememberAccount;
    public TextView accountNameText;
    public boolean hasCheckedMT4;
    public ImageView arrowImage;
    public boolean accountEnabled;
    public RelativeLayout commPasswordLayout;
    public boolean isAccountSwitchDisabled;
    public TextView accountTypeLabel;
    public String loginType;
    public String[] locationPermissions;
    public ImageView eyeIcon;
    public String tradeType;
    public Button registerBtn;
    public String nodeId;
    public PbOptionBaseDataCheck optionDataChecker;
    public ImageView clearIcon;
    public String accountNo;
    public EditText passwordEdit;
    public String accountTypeCode;
    public CheckBox rememberCheckBox;
    public String accountTypeCode2;
    public View clearLayout;
    public EditText captchaEditText;
    public String currentSessionKey;
    public EditText captchaEdit;
    public String captchaHint;
    public PbTradeLoginDelegate loginDelegate;
    public EditText accountEdit;
    public String accountText;
    public View contentView;
    /**
     * appendAccountInput appends to this text and setLastAccount replaces it. getLastAccount
     * returns it. All three work on this field and not on lastAccount.
     */
    public String passwordText;
    public PbPrivacyPoliciesCheckbox privacyCheckbox;
    public TextView captchaCodeHint;
    public String accountLabelText;
    public TextView registerText;
    public String lastAccount;
    public TextView accountLabel;
    public String accountGroup;
    public RelativeLayout accountInputLayout;
    public CheckBox autoLoginCheckBox;
    public ImageView accountClearButton;
    public boolean hasRequestedPermission;
    public ImageView accountIcon;
    public ImageView arrowIcon;
    public boolean hasCommunicationPassword;
    public ImageView closeIcon;
    public int fingerprintFlag;
    public RadioGroup loginTypeGroup;
    public TextView accountLabel2;
    public String accountType;
    public RadioButton firstModeRadio;
    public TextView loginTipText;
    public RadioButton secondModeRadio;
    public PopupWindow accountTypePopup;
    public PopupWindow accountPopupWindow;
    public Dialog countdownDialog;
    /**
     * getTabIndex and setTabIndex read and write this field. No range check is made, so any int a
     * caller passes is stored as given.
     */
    public int captchaType;
    public ImageView captchaImage;
    public JSONObject loginConfig;
    public RelativeLayout captchaLayout;
    public JSONObject nodeConfig;
    public RelativeLayout tradeTypeLayout;
    public JSONObject currentNode;
    public RelativeLayout captchaContainer;
    public JSONArray loginTypeList;
    public ListView historyListView;
    public JSONArray accountJsonArray;
    public ListView accountListView;
    public JSONArray accountTypeNames;
    public ListView serverListView;
    public JSONArray historyJsonArray;
    public CheckBox agreeCheckBox;
    public JSONArray configJsonArray;
    public TextView accountHintText;
    /**
     * isAutoLogin is written only by setSavePassword. isAutoLogin2 is written by setKeyboardShown
     * and read by the static isAutoLogin method. The two flags are independent, and both start
     * false.
     */
    public boolean isAgreed = false;
    public boolean isAutoLogin = false;
    public boolean isPasswordVisible = false;
    public int accountIndex = 0;
    public int nodeIndex = 0;
    /**
     * This starts at -1, unlike the other index fields here, which all start at 0.
     */
    public int captchaTypeIndex = -1;
    public int accountIndex2 = 0;
    public int historyIndex = 0;
    public boolean isAccountPopupShowing = false;
    public boolean isAutoLogin2 = false;
    /**
     * This starts at 4. getKeyboardTypeValue reads it and setKeyboardTypeValue overwrites it.
     */
    public int hiddenVisibility = 4;
    /**
     * The four lists are created when the fragment is constructed, so their static getters return
     * a list rather than null unless a field is later reassigned. Callers get the live list, so
     * anything they add or remove is seen by the fragment.
     */
    public ArrayList<String> accountNames = new ArrayList<>();
    public ArrayList<String> loginTypeLabels = new ArrayList<>();
    public ArrayList<PbUser> historyAccounts = new ArrayList<>();
    public ArrayList<PbUser> filteredAccounts = new ArrayList<>();
    public boolean isFingerprintLogin = false;
    public boolean isRegisterMode = false;
    public boolean keyboardShowing;
    public boolean communicationPasswordEnabled;
    /**
     * These four listeners are handed out by getOnAccountClickListener,
     * getOnRegisterClickListener, getOnServerClickListener and getOnForgetClickListener, in that
     * order.
     */
    public View.OnClickListener onLoginClickListener;
    public View.OnClickListener onRegisterClickListener;
    public View.OnClickListener onForgetPasswordClickListener;
    public View.OnClickListener captchaClickListener;
    /**
     * Because the field is final, it is assigned exactly once when the fragment is built.
     * onHandlerClick posts this same Runnable instance every time.
     */
    public final Runnable hideKeyboardTask;

    // Static accessors used by the fragment's listeners and inner classes.
    public static Activity activityOf0(PbTradeLoginFragment fragment) {
        // Every activityOfN method returns the same mActivity field and they differ only in name,
        // so any of them gives a listener the fragment's current host Activity.
        return fragment.mActivity;
    }

    public static Activity activityOf1(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf2(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf3(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener getAccountClickListener(PbTradeLoginFragment fragment) {
        // This hands out keyboardListenerPrimary. getOnCloseClickListener hands out
        // keyboardListenerSecondary, and getOnPasswordClickListener hands out keyClickListener.
        return fragment.keyboardListenerPrimary;
    }

    public static Activity activityOf4(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf5(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf6(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf7(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf8(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static EditText getAccountEditText(PbTradeLoginFragment fragment) {
        // This returns captchaEditText. The other EditText getters map as follows:
        // getSecondEditText returns accountEdit, getAccountEditTextTwo returns passwordEdit, and
        // getAccountEditTextThree returns captchaEdit.
        return fragment.captchaEditText;
    }

    public static Activity activityOf9(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf10(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PbPasswordDigitKeyBoard getDigitKeyboardThird(PbTradeLoginFragment fragment) {
        // This returns null until the third digit keyboard has been stored, either by
        // setDigitKeyboardThird or by other code.
        return fragment.digitKeyboardThird;
    }

    public static Activity activityOf11(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf12(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PbPasswordDigitKeyBoard setDigitKeyboardThird(PbTradeLoginFragment fragment, PbPasswordDigitKeyBoard pbPasswordDigitKeyBoard) {
        // The setter returns the value it stored, so a caller can assign the keyboard and use it
        // in one expression.
        fragment.digitKeyboardThird = pbPasswordDigitKeyBoard;
        return pbPasswordDigitKeyBoard;
    }

    public static Activity activityOf13(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static int getKeyboardMode(PbTradeLoginFragment fragment) {
        return fragment.keyboardMode;
    }

    public static PbStockZMKeyBoard getStockKeyboardThird(PbTradeLoginFragment fragment) {
        return fragment.stockKeyboardTertiary;
    }

    public static void refreshLoginState(PbTradeLoginFragment fragment) {
        // This forwards to the instance method finishLoginAndJump. updateAccountState,
        // updateLoginView, resetLoginFields and clearLoginState forward in the same way, to
        // navigateAfterLogin, checkRiskBookType, reloadLoginState and openApplyBaseInfo.
        fragment.finishLoginAndJump();
    }

    public static int setKeyboardMode(PbTradeLoginFragment fragment, int i) {
        // The mode is stored without validation, and the same int is returned so the assignment
        // can be used inline.
        fragment.keyboardMode = i;
        return i;
    }

    public static PbStockZMKeyBoard setStockKeyboardThird(PbTradeLoginFragment fragment, PbStockZMKeyBoard pbStockZMKeyBoard) {
        // This replaces the third letter keyboard reference. The previous instance is dropped by
        // the fragment but is not otherwise touched here.
        fragment.stockKeyboardTertiary = pbStockZMKeyBoard;
        return pbStockZMKeyBoard;
    }

    public static Activity activityOf14(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void updateAccountState(PbTradeLoginFragment fragment) {
        fragment.navigateAfterLogin();
    }

    public static Activity activityOf15(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf16(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static LinearLayout getPasswordLayout(PbTradeLoginFragment fragment) {
        return fragment.passwordLayout;
    }

    public static View.OnClickListener getOnCloseClickListener(PbTradeLoginFragment fragment) {
        return fragment.keyboardListenerSecondary;
    }

    public static Activity activityOf17(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static EditText setActiveEditText(PbTradeLoginFragment fragment, EditText editText) {
        // This stores the given EditText in accountInput, overwriting whatever was there, and
        // returns it for inline use.
        fragment.accountInput = editText;
        return editText;
    }

    public static Activity activityOf18(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf19(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static int getKeyboardType(PbTradeLoginFragment fragment) {
        // This returns containerTop, an int field, so the value it reports is whatever was last
        // assigned to containerTop.
        return fragment.containerTop;
    }

    public static PbPrivacyPoliciesCheckbox getPrivacyCheckbox(PbTradeLoginFragment fragment) {
        return fragment.privacyCheckbox;
    }

    public static Activity activityOf20(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Dialog getProgressDialog(PbTradeLoginFragment fragment) {
        // This returns loadingDialog. The separate progressDialog field is not reached through
        // this method.
        return fragment.loadingDialog;
    }

    public static void showToast(PbTradeLoginFragment fragment, String str) {
        // This forwards the text to showMessageDialog on the fragment. showLoginFailed uses the
        // same dialog.
        fragment.showMessageDialog(str);
    }

    public static Activity activityOf21(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This handles one permission result. A grant goes straight on to attemptLogin. A refusal only
     * logs and records state, and no login is attempted.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            PbLog.d("RxPermission", "granted");
            attemptLogin();
        } else {
            // shouldShowRequestPermissionRationale is false after a refusal when the system will
            // not show its prompt again. In that case the storage-permission dialog is the one
            // explanation the user still gets.
            if (!permission.shouldShowRequestPermissionRationale) {
                showStoragePermissionDialog();
            }
            // This runs on every refusal, whether or not the dialog was shown, so the preference
            // always ends at 2 after a denied result.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 2);
            PbLog.d("RxPermission", "not granted");
        }
    }

    public static int getLoginType2(PbTradeLoginFragment fragment) {
        // This returns fingerprintFlag, the int field, and does not read isFingerprintLogin.
        return fragment.fingerprintFlag;
    }

    public static PbAlreadyLoginAccountAdapter getAlreadyLoginAdapter(PbTradeLoginFragment fragment) {
        return fragment.alreadyLoginAdapter;
    }

    public static Activity activityOf22(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void onAllowPermissionClick(View view) {
        // The preference is set to 1 before the request starts, so it already reads 1 by the time
        // any permission result arrives. onAllowPermissionClickAgain repeats exactly these two
        // steps.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 1);
        requestPhonePermission();
    }

    public static void setPasswordVisible(PbTradeLoginFragment fragment, boolean z) {
        fragment.updateAccountPopup(z);
    }

    public static void showError(PbTradeLoginFragment fragment, String str) {
        fragment.jumpByLoginType(str);
    }

    public static Activity activityOf23(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This is static because it needs no fragment: it only writes 2 to the shared preference, the
     * same as onDenyPermissionClickAgain.
     */
    public static void onDenyPermissionClick(View view) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 2);
    }

    public static ImageView getPasswordIcon(PbTradeLoginFragment fragment) {
        // This returns accountClearButton, whatever ImageView that field currently holds.
        return fragment.accountClearButton;
    }

    public static void showMessage(PbTradeLoginFragment fragment, String str) {
        // This forwards the text to gotoTradeGuide. showError forwards its text to jumpByLoginType
        // in the same way.
        fragment.gotoTradeGuide(str);
    }

    public static Activity activityOf24(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void onAllowPermissionClickAgain(View view) {
        // This behaves the same as onAllowPermissionClick: it stores 1 first and then requests the
        // phone permission.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 1);
        requestPhonePermission();
    }

    public static EditText getSecondEditText(PbTradeLoginFragment fragment) {
        return fragment.accountEdit;
    }

    public static void updateLoginView(PbTradeLoginFragment fragment) {
        fragment.checkRiskBookType();
    }

    public static Activity activityOf25(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void onDenyPermissionClickAgain(View view) {
        // This writes the same value, 2, as onDenyPermissionClick and onPermissionResult's refusal
        // branch, so every deny path leaves the same stored state.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 2);
    }

    public static ArrayList getUserList(PbTradeLoginFragment fragment) {
        // This returns historyAccounts as a raw ArrayList, so callers get untyped elements. The
        // field itself is declared to hold PbUser.
        return fragment.historyAccounts;
    }

    public static ImageView getEyeIcon(PbTradeLoginFragment fragment) {
        return fragment.captchaImage;
    }

    private void showLoginFailed() {
        // The progress dialog is closed before the message dialog opens, so the failure text is
        // not shown while the progress dialog is still up.
        closeProgress();
        showMessageDialog("开通失败");
    }

    public static RelativeLayout getDropdownLayout(PbTradeLoginFragment fragment) {
        return fragment.accountInputLayout;
    }

    public static int getKeyboardTypeValue(PbTradeLoginFragment fragment) {
        return fragment.hiddenVisibility;
    }

    private void onHandlerClick(View view) {
        // The task is handed to handler through post instead of being run inside the click
        // callback itself.
        handler.post(hideKeyboardTask);
    }

    public static Activity activityOf26(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static int setKeyboardTypeValue(PbTradeLoginFragment fragment, int i) {
        fragment.hiddenVisibility = i;
        return i;
    }

    private void requestStoragePermission(View view) {
        // Fragment.requestPermissions throws if the fragment is not attached to an activity. This
        // guard turns a click on a detached fragment into a no-op, and in that case no flags
        // change either.
        if (isAdded()) {
            keyboardShowing = true;
            // Request code 1000 is what the system passes back with the answer, so the fragment's
            // permission-result handling must check for this same code.
            requestPermissions(locationPermissions, 1000);
            // This is set only after the request has been issued, so it stays false whenever the
            // isAdded check skipped the request.
            hasRequestedPermission = true;
        }
    }

    public static View.OnClickListener getOnRegisterClickListener(PbTradeLoginFragment fragment) {
        return fragment.onRegisterClickListener;
    }

    public static int getTabIndex(PbTradeLoginFragment fragment) {
        // This returns captchaType. setTabIndex is the matching writer for the same field.
        return fragment.captchaType;
    }

    public static Activity activityOf27(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static int setTabIndex(PbTradeLoginFragment fragment, int i) {
        fragment.captchaType = i;
        return i;
    }

    private void openWebRegister(String url, View view) {
        // This opens the web view activity with the given address under the "url" extra and a
        // fixed title under "title". The View argument is not read.
        Intent intent = new Intent(mActivity, PbWebViewWithNativeTitleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "模拟交易账号申请");
        startActivity(intent);
    }

    public static void setupPopupWindow(PbTradeLoginFragment fragment, PopupWindow popupWindow) {
        // This passes the popup on to bindKeyboardStateListener, which ties that popup to the
        // fragment.
        fragment.bindKeyboardStateListener(popupWindow);
    }

    public static void showAccountOptions(PbTradeLoginFragment fragment) {
        // This forwards to cancelCountdownDialog on the fragment and does nothing else.
        fragment.cancelCountdownDialog();
    }

    private void onRegisterClick(View view) {
        // A register click goes through acceptRiskBook rather than opening anything directly.
        acceptRiskBook();
    }

    public static View getRootView(PbTradeLoginFragment fragment) {
        return fragment.rootView;
    }

    public static TextView getLoginTipText(PbTradeLoginFragment fragment) {
        return fragment.accountLabel;
    }

    public static ArrayList getUserHistoryList(PbTradeLoginFragment fragment) {
        // This returns filteredAccounts, the second PbUser list. getUserList returns
        // historyAccounts, so the two getters expose different lists.
        return fragment.filteredAccounts;
    }

    public static int setAccountIndex(PbTradeLoginFragment fragment, int i) {
        // This writes accountIndex2. The field named accountIndex is not changed here.
        fragment.accountIndex2 = i;
        return i;
    }

    public static void onOpenSettingsClick(DialogInterface dialogInterface, int i) {
        // This has the DialogInterface click-listener shape, so a dialog button can use it to open
        // the app's system settings page. Both arguments are ignored.
        PbPerimissionsDialogHelper.launchAppDetailsSettings();
    }

    public static PbUser getCurrentUser2(PbTradeLoginFragment fragment) {
        return fragment.currentUser;
    }

    public static void applyLoginResponse(PbTradeLoginFragment fragment, JSONObject jSONObject, int i) {
        // This passes the response object and the int on to handleLoginData unchanged and in the
        // same order.
        fragment.handleLoginData(jSONObject, i);
    }

    // Back key pressed on the dialog exits the app.
    public static boolean onBackKeyDown(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Only the ACTION_DOWN event for KEYCODE_BACK (4) is acted on. Ignoring the matching up
        // event keeps one press from exiting twice. Returning false for every other key leaves it
        // to the dialog's normal handling.
        if (i != 4 || keyEvent.getAction() != 0) {
            return false;
        }
        PbActivityStack.getInstance().AppExit(true);
        // Returning true marks the key as consumed, so the dialog does not also process the back
        // press itself.
        return true;
    }

    public static PbUser setCurrentUser(PbTradeLoginFragment fragment, PbUser pbUser) {
        fragment.currentUser = pbUser;
        return pbUser;
    }

    public static ArrayList getAccountNames(PbTradeLoginFragment fragment) {
        return fragment.accountNames;
    }

    public static ImageView getAccountIcon(PbTradeLoginFragment fragment) {
        return fragment.accountIcon;
    }

    public static PopupWindow getPopWindowOne(PbTradeLoginFragment fragment) {
        return fragment.accountTypePopup;
    }

    public static boolean setSavePassword(PbTradeLoginFragment fragment, boolean z) {
        // This writes isAutoLogin. The static isAutoLogin method reads isAutoLogin2 instead, so a
        // value set here is not seen through that method.
        fragment.isAutoLogin = z;
        return z;
    }

    public static int getOptionIndex(PbTradeLoginFragment fragment) {
        // This returns historyIndex, which setOptionIndex writes.
        return fragment.historyIndex;
    }

    public static EditText getAccountEditTextTwo(PbTradeLoginFragment fragment) {
        return fragment.passwordEdit;
    }

    public static int setOptionIndex(PbTradeLoginFragment fragment, int i) {
        fragment.historyIndex = i;
        return i;
    }

    public static boolean isAutoLogin(PbTradeLoginFragment fragment) {
        // This reads isAutoLogin2, the field that setKeyboardShown writes.
        return fragment.isAutoLogin2;
    }

    public static JSONArray getUserJsonArray(PbTradeLoginFragment fragment) {
        // This returns historyJsonArray, which may still be null if it has not been assigned.
        return fragment.historyJsonArray;
    }

    public static boolean setKeyboardShown(PbTradeLoginFragment fragment, boolean z) {
        // This writes isAutoLogin2, which is the same flag returned by the static isAutoLogin
        // method.
        fragment.isAutoLogin2 = z;
        return z;
    }

    public static JSONArray getOptionJsonArray(PbTradeLoginFragment fragment) {
        // This returns configJsonArray, and getUserJsonArray returns historyJsonArray. Neither
        // array is created in the shown code.
        return fragment.configJsonArray;
    }

    public static CheckBox getRememberCheckBox(PbTradeLoginFragment fragment) {
        return fragment.rememberCheckBox;
    }

    public static ArrayList getServerNames(PbTradeLoginFragment fragment) {
        // This returns loginTypeLabels, the list of label strings created with the fragment.
        return fragment.loginTypeLabels;
    }

    public static Activity activityOf28(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static TextView getAccountLabel(PbTradeLoginFragment fragment) {
        // This returns accountLabel2. getLoginTipText returns accountLabel, which is a different
        // TextView.
        return fragment.accountLabel2;
    }

    public static Activity activityOf29(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PopupWindow getSecondPopWindow(PbTradeLoginFragment fragment) {
        // This returns accountPopupWindow. getPopWindowOne returns accountTypePopup.
        return fragment.accountPopupWindow;
    }

    public static View.OnClickListener getOnAccountClickListener(PbTradeLoginFragment fragment) {
        return fragment.onLoginClickListener;
    }

    public static String getHistoryIndex(PbTradeLoginFragment fragment) {
        // This returns the loginType string.
        return fragment.loginType;
    }

    public static void adjustScrollForPopup(PbTradeLoginFragment fragment, boolean z, EditText editText, PopupWindow popupWindow) {
        // This shares its name with the instance method it calls. The extra leading fragment
        // parameter gives it a different signature, so the call inside resolves to the instance
        // version and does not recurse.
        fragment.adjustScrollForPopup(z, editText, popupWindow);
    }

    public static void resetLoginFields(PbTradeLoginFragment fragment) {
        fragment.reloadLoginState();
    }

    public static String getLastAccount(PbTradeLoginFragment fragment) {
        return fragment.passwordText;
    }

    public static boolean isLoginInProgressCheck(PbTradeLoginFragment fragment) {
        // This runs cancelLogin and returns its result, so calling it does more than read state:
        // whatever cancelLogin does happens on every call.
        return fragment.cancelLogin();
    }

    public static String setLastAccount(PbTradeLoginFragment fragment, String str) {
        fragment.passwordText = str;
        return str;
    }

    public static void clearLoginState(PbTradeLoginFragment fragment) {
        fragment.openApplyBaseInfo();
    }

    public static String appendAccountInput(PbTradeLoginFragment fragment, Object obj) {
        // Java string concatenation turns a null passwordText into the text "null" followed by the
        // new value, so the field should be set before appending. Each call adds to the field and
        // returns the combined text.
        fragment.passwordText += obj;
        return fragment.passwordText;
    }

    public static ImageView getArrowIcon(PbTradeLoginFragment fragment) {
        return fragment.arrowIcon;
    }

    public static PbPasswordDigitKeyBoard getDigitKeyboardMain(PbTradeLoginFragment fragment) {
        // This returns the main digit keyboard, which may be null until setDigitKeyboardMain or
        // other code stores one.
        return fragment.passwordKeyboard;
    }

    public static Activity activityOf30(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PbPasswordDigitKeyBoard setDigitKeyboardMain(PbTradeLoginFragment fragment, PbPasswordDigitKeyBoard pbPasswordDigitKeyBoard) {
        // This replaces the main digit keyboard reference and returns the new instance for inline
        // use.
        fragment.passwordKeyboard = pbPasswordDigitKeyBoard;
        return pbPasswordDigitKeyBoard;
    }

    public static View.OnClickListener getOnServerClickListener(PbTradeLoginFragment fragment) {
        // This returns onForgetPasswordClickListener.
        return fragment.onForgetPasswordClickListener;
    }

    public static PbStockZMKeyBoard getStockKeyboardMain(PbTradeLoginFragment fragment) {
        // This returns the main letter keyboard, which may be null until it has been stored.
        return fragment.stockKeyboard;
    }

    public static ImageView getCloseIcon(PbTradeLoginFragment fragment) {
        return fragment.closeIcon;
    }

    public static PbStockZMKeyBoard setStockKeyboardMain(PbTradeLoginFragment fragment, PbStockZMKeyBoard pbStockZMKeyBoard) {
        // This replaces the main letter keyboard reference and returns the new instance for inline
        // use.
        fragment.stockKeyboard = pbStockZMKeyBoard;
        return pbStockZMKeyBoard;
    }

    public static EditText getAccountEditTextThree(PbTradeLoginFragment fragment) {
        return fragment.captchaEdit;
    }

    public static Activity activityOf31(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf32(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener getOnPasswordClickListener(PbTradeLoginFragment fragment) {
        // This returns keyClickListener.
        return fragment.keyClickListener;
    }

    public static View.OnClickListener getOnForgetClickListener(PbTradeLoginFragment fragment) {
        // This returns captchaClickListener.
        return fragment.captchaClickListener;
    }

    public static PbTradeLoginDelegate getLoginDelegate(PbTradeLoginFragment fragment) {
        // This returns the loginDelegate field as it stands, with no check for null.
        return fragment.loginDelegate;
    }

    public static Activity activityOf33(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static String setAuthCode(PbTradeLoginFragment fragment, String str) {
        // This writes accountText.
        fragment.accountText = str;
        return str;
    }

    public static void updateLoginType(PbTradeLoginFragment fragment, int i) {
        // This passes the int unchanged to handleLoginResultCode.
        fragment.handleLoginResultCode(i);
    }

    public static PbPasswordDigitKeyBoard getDigitKeyboardSecond(PbTradeLoginFragment fragment) {
        return fragment.digitKeyboardSecond;
    }

    public static Activity activityOf34(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void updateTabState(PbTradeLoginFragment fragment, int i, int i2) {
        // Both ints are passed to handleLoginCode unchanged and in the same order.
        fragment.handleLoginCode(i, i2);
    }

    public static PbPasswordDigitKeyBoard setDigitKeyboardSecond(PbTradeLoginFragment fragment, PbPasswordDigitKeyBoard pbPasswordDigitKeyBoard) {
        fragment.digitKeyboardSecond = pbPasswordDigitKeyBoard;
        return pbPasswordDigitKeyBoard;
    }

    public static boolean isFirstLaunchCheck(PbTradeLoginFragment fragment) {
        // This returns communicationPasswordEnabled. hasCommunicationPassword is a separate flag
        // and is not read here.
        return fragment.communicationPasswordEnabled;
    }

    public static Activity activityOf35(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockZMKeyBoard getStockKeyboardSecond(PbTradeLoginFragment fragment) {
        // This returns the second letter keyboard, which may be null until setStockKeyboardSecond
        // stores one.
        return fragment.stockKeyboardSecond;
    }

    public static Activity activityOf36(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity activityOf37(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockZMKeyBoard setStockKeyboardSecond(PbTradeLoginFragment fragment, PbStockZMKeyBoard pbStockZMKeyBoard) {
        // This replaces the second letter keyboard reference and returns the new instance for
        // inline use.
        fragment.stockKeyboardSecond = pbStockZMKeyBoard;
        return pbStockZMKeyBoard;
    }
}
