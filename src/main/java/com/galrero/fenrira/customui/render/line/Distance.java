/*
 * Geometry helpers for drawn lines: distances between points and from a point to a segment,
 * triangle-area tests for a point in a quadrangle, ray casting for polygons, and a closed Path
 * outlining a band around a segment. Everything except isInPoly is static and keeps no state, so
 * calls can come in any order. pointToLine truncates a segment to ints before measuring, both
 * quadrangle tests rest on triangleArea, and getTiltedPathFromPoints hands axis-aligned segments
 * to the two band helpers.
 */
package com.galrero.fenrira.customui.render.line;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.lines.PbSegment;

public class Distance {

    private static double pointDistance(int x1, int y1, int x2, int y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
    }

    /**
     * 获取K线Pel的中心点
     */
    public static PointF calPelCenterPoint(PbLineItem selectedPel) {
        Rect PelRect = new Rect();

        PointF centerPoint = new PointF(
                (PelRect.right + PelRect.left) / 2,
                (PelRect.bottom + PelRect.top) / 2);
        return centerPoint;
    }

    /**
     * Shortest distance from (x0,y0) to segment (x1,y1)-(x2,y2). A point within 1e-6 of either end
     * gives 0, and a segment of near-zero length gives the distance to its first end.
     */
    private static double pointToSegmentDistance(int x1, int y1, int x2, int y2, int x0, int y0) {

        double dis0, dis1, dis2, b, c, d, e, a;
        dis0 = pointDistance(x1, y1, x2, y2);
        dis1 = pointDistance(x1, y1, x0, y0);
        dis2 = pointDistance(x2, y2, x0, y0);
        if (dis2 <= 1e-6 || dis1 <= 1e-6) {
            return 0;
        }
        if (dis0 <= 1e-6) {
            return dis1;
        }
        a = dis0;
        b = dis1;
        c = dis2;

        // a is the segment length, and b and c are the point's distances to the first and second
        // ends. If c² ≥ a²+b², the angle at the first end is not acute, so that end is nearest.
        // Example: (0,0)-(4,0) with point (6,0) has b=6 and c=2, so the second test returns 2.
        if (c * c >= a * a + b * b)
            return b;
        if (b * b >= a * a + c * c)
            return c;

        // 海伦公式求三角形面积，再除以底边得到高
        d = (a + b + c) / 2;
        // Reached only when both base angles are acute, so the foot of the perpendicular lies on
        // the segment. Example: (0,0)-(4,0) with point (2,3) gives d≈5.606, area 6 and height 3.
        e = 2 * Math.sqrt(d * (d - a) * (d - b) * (d - c)) / a;
        return e;

    }

    /**
     * Divides the curPoint–comparePoint distance by half the curPoint–baseMidPoint distance, then
     * converts that ratio from radians to degrees using 180/3.14.
     */
    public static float degree(PointF curPoint, PointF baseMidPoint, PointF comparePoint) {

        float tempX = curPoint.x - comparePoint.x;
        float tempY = curPoint.y - comparePoint.y;
        float tempLenght = (float) Math.sqrt(tempX * tempX + tempY * tempY);
        float baseHalfLenght = distance(curPoint, baseMidPoint) / 2;

        float temp = tempLenght / baseHalfLenght;
        return 180 / 3.14f * temp;
    }


    public static float distance(PointF p1, PointF p2) {
        float tempX = p1.x - p2.x;
        float tempY = p1.y - p2.y;
        return (float) Math.sqrt(tempX * tempX + tempY * tempY);
    }

    /**
     * 获取三角形面积
     */
    private static double triangleArea(PointF a, PointF b, PointF c) {
        // Shoelace formula in double; abs makes the area independent of vertex order, so
        // (0,0),(2,0),(0,2) gives 2.
        double area = ((double) a.x * b.y + (double) b.x * c.y + (double) c.x * a.y
                - (double) b.x * a.y - (double) c.x * b.y - (double) a.x * c.y) / 2;
        return Math.abs(area);
    }

    public static float getLineX(float k, PointF xPoint, PointF notXPoint) {
        // y = kx + b
        return (xPoint.y - notXPoint.y) / k + notXPoint.x;
    }

    public static float getLineY(float k, PointF yPoint, PointF notYPoint) {
        // y = kx + b;
        return (yPoint.x - notYPoint.x) * k + notYPoint.y;
    }

    /**
     * 两点之间的矩形
     *
     * @param startPoint 点A
     * @param endPoint   点B
     */
    public static Path getTiltedPathFromPoints(PointF startPoint, PointF endPoint, float lineWidth) {

        // Vertical segments must leave here because k below would have a zero denominator.
        if (endPoint.x == startPoint.x)
            return getVerticalBandPath(startPoint, endPoint, lineWidth);
        if (endPoint.y == startPoint.y)
            return getHorizontalBandPath(startPoint, endPoint, lineWidth);


        Path path = new Path();
        // k treats y as pointing up, so (k,1)·lineWidth·m is perpendicular to the segment with
        // length lineWidth, making the band 2·lineWidth wide. Example: (0,10)-(10,0) with width 2
        // gives k=1, m≈0.707 and A≈(-1.414,8.586).
        float k = (startPoint.y - endPoint.y) / (endPoint.x - startPoint.x);// 倾斜度

        float m = (float) (1.0 / Math.sqrt(1 + k * k));
        PointF A = new PointF();
        A.x = startPoint.x - k * lineWidth * m;
        A.y = startPoint.y - lineWidth * m;

        PointF B = new PointF();
        B.x = endPoint.x - k * lineWidth * m;
        B.y = endPoint.y - lineWidth * m;

        PointF C = new PointF();
        C.x = endPoint.x + k * lineWidth * m;
        C.y = endPoint.y + lineWidth * m;

        PointF D = new PointF();
        D.x = startPoint.x + k * lineWidth * m;
        D.y = startPoint.y + lineWidth * m;

        path.moveTo(A.x, A.y);
        path.lineTo(B.x, B.y);
        path.lineTo(C.x, C.y);
        path.lineTo(D.x, D.y);
        path.close();

        return path;
    }

