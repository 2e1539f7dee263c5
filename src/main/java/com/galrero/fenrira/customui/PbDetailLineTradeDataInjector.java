/*
 * Holds the line-trade data that the detail screens read through PbLineTradeDataInjector, for one
 * stock record that setStockChange can replace. Its edit mode is fixed at 1 and most setters do
 * nothing; the only writes come from fetching untriggered line trades. getUntriggered copies the
 * stock record, requests the trades for its market and contract, and the callback stores the list
 * and its first entry only when the reply's contract still matches the current stock record, then
 * passes that first entry to the given action.
 */
package com.galrero.fenrira.customui;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.publicaction.PbActionInterface;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;

import java.util.ArrayList;

/**
 * 行情详情、K线详情页的更多界面、长按拖曳的依赖数据
 */
public class PbDetailLineTradeDataInjector implements PbLineTradeDataInjector {

    public PbLineTradeModel lineTradeModel = null;

    public ArrayList<PbLineTradeModel> lineTradeList = new ArrayList<>();

    public PbStockRecord stockRecord = null;

    public PbDetailLineTradeDataInjector(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
    }

    @Override
    public int getEditMode() {
        // A fixed value; setEditMode does not change it.
        return 1;
    }

    @Override
    public void setEditMode(int mode) {

    }

    @Override
    public void resetLineTradeData() {

    }

    @Override
    public void setLineTradePrice(float price) {

    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return this.lineTradeModel;
    }

    @Override
    public void setLineTradeData(PbLineTradeModel lineTradeModel) {

    }

    @Override
    public ArrayList<PbLineTradeModel> getLineTradeList() {
        return this.lineTradeList;
    }

    @Override
    public void saveLine(PbLineTradeModel lineTradeModel) {

    }

    public void getUntriggered(PbActionInterface pai) {
        // No request is made unless PbTradeUtils reports a logged-in state for the stock.
        if (!PbTradeUtils.isInLoginState(stockRecord)) {
            return;
        }
        PbStockRecord tmpStock = new PbStockRecord();
        // The copy pins the market and contract the request was made for, so the callback can
        // compare them with the record current when the reply arrives.
        tmpStock.copyData(this.stockRecord);
        PbLineTradeUtil.getUntriggerLineTrades(new PbCodeInfo(tmpStock.MarketID, tmpStock.ContractID), (success, list) -> onUntriggeredResult(tmpStock,pai,success,list));
    }

    private void onUntriggeredResult(PbStockRecord stockRecord,
                                     PbActionInterface pai,
                                     boolean success, ArrayList<PbLineTradeModel> list) {
        // The first trade in the reply, or null when the list is null or empty; the log line is
        // written whether or not the call succeeded.
        PbLineTradeModel lineTradeModel = list == null || list.isEmpty() ? null : list.get(0);
        PbLog.d("PbLineTrade"," get untriggered return. success:"+success+" mode:"+(lineTradeModel==null?"null":lineTradeModel.toString()));
        if (success) {
            //本地的合约与回调的合约相同才设置值
            if (this.stockRecord != null
                    && stockRecord.MarketID==this.stockRecord.MarketID
                    && this.stockRecord.ContractID
                    .equalsIgnoreCase(stockRecord.ContractID)) {
                this.lineTradeModel = lineTradeModel;
                this.lineTradeList = list;
                PbLog.d("PbLineTrade"," set to new line model");
                if (pai != null) {
                    // The action receives the first trade, which is null when the reply list was
                    // empty.
                    pai.onAction(lineTradeModel);
                }
            }
        }
    }

    public void setStockChange(PbStockRecord stockRecord) {
        // Requests already in flight for the previous stock are discarded when they return, by the
        // match check in onUntriggeredResult.
        this.stockRecord = stockRecord;
    }
}
