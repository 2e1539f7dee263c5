/*
 * Binds one grid cell that shows a label and a value: assignViews finds the two text views, then
 * setName and setValue fill them.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class StockTitleGridItem extends BaseViewHolder<FragmentActivity>{

    private TextView tvName,tvValue;


    public StockTitleGridItem(FragmentActivity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_gridview_item;
    }

    @Override
    public void assignViews(View parentView) {
        tvName = (TextView)findViewById(R.id.tv_name);
        tvValue = (TextView)findViewById(R.id.tv_value);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * Always applies the same fixed colour resource to the value.
     */
    public void setValue(String value) {
        tvValue.setText(value);
        tvValue.setTextColor(mActivity.getResources().getColor(R.color.pb_color18));
    }

    /**
     * fontColor is a colour resource ID resolved through the activity's resources, not a raw
     * colour value.
     */
    public void setValue(String value, int fontColor) {
        tvValue.setTextColor(mActivity.getResources().getColor(fontColor));
        tvValue.setText(value);
    }
}
