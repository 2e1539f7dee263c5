/*
 * Supplies the K-line drawing code with the record returned by the owning fragment's data
 * manager's getBiaoDiStockRecord, instead of the fragment's main record. It reads the data manager
 * on every call, so it always reflects the current record.
 */
package com.galrero.fenrira.stockdetail;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

public class PbBiaodiKLineDataImpl extends PbHQDetailComFragment.IPKLineDataImpl {

    public final PbHQDetailComFragment fragment;

    public PbBiaodiKLineDataImpl(PbHQDetailComFragment pbFragmentOption) {
        // IPKLineDataImpl is an inner class of PbHQDetailComFragment, so this qualified super call
        // binds the given fragment as its enclosing instance.
        pbFragmentOption.super();
        fragment = pbFragmentOption;
    }

    @Override
    public PbCodeInfo getCodeInfo() {
        if (fragment.mDataManager.getBiaoDiStockRecord() != null)
        {
            return fragment.mDataManager.getBiaoDiStockRecord().getCodeInfo();
        }
        return null;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return fragment.mDataManager.getBiaoDiStockRecord();
    }
}
