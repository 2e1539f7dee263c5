/*
 * Background task that rebuilds the shared stock list. It then posts STOCK_INFO_UPDATED instead of
 * the default code, so the handler can tell a full refresh from a processed push.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables;

import com.galrero.fenrira.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

public class StockInfoUpdateRunnable extends BaseRunnable<JSONObject> {

    public StockInfoUpdateRunnable(TradeDetailHandler handler, JSONObject data) {
        super(handler, data);
    }

    /**
     * The JSON passed in is not read here; the list is rebuilt from the manager's own state.
     */
    @Override
    public int doRun(JSONObject data) {

        // 1.  刷新列表
        StockDataManager.getInstance().initStockList();

        return 0;
    }

    @Override
    public int setMsgWhat() {
        return PbTradeDetailUtils.STOCK_INFO_UPDATED;
    }
}
