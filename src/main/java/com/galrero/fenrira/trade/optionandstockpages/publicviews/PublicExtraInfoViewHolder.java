/*
 * Holds one line of extra-info text inside the themed extra-info container, coloring both when the
 * views are found.
 */
package com.galrero.fenrira.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 显示扩展信息部分的 view Holder
 */
public class PublicExtraInfoViewHolder extends BaseViewHolder<Context> {

    private TextView tvContent;

    public PublicExtraInfoViewHolder(Context activity) {
        super(activity);
    }

    @Override
    public void assignViews(View parent) {
        tvContent = (TextView) findViewById(R.id.tv_public_memo);
        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    /**
     * assignViews must have run first, because tvContent is only set there.
     */
    public void setText(String msg) {
        tvContent.setText(msg);
    }
}
