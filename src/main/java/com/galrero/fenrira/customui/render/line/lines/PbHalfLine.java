/*
 * Builds a ray that starts at the first control point, heads toward the second and ends at the
 * border of the draw rect. One of three cases chooses the end point. A vertical ray goes to the
 * rect's top or bottom, and a horizontal one to its left or right edge. A sloped ray uses Distance
 * helpers to place a candidate end on each side. path and a single edge segment hold the result.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.Distance;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 * 射线
 */
public class PbHalfLine extends PbLineItem {

    public PbHalfLine() {
        super(2);
    }

    public PbLineItem createNewItem() {
        return new PbHalfLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit pbDrawLimit, LinkedList<PbPoint> controlPoint, Path ptr, Path refPath, Path guidePath, Path fillPath, Path selectedFillPath) {
        Rect rect = pbDrawLimit.getRect();
        if (rect != null) {
            ptr.reset();
            // Exactly two points are needed; otherwise only the reset path remains.
            if (controlPoint.size() != 2) {
                return;
            }
            PbPoint p1 = controlPoint.get(0);
            PbPoint p2 = controlPoint.get(1);

            PointF rt = new PointF();
            PointF rb = new PointF();
            ptr.moveTo(p1.x, p1.y);

            clearSegments();
            if (p2.x == p1.x) {
                rb.x = rt.x = p1.x;
                rt.y = rect.top;
                rb.y = rect.bottom;

                // Screen y grows downward, so a p2 below p1 sends the ray to rect.bottom.
                if (p1.y < p2.y) {
                    ptr.lineTo(rb.x, rb.y);
                    addEdgeSegment(p1,rb);
                } else {
                    ptr.lineTo(rt.x, rt.y);
                    addEdgeSegment(p1,rt);
                }
            } else if (p2.y == p1.y) {
                rb.y = rt.y = p1.y;
                rt.x = rect.left;
                rb.x = rect.right;

                // A p2 to the right of p1 sends the ray to rect.right; otherwise it goes to
                // rect.left.
                if (p1.x < p2.x) {
                    ptr.lineTo(rb.x, rb.y);
                    addEdgeSegment(p1,rb);
                } else {
                    ptr.lineTo(rt.x, rt.y);
                    addEdgeSegment(p1,rt);
                }
            } else {
                // Slope of the line through both points. The x values differ in this branch, so
                // the division is defined.
                float k0 = (p2.y - p1.y) / (p2.x - p1.x);
                // rb is the right-hand candidate. Its y comes from Distance.getLineY at rect.right
                // and is clamped to the rect's height range, and then its x is set by
                // Distance.getLineX from the slope, rb and p2.
                rb.x = rect.right;
                rt.x = rect.left;
                rb.y = Distance.getLineY(k0, rb, p1);
                if (rb.y > rect.bottom) {
                    rb.y = rect.bottom;
                } else if (rb.y < rect.top) {
                    rb.y = rect.top;
                }
                rb.x = Distance.getLineX(k0, rb, p2);

                // rt is the left-hand candidate, built the same way from rect.left.
                rt.y = Distance.getLineY(k0, rt, p1);
                if (rt.y < rect.top) {
                    rt.y = rect.top;
                } else if (rt.y > rect.bottom) {
                    rt.y = rect.bottom;
                }
                rt.x = Distance.getLineX(k0, rt, p2);
                // The direction chooses one candidate: a rightward ray ends at rb, any other at
                // rt.
                if (p1.x < p2.x) {
                    ptr.lineTo(rb.x, rb.y);
                    addEdgeSegment(p1,rb);
                } else {
                    ptr.lineTo(rt.x, rt.y);
                    addEdgeSegment(p1,rt);
                }
            }
        }
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }
}
