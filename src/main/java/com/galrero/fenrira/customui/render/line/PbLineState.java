/*
 * Bit flags for a line's edit state; normal means no flag set.
 */
package com.galrero.fenrira.customui.render.line;

public interface PbLineState {
    int ES_MASK_NORMAL = 0x000000;
    int ES_MASK_SELECTED = 0x00001;
    int ES_MASK_LOCK = 0x000100;
    int ES_MASK_HIDE = 0x000200;
}
