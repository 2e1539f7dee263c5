/*
 * Callbacks for a statistic gesture on a PbFFView: entered with start and move points, moved point
 * by point, then exited.
 */
package com.galrero.fenrira.customui.render;

import android.graphics.PointF;

public interface IPStatisticTouchEvent {
    public void enterStatisticMode(PointF startPoint, PointF moveTo, PbFFView pbFFView);

    public void pointMoving(PointF lastPoint, PointF moveTo);

    public void exitStatisticMode();
}
