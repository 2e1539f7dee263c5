/*
 * A horizontal RadioGroup that builds its own tab buttons once, choosing a label set by login
 * type: 5 labels for stock, 5 for option when 3v is enabled (else 4), 4 or 5 for future, and 4 for
 * gold or spot. Each label becomes a RadioButton with id equal to its index, equal width and a
 * checked/unchecked text colour from the theme. refreshWithTheme reapplies the theme colours to
 * the existing buttons, and setConditionButtonEnable enables or disables the "条件单" button; it does
 * nothing until initRadioButton has run.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;

/**
 * @Description:个股委托交易中的Button
 */

public class PbRadioGroup extends RadioGroup {


    /**
     * These constants start at 1, while initRadioButton gives its buttons ids starting at 0.
     */
    public static final int RADIO_1 = 1;    // 自定义标识选中第一个radiobutton
    public static final int RADIO_2 = 2;
    public static final int RADIO_3 = 3;
    public static final int RADIO_4 = 4;
    /**
     * Overwritten by the number of labels in initRadioButton, so the default 4 only holds before
     * initialisation.
     */
    private int itemCount = 4;
    private String[] defaultTabLabels = {"下单", "委托", "成交", "持仓"};
    private String[] tabLabels3v = {"下单", "委托", "成交", "持仓", "3v"};
    private String[] tabLabelsCondition = {"下单", "委托", "成交", "持仓", "条件单"};
    private String[] sideTabLabels = {"买入", "卖出", "委托", "成交", "持仓"};
    private String[] tabLabelsType0 = {"下单", "委托", "成交", "持仓"};
    private String[] tabLabelsType10 = {"下单", "委托", "成交", "持仓"};
    /**
     * Set at the end of initRadioButton so that a second call cannot add a duplicate row of
     * buttons.
     */
    private boolean initialized = false;

    private int backgroundColor = Color.rgb(243, 243, 243);

    public PbRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(RadioGroup.HORIZONTAL);

    }

    public PbRadioGroup(Context context) {
        super(context);
        this.setOrientation(RadioGroup.HORIZONTAL);
    }

    /**
     * ColorStateList uses the first state set that matches, so the empty set, which matches any
     * state, must come last: checked buttons get c_1_1 and every other button gets c_1_6.
     */
    private ColorStateList createTextColorStates() {
        int colors[] = new int[]{PbThemeManager.getInstance().getColorById("c_1_1"), PbThemeManager.getInstance().getColorById("c_1_6")};
        int states[][] = new int[2][];
        int[] statel1 = {android.R.attr.state_checked};
        states[0] = statel1;
        states[1] = new int[0];
        return new ColorStateList(states, colors);
    }

    /**
     * 按 loginType 创建对应的 radiobutton，只执行一次
     */
    public void initRadioButton(Context context, String loginType) {
        // 已经初始化过了 不进行初始化
        if (initialized) {
            return;
        }

        // If loginType matches none of the branches, the list stays empty, no buttons are added,
        // and initialized still becomes true, so the group stays empty; a null loginType throws at
        // the first equals.
        ArrayList<String> labels = new ArrayList<String>();
        if (loginType.equals(PbTradeConstants.PTK_TRADE_OPTION)) {
            if (PbTradeConfigJson.getInstance().get3vEnable()) {
                for (int i = 0; i < tabLabels3v.length; i++) {
                    labels.add(tabLabels3v[i]);
                }
            } else {
                for (int i = 0; i < defaultTabLabels.length; i++) {
                    labels.add(defaultTabLabels[i]);
                }
            }
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_FUTURE)) {
            boolean enable;
            for (int i = 0; i < tabLabelsCondition.length; i++) {
                // Recomputed each pass, but the inputs do not change inside the loop, so the
                // result is the same for all five labels.
                enable = PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1) && !PbRegisterManager.getInstance().isVisitorWithoutToken();
                // With enable false, only "条件单" is skipped, giving 4 buttons; with enable true,
                // all 5 are added.
                if (enable || !"条件单".equals(tabLabelsCondition[i])) {
                    labels.add(tabLabelsCondition[i]);
                }
            }
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_STOCK)) {
            for (int i = 0; i < sideTabLabels.length; i++) {
                labels.add(sideTabLabels[i]);
            }
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_GOLD)) {
            for (int i = 0; i < tabLabelsType0.length; i++) {
                labels.add(tabLabelsType0[i]);
            }
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_SPOT)) {
            for (int i = 0; i < tabLabelsType10.length; i++) {
                labels.add(tabLabelsType10[i]);
            }
        }
        itemCount = labels.size();
        ColorStateList colorStateList = createTextColorStates();
        for (int i = 0; i < itemCount; i++) {
            RadioButton tempButton = new RadioButton(context);
            // A separate drawable is loaded per button so each bottom indicator follows its own
            // button's checked state.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.pb_newtrade_radiogroup_bottomview_selector);
            // setCompoundDrawables draws nothing unless bounds are set, hence the explicit
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tempButton.setCompoundDrawables(null, null, null, drawable);
            tempButton.setText(labels.get(i));
            tempButton.setGravity(Gravity.CENTER);
            // A transparent drawable hides the default radio circle, leaving only the text and
            // bottom indicator.
            tempButton.setButtonDrawable(new ColorDrawable(0));
            tempButton.setBackground(null);
            tempButton.setTextColor(colorStateList);
            // Ids run 0..itemCount-1, so a checked id read from the group is the tab index.
            tempButton.setId(i);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Zero width with weight 1 splits the row equally; e.g. 5 buttons each get a fifth.
            params.width = 0;
            params.weight = 1.0f;
            addView(tempButton, params);
        }

        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        initialized = true;
    }

    /**
     * 换肤
     */
    public void refreshWithTheme() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (null != view && view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                // A fresh state list is built on each pass so the colours come from the theme that
                // is current now.
                rb.setTextColor(createTextColorStates());
            }
        }
    }

    public void setConditionButtonEnable(short marketId, short groupFlag) {
        if (!initialized) {
            return;
        }
        View childView;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            // The button is found by its label text, so only a future-type group that added "条件单"
            // is affected.
            if (childView instanceof RadioButton && ((RadioButton) childView).getText().equals("条件单")) {
                childView.setEnabled(PbYTZUtils.isConditionEnable(marketId, groupFlag));
            }
        }
    }
}
