/*
 * Shows a modal confirmation dialog whose confirm button stays disabled until a checkbox is
 * ticked. Builder collects the content, button texts and listeners, and build passes them to the
 * private constructor; show then inflates the layout, applies theme colours and wires the buttons.
 * Each show call creates a new Dialog, which cannot be closed by the back key or an outside touch.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRiskConfirmDialog {

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    private String cancelText;
    private String confirmText;
    private String content;

    public void show(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.pb_risk_oncfirm_dialog,null);
        dialog.setContentView(view);
        TextView btnLeft= (TextView)dialog.findViewById(R.id.pb_tv_dialog_cancel);
        TextView btnRight = (TextView)dialog.findViewById(R.id.pb_tv_dialog_confirm);

        //setContent
        if(!TextUtils.isEmpty(content)) {
            TextView tvContent = (TextView)dialog.findViewById(R.id.pb_risk_confirm_dialog_content);
            PbThemeManager.getInstance().setTextColor(tvContent, "c_1_6");
            tvContent.setText(content);
        }

        //setupLeft
        if(TextUtils.isEmpty(cancelText)) {
            cancelText = "取消";
        }
        btnLeft.setText(cancelText);
        PbThemeManager.getInstance().setTextColor(btnLeft, "c_1_1");

        //setUpRight
        if(TextUtils.isEmpty(confirmText)) {
            confirmText = "确定";
        }
        // Starts in the disabled colour; the checkbox listener below switches it to c_1_1 when
        // ticked.
        btnRight.setTextColor(context.getResources().getColor(R.color.pb_color17));
        btnRight.setText(confirmText);

        ShapeDrawable shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1");
        View llRiskSign = dialog.findViewById(R.id.risk_sign_ll);
        llRiskSign.setBackground(shape);

        // Without a cancel listener the left button gets no click handler and does not close the
        // dialog.
        if(cancelListener != null){
            btnLeft.setOnClickListener(v->dismissThenCancel(dialog, v));
        }
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.pb_cb_risk_confirm_dialog);
        //设置checkbox文字颜色
        checkBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Ticking enables the confirm button and colours it c_1_1; unticking disables it and
        // restores pb_color17.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnRight.setEnabled(isChecked);
            if (isChecked) {
                btnRight.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                btnRight.setTextColor(context.getResources().getColor(R.color.pb_color17));
            }

    });
        // The listener only reacts to later changes, so the box's initial state from the layout is
        // applied here; an unchecked box starts with confirm disabled.
        if (!checkBox.isChecked()) {
            btnRight.setEnabled(false);
        }

        if(confirmListener != null) {
            btnRight.setOnClickListener(v->dismissThenConfirm(checkBox, dialog, v));
        }
        dialog.show();
    }

    private void dismissThenCancel(Dialog dialog, View v) {
        // Dismisses first, then calls the listener with the clicked view.
        dialog.dismiss();
        cancelListener.onClick(v);
    }

    private void dismissThenConfirm(CheckBox checkBox, Dialog dialog, View v) {
        // Checked again at click time, so confirm closes the dialog and fires the listener only
        // while the box is ticked.
        if (checkBox.isChecked()) {
            dialog.dismiss();
            confirmListener.onClick(v);
        }
    }

    private PbRiskConfirmDialog() {
    }

    /**
     * Called only by Builder; a null text becomes a default in show, and a null listener leaves
     * its button without a handler.
     */
    private PbRiskConfirmDialog(View.OnClickListener leftClickListener,
                                View.OnClickListener rightClickListener,
                                String leftText, String rightText, String content) {
        this.cancelListener = leftClickListener;
        this.confirmListener = rightClickListener;
        this.cancelText = leftText;
        this.confirmText = rightText;
        this.content = content;
    }
    public static class Builder {

        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private String confirmText;
        private String content;
        private String cancelText;

        public PbRiskConfirmDialog build() {

            return new PbRiskConfirmDialog(cancelListener, confirmListener, cancelText, confirmText, content);
        }
        public Builder setLeftBtn(String text, View.OnClickListener clickListener) {
            cancelListener = clickListener;
            cancelText = text;
            return this;
        }
        public Builder setRightBtn(String text, View.OnClickListener clickListener) {
            confirmListener = clickListener;
            confirmText = text;
            return this;
        }
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
