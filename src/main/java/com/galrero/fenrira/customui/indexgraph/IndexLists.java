/*
 * Keeps index beans in three lists. addChecked and addUncheck each add a bean to their own list
 * and also append it to allIndexs, so allIndexs keeps insertion order across both. The getters
 * return the live field lists.
 */
package com.galrero.fenrira.customui.indexgraph;

import java.util.ArrayList;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;

public class IndexLists {
    public ArrayList<PbIndexBean> checkedIndexs = new ArrayList<PbIndexBean>();
    public ArrayList<PbIndexBean> uncheckedIndexs = new ArrayList<PbIndexBean>();
    public ArrayList<PbIndexBean> allIndexs = new ArrayList<PbIndexBean>();

    public void addChecked(PbIndexBean bean){
        this.checkedIndexs.add(bean);
        this.allIndexs.add(bean);
    }

    public void addUncheck(PbIndexBean bean){
        this.uncheckedIndexs.add(bean);
        this.allIndexs.add(bean);
    }

    public ArrayList<PbIndexBean> getAllIndexs(){
        return this.allIndexs;
    }

    public ArrayList<PbIndexBean> getCheckedIndexs(){
        return this.checkedIndexs;
    }

    public ArrayList<PbIndexBean> getUncheckedIndexs(){
        return this.uncheckedIndexs;
    }
}
