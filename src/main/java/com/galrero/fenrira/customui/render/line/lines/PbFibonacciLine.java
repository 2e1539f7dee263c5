/*
 * Builds a Fibonacci time grid from a single control point. Vertical lines cross the draw rect at
 * p1.x plus 0, 1, 2, 3, 5, 8 and later Fibonacci multiples of pbDrawLimit.XScale, stopping at the
 * rect's right edge. Each line gets an edge segment and, when tags are shown, a label carrying its
 * Fibonacci number. selectedFillPath shades the area from p1 to the right edge.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.Rect;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbFibonacciLine extends PbLineItem {

    public PbFibonacciLine() {
        super(15);
        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbFibonacciLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit pbDrawLimit, LinkedList<PbPoint> controlPoint, Path ptr, Path refPath, Path guidePath, Path fillPath, Path selectedFillPath) {
        Rect rect = pbDrawLimit.getRect();
        if (rect != null) {
            ptr.reset();
            selectedFillPath.reset();
            refStrings.clear();
        }

        if (controlPoint.size() == 0 || rect == null) {
            return;
        }
        PbPoint p1 = controlPoint.get(0);
        float xScale = (float) pbDrawLimit.XScale;
        // rect is non-null past this point.
        int top = rect.top;
        ptr.moveTo(p1.x, rect.bottom);
        ptr.lineTo(p1.x, rect.top);

        if (isTagShow()) {
            refStrings.add(new PbLineRefText(0, p1.x, top));
        }

        // The offset-1 line is drawn without the right-edge check the loop applies, so it appears
        // even past rect.right.
        ptr.moveTo(p1.x + xScale, rect.bottom);
        ptr.lineTo(p1.x + xScale, rect.top);

        if (isTagShow()) {
            refStrings.add(new PbLineRefText(1, p1.x + xScale, top));
        }

        clearSegments();
        addEdgeSegment(p1.x, rect.bottom, p1.x, rect.top);
        addEdgeSegment(p1.x + xScale, rect.bottom, p1.x + xScale, rect.top);

        // a and b hold the last two Fibonacci numbers. Starting both at 1 makes the first c equal
        // 2, so the repeated 1 is not drawn twice. Example with xScale=10: lines at p1.x+0, +10,
        // +20, +30, +50, +80 and so on.
        int a = 1;
        int b = 1;
        int c;
        int count = 1;
        // count caps the loop at 99 further lines even if the right edge is never passed.
        for (; count < 100; count++) {
            c = a + b;
            float fx = p1.x + c * xScale;
            // Only the rightward side is built, and the first line past rect.right ends the loop.
            if (fx > rect.right) {
                break;
            }
            ptr.moveTo(fx, rect.bottom);
            ptr.lineTo(fx, rect.top);
            if (isTagShow()) {
                refStrings.add(new PbLineRefText(c, fx, top));
            }
            addEdgeSegment(fx, rect.bottom, fx, rect.top);
            a = b;
            b = c;
        }

        selectedFillPath.addRect(p1.x, rect.top, rect.right, rect.bottom, Path.Direction.CW);

    }

    @Override
    public int getTotalSteps() {
        // One step, because the single control point is enough.
        return 1;
    }

    @Override
    public boolean isDrawControlPoints() {
        return false;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(2);
    }

}
