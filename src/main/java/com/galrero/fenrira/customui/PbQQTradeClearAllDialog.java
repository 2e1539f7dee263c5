/*
 * Builds a themed dialog with two span-coloured choice buttons, a middle option, a cancel button,
 * a title and a tip, all configured through chained setters. The constructor only captures the
 * context and display, and builder() must run before any setter, show or dismiss, because it
 * inflates the layout, caches every view, colours them and creates the Dialog they all act on.
 * Each clickable item runs its listener first and then dismisses the Dialog. show and dismiss do
 * nothing when the context is an Activity that is finishing or destroyed.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbQQTradeClearAllDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView tipView;
    private Button button1;
    private Button button2;
    private Button cancelButton;
    private Display display;
    private View centerLine;
    private View line1;
    private View line2;
    private TextView middleTextView;

    /**
     * Stores the context and the default display, whose width builder() later uses to size the
     * content; no view or Dialog exists until builder() is called.
     */
    public PbQQTradeClearAllDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Any context that is not an Activity counts as alive, so these checks never block it; an
     * Activity counts only while it is neither finishing nor destroyed.
     */
    private boolean isActivityAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Calling this again inflates new views and a new Dialog, so texts and listeners set before
     * are lost. The width is computed from the display in pixels, e.g. a 1080 px wide display
     * gives (int) (1080 * 0.85) = 918 px, while the height wraps the content.
     */
    public PbQQTradeClearAllDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_qq_trade_clear_all_dialog, null);

        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        middleTextView = (TextView) view.findViewById(R.id.pb_qq_middle_tv);
        tipView = (TextView) view.findViewById(R.id.txt_tip);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        button1 = (Button) view.findViewById(R.id.btn_1);
        button2 = (Button) view.findViewById(R.id.btn_2);
        centerLine = view.findViewById(R.id.line_center);
        line1 = view.findViewById(R.id.line_1);
        line2 = view.findViewById(R.id.line_2);

        // Must follow the findViewById calls, because initViewColors colours the cached fields and
        // not its rootView argument.
        initViewColors(view);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 设置Dialog宽度为屏幕宽度的85%
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Dismisses only when the Dialog exists, is showing and its activity is alive; in every other
     * case nothing happens.
     */
    public void dismiss() {
        if (dialog != null && isActivityAlive() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Looks every colour up again from the theme manager on each call; the three divider lines
     * share one colour id and the three buttons share another.
     */
    public void initViewColors(View rootView) {
        contentLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        line1.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        line2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        cancelButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        middleTextView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_30_1", "c_30_1"));
    }

    /**
     * Returns false before builder() has created the Dialog.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * An empty text gets a fixed default label; any other text is coloured with id c_1_2 from
     * index 1 to its end, so only the first character keeps the button's own text colour, e.g.
     * "X100" shows "X" in c_1_1 and "100" in c_1_2. The listener is called without a null check,
     * so a non-null listener is required here.
     */
    public PbQQTradeClearAllDialog setButton1(String text,
                                           final View.OnClickListener listener) {
        if ("".equals(text)) {
            button1.setText("权利仓");
        } else {
            SpannableString stringTempName = new SpannableString(text);
            stringTempName.setSpan(new ForegroundColorSpan(
                            PbThemeManager.getInstance().getColorById("c_1_2")),
                    1, stringTempName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button1.setText(stringTempName);
        }

        // Runs the caller's listener before closing, and closes through the Dialog itself rather
        // than through this class's dismiss().
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(PbQQTradeClearAllDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Same rules as setButton1, with its own default label and colour id c_1_3 for the characters
     * from index 1 on.
     */
    public PbQQTradeClearAllDialog setButton2(String text,
                                           final View.OnClickListener listener) {
        if ("". equals(text)) {
            button2.setText("义务仓");
        } else {
            SpannableString stringTempName = new SpannableString(text);
            stringTempName.setSpan(new ForegroundColorSpan(
                            PbThemeManager.getInstance().getColorById("c_1_3")),
                    1, stringTempName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button2.setText(stringTempName);
        }

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(PbQQTradeClearAllDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Both cancel setters act on the Dialog directly, so builder() must have run first.
     */
    public PbQQTradeClearAllDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbQQTradeClearAllDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Unlike the two choice buttons, the text is shown as given with no span, and a null listener
     * is allowed, in which case a tap only closes the dialog.
     */
    public PbQQTradeClearAllDialog setMiddleButton(String text,
                                              final View.OnClickListener listener) {
        if ("".equals(text)) {
            middleTextView.setText("全部");
        } else {
            middleTextView.setText(text);
        }
        middleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog(PbQQTradeClearAllDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Called before builder() there is no Dialog yet, so the listener is dropped silently.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Labels and wires the cancel button; an empty text gives its default label, and a null
     * listener is allowed, leaving a tap to only close the dialog.
     */
    public PbQQTradeClearAllDialog setPositiveButton(String text,
                                              final View.OnClickListener listener) {
        if ("". equals(text)) {
            cancelButton.setText("取消");
        } else {
            cancelButton.setText(text);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog(PbQQTradeClearAllDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Returns the wrapped Dialog, which is null before builder() has run.
     */
    public static Dialog getDialog(PbQQTradeClearAllDialog pbDialog) {
        return pbDialog.dialog;
    }

    /**
     * Only an empty string gets the default tip; any other value goes straight to setText.
     */
    public PbQQTradeClearAllDialog setTip(String tip) {
        if ("".equals(tip)) {
            tipView.setText("注意");
        } else {
            tipView.setText(tip);
        }
        return this;
    }

    /**
     * Only an empty string gets the default title; any other value goes straight to setText.
     */
    public PbQQTradeClearAllDialog setTitle(String title) {
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * A non-Activity context always shows the dialog; an Activity context shows it only while
     * isActivityAlive() holds.
     */
    public void show() {
        if (context instanceof Activity) {
            if (isActivityAlive()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    public void clear() {

    }
}
