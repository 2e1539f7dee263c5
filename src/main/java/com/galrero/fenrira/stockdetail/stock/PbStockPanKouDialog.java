/*
 * A bottom dialog that hosts a PbGgPanKouView, created in getContentView, and forwards theme
 * changes and quote records to it. Data only reaches the view while the dialog is visible, so
 * callers show it first and refresh afterwards.
 */
package com.galrero.fenrira.stockdetail.stock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.fenrira.customui.hqdetail.PbGgPanKouView;
import com.galrero.fenrira.customui.PbBaseBottomDialog;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * 盘口弹窗
 */
public class PbStockPanKouDialog  extends PbBaseBottomDialog {
    public PbGgPanKouView ggPanKouView;

    public PbStockPanKouDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        ggPanKouView = new PbGgPanKouView(getContext(), false);
        return ggPanKouView;
    }

    @Override
    public void onThemeChanged() {
        ggPanKouView.onThemeChanged();
    }
    /**
     * Ignored while hidden, which is why PbStockTitleView calls it right after show(); the second
     * view argument is always null here.
     */
    public void refreshDatas(PbStockRecord stockRecord,PbStockBaseInfoRecord baseInfoRecord
            , PbStockBaseInfoExRecord baseInfoExRecord) {
        if (isShowing()) {
            ggPanKouView.updateData(stockRecord, null, baseInfoRecord, baseInfoExRecord);
        }
    }
}
