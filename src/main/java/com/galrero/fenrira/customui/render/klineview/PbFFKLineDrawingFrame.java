/*
 * Extends the k-line frame with an optional line-drawing layer and forwards frame events to it and
 * to the statistic helper. addDrawingView attaches the layer to this frame and klineView for a
 * drawing cycle. removeDrawingView detaches it. Both then redraw every view. While the layer is in
 * edit mode, pops are blocked, and contract changes are disabled then and in statistic mode.
 * Invalidation, full updates and action-up events reach the layer and the statistic helper after
 * the base frame handles them.
 */
package com.galrero.fenrira.customui.render.klineview;

import android.content.Context;

import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.line.view.PbLineDrawImpl;
import com.galrero.fenrira.customui.render.line.view.PbStatisticImpl;

public class PbFFKLineDrawingFrame extends PbFFKLineFrame {

    /**
     * Null when no drawing layer is attached; every forwarding method checks it first.
     */
    public PbLineDrawImpl lineDraw;

    public PbFFKLineDrawingFrame(Context context, IPKlineData klineData, boolean portrait) {
        super(context, klineData, portrait);
    }

    @Override
    public void addDrawingView(PbLineDrawImpl lineDraw, int drawingLineCycle) {
        // The layer receives the current magnifier handler at attach time. Later changes reach it
        // through setMagnifierTouchEvent.
        lineDraw.addDrawView(this, klineView, drawingLineCycle, magnifierTouchEvent);
        this.lineDraw = lineDraw;
        inValidateAllViews();
    }

    @Override
    public void changeBetweenCycle(int oldKLineCycle, int newKLineCycle) {
        if (lineDraw != null) {
            // Lets the layer move its lines from the old cycle to the new one for the current
            // stock record.
            lineDraw.changeBetweenCycle(klineData.getStockRecord(), oldKLineCycle, newKLineCycle);
        }
    }

    @Override
    public boolean disableContractChange() {
        return super.disableContractChange() || isDrawingLine() || inStatisticMode();
    }

    @Override
    public void inValidateAllViews() {
        super.inValidateAllViews();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
        // Read into a local once, so the same reference is both null-checked and used.
        PbStatisticImpl statisticImpl = mStatisticImpl;
        if (statisticImpl != null) {
            statisticImpl.invalidateLineDraw();
        }
    }

    @Override
    public boolean isBlockPop() {
        return isDrawingLine();
    }

    @Override
    public boolean isDrawingLine() {
        return lineDraw != null && lineDraw.isEditMode();
    }

    @Override
    public void onActionUp() {
        if (lineDraw != null) {
            lineDraw.onActionUp();
        }
        PbStatisticImpl statisticImpl = mStatisticImpl;
        if (statisticImpl != null) {
            statisticImpl.onActionUp();
        }
    }

    @Override
    public void removeDrawingView(PbLineDrawImpl lineDraw) {
        // Detaches the passed layer, then clears the field regardless of whether it held that same
        // layer.
        lineDraw.removeDrawView(this, klineView);
        this.lineDraw = null;
        inValidateAllViews();
    }

    @Override
    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierTouchEvent) {
        super.setMagnifierTouchEvent(magnifierTouchEvent);
        if (lineDraw != null) {
            lineDraw.setMagnifierTouchEvent(magnifierTouchEvent);
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
        PbStatisticImpl statisticImpl = mStatisticImpl;
        if (statisticImpl != null) {
            statisticImpl.invalidateLineDraw();
        }
    }

}
