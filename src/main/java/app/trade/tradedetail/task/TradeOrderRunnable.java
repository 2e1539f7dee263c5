package app.trade.tradedetail.task;

import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

/**
 * 转交 TradeOrderManager.sendBatchOrders 执行
 */
public final class TradeOrderRunnable implements Runnable {
    public final TradeOrderManager manager;
    public final int marketCode;
    public final int orderType;
    public final PbTradeLocalRecord record;
    public final char bsFlag;
    public final char ocFlag;
    public final char hedgeFlag;
    public final char tradeFlag;
    public final String code;
    public final String name;
    public final ArrayList list;
    public final boolean confirmed;
    public final String remark;

    /**
     * ismingshi is kept as confirmed and passed back in the same position.
     */
    public TradeOrderRunnable(TradeOrderManager manager, int marketCode, int orderType, PbTradeLocalRecord local, char bsFlag, char ocFlag, char hedgeFlag, char tradeFlag, String code, String name, ArrayList list, boolean ismingshi, String remark) {
        this.manager = manager;
        this.marketCode = marketCode;
        this.orderType = orderType;
        this.record = local;
        this.bsFlag = bsFlag;
        this.ocFlag = ocFlag;
        this.hedgeFlag = hedgeFlag;
        this.tradeFlag = tradeFlag;
        this.code = code;
        this.name = name;
        this.list = list;
        this.confirmed = ismingshi;
        this.remark = remark;
    }

    @Override
    public final void run() {
        // Arguments must keep exactly the order sendBatchOrders expects; the three middle flags share
        // a char type, so swapping two of them still compiles.
        this.manager.sendBatchOrders(this.marketCode, this.orderType, this.record, this.bsFlag, this.ocFlag, this.hedgeFlag, this.tradeFlag, this.code, this.name, this.list, this.confirmed, this.remark);
    }
}
