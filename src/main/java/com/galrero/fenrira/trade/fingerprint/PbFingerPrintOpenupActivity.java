/*
 * Guides the user through turning on fingerprint login: ticking the agreement box shows the
 * protocol, and the open button then starts a device fingerprint check. openProtocol shows the
 * protocol as a web page or a local text dialog and marks the agreement. setConfirmed keeps the
 * checkbox, the isConfirmed flag and the button colour in step. The fingerprint manager's reply
 * arrives as a message on handler, which onPreCreated installs as the base handler. A reply of 2
 * moves on to password verification and closes this page.
 */
package com.galrero.fenrira.trade.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.home.PbWebViewWithNativeTitleActivity;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 开通指纹登录
 */

public class PbFingerPrintOpenupActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public View contentLayout;
    public View headerView;
    public TextView cancelText;
    public TextView titleText;
    public TextView middleText;
    public TextView readFileText;
    public TextView readFileText2;
    public Button openupButton;
    public CheckBox confirmCheckBox;
    private PbRiskBookDialog riskBookDialog;
    private String protocolContent;//读取的协议内容

    /**
     * Messages rejected by preHandleMessage are dropped. An authReply of 0, which is also the
     * default when the key is absent, is ignored; any other value goes to onFingerPrintResult.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            if (!preHandleMessage(message))
                return;

            int authReply = data.getInt("authReply", 0);
            if (authReply != 0) {
                handleAuthReply(PbFingerPrintOpenupActivity.this, authReply);
            }
        }
    };

    /**
     * Records whether the user has agreed to the protocol; onCheckedChanged reads it to decide
     * whether a tap unticks the box or opens the protocol.
     */
    public boolean isConfirmed = false;


    /**
     * Must run after setContentView so the views exist. All clicks go to onClick and checkbox
     * changes go to onCheckedChanged.
     */
    private void initView() {
        contentLayout = findViewById(R.id.llayout_my_fingerprint_openup);
        headerView = findViewById(R.id.ind_fingerprint_openup_head);

        cancelText = (TextView) findViewById(R.id.tv_public_head_left);
        cancelText.setText(R.string.cacel);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText("开通指纹识别");
        titleText.setVisibility(View.VISIBLE);

        middleText = (TextView) findViewById(R.id.text_middle);
        openupButton = (Button) findViewById(R.id.btn_fingerprint_openup);
        openupButton.setOnClickListener(this);

        confirmCheckBox = (CheckBox) findViewById(R.id.cb_fingerprint_login_confirm);
        confirmCheckBox.setOnCheckedChangeListener(this);

        readFileText = (TextView) findViewById(R.id.tv_read_file_word);
        readFileText2 = (TextView) findViewById(R.id.tv_read_file_word2);

        //点击读取指纹文件
        readFileText.setOnClickListener(this);
        readFileText2.setOnClickListener(this);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColor(contentLayout, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(headerView, "c_2_1");

        PbThemeManager.getInstance().setTextColor(cancelText, "c_1_4");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
        PbThemeManager.getInstance().setTextColor(middleText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(openupButton, "c_1_5");

        PbThemeManager.getInstance().setTextColor(readFileText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(readFileText2, "c_1_1");

    }

    /**
     * Forwards a non-zero authentication reply from handler to onFingerPrintResult on the given
     * activity.
     */
    public static void handleAuthReply(PbFingerPrintOpenupActivity activity, int fingerPrintResultType) {
        activity.onFingerPrintResult(fingerPrintResultType);
    }

    /**
     * 加载协议内容
     */
    private String loadProtocolText() {
        PbFileService fileService = new PbFileService(this);
        // The result is cached in protocolContent, so showProtocolDialog reads the file only while
        // nothing is cached.
        String tempProtocolContent = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeOpenBiomAuthProtocol.txt"));

        protocolContent = tempProtocolContent.replaceAll("@", "指纹");//替换占位符
        return protocolContent;
    }

    private void confirmProtocol(View view) {

        // Called from the dialog's confirm button. The box is not pressed here, so
        // onCheckedChanged returns early; isConfirmed was already set by openProtocol.
        confirmCheckBox.setChecked(true);
    }

    /**
     * Only reply 2 is acted on. It opens password verification and finishes this page, so going
     * back does not return here; any other reply leaves the page as it is.
     */
    private void onFingerPrintResult(int fingerPrintResultType) {
        if (2 == fingerPrintResultType) {
            Intent intent = new Intent(PbFingerPrintOpenupActivity.this, PbFingerprintPasswordVerityActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A setChecked call from code does not pass the isPressed test in onCheckedChanged, so this
     * method never loops back into that listener.
     */
    private void setConfirmed(boolean check) {
        confirmCheckBox.setChecked(check);
        isConfirmed = check;
        setBtnColor(check);
    }

    private void showAlert(String msg) {
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    /**
     * Type 0 opens the configured URL in a web page, or falls back to the local dialog when the
     * URL is empty. Type 1 uses the dialog, and any other type shows nothing. In every case
     * setConfirmed(true) runs at once, before the dialog or web page is closed.
     */
    private void openProtocol() {

        int authType = PbTradeConfigJson.getInstance().getBiomAuthProtocolType();
        if (0 == authType) {//使用web url地址
            String url = PbTradeConfigJson.getInstance().getTouchIDProtocolUrl();
            if (!TextUtils.isEmpty(url)) {
                startActivityWithUrl(this, url);

            } else {

                showProtocolDialog();
            }
        } else if (1 == authType) {//使用本地协议
            showProtocolDialog();

        }

        setConfirmed(true);
    }

    private void showProtocolDialog() {

        // Does nothing while a dialog from an earlier call is still showing.
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            return;
        }

        String content = TextUtils.isEmpty(protocolContent) ? loadProtocolText() : protocolContent;
        riskBookDialog = new PbRiskBookDialog(this).builder()
                .setTitle("指纹登录协议")
                .setMsg(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", (View view) -> {

                    confirmProtocol(view);

                })
                .setPosBtnEnable(true);//默认按钮可用

        riskBookDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real taps count, because changes made from code leave the box unpressed. On a tap,
        // an existing agreement is cleared; otherwise the protocol is shown and agreement is set.
        if (!buttonView.isPressed()) {
            return;
        }
        if (isConfirmed) {
            setConfirmed(false);
        } else {
            openProtocol();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == cancelText.getId()) {
            this.finish();
        } else if (viewId == openupButton.getId()) {

            // The button colour only hints at the agreement state and the button stays clickable,
            // so this check is what blocks opening before agreement.
            if (!confirmCheckBox.isChecked()) {
                return;
            }
            // A value of 1 means the device can authenticate. The values -2, -1 and -3 give the
            // three alerts below: no fingerprint support, no device lock password and no enrolled
            // fingerprint. Any other value does nothing.
            int canFingerprintAuthentication = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
            if (1 == canFingerprintAuthentication) {
                String fingerPrintID = String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME));

                PbFingerPrintManager.getInstance().startFingerprintAuthentication(
                        fingerPrintID, "输入当前手机已有指纹", PbFingerPrintOpenupActivity.this);

            } else if (-2 == canFingerprintAuthentication) {
                showAlert("您的手机不支持指纹识别");

            } else if (-1 == canFingerprintAuthentication) {
                showAlert("您的手机设备密码未开启");

            } else if (-3 == canFingerprintAuthentication) {
                showAlert("您的手机未录入指纹");
            }
        } else if (viewId == readFileText.getId() || viewId == readFileText2.getId()) {
            //打开协议
            openProtocol();
        }
    }

    /**
     * 初始化创建
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The content view is set first so that initView finds its views. setBtnColor runs last
        // because it reads the checkbox bound in initView.
        setContentView(R.layout.pb_fingerprint_openup_activity);

        mBaseHandler = handler;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN;

        initView();

        initViewColors();

        setBtnColor(confirmCheckBox.isChecked());
    }

    /**
     * Shows the agreement state by background colour only: c_6_3 when agreed and c_4_18 when not.
     * The button is never disabled here.
     */
    public void setBtnColor(boolean isEnable) {
        if (isEnable)
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbFingerPrintOpenupActivity.this, R.id.btn_fingerprint_openup, "c_6_3");
        else
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbFingerPrintOpenupActivity.this, R.id.btn_fingerprint_openup, "c_4_18");
    }

    public void startActivityWithUrl(Context activity, String url) {
        Intent mIntent = new Intent(activity, PbWebViewWithNativeTitleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from any Context, not only from an
        // Activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("url", url);
        activity.startActivity(mIntent);
    }

}
