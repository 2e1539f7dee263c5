/*
 * Operations a host of the wudang view provides: placing it in a container, feeding it a stock
 * record and deals, refreshing data and prices, setting the stock mode, and showing, hiding or
 * disabling it.
 */
package com.galrero.fenrira.stockdetail.common.wudang;

import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public interface PbWudangInterface {

    void initContainer(RelativeLayout frameWuDang, View wudangView);

    void setIPChengJiao(PbStockRecord stockRecord, ArrayList<PbCJListData> listData);

    void updateWuDangView();

    void setNoWudang();

    void setForStock(boolean forStock);

    void hideWuDang();

    void showWuDang();

    void updateWuDangPrices();
}
