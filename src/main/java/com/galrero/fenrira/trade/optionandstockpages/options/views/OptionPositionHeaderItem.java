/*
 * A header cell with a tag label and a content label on a themed background, inflated from its own
 * layout. assignViews finds both labels and then colors them from the theme. setTag and setContent
 * write to those labels, so they must be called only after assignViews has run.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 *  持仓头部显示项.
 */

public class OptionPositionHeaderItem extends BaseViewHolder<Context> {

    private TextView tvTag;
    private TextView tvContent;

    public OptionPositionHeaderItem(Context context) {
        super(context);
    }

    private void initViewColors() {
        findViewById(R.id.ll_option_stock_position_header_item_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        tvTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }


    @Override
    public void assignViews(View rootView) {
        tvTag = (TextView) findViewById(R.id.tv_pos_title);
        tvContent = (TextView) findViewById(R.id.tv_pos_numbers);
        // This must follow the lookups above, because initViewColors uses tvTag and tvContent.
        initViewColors();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position_header_item;
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    public void setTag(String tag) {
        tvTag.setText(tag);
    }
}
