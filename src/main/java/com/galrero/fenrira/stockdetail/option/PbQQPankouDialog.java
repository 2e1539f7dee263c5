/*
 * Shows PbGPQQPanKouView inside a bottom dialog. getContentView creates the panel, onThemeChanged
 * recolors it, and refreshDatas pushes new records only while the dialog is visible; both of these
 * calls rely on getContentView having run first.
 */
package com.galrero.fenrira.stockdetail.option;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.PbBaseBottomDialog;

public class PbQQPankouDialog extends PbBaseBottomDialog {
    private PbGPQQPanKouView panKouView;

    public PbQQPankouDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        panKouView = new PbGPQQPanKouView(getContext(), false);
        return panKouView;
    }


    @Override
    public void onThemeChanged() {
        panKouView.initViewColors();
    }

    /**
     * Updates sent while the dialog is hidden are dropped, not queued, so the panel shows its
     * previous data until the next refresh that arrives while it is showing.
     */
    public void refreshDatas(PbStockRecord pankouRecord, PbStockRecord stockRecord) {
        if (!isShowing()) {
            return;
        }
        panKouView.updateData(pankouRecord, stockRecord);
    }

}
