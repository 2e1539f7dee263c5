/*
 * Declares an empty class with no fields or methods.
 */
package com.galrero.fenrira.customui.render.line;

public class Palette {
}
