/*
 * A pop-up shown at a point for a stock record with extra parameters, which can be dismissed and
 * reports its state, width and x position.
 */
package com.galrero.fenrira.customui.render;

import android.graphics.Point;

import com.galrero.hqunit.data.PbStockRecord;

public interface IPPopWindow {
    void popWindow(final Point point, PbStockRecord stockRecord, Object... parameters);

    void dismiss();

    boolean isPopped();

    int getPopInfoWidth();

    int getX();
}
