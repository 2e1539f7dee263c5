/*
 * Builds a wave item in three steps. Two points draw the first leg. The third point adds the
 * second leg and a ladder of short horizontal reference ticks at p2. Tick levels come from the
 * setting ratios scaled by the first leg's vertical change, and a vertical line joins p2 to the
 * last ratio level.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 *  PB波段
 */
public class PbWaveLine extends PbLineItem {


    public PbWaveLine() {
        super(13);
        refStrings = new ArrayList<>();
    }

    private int getRefHalfWidth() {
        return PbViewTools.dip2px(8f);
    }

    @Override
    public int getTotalSteps() {
        return 3;
    }

    public PbLineItem createNewItem() {
        return new PbWaveLine();
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(10f);
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints, Path drawPath, Path refPath, Path buttonPath, Path bgPath, Path bgPathForSelect) {
        if (limit.getRect() != null) {
            drawPath.reset();
            refPath.reset();
            refStrings.clear();
        }

        if (controlPoints.size() < 2) {
            return;
        }
        PointF p0 = controlPoints.get(0);
        PointF p1 = controlPoints.get(1);
        drawPath.moveTo(p0.x, p0.y);
        drawPath.lineTo(p1.x, p1.y);

        clearSegments();
        addEdgeSegment(p0, p1);

        // With only two points, just the first leg and its edge segment exist.
        if (controlPoints.size() != 3) {
            return;
        }

        PointF p2 = controlPoints.get(2);
        float dy10 = p1.y - p0.y;

        drawPath.lineTo(p2.x, p2.y);
        int halfLen = getRefHalfWidth();
        refPath.moveTo(p2.x - halfLen, p2.y);
        refPath.lineTo(p2.x + halfLen, p2.y);


        addEdgeSegment(p1, p2);

        ArrayList<Setting.Ratio> ratios = setting.ratio;
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i).show) {
                // Levels are measured from p2 using the first leg's rise: p0.y 100 and p1.y 40
                // give dy10 -60, so ratio 0.5 sits 30 pixels above p2.
                float y = p2.y + ratios.get(i).value * dy10;
                refPath.moveTo(p2.x - halfLen, y);
                refPath.lineTo(p2.x + halfLen, y);

                // A label is added only for a shown ratio, and only when tags are shown.
                if (isTagShow()) {
                    PbLineRefText string = new PbLineRefText(ratios.get(i).value, p2.x, y);
                    refStrings.add(string);
                }
            }
        }

        // The connector reaches the last ratio level whether or not that ratio is shown. It reads
        // the last entry, so the list must not be empty, and the int cast drops the fraction of
        // that level.
        int y2 = (int) (p2.y + ratios.get(ratios.size() - 1).value * dy10);
        refPath.moveTo(p2.x, p2.y);
        refPath.lineTo(p2.x, y2);
        addEdgeSegment(p2.x, p2.y, p2.x, y2);
    }

}
