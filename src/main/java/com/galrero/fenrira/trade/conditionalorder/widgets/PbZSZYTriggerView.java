/*
 * A stop-loss and take-profit variant of the trigger panel with two matching halves. Each half has
 * a detail container, a strategy option with a toggle, a hint, a price editor, a price-type label
 * and a bottom tip. initWindow inflates this layout in place of the base one and finds every
 * widget. The show methods let callers hide or show each half's details and set or hide its tip.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;

public class PbZSZYTriggerView extends PbTriggerView {

    public PbLinearlayout pb_con_stop_loss_detail_ll;
    public PbOptionWithToggle pb_con_entrust_stop_loss_strategy;
    public PbTextView pb_con_stop_loss_price_hint;
    public PbEditText pb_con_stop_loss_price_editor;
    public PbTextView pb_con_stop_loss_price_type;
    public PbTextView pb_con_stop_loss_price_tip;

    public PbLinearlayout pb_con_take_profit_detail_ll;
    public PbOptionWithToggle pb_con_entrust_take_profit_strategy;
    public PbTextView pb_con_take_profit_price_hint;
    public PbEditText pb_con_take_profit_price_editor;
    public PbTextView pb_con_take_profit_price_type;
    public PbTextView pb_con_take_profit_price_tip;

    public PbZSZYTriggerView(Context context) {
        this(context, null);
    }

    public PbZSZYTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This replaces the base inflate, so the base setInitOperator step is not applied. The layout
     * must contain both tip ids, because the tip methods use them without null checks.
     */
    @Override
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_zszy, this, true);
        initBaseWidgets();
        pb_con_stop_loss_detail_ll = (PbLinearlayout) findViewById(R.id.pb_con_stop_loss_detail_ll);
        pb_con_entrust_stop_loss_strategy = (PbOptionWithToggle) findViewById(R.id.pb_con_entrust_stop_loss_strategy);
        pb_con_stop_loss_price_hint = findViewById(R.id.pb_con_stop_loss_price_hint);
        pb_con_stop_loss_price_editor = findViewById(R.id.pb_con_stop_loss_price_editor);
        pb_con_stop_loss_price_type = findViewById(R.id.pb_con_stop_loss_price_type);

        pb_con_take_profit_detail_ll = (PbLinearlayout) findViewById(R.id.pb_con_take_profit_detail_ll);
        pb_con_entrust_take_profit_strategy = (PbOptionWithToggle) findViewById(R.id.pb_con_entrust_take_profit_strategy);
        pb_con_take_profit_price_hint = findViewById(R.id.pb_con_take_profit_price_hint);
        pb_con_take_profit_price_editor = findViewById(R.id.pb_con_take_profit_price_editor);
        pb_con_take_profit_price_type = findViewById(R.id.pb_con_take_profit_price_type);

        pb_con_stop_loss_price_tip = findViewById(R.id.pb_con_stop_loss_price_tip);
        pb_con_take_profit_price_tip = findViewById(R.id.pb_con_take_profit_price_tip);
    }

    /**
     * The detail container is checked for null before its visibility is changed, so a missing view
     * leaves this a no-op.
     */
    public void showStopLossDetail(boolean isVisible) {
        if (null != pb_con_stop_loss_detail_ll) {
            pb_con_stop_loss_detail_ll.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Null or empty text hides the tip. Other text shows it, sets it and writes a debug log line.
     */
    public void showStopLossBottomTip(CharSequence text) {
        if(TextUtils.isEmpty(text)){
            pb_con_stop_loss_price_tip.setVisibility(GONE);
        }else{
            pb_con_stop_loss_price_tip.setVisibility(VISIBLE);
            pb_con_stop_loss_price_tip.setText(text);
            PbLog.d("STTAG","showStopLossBottomTip:" + text);
        }
    }

    /**
     * This matches showStopLossDetail for the take-profit half.
     */
    public void showTakeProfitDetail(boolean isVisible) {
        if (null != pb_con_take_profit_detail_ll) {
            pb_con_take_profit_detail_ll.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * This follows showStopLossBottomTip for the take-profit tip: empty text hides it, and other
     * text is shown and logged.
     */
    public void showTakeProfitBottomTip(CharSequence text) {

        if(TextUtils.isEmpty(text)){
            pb_con_take_profit_price_tip.setVisibility(GONE);
        }else{
            pb_con_take_profit_price_tip.setVisibility(VISIBLE);
            pb_con_take_profit_price_tip.setText(text);
            PbLog.d("STTAG","showTakeProfitBottomTip:" + text);
        }

    }
}
