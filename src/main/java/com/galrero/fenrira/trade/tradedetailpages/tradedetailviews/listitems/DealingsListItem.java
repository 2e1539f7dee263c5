/*
 * Holds the views of one row in a deal list, built from layout pb_jy_cj_listview_item.
 * Construction finds the child views and applies theme colors through the assignViews hook. After
 * that, the caller fills the name, direction, price, quantity and time through setters that write
 * straight into the text views, and may resize the row through setContainerLayoutParam.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class DealingsListItem extends BaseViewHolder<Activity> {

    private TextView tvName;
    public TextView tvDirection;
    private TextView tvDealPrice;
    private TextView tvDealQuantity;
    private TextView tvTime;
    public View rl_qh_cj_tab;
    public View container;
    public View line_bottom;

    public DealingsListItem(Activity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View rootView) {
        rl_qh_cj_tab = findViewById(R.id.rl_qh_cj_tab);
        tvName = findViewById(R.id.pb_tv_qh_cjname);
        tvDirection = findViewById(R.id.pb_tv_qh_cj_fx);
        tvDealPrice = findViewById(R.id.tv_qh_cj_price);
        tvDealQuantity = findViewById(R.id.pb_tv_qh_cj_shuliang);
        tvTime = findViewById(R.id.tv_qh_cj_time);
        // container and rl_qh_cj_tab come from different ids: the first is resized by
        // setContainerLayoutParam, while the second receives the row background color.
        container = findViewById(R.id.qh_trade_wt_layout);
        line_bottom = findViewById(R.id.line_bottom);
        initViewColors();
    }


    @Override
    public int getViewResId() {
        return R.layout.pb_jy_cj_listview_item;
    }

    /**
     * The direction text gets no theme color here; it is left to setTradeDirectionColor. Every
     * view used here must exist in the layout, because none is null-checked.
     */
    public void initViewColors() {
        rl_qh_cj_tab.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvDealPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvDealQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    /**
     * Replaces the container's layout params outright rather than merging them with the existing
     * ones.
     */
    public void setContainerLayoutParam(ViewGroup.LayoutParams params) {
        container.setLayoutParams(params);
    }

    public void setDealName(String dealName) {
        tvName.setText(dealName);
    }

    public void setTradeDirection(CharSequence direction) {
        tvDirection.setText(direction);
    }

    public void setTradeDirectionColor(int color) {
        tvDirection.setTextColor(color);
    }

    public void setPrice(String price) {
        tvDealPrice.setText(price);
    }

    public void setDealQuantity(String strQuantity) {
        // The quantity is parsed as a double and truncated toward zero by the int cast, so "12.0"
        // shows 12 and "3.9" shows 3.
        int iQuantity = (int) PbSTD.StringToDouble(strQuantity);
        tvDealQuantity.setText(String.valueOf(iQuantity));
    }

    public void setDealTime(String strTime) {
        tvTime.setText(strTime);
    }

}
