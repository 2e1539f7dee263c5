/*
 * A bottom dialog that lists filtered deal records in a PbQhMxView. getContentView creates that
 * view and stores it in qhMxView; onThemeChanged, refreshWithHQ and showWithData all dereference
 * the field, so they depend on getContentView having run first. Both data methods build the list
 * through PbHQDataManager.getFilterDealList. showWithData fills the view and then opens the
 * dialog, while refreshWithHQ pushes new data only when the dialog is already visible.
 */
package com.galrero.fenrira.stockdetail.option;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.fenrira.customui.PbBaseBottomDialog;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

public class PbQQMoreDetailDialog extends PbBaseBottomDialog {
    /**
     * Assigned only in getContentView and null before that; subclasses that override
     * getContentView leave it unset.
     */
    public PbQhMxView qhMxView;

    public PbQQMoreDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        qhMxView = new PbQhMxView(getContext(), false);
        return qhMxView;
    }

    @Override
    public void onThemeChanged() {
        qhMxView.initHqMxViewColors();
        qhMxView.notifyDataChanged();
    }

    /**
     * Returns null and leaves the view untouched while hidden, so callers must null-check; when
     * visible, the same list is shown and returned.
     */
    public ArrayList<PbCJListData> refreshWithHQ(PbStockRecord stockRecord,
                                                  ArrayList<PbDealRecord> dealRecords, int lastDealID) {
        if (!isShowing()) {
            return null;
        }
        ArrayList<PbCJListData> dataArrayList = PbHQDataManager.getInstance()
                .getFilterDealList(stockRecord, dealRecords, lastDealID);
        qhMxView.updateData(dataArrayList);
        return dataArrayList;
    }

    /**
     * Fills the view even though the dialog is still hidden, so it opens with current data instead
     * of an empty list.
     */
    public void showWithData(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords, int lastDealID) {
        ArrayList<PbCJListData> dataArrayList = PbHQDataManager.getInstance()
                .getFilterDealList(stockRecord, dealRecords, lastDealID);
        qhMxView.updateData(dataArrayList);
        show();
    }
}
