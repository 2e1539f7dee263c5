/*
 * A single no-argument notification that PbStatisticImpl.setRemoveCallback passes to the current
 * drawing view.
 */
package com.galrero.fenrira.customui.render.line.view;

public interface RemoveCallback {
    void onRemove();
}
