/*
 * Tracks the contract a trigger watches: a stock record plus a flag telling whether a target was
 * given. The code-info constructor turns tracking on and requests quote data into the record.
 * updateTargetStock later repeats that request using the record's own market, contract and group.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;

public class PbTriggerSetting {

    public boolean isTracking = false;
    public PbStockRecord targetStock = new PbStockRecord();

    public PbTriggerSetting() {
    }

    /**
     * Returns true on every call without reading any state.
     */
    public boolean isChanged() {
        return true;
    }

    public PbTriggerSetting(PbCodeInfo targetCodeInfo) {
        isTracking = true;
        loadTargetStock(targetCodeInfo);
    }


    private void loadTargetStock(PbCodeInfo info) {

        if (targetStock == null) {
            targetStock = new PbStockRecord();
        }

        // A null info or an empty contract skips the request, which leaves the record empty while
        // tracking stays on.
        if (info != null && !TextUtils.isEmpty(info.ContractID)) {
            PbHQDataManager.getInstance().getHQData(targetStock, info.MarketID, info.ContractID, info.GroupFlag);
        }
    }

    public PbStockRecord getTarget() {
        return targetStock;
    }

    public boolean isProperStock() {
        return (targetStock != null && !TextUtils.isEmpty(targetStock.ContractID) && targetStock.MarketID != 0);
    }

    @NonNull
    @Override
    public String toString() {
        if (isTracking) {
            return " \n tracking target:" + targetStock.toString();
        } else {
            return " no tracking contract!";
        }
    }

    public void updateTargetStock() {
        if (targetStock != null) {
            PbHQDataManager.getInstance().getHQData(targetStock,
                    targetStock.MarketID, targetStock.ContractID, targetStock.GroupFlag);
        }
    }
}
