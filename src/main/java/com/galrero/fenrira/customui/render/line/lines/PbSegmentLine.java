/*
 * Draws a straight segment between exactly two control points and registers that same segment as
 * the item's only edge for hit testing.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 *  两点 PB直线段
 */
public class PbSegmentLine extends PbLineItem {

    public PbSegmentLine() {
        super(3);
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbSegmentLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit,LinkedList<PbPoint> controlPoints,Path drawPath,Path refPath,Path buttonPath,Path bgPath,Path bgPathForSelect){
        if (limit.getRect() == null) {
            return;
        }
        // The path is cleared before the count check, so a single point leaves nothing drawn.
        drawPath.reset();

        if (controlPoints.size() != 2) {
            return;
        }


            PointF start = controlPoints.get(0);
            PointF end = controlPoints.get(1);

            drawPath.moveTo(start.x, start.y);
            drawPath.lineTo(end.x, end.y);

            // Old segments are dropped first, so repeated rebuilds keep one edge that matches the
            // drawn line.
            clearSegments();
            addEdgeSegment(start, end);

    }
}
