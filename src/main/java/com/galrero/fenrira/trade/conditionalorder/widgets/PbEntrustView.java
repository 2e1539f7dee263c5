/*
 * An order-entry form bound from a single layout in the constructor: direction, price, quantity,
 * validity, an available-fund tip and a bubble. It also has a stop-loss section and a take-profit
 * section, plus a pinjin toggle. Each section has an outer row holding its toggle and a detail
 * block with strategy, hint, price editor and type label. Callers drive the form only through
 * visibility: the show* methods add or remove rows, and the is*SettingOpen methods report whether
 * a section's outer row is shown.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;

public class PbEntrustView extends PbLinearlayout {
    public PbConditionToggle pb_con_entrust_title;
    public PbConditionSwitch pb_con_entrust_direction;
    public PbCombinedSelector pb_con_entrust_price;
    public PbCountSelector pb_con_entrust_count;
    public PbConditionOptionText pb_con_entrust_valid_time;
    public PbTextView pb_con_available_fund_tip;

    /**
     * Outer stop-loss row; its visibility, not the toggle's checked state, is what
     * isStopLossSettingOpen reports.
     */
    public PbLinearlayout pc_con_addition_stop_loss_ll;
    public PbConditionToggle pc_con_addition_stop_loss;
    /**
     * Detail block under the stop-loss toggle, switched separately by showStopLossDetail.
     */
    public PbLinearlayout pb_con_stop_loss_detail_ll;
    public PbConditionOptionText pb_con_entrust_stop_loss_strategy;
    public PbTextView pb_con_stop_loss_price_hint;
    public PbEditText pb_con_stop_loss_price_editor;
    public PbTextView pb_con_stop_loss_price_type;

    /**
     * Outer take-profit row; same split as stop loss, with showTakeProfitDetail controlling the
     * detail block.
     */
    public PbLinearlayout pc_con_addition_take_profit_ll;
    public PbConditionToggle pc_con_addition_take_profit;
    public PbLinearlayout pb_con_take_profit_detail_ll;
    public PbConditionOptionText pb_con_entrust_take_profit_strategy;
    public PbTextView pb_con_take_profit_price_hint;
    public PbEditText pb_con_take_profit_price_editor;
    public PbTextView pb_con_take_profit_price_type;

    public PbConditionToggle pc_con_entrust_pinjin_first;


    public PbTextView pb_con_stop_loss_price_tip;
    public PbTextView pb_con_take_profit_price_tip;

    /**
     * Bubble text is set through setKeYongText, which also hides the bubble when the text is
     * empty.
     */
    public PbConBubbleText pb_con_keyong_bubble;



    public PbEntrustView(Context context) {
        this(context, null);
    }

    /**
     * Binding happens here, so every field is set as soon as construction returns.
     */
    public PbEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindow();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space in the layout; a null view
     * is ignored.
     */
    private void setViewVisible(View view, boolean show) {
        if (view != null) {
            int visible = show ? VISIBLE : GONE;
            view.setVisibility(visible);
        }
    }

    public void initWindow() {


        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_entrust_view, this, true);

        pb_con_entrust_title = findViewById(R.id.pb_con_entrust_title);
        pb_con_entrust_direction = findViewById(R.id.pb_con_entrust_direction);
        pb_con_entrust_price = findViewById(R.id.pb_con_entrust_price);
        pb_con_entrust_count = findViewById(R.id.pb_con_entrust_count);
        pb_con_entrust_valid_time = findViewById(R.id.pb_con_entrust_valid_time);
        pb_con_available_fund_tip = findViewById(R.id.pb_con_available_fund_tip);

        pc_con_addition_stop_loss_ll = findViewById(R.id.pc_con_addition_stop_loss_ll);
        pc_con_addition_stop_loss = findViewById(R.id.pc_con_addition_stop_loss_toggle);

        pb_con_stop_loss_detail_ll = findViewById(R.id.pb_con_stop_loss_detail_ll);
        pb_con_entrust_stop_loss_strategy = findViewById(R.id.pb_con_entrust_stop_loss_strategy);
        pb_con_stop_loss_price_hint = findViewById(R.id.pb_con_stop_loss_price_hint);
        pb_con_stop_loss_price_editor = findViewById(R.id.pb_con_stop_loss_price_editor);
        pb_con_stop_loss_price_type = findViewById(R.id.pb_con_stop_loss_price_type);

        pc_con_addition_take_profit_ll = findViewById(R.id.pc_con_addition_take_profit_ll);
        pc_con_addition_take_profit = findViewById(R.id.pc_con_addition_take_profit_toogle);

        pb_con_take_profit_detail_ll = findViewById(R.id.pb_con_take_profit_detail_ll);
        pb_con_entrust_take_profit_strategy = findViewById(R.id.pb_con_entrust_take_profit_strategy);
        pb_con_take_profit_price_hint = findViewById(R.id.pb_con_take_profit_price_hint);
        pb_con_take_profit_price_editor = findViewById(R.id.pb_con_take_profit_price_editor);
        pb_con_take_profit_price_type = findViewById(R.id.pb_con_take_profit_price_type);

        // Sets the two direction labels to buy and sell.
        pb_con_entrust_direction.setButtonText("买入","卖出");
        pb_con_entrust_price.setSelectorMode(false);

        pc_con_entrust_pinjin_first = findViewById(R.id.pc_con_entrust_pinjin_first);

        pb_con_stop_loss_price_tip = findViewById(R.id.pb_con_stop_loss_price_tip);
        pb_con_take_profit_price_tip = findViewById(R.id.pb_con_take_profit_price_tip);

        pb_con_keyong_bubble = findViewById(R.id.pb_con_keyong_bubble);


    }

    /**
     * Unlike the show methods, this has no null check, so the layout must contain the stop-loss
     * row.
     */
    public boolean isStopLossSettingOpen() {
        return pc_con_addition_stop_loss_ll.getVisibility() == VISIBLE;
    }

    public boolean isTakeProfitSettingOpen() {
        return pc_con_addition_take_profit_ll.getVisibility() == VISIBLE;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Null or empty text clears the bubble and hides it, so stale text never shows when it is made
     * visible again.
     */
    public void setKeYongText(String desc) {
        if (pb_con_keyong_bubble != null) {
            if (!TextUtils.isEmpty(desc)) {
                pb_con_keyong_bubble.setVisibility(VISIBLE);
                pb_con_keyong_bubble.setBubbleText(desc);
            } else {
                pb_con_keyong_bubble.setBubbleText("");
                pb_con_keyong_bubble.setVisibility(GONE);
            }
        }
    }

    public void showAdditionStopLoss(boolean show) {
        setViewVisible(pc_con_addition_stop_loss_ll, show);
    }

    public void showAdditionTakeProfit(boolean show) {
        setViewVisible(pc_con_addition_take_profit_ll, show);
    }

    /**
     * An empty tip hides the line instead of showing a blank one.
     */
    public void showFundTip(CharSequence tip) {
        if (pb_con_available_fund_tip != null) {
            if (TextUtils.isEmpty(tip)) {
                pb_con_available_fund_tip.setVisibility(GONE);
            } else {
                pb_con_available_fund_tip.setVisibility(VISIBLE);
                pb_con_available_fund_tip.setText(tip);
            }
        }
    }

    public void showPinJin(boolean show) {
        setViewVisible(pc_con_entrust_pinjin_first, show);
    }

    /**
     * No null check, unlike showFundTip: the tip view must exist in the layout.
     */
    public void showStopLossBottomTip(CharSequence tip) {
        if (TextUtils.isEmpty(tip)) {
            pb_con_stop_loss_price_tip.setVisibility(GONE);
        } else {
            pb_con_stop_loss_price_tip.setVisibility(VISIBLE);
            pb_con_stop_loss_price_tip.setText(tip);
        }
    }

    public void showStopLossDetail(boolean show) {
        if (pb_con_stop_loss_detail_ll != null) {
            pb_con_stop_loss_detail_ll.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void showTakeProfitBottomTip(CharSequence tip) {
        if (TextUtils.isEmpty(tip)) {
            pb_con_take_profit_price_tip.setVisibility(GONE);
        } else {
            pb_con_take_profit_price_tip.setVisibility(VISIBLE);
            pb_con_take_profit_price_tip.setText(tip);
        }
    }

    public void showTakeProfitDetail(boolean show) {
        if (pb_con_take_profit_detail_ll != null) {
            pb_con_take_profit_detail_ll.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
