/*
 * A named parameter with a string value, a type code and an optional pen and brush.
 */
package com.galrero.fenrira.customui.render.line.data;

public class Param {
    public String name;
    public String value;
    public int type;

    public Pen pen;
    public Brush brush;
}
