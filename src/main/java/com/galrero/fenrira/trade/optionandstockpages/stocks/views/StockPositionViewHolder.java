/*
 * Stock position screen holder built on OptionPositionViewHolder. It reads the position array from
 * StockConfig and, after the base setup, sets the header grid to three columns with no side
 * margins. The two setAdapter overloads send a header adapter to the header grid and a position
 * adapter to the content list.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.fenrira.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class StockPositionViewHolder extends OptionPositionViewHolder<Context> {
    public StockPositionViewHolder(Context activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // Three columns, the same as the number of moneyInfo entries in StockConfig's default
        // position config.
        getHeaderGridView().setNumColumns(3);

        // The cast requires the grid's parent to be a LinearLayout; both side margins become 0 px,
        // replacing whatever the base layout set.
        LinearLayout.LayoutParams s = (LinearLayout.LayoutParams) getHeaderGridView().getLayoutParams();
        s.rightMargin = PbViewTools.dip2px(mActivity,(float)0);
        s.leftMargin = PbViewTools.dip2px(mActivity,(float)0);
        getHeaderGridView().setLayoutParams(s);
    }

    public void setAdapter(StockPositionHeaderAdapter adapter) {
        getHeaderGridView().setAdapter(adapter);
    }

    @Override
    public void setAdapter(OptionPositionAdapter adapter) {
        getContentList().setAdapter(adapter);
    }
}
