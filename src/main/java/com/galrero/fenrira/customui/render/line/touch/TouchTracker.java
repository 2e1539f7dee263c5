/*
 * Tracks one touch gesture of up to two fingers. setCurrentPoints copies event coordinates into
 * curPoint and secPoint. down1 and down2 record starting points and the press time. Each move adds
 * the travelled distance to dis, and isSingleTapped compares that distance and the elapsed time
 * against fixed limits. Storage, point attachment, bounds checks and finish notices go to the
 * ITrackDataSaver when one is set and otherwise do nothing or return the input or a default.
 */
package com.galrero.fenrira.customui.render.line.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.line.ITrackDataSaver;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.view.PbDrawingView;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 一次touch：包含单指或双指的down、 up、 move
 */
public abstract class TouchTracker {
    public ITrackDataSaver trackSaver;

    public MotionEvent curMotion;



    public boolean hasFinished = false;



    public void completeDrawing() {

    }

    public void cancelDrawing() {
        this.resetState();
    }

    public void up() {

    }

    public long downTime = 0;

    /**
     * Restart time and distance so a tap is judged from this press only.
     */
    public void down1() {
        orgPoint1.set(curPoint);
        downTime = System.currentTimeMillis();
        dis = 0;
    }

    public boolean isSingleTapped() {
        // Example: released after 250 ms having moved 5 px counts as a tap if 5 px is under the
        // dip2px(10.0F) threshold; released after 350 ms never counts.
        return !isEnoughTime(300) && !isEnoughDistance();
    }

    public boolean isEnoughDistance() {
        return dis > PbViewTools.dip2px(10.0F);
    }

    public void down2() {
        orgPoint2.set(secPoint);
    }

    public boolean isEnoughTime(int durTime) {
        // Wall-clock milliseconds since down1; if down1 was never called, downTime is 0 and this
        // is always large.
        long curDur = (System.currentTimeMillis() - downTime);

        return curDur > durTime;
    }

    public void onSingleTapped() {

    }

    public void setCurPoint(PointF point) {
        curPoint.set(point);
    }

    public void setSecPoint(PointF point) {
        secPoint.set(point);
    }

    private void accumulateMoveDis() {
        // Sums the x and y differences rather than straight-line distance: a move from (0,0) to
        // (3,4) adds 7, not 5.
        float curDis = Math.abs(curPoint.x - orgPoint1.x) + Math.abs(curPoint.y - orgPoint1.y);
        float sec = 0;
        // With one finger, setCurrentPoints sets secPoint to (1,1) on every event, so once
        // orgPoint2 holds (1,1) this term adds nothing.
        if (secPoint != null) {
            sec = Math.abs(secPoint.x - orgPoint2.x) +
                    Math.abs(secPoint.y - orgPoint2.y);
            orgPoint2.set(secPoint);
        }

        dis += curDis + sec;
        PbLog.d(PbDrawingView.TAG, "getMoveDis. dis:" + dis);

        // Advance the origin so each move adds only its new segment, making dis the path length
        // and not the distance from the press.
        orgPoint1.set(curPoint);
    }

    public void move() {
        accumulateMoveDis();
    }

    public void scale() {

    }

    public void resetState() {
        // Only the distance is cleared; origins and downTime keep their values.
        dis = 0;
    }


    public void drawReady() {
        this.resetState();
    }

    public void drawFinish() {
        if (this.trackSaver != null) {
            trackSaver.setDrawFinish();
        }
    }

    public PointF orgPoint2 = new PointF();
    public PointF orgPoint1 = new PointF();

    public PointF secPoint = new PointF();
    public PointF curPoint = new PointF();


    public float dis = 0;


    public void addToPathList(PbLineItem newPel) {
        if (trackSaver != null) {
            trackSaver.saveNewLineItem(newPel);
        }
    }

    public void setCurrentPoints(PbPoint point) {
        this.setCurPoint(new PointF(point.x, point.y));
    }

    public void setCurrentPoints(MotionEvent event) {
        curMotion = event;
        setCurPoint(new PointF(event.getX(0), event.getY(0)));
        // With a single pointer, getX(1) throws, and secPoint falls back to (1,1).
        try {
            setSecPoint(new PointF(event.getX(1), event.getY(1)));
        } catch (Exception e) {
            setSecPoint(new PointF(1, 1));
        }
    }

    public void setDrawingLine(PbLineItem pel) {
        if (trackSaver != null) {
            trackSaver.setDrawingPel(pel);
        }
    }

    public PbPoint attachPoint(PbPoint point) {
        if (trackSaver != null) {
            // attachLinePoints ignores this return value and keeps the original points in the
            // line.
            return trackSaver.attachKlineInfoToPoint(point);
        }
        return point;
    }


    public void attachLinePoints(PbLineItem newPel) {
        if (trackSaver == null) {
            return;
        }
        if (newPel.controlPoints == null) {
            return;
        }

        for (PbPoint point : newPel.controlPoints) {
            attachPoint(point);
        }
    }

    public PbLineItem geNewLine() {
        if (trackSaver != null) {
            return trackSaver.getNewLine();
        }
        return null;
    }

    public void setTrackSaver(ITrackDataSaver saver) {
        trackSaver = saver;
    }

    public boolean isOutOfBoundary(float x, float y) {
        if (trackSaver != null) {
            return trackSaver.isOutOfBoundary(x, y);
        }
        return false;
    }
}
