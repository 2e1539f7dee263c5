/*
 * Callback contract for the line-drawing tools: onLineFocus receives the line that gained focus,
 * and onLineUnFocus reports only the index key of the line that lost it.
 */
package com.galrero.fenrira.customui.render.line;

import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

//画图工具线段聚焦监听者
public interface PbLineFocusChangeListener {
    void onLineFocus(PbLineItem lineItem);
    void onLineUnFocus(int lineIndexKey);
}
