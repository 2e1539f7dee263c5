/*
 * Draws an unbounded straight line through two control points, clipped to the drawing rect, and
 * records the clipped span as the line's only hit-test edge.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.Distance;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

// 画线
public class PbNormalLine extends PbLineItem {
    public PbNormalLine() {
        super(1);
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbNormalLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints, Path linePath, Path refPath, Path guidePath, Path regionPath, Path refRegionPath) {
        // With no rect, the method returns before touching the path or the edges.
        Rect rect = limit.getRect();
        if (rect == null) {
            return;
        }
        linePath.reset();

        // With any count other than two points, the path is left empty and the old edges stay in
        // place.
        if (controlPoints.size() != 2){
            return;
        }
        PbPoint pointOne = controlPoints.get(0);
        PbPoint pointTwo = controlPoints.get(1);
        PointF startPoint = new PointF();
        PointF endPoint = new PointF();

        float slope;
        // Vertical and horizontal lines span the whole rect. Any other line starts each end at the
        // left or right side and, if it leaves the rect there, pulls that end back to the top or
        // bottom, recomputing x from the slope.
        if (pointTwo.x == pointOne.x){
            startPoint.y = rect.top;
            startPoint.x = pointOne.x;

            endPoint.y = rect.bottom;
            endPoint.x = pointOne.x;
        } else if(pointTwo.y == pointOne.y) {
            startPoint.y = pointOne.y;
            startPoint.x = rect.left;

            endPoint.y = pointOne.y;
            endPoint.x = rect.right;
        } else {
            // Equal x and equal y are handled above, so the slope here is finite and non-zero. For
            // example, points (0,0) and (10,20) give a slope of 20 / 10 = 2.
            slope = (pointTwo.y - pointOne.y)/(pointTwo.x - pointOne.x);
            endPoint.x = rect.right;
            endPoint.y = Distance.getLineY(slope, endPoint, pointOne);
            if (endPoint.y > rect.bottom) {
                endPoint.y = rect.bottom;
            } else if(endPoint.y < rect.top) {
                endPoint.y = rect.top;
            }
            // x is recomputed after y may have been clamped, so the end sits where the line
            // crosses the top or bottom edge.
            endPoint.x = Distance.getLineX(slope, endPoint, pointTwo);

            startPoint.x = rect.left;
            startPoint.y = Distance.getLineY(slope, startPoint, pointOne);
            if (startPoint.y < rect.top) {
                startPoint.y = rect.top;
            } else if(startPoint.y > rect.bottom) {
                startPoint.y = rect.bottom;
            }
            startPoint.x = Distance.getLineX(slope, startPoint, pointTwo);
        }

        linePath.moveTo(startPoint.x, startPoint.y);
        linePath.lineTo(endPoint.x, endPoint.y);
        // Edges are replaced only after a full build, so hit testing uses exactly this clipped
        // span.
        clearSegments();
        addEdgeSegment(startPoint, endPoint);
    }
}
