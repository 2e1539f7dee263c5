/*
 * Shows the current trade account's fingerprint login state and lets the user turn it on or off.
 * onPreCreated closes the page when the device cannot authenticate, binds the views and registers
 * uiHandler with the fingerprint manager. onResume redraws the state through refreshStatus each
 * time the page comes back. To turn it on, the user ticks the agreement box, which opens the
 * protocol and enables the button; the button then starts fingerprint authentication, and a reply
 * of 2 opens password verification. To turn it off, a confirmation dialog unbinds the fingerprint,
 * redraws the page and may report the change to the gateway.
 */
package com.galrero.fenrira.trade.fingerprint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.NolineClickSpan;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.home.PbWebViewWithNativeTitleActivity;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 指纹登录管理
 */
public class PbHDFingerPrintManageActivity extends PbBaseActivity {
    /**
     * These labels also act as state: onActionClicked compares the button text with them to choose
     * between opening and closing, so editing one changes both the label and the action.
     */
    public static final String BTN_OPEN = "开启指纹登录";
    public static final String BTN_CLOSE = "关闭指纹登录";

    private TextView accountText;//交易账户
    private TextView accountTypeText;//登录类别
    private TextView statusText;//登录状态
    private TextView hintText;//提示
    private Button actionButton;//按钮
    private CheckBox enableCheckBox;//协议复选框
    private int authMode;

    /**
     * Installed as mBaseHandler and registered with the fingerprint manager in onPreCreated. For
     * function 104001, only authReply 2 acts. It opens password verification without finishing
     * this page, so onResume refreshes the page when the user returns.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg) return;
            Bundle data = msg.getData();

            if (null == data) return;
            int functionNo = data.getInt("functionNO");
            if (functionNo == 104001) {
                int authReply = data.getInt("authReply");

                if (authReply == 2) {
                    Intent mIntent = new Intent(PbHDFingerPrintManageActivity.this, PbFingerprintPasswordVerityActivity.class);
                    startActivity(mIntent);
                }
            }else if(functionNo == 20116){
                JSONObject jData = (JSONObject) data.get("jData");
            }
        }
    };

    /**
     * 检测协议并加载协议
     */
    private void checkProtocol() {
        // Type 0 opens the URL in a web page, or falls back to the local dialog when the URL is
        // empty. Type 1 uses the dialog, and other types show nothing. No agreement flag is stored
        // here; the checkbox itself is the record.
        int authType = PbTradeConfigJson.getInstance().getBiomAuthProtocolType();
        if (0 == authType) {//使用web url地址
            String url = PbTradeConfigJson.getInstance().getTouchIDProtocolUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent mIntent = new Intent(this, PbWebViewWithNativeTitleActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("url", url);
                startActivity(mIntent);
            } else {
                showRiskDialog();
            }
        } else if (1 == authType) {//使用本地协议
            showRiskDialog();
        }
    }

    /**
     * 刷新登陆状态
     */
    private void refreshStatus() {

        // With no current user nothing is updated, and the views keep whatever they showed before.
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();

        if (pbUser != null) {

            //交易账户
            accountText.setText(pbUser.getAccount());
            //登录账户类别
            accountTypeText.setText(getAccountTypeName(pbUser.getLoginType()));

            // The binding state sets the whole layout. When bound, the box and hint are hidden and
            // the close button is enabled. When unbound, they are shown and the open button is
            // enabled only while the box is ticked.
            boolean bAlready = PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint();

            if (bAlready) {//已启用
                statusText.setText("已启用");
                statusText.setTextColor(Color.GREEN);
                //设置按钮文字
                actionButton.setText(BTN_CLOSE);
                //隐藏复选框
                enableCheckBox.setVisibility(View.GONE);
                setButtonEnabled(true);
                //隐藏提示
                hintText.setVisibility(View.GONE);

            } else {//未开启
                statusText.setText("未开启");
                statusText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

                //设置按钮文字
                actionButton.setText(BTN_OPEN);
                //显示复选框
                enableCheckBox.setVisibility(View.VISIBLE);
                //显示提示
                hintText.setVisibility(View.VISIBLE);

                // Calling setChecked(false) on an unticked box fires no change listener, so this
                // branch only brings the button in line with the box.
                if (!enableCheckBox.isChecked()) {
                    enableCheckBox.setChecked(false);
                    setButtonEnabled(false);
                } else {
                    setButtonEnabled(true);
                }
            }
        }
    }

