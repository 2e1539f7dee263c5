/*
 * Builds a line item from single taps, one control point per tap. A gesture arrives as
 * setCurrentPoints, then down1, any number of move calls, and then up. On a qualifying tap the
 * press position becomes a control point. The unfinished line is handed to the track saver for
 * display until the line has enough points. A copy is then saved, state is cleared, and the saver
 * is told drawing is finished.
 */
package com.galrero.fenrira.customui.render.line.touch;

import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

/**
 * 绘制交互
 */
public class DrawTouch extends TouchTracker {

    public PbPoint downPoint = new PbPoint();
    public PbPoint movePoint = new PbPoint();

    public DrawTouch() {
    }

    @Override
    public void resetState() {
        super.resetState();
        if (trackSaver != null) {
            trackSaver.setDrawingPel(null);
        }
        newPel = null;
    }

    @Override
    public void drawReady() {
        resetState();
    }

    @Override
    public void drawFinish() {
        super.drawFinish();
    }

    public PbLineItem newPel;

    public void down1() {
        super.down1();
        // Keep the press position, because the point added on a tap comes from here and not from
        // the release.
        downPoint.set(curPoint);
    }

    public void move() {
        super.move();
    }

    @Override
    public void up() {
        super.up();
        // A tap is a release within 300 ms whose accumulated movement is within the distance
        // threshold.
        if (this.isSingleTapped()) {
            addNewControlPoint();
        }
    }

    public void addNewControlPoint() {
        if (newPel == null) {
            // geNewLine returns a line only when a track saver is set, so the saver must be
            // attached before taps arrive.
            newPel = geNewLine();
        }
        newPel.addControlPoint(attachPoint(new PbPoint(downPoint.x, downPoint.y)));
        if (newPel.isControlPointsEnough()) {
            completeDrawing();
        } else {
            if (newPel.controlPoints.size() >= 1) {
                attachLinePoints(newPel);
            }
            // Publish the unfinished line so the saver can show it while more taps are awaited.
            setDrawingLine(newPel);
        }
    }

    @Override
    public void completeDrawing() {
        if (newPel == null) {
            return;
        }
        // Save a clone, because resetState below sets newPel to null.
        PbLineItem newPel1 = newPel.clone();
        attachLinePoints(newPel1);
        addToPathList(newPel1);
        hasFinished = true;
        this.resetState();
        drawFinish();
    }
}
