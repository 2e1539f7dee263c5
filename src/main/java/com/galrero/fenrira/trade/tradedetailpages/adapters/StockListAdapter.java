/*
 * Binds each PbFutureOption holding to a StockListItem row, showing name, available and held
 * quantity, average open price to two decimals, current price and floating profit and loss. Rows
 * where isQHQQ or isGZQQ holds also show due date, remaining days and buyer or seller side, with
 * margin shown only for sellers. Other rows hide the margin and get a long/short drawable chosen
 * from the MMBZ flag.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems.StockListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;

import java.util.List;

public class StockListAdapter extends BaseTradeAdapter<PbFutureOption, StockListItem, FragmentActivity> {
    public StockListAdapter(FragmentActivity context, List<PbFutureOption> dataSets) {
        super(context, dataSets);
    }

    @Override
    public void setResultData(List<PbFutureOption> deleteGZQQ) {
        // Passes the new list straight to the base class.
        super.setResultData(deleteGZQQ);
    }

    @Override
    public StockListItem getItemViewHolder(FragmentActivity context) {
        return new StockListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockListItem vh, @NonNull PbFutureOption item, int pos, View cv, ViewGroup parent) {
        vh.setStockName(item.getHyName().toString());
        vh.setAvailableAmount(String.valueOf(item.getKyNum()));
        vh.setOpenAveragePrice(PbTradeDetailUtils.formatWithDigits(item.getOriginalAveragePrice().toString(), 2));
        vh.setStockQuantity(item.getCcNum().toString());

        boolean mmbzBoolean = item.getMMBZ();

        boolean isItemFuture = item.isQHQQ() || item.isGZQQ();

        vh.setItemFuture(isItemFuture);
        // This reads the field set by setItemFuture just above, so that call must come first.
        if (vh.isItemFuture) {
            String duedate = item.getDueDate().toString();
            vh.setDueDate(duedate);

            // Remaining days are derived from the due-date string itself.
            int days = PbTradeDetailUtils.getDaysFromDates(duedate);
            vh.setOptionRemainDays(days);

            //是否是买方
            vh.setRightsOrObligations(mmbzBoolean);
            vh.setFutureDepositAvailable(!mmbzBoolean);

            //当是卖方的时候才会有保证金显示。
            if (!mmbzBoolean)
                vh.setOptionDeposit(item.getBaoZJ().toString());

        } else {
            vh.setFutureDepositAvailable(false);
            // The second argument is the inverse of the MMBZ flag.
            vh.setShortLongDrawableType(false, !mmbzBoolean, false);

        }

        vh.setCurrentPrice(String.valueOf(item.getNowPrice()));
        vh.setFloating(String.valueOf(item.getFDYK()));
    }
}
