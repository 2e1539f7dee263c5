/*
 * Exposes a drawing canvas's current state code and its currently selected line item.
 */
package com.galrero.fenrira.customui.render.line;

import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

public interface IPDrawCanvasOutput {

    /**
     * 获取画布状态
     */
    int getCanvasState();

    /**
     * 获取被选中的(为操作准备好的)线
     */
    PbLineItem getSelectedLineItem();
}
