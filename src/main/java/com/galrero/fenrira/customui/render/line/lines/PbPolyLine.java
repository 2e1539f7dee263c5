/*
 * Builds an open polyline through the control points in order and records each consecutive pair as
 * an edge segment for hit testing. Nothing is rebuilt when the draw limit has no rectangle, and an
 * empty point list leaves only a reset path.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 *  PB折线
 */
public class PbPolyLine extends PbLineItem {

    public PbPolyLine() {
        super(5);
    }

    public PbLineItem createNewItem() {
        return new PbPolyLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit,LinkedList<PbPoint> controlPoints,Path drawPath,Path refPath,Path buttonPath,Path bgPath,Path bgPathForSelect){
        if (limit.getRect() == null) {
            return;
        }
        drawPath.reset();

        if (controlPoints.size() == 0) {
            return;
        }

        // Old segments are dropped first so rebuilding does not pile up duplicates from earlier
        // calls.
        clearSegments();

        PointF first = controlPoints.get(0);
        drawPath.moveTo(first.x, first.y);
        for (int i = 1; i < controlPoints.size(); i++) {
            PointF cur = controlPoints.get(i);
            drawPath.lineTo(cur.x, cur.y);

            // Moving to the vertex just reached starts a new contour, so each edge is its own
            // subpath: three points give two contours and two edge segments.
            drawPath.moveTo(cur.x, cur.y);
            addEdgeSegment(controlPoints.get(i - 1), cur);
        }

    }

    @Override
    public boolean isControlPointsEnough() {
        // Returns false whatever the number of points.
        return false;
    }
}
