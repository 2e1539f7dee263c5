/*
 * Header cell holder for the position list. It inflates pb_option_stock_position_header_item,
 * binds a title TextView and a numbers TextView, and paints the background and text from theme
 * colour ids. Callers fill it through setTag and setContent, which write to fields bound in
 * assignViews, so they work only after that has run.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class OptionPositionHeaderItem extends BaseViewHolder<Context> {
    public TextView titleText;
    public TextView numbersText;

    public OptionPositionHeaderItem(Context context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position_header_item;
    }

    @Override
    public void assignViews(View convertView) {
        titleText = (TextView) findViewById(R.id.tv_pos_title);
        numbersText = (TextView) findViewById(R.id.tv_pos_numbers);
        initViewColors();
    }

    /**
     * This method is final and dereferences titleText and numbersText, so it must only run after
     * assignViews has bound them.
     */
    public final void initViewColors() {
        findViewById(R.id.ll_option_stock_position_header_item_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        numbersText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    public void setTag(String tag) {
        this.titleText.setText(tag);
    }

    public void setContent(CharSequence content) {
        this.numbersText.setText(content);
    }
}
