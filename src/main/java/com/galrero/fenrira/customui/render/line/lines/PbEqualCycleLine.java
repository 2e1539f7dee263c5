/*
 * Builds an equal-interval cycle grid. A vertical line goes through the first control point, and
 * once a second point is placed, further vertical lines repeat at the horizontal spacing between
 * the two points, measured in whole units of pbDrawLimit.XScale. Lines are emitted only over the
 * part of the draw rect they can reach. Each line gets an edge segment and, when tags are shown, a
 * label carrying its unit offset. guidePath links the two control points, and selectedFillPath
 * shades the rect from the first point toward the side of the second.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.Rect;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbEqualCycleLine extends PbLineItem {

    public PbEqualCycleLine() {
        super(14);
        // refStrings must exist before the first build, because the build clears it and appends
        // labels to it.
        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbEqualCycleLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit pbDrawLimit, LinkedList<PbPoint> controlPoint, Path ptr, Path refPath, Path guidePath, Path fillPath, Path selectedFillPath) {
        Rect rect = pbDrawLimit.getRect();
        // These resets run before the point-count check, so a call with no points still wipes the
        // previous drawing.
        if (rect != null) {
            ptr.reset();
            refStrings.clear();
            selectedFillPath.reset();
            guidePath.reset();
        }

        // Nothing is built without a draw rect or without control points.
        if (rect == null || controlPoint.size() < 1) {
            return;
        }
        boolean isDense = false;
        PbPoint p1 = controlPoint.get(0);
        float xScale = (float) pbDrawLimit.XScale;
        int top = rect.top;
        // The origin line spans the full rect height at p1.x and is drawn for any non-zero point
        // count.
        ptr.moveTo(p1.x, rect.bottom);
        ptr.lineTo(p1.x, rect.top);

        if (isTagShow()) {
            refStrings.add(new PbLineRefText(0, p1.x, top));
        }
        clearSegments();
        addEdgeSegment(p1.x, rect.bottom, p1.x, rect.top);

        if (controlPoint.size() == 2) {
            PbPoint p2 = controlPoint.get(1);
            float deltaX = Math.abs(p2.x - p1.x);
            // Points closer than 10 dp mark the grid as dense. A dense grid still draws every line
            // but drops every label except the origin's.
            if (deltaX < PbViewTools.dip2px(10)) {
                isDense = true;
            }
            // interval is the spacing in XScale units. Below 0.99 only the origin line is kept,
            // and guidePath stays empty.
            float interval = deltaX / xScale;
            PbLog.d("PbEqualCycleLine", "createPathFromControlPoints.  interval:" + interval);
            if (interval < 0.99) {
                return;
            }
            // Rounding snaps the spacing to whole units; for example, deltaX=47 with xScale=10
            // gives interval 4.7 and increment 5. Intervals from 0.99 up to 1.5 round to 1, so
            // increment is at least 1 and the divisions below never divide by zero.
            int increment = Math.round(interval);
            // a starts one step past the origin, which is already drawn.
            int a = 0 + increment;
            guidePath.moveTo(p1.x, p1.y);
            guidePath.lineTo(p2.x, p2.y);
            if (p1.x < p2.x) {
                // start and end are the rect edges expressed as unit offsets from p1, truncated
                // toward zero; aligning them to multiples of increment keeps the loop on grid
                // positions. Example: xScale=10, p1.x=100, increment=5 and a rect from 0 to 400
                // give start=-10, end=30, alignedStart=-10 and alignedEnd=35, so the loop draws
                // a=5 through 30 at fx=150 through 400.
                int start = (int) ((rect.left - p1.x) / xScale);
                int end = (int) ((rect.right - p1.x) / xScale);
                int alignedStart = (start / increment) * increment;
                int alignedEnd = (end / increment + 1) * increment;
                PbLog.d("PbEqualCycleLine", "createPathFromControlPoints.  start: " + start + " end:" + end + " increment : " +  a);
                // Math.max keeps a positive, so no line is drawn at or behind the origin.
                for (a = Math.max(a, alignedStart); a < alignedEnd; a += increment) {
                    float fx = p1.x + a * xScale;
                    PbLog.d("PbEqualCycleLine", "createPathFromControlPoints. increment: " + a + "  fx:" + fx);
                    ptr.moveTo(fx, rect.bottom);
                    ptr.lineTo(fx, rect.top);
                    addEdgeSegment(fx, rect.bottom, fx, rect.top);
                    if (isTagShow() && !isDense) {
                        refStrings.add(new PbLineRefText(a, fx, top));
                    }
                }
                PbLog.d("PbEqualCycleLine", "createPathFromControlPoints. times:" + (end - start));
                // The shaded selection runs from p1 to the rect's right edge.
                selectedFillPath.addRect(p1.x, rect.top, rect.right, rect.bottom, Path.Direction.CW);
            } else {
                // Mirror of the branch above, with offsets measured leftward from p1.
                int start = (int) ((p1.x - rect.right) / xScale);
                int end = (int) ((p1.x - rect.left) / xScale);
                int alignedStart = (start / increment) * increment;
                int alignedEnd = (end / increment + 1) * increment;
                PbLog.d("PbEqualCycleLine", "createPathFromControlPoints.  start: " + start + " end:" + end + " increment : " +  a);
                for (a = Math.max(a, alignedStart); a < alignedEnd; a += increment) {
                    // Offsets grow leftward, so fx decreases as a increases.
                    float fx = p1.x - a * xScale;
                    PbLog.d("PbEqualCycleLine", "createPathFromControlPoints. increment: " + a + "  fx:" + fx);
                    ptr.moveTo(fx, rect.bottom);
                    ptr.lineTo(fx, rect.top);
                    addEdgeSegment(fx, rect.bottom, fx, rect.top);
                    if (isTagShow() && !isDense) {
                        refStrings.add(new PbLineRefText(a, fx, top));
                    }
                }
                PbLog.d("PbEqualCycleLine", "createPathFromControlPoints. times:" + (end - start));
                // Here the shaded selection extends from p1 to the rect's left edge.
                selectedFillPath.addRect(p1.x, rect.top, rect.left, rect.bottom, Path.Direction.CW);
            }
        }
    }

    @Override
    public int getTotalSteps() {
        // Two steps match the two control points that fix the origin and the spacing.
        return 2;
    }

    @Override
    public boolean isDrawControlPoints() {
        return true;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(2);
    }

}
