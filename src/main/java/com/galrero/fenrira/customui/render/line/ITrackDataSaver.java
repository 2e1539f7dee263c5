/*
 * Declares storage for the line being drawn and the selected line, plus boundary checks and
 * attaching K-line info to a point.
 */
package com.galrero.fenrira.customui.render.line;

import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

public interface ITrackDataSaver {
    void setDrawingPel(PbLineItem lineItem);
    PbLineItem getNewLine();
    PbLineItem getSelected();
    boolean isOutOfBoundary(float x, float y);
    void setDrawFinish();
    void saveNewLineItem(PbLineItem pel);
    void findSelectedLine(PbLineItem pel);
    PbPoint attachKlineInfoToPoint(PbPoint point);
}
