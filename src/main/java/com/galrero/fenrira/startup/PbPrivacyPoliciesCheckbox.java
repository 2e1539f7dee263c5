/*
 * Provides a privacy-policy agreement checkbox whose state enables or disables a set of login
 * buttons. Once the view is inflated from XML, setPrivacyPoliciesCheckbox must be called with the
 * handler, the dialog callback and the buttons; it resets the box to unchecked and wires up the
 * listeners. Checking the box, or tapping the policy text, can open a policy dialog. The confirm
 * or guide-mode answer from that dialog sets the box state and is forwarded to dialogCallBack.
 * Every check change is also passed on to the optional CheckedChangeListener.
 */
package com.galrero.fenrira.startup;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbPrivacyPoliciesCheckbox extends FrameLayout {

    public PbHandler handler;
    public View[] loginButtons;
    public PbPrivacyPoliciesDialog.PbPrivacyDialogInter dialogCallBack;
    private TextView policyText,phoneVerifyHint;
    private CheckBox checkBox;
    private PbPrivacyPoliciesDialog privacyDialog;
    private Context context;
    private PbPrivacyPoliciesUtils policiesUtils;


    public PbPrivacyPoliciesCheckbox(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the context and inflates the child views; getChecked guards
     * against the checkbox being absent.
     */
    public PbPrivacyPoliciesCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PbPrivacyPoliciesCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(){
        View checkboxView = View.inflate(context, R.layout.pb_linear_privacy_btn, null);
        addView(checkboxView);
        checkBox = (CheckBox) checkboxView.findViewById(R.id.cb_confirm_risk);
        phoneVerifyHint = (TextView) checkboxView.findViewById(R.id.tv_privacy_hint);
        policyText = (TextView) checkboxView.findViewById(R.id.pb_tv_privacy_policy);
        // LinkMovementMethod lets clickable spans in the policy text receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText .setHintTextColor(getResources().getColor(android.R.color.transparent));
    }


    /**
     * 初始化隐私政策Checkbox
     * @param isForceRead 勾选时是否弹出隐私政策弹窗，取消勾选时是否记录本地隐私政策版本
     */
    private void setupPolicyCheckbox(final Context context, boolean isForceRead){
        this.setVisibility(VISIBLE);
        // On the first setup, the box is unchecked before any listener is attached, so the reset
        // does not run onPolicyCheckedChanged; the buttons are disabled directly instead.
        checkBox.setChecked(false);
        setEnable(false);

        //Checkbox的状态变化监听
        CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> onPolicyCheckedChanged(isForceRead, context, buttonView, isChecked);
        checkBox.setOnCheckedChangeListener(checkedListener);

        policyText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // The click handler passed in opens the same policy dialog that a forced check opens.
        policyText.setText(policiesUtils.getTradeLoginPrivacyBtnName(v -> showPrivacyDialogFromView(context, v)));
    }

    private void showPrivacyDialogFromView(Context context,View v) {
        showPrivacyDialog(context);
    }

    /**
     * Checkbox的选中状态发生改变
     * @param isChecked
     */
    private void onPolicyCheckedChanged(boolean isForceRead, Context context, CompoundButton v, boolean isChecked) {
        if (isChecked) {
            if (isForceRead) {
                showPrivacyDialog(context);
            }
            setEnable(true);
        } else {
            if (isForceRead) {
                policiesUtils.setLocalPrivacyPolicyVersion();
            }
            setEnable(false);
        }
        if (checkedListener!=null){
            checkedListener.onCheckedChanged(v,isChecked);
        }
    }

    /**
     * 显示隐私政策弹窗
     */
    private void showPrivacyDialog(Context context) {
        // At most one dialog is kept open; privacyDialog goes back to null only in the dialog's
        // confirm or guide-mode callbacks.
        if (privacyDialog != null) {
            return;
        }
        privacyDialog = new PbPrivacyPoliciesDialog(context, handler, new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {
            @Override
            public void onConfirm() {
                setCheckboxEnabled(PbPrivacyPoliciesCheckbox.this,true);
                // Checking here re-enters onPolicyCheckedChanged. With isForceRead that calls
                // showPrivacyDialog, which returns at once because privacyDialog is cleared only
                // after this line.
                getCheckBox(PbPrivacyPoliciesCheckbox.this).setChecked(true);
                dialogCallBack.onConfirm();
                setPrivacyDialog(PbPrivacyPoliciesCheckbox.this,null);
            }

            @Override
            public void onGuideMode() {
                // Unchecking re-enters onPolicyCheckedChanged, which disables the buttons and,
                // with isForceRead, records the local policy version.
                getCheckBox(PbPrivacyPoliciesCheckbox.this).setChecked(false);
                setCheckboxEnabled(PbPrivacyPoliciesCheckbox.this,false);
                dialogCallBack.onGuideMode();
                setPrivacyDialog(PbPrivacyPoliciesCheckbox.this,null);
            }
        });
        privacyDialog.show();
    }

    /**
     * loginButtons is set by setPrivacyPoliciesCheckbox, which must run before any call here.
     */
    private void setEnable(boolean enable){
        for (View v : loginButtons){
            v.setEnabled(enable);
        }
    }


    public boolean getChecked(){
        if (checkBox != null){
            return checkBox.isChecked();
        }
        return false;
    }
    public void setChecked(boolean isChecked){
        checkBox.setChecked(isChecked);
    }

    private CheckedChangeListener checkedListener;
    public void setCheckedChangeListener(CheckedChangeListener l){
        checkedListener = l;
    }

    /**
     * Every call resets the box and replaces the check listener, and policiesUtils is created
     * fresh each time.
     */
    public void setPrivacyPoliciesCheckbox(PbHandler handler, PbPrivacyPoliciesDialog.PbPrivacyDialogInter dialogCallBack,boolean isForceRead,View... loginButtons){
        this.handler = handler;
        this.loginButtons = loginButtons;
        this.dialogCallBack = dialogCallBack;
        policiesUtils = new PbPrivacyPoliciesUtils();
        setupPolicyCheckbox(context,isForceRead);
    }

    /**
     * 显示手机验证提示
     */
    public void setShowPhoneVerifyHint(){
        phoneVerifyHint.setVisibility(VISIBLE);
    }

    /**
     * The dialog callback uses these static helpers to change the enclosing checkbox's buttons,
     * box and dialog reference.
     */
    public static void setCheckboxEnabled(PbPrivacyPoliciesCheckbox pCheckbox ,boolean isEnable){
        pCheckbox.setEnable(isEnable);
    }

    public static CheckBox getCheckBox(PbPrivacyPoliciesCheckbox pCheckbox){
        return pCheckbox.checkBox;
    }

    public static PbPrivacyPoliciesDialog setPrivacyDialog(PbPrivacyPoliciesCheckbox pCheckbox, PbPrivacyPoliciesDialog pDialog){
        pCheckbox.privacyDialog = pDialog;
        return pCheckbox.privacyDialog;
    }

    public interface CheckedChangeListener{
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

}