    /**
     * 是否在四边形内
     */
    public static boolean pInQuadrangle(PointF a, PointF b, PointF c, PointF d,
                                        PointF m) {
        boolean flag = false;
        double s1, s2, s3, s4;
        s1 = triangleArea(a, b, m);
        s2 = triangleArea(b, c, m);
        s3 = triangleArea(c, d, m);
        s4 = triangleArea(d, a, m);
        if (Math.abs(s1 + s2 + s3 + s4 - (triangleArea(a, b, c)
                + triangleArea(c, d, a))) <= 1e-6) {
            flag = true;
        }
        return flag;
    }


    private static Path getVerticalBandPath(PointF start, PointF end, float lineWidth) {
        float height = lineWidth;
        Path path = new Path();
        float x = start.x;
        // The band reaches lineWidth either side of x, clamped at 0, and spans the segment
        // whichever end is higher.
        float x0 = Math.max(0, x - height);
        float x1 = x + height;
        float y0 = Math.min(start.y, end.y);
        float y1 = Math.max(start.y, end.y);
        path.addRect(
                x0, y0, x1, y1, Path.Direction.CW
        );
        return path;
    }

    private static Path getHorizontalBandPath(PointF start, PointF end, float s) {
        float height = s;
        Path path = new Path();
        float y0 = Math.max(0, start.y - height);
        float y1 = start.y + height;
        float x0 = Math.min(start.x, end.x);
        float x1 = Math.max(start.x, end.x);
        path.addRect(
                x0, y0, x1, y1, Path.Direction.CW
        );
        return path;
    }

    /**
     * 点和多边形的位置判断
     *
     * @param polyY 多边形的Y坐标
     * @param polyX 多边形的X坐标
     * @param x 指定点的X坐标
     * @param y 指定点的Y坐标
     * @return 如果点在多边形内，返回true；否则，返回false
     */
    public boolean isInPoly(int[] polyY, int[] polyX, int x, int y) {
        int nPoint = polyY.length; // 多边形顶点数
        boolean inside = false;
        for (int i = 0, j = nPoint - 1; i < nPoint; j = i++) {
            // Half-open test: an edge counts only if exactly one end is below y. A vertex on the
            // ray therefore counts once, and horizontal edges, whose divisor would be zero, never
            // count.
            if (((polyY[i] < y) && (polyY[j] >= y))
                    || ((polyY[j] < y) && (polyY[i] >= y))) {
                // Edges wholly right of x cannot cross the leftward ray. Example: for square
                // (0,0),(2,0),(2,2),(0,2) and point (1,1), only the x=0 edge flips, giving true.
                if ((polyX[i] <= x) || (polyX[j] <= x)) {
                    // 射线每穿过一条边，内外状态翻转一次
                    inside ^= polyX[i] + (y - polyY[i]) * 1.0 / (polyY[j] - polyY[i])
                            * (polyX[j] - polyX[i]) < x;
                }
            }
        }
        return inside;
    }

    /**
     * Truncation means (2.9, 3.9) is measured as (2, 3).
     */
    public static float pointToLine(float xM, float yM, PbSegment segment) {
        float disatance = (float) pointToSegmentDistance(
                (int) segment.startX,
                (int) segment.startY,
                (int) segment.endX,
                (int) segment.endY,
                (int) xM, (int) yM);
        return disatance;
    }

    /**
     * 判断点是否在四边形内，允许一个点在四边形边上的情况。
     * <p/>
     * 点 m 与四边形各边构成 4 个三角形，如果 m 位于四边形内，这 4 个三角形面积加
     * 和一定等于对角线分成的两个三角形面积加和。
     */
    public static boolean pInQuadrangle(float[] x, float[] y, float xm, float ym) {
        boolean flag = false;
        double s1, s2, s3, s4;
        // Corners and m are truncated to whole pixels; x and y need four entries each.
        PointF A = new PointF((int) x[0], (int) y[0]);
        PointF B = new PointF((int) x[1], (int) y[1]);
        PointF C = new PointF((int) x[2], (int) y[2]);
        PointF D = new PointF((int) x[3], (int) y[3]);
        PointF m = new PointF((int) xm, (int) ym);
        s1 = triangleArea(A, B, m);
        s2 = triangleArea(B, C, m);
        s3 = triangleArea(C, D, m);
        s4 = triangleArea(D, A, m);
        if (s1 + s2 + s3 + s4 == triangleArea(A, B, C)
                + triangleArea(C, D, A)) {
            flag = true;
        }
        return flag;
    }


}
