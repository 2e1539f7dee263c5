/*
 * Frame that inflates the name layout as its one child, keeps the name and trade status text
 * views, colors them from the theme, and on resetContent shows "----" in both lines.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMarketDetailNameView extends FrameLayout {

    public View contentView;
    public TextView nameView;
    public TextView tradeStatusView;
    public TextView placeholderText;

    public PbMarketDetailNameView(@NonNull Context context) {
        this(context, null);
    }

    public PbMarketDetailNameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbMarketDetailNameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a root, so the XML root's layout attributes are dropped and addView
        // gives it FrameLayout's default parameters, which fill this frame.
        contentView = inflate(context, R.layout.pb_market_detail_name, null);
        addView(contentView);

        nameView = (TextView) contentView.findViewById(R.id.tv_llayout_middle_up);
        tradeStatusView = (TextView) contentView.findViewById(R.id.tv_llayout_middle_down);

        nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        tradeStatusView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
    }

    public TextView getName() {
        return nameView;
    }

    public TextView getTradeStatus() {
        return tradeStatusView;
    }

    public void resetContent() {
        nameView.setText("----");
        tradeStatusView.setText("----");
    }
}
