/*
 * Builds and shows a landscape confirmation dialog for an option order. builder() inflates the
 * layout, hides every row and sizes the window. Chained setters then put text on the views and
 * raise has* flags, and show() runs refreshViews() to turn those flags into visibility just before
 * displaying. builder() must run before any setter or show(), because they all write to views it
 * creates; with a null context every public method returns without doing anything. clear() resets
 * the flags so one instance can be filled again, and theme colors are re-applied through
 * onThemeChanged().
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertDialogLand implements PbOnThemeChangedListener {
    /**
     * A null context turns the whole class into a no-op, because each method checks it before
     * touching views or the dialog.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Stays null when the context is null or has no window service; builder() then falls back to a
     * fixed width fraction.
     */
    private Display display;

    private TextView titleText;
    private TextView optionNameText;
    private TextView optionNameValueText;
    private TextView optionCodeText;
    private TextView optionCodeValueText;
    private TextView entrustPriceText;
    private TextView entrustPriceValueText;
    private TextView tradeTypeText;
    private TextView tradeTypeValueText;
    private TextView tradeTypeValue1Text;
    private TextView tradeTypeValue2Text;
    private TextView zsjcText;
    private TextView zsjcValueText;
    private TextView zyjcText;
    private TextView zyjcValueText;
    private Button negativeButton;
    private Button positiveButton;
    private TextView timeReminderText;
    private ImageView imgLine;
    private View buttonContainer;
    private View centerLine;
    private LinearLayout rootLayout;

    /**
     * These flags are raised by the setters and read by refreshViews() at show time; clear() puts
     * every one of them back to false.
     */
    private boolean hasTitle = false;
    private boolean hasTimeReminder = false;
    private boolean hasOptionInfo = false;
    private boolean hasOptionJylx1 = false;
    private boolean hasOptionJylx2 = false;
    private boolean hasPositive = false;
    private boolean hasNegative= false;
    private boolean hasZszy = false;
    private boolean hasZyjc = false;

    /**
     * Only stores the context and looks up the default display; no views or dialog exist until
     * builder() is called.
     */
    public PbAlertDialogLand(Context context) {
        this.context = context;
        if (null != context) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null != windowManager) {
                display = windowManager.getDefaultDisplay();
            }
        }
    }

    /**
     * Static accessor that the button click listeners use to reach the dialog they dismiss.
     */
    public static Dialog getDialog(PbAlertDialogLand alertDialogLand) {
        return alertDialogLand.dialog;
    }

    /**
     * Returns false for a null context or for an Activity that is destroyed or finishing, where
     * showing or dismissing a dialog would hit a dead window; any other non-null context counts as
     * valid.
     */
    private boolean isContextValid() {
        if (null == context) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns the has* flags into view visibility. show() calls it right before dialog.show(), so
     * the setters may run in any order. It assumes builder() has run, since it uses the views
     * without null checks.
     */
    private void refreshViews() {
        if (null == context) {
            return;
        }
        // 未设置title时使用默认的title "提示"
        if (!hasTitle) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        // 设置了title的名称
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // 是否有期权信息部分
        if (hasOptionInfo) {
            // The option name, code, entrust price and trade type rows share the one flag set by
            // setOptionInfo(), so they appear or vanish together; the two extra trade-type rows
            // below have their own flags.
            optionNameText.setVisibility(View.VISIBLE);
            optionNameValueText.setVisibility(View.VISIBLE);
            optionCodeText.setVisibility(View.VISIBLE);
            optionCodeValueText.setVisibility(View.VISIBLE);
            entrustPriceText.setVisibility(View.VISIBLE);
            entrustPriceValueText.setVisibility(View.VISIBLE);
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else {
            optionNameText.setVisibility(View.GONE);
            optionNameValueText.setVisibility(View.GONE);
            optionCodeText.setVisibility(View.GONE);
            optionCodeValueText.setVisibility(View.GONE);
            entrustPriceText.setVisibility(View.GONE);
            entrustPriceValueText.setVisibility(View.GONE);
            tradeTypeText.setVisibility(View.GONE);
            tradeTypeValueText.setVisibility(View.GONE);
        }
        if (hasOptionJylx1) {
            tradeTypeValue1Text.setVisibility(View.VISIBLE);
        } else {
            tradeTypeValue1Text.setVisibility(View.GONE);
        }
        if (hasOptionJylx2) {
            tradeTypeValue2Text.setVisibility(View.VISIBLE);
        } else {
            tradeTypeValue2Text.setVisibility(View.GONE);
        }

        // hasZszy and hasZyjc are set per array element by setOptionZSZY(), so either row can show
        // without the other.
        if (hasZszy) {
            zsjcText.setVisibility(View.VISIBLE);
            zsjcValueText.setVisibility(View.VISIBLE);
        } else {
            zsjcText.setVisibility(View.GONE);
            zsjcValueText.setVisibility(View.GONE);
        }
        if (hasZyjc) {
            zyjcText.setVisibility(View.VISIBLE);
            zyjcValueText.setVisibility(View.VISIBLE);
        } else {
            zyjcText.setVisibility(View.GONE);
            zyjcValueText.setVisibility(View.GONE);
        }

        // 未设置按钮时默认显示 "确定"
        if (!hasPositive && !hasNegative) {
            // With neither button configured, the positive button gets the default text and a
            // listener that only dismisses the dialog.
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog(PbAlertDialogLand.this).dismiss();
                }
            });
        }

        if (hasPositive || hasNegative) {
            // Buttons are only ever made visible here; their GONE state comes from builder() or
            // clear().
            buttonContainer.setVisibility(View.VISIBLE);
        }
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            // The divider image between the two buttons is shown only when both buttons are
            // present.
            imgLine.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        }

        if (hasTimeReminder) {
            timeReminderText.setVisibility(View.VISIBLE);
        } else {
            timeReminderText.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout, looks up every view and hides it, so that later only what the setters
     * flag appears. It then colors the views, creates the dialog and sizes its window. Calling it
     * again replaces all views and the dialog, which drops earlier text and listeners but keeps
     * the has* flags.
     */
    public PbAlertDialogLand builder() {
        if (null == context) {
            return this;
        }
        // 设置对话框布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_alertdialog_land, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleText = (TextView) view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        optionNameText = (TextView) view.findViewById(R.id.txt_optionname);
        optionNameText.setVisibility(View.GONE);
        optionNameValueText = (TextView) view.findViewById(R.id.txt_optionnamevalue);
        optionNameValueText.setVisibility(View.GONE);
        optionCodeText = (TextView) view.findViewById(R.id.txt_optioncode);
        optionCodeText.setVisibility(View.GONE);
        optionCodeValueText = (TextView) view.findViewById(R.id.txt_optioncodevalue);
        optionCodeValueText.setVisibility(View.GONE);
        entrustPriceText = (TextView) view.findViewById(R.id.txt_wtjg);
        entrustPriceText.setVisibility(View.GONE);
        entrustPriceValueText = (TextView) view.findViewById(R.id.txt_wtjgvalue);
        entrustPriceValueText.setVisibility(View.GONE);
        tradeTypeText = (TextView) view.findViewById(R.id.txt_jylx);
        tradeTypeText.setVisibility(View.GONE);
        tradeTypeValueText = (TextView) view.findViewById(R.id.txt_jylxvalue);
        tradeTypeValueText.setVisibility(View.GONE);

        tradeTypeValue1Text = (TextView) view.findViewById(R.id.txt_jylxvalue1);
        tradeTypeValue1Text.setVisibility(View.GONE);
        tradeTypeValue2Text = (TextView) view.findViewById(R.id.txt_jylxvalue2);
        tradeTypeValue2Text.setVisibility(View.GONE);

        zsjcText = (TextView) view.findViewById(R.id.txt_zsjc);
        zsjcText.setVisibility(View.GONE);
        zsjcValueText = (TextView) view.findViewById(R.id.txt_zsjcvalue);
        zsjcValueText.setVisibility(View.GONE);
        zyjcText = (TextView) view.findViewById(R.id.txt_zyjc);
        zyjcText.setVisibility(View.GONE);
        zyjcValueText = (TextView) view.findViewById(R.id.txt_zyjcvalue);
        zyjcValueText.setVisibility(View.GONE);
        centerLine = view.findViewById(R.id.line_center);
        buttonContainer = view.findViewById(R.id.button_container_horizontal);
        buttonContainer.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        imgLine = (ImageView) view.findViewById(R.id.img_line);
        imgLine.setVisibility(View.GONE);
        timeReminderText = (TextView) view.findViewById(R.id.tv_time_reminder);
        timeReminderText.setVisibility(View.GONE);

        // Colors are applied before the dialog exists, because they only touch the inflated views.
        initViewColors();

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        /*
        弹窗宽度取屏幕短边的0.85，再换算为相对当前屏幕宽度的比例
      */

        if (display != null) {
            // Worked example: a 2340x1080 landscape display gives a short side of 1080, 1080 *
            // 0.85 = 918, and 918 / 2340 ≈ 0.39. A 1080x2340 portrait display gives 918 / 1080 =
            // 0.85, so the result is 918 px of the current width either way.
            float mShort = Math.min(display.getHeight(), display.getWidth());
            float btWidth = mShort * 0.85f * 1.0f / display.getWidth();
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), btWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // Without a display the fraction 0.85 is passed directly, with no short-side
            // adjustment.
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.85f, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Resets every flag and hides the button row so the same built dialog can be filled again.
     * Text already set on the views stays until a setter overwrites it.
     */
    public void clear() {
        if (null == context) {
            return;
        }
        hasTitle = false;
        hasOptionInfo = false;
        hasPositive = false;
        hasNegative= false;
        hasTimeReminder = false;
        hasOptionJylx1 = false;
        hasOptionJylx2 = false;
        hasZszy = false;
        hasZyjc = false;
        buttonContainer.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
    }

    public void dismiss() {
        // Dismisses only when the dialog exists, its context is still usable and it is showing, so
        // a second call, or a call after the Activity finishes, does nothing.
        if (this.dialog != null && isContextValid() && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Reads each color from PbThemeManager by id and needs the views created by builder(). It also
     * sets the button text color, so a later call overwrites any color given through
     * setButtonColor().
     */
    public void initViewColors() {
        if (null == context) {
            return;
        }

        rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValue1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValue2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        negativeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        positiveButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        timeReminderText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
    }

    public boolean isShowing() {
        if (null != context && null != dialog) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    /**
     * A colorValue of -1 leaves the buttons at their theme color. As an ARGB int, -1 is also
     * opaque white, so that exact color is never applied by this method.
     */
    public PbAlertDialogLand setButtonColor(int colorValue) {
        if (null == context) {
            return this;
        }
        if (colorValue != -1) {
            if (positiveButton != null) {
                positiveButton.setTextColor(colorValue);
            }
            if (negativeButton != null) {
                negativeButton.setTextColor(colorValue);
            }
        }
        return this;
    }

    public PbAlertDialogLand setCancelable(boolean cancel) {
        if (null == context) {
            return this;
        }
        // Requires builder() to have run, since the dialog is created there.
        this.dialog.setCancelable(cancel);
        return this;
    }

    public PbAlertDialogLand setCanceledOnTouchOutside(boolean cancel) {
        if (null == context) {
            return this;
        }
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * An empty string gives a default label. The listener runs first and the dialog is dismissed
     * after it, so listener must be non-null.
     */
    public PbAlertDialogLand setNegativeButton(String text, final View.OnClickListener listener) {
        if (null == context) {
            return this;
        }
        hasNegative = true;

        if ("".equals(text)) {
            this.negativeButton.setText("取消");
        } else {
            this.negativeButton.setText(text);
        }
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                getDialog(PbAlertDialogLand.this).dismiss();
            }
        });
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (null == context) {
            return;
        }
        if (null != this.dialog) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Fills the four option rows and raises hasOptionInfo. The trade type reads "--" when jylxName
     * is null or empty, and volume is then ignored. Otherwise it is the name, a space, the volume
     * and the lot suffix: jylxName "X" with volume "3" gives "X 3手".
     */
    public PbAlertDialogLand setOptionInfo(String optionName, String optionCode, String price, String volume, String jylxName) {
        if (null == context) {
            return this;
        }
        hasOptionInfo = true;
        optionNameValueText.setText(optionName);
        optionCodeValueText.setText(optionCode);
        entrustPriceValueText.setText(price);

        String jylx = "--";
        if (!TextUtils.isEmpty(jylxName)) {
            jylx = jylxName + " " + volume + "手";
        }
        tradeTypeValueText.setText(jylx);
        return this;
    }


    /**
     * A null jylxName leaves this row's flag untouched, so the row stays hidden unless an earlier
     * call raised it. An empty name still shows the row, with "--".
     */
    public PbAlertDialogLand setOptionJYLX1(String jylxName, String volume) {
        if (null == context) {
            return this;
        }
        if (null != jylxName) {
            hasOptionJylx1 = true;
            String jylx = "--";
            if (!TextUtils.isEmpty(jylxName)) {
                jylx = jylxName + " " + volume + "手";
            }
            tradeTypeValue1Text.setText(jylx);
        }
        return this;
    }

    /**
     * Follows the same rules as setOptionJYLX1(), for the second extra trade-type row.
     */
    public PbAlertDialogLand setOptionJYLX2(String jylxName, String volume) {
        if (null == context) {
            return this;
        }
        if (null != jylxName) {
            hasOptionJylx2 = true;
            String jylx = "--";
            if (!TextUtils.isEmpty(jylxName)) {
                jylx = jylxName + " " + volume + "手";
            }
            tradeTypeValue2Text.setText(jylx);
        }
        return this;
    }

    /**
     * Needs an array of at least two elements; otherwise nothing changes. Element 0 drives the
     * zsjc row and element 1 the zyjc row. A null element hides its row and clears its flag, so
     * the visibility set here agrees with what refreshViews() applies later.
     */
    public PbAlertDialogLand setOptionZSZY(String[] zszy) {
        if (null == context) {
            return this;
        }
        if (null != zszy && zszy.length >= 2) {
            if (null != zszy[0]) {
                hasZszy = true;
                zsjcText.setVisibility(View.VISIBLE);
                zsjcValueText.setVisibility(View.VISIBLE);
                zsjcValueText.setText(zszy[0]);
            } else {
                hasZszy = false;
                zsjcText.setVisibility(View.GONE);
                zsjcValueText.setVisibility(View.GONE);
                zsjcValueText.setText("--");
            }

            if (null != zszy[1]) {
                hasZyjc = true;
                zyjcText.setVisibility(View.VISIBLE);
                zyjcValueText.setVisibility(View.VISIBLE);
                zyjcValueText.setText(zszy[1]);
            } else {
                hasZyjc = false;
                zyjcText.setVisibility(View.GONE);
                zyjcValueText.setVisibility(View.GONE);
                zyjcValueText.setText("--");
            }
        }
        return this;
    }

    /**
     * Mirrors setNegativeButton(): empty text gives the default label, and the listener, which
     * must be non-null, runs before the dialog is dismissed.
     */
    public PbAlertDialogLand setPositiveButton(String text, final View.OnClickListener listener) {
        if (null == context) {
            return this;
        }
        hasPositive = true;
        if ("".equals(text)) {
            this.positiveButton.setText("确定");
        } else {
            this.positiveButton.setText(text);
        }

        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                getDialog(PbAlertDialogLand.this).dismiss();
            }
        });
        return this;
    }

    public PbAlertDialogLand setTimeReminder(String during) {
        if (null == context) {
            return this;
        }
        hasTimeReminder = true;
        // during is concatenated as given, so a null value shows up as the text "null".
        String msg = "----- 未成交" + during + "秒后撤单 -----";
        if ("".equals(during)) {
            this.timeReminderText.setText(msg);
        } else {
            this.timeReminderText.setText(msg);
        }
        return this;
    }

    /**
     * Any call, even with an empty string, makes the title visible at show time; an empty string
     * is replaced by a default label.
     */
    public PbAlertDialogLand setTitle(String title) {
        if (null == context) {
            return this;
        }
        hasTitle = true;
        if ("".equals(title)) {
            this.titleText.setText("标题");
        } else {
            this.titleText.setText(title);
        }

        return this;
    }

    /**
     * With an Activity context the call is silently ignored unless isContextValid() passes; other
     * contexts always show. refreshViews() runs first so the flags decide what is visible.
     */
    public void show() {
        if (null == context) {
            return;
        }
        if (context instanceof Activity) {
            if (isContextValid()) {
                refreshViews();
                dialog.show();
            }
        }else {
            refreshViews();
            dialog.show();
        }
    }
}
