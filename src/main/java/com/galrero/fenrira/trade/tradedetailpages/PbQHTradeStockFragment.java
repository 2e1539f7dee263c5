/*
 * Shows the PbFutureOption list held by StockDataManager under a title grid, keeps a market-data
 * subscription for those entries, and opens the order page for a tapped row. StockDataManager
 * reports back in two ways. It calls onDataPushProcessed on a worker thread, which posts a
 * proportional ListView update to the UI thread. It also sends handler messages:
 * STOCK_INFO_UPDATED rebinds the list and resubscribes, and PUSHED_DATA_PROCESSED_FIN only
 * refreshes the grid. The subscription is renewed on resume and whenever the page is shown.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Message;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.fenrira.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables.ProportionallyUpdateListViewRunnable;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.StockViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.List;

import net.minidev.json.JSONObject;

public class PbQHTradeStockFragment extends PbTradeDetailBaseFragment< StockViewHolder > implements
        OnDataPushProcessedListener, AdapterView.OnItemClickListener
{
    /**
     * Overwritten by each subscribeLatestMarketInfo call, so it holds only the latest
     * subscription's request number.
     */
    private int                         stockListPushRequestNo; // 列表行情订阅请求号
    /**
     * Captured once in initData and not reassigned; updateMarketSubscription and onItemClick both
     * read this reference.
     */
    private List< PbFutureOption >      allStockList;           // 列表数据
    private StockInfoTitleGridAdapter   titleGridAdapter;       // 标题
    private StockListAdapter            stockListAdapter;       // 列表

    @Override
    public void initData()
    {
        super.initData();

        // The cast relies on mBaseHandler still being the TradeDetailHandler from the base
        // onCreate; this page never swaps it for the parent's.
        StockDataManager.getInstance().setHandler((TradeDetailHandler)mBaseHandler);

        titleGridAdapter = new StockInfoTitleGridAdapter(getActivity());
        viewHolder.setGridAdapter(titleGridAdapter);

        this.allStockList = StockDataManager.getInstance().getAllStockList();

        stockListAdapter = new StockListAdapter( getActivity(), allStockList);

        viewHolder.setListAdapter(stockListAdapter);

        viewHolder.getListView().setOnItemClickListener(this);

        // Registers this page so the data manager calls onDataPushProcessed after processing
        // pushed data.
        StockDataManager.getInstance().setOnDataPushProcessedListener(this);
    }

    @Override public void onHiddenChanged( boolean hidden )
    {
        super.onHiddenChanged(hidden);
        if( !hidden )
        {
            // The base call has already re-added the handler listener; resubscribing here
            // refreshes market data for the page now on screen.
            updateMarketSubscription();
        }
    }

    @Override public void onResume()
    {
        super.onResume();
        updateMarketSubscription();
    }

    @Override
    public StockViewHolder getViewHolder()
    {
        return new StockViewHolder(getActivity());
    }

    @Override
    public int getOwner()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    @Override
    public int getPagerId()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    @Override
    public int getReceiver()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    public void selfUpdate()
    {
        if(mTrade != null)
        {
            // Calls WTSynFlash for the current trade data's cid; skipped when mTrade is null.
            mTrade.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    @Override @WorkerThread public void onDataPushProcessed( int listSize )
    {
        // Arrives on a worker thread, so the actual ListView update is handed to the UI thread.
        updateListProportionally( listSize );
    }

    /**
     * 按比例更新ListView
     */
    private void updateListProportionally( int newSize )
    {
        // Goes through mBaseHandler and is dropped if that handler is null.
        runOnUiThread(
                new ProportionallyUpdateListViewRunnable( viewHolder.getListView(), stockListAdapter, newSize ) );
    }

    @Override public void onOtherMsgReceived( Message msg, JSONObject jData, int nModuleId, int nReservid,
            int nFunctionNo, int nSize, int nReqNo, int errorCode )
    {
        switch( msg.what )
        {
            case PbTradeDetailUtils.STOCK_INFO_UPDATED:
            {
                // Rebinds the adapter to the manager's current list, then resubscribes so new
                // entries get market data.
                stockListAdapter.setResultData(StockDataManager.getInstance().getAllStockList());
                titleGridAdapter.notifyDataSetChanged();
                updateMarketSubscription();
            }
            break;
            case PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN:
            {
                titleGridAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * 更新最新行情订阅
     */
    private void updateMarketSubscription()
    {
        // Null when initData has not run or the manager returned null; no subscription is made
        // then.
        if( allStockList == null )
        {
            return;
        }

        stockListPushRequestNo = StockDataManager.getInstance()
                .subscribeLatestMarketInfo(this.allStockList, mOwner, mReceiver );
    }

    @Override
    public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
    {
        PbTradeDetailActivity activity = (PbTradeDetailActivity)getActivity();
        // Returns early on an empty list; otherwise position is used directly as the index into
        // allStockList.
        if( PbTradeDetailUtils.isListEmpty( allStockList ) )
        {
            return;
        }
        PbFutureOption pbFutureOption = allStockList.get( position );
        PbCodeInfo zqdmInfo = new PbCodeInfo();
        zqdmInfo.MarketID = pbFutureOption.getHqMarket();
        zqdmInfo.ContractID = pbFutureOption.getHqCode();
        // Sets the global current option to the row's market and code, then switches the activity
        // to order page tab 0.
        PbGlobalData.getInstance().setCurrentOption(zqdmInfo);
        activity.setOrderPageChecked( 0 );
    }
}
