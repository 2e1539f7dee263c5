/*
 * Builds a horizontal line across the full draw-rect width at the single control point's y. It
 * adds one edge segment for the line and, when tags are shown, one price label at the point.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.Rect;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 水平直线
 */
public class PbHorizontalLine extends PbLineItem {

    public PbHorizontalLine() {
        super(4);
        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbHorizontalLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit pbDrawLimit, LinkedList<PbPoint> controlPoint, Path ptr, Path refPath, Path guidePath, Path fillPath, Path selectedFillPath) {
        Rect rect = pbDrawLimit.getRect();
        if (rect != null) {
            ptr.reset();
            if (controlPoint.size() != 1) {//横着的水平线
                return;
            }
            PbPoint p1 = controlPoint.get(0);
            ptr.moveTo(rect.left, p1.y);
            ptr.lineTo(rect.right, p1.y);
            if (isTagShow()) {//水平线固定只有一个点
                // After the first build the label object is kept and updated in place, so this
                // method never adds a second entry.
                if (refStrings.size() == 0) {
                    refStrings.add(new PbLineRefText(p1.price, p1.x, p1.y));
                } else {
                    refStrings.get(0).set(p1.price, p1.x, p1.y);
                }
            }
            // Segments are rebuilt only when exactly one point exists; other counts keep the
            // previous segments.
            clearSegments();
            addEdgeSegment(rect.left, p1.y, rect.right, p1.y);

        }

    }

    @Override
    public int getTotalSteps() {
        return 1;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(6);
    }


}
