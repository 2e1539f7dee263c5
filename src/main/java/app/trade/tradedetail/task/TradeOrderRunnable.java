package app.trade.tradedetail.task;

import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

/**
 * 转交 TradeOrderManager.sendBatchOrders 执行
 */
public final class TradeOrderRunnable implements Runnable {
    public final TradeOrderManager manager;
    public final int totalNum;
    public final int wtslPerTime;
    public final PbTradeLocalRecord record;
    public final char jglb;
    public final char yxq;
    public final char tc;
    public final char wszc;
    public final String zhishuz;
    public final String xdyy;
    public final ArrayList requestArray;
    public final boolean autoOpenSuccess;
    public final String currentWtId;

    /**
     * autoOpenSuccess is kept and passed back in the same position.
     */
    public TradeOrderRunnable(TradeOrderManager manager, int totalNum, int wtslPerTime, PbTradeLocalRecord local, char jglb, char yxq, char tc, char wszc, String zhishuz, String xdyy, ArrayList requestArray, boolean autoOpenSuccess, String currentWtId) {
        this.manager = manager;
        this.totalNum = totalNum;
        this.wtslPerTime = wtslPerTime;
        this.record = local;
        this.jglb = jglb;
        this.yxq = yxq;
        this.tc = tc;
        this.wszc = wszc;
        this.zhishuz = zhishuz;
        this.xdyy = xdyy;
        this.requestArray = requestArray;
        this.autoOpenSuccess = autoOpenSuccess;
        this.currentWtId = currentWtId;
    }

    @Override
    public final void run() {
        // Arguments must keep exactly the order sendBatchOrders expects; the three middle flags share
        // a char type, so swapping two of them still compiles.
        this.manager.sendBatchOrders(this.totalNum, this.wtslPerTime, this.record, this.jglb, this.yxq, this.tc, this.wszc, this.zhishuz, this.xdyy, this.requestArray, this.autoOpenSuccess, this.currentWtId);
    }
}
