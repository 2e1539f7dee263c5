/*
 * Pairs a date-time with a price.
 */
package com.galrero.fenrira.customui.render.line.data;

public class Anchor {

    public DateTime time;

    public float price;
}
