/*
 * A statistics box item that takes two steps and reports that its control points should be drawn.
 * Hit testing uses its public bounds rectangle instead of a path. Its path-building method adds
 * nothing to any path. refStrings starts as an empty list so reference texts can be collected.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 统计框
 **/
public class PbStatisticLine extends PbLineItem {
    private static final String TAG = "PbStatisticLine";

    /**
     * Hit area: a point counts as inside only when these bounds contain it.
     */
    public RectF bounds = new RectF();

    public Rect limitRect = new Rect();

    public PbStatisticLine() {
        super(16);
        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbStatisticLine();
    }

    @Override
    public boolean isDrawControlPoints() {
        return true;
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints, Path drawPath, Path refPath, Path buttonPath, Path bgPath, Path bgPathForSelect) {

    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(2f);
    }


    @Override
    public boolean isInRectArea(float x, float y) {
        // Null bounds put every point outside.
        if (bounds != null) {
            return bounds.contains(x, y);
        }
        return false;
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        return isInRectArea(x, y);
    }

    @Override
    public PbLineItem clone() {
        PbStatisticLine item = (PbStatisticLine) super.clone();
        // The clone and the original end up sharing this same Rect instance, so a change to one's
        // limitRect contents shows in both.
        item.limitRect = limitRect;
        return item;
    }
}
