/*
 * Declares what line drawing needs from the chart: limits, boundary checks, snapping points to
 * K-line data, the cycle, price text for a y value, a magnifier source and the stock record.
 */
package com.galrero.fenrira.customui.render.line;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.fenrira.customui.render.PbRenderView;

public interface IPLimitInput {
    void onTuneVolume(PbPoint point, boolean increase);
    PbRenderView.PbDrawLimit getLimit();
    boolean isPointOutOfDataBoundary(float x, float y);
    boolean locationPointByKLine(PbPoint point);
    int getCycle();
    boolean getKLineInfo(PbPoint lastPoint);
    String getFormattedShowPriceFromY(float y);
    String getFormattedShowPrice(int yHandVol);

    PbFFView getMagnifierSourceKline();
    PbStockRecord getStockRecord();
}
