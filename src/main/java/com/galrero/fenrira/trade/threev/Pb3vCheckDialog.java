/*
 * Shows a themed risk-notice dialog that the user must confirm by ticking a checkbox. OK reports 1
 * to the listener and closes only when the box is checked; otherwise it shows a toast and stays
 * open. Cancel reports 0 when a listener exists and always closes. The views are built in the
 * constructor, so the content text must be supplied at creation.
 */
package com.galrero.fenrira.trade.threev;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb3vCheckDialog extends Dialog {
    private final String content;
    private final onDialogCLick listener;
    private final Context context;

    public Pb3vCheckDialog(@NonNull Context context,
                           onDialogCLick listener, String content) {
        super(context);
        this.context = context;
        this.content = content;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.pb_3v_alert_dialog);
        // Back presses and outside touches don't close it, so the two buttons are the user's way
        // out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setGravity(Gravity.CENTER);

        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_rl_3v_dia_back), "c_4_2");

        Button ok = findViewById(R.id.pb_3v_dialog_ok_right);
        PbThemeManager.getInstance().setTextColor(ok, "c_1_1");
        TextView cancel = findViewById(R.id.pb_3v_dialog_cancel_left);
        PbThemeManager.getInstance().setTextColor(cancel, "c_1_1");
        CheckBox checkBox = findViewById(R.id.pb_3v_cb);

        TextView diaTxt = findViewById(R.id.pb_3v_dia_txt);
        PbThemeManager.getInstance().setTextColor(diaTxt, "c_1_6");

        TextView contentTv = findViewById(R.id.pb_3v_tv_content);
        PbThemeManager.getInstance().setTextColor(contentTv, "c_1_6");
        contentTv.setText(content);

        TextView title = findViewById(R.id.pb_3v_dialog_title);
        PbThemeManager.getInstance().setTextColor(title, "c_1_6");
        title.setText("3v模块风险提示");

        ok.setOnClickListener(v -> {
            onOkClicked(checkBox, v);
        });

        cancel.setOnClickListener(v -> {
            onCancelClicked(v);
        });

    }

    /**
     * With no listener, OK neither reports nor dismisses, while cancel still dismisses.
     */
    private void onOkClicked(CheckBox checkBox, View view) {
        if (listener != null) {
            if (checkBox.isChecked()) {
                listener.onDialogButtonClicked(1);
                dismiss();
            } else {
                Toast.makeText(context, "请勾选选择框", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onDialogButtonClicked(0);
        }
        dismiss();
    }

    /**
     * Receives 1 for a confirmed OK and 0 for cancel.
     */
    @FunctionalInterface
    public interface onDialogCLick {
        void onDialogButtonClicked(int check);
    }
}
