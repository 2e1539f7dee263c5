/*
 * Draws a percent ruler between two control points. Two horizontal lines at the points' y values
 * go to refPath and their diagonal to guidePath. Each shown ratio from the setting becomes a
 * horizontal level between the two x values, is recorded as an edge, and can carry a label;
 * isInsideArea counts the box spanned by the points.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 百分比线
 */
public class PbPercentLine extends PbLineItem {
    public PbPercentLine() {
        super(12);
        // refStrings is created here because the build clears and fills it without a null check.
        refStrings = new ArrayList<>();
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbPercentLine();
    }

    @Override
    public boolean isInsideArea(float touchX, float touchY) {
        return isInRectArea(touchX, touchY);
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints, Path linePath, Path refPath, Path guidePath, Path regionPath, Path refRegionPath) {
        // Paths, labels and edges are reset only when the limit has a rect, but the drawing below
        // runs either way.
        if (limit.getRect() != null) {
            linePath.reset();
            refPath.reset();
            guidePath.reset();

            refStrings.clear();
            clearSegments();
        }

        if (controlPoints.size() == 2) {
            PbPoint pointOne = controlPoints.get(0);
            PbPoint pointTwo = controlPoints.get(1);

            float totalDelta = pointTwo.y - pointOne.y;

            // 前后两点连线
            refPath.moveTo(pointOne.x, pointOne.y);
            refPath.lineTo(pointTwo.x, pointOne.y);
            refPath.moveTo(pointTwo.x, pointTwo.y);
            refPath.lineTo(pointOne.x, pointTwo.y);

            // 对角线
            guidePath.moveTo(pointOne.x, pointOne.y);
            guidePath.lineTo(pointTwo.x, pointTwo.y);

            ArrayList<Setting.Ratio> items = setting.ratio;
            float pos;

            for (int i = 0; i < items.size(); i++) {
                // Ratios with show turned off get no line, edge or label, so they cannot be
                // touched.
                if (!items.get(i).show) {
                    continue;
                }
                pos = items.get(i).value;
                // For example, pointOne.y 100, pointTwo.y 300 and ratio 0.25 give a level at 100 +
                // 200 * 0.25 = 150. Ratios 0 and 1 land on the two end levels and go to refPath;
                // all other ratios go to linePath.
                pos = pointOne.y + (totalDelta * pos);

                if (items.get(i).value != 0 && items.get(i).value != 1) {
                    linePath.moveTo(pointOne.x, pos);
                    linePath.lineTo(pointTwo.x, pos);
                } else {
                    refPath.moveTo(pointOne.x, pos);
                    refPath.lineTo(pointTwo.x, pos);
                }
                addEdgeSegment(pointOne.x, pos, pointTwo.x, pos);

                // The label sits at the right end of the level, or at the left end when left tags
                // are on, and its value is the ratio itself.
                if (isTagShow()) {
                    float minX = Math.min(pointOne.x, pointTwo.x);
                    float maxX = Math.max(pointOne.x, pointTwo.x);
                    if (isTagShowLeft()) {
                        maxX = minX;
                    }
                    refStrings.add(new PbLineRefText(items.get(i).value, maxX, pos));
                }
            }
        }
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }
}
