/*
 * Lets an index's own drawing map bar indexes and values to screen coordinates and label text.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

public interface DrawStep {
    int getStartIndex();
    int getEndIndex();
    int getXFromIndex(int index);
    int getYFromValue(double value);
    String formatString(int value);
}
