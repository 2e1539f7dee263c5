/*
 * Runs a screen for changing an account password. The password kinds come from the trade
 * configuration and fill a horizontal selector. The three fields are typed only on a shared
 * security keyboard, whose callbacks keep the real text in mOldPwd, mNewPwd and mConfirmPwd. On
 * submit, the values are checked for being filled in and equal, encrypted for the account through
 * the trade service, and sent as function 6023. mHandler receives the reply once onResume has
 * registered it with PbJYDataManager. A progress dialog and a 20-second timer surround each
 * request, and whichever of the reply or the timeout comes first closes both. In forced-change
 * mode, back, error and timeout paths end in processLowPwd, which logs the account out.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbHorizontalListView;
import com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard;
import com.galrero.fenrira.hq.adapter.PbHLVAdapter;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * The screen is built in onPreCreated. The fields below are shared between the touch listeners,
 * the submit path and the reply handler, all on the main thread except the timer task, which posts
 * back to it.
 */
public class PbTradePwdChangeActivity extends PbBaseActivity implements View.OnClickListener {

    // 加密输出缓冲区长度
    private static final int ENCRYPT_BUF_LEN = 2048;
    // 密码类型取值
    private static final String PWD_TYPE_TRADE = "0";
    private static final String PWD_TYPE_COMM = "1";
    private static final String PWD_TYPE_MARGIN = "10";

    // 可修改的密码类型配置
    private ArrayList<PbPasswordTypeConfig> mPwdTypeConfigs;
    // 当前cid
    private int mCid;
    // 登录标志
    private int mLoginFlag;
    // 强制修改密码
    private boolean mIsForceChange = false;

    // 原密码
    private String mOldPwd;
    // 新密码
    private String mNewPwd;
    // 确认密码
    private String mConfirmPwd;
    // 当前选中的密码类型序号
    private int mSelectedIndex = 0;

    /**
     * Set by initTradeService. It is used both to encrypt each password and to send the change
     * request.
     */
    private PbTradeRequestService mTradeService;
    // 请求发送方，接收方
    private int mOwner, mReceiver;
    // 等待提示框对话框
    private Dialog mProgressDialog;
    // 超时计时器
    private Timer mTimer;
    private boolean mIsOldPwdKeyboard;
    // 加密键盘
    private PbSecurityKeyboard mKeyboard;

    private ImageView mBackView;
    private PbHorizontalListView mTypeListView;
    private PbHLVAdapter mTypeAdapter;
    private TextView mTitleView, mOldPwdLabel, mNewPwdLabel, mConfirmPwdLabel; // 原密码，新密码，确认密码标题
    private EditText mOldPwdEdit, mNewPwdEdit, mConfirmPwdEdit;
    private Button mChangeButton;
    private RelativeLayout mPwdLayout;

    @Override
    public String getStatisticsTitle() {
        // Uses the same text as the header, so when exactly one type is configured the statistics
        // title is that type's name plus 修改.
        return getTitleText();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_mima_change_activity);

        // Order matters here. initView calls getTitleText, which reads the configs loaded in
        // initData. initTypeList needs both the configs and the views. refreshHints writes into
        // labels that initView looked up.
        initData();
        initView();
        initTypeList();
        refreshHints();
        PbActivityUtils.screenSecureForActivity(this, true);

