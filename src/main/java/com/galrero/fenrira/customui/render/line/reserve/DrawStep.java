/*
 * A step for a drawn item whose undo and redo do nothing; it only keeps the item reference.
 */
package com.galrero.fenrira.customui.render.line.reserve;

import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

public class DrawStep extends Step {

    public DrawStep(PbLineItem i) {
        super(i);
    }

    @Override
    public void undo() {

    }

    @Override
    public void redo() {

    }
}
