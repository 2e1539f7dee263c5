/*
 * Supplies a layout id to BaseViewHolder and binds the two text views of a header row. assignViews
 * caches those views by id and colors the row background and both texts from PbThemeManager, after
 * which setTag and setContent fill them.
 */
package com.galrero.fenrira.trade.qqtrade.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * @类功能描述 期权持仓列表头
 */
public class OptionQQPositionHeaderItem extends BaseViewHolder<Context> {

    private TextView tvTag;
    private TextView tvContent;
    public OptionQQPositionHeaderItem(Context activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position_header_item;
    }

    @Override
    public void assignViews(View view) {
        tvTag = (TextView) findViewById(R.id.tv_pos_title);
        tvContent = (TextView) findViewById(R.id.tv_pos_numbers);
        // Must follow the two lookups above, because initViewColors writes to tvTag and tvContent,
        // which are still null until then.
        initViewColors();
    }

    private void initViewColors() {
        View rootView = findViewById(R.id.ll_option_stock_position_header_item_background);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        tvTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * setTag and setContent rely on assignViews having run first, since both text fields start out
     * null.
     */
    public void setTag(String tag) {
        tvTag.setText(tag);
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }
}
