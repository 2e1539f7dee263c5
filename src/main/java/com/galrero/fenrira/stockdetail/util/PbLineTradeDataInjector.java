/*
 * Interface through which line-trade state is injected and read back: the current
 * PbLineTradeModel, its price, an integer edit mode, saving, resetting, and the full list of
 * lines.
 */
package com.galrero.fenrira.stockdetail.util;

import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;

import java.util.ArrayList;

/**
 * 注入画线交易的数据接口
 */
public interface PbLineTradeDataInjector {
    PbLineTradeModel getLineTradeData();

    void setLineTradeData(PbLineTradeModel lineTradeModel);

    void setLineTradePrice(float price);

    void setEditMode(int mode);

    int getEditMode();

    void saveLine(PbLineTradeModel lineTradeModel);

    void resetLineTradeData();

    ArrayList<PbLineTradeModel> getLineTradeList();
}
