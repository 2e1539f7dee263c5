/*
 * A base undo entry that holds the item it affects, while subclasses define how undo and redo
 * change that item.
 */
package com.galrero.fenrira.customui.render.line.reserve;

import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

public  abstract class  Step {
    public PbLineItem curPel;

    public Step( PbLineItem i) {
        curPel=i;
    }

    //撤销
    public abstract void undo();

    //反撤销
    public abstract void redo();
}
