/*
 * Builds a parallel channel. The first two control points fix one segment, and the third point
 * becomes the midpoint of a second segment that is parallel to the first and equal in length. Once
 * three points exist, it fills regionPath with the resulting quadrangle, records its four sides as
 * edges, and stores its corners in vertex_X and vertex_Y, which isInsideArea tests with
 * Distance.pInQuadrangle.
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
 * 平行画线（Parallel Line）
 */
public class PbParallelLine extends PbLineItem {

    /**
     * Index-matched x and y coordinates of the quadrangle's four corners.
     */
    public float[] vertex_X;
    public float[] vertex_Y;

    public PbParallelLine() {
        super(7);
    }

    @Override
    public int getTotalSteps() {
        return 3;
    }

    @Override
    public boolean isInsideArea(float touchX, float touchY) {
        // Needs both arrays with four entries, so before the first build, when the arrays are
        // null, this returns false.
        return (vertex_X != null && vertex_Y != null && vertex_X.length == 4 && vertex_Y.length == 4) &&
                Distance.pInQuadrangle(vertex_X, vertex_Y, touchX, touchY);
    }

    public PbLineItem createNewItem() {
        return new PbParallelLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints, Path linePath, Path refPath, Path guidePath, Path regionPath, Path refRegionPath) {
        Rect rect = limit.getRect();
        if (rect == null) {
            return;
        }
        linePath.reset();
        // New arrays are made before the point count check, so a build with only one or two points
        // leaves four zero corners.
        vertex_X = new float[4];
        vertex_Y = new float[4];
        if (controlPoints.size() < 2) {
            return;
        }

        PbPoint pointOne = controlPoints.get(0);
        PbPoint pointTwo = controlPoints.get(1);
        //已有直接相连两个点
        linePath.moveTo(pointOne.x, pointOne.y);
        linePath.lineTo(pointTwo.x, pointTwo.y);

        // regionPath is reset only once two points exist; with fewer, it keeps its earlier
        // contents.
        regionPath.reset();
        regionPath.moveTo(pointOne.x, pointOne.y);
        regionPath.lineTo(pointTwo.x, pointTwo.y);

        float slope;
        PointF calcPoint = new PointF();
        if (controlPoints.size() == 3) {
            // If both points share the same x, the slope is infinite, so the offsets are taken
            // straight along the y axis.
            slope = (pointTwo.y - pointOne.y)/(pointTwo.x - pointOne.x);
            // 需要计算那条线
            PbPoint pointThree = controlPoints.get(2);
            double distanceOfOne = Distance.distance(pointTwo, pointOne);
            float offsetX;
            float offsetY;
            if (pointOne.x == pointTwo.x) {
                offsetX = 0;
                offsetY = (pointOne.y - pointTwo.y) / 2;
            } else {
                // Gives a vector half as long as the first segment along its direction, where
                // offsetX = d / 2 / sqrt(1 + s*s) and offsetY = s * offsetX. For example, (0,0) to
                // (30,40) gives d = 50 and s = 4/3, so offsetX = 25 / (5/3) = 15 and offsetY = 20,
                // a length of 25.
                offsetX = (float) (distanceOfOne / 2 / Math.sqrt(1 + slope * slope));
                offsetY = slope * offsetX;
            }
            // calcPoint and movePoint sit half a length on either side of the third point, so the
            // new segment matches the first in length and direction and is centred on the point
            // the user placed.
            calcPoint.x = pointThree.x + offsetX;
            calcPoint.y = pointThree.y + offsetY;

            //已有两点一线 取第三个点 构建另外一平行线
            PointF movePoint = new PointF();
            movePoint.x = pointThree.x - offsetX;
            movePoint.y = pointThree.y - offsetY;
            linePath.moveTo(movePoint.x, movePoint.y);
            linePath.lineTo(calcPoint.x, calcPoint.y);

            // The corner order depends on which of the first two points lies further left, so the
            // loop pairs each end with the matching end of the parallel segment and the quadrangle
            // does not cross itself. The edges list and the vertex arrays walk the same loop.
            if (pointOne.x < pointTwo.x) {
                regionPath.lineTo(calcPoint.x, calcPoint.y);
                regionPath.lineTo(movePoint.x, movePoint.y);
                regionPath.lineTo(pointOne.x, pointOne.y);
                regionPath.close();
                clearSegments();
                addEdgeSegment(pointOne, pointTwo);
                addEdgeSegment(pointTwo, calcPoint);
                addEdgeSegment(calcPoint, movePoint);
                addEdgeSegment(movePoint, pointOne);

                vertex_X[0] = pointOne.x;
                vertex_Y[0] = pointOne.y;
                vertex_X[1] = pointTwo.x;
                vertex_Y[1] = pointTwo.y;
                vertex_X[2] = calcPoint.x;
                vertex_Y[2] = calcPoint.y;
                vertex_X[3] = movePoint.x;
                vertex_Y[3] = movePoint.y;
            } else {
                regionPath.lineTo(movePoint.x, movePoint.y);
                regionPath.lineTo(calcPoint.x, calcPoint.y);
                regionPath.lineTo(pointOne.x, pointOne.y);
                regionPath.close();

                clearSegments();
                addEdgeSegment(pointTwo, pointOne);
                addEdgeSegment(pointOne, calcPoint);
                addEdgeSegment(calcPoint, movePoint);
                addEdgeSegment(movePoint, pointTwo);

                vertex_X[0] = pointTwo.x;
                vertex_Y[0] = pointTwo.y;
                vertex_X[1] = pointOne.x;
                vertex_Y[1] = pointOne.y;
                vertex_X[2] = calcPoint.x;
                vertex_Y[2] = calcPoint.y;
                vertex_X[3] = movePoint.x;
                vertex_Y[3] = movePoint.y;
            }

        }
    }
}
