/*
 * Holds one line segment's start and end coordinates, which the two setters assign in pairs.
 */
package com.galrero.fenrira.customui.render.line.lines;

public class PbSegment {
    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public void setStart(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setEnd(float x, float y) {
        endX = x;
        endY = y;
    }
}
