/*
 * Builds the indicator selections for a chart. Slot 0 holds the main-area selection, or null when
 * no main indicators are selected, and each later slot holds one sub area; all of them draw on the
 * lists PbIndexManager reports as selected. Each selection has its own preference key: it restores
 * its last choice from that key and writes every new choice back. Drawing implementations are
 * created through PbIndexManager and cached by indicator id, so selections in one instance that
 * show the same indicator share an object. The constructor sets the keys before loading, and
 * subclasses change both by overriding those steps.
 */
package com.galrero.fenrira.customui.render.index;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;

import java.util.ArrayList;
import java.util.HashMap;

/*
##@class 描述：指标默认实现 选择指标时调用指标管理模块 创建指标关系
===================================================
##@subclass 可继承 不同继承类指定
## 不同业务信息（分时 k线）加载指标，默认值， 选择个数，指标实例
*/
public class PbIndexSelection {

    public ArrayList<IndexDataImpl> indexDataImpls = new ArrayList<>();
    public HashMap<String ,IndexDrawInterface> indexImplCache;
    public String[] keysOfPres;

    /**
     * The keys must come first, because loading reads them for every slot; both calls are
     * overridable and run before any subclass constructor body.
     */
    public PbIndexSelection() {
        initKeysPres();
        initIndexes();
    }

    /**
     * 缓存
     * 指标的impl 与Interface 建立映射
     */
    private IndexDrawInterface getOrCreateIndexImpl(PbIndexBean indexBean) {
        // The cache is created on first use; a null from the manager is not stored, so the next
        // request for that id tries to create it again.
        if (indexImplCache == null) {
            indexImplCache = new HashMap<>();
        }
        if (indexImplCache.get(indexBean.IndexId) != null) {
            return indexImplCache.get(indexBean.IndexId);
        }
        IndexDrawInterface inDrawImpl = PbIndexManager.getInstance().createIndexImpl(indexBean);
        if (inDrawImpl != null) {
            inDrawImpl.setBean(indexBean);
            indexImplCache.put(indexBean.IndexId, inDrawImpl);
        }

        return inDrawImpl;
    }

    /**
     * Finds the first case-insensitive id match. A null list, a null id or no match all give 0, so
     * an unknown saved id falls back to the first entry.
     */
    private int indexOfIndicatorId(final ArrayList<PbIndexBean> collections, String preIndicatorId) {
        int having = 0;
        if (collections == null) {
            return having;
        }
        if (preIndicatorId == null) {
            return having;
        }
        for (int i = 0; i < collections.size(); i++) {
            if (preIndicatorId.equalsIgnoreCase(collections.get(i).IndexId)) {
                having = i;
                break;
            }
        }
        return having;
    }

    /**
     * Returns a new list, so changing it leaves indexDataImpls alone; the entries are shared, and
     * slot 0 may be null.
     */
    public ArrayList<IPAbsIndexData> getIndexDataImpls() {
        ArrayList<IPAbsIndexData> indexs = new ArrayList<>();
        indexs.addAll(indexDataImpls);
        return indexs;
    }

    /**
     * Keys are built again if missing; a position past the array throws, so there can be at most
     * keysOfPres.length - 1 sub areas.
     */
    public String getPrefKeysOfIndex(int position) {
        if (keysOfPres == null || keysOfPres.length == 0) {
            initKeysPres();
        }
        if (position >= keysOfPres.length) {
            throw new IllegalArgumentException("get pref keys of index wrong. position:" + position + " length:" + keysOfPres.length);
        }
        return keysOfPres[position];
    }

    // 子类可覆写 设定指标个数
    public int getSizeOfSubIndex() {
        return PbFFConstants.getMaxSubViewNum();
    }

    public void initIndexes() {
        loadAllSelectedIndexes();
    }

    /*
    设定存储keys的值
     */
    public void initKeysPres() {
        keysOfPres = new String[]{"previous_kline_main_id", "previous_kline_sub_id", "previous_kline_third_id", "previous_kline_fourth_id"};
    }

    public void loadAllSelectedIndexes() {
        loadMainSelectedIndex(this.indexDataImpls);
        loadSubSelectedIndex(this.indexDataImpls);
    }

