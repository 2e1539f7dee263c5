/*
 * Fills an account summary grid whose titles come from TradeConfManager's stock titles. Each
 * cell's value is read from StockDataManager at bind time according to its position: 0 is equity,
 * 1 is floating profit and loss, 2 is used margin and 3 is free margin. Values are formatted as
 * currency. The constructor also reads the holdings array under the "data" key of the current
 * trade data, and setValues replaces it and redraws.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems.StockTitleGridItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;

import net.minidev.json.JSONArray;

public class StockInfoTitleGridAdapter extends BaseTradeAdapter<String, StockTitleGridItem, FragmentActivity> {
    private JSONArray values;

    public StockInfoTitleGridAdapter(FragmentActivity context) {
        super(context);
        // Titles are assigned before the early returns, so the grid keeps its labels when no trade
        // data is loaded; values then stays null.
        this.dataSets = TradeConfManager.getInstance().getStockTitles();

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null)
            return;

        HashMap JSON = currentTradeData.GetHoldStock();
        if (JSON == null) return;
        // The "data" entry must be a JSONArray, or this cast throws.
        values = (JSONArray) JSON.get("data");
    }

    public void setValues(JSONArray values) {
        this.values = values;
        notifyDataSetChanged();
    }

    @Override
    public StockTitleGridItem getItemViewHolder(FragmentActivity context) {
        return new StockTitleGridItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockTitleGridItem vh, @NonNull String item, int i, View cv, ViewGroup p) {
        //Get the name cooresponding to this position
        vh.setName(item);
        // The order of the configured titles must match these positions. Positions above 3 show
        // only the name.
        switch (i) {
            case 0:
            //客户权益
                vh.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getCurrentEquity(2)));
                break;

            case 1:
            //浮动盈亏
                String fdyk = StockDataManager.getInstance().getTotalFloating();
                // A non-numeric string shows "--" with the default colour.
                if (!PbTradeDetailUtils.isNumeric(fdyk)) {
                    vh.setValue("--");
                    break;
                }

                double value = PbSTD.StringToDouble(fdyk);

                //浮动盈亏为正时加"+"号，并按盈亏选择颜色
                int color = value > 0 ? R.color.pb_color20 : R.color.pb_color21;
                String formatData = value > 0 ? "+" + PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(fdyk, 2)) : PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(fdyk, 2));
                vh.setValue(formatData, color);

                break;

            case 2:
            //占用保证金
                vh.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getUsedMargin(2)));
                break;

            case 3:
            //可用资金
                vh.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getFreeMargin(2)));
                break;

            default:
                break;
        }
    }
}
