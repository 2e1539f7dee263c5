/*
 * Builds a two-option validity selector for a line trade, with a same-day choice and a permanent
 * choice, and styles whichever option is checked. initWindow inflates the layout on its first
 * call; later calls only re-apply the stored choice, so it must run before setTimeMenu or the
 * colour methods can reach the buttons. The chosen label is kept in the static timeId, which every
 * instance shares. After each check change, the current line model's live time is revised through
 * PbLineTradeUtil. While the edit window has confirmed without a line model, a user tap is undone
 * and a prompt asks for a line to be picked or added.
 */
package com.galrero.fenrira.customui.quick;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbAddLineTradeLayout extends LinearLayout implements PbOnThemeChangedListener, RadioGroup.OnCheckedChangeListener {
    private TextView priceText; //委托价格
    private TextView addLineText; //添加
    private RadioGroup radioGroup;
    /**
     * True except while setTimeMenu runs with isClick false, so a programmatic check made that way
     * is never blocked by the prompt in onCheckedChanged.
     */
    private boolean noSaveClick;
    private Context context;
    /**
     * Static, so the choice is shared by every instance and survives between windows; it holds one
     * of the two option labels compared in onThemeChanged and setTimeMenu.
     */
    public static String timeId = PbLineTradeUtil.getDefaultValidTime();//有效时间
    private View inflatedView;
    private RadioButton nowDayButton;
    private RadioButton foreverDayButton;


    public PbAddLineTradeLayout(Context context) {
        super(context);

    }

    public PbAddLineTradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public void initWindow(Context context) {
        this.context = context;
        // The view is already inflated on later calls, so only the stored selection is restored.
        if (null != inflatedView) {
            setTimeMenu(timeId, true);
        } else {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing this as the root attaches the layout here, so the findViewById calls below
            // find its children.
            inflatedView = li.inflate(R.layout.pb_detail_draw_line_trade_add_line, this);
            priceText = (TextView) findViewById(R.id.wt_price_tv);
            addLineText = (TextView) findViewById(R.id.pb_add_line);

            radioGroup= (RadioGroup) findViewById(R.id.rg_all_bt);
            radioGroup.setOnCheckedChangeListener(this);
            nowDayButton = (RadioButton) findViewById(R.id.rb_now_day);
            foreverDayButton = (RadioButton) findViewById(R.id.rb_forever_day);
            radioGroup.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(28.0F, 0, "c_22_25", "c_22_25"));


            // Runs after the listener is set, so a check that changes the group's selection goes
            // through onCheckedChanged and applies that option's colours and label.
            setTimeMenu(timeId, true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //未选择画线时弹出提示
        if (checkedId == R.id.rb_now_day) {
            // A blocked tap is unchecked again and timeId keeps its previous label.
            if (PbLineTradeEditWindow.confirmNoClick && PbLineTradeEditWindow.mLineTradeModel == null && noSaveClick) {
                PbAutoDismissDialog.autoDismiss(getContext(), "请选择或添加一根画线", new Handler());
                nowDayButton.setChecked(false);
            } else {
                setNowMenuColor();  ///切换当日有效
                timeId = "当日有效";
            }

        } else if (checkedId == R.id.rb_forever_day) {
            if (PbLineTradeEditWindow.confirmNoClick && PbLineTradeEditWindow.mLineTradeModel == null && noSaveClick) {
                PbAutoDismissDialog.autoDismiss(getContext(), "请选择或添加一根画线", new Handler());
                foreverDayButton.setChecked(false);
            } else {
                setForeverMenuColor();  ///切换  永久有效
                timeId = "永久有效";
            }

        }
        // Runs for every check change, blocked or not, so an existing model picks up whatever
        // timeId now holds.
        if (PbLineTradeEditWindow.mLineTradeModel != null) {
            PbLineTradeUtil.reviseLiveTime(PbLineTradeEditWindow.mLineTradeModel);
        }

    }

    @Override
    public void onThemeChanged() {
        if (null != inflatedView) {
            PbViewTools.traversalViewTheme((ViewGroup) inflatedView);
        }
        // Only the two known labels restore the highlight; any other timeId leaves the buttons as
        // the theme traversal styled them.
        if (timeId.equals("当日有效")) {
            setNowMenuColor();
        } else if (timeId.equals("永久有效")) {
            setForeverMenuColor();
        }
    }

//设置永久有效按钮颜色

    public void setForeverMenuColor() {
        // Gives the permanent button the highlighted rounded background and text colour and makes
        // the same-day button transparent; setNowMenuColor mirrors this. Nothing is styled before
        // initWindow, because the views are still null.
        if (radioGroup != null) {
            radioGroup.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(28.0F, 0, "c_22_25", "c_22_25"));
        }


        if (nowDayButton != null && foreverDayButton != null) {
            foreverDayButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(25.0F, 0, "c_22_4", "c_22_4"));
            // context is set in the same initWindow call that creates the buttons, so it is never
            // null once this branch runs.
            nowDayButton.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            foreverDayButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            nowDayButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    //设置当日有效按钮颜色
    public void setNowMenuColor() {
        // Mirror of setForeverMenuColor, with the same-day button highlighted and the permanent
        // button transparent.
        if (radioGroup != null) {
            radioGroup.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(28.0F, 0, "c_22_25", "c_22_25"));
        }
        if (nowDayButton != null && foreverDayButton != null) {

            nowDayButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(25.0F, 0, "c_22_4", "c_22_4"));
            foreverDayButton.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            nowDayButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            foreverDayButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    /**
     * Matching ignores case, and an empty or unknown label falls back to same-day. The buttons are
     * used without a check, so initWindow must already have inflated them.
     */
    public void setTimeMenu(String menu, boolean isClick) {
        noSaveClick = isClick;
        if (TextUtils.isEmpty(menu)) {
            nowDayButton.setChecked(true);
        } else if (menu.equalsIgnoreCase("当日有效")) {
            nowDayButton.setChecked(true);
        } else if (menu.equalsIgnoreCase("永久有效")) {
            foreverDayButton.setChecked(true);
        } else {
            nowDayButton.setChecked(true);
        }
        // Restored so that later user taps are checked against the prompt condition again.
        noSaveClick = true;
    }
}
