package com.galrero.fenrira.trade.login;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbPermissionDialog;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private String account;
    private EditText captchaEdit;
    private String accountText;
    private PbPrivacyPoliciesCheckbox privacyCheckbox;
    private RelativeLayout headerLayout;
    private ImageView backIcon;
    private ImageView clearIcon2;
    private RadioButton firstTabRadio;
    private RadioButton alreadyLoginRadio;
    private PopupWindow accountPopWindow;
    private String currentNodeId;
    private ImageView clearCheckCodeImage;
    public String loginTip;
    private RelativeLayout accountLayout2;
    private JSONArray loginTypeList;
    private ListView historyListView;
    private ListView alreadyLoginListView;
    private Map<String, Integer> loginTypeIndexMap;
    private PbRiskBookDialog riskBookDialog;
    private Dialog baseDataDialog;
    private String accountNumber;
    private Timer timer;
    private View rootView;
    private List<PbUser> alreadyLoginUsers;
    private RelativeLayout headerLayout2;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private LinearLayout tabLayout;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private Button loginButton;
    private Dialog progressDialog;
    private LinearLayout bottomLayout;
    private PbQQAlertDialog alertDialog;
    private int loginStatus;
    private Button alreadyLoginTab;
    private int minPwdLength;
    private LinearLayout alreadyLoginPanel;
    private EditText focusedEditText;
    private TextView loginTypeTextView;
    private boolean gotoPending;
    private RelativeLayout accountLayout;
    private TextView tipTextView;
    private String loginType;
    private String[] accountTypeCodes;
    private ImageView accountClearIcon;
    private String accountNo2;
    private String pendingLoginType;
    private Button confirmButton;
    private String cachedToken;
    private AlertDialog alertDialog2;
    private ImageView clearIcon;
    private String authenticationCode;
    private RxPermissions rxPermissions;
    private EditText accountEdit;
    private String captchaText;
    private View dialogAnchorView;
    private CheckBox agreeCheckBox;
    private String nodeNameKey;
    private PbPermissionDialog permissionDialog;
    private EditText passwordEdit;
    private String nodeSystemType;
    private boolean isAgreementRead = false;
    private int maxAccountCount = 4;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<PbUser> historyAccounts = new ArrayList<>();
    private boolean isAutoLogin = false; //是否默认登录已登录的
    private final int delayMillis;
    private boolean autoLogin;
    private View.OnClickListener confirmClickListener;
    private final Runnable hideKeyboardTask;
    private final Runnable refreshRunnable;

    /*
    创建交易账号类型列表的弹出框
     */
    private void showAccountTypePopWindow(){
        //加载弹出框的布局
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow,null);

        WindowManager windowManager = (WindowManager) mActivity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        //屏幕宽度的一半
        int width = (point.x) / 2;
        accountPopWindow = new PopupWindow(contentView,width,ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置背景颜色
        accountPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));

        //设置可以获取焦点
        accountPopWindow.setFocusable(true);
        historyListView = (ListView)contentView.findViewById(R.id.lv_trade_login_popwindow);

        ArrayList<String> accountTypeArrayList = new ArrayList<>();
        // Copy the names so the adapter holds its own list, separate from accountTypeNames.
        for (String accountType : accountTypeNames) {
            accountTypeArrayList.add(accountType);
        }
        AccountTypeAdapter accountTypeAdapter = new AccountTypeAdapter(mActivity, accountTypeArrayList);
        historyListView.setAdapter(accountTypeAdapter);
        return;
    }

    /*
    显示已登录账号列表
     */
    private void showAlreadyLoginAccounts() {
        // Select the already logged in tab and mark auto login before loading the list.
        setLoginTabSelected(true);
        isAutoLogin = true;
        alreadyLoginListView = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);
        /*
            加载已登录的账号列表
        */
        loadAlreadyLoginUsers();
        // With no logged in users the list view keeps its previous adapter, and no click handler
        // is set.
        if (alreadyLoginUsers == null || alreadyLoginUsers.isEmpty()) {
            return;
        }

        alreadyLoginAdapter = new PbAlreadyLoginAccountAdapter(alreadyLoginUsers, mActivity, tradeHandler);
        int findCurrentUserIndex = findCurrentUserIndex();
        // The current account is marked as selected before the adapter is attached.
        alreadyLoginAdapter.setSelection(findCurrentUserIndex);
        alreadyLoginListView.setAdapter(alreadyLoginAdapter);

        alreadyLoginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alreadyLoginAdapter.setSelection(position);
                alreadyLoginAdapter.notifyDataSetChanged();

                PbUser bean = (PbUser) alreadyLoginAdapter.getItem(position);
                String account = bean.getAccount();
                String accountType = bean.getAccountType();
                String loginType = bean.getLoginType();
                // The current account must be reset before the reconnect manager is told the cid,
                // so both refer to the same account.
                PbJYDataManager.getInstance().resetCurrentCid(account, accountType, loginType);
                //重连管理器切换账号，传入账号ID
                PbTradeReconnectManager.getInstance().jyChangeAccount(bean.getCid());

                // The stored goto login type picks the route. A value of 0 or more, or -1, goes
                // straight to the account's own login type. A value of -2 or any other negative
                // switches the account's login type instead.
                int newLoginType = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
                if (newLoginType >= 0) {
                    gotoLoginType(bean.getLoginType());
                } else if (newLoginType == -1) {
                    gotoLoginType(loginType);
                } else if (newLoginType == -2) {
                    switchAccountLoginType(loginType);
                } else {
                    switchAccountLoginType(loginType);
                }
            }
        });
    }

    private void showConfirmDlg(String msg) {
        // Showing a dialog on a destroyed or finishing activity would fail, so nothing is shown
        // then.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        if (alertDialog == null) {
            alertDialog = new PbQQAlertDialog(mActivity).builder();
        }
        // The dialog is reused: while it is showing, only the message changes, and no second
        // button handler is added.
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming clears the saved password token and empties account,
                            // password and check code. A new check code image is drawn when the
                            // image view exists.
                            PbTradeLoginFragment.setLocalPasswordToken(PbTradeLoginFragment.this, "");
                            PbTradeLoginFragment.clearLocalPasswordToken(PbTradeLoginFragment.this, "");
                            PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText("");
                            PbTradeLoginFragment.getPasswordEdit(PbTradeLoginFragment.this).setText("");
                            if (clearCheckCodeImage != null) {
                                clearCheckCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                            }
                            PbTradeLoginFragment.getCheckCodeEdit(PbTradeLoginFragment.this).setText("");
                        }
                    })
                    .show();
        }
    }

    public static int getLoginStatus(PbTradeLoginFragment fragment) {
        return fragment.loginStatus;
    }

    public static PbAlreadyLoginAccountAdapter getAlreadyLoginAdapter(PbTradeLoginFragment fragment) {
        return fragment.alreadyLoginAdapter;
    }

    public static Activity getHostActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private boolean isRiskBookRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsRiskBookRead", false);
    }

    private void updateTradeTypeText(String typeCode) {
        accountNo2 = "";
        // Only type codes present in loginTypeList get a label. Any other code leaves the label
        // empty.
        if (loginTypeList.contains(typeCode)) {
            if (typeCode.equals("8")) { accountNo2 = "期货交易"; }
            else if (typeCode.equals("6")) { accountNo2 = "股票期权交易"; }
            else if (typeCode.equalsIgnoreCase("0")) { accountNo2 = "普通沪深交易"; }
            else if (typeCode.equalsIgnoreCase("5")) { accountNo2 = "融资融券交易(信用交易)"; }
            else if (typeCode.equalsIgnoreCase("7")) { accountNo2 = "黄金交易"; }
            else if (typeCode.equalsIgnoreCase("10")) { accountNo2 = "现货交易"; }
            else if (typeCode.equalsIgnoreCase("9")) { accountNo2 = "外盘交易"; }
        }
        loginTypeTextView.setText(accountNo2);
    }

    public static Dialog getBaseDataDialog(PbTradeLoginFragment fragment) {
        return fragment.baseDataDialog;
    }

    public static void invokeProcessTradeData(PbTradeLoginFragment fragment, JSONObject jData, int cid) {
        fragment.processTradeData(jData, cid);
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void showPermissionDialog() {
        // ShowPermission is -1 before any answer, 1 after a grant and 2 after a denial (see
        // onPermissionResult). Only the value 1 skips the explanation dialog. In every case the
        // permission is then requested.
        int intValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ShowPermission", -1);
        if (intValue == 2 || intValue == 1) {
            if (intValue == 2) {
                if (permissionDialog == null) {
                    permissionDialog = new PbPermissionDialog(getActivity()).builder();
                }
                permissionDialog.setCanceledOnTouchOutside(false)
                        .setConfig("")//列表的内容
                        .setCancelable(true)
                        .show();
                requestPhoneStatePermission();
            } else {
                requestPhoneStatePermission();
            }
        } else {
            if (permissionDialog == null) {
                permissionDialog = new PbPermissionDialog(getActivity()).builder();
            }
            permissionDialog.setCanceledOnTouchOutside(false)
                    .setConfig("")//列表的内容
                    .setCancelable(true)
                    .show();
            requestPhoneStatePermission();

            return;
        }
    }

    private void showRiskBookDialog2() {
        // Close and drop any open copy first, so only one risk book dialog is ever shown.
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        // A non-empty accountNumber replaces the risk book text read from storage.
        String riskBookMsg = TextUtils.isEmpty(accountNumber) ? readRiskBookText() : accountNumber;
        // The first reading shows "确认(3)" and starts a 3 second countdown. Once the agreement has
        // been read, the button is enabled at once.
        String posText = isAgreementRead ? "确认" : String.format("确认(%d)", 3);
        riskBookDialog = new PbRiskBookDialog(this.mActivity).builder()
                .setTitle(getResources().getString(R.string.IDS_RishkBookName))
                .setMsg(riskBookMsg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(posText, this::onRefreshClick2);

        riskBookDialog.show();
        if (!isAgreementRead) {
            riskBookDialog.startCountDown(3);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
        return;
    }

    public static void invokeUpdatePwdWidgets(PbTradeLoginFragment fragment, boolean flag) {
        fragment.updatePwdWidgets(flag);
    }

    public static void invokeGotoLoginType(PbTradeLoginFragment fragment, String loginType) {
        fragment.gotoLoginType(loginType);
    }

    public static Activity getAttachedActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void openRiskBookPage() {
        prepareTradeRiskBook();
        String tradeRiskBookUrl = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", tradeRiskBookUrl);
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, mActivity, intent, false));
    }

    private void showSyncErrorDialog() {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        dismissQQAlertDialog();
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg("采集穿透式信息异常，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", view -> {
                }).show();
    }

    public static ImageView getBackIcon(PbTradeLoginFragment fragment) {
        return fragment.backIcon;
    }

    public static void invokeSwitchAccountLoginType(PbTradeLoginFragment fragment, String loginType) {
        fragment.switchAccountLoginType(loginType);
    }

    public static Activity getCurrentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /*
     * 滚动一段距离，便于弹出框完全显示
     */
    private void scrollForPopWindow(boolean isShowing, EditText et, PopupWindow pk) {
        if (isShowing) {
            // The result is stored in minPwdLength, so the next call for the same field reuses it.
            minPwdLength = calculateScrollDis(pk, et);
            // Drop any pending refresh before posting, so a late refresh from an earlier hide
            // cannot undo this scroll.
            tradeHandler.removeCallbacks(refreshRunnable);
            tradeHandler.post(hideKeyboardTask);
        } else {
            // After hiding, the refresh is delayed by 100 ms. Showing the popup again within that
            // time cancels it.
            tradeHandler.postDelayed(refreshRunnable, 100);
        }
    }

    /**
     * 设置切换登录的UI
     */
    private void setLoginTabSelected(boolean bAlready) {
        if (bAlready) {  //点击已登录账号
            if (alreadyLoginRadio != null && !alreadyLoginRadio.isChecked()) {
                alreadyLoginRadio.setChecked(true);
            }
            loginButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            alreadyLoginTab.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            bottomLayout.setVisibility(View.GONE);
            alreadyLoginPanel.setVisibility(View.VISIBLE);
        } else {  //点击交易登录
            if (firstTabRadio != null && !firstTabRadio.isChecked()) {
                firstTabRadio.setChecked(true);
            }
            loginButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            alreadyLoginTab.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            bottomLayout.setVisibility(View.VISIBLE);
            alreadyLoginPanel.setVisibility(View.GONE);
        }
    }

    public static EditText getCaptchaEdit(PbTradeLoginFragment fragment) {
        return fragment.captchaEdit;
    }

    public static void invokeUpdateLoginView(PbTradeLoginFragment fragment) {
        fragment.updateLoginView();
    }

    public static Activity getContextActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /*
     * 处理权限申请结果
     */
    private void onPermissionResult(Permission permission) throws Exception {
        // A grant saves 1 so later calls skip the explanation dialog.
        if (permission.granted) {
            PbLog.d("RxPermission", "granted");
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 1);
            if (permissionDialog != null) {
                if (permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
            } else {
                // The granted callback runs here only when no explanation dialog is held.
                onPhoneStatePermissionGranted();
            }
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            // Without a rationale flag the denial is final ("don't ask again"), so the user is
            // sent to the denied dialog instead of being asked again.
            if (!permission.shouldShowRequestPermissionRationale) {
                PbLog.d("RxPermission", "not granted 3");
                showPermissionDeniedDialog();
            }
            // Saving 2 makes the explanation dialog show again next time.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ShowPermission", 2);
            PbLog.d("RxPermission", "not granted 2");
        }
    }

    /**
     * 切换到交易登录并清空输入
     */
    private void resetToNewLogin() {
        // Switch the tab first, then clear inputs, and leave auto login off for a fresh login.
        setLoginTabSelected(false);
        clearInputFields();
        isAutoLogin = false;
    }

    public static ArrayList getHistoryAccounts(PbTradeLoginFragment fragment) {
        return fragment.historyAccounts;
    }

    public static ImageView getClearCheckCodeImage(PbTradeLoginFragment fragment) {
        return fragment.clearCheckCodeImage;
    }

    private boolean hasAlreadyLoggedIn() {
        // If any of the type, account type or account text is unset, this counts as already logged
        // in.
        if (loginType == null || account == null || accountText == null) return true;
        loadAlreadyLoginUsers();
        if (alreadyLoginUsers == null || alreadyLoginUsers.isEmpty()) {
            return false;
        }
        HashMap<Integer, PbTradeData> jyData = PbJYDataManager.getInstance().mTradeDataMap;
        for (PbUser user : alreadyLoginUsers) {
            int cid = user.getCid();
            // This expects the trade data map to hold an entry for every cid in the already logged
            // in list.
            boolean tradeLoginFlag = jyData.get(cid).mTradeLoginFlag;
            if (loginType.equals(user.getLoginType()) && account.equals(user.getAccountType()) && accountText.equals(user.getAccount()) && tradeLoginFlag) {
                return true;
            }
        }
        return false;
    }

    private void loginByAlreadyAccount(String gotoLoginType) {
        ArrayList<PbUser> data = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(gotoLoginType);
        // Login type "0" also takes the users logged in under type "5", so both lists are searched
        // together.
        if (gotoLoginType.equalsIgnoreCase("0")) {
            data.addAll(PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5"));
        }

        int size = data.size();
        // With no logged in account, the requested type is remembered and gotoPending is set, then
        // the fresh login screen is shown.
        if (size == 0) {//还没有登录交易帐号
            loginType = gotoLoginType;
            gotoPending = true;
            enterNewLoginState();
            return;
        }

        // The last user in the combined list becomes the current account.
        PbUser user = data.get(size - 1);
        PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
        //重连管理器切换账号
        PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The login flag is set, and navigation happens, only when current trade data exists for
        // that account.
        if (tradeData != null) {
            tradeData.mTradeLoginFlag = true;
            gotoLoginType(user.getLoginType());
        }
    }

    public static RelativeLayout getHeaderLayout(PbTradeLoginFragment fragment) {
        return fragment.headerLayout;
    }

    public static int getMaxAccountCount(PbTradeLoginFragment fragment) {
        return fragment.maxAccountCount;
    }

    /*
     * 将穿透式信息加入登录请求参数并缓存，然后发起登录请求
     */
    private void postLoginWithPenetrationInfo(HashMap requestParams, String cacheKey, HashMap penetrationInfo) {
        // An empty info map sends the request without caching anything. Otherwise every non-empty
        // value is added to the request, and the whole map, including empty values, is cached
        // under cacheKey.
        if (!penetrationInfo.isEmpty()) {
            for (String key : (Set<String>) penetrationInfo.keySet()) {
                String value = (String) penetrationInfo.get(key);
                if (!TextUtils.isEmpty(value)) {
                    requestParams.put(key, value);
                    PbLog.d("PbDeviceMonitor", " trade login request.  " + key + ":" + value);
                }
            }
            PbLocalDataAccess.getInstance().savePenetrationInfoCache(cacheKey, penetrationInfo);
        }
        PbLog.d("PbDeviceMonitor", " postLoginRequest");
        postLoginRequest(requestParams);
    }

    private void enterNewLoginState() {
        // Leaving auto login off keeps the fresh login from reusing a logged in account.
        setLoginTabSelected(false);
        isAutoLogin = false;
        resetLoginUi();
    }

    public int calculateScrollDis(PopupWindow pw, EditText et) {
        // The distance is measured again only when focus moves to a different field. For the same
        // field or a null field, the last stored distance is returned unchanged.
        if (focusedEditText == et || et == null) {
            return minPwdLength;
        }
        if (et != focusedEditText) {
            focusedEditText = et;
        }
        int headerHeight = this.headerLayout2.getHeight();
        View popViewNode = pw.getContentView();
        // Measuring with unspecified specs (0, 0) gives the popup content's natural height before
        // it is laid out on screen.
        popViewNode.measure(0, 0);

        int popViewHeight = popViewNode.getMeasuredHeight(); // the view need showing
        int[] location = new int[2];
        et.getLocationOnScreen(location);
        int currentY = location[1];

        // Add the scroll already applied, so the field position is compared as if no scroll had
        // happened yet.
        int offsetY = currentY + minPwdLength;
        int focusViewHeight = et.getHeight();
        int windowHeight = headerHeight + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        // Space left under the focused field, once the popup is shown. This is the visible height
        // plus the status bar height, minus the popup height, minus the field's bottom edge after
        // the current scroll offset. A negative result means the popup would cover the field.
        int bottomSpace = windowHeight - popViewHeight + new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight() - (offsetY + focusViewHeight);

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        // The scroll distance is at least one item height whenever the popup would fit only
        // tightly. For example, with itemHeight 40, a bottomSpace of 25 scrolls by 40, a
        // bottomSpace of -30 scrolls by 70, and a bottomSpace of 100 needs no scroll (0).
        if (bottomSpace > 0 && bottomSpace <= itemHeight) {
            return itemHeight;
        } else if (bottomSpace <= 0) {
            return itemHeight - bottomSpace;
        } else {
            return 0;
        }
    }

    public void closeProgress() {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) return;
        // Cancel, dismiss and then drop the reference, so the next progress call builds a new
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void closeProgressForQQBaseData() {
        // The timer may already be cancelled or finished, so a cancel failure is only logged and
        // does not stop the dialog from closing.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseDataDialog != null && baseDataDialog.isShowing()) {
            baseDataDialog.cancel();
            baseDataDialog.dismiss();
            baseDataDialog = null;
        }
    }

    public void getHistoryAccListByLoginType() {
        // A null login type leaves the previous history list in place.
        if (loginType != null) {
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
            // Virtual bar height is the real display height minus the usable height, for example
            // 2340 - 2220 = 120. getRealMetrics is reached by reflection, and any failure leaves
            // the result at 0.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
}
