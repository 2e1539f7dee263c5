/*
 * Line style codes; solid, value 0, is the only one defined.
 */
package com.galrero.fenrira.customui.render.line;

public interface PbLineStyle {
    //Line Style
    int Solid = 0;
}
