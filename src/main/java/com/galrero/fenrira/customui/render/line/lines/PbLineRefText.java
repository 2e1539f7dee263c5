/*
 * Holds one reference value together with the screen x and y where its label goes, plus an
 * optional display string that is set separately.
 */
package com.galrero.fenrira.customui.render.line.lines;

public class PbLineRefText {
    public float value;
    public float x;
    public float y;
    public String showText;
    public PbLineRefText(float value, float x, float y) {
        this.set(value, x, y);
    }

    public void set(float value, float x, float y) {
        this.value = value;
        this.x = x;
        this.y = y;
    }

    public void setShowText(String text) {
        showText = text;
    }
}
