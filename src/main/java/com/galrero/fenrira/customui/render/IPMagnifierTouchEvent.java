/*
 * Callbacks for a magnify gesture on a PbFFView: entered at a start point, moved to new points,
 * then quit.
 */
package com.galrero.fenrira.customui.render;

import android.graphics.PointF;

public interface IPMagnifierTouchEvent {
    public void intoMagnifyMode(PointF startPoint, PbFFView pbFFView);

    public void magnifying(PointF moveTo);

    public void quitMagnifyMode(PointF pointF);
}
