/*
 * Integer codes for the drawing canvas states, with a SparseArray that maps each code to a
 * readable name for logging.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.util.SparseArray;

public interface PbCanvasState {
    int STATE_INIT = 1;
    int STATE_READY_TO_DRAW = 2;
    int STATE_DRAWING = 3;
    int STATE_LINE_SELECTED = 5;

    /**
     * Lookups for codes not put here return null.
     */
    SparseArray mapName = new SparseArray() {
        {
            put(STATE_INIT, " INIT");
            put(STATE_READY_TO_DRAW, "READY_TO_DRAW");
            put(STATE_DRAWING, "DRAWING");
            put(STATE_LINE_SELECTED, "LINE_SELECTED");
        }
    };
}
