/*
 * Holds the four screen y values of one candle as plain public fields, with no checks.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

/**
 * Screen y coordinates of one K-line candle's open, high, low and close.
 */
public class PbYCandle {
    public float open;
    public float high;
    public float low;
    public float close;
}
