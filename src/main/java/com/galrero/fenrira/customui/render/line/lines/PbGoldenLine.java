/*
 * Builds horizontal ratio levels between two control points. For each ratio in the base-class
 * setting that has show set, a line spans the points' x range at p1.y plus that fraction of the
 * vertical distance to p2. refPath frames the range with horizontal lines at both point heights,
 * and guidePath links the two points. Labels carry each ratio value at the left or right end of
 * the span.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbGoldenLine extends PbLineItem {

    public PbGoldenLine() {
        super(11);
        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbGoldenLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit pbDrawLimit, LinkedList<PbPoint> controlPoint, Path ptr, Path refPath, Path guidePath, Path fillPath, Path selectedFillPath) {
        // Paths, labels and segments are cleared only when a draw rect exists, yet the levels
        // below are built without checking the rect.
        if (pbDrawLimit.getRect() != null) {
            ptr.reset();
            refPath.reset();
            guidePath.reset();
            refStrings.clear();
            clearSegments();
        }
        // Any point count other than two leaves only the cleared output.
        if (controlPoint.size() == 2) {
            PbPoint p1 = controlPoint.get(0);
            PbPoint p2 = controlPoint.get(1);
            // The distance is signed, so levels run from p1 toward p2 whichever point is higher on
            // screen.
            float heightRange = p2.y - p1.y;

            refPath.moveTo(p1.x, p1.y);
            refPath.lineTo(p2.x, p1.y);

            refPath.moveTo(p2.x, p2.y);
            refPath.lineTo(p1.x, p2.y);

            guidePath.moveTo(p1.x, p1.y);
            guidePath.lineTo(p2.x, p2.y);

            ArrayList<Setting.Ratio> list = setting.ratio;
            for (int i = 0; i < list.size(); i ++) {
                if (list.get(i).show) {
                    // Example: p1.y=100, p2.y=300 and value 0.382 put the level at y=176.4; a
                    // value of 0 lands on p1 and 1 lands on p2.
                    float delts = list.get(i).value * heightRange;
                    float height = p1.y + delts;
                    ptr.moveTo(p1.x, height);
                    ptr.lineTo(p2.x, height);
                    addEdgeSegment(p1.x, height, p2.x, height);
                    if (isTagShow()) {
                        // min and max choose the label anchor by screen side, not by which control
                        // point came first.
                        float minX = Math.min(p1.x, p2.x);
                        float maxX = Math.max(p1.x, p2.x);
                        float x;
                        if (isTagShowLeft()) {
                            x = minX;
                        } else {
                            x = maxX;
                        }
                        refStrings.add(new PbLineRefText(list.get(i).value, x, height));
                    }

                }
            }
        }

    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        return isInRectArea(x, y);
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }
}
