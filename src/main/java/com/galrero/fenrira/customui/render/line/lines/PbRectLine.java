/*
 * Draws an axis-aligned rectangle from two opposite corner points given in either order and copies
 * it into the background path. Hit testing goes by area. The segment list is cleared and left
 * empty, so distance to the edges is worked out from the corner coordinates instead.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 *  PB矩形
 */
public class PbRectLine extends PbLineItem {

    //矩形由2个控制点确定

    public PbRectLine() {
        super(10);
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    private RectF getPaddedBounds(float padding) {
        if (controlPoints == null || controlPoints.size() != 2) {
            return new RectF();
        }
        PointF p0 = controlPoints.get(0);
        PointF p1 = controlPoints.get(1);
        float left = Math.max(0, Math.min(p0.x, p1.x) - padding);
        float top = Math.max(0, Math.min(p0.y, p1.y) - padding);
        float right = Math.max(p0.x, p1.x) + padding;
        float bottom = Math.max(p0.y, p1.y) + padding;
        return new RectF(left, top, right, bottom);
    }

    public PbLineItem createNewItem() {
        return new PbRectLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit,LinkedList<PbPoint> controlPoints,Path drawPath,Path refPath,Path buttonPath,Path bgPath,Path bgPathForSelect){
        if (limit.getRect() == null) {
            return;
        }
        // The reset comes after the limit check, so a missing limit rectangle leaves the previous
        // path in place.
        drawPath.reset();

        if (controlPoints.size() != 2) {
            return;
        }
        PointF tl = controlPoints.get(0);
        PointF br = controlPoints.get(1);
        // Left and top are clamped at zero but right and bottom are not: corners (-5,10) and
        // (20,30) give the rectangle 0,10,20,30.
        float left = Math.max(0, Math.min(tl.x, br.x));
        float top = Math.max(0, Math.min(tl.y, br.y));
        float right = Math.max(tl.x, br.x);
        float bottom = Math.max(tl.y, br.y);
        drawPath.addRect(left, top, right, bottom, Path.Direction.CW);

        bgPath.reset();
        // The background path is replaced only when a rectangle was built.
        bgPath.set(drawPath);

        clearSegments();
    }

    @Override
    public float getMinDistanceOfEdges(final PointF point) {
        if (controlPoints == null || controlPoints.size() != 2) {
            return Float.MAX_VALUE;
        }
        PointF p0 = controlPoints.get(0);
        PointF p1 = controlPoints.get(1);

        float distH0 = Math.abs(point.x - p0.x);
        float distH1 = Math.abs(point.x - p1.x);
        float distW0 = Math.abs(point.y - p0.y);
        float distW1 = Math.abs(point.y - p1.y);
        return Math.min(Math.min(distH0, distH1), Math.min(distW0, distW1));
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        return isInRectArea(x, y);
    }

    @Override
    public boolean isCloseOrInArea(float x, float y) {
        // Being close counts only when the point is inside the rectangle area.
        return isInsideArea(x, y);
    }
}
