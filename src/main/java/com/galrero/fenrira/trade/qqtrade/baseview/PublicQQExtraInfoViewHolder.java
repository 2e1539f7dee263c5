/*
 * View holder for one memo line: assignViews finds the text view and sets its colour and the
 * block's background from theme colours c_1_7 and c_4_4, and setText then fills in the text.
 */
package com.galrero.fenrira.trade.qqtrade.baseview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PublicQQExtraInfoViewHolder extends BaseViewHolder<Context> {
    private TextView tvContent;
    public PublicQQExtraInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    public void assignViews(View view) {
        tvContent = (TextView) findViewById(R.id.tv_public_memo);

        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    /**
     * tvContent is set in assignViews, which must run before this call.
     */
    public void setText(String message) {
        tvContent.setText(message);
    }
}
