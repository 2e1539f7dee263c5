/*
 * Shows a modal order-confirmation dialog built from one inflated layout. The layout holds a main
 * detail block, two optional secondary detail blocks, a horizontal positive/negative button pair
 * and a vertical stack of up to three buttons. The object must be constructed and then builder()
 * called before any setter, because every setter writes into views that builder() looks up.
 * Setters only fill text and raise show flags held in fields; show() then runs applyVisibility(),
 * which turns those flags into view visibility, and displays the dialog. Button listeners run the
 * caller's callback and then dismiss, and clear() lets one instance be refilled for another order.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Fluent builder: each setter returns this, so calls chain, as in new
 * PbAlertOrderDialog(ctx).builder().setMsg(text).setPositiveButton("", l).show(). Keeping the
 * instance lets a caller read the input fields and the check box from inside a button listener.
 */
public class PbAlertOrderDialog {
    /**
     * Used for inflation and for the theme dialog, and checked in show() and dismiss() to see
     * whether it is a live Activity.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private TextView titleText;
    private TextView msgText;
    private TextView msgText1;
    private EditText numEdit;
    private EditText numEdit2;
    private CheckBox notifyCheckBox;

    private TextView optionNameText;
    private TextView optionNameValueText;
    private TextView optionCodeText;
    private TextView optionCodeValueText;
    private TextView entrustPriceText;
    private TextView entrustPriceValueText;
    private TextView entrustQtyText;
    private TextView entrustQtyValueText;
    private TextView tradeTypeText;
    private TextView tradeTypeValueText;
    private TextView cancelText;

    private TextView depositText;
    private TextView depositValueText;

    private View centerLine;

    private View buttonContainerHorizontal;
    private Button negButton;
    private Button posButton;
    private ImageView imgLine;

    private View buttonContainerVertical;
    private Button button1;
    private Button button2;
    private Button button3;
    private ImageView imgLine2;
    private ImageView imgLine3;

    private TextView tzxxMsgText2;

    /**
     * Captured at construction; builder() reads its width to size the dialog body.
     */
    private Display display;
    /**
     * Show flags: setters set them to true and applyVisibility() reads them on each show(). A view
     * filled by a setter therefore stays hidden until its flag is set and show() runs.
     */
    private boolean showTitle = false;
    private boolean showTimeReminder = false;
    private boolean showtzxxMsg = false;
    private boolean showMsg = false;
    private boolean showMsg1 = false;
    private boolean showEdit = false;
    private boolean showEdit2 = false;
    private boolean showOptionInfo = false;
    /**
     * Set only by setOptionZdc(). It relabels the trade-type row in setOptionInfo calls made after
     * it, and it hides the entrust-price row in applyVisibility.
     */
    private boolean isOptionZdc = false;
    private boolean showOptionBZJ = false;
    private boolean showOptionJYLX = false;
    private boolean showCancel = false;
    private boolean showPosButton = false;
    private boolean showNegButton = false;
    private boolean showKJFS = false;
    private boolean showKJZD = false;
    private boolean showOptionInfo_fs = false;
    private boolean showOptionInfo_fs2 = false;
    private boolean showOptionBZJ_fs = false;
    private boolean showOptionJYLX_fs = false;
    private boolean showOptionJYLX_fs2 = false;
    private boolean showCheckBox = false;
    private boolean showButton1 = false;
    private boolean showButton2 = false;
    private boolean showButton3 = false;

    /**
     * First secondary detail block with its own separator. The container follows showKJFS, while
     * its rows follow showOptionInfo_fs, showOptionBZJ_fs and showOptionJYLX_fs independently of
     * the container.
     */
    private LinearLayout quickLayout;
    private ImageView sepLine;
    private TextView optionNameFsText;
    private TextView optionNameValueFsText;
    private TextView optionCodeFsText;
    private TextView optionCodeValueFsText;
    private TextView entrustPriceFsText;
    private TextView entrustPriceValueFsText;
    private TextView entrustQtyFsText;
    private TextView entrustQtyValueFsText;
    private TextView depositFsText;
    private TextView depositValueFsText;
    private TextView tradeTypeFsText;
    private TextView tradeTypeValueFsText;

    /**
     * Second secondary detail block. Its container is driven by showKJZD, and its rows by
     * showOptionInfo_fs2 and showOptionJYLX_fs2.
     */
    private LinearLayout quickLayout2;
    private ImageView sepLine2;
    private TextView optionNameFs2Text;
    private TextView optionNameValueFs2Text;
    private TextView optionCodeFs2Text;
    private TextView optionCodeValueFs2Text;
    private TextView entrustPriceFs2Text;
    private TextView entrustPriceValueFs2Text;
    private TextView entrustQtyFs2Text;
    private TextView entrustQtyValueFs2Text;
    private TextView depositFs2Text;
    private TextView depositValueFs2Text;
    private TextView tradeTypeFs2Text;
    private TextView tradeTypeValueFs2Text;

    private TextView timeReminderText;
    private ScrollView tzxxScrollView;

    /**
     * Hint view that setCDHint shows directly rather than through a flag; clear() hides it again.
     */
    private PbTextView cdHintText;
    /**
     * Lets the main block's code row appear only when a code was supplied. That happens through
     * the six- or seven-argument setOptionInfo, or through a list whose fourth entry is non-empty.
     */
    private boolean hasOptionInfoCode = false;
    /**
     * Set by setXQCDListTxt. In applyVisibility it stops the trade-type row from being shown by
     * default when only the option info flag is set.
     */
    private boolean isXqcdList = false;
    /**
     * When false, the back key is consumed and nothing else happens; when true, the back key opens
     * a second confirmation dialog. It defaults to true, and clear() restores true.
     */
    private  boolean showBackDialog = true;
    /**
     * Read by the negative button at click time, so it may be set before or after
     * setNegativeButton. When true, the negative button runs its listener but leaves the dialog
     * open.
     */
    private boolean keepNegDialog =false;