        initViewColors();
    }

    private void initData() {
        // Owner and receiver both take the page id. submitPasswordChange passes them with the
        // request and to the progress dialog.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        // 设置主线程Handler
        mBaseHandler = mHandler;
        initTradeService();
        readIntentExtras();
        loadPasswordConfigs();
        // Starting from empty strings rather than null keeps the emptiness check in
        // submitPasswordChange and the keyboard's initial values well defined before anything is
        // typed.
        clearPasswordValues();
    }

    private void initTradeService() {
        PbModuleObject moduleObject = new PbModuleObject();
        // queryModule fills moduleObject.mModuleObj. The cast then assumes the trade module object
        // implements PbTradeRequestService, and any other type would throw ClassCastException
        // here.
        PbKitMain.getInstance().queryModule(
                "PbModuleTrade", 0, moduleObject);
        mTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Integer.MAX_VALUE acts as the "extra absent" marker. With no cid extra, the current
        // account from PbJYDataManager is used; with an extra of 3, mCid is 3.
        int cid = intent.getIntExtra("com.boyitest.fenrira.TRADE_LOGIN_CID",
                Integer.MAX_VALUE);
        if (cid == Integer.MAX_VALUE) {
            mCid = PbJYDataManager.getInstance().getCurrentCid();// 当前账户
        } else {
            mCid = cid;
        }
        mLoginFlag = intent.getIntExtra("com.boyitest.fenrira.TRADE_LOGIN_FLAG",
                0);
        // Only flag values 1 and 2 switch on forced mode. A missing extra reads as 0 and leaves
        // the normal flow.
        if (1 == mLoginFlag || 2 == mLoginFlag) {
            mIsForceChange = true;
        }
    }

    private void initView() {
        mBackView = findViewById(R.id.img_public_head_left_back);
        mBackView.setImageResource(R.drawable.pb_my_setting_back_selector);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(this);

        mTitleView = findViewById(R.id.tv_public_head_middle_name);
        mTitleView.setText(getTitleText());
        mTitleView.setVisibility(View.VISIBLE);

        mOldPwdLabel = findViewById(R.id.tv_mima_old);
        mNewPwdLabel = findViewById(R.id.tv_mima);
        mConfirmPwdLabel = findViewById(R.id.tv_mima2);

        mOldPwdEdit = findViewById(R.id.edit_mima_old);
        mNewPwdEdit = findViewById(R.id.edit_mima);
        mConfirmPwdEdit = findViewById(R.id.edit_mima2);
        // 设置●号密码显示
        mOldPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mNewPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mConfirmPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // These listeners replace normal typing. Each consumes the touch and opens the security
        // keyboard, so the entered text lives in the mOldPwd/mNewPwd/mConfirmPwd fields.
        mOldPwdEdit.setOnTouchListener(mOldPwdTouchListener);
        mNewPwdEdit.setOnTouchListener(mNewPwdTouchListener);
        mConfirmPwdEdit.setOnTouchListener(mConfirmPwdTouchListener);

        mChangeButton = findViewById(R.id.btn_trade_mima_change);
        mChangeButton.setOnClickListener(this);
    }

    /**
     * The colors come from theme ids passed as strings to PbThemeManager, one call per view and
     * attribute; the layout ids must exist in pb_trade_mima_change_activity.
     */
    private void initViewColors() {
        // 设置控件颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.update_layout, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.ind_change_pwd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.line_title_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.line_pwd_top, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.rlayout_mima_old, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.tv_mima_old, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.edit_mima_old, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(
                this, R.id.edit_mima_old, "c_1_27");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.line_old_pwd, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.rlayout_mima, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(
                this, R.id.edit_mima, "c_1_27");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.line_new_pwd, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.rlayout_mima2, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.tv_mima2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.edit_mima2, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(
                this, R.id.edit_mima2, "c_1_27");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.line_new_pwd2, "c_4_14");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.btn_trade_mima_change, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.btn_trade_mima_change, "c_6_3");
    }

    /**
     * Each configured entry is a JSON object with "type", "input1", "input2" and "input3". Each
     * value is a comma pair read with PbSTD.GetValue at positions 1 and 2, giving name/value for
     * "type" and title/hint for the inputs. An entry is dropped as soon as any of its eight parts
     * comes back empty, so a partly filled entry never reaches the list.
     */
    private void loadPasswordConfigs() {
        mPwdTypeConfigs = new ArrayList<PbPasswordTypeConfig>();
        ArrayList modifyPwdArray = PbTradeConfigJson.getInstance()
                .getModifyPwdArray();
        // With no configuration the list stays empty. getCurrentConfig then returns null, labels
        // keep their layout text, the selector is hidden and submission falls back to
        // PWD_TYPE_TRADE.
        if (modifyPwdArray == null || modifyPwdArray.size() == 0) {
            return;
        }

        for (int i = 0; i < modifyPwdArray.size(); i++) {
            // The raw list is cast element by element, so a non-JSONObject element throws here;
            // null elements are skipped.
            JSONObject obj = (JSONObject) modifyPwdArray.get(i);
            if (obj == null) {
                continue;
            }
            PbPasswordTypeConfig passwordTypeConfig = new PbPasswordTypeConfig();
            String pwdType = obj.getAsString("type");
            if (TextUtils.isEmpty(pwdType)) {
                continue;
            }
            String pwdTypeName = PbSTD.GetValue(pwdType, 1, ',');
            String pwdTypeValue = PbSTD.GetValue(pwdType, 2, ',');
            if (pwdTypeName.isEmpty() || pwdTypeValue.isEmpty()) {
                continue;
            }
            passwordTypeConfig.typeName = pwdTypeName;
            passwordTypeConfig.typeValue = pwdTypeValue;


            String oldPwd = obj.getAsString("input1");
            String oldPwdTitle = PbSTD.GetValue(oldPwd, 1, ',');
            String oldPwdHint = PbSTD.GetValue(oldPwd, 2, ',');
            if (oldPwdTitle.isEmpty() || oldPwdHint.isEmpty()) {
                continue;
            }
            passwordTypeConfig.oldPwdTitle = oldPwdTitle;
            passwordTypeConfig.oldPwdHint = oldPwdHint;

            String newPwd = obj.getAsString("input2");
            String newPwdTitle = PbSTD.GetValue(newPwd, 1, ',');
            String newPwdHint = PbSTD.GetValue(newPwd, 2, ',');
            if (newPwdTitle.isEmpty() || newPwdHint.isEmpty()) {
                continue;
            }

            passwordTypeConfig.newPwdTitle = newPwdTitle;
            passwordTypeConfig.newPwdHint = newPwdHint;

            String confirmPwd = obj.getAsString("input3");
            String confirmPwdTitle = PbSTD.GetValue(confirmPwd, 1, ',');
            String confirmPwdHint = PbSTD.GetValue(confirmPwd, 2, ',');
            if (confirmPwdTitle.isEmpty() || confirmPwdHint.isEmpty()) {
                continue;
            }

            passwordTypeConfig.confirmPwdTitle = confirmPwdTitle;
            passwordTypeConfig.confirmPwdHint = confirmPwdHint;

            // This filter runs after an entry is fully parsed. If forced mode is on and no entry
            // has type "0", the list ends up empty and the screen falls back to the defaults
            // described above.
            if (mIsForceChange && !passwordTypeConfig.typeValue.equals(PWD_TYPE_TRADE)) {
                // 强制修改密码时，只保留类型为"0"的密码
                continue;
            } else {
                mPwdTypeConfigs.add(passwordTypeConfig);
            }
        }
    }

    /**
     * With no current config nothing is changed, so the labels and hints from the layout remain.
     */
    private void refreshHints() {
        PbPasswordTypeConfig cfg = getCurrentConfig();
        if (cfg != null) {
            mOldPwdLabel.setText(cfg.oldPwdTitle);
            mNewPwdLabel.setText(cfg.newPwdTitle);
            mConfirmPwdLabel.setText(cfg.confirmPwdTitle);

            mOldPwdEdit.setHint(cfg.oldPwdHint);
            mNewPwdEdit.setHint(cfg.newPwdHint);
            mConfirmPwdEdit.setHint(cfg.confirmPwdHint);
        }
    }

    private String getTitleText() {
        String titleStr = getString(R.string.IDS_MiMaXiuGai);
        // The type name is used in the title only when exactly one type exists. For example, a
        // single entry named X gives "X修改", while two or more entries keep IDS_MiMaXiuGai, since
        // the selector then shows the names.
        if (mPwdTypeConfigs != null && mPwdTypeConfigs.size() == 1) {
            PbPasswordTypeConfig passwordTypeConfig = getCurrentConfig();
            if (passwordTypeConfig != null) {
                if (!TextUtils.isEmpty(passwordTypeConfig.typeName)) {
                    titleStr = passwordTypeConfig.typeName + "修改";
                }
            }
        }
        return titleStr;
    }

    private void initTypeList() {
        mTypeListView = findViewById(R.id.hlv_listview);
        // The selector is hidden for zero or one entries, but the adapter and click listener are
        // still set up.
        if (mPwdTypeConfigs.size() <= 1) {
            mTypeListView.setVisibility(View.GONE);
        } else {
            mTypeListView.setVisibility(View.VISIBLE);
        }

        ArrayList<String> items = new ArrayList<>();
        for (PbPasswordTypeConfig cfg : mPwdTypeConfigs) {
            items.add(cfg.typeName);
        }
        mTypeAdapter = new PbHLVAdapter(this, items, mTypeListView, items.size());
        mTypeListView.setAdapter(mTypeAdapter);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the position and redrawn even when selectType then ignores
                // the tap as a repeat of the current type.
                mTypeAdapter.setSeclection(position);
                mTypeAdapter.notifyDataSetChanged();
                selectType(position);
            }
        });
    }

    private PbPasswordTypeConfig getCurrentConfig() {
        // Returns null for an empty or missing list or an index past its end. Callers then fall
        // back to PWD_TYPE_TRADE or leave the hints unchanged.
        if (mPwdTypeConfigs == null || mSelectedIndex >= mPwdTypeConfigs.size()) return null;
        return mPwdTypeConfigs.get(mSelectedIndex);
    }

    private void selectType(int position) {
        // Tapping the selected type again keeps what was typed. A real switch clears both the
        // visible fields and the held strings, so values entered under one type are not submitted
        // under another.
        if (position == mSelectedIndex || position >= mPwdTypeConfigs.size()) return;
        mSelectedIndex = position;
        clearEditTexts();
        clearPasswordValues();
        refreshHints();
    }

    /**
     * This clears only what is shown. The real values sit in the three String fields and need
     * clearPasswordValues as well, and every reset path calls both.
     */
    private void clearEditTexts() {
        mOldPwdEdit.setText("");
        mNewPwdEdit.setText("");
        mConfirmPwdEdit.setText("");
    }

    private void clearPasswordValues() {
        mOldPwd = "";
        mNewPwd = "";
        mConfirmPwd = "";
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_public_head_left_back) {
            goBack();
        } else if (viewId == R.id.btn_trade_mima_change) {
            submitPasswordChange();
        }
    }

    private void goBack() {
        // In forced mode, leaving the screen must not skip the logout, so back goes through
        // processLowPwd instead of finish.
        if (mIsForceChange) {
            processLowPwd();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and sent through goBack, so it follows the same
        // forced-mode rule as the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Closing here also cancels the timeout timer, so its task cannot post an alert after the
        // activity is gone.
        closeCircleProgress();
        super.onDestroy();
    }

    private void submitPasswordChange() {
        // The inputs come from the keyboard callbacks, not from the EditTexts' text.
        String oldPwd = mOldPwd;
        String newPwd = mNewPwd;
        String confirmPwd = mConfirmPwd;

        // Both checks show their own alert and stop the submit. The emptiness check runs first,
        // and since the held values are never null, equals in checkNewPwdMatch always has a real
        // string.
        if (!checkNotEmpty(oldPwd, newPwd, confirmPwd)) return;
        if (!checkNewPwdMatch(newPwd, confirmPwd)) return;

        // Only the old and new passwords are encrypted and sent, each for mCid. The confirmation
        // serves only the local match check.
        String encryptedOldPwd = encryptPassword(oldPwd, mCid);
        String encryptedNewPwd = encryptPassword(newPwd, mCid);
        PbPasswordTypeConfig cfg = getCurrentConfig();
        String pwdType = cfg != null ? cfg.typeValue : PWD_TYPE_TRADE;

        JSONObject params = new JSONObject();
        // The request uses numeric string keys: "253" carries the encrypted old password, "166"
        // the encrypted new one and "167" the type value of the current selection.
        params.put("253", encryptedOldPwd);
        params.put("166", encryptedNewPwd);
        params.put("167", pwdType);
        // The request is sent first and then the progress dialog and timeout are started. The
        // handler matches the reply by function number 6023.
        mTradeService.WTRequest(mOwner, mReceiver, mCid, 6023, params.toJSONString());
        showCircleProgress(mOwner, mReceiver, mCid);
    }

    private boolean checkNotEmpty(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            // Confirming this alert clears all three fields and held values, so the user re-enters
            // everything rather than only the empty one.
            new PbAlertDialog(this).builder().setTitle("提示")
                    .setMsg("密码不能为空,请重新输入!").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearEditTexts();
                            clearPasswordValues();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    private boolean checkNewPwdMatch(String newPwd, String confirmPwd) {
        // The comparison is case-sensitive, so new and confirm passwords must match exactly.
        if (!newPwd.equals(confirmPwd)) {
            // As with the empty case, a mismatch wipes all three inputs, including the old
            // password.
            new PbAlertDialog(this).builder().setTitle("提示")
                    .setMsg("两次输入密码不一致,请重新输入!").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearEditTexts();
                            clearPasswordValues();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    @NotNull
    private String encryptPassword(String password, int cid) {
        // WTEncrypt writes the result into a fixed 2048-byte buffer, and the whole buffer is
        // handed to PbSTD.getStringFromBytes. The input bytes use the platform default charset,
        // which is UTF-8 on Android.
        byte[] outBytes = new byte[ENCRYPT_BUF_LEN];
        mTradeService.WTEncrypt(cid, password.getBytes(), password.getBytes().length, outBytes, ENCRYPT_BUF_LEN);
        return PbSTD.getStringFromBytes(outBytes, 0, ENCRYPT_BUF_LEN);
    }

    /**
     * Receives trade replies while registered in onResume. Only a complete reply for function 6023
     * from the trade module acts on this screen; everything else falls through.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int nErrorID = 0;
            String pMsg;

            // A message without a bundle is dropped. preHandleMessage from the base activity can
            // also veto a message before it is read.
            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNo = bundle.getInt("functionNO");
            bundle.getInt("size");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    bundle.getInt("requestNO");
                    if (jData == null) return;
                    // Field "1" of the reply is read as an integer error code, and any negative
                    // value takes the error branch with field "2" as the text.
                    nErrorID = PbSTD.StringToInt(jData.getAsString("1"));

                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && functionNo == 6023) {
                        // The progress dialog and timer are closed before branching, so both error
                        // and success end the wait and the timeout alert never follows a reply.
                        closeCircleProgress();

                        // 获取错误的msg
                        if (nErrorID < 0) {
                            String msgInfo = (String) jData.get("2");
                            pMsg = msgInfo;
                            // With a negative code but no message, no alert appears. In forced
                            // mode processLowPwd is then not reached either, because it runs only
                            // from the alert's button.
                            if (pMsg != null)
                                showAlert(pMsg);
                            return;
                        }

                        PbPasswordTypeConfig cfg = getCurrentConfig();
                        String pwdType = cfg != null ? cfg.typeValue : PWD_TYPE_TRADE;

                        // Only for type "0" does success also call
                        // PbBindAccountManager.changeTJDPwd and send request 6408, using -1 for
                        // owner and receiver and the reply's reservId.
                        if (PWD_TYPE_TRADE.equals(pwdType)) {
                            // 类型为"0"时通知绑定账户管理更新密码，并发送6408请求
                            PbBindAccountManager.getInstance().changeTJDPwd();
                            PbTradeController.getInstance().WTRequest(-1, -1, reservId, 6408, "");
                        }

                        // 密码修改成功
                        new PbAlertDialog(PbTradePwdChangeActivity.this)
                                .builder().setTitle("提示")
                                .setMsg("密码修改成功").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With no SDK type set, confirming behaves like back:
                                        // finish, or log out in forced mode. With an SDK type, the
                                        // current account is always logged out and cleared before
                                        // finishing.
                                        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                                            goBack();
                                        } else {
                                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                                            int cid = PbJYDataManager.getInstance().getCurrentCid();
                                            PbJYDataManager.getInstance().logoutAccount(cid);
                                            PbJYDataManager.getInstance().clearCurrentCid();
                                            ProfitCheckManager.getInstance().clearContractMap();
                                            finish();
                                        }
                                    }
                                }).show();
                    }
                }
            }
        }
    };

    // 关闭进度框
    public void closeCircleProgress() {
        // The dialog is cancelled, dismissed and nulled only while showing, so showCircleProgress
        // builds a new one next time. A dialog that exists but is hidden is kept and reused. The
        // timer is cancelled in either case.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mTimer != null)
            mTimer.cancel();
    }

    // 密码加密键盘
    private View.OnTouchListener mOldPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mOldPwdEdit.requestFocus();
            hideSoftInputMethod(mOldPwdEdit);
            if (mKeyboard == null) {
                mKeyboard = new PbSecurityKeyboard(PbTradePwdChangeActivity.this).build();
                // noScreenRecord is applied once, when the single shared keyboard is created, and
                // covers its later use for all three fields.
                PbPopNoRecordUtil.instance().noScreenRecord(mKeyboard);
            }
            // Seeding with mOldPwd lets a reopened keyboard continue from the held value. Each
            // callback replaces mOldPwd with the whole value passed in.
            mKeyboard.setEditText(mOldPwdEdit).setVariableInitValue(mOldPwd).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                @Override
                public void onKeyDown(String value) {
                    mOldPwd = value;
                }
            });
            mKeyboard.showAtLocation((View) findViewById(R.id.update_layout), Gravity.CENTER | Gravity.BOTTOM, 0, 0);

            return true;
        }
    };
    /**
     * Same as the old-password listener, bound to mNewPwdEdit and mNewPwd.
     */
    private View.OnTouchListener mNewPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mNewPwdEdit.requestFocus();
            hideSoftInputMethod(mNewPwdEdit);

            if (mKeyboard == null) {
                mKeyboard = new PbSecurityKeyboard(PbTradePwdChangeActivity.this).build();
                PbPopNoRecordUtil.instance().noScreenRecord(mKeyboard);
            }
            mKeyboard.setEditText(mNewPwdEdit).setVariableInitValue(mNewPwd).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                @Override
                public void onKeyDown(String value) {
                    mNewPwd = value;
                }
            });
            mKeyboard.showAtLocation((View) findViewById(R.id.update_layout), Gravity.CENTER | Gravity.BOTTOM, 0, 0);

            return true;
        }
    };
    /**
     * Same as the old-password listener, bound to mConfirmPwdEdit and mConfirmPwd.
     */
    private View.OnTouchListener mConfirmPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mConfirmPwdEdit.requestFocus();
            hideSoftInputMethod(mConfirmPwdEdit);
            if (mKeyboard == null) {
                mKeyboard = new PbSecurityKeyboard(PbTradePwdChangeActivity.this).build();
                PbPopNoRecordUtil.instance().noScreenRecord(mKeyboard);
            }
            mKeyboard.setEditText(mConfirmPwdEdit).setVariableInitValue(mConfirmPwd).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                @Override
                public void onKeyDown(String value) {
                    mConfirmPwd = value;
                }
            });
            mKeyboard.showAtLocation((View) findViewById(R.id.update_layout), Gravity.CENTER | Gravity.BOTTOM, 0, 0);

            return true;
        }
    };

    /**
     * Hides any open system keyboard, sets the window to keep it hidden, then stops the field from
     * showing it on focus. API 16 and up use setShowSoftInputOnFocus and API 14–15
     * setSoftInputShownOnFocus, both found by reflection among public methods; anything older gets
     * InputType.TYPE_NULL.
     */
    public void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);

        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // Only a missing method falls back to TYPE_NULL. The other reflection failures are
                // only logged, leaving the field's input type unchanged.
                ed.setInputType(InputType.TYPE_NULL);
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

    public void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隱藏系統鍵盤
        // Hiding is attempted only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Used for server error text and for the timeout. In forced mode, confirming either one logs
     * the account out through processLowPwd.
     */
    private void showAlert(String msg) {
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg(msg).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsForceChange) {
                            processLowPwd();
                        }
                    }
                }).show();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The handler is registered only between onResume and onPause, so this page's reply
        // handling depends on the screen being resumed.
        PbJYDataManager.getInstance().setHandler(mHandler);

        // Only the new-password field is prepared on each resume. The other two get the same
        // treatment when their touch listener runs.
        hideSoftInputMethod(mNewPwdEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Wipes the inputs only when the global setting equals "1", ignoring case, and
        // PbActivityUtils.isForeground(null) reports false. Stopping because another screen of the
        // app opened leaves the values in place.
        String needClear = PbGlobalData.getInstance().getNeedClearPwd();
        if (!TextUtils.isEmpty(needClear)
                && needClear.equalsIgnoreCase("1")
                && !PbActivityUtils.isForeground(null)) {
            if (mOldPwdEdit != null)
                mOldPwdEdit.setText("");
            if (mNewPwdEdit != null)
                mNewPwdEdit.setText("");
            if (mConfirmPwdEdit != null)
                mConfirmPwdEdit.setText("");
            mOldPwd = "";
            mNewPwd = "";
            mConfirmPwd = "";
            // The keyboard is dismissed as well, since it still holds the value it was seeded
            // with.
            if (mKeyboard != null) {
                mKeyboard.dismiss();
            }
        }
    }

    /**
     * 处理强制修改密码返回逻辑
     */
    public void processLowPwd() {
        // 强制改密码时，返回后登出当前账户
        PbJYDataManager.getInstance().logoutAccount(mCid);
        // The account is always logged out. The shared current cid and the contract map are
        // cleared only when this account is the current one, so other accounts' state is
        // untouched.
        if (PbJYDataManager.getInstance().getCurrentCid() == mCid) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
        }
        PbTradeLogoutUtils.procLogout(true, true);
    }

    /**
     * 显示进度框
     */
    public void showCircleProgress(final int owner, final int receiver, final int nReservid) {
        // Closing first cancels any earlier timer, so at most one timeout from this page is
        // pending.
        closeCircleProgress();
        if (mProgressDialog == null) {
            // The dialog is attached to whatever activity PbActivityStack reports as current and
            // cannot be cancelled by the user.
            mProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = mProgressDialog.findViewById(R.id.loading_text);
            tv.setText("密码修改中，请稍后......");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();

        // The timer thread fires once after 20 000 ms and posts to mHandler, so the dialog and
        // alert are touched on the main thread. A reply at 5 s cancels the timer through
        // closeCircleProgress, and no timeout alert appears.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        mTimer.cancel();
                        closeCircleProgress();
                        showAlert("修改密码超时");
                    }
                });
            }
        }, 1000 * 20);
    }

    /**
     * Keeps the real length so the cursor and selection line up, while every displayed character
     * is replaced.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            private CharSequence source;

            public PasswordCharSequence(CharSequence source) {
                this.source = source;
            }

            public char charAt(int index) {
                return 9679; // 显示实心圆点●
            }

            public int length() {
                return source.length();
            }

            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        }
    }

    /**
     * 密码配置
     */
    public class PbPasswordTypeConfig {
        public String typeValue;        //类型值
        public String typeName;         //类型描述
        public String oldPwdTitle;      //原密码提示文字
        public String oldPwdHint;       //原密码输入框hint文字
        public String newPwdTitle;      //新密码提示文字
        public String newPwdHint;       //新密码输入框提示文字
        public String confirmPwdTitle;  //确认密码提示文字
        public String confirmPwdHint;   //确认密码框提示文字

        /**
         * loadPasswordConfigs sets all eight fields before adding an entry, so these defaults,
         * including typeValue "0", remain only on entries it discards.
         */
        public PbPasswordTypeConfig() {
            typeValue = PWD_TYPE_TRADE;
            typeName = "";
            oldPwdTitle = "";
            oldPwdHint = "";
            newPwdTitle = "";
            newPwdHint = "";
            confirmPwdTitle = "";
            confirmPwdHint = "";
        }
    }
}