    /**
     * Empties the list before adding, which makes the main selection, or a null placeholder,
     * always slot 0.
     */
    public void loadMainSelectedIndex(ArrayList<IndexDataImpl> indexDataImpls) {
        if(indexDataImpls == null){
            indexDataImpls = new ArrayList<>();
        }
        indexDataImpls.clear();
        ArrayList<PbIndexBean> mainIndicesOfK = PbIndexManager.getInstance().getSelectedMainIndex();
        if (mainIndicesOfK != null && mainIndicesOfK.size() > 0) {
            // The first main indicator is the default when nothing was saved under key 0.
            String def = mainIndicesOfK.get(0).IndexId;
            IndexDataImpl indexData = new IndexDataImpl(getPrefKeysOfIndex(0));
            indexData.setCollection(mainIndicesOfK);
            indexData.initSelectionFromPref(def);
            indexDataImpls.add(indexData);
        } else {
            indexDataImpls.add(null);
        }
    }

    /**
     * 加载副图指标, 每个副图使用各自存储的key.
     */
    public void loadSubSelectedIndex(ArrayList<IndexDataImpl> indexDataImpls){
        // Each sub area i uses key i + 1, so with the base four keys this count must stay at 3 or
        // less or getPrefKeysOfIndex throws.
        int amountOfSubIndices = getSizeOfSubIndex();
        // subIndex
        ArrayList<PbIndexBean> subIndices = PbIndexManager.getInstance().getSelectedSubIndex();
        if(!subIndices.isEmpty()) {
            for(int i = 0; i < amountOfSubIndices; i++){
                PbIndexBean def = null;
                // With 3 areas and 2 sub indicators, areas 0 and 1 default to indicators 0 and 1,
                // and area 2 defaults to the last one, indicator 1.
                if(i >= subIndices.size()){
                    def = subIndices.get(subIndices.size()-1);// 超出时使用最后一个副图指标
                }else{
                    def = subIndices.get(i);
                }
                if(def != null) {
                    IndexDataImpl indexData = new IndexDataImpl(getPrefKeysOfIndex(i + 1));//指标key值
                    // Every sub area shares the same list of choices and differs only in its key
                    // and default.
                    indexData.setCollection(subIndices);
                    indexData.initSelectionFromPref(def.IndexId);
                    indexDataImpls.add(indexData);
                }
            }
        }
    }

    /**
     * 指标绑定数据 同时创建关联指标类
     */
    public class IndexDataImpl implements IPAbsIndexData {

        public String prefKey;
        public PbIndexBean indexBean;
        public IndexDrawInterface indexImpl;
        public ArrayList<PbIndexBean> indexCollection;
        public int selectionPosition;

        public IndexDataImpl(String prefKey){
            this.prefKey = prefKey;
        }

        @Override
        public IndexDrawInterface getIndexImpls() {
            return indexImpl;
        }

        @Override
        public int getIndexPosition() {
            return selectionPosition;
        }

        @Override
        public ArrayList<PbIndexBean> getSelectedIndexes() {
            return indexCollection;
        }

        /**
         * The manager is asked for the id saved under this key, with def as the fallback; the
         * match position is then applied, which saves it again.
         */
        public void initSelectionFromPref(String def) {
            if(indexCollection == null){
                return;
            }
            String preIndicatorId = PbIndexManager.getInstance().getPreviousIndicatorId(prefKey, def);
            int position = indexOfIndicatorId(indexCollection, preIndicatorId);
            setSelectedPosition(position);
        }

        public void setCollection(ArrayList<PbIndexBean> collection) {
            this.indexCollection = collection;
        }

        /**
         * A null bean updates indexBean but keeps the previous implementation.
         */
        public void setIndexInterface(PbIndexBean indexInterface) {
            this.indexBean = indexInterface;
            if (indexInterface != null) {
                this.indexImpl = getOrCreateIndexImpl(indexInterface);
            }
        }

        @Override
        public void setNext(){
            if(indexCollection == null){
                return;
            }

            // Stepping is turned off when this setting is false; it defaults to true when unset.
            if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig"
                    ,"PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)){
                return;
            }
            selectionPosition++;
            // Wraps around: with 3 entries, stepping from position 2 goes to 3 and then back to 0.
            if (selectionPosition == indexCollection.size()) {
                selectionPosition = 0;
            }
            setSelectedPosition(selectionPosition);
        }

        @Override
        public void setSelectedPosition(int position) {
            // Positions at or past the end are ignored. An accepted one switches the
            // implementation and saves its id under this key, so the choice survives a reload.
            if(indexCollection !=null && position < indexCollection.size()){
                this.selectionPosition = position;
                PbIndexBean nextOne = indexCollection.get(selectionPosition);
                setIndexInterface(nextOne);
                PbIndexManager.getInstance().savePreviousIndicatorId(prefKey, nextOne.IndexId);
            }
        }
    }
}
