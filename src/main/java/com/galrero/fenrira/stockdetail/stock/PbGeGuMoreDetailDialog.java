/*
 * A variant of PbQQMoreDetailDialog that shows deal records in a PbGgMxView and builds its list
 * with getGeguDealList instead of getFilterDealList. Because getContentView is overridden without
 * calling super, the inherited qhMxView is never assigned. That is why every inherited method that
 * touches qhMxView is overridden here to use ggMxView instead. The show and refresh rules stay the
 * same as in the parent: fill and then show, or refresh only while visible.
 */
package com.galrero.fenrira.stockdetail.stock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.fenrira.customui.PbGgMxView;
import com.galrero.fenrira.stockdetail.option.PbQQMoreDetailDialog;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

public class PbGeGuMoreDetailDialog extends PbQQMoreDetailDialog {
    public PbGgMxView ggMxView;

    public PbGeGuMoreDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        ggMxView = new PbGgMxView(getContext());
        return ggMxView;
    }

    /**
     * Must override the parent, whose version would dereference the unassigned qhMxView. The
     * adapter is notified so that existing rows redraw in the new colors.
     */
    @Override
    public void onThemeChanged() {
        ggMxView.onThemeChanged();
        ggMxView.mListAdapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<PbCJListData> refreshWithHQ(PbStockRecord stockRecord,
                                                  ArrayList<PbDealRecord> dealRecords, int lastDealID) {
        // Same contract as the parent: it returns null while hidden, and otherwise returns the
        // list it displayed.
        if(!isShowing()) return null;
        ArrayList<PbCJListData> dataArrayList = PbHQDataManager.getInstance()
                .getGeguDealList(stockRecord, dealRecords, lastDealID);
        ggMxView.updateData(dataArrayList);
        return dataArrayList;
    }

    @Override
    public void showWithData(PbStockRecord stockRecord,
                              ArrayList<PbDealRecord> dealRecords, int offsetDealID) {
        // The third argument is passed straight to getGeguDealList, in the same position the
        // parent's lastDealID takes.
        ArrayList<PbCJListData> dataArrayList = PbHQDataManager.getInstance()
                .getGeguDealList(stockRecord, dealRecords, offsetDealID);
        ggMxView.updateData(dataArrayList);
        show();
    }
}
