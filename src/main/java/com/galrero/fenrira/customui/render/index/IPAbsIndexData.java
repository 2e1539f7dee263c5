/*
 * Contract for one indicator selection: the drawing implementation now chosen, its position in the
 * list of choices, that list, and calls that step to the next entry or jump to a given position.
 */
package com.galrero.fenrira.customui.render.index;

import com.galrero.fenrira.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;

import java.util.ArrayList;

/**
 * 指标的基本数据结构, 数据交互接口 默认实现在PbIndexSelection
 */
public interface IPAbsIndexData {

    IndexDrawInterface getIndexImpls();

    int getIndexPosition();

    ArrayList<PbIndexBean> getSelectedIndexes();

    void setNext();

    void setSelectedPosition(int position);
}
