/*
 * Draws a vertical line from one control point across the full height of the draw limit rectangle
 * and records it as the item's edge segment.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 *  PB垂线
 */
public class PbVerticalLine extends PbLineItem {

    public PbVerticalLine() {
        super(8);
    }

    @Override
    public int getTotalSteps() {
        return 1;
    }

    public PbLineItem createNewItem() {
        return new PbVerticalLine();
    }


    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit,LinkedList<PbPoint> controlPoints,Path drawPath,Path refPath,Path buttonPath,Path bgPath,Path bgPathForSelect){
        Rect rect = limit.getRect();
        if (rect == null) {
            return;
        }
        drawPath.reset();
        if (controlPoints.size() != 1) {
            return;
        }
        PointF p = controlPoints.get(0);
        // Only the point's x is used: point (120,40) in a rectangle with top 0 and bottom 300
        // gives the line from (120,0) to (120,300).
        drawPath.moveTo(p.x, rect.top);
        drawPath.lineTo(p.x, rect.bottom);

        // Clearing first keeps exactly one segment.
        clearSegments();
        addEdgeSegment(p.x, rect.top, p.x, rect.bottom);
    }

}
