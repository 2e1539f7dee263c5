/*
 * Builds and refreshes the main page of trade-phone management inside PbTradePhoneManageActivity.
 * getView inflates the layout once and caches the views. updateView reads the stored verification
 * phone number and either shows it masked or shows the no-phone panel. The logoff and modify
 * buttons reach the activity through PbActivityStack's current activity and call its switchView.
 */
package com.galrero.fenrira.trade.tradephonemanage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradePhoneMainWrapper {
    /**
     * Shown in the legal-notice TextView when the layout is first inflated.
     */
    private String legalNoticeText = "温馨提示:\n" +
            "1、根据中国证监会发布的《关于加强证券期货经营机构客户交易终端信息等客户信息管理的规定》[2013]30号，第四条要求证券期货经营机构应当按照技术规范确定的交易终端设备的类型，采集相应的客户交易终端信息。客户交易终端信息是客户委托记录、交易记录的重要组成部分，包括但不限于以下内容:电话号码、互联网通讯协议地址(IP地址)、媒介访问控制地址(MAC地址)以及其他能识别客户交易终端的特征代码。" +
            "2、根据《证券公司网上证券信息系统技术指引》第四十四条要求，网上证券敏感数据信息系统服务端应当产生、记录并集中存储必要的日志信息，满足信息技术审计、监管部门现场检查及司法机构调查取证的要求。日志信息包括但不限于:网上证券应用软件信息，及服务请求方的身份信息。在可行的技术条件下，服务请求方的身份信息包括但不限于:登录终端的IP地址、计算机终端信息(如MAC地址、硬盘序列号、CPU序列号等)、手机号码、移动终端信息(如手机IMEI码" +
            "、平板电脑序列号等)等。";
    /**
     * Used as the body of the unbind confirmation dialog.
     */
    private String unbindNoticeText = "该手机号码仅用于交易行为交易终端信息记录使用。"
            + "注销交易关联手机号码后,若您当前有交易登录的账号会强制交易登录退出。下次交易登录前仍需校验关联一个手机号码后才能交易登录，法律依据详见温馨提示。";
    /**
     * These views are null until the first getView call, and updateView dereferences them.
     */
    private TextView phoneNumText, logoffButton, modifyButton;

    private View rootView, noPhoneView, contentView;

    /**
     * The dialog cannot be dismissed by touching outside it, so one of its two buttons must be
     * chosen. "确定注销" switches the activity to the logoff step. "暂不注销" switches to
     * VIEW_TYPE_FINISH, which finishes the activity.
     */
    private void showUnbindDialog(View v) {
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        PbQQAlertDialog dialog = new PbQQAlertDialog(activity);

        dialog.builder()
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确定注销", view -> {
                    if (activity instanceof PbTradePhoneManageActivity) {
                        ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_LOGOFF);
                    }
                })
                .setNegButtonTextColor(PbThemeManager.getInstance().getColorById("c_1_6"))
                .setPositiveButton("暂不注销", view -> {
                    ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_FINISH);
                })
                .setPosButonTextColor(activity.getResources().getColor(R.color.pb_color1))
                .setContentGravity(Gravity.LEFT)
                .setMsg(unbindNoticeText)
                .show();
    }

    /**
     * The number is read from the "tradeLoginConfig" preferences under "SmsVerifyPhoneNum",
     * defaulting to empty. Only a non-empty value is passed through PbGlobalData.dealPhoneNumber.
     */
    private String getMaskedPhoneNumber() {
        String phoneNum;

        phoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");

        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNum = PbGlobalData.getInstance().dealPhoneNumber(phoneNum, "tradeLoginConfig", "SmsVerifyPhoneNum");
        }
        // An 11-character value keeps its first 3 and last 4 characters: "12345678901" becomes
        // "123****8901". A value of any other non-zero length triggers a toast and is returned
        // unmasked. An empty value stays empty, which makes updateView show the no-phone panel.
        if (phoneNum.length() == 11) {
            // mask the middle four digits
            phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        } else if (phoneNum.length() > 0) {
            showToast("原先存储的手机号码不是11位!");
        } else {
            phoneNum = "";
        }
        return phoneNum;
    }

    private void showToast(String msg) {
        Toast.makeText(PbActivityStack.getInstance().currentActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first call inflates and returns without filling in the number. Later calls reuse the
     * cached root and refresh it. The activity's switchView calls updateView right after getView,
     * so the first showing is filled there.
     */
    public View getView() {

        if (null != rootView) {
            updateView();
            return rootView;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();

        View view = View.inflate(activity, R.layout.pb_phone_main_layout, null);
        rootView = view;

        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        phoneNumText = view.findViewById(R.id.pb_trade_phone_num);
        logoffButton = view.findViewById(R.id.pb_trade_phone_btn_logoff);
        logoffButton.setOnClickListener((v) -> {
            showUnbindDialog(v);
        });
        modifyButton = view.findViewById(R.id.pb_trade_phone_btn_modify);
        modifyButton.setOnClickListener((v) -> {
            Activity act = PbActivityStack.getInstance().currentActivity();
            if (act instanceof PbTradePhoneManageActivity) {
                ((PbTradePhoneManageActivity) act).switchView(PbTradePhoneManageActivity.VIEW_TYPE_MODIFY);
            }
        });
        noPhoneView = view.findViewById(R.id.pb_trade_phone_no_num);
        TextView legalNotice = view.findViewById(R.id.pb_trade_phone_law);
        contentView = view.findViewById(R.id.flayout_content_main);


        legalNotice.setText(legalNoticeText);

        return view;
    }

    /**
     * Must follow at least one getView call, because it writes to views that getView assigns.
     */
    public void updateView() {
        String phoneNum = getMaskedPhoneNumber();
        if (TextUtils.isEmpty(phoneNum)) {
            noPhoneView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            noPhoneView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            phoneNumText.setText(phoneNum);
        }
    }
}
