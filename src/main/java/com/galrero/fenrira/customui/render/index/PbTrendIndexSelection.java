/*
 * Trend-chart variant of the indicator selection. It swaps in trend preference keys and loads the
 * main and sub slots from the trend lists that PbIndexManager reports.
 */
package com.galrero.fenrira.customui.render.index;

import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;

import java.util.ArrayList;

/*
##@class 描述：分时指标实现 选择指标时调用指标管理模块 创建指标关系
*/
public class PbTrendIndexSelection extends PbIndexSelection {

    /**
     * The base constructor calls this before loading, so trend selections read and write only
     * these keys.
     */
    @Override
    public void initKeysPres() {
        keysOfPres = new String[]{"previous_trend_main_id", "previous_trend_sub_id", "previous_trend_third_id", "previous_trend_fourth_id"};
    }

    /**
     * Replaces both base loading steps. Slot 0 holds the main selection or null, and at most one
     * sub selection follows, stored under key 1 with the first trend sub indicator as its default.
     * getSizeOfSubIndex is not used here, and a null or empty sub list leaves only the main slot.
     */
    @Override
    public void loadAllSelectedIndexes() {
        if(indexDataImpls == null){
            indexDataImpls = new ArrayList<>();
        }
        indexDataImpls.clear();
        ArrayList<PbIndexBean> selectedMainIndex = PbIndexManager.getInstance().getSelectedTrendMainIndex();
        if (selectedMainIndex != null && selectedMainIndex.size() > 0) {
            String def = selectedMainIndex.get(0).IndexId;
            IndexDataImpl indexData = new IndexDataImpl(getPrefKeysOfIndex(0));
            indexData.setCollection(selectedMainIndex);
            indexData.initSelectionFromPref(def);
            indexDataImpls.add(indexData);
        } else {
            indexDataImpls.add(null);
        }

        ArrayList<PbIndexBean> selectedSubIndex = PbIndexManager.getInstance().getSelectedTrendSubIndex();
        if(selectedSubIndex != null && selectedSubIndex.size() > 0) {
            PbIndexBean def = selectedSubIndex.get(0);
            if(def != null) {
                IndexDataImpl indexData = new IndexDataImpl(getPrefKeysOfIndex(1));
                indexData.setCollection(selectedSubIndex);
                indexData.initSelectionFromPref(def.IndexId);
                indexDataImpls.add(indexData);
            }
        }
    }
}