    /**
     * Only stores the context and the default display. No view exists until builder() runs, so a
     * setter called before it would dereference null fields.
     */
    public PbAlertOrderDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, looks up every view and hides each of them, so that what is visible
     * afterwards depends on the flags applyVisibility() reads. It then applies theme colours,
     * creates the Dialog, sizes it and installs the back-key handling.
     */
    public PbAlertOrderDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_order_alertdialog, null);
        bgLayout = view.findViewById(R.id.lLayout_bg);

        titleText = view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        msgText = view.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);
        msgText1 = view.findViewById(R.id.txt_msg1);
        msgText1.setVisibility(View.GONE);
        numEdit = view.findViewById(R.id.edit_num);
        numEdit2 = view.findViewById(R.id.edit_num2);
        numEdit2.setVisibility(View.GONE);
        numEdit.setVisibility(View.GONE);
        notifyCheckBox = view.findViewById(R.id.check_notify);
        notifyCheckBox.setVisibility(View.GONE);

        optionNameText = view.findViewById(R.id.txt_optionname);
        optionNameText.setVisibility(View.GONE);
        optionNameValueText = view.findViewById(R.id.txt_optionnamevalue);
        optionNameValueText.setVisibility(View.GONE);
        optionCodeText = view.findViewById(R.id.txt_optioncode);
        optionCodeText.setVisibility(View.GONE);
        optionCodeValueText = view.findViewById(R.id.txt_optioncodevalue);
        optionCodeValueText.setVisibility(View.GONE);
        entrustPriceText = view.findViewById(R.id.txt_wtjg);
        entrustPriceText.setVisibility(View.GONE);
        entrustPriceValueText = view.findViewById(R.id.txt_wtjgvalue);
        entrustPriceValueText.setVisibility(View.GONE);
        entrustQtyText = view.findViewById(R.id.txt_wtsl);
        entrustQtyText.setVisibility(View.GONE);
        entrustQtyValueText = view.findViewById(R.id.txt_wtslvalue);
        entrustQtyValueText.setVisibility(View.GONE);
        depositText = view.findViewById(R.id.txt_bzj);
        depositText.setVisibility(View.GONE);
        depositValueText = view.findViewById(R.id.txt_bzjvalue);
        depositValueText.setVisibility(View.GONE);
        tradeTypeText = view.findViewById(R.id.txt_jylx);
        tradeTypeText.setVisibility(View.GONE);
        tradeTypeValueText = view.findViewById(R.id.txt_jylxvalue);
        tradeTypeValueText.setVisibility(View.GONE);
        cancelText = view.findViewById(R.id.txt_cancel);
        cancelText.setVisibility(View.GONE);

        quickLayout = view.findViewById(R.id.layout_kjfs);
        quickLayout.setVisibility(View.GONE);
        sepLine = view.findViewById(R.id.sep_line);
        sepLine.setVisibility(View.GONE);
        optionNameFsText = view.findViewById(R.id.txt_optionname_fs);
        optionNameFsText.setVisibility(View.GONE);
        optionNameValueFsText = view.findViewById(R.id.txt_optionnamevalue_fs);
        optionNameValueFsText.setVisibility(View.GONE);
        optionCodeFsText = view.findViewById(R.id.txt_optioncode_fs);
        optionCodeFsText.setVisibility(View.GONE);
        optionCodeValueFsText = view.findViewById(R.id.txt_optioncodevalue_fs);
        optionCodeValueFsText.setVisibility(View.GONE);
        entrustPriceFsText = view.findViewById(R.id.txt_wtjg_fs);
        entrustPriceFsText.setVisibility(View.GONE);
        entrustPriceValueFsText = view.findViewById(R.id.txt_wtjgvalue_fs);
        entrustPriceValueFsText.setVisibility(View.GONE);
        entrustQtyFsText = view.findViewById(R.id.txt_wtsl_fs);
        entrustQtyFsText.setVisibility(View.GONE);
        entrustQtyValueFsText = view.findViewById(R.id.txt_wtslvalue_fs);
        entrustQtyValueFsText.setVisibility(View.GONE);
        depositFsText = view.findViewById(R.id.txt_bzj_fs);
        depositFsText.setVisibility(View.GONE);
        depositValueFsText = view.findViewById(R.id.txt_bzjvalue_fs);
        depositValueFsText.setVisibility(View.GONE);
        tradeTypeFsText = view.findViewById(R.id.txt_jylx_fs);
        tradeTypeFsText.setVisibility(View.GONE);
        tradeTypeValueFsText = view.findViewById(R.id.txt_jylxvalue_fs);
        tradeTypeValueFsText.setVisibility(View.GONE);

        quickLayout2 = view.findViewById(R.id.layout_kjfs2);
        quickLayout2.setVisibility(View.GONE);
        sepLine2 = view.findViewById(R.id.sep_line2);
        sepLine2.setVisibility(View.GONE);
        optionNameFs2Text = view.findViewById(R.id.txt_optionname_fs2);
        optionNameFs2Text.setVisibility(View.GONE);
        optionNameValueFs2Text = view.findViewById(R.id.txt_optionnamevalue_fs2);
        optionNameValueFs2Text.setVisibility(View.GONE);
        optionCodeFs2Text = view.findViewById(R.id.txt_optioncode_fs2);
        optionCodeFs2Text.setVisibility(View.GONE);
        optionCodeValueFs2Text = view.findViewById(R.id.txt_optioncodevalue_fs2);
        optionCodeValueFs2Text.setVisibility(View.GONE);
        entrustPriceFs2Text = view.findViewById(R.id.txt_wtjg_fs2);
        entrustPriceFs2Text.setVisibility(View.GONE);
        entrustPriceValueFs2Text = view.findViewById(R.id.txt_wtjgvalue_fs2);
        entrustPriceValueFs2Text.setVisibility(View.GONE);
        entrustQtyFs2Text = view.findViewById(R.id.txt_wtsl_fs2);
        entrustQtyFs2Text.setVisibility(View.GONE);
        entrustQtyValueFs2Text = view.findViewById(R.id.txt_wtslvalue_fs2);
        entrustQtyValueFs2Text.setVisibility(View.GONE);
        depositFs2Text = view.findViewById(R.id.txt_bzj_fs2);
        depositFs2Text.setVisibility(View.GONE);
        depositValueFs2Text = view.findViewById(R.id.txt_bzjvalue_fs2);
        depositValueFs2Text.setVisibility(View.GONE);
        tradeTypeFs2Text = view.findViewById(R.id.txt_jylx_fs2);
        tradeTypeFs2Text.setVisibility(View.GONE);
        tradeTypeValueFs2Text = view.findViewById(R.id.txt_jylxvalue_fs2);
        tradeTypeValueFs2Text.setVisibility(View.GONE);

        centerLine = view.findViewById(R.id.line_center);

        buttonContainerHorizontal = view.findViewById(R.id.button_container_horizontal);
        buttonContainerHorizontal.setVisibility(View.GONE);
        negButton = view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        imgLine = view.findViewById(R.id.img_line);
        imgLine.setVisibility(View.GONE);

        buttonContainerVertical = view.findViewById(R.id.button_container_vertical);
        buttonContainerVertical.setVisibility(View.GONE);
        button1 = view.findViewById(R.id.btn_1);
        button1.setVisibility(View.GONE);
        button2 = view.findViewById(R.id.btn_2);
        button2.setVisibility(View.GONE);
        button3 = view.findViewById(R.id.btn_3);
        button3.setVisibility(View.GONE);
        imgLine2 = view.findViewById(R.id.img_line2);
        imgLine2.setVisibility(View.GONE);
        imgLine3 = view.findViewById(R.id.img_line3);
        imgLine3.setVisibility(View.GONE);
        timeReminderText = view.findViewById(R.id.tv_time_reminder);
        timeReminderText.setVisibility(View.GONE);
        tzxxScrollView = view.findViewById(R.id.scroll_tzxx);
        tzxxScrollView.setVisibility(View.GONE);
        tzxxMsgText2 = view.findViewById(R.id.txt_msg_tzxx);
        cdHintText = view.findViewById(R.id.pb_wt_dialog_cd_hint);
        // Colours are applied only after every view has been looked up, since initViewColors
        // touches almost all of them.
        initViewColors();


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The lambda's dialog parameter is this dialog's own DialogInterface and shadows the
        // field; the nested confirmation's positive action dismisses through it.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            //判断按键加上按下事件才真正执行返回该功能
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // With back confirmation turned off, the key is consumed, so the dialog stays open
                // and the Dialog's own back handling never runs.
                if (!showBackDialog) {
                    return true;
                }
                //执行Activity有dialog的通用返回事件：
                new PbAlertOrderDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("确认关闭当前对话框?")
                        .setPositiveButton("确定", v1 -> dialog.dismiss()).setNegativeButton("取消", v12 -> {
                }).show();
                // Returning true consumes the down event, so the Dialog does not also cancel
                // itself. The dialog closes only if the user confirms in the nested dialog.
                return true;
            }
            // Other keys, and the back key's up event, are left to the Dialog's default handling.
            return false;

        });
        return this;
    }

    /**
     * Paints backgrounds, text and separators from theme colour keys looked up through
     * PbThemeManager. The background casts expect the layout to give the dialog body and both
     * horizontal buttons GradientDrawable backgrounds; any other drawable type throws
     * ClassCastException. Calling it again re-applies the theme and overwrites colours that
     * setters such as setMsg1 or setOptionInfo had set.
     */
    public void initViewColors() {

        ((GradientDrawable) bgLayout.getBackground()).setColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msgText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        numEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        numEdit2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        optionNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        depositText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        depositValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        cancelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));


        sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        optionNameFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        depositFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        depositValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        optionNameFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyValueFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        depositFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        depositValueFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueFs2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));


        negButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        posButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        ((GradientDrawable) negButton.getBackground()).setColor(PbThemeManager.getInstance().getColorById("c_7_4"));
        ((GradientDrawable) posButton.getBackground()).setColor(PbThemeManager.getInstance().getColorById("c_7_3"));

        button1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        imgLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        imgLine3.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        timeReminderText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        tzxxMsgText2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));


    }

    /**
     * Resets the listed flags and hides the button views, so one instance can be reused for
     * another order without rebuilding the layout. Texts are kept. The trade-type value colours
     * are restored because the coloured setOptionInfo and setOptionJYLX overloads change them.
     */
    public void clear() {

        showTitle = false;
        showMsg = false;
        showMsg1 = false;
        showEdit = false;
        showOptionInfo = false;
        isOptionZdc = false;
        showOptionBZJ = false;
        showOptionJYLX = false;
        showCancel = false;
        showPosButton = false;
        showNegButton = false;
        showKJFS = false;
        showKJZD = false;
        showOptionInfo_fs = false;
        showOptionBZJ_fs = false;
        showOptionJYLX_fs = false;
        showTimeReminder = false;
        showtzxxMsg = false;

        showCheckBox = false;
        hasOptionInfoCode = false;
        isXqcdList = false;
        // Back confirmation returns to its default of on.
        showBackDialog = true;

        buttonContainerHorizontal.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);

        imgLine.setVisibility(View.GONE);

        buttonContainerVertical.setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        imgLine2.setVisibility(View.GONE);
        imgLine3.setVisibility(View.GONE);
        // cdHintText has no flag, so it is hidden here directly; otherwise a hint from the
        // previous order would carry over.
        cdHintText.setVisibility(View.GONE);
        if (tradeTypeValueText != null) {
            tradeTypeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        if (tradeTypeValueFsText != null) {
            tradeTypeValueFsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }


    }

    /**
     * Static accessor the button listeners use to reach the wrapped Dialog through
     * PbAlertOrderDialog.this; it returns null before builder().
     */
    public static Dialog getDialog(PbAlertOrderDialog dialog) {
        return dialog.dialog;
    }

    /**
     * Static accessor the negative listener calls at click time to read keepNegDialog.
     */
    public static boolean isNegKeepDialog(PbAlertOrderDialog dialog) {
        return dialog.keepNegDialog;
    }

    /**
     * An empty title is replaced with the placeholder "标题". The flag is raised either way, so the
     * placeholder is shown too.
     */
    public PbAlertOrderDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * An empty string still raises showMsg, so the message view is shown with no text and still
     * takes its place in the layout.
     */
    public PbAlertOrderDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            msgText.setText("");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * Overload for styled text. A String argument binds to the String overload above, so this one
     * is reached only with other CharSequence types or an explicit cast.
     */
    public PbAlertOrderDialog setMsg(CharSequence msg) {
        showMsg = true;
        msgText.setText(msg);
        return this;
    }

    /**
     * colorId is a colour value passed to setTextColor, not a resource id, and -1 means keep the
     * theme colour. Because -1 is also the ARGB value 0xFFFFFFFF (opaque white), white cannot be
     * chosen through this parameter.
     */
    public PbAlertOrderDialog setMsg1(String msg, int colorId) {
        showMsg1 = true;
        if ("".equals(msg)) {
            msgText1.setText("");
        } else {
            msgText1.setText(msg);
        }
        if (colorId != -1) {
            msgText1.setTextColor(colorId);
        }
        return this;
    }


    /**
     * Fills the first input and puts the caret after the text. With isInt set, the field switches
     * to digits-only input and stays that way on later calls, since nothing switches it back. A
     * null num empties the field without touching the input type. The value is read back through
     * getEditText().
     */
    public PbAlertOrderDialog setEdit(String num, boolean isInt) {
        showEdit = true;
        if (num != null) {
            if (isInt) {
                numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            numEdit.setText(num);
            // Runs after setText so the length is that of the new text: for example, "100" puts
            // the caret at index 3.
            numEdit.setSelection(numEdit.getText().length());
        } else {
            numEdit.setText("");
        }
        return this;
    }

    /**
     * Fills the second input without changing its input type or caret; a null value empties it.
     * The value is read back with getEditText2().
     */
    public PbAlertOrderDialog setEdit2(String num) {
        showEdit2 = true;
        if (num != null) {
            numEdit2.setText(num);
        } else {
            numEdit2.setText("");
        }
        return this;
    }

    /**
     * The checked state is always applied. A null or empty label keeps whatever text the layout
     * gives the box. The state is read back with getCheckBoxChecked().
     */
    public PbAlertOrderDialog setCheckBox(boolean checked, String label) {
        showCheckBox = true;
        notifyCheckBox.setChecked(checked);
        if (label != null && !label.isEmpty()) {
            notifyCheckBox.setText(label);
        }
        return this;
    }

    /**
     * Fills the main block's value column; the labels keep the layout text unless a list setter
     * overwrites them. The code row stays hidden because this overload leaves hasOptionInfoCode
     * false. If setOptionZdc() was called first, the trade-type label becomes "委托类型". Calling
     * setOptionZdc() afterwards leaves the label unchanged, though the price row is still hidden
     * at show time.
     */
    public PbAlertOrderDialog setOptionInfo(String name, String code, String wtjg, String wtsl, String jylx) {
        showOptionInfo = true;
        optionNameValueText.setText(name);
        optionCodeValueText.setText(code);
        entrustPriceValueText.setText(wtjg);
        entrustQtyValueText.setText(wtsl);
        tradeTypeValueText.setText(jylx);
        if (isOptionZdc) {
            tradeTypeText.setText("委托类型");
        }
        return this;
    }

    /**
     * Same as the five-argument form, but it also shows the code row and paints both the
     * trade-type value and the positive button's fill with colorId, so the confirm button matches
     * the trade colour.
     */
    public PbAlertOrderDialog setOptionInfo(String name, String code, String wtjg, String wtsl, String jylx,
            int colorId) {
        showOptionInfo = true;
        hasOptionInfoCode = true;
        optionNameValueText.setText(name);
        optionCodeValueText.setText(code);
        entrustPriceValueText.setText(wtjg);
        entrustQtyValueText.setText(wtsl);
        tradeTypeValueText.setText(jylx);
        tradeTypeValueText.setTextColor(colorId);
        if (isOptionZdc) {
            tradeTypeText.setText("委托类型");
        }
        ((GradientDrawable) posButton.getBackground()).setColor(colorId);
        return this;
    }

    /**
     * Delegates first and then overwrites the positive button fill, so the button can differ from
     * the trade-type text colour. Swapping the two steps would leave colorId as the fill.
     */
    public PbAlertOrderDialog setOptionInfo(String name, String code, String wtjg, String wtsl, String jylx,
            int colorId, int btBgColorId) {
        setOptionInfo(name, code, wtjg, wtsl, jylx, colorId);
        ((GradientDrawable) posButton.getBackground()).setColor(btBgColorId);
        return this;
    }


    /**
     * Fills the first secondary block's values and raises its row flag. The block's container
     * still needs setKJFS() before anything shows.
     */
    public PbAlertOrderDialog setOptionInfo_fs(String name, String code, String wtjg, String wtsl) {
        showOptionInfo_fs = true;
        optionNameValueFsText.setText(name);
        optionCodeValueFsText.setText(code);
        entrustPriceValueFsText.setText(wtjg);
        entrustQtyValueFsText.setText(wtsl);
        return this;
    }


    /**
     * Fills the second secondary block's values; its container needs setKJZD() before anything
     * shows.
     */
    public PbAlertOrderDialog setOptionInfo_zd(String name, String code, String wtjg, String wtsl) {
        showOptionInfo_fs2 = true;
        optionNameValueFs2Text.setText(name);
        optionCodeValueFs2Text.setText(code);
        entrustPriceValueFs2Text.setText(wtjg);
        entrustQtyValueFs2Text.setText(wtsl);
        return this;
    }

    /**
     * Takes effect only together with option info: it relabels trade type in later setOptionInfo
     * calls and hides the entrust-price row at show time.
     */
    public PbAlertOrderDialog setOptionZdc() {
        isOptionZdc = true;
        return this;
    }

    /**
     * A null deposit leaves the row hidden. Empty text, or exactly "0.00", shows "--"; any other
     * text is shown as given. So "0.00" gives "--", while "0" or "0.0" is displayed unchanged.
     */
    public PbAlertOrderDialog setOptionBZJ(String bzj) {
        if (bzj == null) {
            return this;
        }
        showOptionBZJ = true;
        if (TextUtils.isEmpty(bzj) || TextUtils.equals(bzj, "0.00")) {
            depositValueText.setText("--");
        } else {
            depositValueText.setText(bzj);
        }
        return this;
    }

    /**
     * Takes effect at once, independent of show(). A null or empty hint leaves the view as it was,
     * so an earlier hint stays visible until clear().
     */
    public PbAlertOrderDialog setCDHint(String hint) {
        if (cdHintText != null && !TextUtils.isEmpty(hint)) {
            cdHintText.setVisibility(View.VISIBLE);
            cdHintText.setText(hint);
        }
        return this;
    }

    /**
     * Unlike the main deposit row, an empty value becomes "0" rather than "--", and "0.00" is
     * shown as is. A null value leaves the row hidden.
     */
    public PbAlertOrderDialog setOptionBZJ_fs(String bzj) {
        if (bzj == null) {
            return this;
        }
        showOptionBZJ_fs = true;
        if ("".equals(bzj)) {
            depositValueFsText.setText("0");
        } else {
            depositValueFsText.setText(bzj);
        }
        return this;
    }

    /**
     * A null value does not raise the flag, and empty text becomes "--". The row can still appear
     * through the default in applyVisibility when option info is shown.
     */
    public PbAlertOrderDialog setOptionJYLX(String jylx) {
        if (jylx == null) {
            return this;
        }
        showOptionJYLX = true;
        if ("".equals(jylx)) {
            tradeTypeValueText.setText("--");
        } else {
            tradeTypeValueText.setText(jylx);
        }
        return this;
    }

    /**
     * The colour is applied only with non-empty text. For empty text, "--" keeps the current
     * colour, which clear() resets to the theme colour.
     */
    public PbAlertOrderDialog setOptionJYLX(String jylx, int colorId) {
        if (jylx == null) {
            return this;
        }
        showOptionJYLX = true;
        if ("".equals(jylx)) {
            tradeTypeValueText.setText("--");
        } else {
            tradeTypeValueText.setText(jylx);
            tradeTypeValueText.setTextColor(colorId);
        }
        return this;
    }

    /**
     * Secondary-block version: null leaves its row hidden, and empty text becomes "--".
     */
    public PbAlertOrderDialog setOptionJYLX_fs(String jylx) {
        if (jylx == null) {
            return this;
        }
        showOptionJYLX_fs = true;
        if ("".equals(jylx)) {
            tradeTypeValueFsText.setText("--");
        } else {
            tradeTypeValueFsText.setText(jylx);
        }
        return this;
    }

    /**
     * As with the main row, the colour is applied only with non-empty text; clear() resets this
     * view's colour as well.
     */
    public PbAlertOrderDialog setOptionJYLX_fs(String jylx, int colorId) {
        if (jylx == null) {
            return this;
        }
        showOptionJYLX_fs = true;
        if ("".equals(jylx)) {
            tradeTypeValueFsText.setText("--");
        } else {
            tradeTypeValueFsText.setText(jylx);
            tradeTypeValueFsText.setTextColor(colorId);
        }
        return this;
    }

    /**
     * Trade-type row of the second secondary block: null leaves it hidden, and empty text becomes
     * "--".
     */
    public PbAlertOrderDialog setOptionJYLX_zd(String jylx) {
        if (jylx == null) {
            return this;
        }
        showOptionJYLX_fs2 = true;
        if ("".equals(jylx)) {
            tradeTypeValueFs2Text.setText("--");
        } else {
            tradeTypeValueFs2Text.setText(jylx);
        }
        return this;
    }

    /**
     * Only raises the flag for the first secondary container; its rows need their own setters.
     */
    public PbAlertOrderDialog setKJFS() {
        showKJFS = true;
        return this;
    }

    /**
     * Only raises the flag for the second secondary container; its rows need setOptionInfo_zd and
     * setOptionJYLX_zd.
     */
    public PbAlertOrderDialog setKJZD() {
        showKJZD = true;
        return this;
    }

    /**
     * Empty text falls back to "确定". A click runs the caller's listener first and then dismisses,
     * so the listener can still read getEditText() or getCheckBoxChecked() while the dialog is up;
     * a null listener just dismisses. A second call replaces both the text and the listener.
     */
    public PbAlertOrderDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosButton = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog(PbAlertOrderDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * -1 is the "leave unchanged" sentinel, as in setMsg1.
     */
    public PbAlertOrderDialog setPosButonTextColor(int color) {
        if (color != -1) {
            if (posButton != null) {
                posButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * Empty text falls back to "取消". The listener, if given, runs before the keep check. The
     * dialog is then dismissed unless setNegBtnKeepDialog(true) is in force at click time.
     */
    public PbAlertOrderDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegButton = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (!isNegKeepDialog(PbAlertOrderDialog.this)) {
                    getDialog(PbAlertOrderDialog.this).dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Same -1 sentinel as for the positive button.
     */
    public PbAlertOrderDialog setNegButtonTextColor(int color) {
        if (color != -1) {
            if (negButton != null) {
                negButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * First button of the vertical stack; empty text becomes "确认". The listener is called without
     * a null check, so one must be given. The dialog is dismissed after the listener returns.
     */
    public PbAlertOrderDialog setButton1(String text, final View.OnClickListener listener) {
        showButton1 = true;
        if ("".equals(text)) {
            button1.setText("确认");
        } else {
            button1.setText(text);
        }
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(PbAlertOrderDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Middle vertical button; empty text becomes "中间". The dividers depend on it: imgLine2 sits
     * between buttons 1 and 2, and imgLine3 between buttons 2 and 3. A listener is required, as
     * for setButton1.
     */
    public PbAlertOrderDialog setButton2(String text, final View.OnClickListener listener) {
        showButton2 = true;
        if ("".equals(text)) {
            button2.setText("中间");
        } else {
            button2.setText(text);
        }
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(PbAlertOrderDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Last vertical button; empty text becomes "取消". A listener is required, as for setButton1.
     */
    public PbAlertOrderDialog setButton3(String text, final View.OnClickListener listener) {
        showButton3 = true;
        if ("".equals(text)) {
            button3.setText("取消");
        } else {
            button3.setText(text);
        }
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(PbAlertOrderDialog.this).dismiss();
            }
        });
        return this;
    }


    /**
     * Builds the reminder by wrapping time in fixed text: for example, "30" yields "-----
     * 未成交30秒后撤单 -----". The value is inserted as given.
     */
    public PbAlertOrderDialog setTimeReminder(String time) {

        showTimeReminder = true;
        String timeReminder = "----- 未成交" + time + "秒后撤单 -----";
        if ("".equals(time)) {
            timeReminderText.setText(timeReminder);
        } else {
            timeReminderText.setText(timeReminder);
        }
        return this;
    }

    /**
     * The text goes into the scrollable message area, which applyVisibility shows or hides as a
     * whole through tzxxScrollView.
     */
    public PbAlertOrderDialog setTzxxMsg(String msg) {
        showtzxxMsg = true;
        if ("".equals(msg)) {
            tzxxMsgText2.setText("");
        } else {
            tzxxMsgText2.setText(msg);
        }
        return this;
    }

    /**
     * Fills the main block's labels and values from a flat list of label/value pairs: 0/1 name,
     * 2/3 code, 4/5 entrust price, 6/7 quantity, 8/9 deposit, 10/11 trade type. The code pair is
     * used only when index 3 is non-empty, and entries past index 11 are ignored. Because labels
     * on the shared views are overwritten, reSetSelfDefinedTenTxt() restores the defaults.
     */
    public PbAlertOrderDialog setSelfDefinedTenTxt(ArrayList<String> stirngArray) {
        // With a null list or fewer than 12 entries, only the trade-type row is shown, with "--"
        // as both label and value, and no cancel question.
        if (stirngArray == null || stirngArray.size() < 12) {
            showOptionJYLX = true;
            tradeTypeText.setText("--");
            tradeTypeValueText.setText("--");
        } else {
            showOptionInfo = true;
            optionNameText.setText(stirngArray.get(0));
            optionNameValueText.setText(stirngArray.get(1));

            if (!TextUtils.isEmpty(stirngArray.get(3))) {
                hasOptionInfoCode = true;
                optionCodeText.setText(stirngArray.get(2));
                optionCodeValueText.setText(stirngArray.get(3));
            }

            entrustPriceText.setText(stirngArray.get(4));
            entrustPriceValueText.setText(stirngArray.get(5));
            entrustQtyText.setText(stirngArray.get(6));
            entrustQtyValueText.setText(stirngArray.get(7));

            showOptionBZJ = true;
            depositText.setText(stirngArray.get(8));
            depositValueText.setText(stirngArray.get(9));
            showOptionJYLX = true;
            tradeTypeText.setText(stirngArray.get(10));
            tradeTypeValueText.setText(stirngArray.get(11));

            // Adds the fixed cancel question below the detail rows.
            showCancel = true;
            cancelText.setText("您确认撤单吗？");
        }
        return this;
    }

    /**
     * Eight-entry variant: 0/1 name, 2/3 code, 4/5 price, 6/7 quantity, with no deposit or
     * trade-type pair. isXqcdList keeps the trade-type row hidden at show time unless
     * setOptionJYLX is also called. A null or short list falls back to the "--" trade-type row, as
     * in setSelfDefinedTenTxt.
     */
    public PbAlertOrderDialog setXQCDListTxt(ArrayList<String> stirngArray) {
        isXqcdList = true;
        if (stirngArray == null || stirngArray.size() < 8) {
            showOptionJYLX = true;
            tradeTypeText.setText("--");
            tradeTypeValueText.setText("--");
        } else {
            showOptionInfo = true;
            optionNameText.setText(stirngArray.get(0));
            optionNameValueText.setText(stirngArray.get(1));

            if (!TextUtils.isEmpty(stirngArray.get(3))) {
                hasOptionInfoCode = true;
                optionCodeText.setText(stirngArray.get(2));
                optionCodeValueText.setText(stirngArray.get(3));
            }
            entrustPriceText.setText(stirngArray.get(4));
            entrustPriceValueText.setText(stirngArray.get(5));
            entrustQtyText.setText(stirngArray.get(6));
            entrustQtyValueText.setText(stirngArray.get(7));

            showCancel = true;
            cancelText.setText("您确认撤单吗？");
        }
        return this;
    }

    /**
     * Reads the live view state, so it is meaningful inside a button listener, which runs before
     * dismissal.
     */
    public boolean getCheckBoxChecked() {
        return notifyCheckBox.isChecked();
    }

    public String getEditText() {
        return numEdit.getText().toString();
    }

    public String getEditText2() {
        return numEdit2.getText().toString();
    }

    /**
     * 设置确定和取消按钮的文字颜色
     *
     * @param color 颜色值，-1 时不修改
     */
    public PbAlertOrderDialog setButtonColor(int color) {
        if (color != -1) {
            if (posButton != null) {
                posButton.setTextColor(color);
            }
            if (negButton != null) {
                negButton.setTextColor(color);
            }
        }
        return this;
    }


    /**
     * Target of the delayed post, giving showAfterDelayTimer a method reference.
     */
    private void showNow() {
        show();
    }

    /**
     * Posts show() 500 ms later on the given Handler; since show() touches views, that Handler
     * should run on the main thread. show() checks liveness when it finally runs, so a dialog
     * delayed past its Activity's end is skipped.
     */
    public void showAfterDelayTimer(Handler timer) {
        Runnable runnable = this::showNow;
        timer.postDelayed(runnable, 500);
    }

    /**
     * Visibility is applied here, so setters may be called in any order beforehand. With an
     * Activity context, the dialog is shown only while that Activity is neither finishing nor
     * destroyed, which avoids adding a window to an ended Activity. Other contexts are shown
     * without that check.
     */
    public void show() {
        if (context instanceof Activity) {

            if (isActivityAlive()) {
                applyVisibility();
                dialog.show();
            }
        } else {
            applyVisibility();
            dialog.show();
        }
    }

    /**
     * Returns true for any non-Activity context.
     */
    private boolean isActivityAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each show flag to VISIBLE or GONE. Groups with both branches follow their flags on
     * every show. The button views, by contrast, are only ever made visible here and rely on
     * builder() or clear() to hide them.
     */
    private void applyVisibility() {
        if (!showTitle && !showMsg) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (showTitle) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (showMsg) {
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }
        if (showMsg1) {
            msgText1.setVisibility(View.VISIBLE);
        } else {
            msgText1.setVisibility(View.GONE);
        }
        if (showCheckBox) {
            notifyCheckBox.setVisibility(View.VISIBLE);
        } else {
            notifyCheckBox.setVisibility(View.GONE);
        }
        if (showEdit) {
            numEdit.setVisibility(View.VISIBLE);
        } else {
            numEdit.setVisibility(View.GONE);
        }
        if (showEdit2) {
            numEdit2.setVisibility(View.VISIBLE);
        } else {
            numEdit2.setVisibility(View.GONE);
        }
        // With option info shown, the code row depends on hasOptionInfoCode, and the price row is
        // hidden in the isOptionZdc case. The trade-type row set here is decided again below.
        if (showOptionInfo) {
            optionNameText.setVisibility(View.VISIBLE);
            optionNameValueText.setVisibility(View.VISIBLE);
            if (hasOptionInfoCode) {
                optionCodeText.setVisibility(View.VISIBLE);
                optionCodeValueText.setVisibility(View.VISIBLE);
            } else {
                optionCodeText.setVisibility(View.GONE);
                optionCodeValueText.setVisibility(View.GONE);
            }
            if (isOptionZdc) {
                entrustPriceText.setVisibility(View.GONE);
                entrustPriceValueText.setVisibility(View.GONE);
            } else {
                entrustPriceText.setVisibility(View.VISIBLE);
                entrustPriceValueText.setVisibility(View.VISIBLE);
            }
            entrustQtyText.setVisibility(View.VISIBLE);
            entrustQtyValueText.setVisibility(View.VISIBLE);
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else {
            optionNameText.setVisibility(View.GONE);
            optionNameValueText.setVisibility(View.GONE);
            optionCodeText.setVisibility(View.GONE);
            optionCodeValueText.setVisibility(View.GONE);
            entrustPriceText.setVisibility(View.GONE);
            entrustPriceValueText.setVisibility(View.GONE);
            entrustQtyText.setVisibility(View.GONE);
            entrustQtyValueText.setVisibility(View.GONE);
            tradeTypeText.setVisibility(View.GONE);
            tradeTypeValueText.setVisibility(View.GONE);
        }

        if (showOptionBZJ) {
            depositText.setVisibility(View.VISIBLE);
            depositValueText.setVisibility(View.VISIBLE);
        } else {
            depositText.setVisibility(View.GONE);
            depositValueText.setVisibility(View.GONE);
        }

        // Final decision for the trade-type row: it shows when a trade type was set, or by default
        // with option info unless the list came from setXQCDListTxt. For example, setXQCDListTxt
        // with eight entries and no setOptionJYLX leaves it hidden.
        if (showOptionJYLX) {
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else if (showOptionInfo && !isXqcdList) {
            //如果没有传入交易类型，则默认显示
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else {
            tradeTypeText.setVisibility(View.GONE);
            tradeTypeValueText.setVisibility(View.GONE);
        }
        if (showCancel) {
            cancelText.setVisibility(View.VISIBLE);
        } else {
            cancelText.setVisibility(View.GONE);
        }

        // The container and its separator follow showKJFS alone, while the rows inside follow
        // their own flags, so a container can show with every row hidden.
        if (showKJFS) {
            quickLayout.setVisibility(View.VISIBLE);
            sepLine.setVisibility(View.VISIBLE);
        } else {
            quickLayout.setVisibility(View.GONE);
            sepLine.setVisibility(View.GONE);
        }

        if (showKJZD) {
            quickLayout2.setVisibility(View.VISIBLE);
            sepLine2.setVisibility(View.VISIBLE);
        } else {
            quickLayout2.setVisibility(View.GONE);
            sepLine2.setVisibility(View.GONE);
        }

        if (showOptionInfo_fs) {
            optionNameFsText.setVisibility(View.VISIBLE);
            optionNameValueFsText.setVisibility(View.VISIBLE);
            optionCodeFsText.setVisibility(View.VISIBLE);
            optionCodeValueFsText.setVisibility(View.VISIBLE);
            entrustPriceFsText.setVisibility(View.VISIBLE);
            entrustPriceValueFsText.setVisibility(View.VISIBLE);
            entrustQtyFsText.setVisibility(View.VISIBLE);
            entrustQtyValueFsText.setVisibility(View.VISIBLE);
        } else {
            optionNameFsText.setVisibility(View.GONE);
            optionNameValueFsText.setVisibility(View.GONE);
            optionCodeFsText.setVisibility(View.GONE);
            optionCodeValueFsText.setVisibility(View.GONE);
            entrustPriceFsText.setVisibility(View.GONE);
            entrustPriceValueFsText.setVisibility(View.GONE);
            entrustQtyFsText.setVisibility(View.GONE);
            entrustQtyValueFsText.setVisibility(View.GONE);
        }

        if (showOptionBZJ_fs) {
            depositFsText.setVisibility(View.VISIBLE);
            depositValueFsText.setVisibility(View.VISIBLE);
        } else {
            depositFsText.setVisibility(View.GONE);
            depositValueFsText.setVisibility(View.GONE);
        }

        if (showOptionJYLX_fs) {
            tradeTypeFsText.setVisibility(View.VISIBLE);
            tradeTypeValueFsText.setVisibility(View.VISIBLE);
        } else {
            tradeTypeFsText.setVisibility(View.GONE);
            tradeTypeValueFsText.setVisibility(View.GONE);
        }

        if (showOptionInfo_fs2) {
            optionNameFs2Text.setVisibility(View.VISIBLE);
            optionNameValueFs2Text.setVisibility(View.VISIBLE);
            optionCodeFs2Text.setVisibility(View.VISIBLE);
            optionCodeValueFs2Text.setVisibility(View.VISIBLE);
            entrustPriceFs2Text.setVisibility(View.VISIBLE);
            entrustPriceValueFs2Text.setVisibility(View.VISIBLE);
            entrustQtyFs2Text.setVisibility(View.VISIBLE);
            entrustQtyValueFs2Text.setVisibility(View.VISIBLE);
        } else {
            optionNameFs2Text.setVisibility(View.GONE);
            optionNameValueFs2Text.setVisibility(View.GONE);
            optionCodeFs2Text.setVisibility(View.GONE);
            optionCodeValueFs2Text.setVisibility(View.GONE);
            entrustPriceFs2Text.setVisibility(View.GONE);
            entrustPriceValueFs2Text.setVisibility(View.GONE);
            entrustQtyFs2Text.setVisibility(View.GONE);
            entrustQtyValueFs2Text.setVisibility(View.GONE);
        }

        if (showOptionJYLX_fs2) {
            tradeTypeFs2Text.setVisibility(View.VISIBLE);
            tradeTypeValueFs2Text.setVisibility(View.VISIBLE);
        } else {
            tradeTypeFs2Text.setVisibility(View.GONE);
            tradeTypeValueFs2Text.setVisibility(View.GONE);
        }

        // When neither setPositiveButton nor setNegativeButton was called, a plain "确定" button is
        // forced so the dialog can always be dismissed. This fallback also makes the horizontal
        // container visible itself, since showPosButton stays false.
        if (!showPosButton && !showNegButton) {
            posButton.setText("确定");
            buttonContainerHorizontal.setVisibility(View.VISIBLE);
            posButton.setVisibility(View.VISIBLE);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog(PbAlertOrderDialog.this).dismiss();
                }
            });
        }

        // The horizontal container appears if at least one of the two buttons was configured.
        if (showPosButton || showNegButton) {
            buttonContainerHorizontal.setVisibility(View.VISIBLE);
        }
        // The divider between the pair is shown only when both buttons are.
        if (showPosButton && showNegButton) {
            posButton.setVisibility(View.VISIBLE);
            negButton.setVisibility(View.VISIBLE);
            imgLine.setVisibility(View.VISIBLE);
        }
        if (showPosButton && !showNegButton) {
            posButton.setVisibility(View.VISIBLE);
        }
        if (!showPosButton && showNegButton) {
            negButton.setVisibility(View.VISIBLE);
        }
        // The vertical stack can appear together with the horizontal pair; nothing here makes them
        // exclusive.
        if (showButton1 || showButton2 || showButton3) {
            buttonContainerVertical.setVisibility(View.VISIBLE);
        }
        if (showButton1) {
            button1.setVisibility(View.VISIBLE);
        }
        if (showButton2) {
            button2.setVisibility(View.VISIBLE);
        }
        if (showButton3) {
            button3.setVisibility(View.VISIBLE);
        }
        // Each divider needs the middle button: buttons 1 and 3 without button 2 show no divider
        // between them.
        if (showButton1 && showButton2) {
            imgLine2.setVisibility(View.VISIBLE);
        }
        if (showButton2 && showButton3) {
            imgLine3.setVisibility(View.VISIBLE);
        }

        if (showTimeReminder) {
            timeReminderText.setVisibility(View.VISIBLE);
        } else {
            timeReminderText.setVisibility(View.GONE);
        }
        if (showtzxxMsg) {
            tzxxScrollView.setVisibility(View.VISIBLE);
        } else {
            tzxxScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies immediately, and only to the main message view.
     */
    public PbAlertOrderDialog setContentGravity(int gravity) {
        if (msgText != null) {
            msgText.setGravity(gravity);
        }
        return this;
    }

    /**
     * Acts on the Dialog created in builder(), so it must be called after builder().
     */
    public PbAlertOrderDialog setCancelable(boolean isDissmiss) {
        dialog.setCancelable(isDissmiss);
        return this;
    }

    /**
     * Acts on the Dialog created in builder(), so it must be called after builder().
     */
    public PbAlertOrderDialog setCanceledOnTouchOutside(boolean isDissmiss) {
        dialog.setCanceledOnTouchOutside(isDissmiss);
        return this;
    }

    /**
     * Takes effect on the next negative click, whenever it is set.
     */
    public PbAlertOrderDialog setNegBtnKeepDialog(boolean keep) {
        this.keepNegDialog = keep;
        return this;
    }

    /**
     * Read on each back-key press, so it can be changed while the dialog is up.
     */
    public PbAlertOrderDialog setShowBackDialog(boolean showBackDialog) {
        this.showBackDialog = showBackDialog;
        return this;
    }

    /**
     * Replaces any earlier listener. It fires on every dismissal, including from button clicks and
     * from the nested back confirmation.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        if (dialog != null) {
            dialog.setOnDismissListener(l);
        }
    }

    /**
     * Dismisses only while the dialog is showing and, for an Activity context, while that Activity
     * is alive; otherwise it does nothing.
     */
    public void dismiss() {
        if (dialog != null && isActivityAlive() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false until builder() has created the Dialog.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Restores the main block's default labels after setSelfDefinedTenTxt or setXQCDListTxt
     * overwrote them. Values and the cancel text are left as they are.
     */
    public void reSetSelfDefinedTenTxt() {
        tradeTypeText.setText("交易类型：");
        optionNameText.setText("合约名称：");
        optionCodeText.setText("合约代码：");
        depositText.setText("预估保证金：");
        entrustPriceText.setText("委托价格：");
        entrustQtyText.setText("委托数量：");
    }

}
