/*
 * Declares callbacks that receive a chosen Pen, a line index, a changed Setting and an operation
 * code.
 */
package com.galrero.fenrira.customui.render.line;

import com.galrero.fenrira.customui.render.line.data.Pen;
import com.galrero.fenrira.customui.render.line.data.Setting;

public interface DrawSelectionListener{
    void onPaintSelected(Pen pen);
    void onLineSelected(int index);
    void onSettingChanged(Setting setting);
    void onOperateClick(int operate);
}
