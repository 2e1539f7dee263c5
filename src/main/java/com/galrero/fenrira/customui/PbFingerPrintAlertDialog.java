/*
 * Wraps an Android Dialog holding a themed fingerprint prompt with three title lines, a checkbox
 * and two buttons. The constructor only captures the default display. builder() must run next: it
 * inflates the layout, fills the public view fields, applies theme colors and creates the dialog
 * that every setter and show() use. The setters return this so calls can be chained, and both
 * button handlers run the caller's listener before dismissing.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 自定义AlertDialog
 */

public class PbFingerPrintAlertDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Used only to size the dialog width in builder().
     */
    private Display display;

    /**
     * Filled by builder() and null until then, so callers must not touch them earlier.
     */
    public LinearLayout layoutBg;
    public TextView title1;
    public TextView title2;
    public TextView title3;
    public CheckBox checkNotify;
    public View lineCenter;
    public Button negativeButton;
    public Button positiveButton;
    public View buttonContainer;
    public View imgLine;

    public PbFingerPrintAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PbFingerPrintAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_fingerprint_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        title1 = (TextView) view.findViewById(R.id.tv_finger_title1);
        title2 = (TextView) view.findViewById(R.id.tv_finger_title2);
        title3 = (TextView) view.findViewById(R.id.tv_finger_title3);
        checkNotify = (CheckBox) view.findViewById(R.id.check_notify);
        lineCenter = view.findViewById(R.id.line_center);
        buttonContainer = view.findViewById(R.id.button_container_horizontal);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        imgLine = view.findViewById(R.id.img_line);


        // Colors are applied before the dialog is created, since they depend only on the view
        // lookups above.
        initViewColors();
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content width is 90% of the display width, with height wrapping its content; for a
        // 1080 px wide display that is (int) 972.0 = 972 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.90), WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view, params);

        return this;
    }

    /**
     * Does nothing if builder() has not run or the dialog is already hidden.
     */
    public void dismiss() {
        if (null != dialog) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    public boolean getCheckBoxChecked() {
        return checkNotify.isChecked();
    }

    /**
     * Requires the view fields from builder(); each view gets a color looked up by id from the
     * shared theme manager.
     */
    public void initViewColors() {
        PbThemeManager instance = PbThemeManager.getInstance();
        layoutBg.setBackgroundColor(instance.getColorById("c_7_1"));
        title1.setTextColor(instance.getColorById("c_1_6"));
        title2.setTextColor(instance.getColorById("c_1_6"));
        title3.setTextColor(instance.getColorById("c_1_6"));
        checkNotify.setTextColor(instance.getColorById("c_1_7"));
        lineCenter.setBackgroundColor(instance.getColorById("c_7_2"));
        negativeButton.setTextColor(instance.getColorById("c_1_1"));
        positiveButton.setTextColor(instance.getColorById("c_1_1"));
        imgLine.setBackgroundColor(instance.getColorById("c_7_2"));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Like the other setters below, this requires builder() to have created the dialog and views
     * first.
     */
    public PbFingerPrintAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The checked state is always set, but a null or empty content keeps the checkbox's current
     * text.
     */
    public PbFingerPrintAlertDialog setCheckBox(boolean checked, String content) {
        checkNotify.setChecked(checked);
        if (!TextUtils.isEmpty(content))
            checkNotify.setText(content);
        return this;
    }

    public PbFingerPrintAlertDialog setNegativeButton(String negativeButtonText, final View.OnClickListener listener) {
        // Only the exact empty string is replaced by the built-in default label; any other text,
        // including null, is passed straight to setText.
        if ("".equals(negativeButtonText)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(negativeButtonText);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs while the dialog is still showing, and the dialog
                // closes afterwards.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PbFingerPrintAlertDialog setPositiveButton(String positiveButtonText, final View.OnClickListener listener) {
        if ("".equals(positiveButtonText)) {
            positiveButton.setText("好的");
        } else {
            positiveButton.setText(positiveButtonText);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the negative button: the caller's listener runs first, then the
                // dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Nothing is shown over an Activity that is finishing, while any other context type is
        // shown unconditionally.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing())
                dialog.show();
        } else {
            dialog.show();
        }
    }
}
