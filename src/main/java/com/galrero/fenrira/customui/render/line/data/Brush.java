/*
 * Holds a fill color as a long.
 */
package com.galrero.fenrira.customui.render.line.data;

public class Brush {
    public long color;
}
