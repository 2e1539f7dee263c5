/*
 * Runs the trading login screen inside a fragment. initView inflates the layout, and initChildView
 * then looks up the controls, attaches click and check listeners, and decides whether the
 * risk-disclosure agreement row is shown. initData loads the login configuration and then, if the
 * fragment is visible, refreshes the view, login state, auto-login and privacy checks. The helpers
 * share fields rather than passing values: currentNode holds the selected node's settings, which
 * the SMS and biometric switches read, and userList, loginType and the account fields feed the
 * user lookups and fingerprint login. The remaining methods hide the system keyboard, work out
 * scroll distances for popups, and open or close the progress and alert dialogs.
 */
package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*交易登录*/
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{
    // 登录返回节点不存在时置位
    public static boolean needReloadConfig = false;
    public View rootView;
    // 风险揭示书内容
    public String riskBookContent;
    public Dialog loadingDialog;
    public Timer timer;
    //已登录用户表
    public List<PbUser> userList;
    public RelativeLayout keyboardContainer;
    public ImageView backIcon;
    public LinearLayout loginChooseLayout;
    //最近使用的账户popupwindow
    public PbHistoryAccountPopWindow historyAccountPopWindow;
    public LinearLayout loginContainer;
    public Button loginAccountButton;
    //登录等待框
    public Dialog progressDialog;
    public LinearLayout loginItemsLayout;
    public PbAlertDialog alertDialog;
    public int containerTop;
    public Button loggedInAccountButton;
    /**
     * calculateScrollDis returns this unchanged when the focused input has not changed, and adds
     * it to the input's on-screen Y when measuring.
     */
    public int keyboardMode;
    public EditText accountInput;
    public TextView titleText;
    public RelativeLayout tradeTypeLayout;
    public TextView tradeTypeText;
    public boolean isLoginTypeLocked;
    public ImageView tradeTypeArrow;
    public boolean isAutoLogin;
    public RelativeLayout serverLayout;
    public boolean canGoBack;
    public TextView serverText;
    public String loginType;
    public String[] locationPermissions;
    public ImageView arrowImage;
    public Button loginButton;
    public PbOptionBaseDataCheck optionDataChecker;
    public ImageView fingerprintIcon;
    public CheckBox showPasswordCheckBox;
    public String nodeId;
    public EditText captchaEditText;//验证码框
    public EditText commPasswordEdit;//通讯密码框
    public String accountType;
    public PbTradeLoginDelegate loginDelegate;
    public EditText accountEdit;//账户输入框
    public String accountText;
    public PbPrivacyPoliciesUtils privacyUtils;
    public View afterHoursQueryView;
    public String passwordText;
    //协议复选框
    public PbPrivacyPoliciesCheckbox privacyCheckbox;
    public TextView keepTimeText;
    public TextView accountLabel;
    public String accountGroup;
    public CheckBox saveAccountCheckBox;
    public ImageView accountClearButton;//清除account
    public boolean hasRequestedPermission;
    public ImageView passwordClearButton;//清除password
    public ImageView captchaClearButton;
    public ImageView commPasswordClearButton;
    public TextView captchaLabel;
    public TextView commPasswordLabel;
    public ImageView captchaImage;//验证码图标
    public RelativeLayout accountLayout;
    public JSONObject nodeConfig;
    public RelativeLayout captchaLayout;
    public JSONObject currentNode;
    public String applyBaseUrl;
    public RelativeLayout commPasswordLayout;
    public JSONArray loginTypeList;
    public String cloudCertifyUrl;
    public JSONArray accountJsonArray;
    public CheckBox riskBookCheckBox;
    public TextView riskBookPrefixText;
    public Map<String, Integer> accountTypeIndexMap;
    public TextView riskBookTitleText;
    //是否同意风险揭示书
    public boolean isRiskBookAgreed = false;
    /**
     * Index into accountJsonArray that startFingerprintLogin2 uses to pick the account type.
     */
    public int accountIndex2 = 0;
    public boolean isPasswordVisible = false;
    /**
     * Replaced as a whole by getHistoryAccListByLoginType, so callers should not keep a reference
     * to an older list.
     */
    public ArrayList<PbUser> historyAccounts = new ArrayList<>();
    //指纹登录
    public boolean isFingerprintLogin = false;
    public final int loginRequestCode;
    public boolean keyboardShowing;
    public View.OnClickListener dropdownClickListener;
    public View.OnClickListener onLoginClickListener;
    public final Runnable hideKeyboardTask;
    public View.OnClickListener layoutClickListener;

    /**
     * Returns the position of the user's account type in jsnArray, matching case-insensitively;
     * for example ["A","B"] with type "b" gives 1. Empty or null arrays and no-match cases also
     * return 0, so a 0 result cannot be told apart from a match on the first entry.
     */
    public final int findAccountTypeIndex(JSONArray jsnArray, PbUser pbUser) {
        if (jsnArray == null || jsnArray.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < jsnArray.size(); i++) {
            String str = (String) jsnArray.get(i);
            if (str.equalsIgnoreCase(pbUser.getAccountType())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 是否处于短信验证流程
     * @return
     */
    public final boolean isSmsVerifyEnabled() {
        boolean isSmsVerifyEnabled = false;
        if (currentNode != null) {
            // The node enables SMS verification with either value "1" or "2", compared ignoring
            // case. A missing key or no selected node counts as off.
            String smsVerifyMode = currentNode.k("smsverify");
            if (smsVerifyMode != null && ("1".equalsIgnoreCase(smsVerifyMode) || "2".equalsIgnoreCase(smsVerifyMode))) {
                isSmsVerifyEnabled = true;
            }
        }
        return isSmsVerifyEnabled;
    }

    public int calculateScrollDis(PopupWindow popupWindow, EditText input) {
        // When the same input is passed again, or null is passed, the previous scroll value is
        // reused without measuring anything. Otherwise the new input is remembered for the next
        // call.
        if (accountInput == input || null == input) {
            return keyboardMode;
        }

        if (accountInput != input) {
            accountInput = input;
        }

        int containerBottom = keyboardContainer.getHeight();
        //获取子popuWindow中的高度
        View contentView = popupWindow.getContentView();
        int popupWidth = View.MeasureSpec.UNSPECIFIED;
        int popupHeight = View.MeasureSpec.UNSPECIFIED;
        // Measuring with UNSPECIFIED specs lets the popup content report its natural height even
        // if it has never been shown.
        contentView.measure(popupWidth, popupHeight);
        int popupMeasuredHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        //输入框的位置信息和高度
        input.getLocationOnScreen(location);
        int inputY = location[1] + keyboardMode;
        int inputZuigao = input.getHeight();
        // Free space below the input once the popup is placed: container height, plus header
        // height, minus popup height, plus status-bar height, minus the input's bottom edge.
        int jianjuX = containerBottom + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height) - popupMeasuredHeight + new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight() - (inputY + inputZuigao);

        int almostHeightOfInput = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        // Maps the space to a scroll amount, taking item height as 120. A gap of 50 (at most one
        // item) gives 120. A gap of -30 (overlapping) gives 120 + 30 = 150. A gap of 200 gives 0,
        // meaning no scroll.
        if (jianjuX > 0 && jianjuX <= almostHeightOfInput) {
            return almostHeightOfInput;
        } else if (jianjuX <= 0) {
            return almostHeightOfInput - jianjuX;
        }
        return 0;

    }

    public void closeProgress(){
        // Skips dismissing once the activity is finishing or destroyed, because its window may no
        // longer accept dialog operations.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            // The field is cleared after dismissing so the next progress dialog starts from
            // scratch and later calls do nothing.
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void closeProgressForQQBaseData() {
        if(timer!=null){
            try {
                // A cancelled java.util.Timer cannot schedule new tasks, and the field still
                // points to it afterward, so a fresh Timer must be assigned before it is used
                // again.
                timer.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 获取已登录用户
     *
     * @return
     */
    public final List<PbUser> loadAlreadyLoginUsers() {
        // Reuses one list instance, emptying it and refilling it from the data manager, so callers
        // holding the returned list see each refresh.
        if (userList == null) {
            userList = new ArrayList<>();
        }
        userList.clear();
        //获取登录用户数据
        ArrayList<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        userList.addAll(alreadyLoginUserArray);
        return userList;
    }

    /**
     * 是否已经开启指纹登录
     */
    public final boolean isBiometricLoginEnabled() {
        boolean cloudCertifyEnabled = false;
        if (currentNode != null) {
            // Biometric login counts as enabled only when the selected node's BiomAuthLogin value
            // equals "1", ignoring case.
            String str = currentNode.k("BiomAuthLogin");
            if (str != null && "1".equalsIgnoreCase(str)) {
                cloudCertifyEnabled = true;
            }
        }
        return cloudCertifyEnabled;
    }

    //从已登录用户中找　currentUser,找到就返回index否则返回-1
    public final int findCurrentUserIndex() {
        // Needs userList to be non-null; it is filled by loadAlreadyLoginUsers. Users are matched
        // by cid.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null)//没有当前用户
            return -1;
        Integer currentUserID = currentUser.getCid();
        for (int i = 0; i < userList.size(); ++i) {
            if (currentUserID == userList.get(i).getCid()) {
                return i;
            }
        }
        return -1;
    }

    public final void showRiskNoticeDialog() {
        // Closes any alert still showing before building a new dialog, so two alerts do not stack.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        String msgtext = "请确认已读电子交易风险书";

        // The dialog cannot be cancelled by back or an outside touch, so the only way out is the
        // positive button, which passes this fragment to onRiskBookConfirmed.
        new PbAlertDialog(mActivity).builder()
                .setTitle("\u63d0\u793a").setMsg(msgtext).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbTradeLoginFragment.onRiskBookConfirmed(PbTradeLoginFragment.this);
            }
        }).show();
    }

    public final String readRiskBookFile(){
        PbFileService pbFileService = new PbFileService(mActivity);
        String filename = "PbTradeRiskBook.txt";
        String riskNoticeFilePatch = PbGlobalData.getInstance().getPbresConfPathWithFileName(filename);
        // The file text is cached in riskBookContent as well as returned.
        riskBookContent = pbFileService.readFileWithPath(riskNoticeFilePatch);
        return riskBookContent;
    }

    /**
     *设置生物识别指纹登录
     */
    public final void startFingerprintLogin2() {
        // The flag is set before validation, so it stays true even when the method returns early
        // because of an empty or unbound account.
        isFingerprintLogin = true;
        accountText = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountText)) {
            showMessageDialog("账户不能为空!");
            return;
        }

        // Builds a PbUser from the selected login type, account type and entered account only to
        // obtain the account key. The bind check uses that key, so the type index must match what
        // was chosen when binding.
        accountType = (String) accountJsonArray.get(accountIndex2);
        PbUser pbUser = new PbUser(loginType, accountType, accountText);
        pbUser.mAccountGroup = accountGroup;
        if (!PbUiFingerPrintController.getInstance().hasBind(pbUser.getAccountKey())) {
            showMessageDialog("该账号还未开启指纹登录!");
            return;
        }

        // 指纹登录
        String msgTitle = String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME));
        PbFingerPrintManager.getInstance().startFingerprintAuthentication(msgTitle, "输入当前手机已有指纹", this.getActivity());
    }

    /**
     * 已阅读的风险揭示书版本
     * @return
     *
    */
    public final String getRiskBookVersion() {
        // Falls back to "1" when no version has been stored, which makes a first run look as if
        // version 1 was already read.
        String result = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "RiskBookVersion", "1");
        return result;
    }

    //取消登录
    public final boolean cancelLogin() {
        if (loginDelegate != null) {
            // -1 is passed to the delegate's cancel handler. The progress dialog and login timer
            // are then stopped whether or not a delegate is set, and the method always returns
            // true.
            loginDelegate.procCancelLogin(-1);
        }
        closeProgress();
        stopLoginTimer();
        return true;
    }

    public void getHistoryAccListByLoginType() {
        // With no login type, the previous list is kept, which is the initial empty list if this
        // never ran.
        if (null != loginType) {
            historyAccounts = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
        }
    }

    public int getVirtualBarHeigh() {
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

    //查找用户所在节点的序号
    public final int findNodeIndex(PbUser pbUser) {
        // Returns a 1-based node number. It returns 1 when there is no config, fewer than two
        // nodes, or no match.
        if (nodeConfig == null)
            return 1;
        int count = nodeConfig.f("NodeCount").intValue();
        int findIndex = 1;
        if (count < 2)
            return findIndex;
        for (int i = 0; i < count; i++) {
            // Nodes are stored under keys Node1 to NodeN. With NodeCount 3 and a match on Node2,
            // the result is 2. A later match would overwrite an earlier one.
            currentNode = (JSONObject) nodeConfig.get("Node" + (i + 1));
            if (currentNode != null) {
                // As a side effect, currentNode and nodeId end up holding the last non-null node
                // visited by the loop, not necessarily the matched one. Code that reads them
                // afterward sees that node.
                nodeId = currentNode.k("NodeId");
                boolean flag = nodeId.equalsIgnoreCase(pbUser.getNodeId());
                if (flag && pbUser.getLoginType().equalsIgnoreCase(loginType)) {
                    findIndex = i + 1;
                }
            }
        }
        return findIndex;
    }

    public final void handleLoginResultCode(int code) {
        // Only two result codes are handled: 2 opens the permission dialog and -7 sets the shared
        // reload flag. Any other code is ignored.
        if (2 == code) {
            showPermissionDialog();
        } else if (-7 == code) {
            needReloadConfig = true;
        }
    }

    /**
     * 隐藏键盘
     *
     * @param input
     */
    public void hideSoftInputMethod(EditText input) {
        // Hides any keyboard already showing, then sets the window's soft input mode to always
        // hidden.
        hideSysSoftInputMethod(input);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // Stops focus from bringing the system keyboard back. API 16 and above use
        // setShowSoftInputOnFocus, API 14 to 15 use setSoftInputShownOnFocus, and older versions
        // fall back to clearing the input type.
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(input, false);
            } catch (NoSuchMethodException e) {
                // Only a missing method falls back to TYPE_NULL. Access or invocation errors are
                // just logged, so the field may still raise the keyboard in those cases.
                input.setInputType(InputType.TYPE_NULL);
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

    public void hideSysSoftInputMethod(EditText input) {
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive is checked first so the hide request is only sent when the input method manager
        // reports itself active.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final int getAccountTypeIndex(String type) {
        if (type == null || type.isEmpty()) {
            return 0;
        }
        // The map is created lazily. Null, empty or unknown types all map to index 0.
        if (accountTypeIndexMap == null) {
            accountTypeIndexMap = new HashMap<>();
        }
        Integer index = accountTypeIndexMap.get(type);
        if (index == null) {
            return 0;
        }
        return index;
    }

    public final void requestFingerprintLogin() {
        checkFingerprintLogin();
    }

    public final void initChildView() {
        loginContainer = (LinearLayout) rootView.findViewById(R.id.ll_login_container_except_title);
        // Read once, here, and stored for later use.
        containerTop = loginContainer.getTop();
        backIcon = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        backIcon.setOnClickListener(this);
        // The back icon is shown when the login type is locked or going back is allowed. In every
        // other case it is hidden.
        if (!isLoginTypeLocked && !canGoBack) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }
        initTitleBar();
        titleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.GONE);
        titleText.setText(R.string.IDS_jydl);
        keyboardContainer = (RelativeLayout) rootView.findViewById(R.id.llayout_trade_login);
        loginChooseLayout = (LinearLayout) rootView.findViewById(R.id.llayout_login_choose);
        if (!isLoginTypeLocked && !canGoBack) {
            loginChooseLayout.setVisibility(View.GONE);
        } else {
            loginChooseLayout.setVisibility(View.GONE);
        }
        loginAccountButton = (Button) rootView.findViewById(R.id.btn_trade_login_dlzh);
        loginAccountButton.setOnClickListener(this);
        loginItemsLayout = (LinearLayout) rootView.findViewById(R.id.llayout_trade_login_items);
        loginItemsLayout.setVisibility(View.VISIBLE);
        loggedInAccountButton = (Button) rootView.findViewById(R.id.btn_trade_login_ydlzh);
        loggedInAccountButton.setOnClickListener(this);
        rootView.findViewById(R.id.llayout_already_login_acc).setVisibility(View.GONE);
        tradeTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_jiaoyileixing);
        tradeTypeLayout.setOnClickListener(this);
        tradeTypeText = (TextView) rootView.findViewById(R.id.tv_jiaoyileixing_input);
        tradeTypeArrow = (ImageView) rootView.findViewById(R.id.img_jiaoyileixing_btn);
        if (isLoginTypeLocked) {
            tradeTypeArrow.setVisibility(View.INVISIBLE);
        } else {
            tradeTypeArrow.setVisibility(View.VISIBLE);
        }
        serverLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);
        serverText = (TextView) rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);
        arrowImage = (ImageView) rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu);
        accountLabel = (TextView) rootView.findViewById(R.id.tv_zhanghu);
        initAccountInput();
        accountClearButton = (ImageView) rootView.findViewById(R.id.iv_zhanghu_clear);
        accountClearButton.setOnClickListener(this);
        saveAccountCheckBox = (CheckBox) rootView.findViewById(R.id.cb_save_zhanghu);
        saveAccountCheckBox.setOnCheckedChangeListener(this);
        passwordClearButton = (ImageView) rootView.findViewById(R.id.iv_mima_clear);
        passwordClearButton.setOnClickListener(this);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_mima_display);
        // Reads the current checked state before the listener is attached, so the initial value
        // does not trigger a callback.
        isPasswordVisible = showPasswordCheckBox.isChecked();
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        initPasswordInput();
        captchaLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_yanzhengma);
        captchaLabel = (TextView) rootView.findViewById(R.id.tv_yanzhengma);
        captchaClearButton = (ImageView) rootView.findViewById(R.id.iv_yzm_clear);
        captchaClearButton.setOnClickListener(this);
        captchaEditText = (EditText) rootView.findViewById(R.id.edit_yanzhengma);
        captchaEditText.setVisibility(View.GONE);
        captchaImage = (ImageView) rootView.findViewById(R.id.iv_showCode);
        // A check-code bitmap is generated and set even though the image and captcha field are
        // hidden just below.
        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        captchaImage.setOnClickListener(this);
        captchaImage.setVisibility(View.GONE);
        commPasswordLabel = (TextView) rootView.findViewById(R.id.tv_tongxunmima);
        commPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_tongxunmima);
        commPasswordEdit = (EditText) rootView.findViewById(R.id.edit_tongxunmima);
        commPasswordLayout.setVisibility(View.GONE);
        commPasswordClearButton = (ImageView) rootView.findViewById(R.id.iv_txmm_clear);
        commPasswordClearButton.setOnClickListener(this);
        afterHoursQueryView = rootView.findViewById(R.id.ll_panhou_query);
        afterHoursQueryView.setOnClickListener(this);
        keepTimeText = (TextView) rootView.findViewById(R.id.tv_baochitime);
        // Underlined text marks this label as a tappable link.
        keepTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        keepTimeText.getPaint().setAntiAlias(true);
        keepTimeText.setOnClickListener(this);
        initOnlineTime();
        loginButton = (Button) rootView.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);
        fingerprintIcon = (ImageView) rootView.findViewById(R.id.iv_finger_print);
        fingerprintIcon.setOnClickListener(this);
        rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(layoutClickListener);
        riskBookCheckBox = (CheckBox) rootView.findViewById(R.id.ckb_read_file);
        riskBookPrefixText = (TextView) rootView.findViewById(R.id.tv_read_file_word1);
        riskBookTitleText = (TextView) rootView.findViewById(R.id.tv_read_file_word2);
        privacyCheckbox = (PbPrivacyPoliciesCheckbox) rootView.findViewById(R.id.cb_confirm_risk);
        privacyUtils = new PbPrivacyPoliciesUtils();
        initPrivacyPolicies();

        //风险揭示书
        String tradeRiskBookType = PbGlobalData.getInstance().getTradeRiskBookType();
        // The agreement row is shown only for risk-book types "1" and "2". Any other type hides it
        // and treats the agreement as already given.
        if (!TextUtils.isEmpty(tradeRiskBookType)
                && (tradeRiskBookType.equals("2") || tradeRiskBookType.equals("1"))) {
            String configVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
            String latestVersion = !TextUtils.isEmpty(configVersion) ? configVersion : "1";
            String readVersion = getRiskBookVersion();
            int readVersionNum = PbSTD.StringToInt(readVersion);
            int latestVersionNum = PbSTD.StringToInt(latestVersion);
            String riskBookTitle = PbGlobalData.getInstance().getTradeCfgIni()
                    .ReadString("login", "tradeRiskBookTitle",
                    "\u7535\u5b50\u4ea4\u6613\u98ce\u9669\u63ed\u793a\u4e66");
            boolean riskBookRead = isRiskBookRead();
            String prefix = "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f ";
            // The saved agreement is restored only if a read version is stored and the latest
            // version is not newer. For example, latest 3 and read 2 clears the agreement. If the
            // old book had been read, the prefix text is switched as well.
            if (!TextUtils.isEmpty(readVersion) && latestVersionNum <= readVersionNum) {
                isRiskBookAgreed = riskBookRead;
            } else {
                // 版本更新后需要重新阅读
                if (riskBookRead) {
                    prefix = "\u5185\u5bb9\u6709\u53d8\u66f4\uff0c\u8bf7\u91cd\u65b0\u9605\u8bfb ";
                }
                isRiskBookAgreed = false;
            }
            riskBookCheckBox.setChecked(isRiskBookAgreed);
            // The listener is attached after setChecked, so restoring the saved state does not
            // fire onCheckedChanged.
            riskBookCheckBox.setOnCheckedChangeListener(this);
            riskBookPrefixText.setText(prefix);
            if (!TextUtils.isEmpty(riskBookTitle)) {
                riskBookTitleText.setText("\u300a" + riskBookTitle + "\u300b");
            }
            riskBookTitleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            riskBookTitleText.getPaint().setAntiAlias(true);
            riskBookPrefixText.setOnClickListener(this);
            riskBookTitleText.setOnClickListener(this);
            // Returning here skips the lines below that force agreement and hide the row.
            return;
        }
        isRiskBookAgreed = true;
        riskBookCheckBox.setVisibility(View.GONE);
        riskBookPrefixText.setVisibility(View.GONE);
        riskBookTitleText.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        // initLoginConfig must run first, because loginTypeList is null until it has loaded the
        // configuration, and everything after the null check depends on it.
        initLoginConfig();
        if (loginTypeList == null) {
            return;
        }
        // With at most one login type there is nothing to choose from, so the trade-type row is
        // hidden.
        if (loginTypeList.size() <= 1) {
            rootView.findViewById(R.id.rlayout_jiaoyileixing).setVisibility(View.GONE);
        }
        initViewColors();
        // The view is only refreshed, updated and checked for auto-login while the fragment is
        // visible. When it is hidden, an open history-account popup is closed instead.
        if (!isHidden()) {
            hideSoftInputMethod(accountEdit);
            refreshLoginView();
            updateLoginState();
            checkAutoLogin();
            checkPrivacyPolicies();
        } else if (historyAccountPopWindow != null) {
            historyAccountPopWindow.dismiss();
        }
    }

    @Override
    public View initView() {
        // rootView must be inflated before initChildView, because every lookup in that method goes
        // through rootView.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        mPagerId = 802002;
        mBaseHandler = handler;
        // The entered account and password texts start empty each time the view is built.
        accountText = "";
        passwordText = "";
        PbActivityUtils.screenSecureForFragment(this);
        initChildView();
        optionDataChecker = new PbOptionBaseDataCheck(null);
        return rootView;
    }
}
