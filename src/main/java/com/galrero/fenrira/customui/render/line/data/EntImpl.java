/*
 * A drawn line's data: its anchors, state flags, hidden flag and parameters.
 */
package com.galrero.fenrira.customui.render.line.data;

import java.util.ArrayList;

public class EntImpl {
    public ArrayList<Anchor> anchors;
    /**
     * 用于表征线类型的特殊编辑属性，PbLineState ES_MASK 常量
     */
    public int state;
    /**
     * 绘制内容是否隐藏
     */
    public boolean hidden;

    public ArrayList<Param> params;
}