    private void setButtonEnabled(boolean enabled) {

        // Covers any call made before initView has bound the button.
        if (actionButton == null) {
            return;
        }

        if (enabled) {
            actionButton.setEnabled(true);
            // When enabled, the button uses theme colour c_28_1; when disabled, it uses the
            // resource colour pb_color17, so its look always matches setEnabled.
            int colorIdAndroid = PbThemeManager.getInstance().getColorById("c_28_1");
            actionButton.setBackgroundColor(colorIdAndroid);
        } else {
            actionButton.setEnabled(false);
            actionButton.setBackgroundColor(getResources().getColor(R.color.pb_color17));
        }
    }

    private void showRiskDialog() {

        // A new dialog is built, and the protocol file read again, on every call.
        PbRiskBookDialog riskBookDialog = new PbRiskBookDialog(this).builder()
                .setTitle("指纹登录协议")
                .setMsg(loadProtocolText())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", (View view) -> {

                    onProtocolAgreed(view);
                });

        riskBookDialog.show();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        accountText = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_jyzh_content);//账户
        accountTypeText = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_dllb_content);//登录类别
        statusText = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_dlzt_content);//登录状态

        /**
         * 当点击复选框时，触发开始检测协议
         */
        enableCheckBox = (CheckBox) findViewById(R.id.pb_fingerprint_check);

        // This listener does not filter out changes made from code, so setChecked calls from the
        // hint link and the dialog also reach onEnableChanged.
        enableCheckBox.setOnCheckedChangeListener((compoundButton, isCheck) -> {

            onEnableChanged(compoundButton, isCheck);
        });

        hintText = (TextView) findViewById(R.id.pb_fingerprint_hint);
        hintText.setText(buildHintText());
        // LinkMovementMethod passes taps on to the clickable span built in buildHintText; without
        // it, the link text does not react.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());

        actionButton = (Button) findViewById(R.id.pb_fingerprint_btn);

        actionButton.setOnClickListener((View view) -> {

            onActionClicked(view);
        });
    }

    /**
     * 初始化颜色
     */
    private void initViewColors() {

        // These label views are looked up only to colour them and are not kept in fields.
        TextView accountLabel = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_jyzh);
        TextView accountTypeLabel = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_dllb);
        TextView statusLabel = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_dlzt);

        PbThemeManager.getInstance().setTextViewsColor("c_1_6", accountLabel, accountText, accountTypeLabel, statusText, statusLabel, accountTypeText);

        findViewById(R.id.llayout_my_fingerprint_verify).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.public_head).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        TextView t = (TextView) findViewById(R.id.pb_option_combine_activity_title);
        t.setTextColor(Color.WHITE);
        t.setText("指纹登录");
    }

    /**
     * These static accessors are used by the clickable span in buildHintText to reach the box and
     * checkProtocol.
     */
    public static CheckBox getEnableCheckBox(PbHDFingerPrintManageActivity activity) {
        return activity.enableCheckBox;
    }

    public static void triggerProtocolCheck(PbHDFingerPrintManageActivity activity) {
        activity.checkProtocol();
    }

    /**
     * Cancel does nothing; confirm runs onUnbindConfirmed.
     */
    private void confirmCloseBiometric() {
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg("将要关闭指纹快捷登陆")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", (View view) -> {

                    onUnbindConfirmed(view);

                })
                .setNegativeButton("取消", (View view) -> {

                    //没有动作
                }).show();
    }

    /**
     * 提示文本
     */
    private CharSequence buildHintText() {

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // This text is 10 characters long. Indexes 0 to 2 cover the two-character "agree" prefix,
        // and 2 to 10 cover the bracketed protocol title. Changing the text means changing both
        // span ranges below.
        String hint = "同意《指纹登录协议》";
        spannableBuilder.append(hint);
        //前缀文字颜色
        int colorIdAndroid = PbThemeManager.getInstance().getColorById("c_1_6");
        spannableBuilder.setSpan(new ForegroundColorSpan(colorIdAndroid), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //协议链接
        spannableBuilder.setSpan(new NolineClickSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Both branches end in checkProtocol. A ticked box calls it directly; an unticked
                // box is ticked, and the box listener then enables the button and calls it.
                if (getEnableCheckBox(PbHDFingerPrintManageActivity.this).isChecked()) {
                    triggerProtocolCheck(PbHDFingerPrintManageActivity.this);
                } else {
                    getEnableCheckBox(PbHDFingerPrintManageActivity.this).setChecked(true);
                }
            }
        }, 2, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableBuilder;
    }

    private String loadProtocolText() {
        PbFileService fileService = new PbFileService(this);
        // The path comes from PbGlobalData, which builds it for the given file name in the
        // configuration folder.
        String protocolContent = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeOpenBiomAuthProtocol.txt"));

        protocolContent = protocolContent.replaceAll("@", "指纹");//替换占位符
        return protocolContent;
    }

    private String getAccountTypeName(String tradeAccountType) {
        // Both "8" and any code not listed give the futures label. For example, "6" gives stock
        // options, and "11" falls back to futures.
        String accountType = "期货交易";
        if (tradeAccountType.equals("8")) {
            accountType = "期货交易";
        } else if (tradeAccountType.equals("6")) {
            accountType = "股票期权交易";
        } else if (tradeAccountType.equalsIgnoreCase("0")) {
            accountType = "普通沪深交易";
        } else if (tradeAccountType.equalsIgnoreCase("5")) {
            accountType = "融资融券交易(信用交易)";
        } else if (tradeAccountType.equalsIgnoreCase("7")) {
            accountType = "黄金交易";
        } else if (tradeAccountType.equalsIgnoreCase("10")) {
            accountType = "现货交易";
        } else if (tradeAccountType.equalsIgnoreCase("9")) {
            accountType = "外盘交易";
        }

        return accountType;
    }

    private void onUnbindConfirmed(View view) {
        // Unbinding comes first so that refreshStatus sees no binding and switches the page to the
        // open layout.
        PbUiFingerPrintController.getInstance().unBindCurrentAccountFingerPrint();//删除当前绑定的指纹
        refreshStatus();//刷新界面
        // Sent only when the trade config turns the gateway mark on. It carries the current cid,
        // the code "C", the protocol version and the current time.
        if(PbTradeConfigJson.getInstance().isShowGatewayMark()) {
            PbJYDataManager.getInstance().Request_FingNicked(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), "C",
                    PbTradeConfigJson.getInstance().getBiomAuthProtocolVersion(), PbGlobalData.getInstance().getTimeToHMS());
        }
        Toast.makeText(this, "关闭成功", Toast.LENGTH_SHORT).show();
    }

    private void onEnableChanged(CompoundButton compoundButton, boolean isCheck) {
        // The button follows the box both ways. Only ticking opens the protocol; unticking just
        // disables the button.
        setButtonEnabled(isCheck);
        if (isCheck) {
            checkProtocol();
        }
    }

    private void onActionClicked(View view) {
        CharSequence text = actionButton.getText();
        // The text set by refreshStatus picks the action, and a label that matches neither
        // constant does nothing.
        if (BTN_OPEN.equals(text)) {
            //开启指纹
            String fingerPrintID = String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME));

            // No reply is handled here; uiHandler, registered with the manager in onPreCreated,
            // reacts to replies with function 104001.
            PbFingerPrintManager.getInstance().startFingerprintAuthentication(fingerPrintID, "输入当前手机已有指纹", PbHDFingerPrintManageActivity.this);

        } else if (BTN_CLOSE.equals(text)) {
            //删除已绑定指纹
            confirmCloseBiometric();
        }
    }

    private void onProtocolAgreed(View view) {
        // The box is already ticked on each path that shows this dialog, so this call changes
        // nothing and fires no listener, and the dialog does not reopen.
        enableCheckBox.setChecked(true);
    }

    /**
     * 初始化创建
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_fingerprint_password_verify_activity_huidian);

        // Any value other than 1 means the device cannot authenticate. finish() only asks for the
        // page to close, so the setup below still runs in this call.
        if(1 != PbFingerPrintManager.getInstance().canFingerprintAuthentication()) {
            Toast.makeText(PbHDFingerPrintManageActivity.this, "您的设备没有录入指纹信息或是不支持指纹识别功能,请设置好后再使用该功能。", Toast.LENGTH_LONG).show();
            finish();
        }
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND;//页面id

        initView();

        initViewColors();

        // The handler is installed after the views are bound, so replies handled later find the
        // views in place.
        mBaseHandler = uiHandler;

        PbFingerPrintManager.getInstance().setUIHandler(uiHandler, this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawn on every resume, so the state is current after returning from password
        // verification or the protocol web page.
        refreshStatus();
    }

}
