/*
 * Sub-index selection adapter sized for a window of at most seven rows, each a fixed 35dp tall; it
 * passes the context and index list to the parent and drops the vertical flag.
 */
package com.galrero.fenrira.customui;

import android.content.Context;

import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.utils.PbDisplayUtils;

import java.util.List;

public class FixHeightSubIndexSelectionAdapter extends SubIndexSelectionAdapter {

    public FixHeightSubIndexSelectionAdapter(Context context, List<PbIndexBean> indexs, boolean vertical) {
        super(context, indexs);
    }

    /**
     * 窗口高度按7个子指标进行适配
     */
    public int getLayoutCount() {
        if (indexList == null || indexList.size() == 0)
            return 0;
        if (indexList.size() == 1)
            return 0;
        return Math.min(7,indexList.size());
    }

    @Override
    public int getItemHeight() {
        //窗口高度按7个子指标进行适配
        return PbDisplayUtils.dp2px(context, 35f);
    }

    /**
     * True while getCount() is at most 7, the row count the window is sized for.
     */
    public boolean isIndexsNotFull() {
        return getCount() <= 7;
    }
}
