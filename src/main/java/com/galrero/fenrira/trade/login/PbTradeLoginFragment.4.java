package com.galrero.fenrira.trade.login;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.home.PbWebViewWithNativeTitleActivity;
import com.galrero.fenrira.sdk.PbSDKError;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.trade.PbQQTradePwdChangeActivity;
import com.galrero.fenrira.trade.PbTradeSmsVerificationActivity;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 交易登录页面
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{

    //Views

    private RadioButton firstTabRadio;
    private RadioButton alreadyLoginRadio;
    private RadioGroup loginModeGroup;
    private TextView registerText;
    private TextView helpText;

    private LinearLayout contentLayout;
    private RelativeLayout accountLayout2;

    //账户相关

    private RelativeLayout accountLayout;
    private RelativeLayout accountLayout4;
    private EditText accountEdit;
    private ImageView clearIcon;

    //密码输入

    private ImageView appIconImage;
    private EditText passwordEdit;
    private ImageView clearPasswordImage;

    private EditText commPasswordEdit;

    private EditText captchaEdit;
    private ImageView clearCheckCodeImage;

    private CheckBox agreeCheckBox;
    private boolean isAgreementRead = false;
    private PbStockZMKeyBoard zmKeyboard;

    //已登录相关
    private List<PbUser> alreadyLoginUsers;

    //数据以及管理者

    private PbModuleObject moduleObject;
    private PbTradeLoginDelegate loginDelegate;

    /**
     * 是否正在登录
     */
    private boolean isLoginInProgress = false;

    private String passwordText;
    private String ppfType;

    private String loginType;

    /**
     * 风险书内容
     */
    private String riskBookText;

    private String account;
    private String accountText;
    private int accountStatusCode;

    private int currentNodeIndex = 0;
    private boolean forceSetNode;
    private boolean loginTimedOut;

    private String loginServer;
    private String currentNodeId;
    private String accountGroup;//密码框账号信息的分组名称
    private String authenticationCode;

    private int accountIndex = 0;

    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PopupWindow accountPopWindow;
    private PopupWindow keyboardPopWindow;

    private PbQQAlertDialog alertDialog;
    private PbPermissionDialog permissionDialog;

    private int accountTypeIndex = 0;
    private boolean isPasswordVisible;
    private boolean isPasswordVisible2 = false;
    private JSONArray accountArray;
    private boolean commPasswordRequired;

    private String loginTip;

    //开通模拟账号
    public String openAccountUrl;
    public String openAccountPassword;
    public String initBalance;
    private String cachedToken;
    private Dialog loadingDialog;

    public static final int MAX_PASSWORD_RETRY = 3;

    private String cachedAccount;
    private String lastPhone;
    private boolean isNodeListLoaded = false;

    private JSONObject authResponse;
    private int maxAccountCount = 4;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    /**
     * 登录类型枚举对应的下标
     */
    private Map<String, Integer> loginTypeIndexMap;
    private JSONArray historyArrayJson;
    private boolean fingerprintEnabled = false;
    public String loginModeLabels;
    private JSONArray accountList;
    private JSONObject loginResponse;
    private PbPrivacyPoliciesUtils privacyPoliciesUtils;
    /**
     * 登录节点
     */
    private JSONObject currentNode;
    private int countdownMinutes;

    private View.OnClickListener confirmClickListener;
    private View.OnClickListener agreementListener;

    /**
     * 加载模拟盘申请界面
     */
    private void openDemoAccountApply(String demoAccountApplyUrl, View view) {
        Intent intent = new Intent(mActivity, PbWebViewWithNativeTitleActivity.class);
        intent.putExtra("url", demoAccountApplyUrl);
        intent.putExtra("title", "模拟交易账号申请");
        startActivity(intent);
    }

    public static boolean setLoginInProgress(PbTradeLoginFragment fragment, boolean value) {
        fragment.isLoginInProgress = value;
        return fragment.isLoginInProgress;
    }

    public static int getAccountTypeIndex(PbTradeLoginFragment fragment) {
        return fragment.accountTypeIndex;
    }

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

            // This overwrites the default "10" even when the node has no smsWaitTime, in which
            // case null is passed as the timeout extra.
            smsWaitTime = currentNode.getAsString("smsWaitTime");

        }

        Intent intent = new Intent(this.mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", this.loginType);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook", showRiskDisclosure);
        intent.putExtra("timeout",smsWaitTime);

        if (currentNode != null){
            String smsVerify = currentNode.getAsString("smsverify");
            // smsverify "2" switches the verification page to upload mode and passes the node's
            // SMS number; "1" keeps the plain mode. isSmsVerifyRequired accepts both values.
            if(smsVerify != null && "2".equalsIgnoreCase(smsVerify)){
                intent.putExtra("IsUploadType", true);
                intent.putExtra("smsnumber", currentNode.getAsString("smsnumber"));
            }
        }
        startActivity(intent);
    }

    public static EditText getEtAccount(PbTradeLoginFragment fragment) {
        return fragment.passwordEdit;
    }

    public static int setAccountTypeIndex(PbTradeLoginFragment fragment, int value) {
        fragment.accountTypeIndex = value;
        return fragment.accountTypeIndex;
    }

    /**
     * Returns 0 both for the first entry and when nothing matches or the list is empty, so 0 does
     * not prove a match.
     */
    private int findAccountTypeIndex(JSONArray accountTypeList, PbUser pbUser) {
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
        refreshCheckCode();
    }

    public static boolean isNodeListLoaded(PbTradeLoginFragment fragment) {
        return fragment.isNodeListLoaded;
    }

    public static JSONArray getAccountTypeList(PbTradeLoginFragment fragment) {
        return fragment.accountArray;
    }

    private List<PbUser> loadAlreadyLoginUsers() {
        if (alreadyLoginUsers == null) {
            alreadyLoginUsers = new ArrayList<PbUser>();
        }
        // The same list instance is reused and refilled, so callers holding the returned list see
        // each reload.
        alreadyLoginUsers.clear();
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        alreadyLoginUsers.addAll(users);
        return alreadyLoginUsers;
    }

    public static boolean setNodeListLoaded(PbTradeLoginFragment fragment, boolean value) {
        fragment.isNodeListLoaded = value;
        return fragment.isNodeListLoaded;
    }

    public static JSONArray getServerList(PbTradeLoginFragment fragment) {
        return fragment.historyArrayJson;
    }

    /**
     * Returns the position of the current user in alreadyLoginUsers, or -1 when there is no
     * current user or it is not in the list. loadAlreadyLoginUsers must have run first or the list
     * is null.
     */
    private int findCurrentUserIndex() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -1;
        }
        Integer currentCid = currentUser.getCid();
        for (int i = 0; i < alreadyLoginUsers.size(); i++) {
            // currentCid is a boxed Integer; == against the other user's cid compares by value
            // only if getCid returns a primitive int, otherwise it compares references.
            if (currentCid == alreadyLoginUsers.get(i).getCid()) {
                return i;
            }
        }
        return -1;
    }

    public static CheckBox getCbRiskBook(PbTradeLoginFragment fragment) {
        return fragment.agreeCheckBox;
    }

    public static ArrayList getAccountTypeNames(PbTradeLoginFragment fragment) {
        return fragment.accountTypeNames;
    }

    private void asyncGetDeviceInfoAndLogin(String ppfType, String ppfParam, HashMap<String, String> optInfo) {
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            //异步获取设备相关信息，成功回调之后上传
            infoCollectionInterface.asyncGetDeviceInfo(tradeHandler, deviceInfo -> {
                postPenetrationInfoAndLogin(optInfo, ppfType, deviceInfo);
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
        String key = "RiskBookVersion";
        String default_value = "1";
        // When nothing is stored, version "1" is the default.
        String value = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", key, default_value);
        return value;
    }

    /**
     * 登录
     */
    private void doLogin2() {
        // The risk book must be confirmed before anything else is checked; the dialog's confirm
        // button calls back into the login switch rather than logging in directly.
        if (!isAgreementRead){
            showRiskBookDialog();
            return;
        }

        // An empty SDK type means normal app login, where SMS verification may be required by the
        // node. SDK login skips SMS and instead requires a phone number unless a custom login page
        // is used.
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            //是否需要短信验证
            if (isSmsVerifyRequired() && !isSmsBound()) {
                openSmsVerification();
                return;
            }
        } else{
            //SDK登录没有收到手机号码不能继续登录
            if (!PbSdkData.getInstance().isUseCustomLoginPage() && TextUtils.isEmpty(PbSdkData.getInstance().getPhoneNum())){
                // With no SDK callback registered, a missing phone number does not return here, so
                // login continues; loginWithOptInfo then sends no request on the built-in page
                // while the progress dialog and timer are still started.
                if (PbSdkData.getInstance().getSdkLoginCallback() != null) {
                    PbSdkData.getInstance().getSdkLoginCallback().onFailure(PbSDKError.ERROR_PHONE_NULL);
                    return;
                }
            }
        }

        if(this.accountList  == null){
            return;
        }
        // accountIndex must be a valid position in accountList; a stale index throws
        // IndexOutOfBoundsException. The account value is taken from the list, while accountText
        // comes from what the user typed.
        this.account = (String) this.accountList.get(accountIndex);
        accountText = this.accountEdit.getText().toString();

        if (!this.checkLoginInput()) {
            return;
        }

        // Runs after input validation, so an invalid form is reported before the "already logged
        // in" message.
        if (hasAlreadyLoggedIn()) {
            showConfirmDlg("账号已登录!");
            return;
        }

        // The delegate is created once and reused, keeping the same login callback for all later
        // attempts.
        if (this.loginDelegate == null) {
            this.loginDelegate = new PbTradeLoginDelegate(this.getActivity());
            this.loginDelegate.setLoginCallback(this.loginCallback);
        }

        this.showProgress();

        HashMap<String, String> optInfo = new HashMap<>();

        if (accountArray!=null&&!accountArray.isEmpty()){
            // accountArray holds numeric strings; type 1 sends no extra fields, any other type
            // sends its code under key 68 and the captcha text under key 69. A non-numeric entry
            // throws NumberFormatException here, after showProgress has already run.
            int type= Integer.parseInt((String) accountArray.get(accountTypeIndex));
            if (type!=1){
                optInfo.put("68", String.valueOf(type));
                optInfo.put("69", captchaEdit.getText().toString());
            }
        }

        if(this.commPasswordRequired){
            String commPassword = commPasswordEdit.getText().toString();
            // Communication password is sent as field 349 with value "10" and field 350 holding
            // the entered password, only when the node requires it.
            String feildID1 = String.valueOf(349);
            String feildValue1 = "10";
            String feildID2 = String.valueOf(350);
            String feildValue2 = commPassword;
            optInfo.put(feildID1, feildValue1);
            optInfo.put(feildID2, feildValue2);
        }

        // currentNode is dereferenced without a null check, so a login reaching this point needs a
        // selected node; isSmsVerifyRequired treats a null node as "no SMS", so it does not stop a
        // null node getting here.
        ppfType = currentNode.getAsString("PPFType");
        //是否需要异步获取设备信息
        boolean useAsyncGetDeviceInfo = false;
        // The condition tests a literal empty string, so it is always false and
        // useAsyncGetDeviceInfo stays false; the login always goes through loginWithOptInfo
        // directly.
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
        return fragment.fingerprintEnabled;
    }

    public static String getLoginType2(PbTradeLoginFragment fragment) {
        return fragment.loginType;
    }

    private int checkNodeIndex(PbUser pbUser){
        if (authResponse == null){
            return 1;
        }
        // Node numbering here is 1-based ("Node1", "Node2", ...), and 1 is the result when there
        // is no auth response, fewer than two nodes, or no match.
        int index = 1;
        int nodeCount = authResponse.getAsNumber("NodeCount").intValue();
        if (nodeCount >= 2){
            for (int i =0; i< nodeCount; i++){
                // Side effect: currentNode and currentNodeId are left pointing at the last node
                // read, not at the matching one, after the loop ends.
                currentNode = (JSONObject)authResponse.get("Node"+(i+1));
                if (currentNode != null){
                    currentNodeId = currentNode.getAsString("NodeId");
                    // The last node whose id and login type both match wins, since the loop does
                    // not break.
                    if (currentNodeId.equalsIgnoreCase(pbUser.getNodeId()) && pbUser.getLoginType().equalsIgnoreCase(loginType)){
                        index = i+1;
                    }
                }

            }
        }
        return index;
    }

    private void openAccountRequest() {
        // The request is sent only when the URL, password and initial balance are all non-empty;
        // otherwise the call does nothing and shows nothing.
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
            // If neither response callback arrives within 30 seconds, the timeout reports failure;
            // both callbacks remove this task first so failure is not reported twice.
            tradeHandler.postDelayed(timeoutTask, 30 * 1000);
            showProgress("开通中，请稍候......");
            PbHttpUtils.asyncHttpPost(openAccountUrl, params, headers, new IOnHttpRespond() {
                @Override
                public void onResponse(int resCode, String resMessage, String contentType) {

                }

                private void showOpenSuccess() {
                    String phone = PbGlobalData.getInstance().getPhoneNum();
                    String pwd = openAccountPassword;
                    int fee = PbSTD.StringToInt(initBalance );
                    // initBalance is shown in units of ten thousand with integer division, e.g.
                    // "1000000" becomes 100 and "15000" becomes 1.
                    fee = fee / 10000;
                    String message = "";
                    // Login type "8" adds a note about funds arriving in the next trading session;
                    // "6" has a shorter text; any other type shows an empty message.
                    if ("8".equals(getLoginType2(PbTradeLoginFragment.this))) {
                        message = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！", phone, pwd, fee);
                    } else if ("6".equals(getLoginType2(PbTradeLoginFragment.this))) {
                        message = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。", phone, pwd, fee);
                    }

                    showConfirmDlgFor(PbTradeLoginFragment.this, message);
                    //设置侯登录的电话号码
                    if (getAccountEdit(PbTradeLoginFragment.this) != null) {
                        getAccountEdit(PbTradeLoginFragment.this).setText(phone);
                        // The cursor lands before the last digit; an empty phone number would give
                        // position -1 and throw.
                        getAccountEdit(PbTradeLoginFragment.this).setSelection(phone.length() - 1);
                    }
                }

                private void showOpenError(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                    } else {
                        showConfirmDlgFor(PbTradeLoginFragment.this, msg);
                    }
                }

                @Override
                public void onMsgReceived(String resultJson, int resCode, String resMessage) {
                    tradeHandler.removeCallbacks(timeoutTask);
                    closeProgress();
                    // An empty or unparsable reply only closes the progress dialog and shows
                    // nothing to the user.
                    if (TextUtils.isEmpty(resultJson)) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) JSONValue.r(resultJson);
                    if (jsonObject == null) {
                        return;
                    }
                    // A reply without errorID throws NullPointerException when unboxing.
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
                    tradeHandler.removeCallbacks(timeoutTask);
                    closeProgress();
                    showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                }

            });

        }


    }

    public static void scrollForPopWindowOf(PbTradeLoginFragment fragment, boolean isKeyboard, EditText editText, PopupWindow popWindow) {
        fragment.scrollForPopWindow(isKeyboard, editText, popWindow);
    }

    public static void refreshAccountView(PbTradeLoginFragment fragment) {
        fragment.applyAccountSelection();
    }

    /**
     * 根据登陆类型获取对应string数组的索引
     */
    private int getLoginTypeIndex(String loginType){
        int index = 0;
        if (loginType == null || loginType.isEmpty()){
            return  index;
        }

        if (loginTypeIndexMap == null){
            loginTypeIndexMap = new HashMap<>();
        }

        // Unknown or empty login types fall back to index 0; the map is created empty here and
        // only filled elsewhere.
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
        if (currentNode!=null){
            String value = currentNode.getAsString("smsverify");
            if (value != null && ("1".equalsIgnoreCase(value) || "2".equalsIgnoreCase(value))){
                return true;
            }
        }
        return false;
    }

    public static String getLocalPasswordToken(PbTradeLoginFragment fragment) {
        return fragment.passwordText;
    }

    public static void refreshNodeView(PbTradeLoginFragment fragment) {
        fragment.applyNodeSelection();
    }

    private void loginWithOptInfo(HashMap<String, String> optInfo) {

        String passwordText = this.passwordText;

        // With fingerprint login a locally stored password token, keyed by login type, account and
        // account group, replaces the typed password; an empty token keeps the typed one.
        if (fingerprintEnabled) {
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

        // The timer starts and the timeout flag is cleared before the request is sent, so a late
        // timeout from an earlier attempt is reset.
        this.startLoginTimer();
        loginTimedOut = false;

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


        // The timing stamp key combines account text, login type, server and node id so that each
        // login target is timed separately.
        PbStampUtil.getInstance().resetFirstStamp(getActivity(), this.accountText + "_" + this.loginType + "_" + this.loginServer + "_" + currentNodeId);
        PbStampUtil.getInstance().stampTime("send login request");
    }

    private boolean isBiometricLogin(){
        if (currentNode != null){
            String enabled = currentNode.getAsString("BiomAuthLogin");
            if (enabled != null && "1".equalsIgnoreCase(enabled)){
                return true;
            }
        }

        return false;
    }

    public static String setLocalPasswordToken(PbTradeLoginFragment fragment, String token) {
        fragment.passwordText = token;
        return fragment.passwordText;
    }

    public static boolean isLoginTimedOut(PbTradeLoginFragment fragment) {
        return fragment.loginTimedOut;
    }

    private void openPwdChangePage(int loginid, int loginflag){
        this.closeProgress();
        this.stopLoginTimer();

        Intent intent = new Intent(getActivity(), PbQQTradePwdChangeActivity.class);
        // Integer.MAX_VALUE means "no cid", so the extra is left out.
        if(loginid != Integer.MAX_VALUE){
            intent.putExtra("com.boyitest.fenrira.TRADE_LOGIN_CID", loginid);
        }
        // Flags 1 and 2 change the trading password. Flag 3 picks the type from the first account
        // type that is 5 or 2 (klmm) or 10 (txmm); with none of those no change type is set.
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
        // A dialog that is still showing is closed first so two prompts never stack.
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
                        onLoginSwitched(PbTradeLoginFragment.this);
                    }
                })
                .show();
    }
}
