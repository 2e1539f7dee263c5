/*
 * Holds an order screen's state: a live stock record for the chosen contract, a condition entry
 * and a futures option. The setters replace the live record with an empty record instead of null,
 * so observers always receive a record.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.melvador.model.PbConditionType;

public class PbOrderActivityViewModel extends ViewModel {

    public MutableLiveData<PbStockRecord> optionStockLive;
    public PbConEntryEntity conEntryEntity;

    public PbFutureOption futureOption;

    public PbOrderActivityViewModel() {
        super();
        PbStockRecord stockRecord = new PbStockRecord();
        optionStockLive = new MutableLiveData<>();
        optionStockLive.setValue(stockRecord);

        conEntryEntity = new PbConEntryEntity();

    }

    public PbConEntryEntity getConEntryEntity() {
        return conEntryEntity;
    }

    /**
     * Positive ids win; a null entry or an id of 0 or below falls back to the default, DJKC.
     */
    public int getConditionType() {
        if (conEntryEntity != null && conEntryEntity.getId() > 0) {
            return conEntryEntity.getId();
        }
        return getDefaultConditionType();
    }


    public int getDefaultConditionType(){
        return PbConditionType.DJKC;
    }

    public PbFutureOption getFutureOption() {
        return futureOption;
    }

    public PbStockRecord getOptionStock() {
        return optionStockLive.getValue();
    }

    public MutableLiveData<PbStockRecord> getOptionStockLive() {
        return optionStockLive;
    }

    /**
     * Null is ignored and the previous entity is kept.
     */
    public void setConEntryEntity(PbConEntryEntity conEntryEntity) {
        if (conEntryEntity != null) {
            this.conEntryEntity = conEntryEntity;
        }
    }

    public void setFutureOption(PbFutureOption futureOption) {
        this.futureOption = futureOption;
    }

    public void setOptionStock(PbStockRecord stock) {
        if (stock != null)
            optionStockLive.setValue(stock);
        else
            optionStockLive.setValue(new PbStockRecord());
    }

    /**
     * Needs a non-empty contract and a nonzero market, otherwise the record is reset to an empty
     * one. The market is narrowed to short, so 40000 becomes -25536. Like any
     * MutableLiveData.setValue call, this must run on the main thread.
     */
    public void setOptionStock(int marketId, String contract) {
        if (!TextUtils.isEmpty(contract) && marketId != 0) {
            PbStockRecord stockRecord = new PbStockRecord();
            stockRecord.MarketID = (short) marketId;
            stockRecord.ContractID = contract;
            // The record goes to getHQData before it is published, so observers get that same
            // instance.
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketId, contract, 0);
            optionStockLive.setValue(stockRecord);
        } else
            setOptionStock(null);
    }

}
