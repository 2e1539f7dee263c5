/*
 * Shows a second-step SMS verification dialog. The caller constructs it with request ids and a
 * phone number, may call setSmsVerifyType, then calls builder() to inflate the layout and create
 * the Dialog, and then show(). Building routes the get-code button, the verify button and the back
 * arrow to onClick, which sends each to its own handler. Each network request goes to
 * PbJYDataManager on a new background thread and carries the cid, ownerPageId, recvPageId and
 * phone number given at construction. setCancelable, setCanceledOnTouchOutside and show use dialog
 * without a null check, so builder() must run first.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbEditDialog implements View.OnClickListener{
    /**
     * Created only in builder() and null until then, which is why dismiss, isShowing and
     * setOnDismissListener check it.
     */
    private Dialog dialog;

    private Context context;
    private EditText phoneEdit;
    private EditText codeEdit;
    private PbTimeButton codeButton;
    private Button verifyButton;
    /**
     * The full number from the constructor; the masked text is only for display, and both requests
     * send this unmasked value.
     */
    private String phoneNumber = null;
    private TextView titleView;
    private TextView riskNoticeView;
    private TextView noticeView;
    private ImageView backButton;

    private static int TYPE_DOWN = 1;
    private static int TYPE_UP = 2;

    /**
     * Read once in initSmsViews, so changing it after builder() has no effect on the code button.
     */
    private int smsVerifyType = TYPE_DOWN;//默认下行
    /**
     * Filled from the code field each time verify is pressed, then read by requestCheckCode on the
     * background thread.
     */
    private String verifyCode = "";

    /**
     * Request identifiers passed unchanged to both PbJYDataManager requests; a negative cid makes
     * verify show an alert instead of sending.
     */
    public int cid;
    public int ownerPageId;
    public int recvPageId;

    public PbEditDialog(Context context,int cid,int ownerPageId,int recvPageId,String strPhoneNumber) {
        this.cid = cid;
        this.ownerPageId = ownerPageId;
        this.recvPageId = recvPageId;
        this.context = context;
        this.phoneNumber = strPhoneNumber;
    }

    private void initSmsViews(View view) {
        view.findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);
        phoneEdit = (EditText) view.findViewById(R.id.edit_register_phonenum);
        // The number is shown but cannot be edited; the user only types the code.
        phoneEdit.setEnabled(false);
        if (phoneNumber != null) {
            int length = phoneNumber.length();
            // Masks the middle of the number by keeping all but the last 8 characters, then
            // "****", then the last 4. For an 11-character number, characters 0–2 and 7–10 stay
            // and 3–6 are hidden. A value shorter than 8 characters makes substring throw here.
            String strShow = phoneNumber.substring(0, length - 8) + "****" + phoneNumber.substring(length - 4, length);
            phoneEdit.setText(strShow);
        }

        codeEdit = (EditText) view.findViewById(R.id.edit_register_yzm);
        codeButton = (PbTimeButton) view.findViewById(R.id.btn_register_hqyzm);
        codeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
                .setLenght(120 * 1000L);
        codeButton.setOnClickListener(this);
        // Only the default TYPE_DOWN shows the get-code button; any other type value hides it.
        if (smsVerifyType == TYPE_DOWN) {
            codeButton.setVisibility(View.VISIBLE);
        } else {
            codeButton.setVisibility(View.GONE);
        }
        verifyButton = (Button) view.findViewById(R.id.btn_sms_verify_down);
        verifyButton.setOnClickListener(this);
    }

    private void initViews(View view){
        titleView = (TextView) view.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("二次认证");

        TextView textNoticeDown = (TextView) view.findViewById(R.id.tv_down_notice);
        textNoticeDown.setText("为了您的账号安全，请验证二次密码");
        TextView titlePhoneNumberDown = (TextView) view.findViewById(R.id.tv_smsverify_down_phonenumber);
        titlePhoneNumberDown.setText("验证方式");
        backButton = (ImageView) view.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility((View.VISIBLE));
        backButton.setOnClickListener(this);
        // The risk agreement checkbox and its notice are part of the shared layout but play no
        // role in this dialog, so both are hidden.
        view.findViewById(R.id.checkbox_risk_book).setVisibility(View.GONE);
        view.findViewById(R.id.tv_notice_risk_book).setVisibility(View.GONE);
        // Theming runs before initSmsViews, which changes only visibility, text and listeners, not
        // colours.
        applyTheme(view);

        initSmsViews(view);
    }

    /**
     * Applies theme colour keys to views found by id under root. It also colours the upstream-type
     * views in the layout, although only the downstream section is made visible here.
     */
    private void applyTheme(View root) {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.ll_jy_sms, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.ind_jy_sms_verity_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_down_notice, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.line_phonenumber_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.ll_smsverify_down_phonenumber, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_smsverify_down_phonenumber, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.edit_register_phonenum, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.line_phonenumber_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.ll_smsverify_checkcode_down_type, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_smsverify_down_checkcode, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.edit_register_yzm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.btn_register_hqyzm, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.btn_register_hqyzm, "c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.line_smsverity_checkcode_bottom, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.btn_sms_verify_down, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.btn_sms_verify_down, "c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_smsverify_up_type_1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.yhmsg, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_smsverify_up_type_2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.yhphone, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_smsverify_up_type_3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.tv_smsverify_up_type_4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.btn_sms_register_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.btn_sms_register_up, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(root, R.id.btn_sms_verify_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(root, R.id.btn_sms_verify_up, "c_6_1");

    }

    private void requestVerifyCode(){
        PbJYDataManager.getInstance().Request_GetVerifyCode(cid,ownerPageId,recvPageId,phoneNumber);
    }
    private void requestCheckCode()
    {
        // Sends the typed code together with the same ids and number that were used to request it.
        PbJYDataManager.getInstance().Request_CheckVerifyCode(cid,ownerPageId,recvPageId,phoneNumber,verifyCode);
    }
    private void showAlert(String strText){
        // The alert cannot be cancelled by the back key or an outside touch, and its confirm
        // button runs no extra action.
        PbAlertDialog alertDialog = new PbAlertDialog(context).builder().setTitle("提示").setMsg(strText)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                });
        alertDialog.show();
    }
    private void onSendCodeClicked()
    {
        if (!TextUtils.isEmpty(phoneNumber))
        {
            // The work flag is set before the request thread starts; an empty number clears the
            // flag and shows an alert instead.
            codeButton.setWorkFlag(true);
            // The request runs off the UI thread, and its result is handled outside this dialog.
            new Thread(() -> requestVerifyCode()).start();
        }
        else
        {
            codeButton.setWorkFlag(false);
            //弹出提示框
            showAlert("手机号码不能为空！");
        }
    }
    private void onConfirmClicked()
    {
        // The field is read at the moment verify is pressed, not on each keystroke.
        verifyCode = codeEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verifyCode)) {
            // Both the number and the code must be non-empty; after that, a negative cid is
            // reported as "no code requested yet" and nothing is sent.
            if(cid >= 0){
                new Thread(() -> requestCheckCode()).start();
            }else {
                showAlert("未获取验证码，请重新点击获取验证码！");
            }
        } else {
            //弹出提示框
            showAlert("手机号码或验证码不能为空，请重新输入！");
        }
    }

    public PbEditDialog builder(){
        // Inflated with a null parent because the view becomes the dialog's content below.
        View view = LayoutInflater.from(context).inflate(R.layout.pb_jy_sms_verify_activity,null);

        initViews(view);

        // Each builder() call inflates fresh views and replaces dialog.
        dialog = new Dialog(context,R.style.EditDialogStyle);
        dialog.setContentView(view);

        return this;
    }
    public void dismiss(){

        // Does nothing before builder() has run or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public boolean isShowing(){
        if (dialog == null) return false;
        return dialog.isShowing();
    }
    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and are ignored.
        int id = v.getId();
        if(id == R.id.btn_register_hqyzm)
        {
            onSendCodeClicked();
        }
        else if(id == R.id.btn_sms_verify_down)
        {
            onConfirmClicked();
        }
        else if(id == R.id.img_public_head_left_back)
        {
            // The back arrow only dismisses the dialog; no request is cancelled.
            dismiss();
        }
    }
    public PbEditDialog setCancelable(boolean cancel){
        // Requires builder() to have run, since dialog is used directly.
        dialog.setCancelable(cancel);
        return this;
    }
    public PbEditDialog setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        // Ignored if called before builder(), so register the listener after building.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }
    public PbEditDialog setSmsVerifyType (int smsVerifyType)
    {
        // Must be called before builder() to affect which controls initSmsViews shows.
        this.smsVerifyType = smsVerifyType;
        return this;
    }

    public void show(){
        // Requires builder() first, because dialog is null until then.
        dialog.show();
    }
}
