/*
 * Background task for pushed holdings data. It updates the shared position list from the pushed
 * JSON, then recalculates the summary totals. The base class then posts the default finished
 * message.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables;

import com.galrero.fenrira.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

/**
 * 推送的数据处理器
 */

public class PushedDataProcessorRunnable extends BaseRunnable<JSONObject> {

    public PushedDataProcessorRunnable(TradeDetailHandler handler, JSONObject data) {
        super(handler, data);
    }

    /**
     * The list update runs before the totals are recalculated, so the summary is computed after
     * the push has been applied.
     */
    @Override
    public int doRun(JSONObject data) {

        // 1.  刷新持仓列表
        StockDataManager.getInstance().updateStockList(data);

        // 2. 刷新总体概括中的数据，收益，市值，成本
        StockDataManager.getInstance().calculateSumGainLosses();

        return 0;
    }
}
