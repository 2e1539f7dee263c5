/*
 * Builds the paths for a channel shape from up to three control points. The first two points give
 * a base segment, and a third point sets the half-width of a band mirrored around that base.
 * createPathFromControlPoints writes the strokes into path and the band outline into fillPath. It
 * also records edge segments through the base-class helpers and stores the four band corners in
 * vertex_X and vertex_Y. isInsideArea hit-tests against those stored corners, so its answer
 * reflects the most recent build.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.Distance;
import com.galrero.fenrira.customui.render.line.PbPoint;

import java.util.LinkedList;

public class PbChannelLine extends PbLineItem{

    /**
     * Band corners in the order rb, lb, lt, rt. A build that has a draw rect replaces them with
     * new four-element arrays, and isInsideArea reads them.
     */
    public float[] vertex_X = null;
    public float[] vertex_Y = null;

    public PbChannelLine() {
        super(6);
    }

    public PbLineItem createNewItem() {
        return new PbChannelLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit pbDrawLimit, LinkedList<PbPoint> controlPoint, Path path, Path refPath, Path guidePath, Path fillPath, Path selectedFillPath) {
        // Without a draw rect the call leaves every path and the stored vertices untouched.
        if (pbDrawLimit.getRect() != null) {
            path.reset();
            vertex_X = new float[4];
            vertex_Y = new float[4];
            // One point cannot form a base, so only the cleared path remains; fillPath is not
            // reset on this return.
            if (controlPoint.size() < 2) {
                return;
            }
            PbPoint p1 = controlPoint.get(0);
            PbPoint p2 = controlPoint.get(1);

            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);

            fillPath.reset();
            // Only exactly three points build the band; any other count draws just the base line
            // and leaves fillPath empty.
            if (controlPoint.size() == 3) {
                PbPoint pp3 = controlPoint.get(2);
                // Half of the base vector, oriented from the left endpoint to the right one (p2 to
                // p1 when both share x), so a vertical base stays finite.
                float sign = p1.x < p2.x ? 1f : -1f;
                // Offset along the base direction for half the base length, e.g. a horizontal base
                // of length 10 gives deltaX=5, so lt and rt sit 5 px either side of pp3.
                float deltaX = sign * (p2.x - p1.x) / 2;
                float deltaY = sign * (p2.y - p1.y) / 2;
                PointF lt = new PointF();
                PointF rt = new PointF();
                PointF rb = new PointF();
                PointF lb = new PointF();

                // lt and rt straddle pp3 by half the base, so the edge through pp3 is parallel to
                // the base and as long as it.
                lt.x = pp3.x + deltaX;
                lt.y = pp3.y + deltaY;

                rt.x = pp3.x - deltaX;
                rt.y = pp3.y - deltaY;

                // rb and lb mirror rt and lt through the left and right base endpoints, which puts
                // the base on the band's centre line. Example: p1=(0,0), p2=(10,0) and pp3=(5,4)
                // give lt=(10,4), rt=(0,4), rb=(0,-4) and lb=(10,-4).
                if (p1.x < p2.x) {
                    rb.x = p1.x * 2 - rt.x;
                    rb.y = p1.y * 2 - rt.y;
                    lb.x = p2.x * 2 - lt.x;
                    lb.y = p2.y * 2 - lt.y;
                } else {
                    rb.x = p2.x * 2 - rt.x;
                    rb.y = p2.y * 2 - rt.y;
                    lb.x = p1.x * 2 - lt.x;
                    lb.y = p1.y * 2 - lt.y;
                }
                // path now carries three separate strokes: the base, the edge through pp3 and its
                // mirror. Each moveTo starts a new piece, so no connecting line is drawn between
                // them.
                path.moveTo(rt.x, rt.y);
                path.lineTo(lt.x, lt.y);

                path.moveTo(rb.x, rb.y);
                path.lineTo(lb.x, lb.y);


                if(p1.x < p2.x) {
                    // The corner order lt, rt, rb, lb walks the band's perimeter, so the closed
                    // fillPath is a simple quadrilateral.
                    fillPath.moveTo(lt.x, lt.y);
                    fillPath.lineTo(rt.x, rt.y);
                    fillPath.lineTo(rb.x, rb.y);
                    fillPath.lineTo(lb.x, lb.y);
                    fillPath.lineTo(lt.x, lt.y);
                    fillPath.close();

                    // Segments are rebuilt from scratch: first the base, listed from its left
                    // endpoint, then the four band sides.
                    clearSegments();
                    addEdgeSegment(p1, p2);
                    addEdgeSegment(lt, rt);
                    addEdgeSegment(rt, rb);
                    addEdgeSegment(rb, lb);
                    addEdgeSegment(lb, lt);

                    // Stored as rb, lb, lt, rt, which is the same cyclic order as the fill
                    // outline, for pInQuadrangle.
                    vertex_X[0] = rb.x;
                    vertex_Y[0] = rb.y;
                    vertex_X[1] = lb.x;
                    vertex_Y[1] = lb.y;
                    vertex_X[2] = lt.x;
                    vertex_Y[2] = lt.y;
                    vertex_X[3] = rt.x;
                    vertex_Y[3] = rt.y;

                } else {
                    fillPath.moveTo(lt.x, lt.y);
                    fillPath.lineTo(rt.x, rt.y);
                    fillPath.lineTo(rb.x, rb.y);
                    fillPath.lineTo(lb.x, lb.y);
                    fillPath.lineTo(lt.x, lt.y);
                    fillPath.close();

                    clearSegments();
                    // Same as the other branch, except that the base segment is listed starting
                    // from p2.
                    addEdgeSegment(p2, p1);
                    addEdgeSegment(lt, rt);
                    addEdgeSegment(rt, rb);
                    addEdgeSegment(rb, lb);
                    addEdgeSegment(lb, lt);

                    vertex_X[0] = rb.x;
                    vertex_Y[0] = rb.y;
                    vertex_X[1] = lb.x;
                    vertex_Y[1] = lb.y;
                    vertex_X[2] = lt.x;
                    vertex_Y[2] = lt.y;
                    vertex_X[3] = rt.x;
                    vertex_Y[3] = rt.y;
                }
            }
        }

    }

    @Override
    public int getTotalSteps() {
        // Three steps match the three-point case that builds the band.
        return 3;
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        // Without four stored corners, for example before any build, no point counts as inside.
        if (vertex_X != null && vertex_Y != null && vertex_X.length == 4 && vertex_Y.length == 4) {
            return Distance.pInQuadrangle(vertex_X, vertex_Y, x, y);
        }
        return false;
    }
}
