/*
 * Declares a source of drawn line items for a stock record and an integer cycle.
 */
package com.galrero.fenrira.customui.render.klineview;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

import java.util.List;

public interface IPDrawingLineData {

    List<PbLineItem> getDrawingLines(PbStockRecord optionData, int cycle);
}
