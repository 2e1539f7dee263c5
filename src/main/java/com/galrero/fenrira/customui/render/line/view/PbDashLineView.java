/*
 * A view that draws one horizontal line across its vertical middle, running from the left padding
 * to the width minus the right padding. A Paint holds the colour, stroke width and DashPathEffect.
 * The colour and dash setters redraw at once, and a width change shows on the next draw.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.galrero.fenrira.customui.render.line.PbLineConstants;

public class PbDashLineView extends View {
    private Paint paint;

    public PbDashLineView(Context context, int lineColor,float strokeWidthPx) {
        super(context);
        // Intervals {3, 0} mean 3 px drawn and 0 px skipped, so this constructor gives a solid
        // line.
        initPaint(lineColor, new float[]{3, 0},strokeWidthPx);
    }

    public PbDashLineView(Context context, int lineColor, float[] intervals) {
        super(context);
        // The stroke width comes from PbLineConstants.defLineWidthPx.
        initPaint(lineColor, intervals, PbLineConstants.defLineWidthPx);
    }

    private void initPaint(int lineColor, float[] intervals,float strokeWidthPx) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidthPx);
        paint.setColor(lineColor);
        paint.setPathEffect(new DashPathEffect(intervals, 0));
    }

    public void setLineColor(int lineColor) {
        paint.setColor(lineColor);
        invalidate();
    }

    public void setDashIntervals(float[] intervals) {
        paint.setPathEffect(new DashPathEffect(intervals, 0));
        invalidate();
    }

    public void setLineWidth(float lineWidthPx) {
        // No invalidate here, so the new width appears only when the view next draws.
        paint.setStrokeWidth(lineWidthPx);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Integer division: a height of 9 puts the line at y = 4.
        int pos = getHeight() / 2;
        int startX = getPaddingLeft();
        int endX = getWidth() - getPaddingRight();
        canvas.drawLine(startX, pos, endX, pos, paint);
    }
}
