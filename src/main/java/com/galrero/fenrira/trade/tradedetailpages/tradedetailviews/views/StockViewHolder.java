/*
 * Holds the views of a positions layout: a grid of summary information above a list. The caller
 * supplies a BaseTradeAdapter for each view. Unlike the order screens, it builds no header row and
 * keeps no adapter reference for refreshing.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.List;

public class StockViewHolder extends BaseViewHolder<FragmentActivity> {

    private ListView lvStockList;
    private List<String > stockInfoTitles;
    private GridView gvBasicStockInfos;

    public StockViewHolder(FragmentActivity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_cc_fragment;
    }

    @Override
    public void assignViews(View rootView) {
        gvBasicStockInfos = (GridView) findViewById(R.id.pb_info_view);
        lvStockList = (ListView) findViewById(R.id.lv_stock);
    }

    /**
     * The adapter is only attached, not stored, so any refresh goes through the adapter the caller
     * keeps.
     */
    public void setListAdapter(BaseTradeAdapter adapter) {
        lvStockList.setAdapter(adapter);
    }

    public void setGridAdapter(BaseTradeAdapter adapter) {
        gvBasicStockInfos.setAdapter(adapter);
    }

    public ListView getListView(){
        return lvStockList;
    }
}
