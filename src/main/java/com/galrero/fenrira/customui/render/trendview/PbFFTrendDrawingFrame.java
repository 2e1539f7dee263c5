/*
 * Extends the trend frame with an optional line-drawing layer. While a PbLineDrawImpl is attached
 * it gets the magnifier touch event, action-up events and each redraw, and while it is in edit
 * mode popups are blocked and contract changes are disabled. addDrawingView attaches the layer to
 * mTrendView and stores it, removeDrawingView detaches and clears it, and both then redraw all
 * views.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;

import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.line.view.PbLineDrawImpl;

public class PbFFTrendDrawingFrame extends PbFFTrendFrame
{

    /**
     * Layer currently attached, or null; addDrawingView sets it and removeDrawingView clears it.
     */
    public PbLineDrawImpl lineDraw;

    public PbFFTrendDrawingFrame(Context context, IPTrendData ipTrendView, boolean bPortrait) {
        super(context, ipTrendView, bPortrait);
    }

    public PbFFTrendDrawingFrame(Context context, IPTrendData ipTrendView, IPTrendData ipbiaodi) {
        super(context, ipTrendView, ipbiaodi);
    }

    @Override
    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierTouchEvent) {
        super.setMagnifierTouchEvent(magnifierTouchEvent);
        if (lineDraw != null) {
            lineDraw.setMagnifierTouchEvent(magnifierTouchEvent);
        }
    }

    @Override
    public boolean isBlockPop() {
        return isDrawingLine();
    }

    @Override
    public void addDrawingView(PbLineDrawImpl lineDraw, int type) {
        lineDraw.addDrawView(this, mTrendView, type, magnifierTouchEvent);
        // Stored before inValidateAllViews so that redraw also calls invalidateLineDraw on the new
        // layer.
        this.lineDraw = lineDraw;
        inValidateAllViews();
    }

    @Override
    public void removeDrawingView(PbLineDrawImpl lineDraw) {
        lineDraw.removeDrawView(this, mTrendView);
        this.lineDraw = null;
        inValidateAllViews();
    }

    @Override
    public boolean disableContractChange() {
        // Either the base rule or an active line edit blocks switching contracts.
        return super.disableContractChange() || isDrawingLine();
    }

    @Override
    public boolean isDrawingLine() {
        // With no attached layer the frame is never in drawing mode.
        if (lineDraw != null) {
            return lineDraw.isEditMode();
        }
        return false;
    }

    @Override
    public void onActionUp() {
        if (lineDraw != null) {
            lineDraw.onActionUp();
        }
    }

    @Override
    public void inValidateAllViews() {
        super.inValidateAllViews();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();

        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
    }
}
