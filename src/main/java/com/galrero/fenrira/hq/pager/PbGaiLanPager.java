/*
 * Builds and refreshes a stock-market overview page with three parts: four index tiles, two rows
 * of three sector tiles, and an expandable ranking list. Each sector tile shows the sector's
 * change and its lead stock. initData inflates the layout, collects each tile's TextViews into
 * parallel lists, wires the clicks, then loads the index list and installs the list adapter. After
 * that, updateView re-reads cached quotes from PbHQDataManager into the same views. Each group's
 * expand state lives in the shared groupData items and drives the manual height calculation in
 * adjustListHeight, while taps open a detail page or a sector's stock list through PbUIManager.
 */
package com.galrero.fenrira.hq.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbIndexRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBasePager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMyListener;
import com.galrero.fenrira.customui.PbPullToRefreshLayout;
import com.galrero.fenrira.hq.PbGuPiaoFragment;
import com.galrero.fenrira.hq.adapter.PbExpandableListAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKeyDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;

public class PbGaiLanPager extends PbBasePager implements View.OnClickListener {

    private static final String TAG                  = "PbGaiLanPager";
    /**
     * Caps the index tiles at the four included layouts, even when the configured index list is
     * longer.
     */
    private static final int    ITEM_COUNT           = 4;

    /**
     * Read only once, in initData, to show or hide the sector block, so it must be set before
     * initData runs.
     */
    public boolean mIsLZBKShow;
    private PbGuPiaoFragment guPiaoFragment;
    private PbHandler        handler;
    /**
     * Kept as fields because processElderStyleChanged hides the third tile of each sector row in
     * elder style.
     */
    private View             lzbkView3;
    private View             lzglView3;

    /**
     * Shared with the adapter. Each item's isExpand flag, not the list view's own state, decides
     * which groups adjustListHeight measures together with their children.
     */
    private ArrayList<PbTopRankData>                          groupData;
    /**
     * Children keyed by group id. setExpandableListViewData replaces each group's list with a
     * fresh empty one.
     */
    private HashMap<Short, ArrayList<PbTopRankData>>          childDatas;
    private ArrayList<PbNameTableItem>                        datas;
    private PbExpandableListAdapter                           adapter;
    /**
     * Index tile views. Position i in nameViews, nowPriceViews, priceViews and changeViews belongs
     * to the same tile and to indexCodeList entry i.
     */
    private ArrayList<TextView>                               nameViews;
    private ArrayList<TextView>                               nowPriceViews;
    private ArrayList<TextView>                               priceViews;
    private ArrayList<TextView>                               changeViews;
    /**
     * Sector tile views. Positions 0 to 2 show mLZBKArray entries and positions 3 to 5 show
     * mLZGLArray entries, and all five sector lists share that order.
     */
    private ArrayList<TextView>                               bkNameViews;
    private ArrayList<TextView>                               bkChangeViews;
    private ArrayList<TextView>                               stockNameViews;
    private ArrayList<TextView>                               stockPriceViews;
    private ArrayList<TextView>                               stockChangeViews;
    /**
     * Loaded lazily from PbStockConfigBean by refreshIndexViews; updateIndexViews and onClick
     * index into it by tile position.
     */
    private ArrayList<PbCodeInfo>                             indexCodeList;
    private ExpandableListView                                expandableListView;
    /**
     * Taken from the fragment at construction. Changes made to those same list objects show up
     * here, but a later reassignment of the fragment's fields does not.
     */
    public  ArrayList<PbNameTableItem>                        mLZBKArray;
    public  ArrayList<PbNameTableItem>                        mLZGLArray;
    private View                                              rootView;

    /**
     * Stores references only, and nothing is inflated until initData. The fragment is dereferenced
     * here for its sector arrays, so it must not be null.
     */
    public PbGaiLanPager(Activity activity, ArrayList<PbTopRankData> groupData, HashMap<Short, ArrayList<PbTopRankData>> childDatas, PbHandler mHandler, PbGuPiaoFragment pbGuPiaoFragment, ArrayList<PbNameTableItem> datas) {
        super(activity);
        this.groupData = groupData;
        this.childDatas = childDatas;
        this.guPiaoFragment = pbGuPiaoFragment;
        this.handler = mHandler;
        this.datas = datas;
        this.mLZBKArray = pbGuPiaoFragment.mLZBKArray;
        this.mLZGLArray = pbGuPiaoFragment.mLZGLArray;
    }

    /**
     * Needs rootView from initData. Only these three backgrounds are colored here; text colors are
     * set inside the update methods.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.refresh_view, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_gailan_zhishu, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.expandableListView, "c_4_1");
    }

    /**
     * 分组的点击事件
     */
    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Collapsing clears the flag and shrinks the list at once. Expanding sets the flag and
        // asks the fragment for that group's ranking, leaving the resize to setList or
        // processElderStyleChanged once rows exist.
        if (parent.isGroupExpanded(groupPosition)) {
            groupData.get(groupPosition).isExpand = false;
            adjustListHeight(expandableListView);
        } else {
            groupData.get(groupPosition).isExpand = true;
            guPiaoFragment.requestPaiMing(groupPosition);
        }
        // Returning false lets ExpandableListView perform its own expand or collapse after this
        // bookkeeping.
        return false;
    }

    /**
     * 子项的点击事件
     */
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // When the registration page must be shown instead, the tap goes no further here.
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
            return false;
        }
        // The global stock array is replaced with the tapped group's children so the detail page
        // can page through it. The tapped child's position in that group is passed as stockindex.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbTopRankData topRenkData = adapter.getChild(groupPosition, childPosition);
        // One entry is added per child of the tapped group, so positions in mCurrentStockArray
        // line up with childPosition.
        for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++) {
            PbTopRankData child = adapter.getChild(groupPosition, j);
            PbNameTableItem childItem = PbHQDataManager.getInstance().getNameTableItem(child.market, child.code);
            // 查询不到品种时，用市场和代码构造，与排行列表一样，位置保持一一对应
            if (childItem == null) {
                childItem = new PbNameTableItem();
                childItem.MarketID = child.market;
                childItem.ContractID = child.code;
            }
            PbGlobalData.getInstance().mCurrentStockArray.add(childItem);
        }
        Intent ti = new Intent();
        ti.putExtra("market", topRenkData.market);
        ti.putExtra("code", topRenkData.code);
        ti.putExtra("stockindex", childPosition);
        ti.putExtra("groupflag", (short) 20);
        PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, ti, false);
        PbUIManager.getInstance().execUICommand(uiCmd);
        // False again leaves the default child-click handling to the list view.
        return false;
    }

    /**
     * 打开个股详情界面
     *
     * @param marketId 市场ID
     * @param code     股票代码
     */
    private void openStockDetail(short marketId, String code) {
        // Only instruments found in the name table open a detail page; an unknown one makes the
        // tap a no-op. The registration check runs only after this lookup succeeds.
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(marketId, code);
        if (null != nameItem) {
	        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
		        return;
	        }
	        Intent ti = new Intent();
            ti.putExtra("market", nameItem.MarketID);
            ti.putExtra("code", nameItem.ContractID);
            // Unlike onChildClick, the group flag here comes from the name-table item itself.
            ti.putExtra("groupflag", nameItem.GroupFlag);
            PbUICommand uiDetailCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, ti, false);
            PbUIManager.getInstance().execUICommand(uiDetailCmd);
        }
    }

    /**
     * 打开版块详情
     * @param indexItem 板块
     */
    private void openBkStockDetail(PbNameTableItem indexItem) {
        // The sector's code and name travel in a nested Bundle under STOCKBUNDLE, alongside the
        // KEY value, to the stock-list page.
        Intent ti = new Intent();
        Bundle tb = new Bundle();
        tb.putInt("KEY", 5);
        tb.putString("BKCODE", indexItem.ContractID);
        tb.putString("BKNAME", indexItem.ContractName);
        ti.putExtra("STOCKBUNDLE", tb);
        PbUICommand uiDetailCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, ti, false);
        PbUIManager.getInstance().execUICommand(uiDetailCmd);
    }

    private void refreshIndexViews() {
        // Loaded once and kept. The list is only reloaded from config while the field is null.
        if (indexCodeList == null) {
            indexCodeList = PbStockConfigBean.getInstance().getHSZhiShuArray();
        }
        int count = indexCodeList.size();
        // Bounded by both limits: a list of two entries fills only the first two tiles, and
        // entries beyond the fourth are never shown.
        for (int i = 0; i < ITEM_COUNT && i < count; i++) {
            nameViews.get(i).setText(indexCodeList.get(i).ContractName);
            nameViews.get(i).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        PbLog.i(PbGaiLanPager.TAG, "马上刷新沪深页面数据");
        // Order matters here. Quotes fill the tiles first, then setExpandableListViewData builds a
        // new adapter, and only then are the group and child listeners attached to the list view.
        updateIndexViews();
        setExpandableListViewData();
        setListeners();
    }

    private void setListeners() {
        //设置分组展开和关闭时的点击监听
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(parent, v, groupPosition, id));
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onChildClick(parent, v, groupPosition, childPosition, id));
    }

    /**
     * 重新设置ExpandableListView高度
     */
    private void adjustListHeight(ExpandableListView listView) {
        // The cast assumes a BaseExpandableListAdapter. With no adapter yet, the height is left
        // unchanged.
        BaseExpandableListAdapter ad = (BaseExpandableListAdapter) listView.getExpandableListAdapter();
        if (ad == null) {
            return;
        }

        int totalHeight = 0;
        int groupCount = ad.getGroupCount();
        // groupData.get(i) is read alongside adapter group i, so both must hold the same groups in
        // the same order.
        for (int i = 0; i < groupCount; i++) {
            // Passing null as convertView makes the adapter build a throwaway view just for
            // measuring. measure(0, 0) uses an unspecified spec, so each view reports its natural
            // height.
            View groupItem = ad.getGroupView(i, true, null, listView);
            groupItem.measure(0, 0);
            totalHeight += groupItem.getMeasuredHeight();
            PbLog.d("height : group" + i + "次" + totalHeight);
            // 展开的分组还要计入子项的高度
            if (groupData.get(i).isExpand) {
                for (int j = 0; j < ad.getChildrenCount(i); j++) {
                    View listItem = ad.getChildView(i, j, false, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();// 统计高度
                }
            }
        }
        // The fixed height lets every row show at once instead of the list scrolling by itself.
        // For example, three 100 px groups, one of them expanded with two 50 px children, and a 2
        // px divider give 300 + 100 + 2 * 2 = 404 px.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 给ListView在分组间添加分隔符足够的高度
        params.height = totalHeight + (listView.getDividerHeight() * (ad.getGroupCount() - 1));
        // 提交最新布局参数
        listView.setLayoutParams(params);
    }

    /**
     * Fills each sector tile from cached quote data. The sector name and signed change rate come
     * from the sector record; the lead stock's name, price and rise rate come from its IndexRecord
     * and name-table item.
     */
    private void updateBkViews() {
        if (this.mLZBKArray != null) {
            int count = this.mLZBKArray.size();
            for (int i = 0; i < count; i++) {
                PbNameTableItem temp = this.mLZBKArray.get(i);
                PbStockRecord stockRecord = new PbStockRecord();
                // A failed lookup puts dashes in all five fields of the tile.
                boolean bInquireOK = PbHQDataManager.getInstance().getHQData(stockRecord, temp.MarketID, temp.ContractID, temp.GroupFlag);
                if (bInquireOK) {
                    String name = stockRecord.ContractName;
                    String changeRate = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
                    int color = PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF);
                    PbIndexRecord indexHQData = stockRecord.IndexRecord;
                    // With no IndexRecord, or a lead-stock string without a dot, continue skips
                    // the tile entirely. It keeps its previous text and also misses the color
                    // reset at the end of the loop.
                    if (indexHQData == null) {
                        continue;
                    }
                    String leadStock = indexHQData.LeadStock;
                    // LeadStock is split as code.exchange. For example, 600000.SHSE gives contract
                    // 600000 in HQ_MARKET_SH_INT, while any suffix not containing SHSE maps to
                    // HQ_MARKET_SZ_INT. The initial SH value is always overwritten by one of the
                    // two branches.
                    String[] leadStockArr = leadStock.split("\\.");
                    if (leadStockArr.length < 2) {
                        continue;
                    }
                    String leadContractID = leadStockArr[0];
                    int leadMarketID = PbHQDefine.HQ_MARKET_SH_INT;
                    if (leadStockArr[1].contains("SHSE")) {
                        leadMarketID = PbHQDefine.HQ_MARKET_SH_INT;
                    } else {
                        leadMarketID = PbHQDefine.HQ_MARKET_SZ_INT;
                    }
                    PbNameTableItem leadStockItem = PbHQDataManager.getInstance().getNameTableItem((short) leadMarketID, leadContractID);
                    if (leadStockItem != null) {
                        // The raw integer price is formatted with the lead stock's own
                        // PriceDecimal and PriceRate, which is why its name-table item is needed.
                        String indexLeadPrice = PbViewTools.getStringByInt(indexHQData.LeadStockPrice, leadStockItem.PriceDecimal, leadStockItem.PriceRate, false);
                        bkNameViews.get(i).setText(name);
                        bkChangeViews.get(i).setText(changeRate);
                        bkChangeViews.get(i).setTextColor(color);
                        stockNameViews.get(i).setText(leadStockItem.ContractName);
                        stockPriceViews.get(i).setText(indexLeadPrice);
                        // The rise rate is printed with two decimals and a percent sign; for
                        // example, 3.456 becomes 3.46%.
                        stockChangeViews.get(i).setText(String.format("%.2f",indexHQData.LeadStockUpRate)+"%");
                    } else {
                        bkNameViews.get(i).setText(name);
                        bkChangeViews.get(i).setText(changeRate);
                        bkChangeViews.get(i).setTextColor(color);
                        stockNameViews.get(i).setText("--");
                        stockPriceViews.get(i).setText("--");
                        stockChangeViews.get(i).setText(String.format("%.2f",indexHQData.LeadStockUpRate)+"%");
                    }
                } else {
                    bkNameViews.get(i).setText("--");
                    bkChangeViews.get(i).setText("--");
                    stockNameViews.get(i).setText("--");
                    stockPriceViews.get(i).setText("--");
                    stockChangeViews.get(i).setText("--");
                }
                // These fixed theme colors apply to every tile that reaches this point.
                // bkChangeViews is left out, so it keeps the change color set above, or its
                // earlier color after a failed lookup.
                bkNameViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                stockNameViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                stockPriceViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                stockChangeViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        // Same steps for the second sector row, written to slot i + 3, so its first entry lands in
        // the fourth sector tile.
        if (this.mLZGLArray != null) {
            int count = this.mLZGLArray.size();
            for (int i = 0; i < count; i++) {
                PbNameTableItem temp = this.mLZGLArray.get(i);
                PbStockRecord stockRecord = new PbStockRecord();
                boolean bInquireOK = PbHQDataManager.getInstance().getHQData(stockRecord, temp.MarketID, temp.ContractID, temp.GroupFlag);
                if (bInquireOK) {
                    String name = stockRecord.ContractName;
                    String changeRate = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
                    int color = PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF);
                    PbIndexRecord indexHQData = stockRecord.IndexRecord;
                    if (indexHQData == null) {
                        continue;
                    }
                    String leadStock = indexHQData.LeadStock;
                    String[] leadStockArr = leadStock.split("\\.");
                    if (leadStockArr.length < 2) {
                        continue;
                    }
                    String leadContractID = leadStockArr[0];
                    int leadMarketID = PbHQDefine.HQ_MARKET_SH_INT;
                    if (leadStockArr[1].contains("SHSE")) {
                        leadMarketID = PbHQDefine.HQ_MARKET_SH_INT;
                    } else {
                        leadMarketID = PbHQDefine.HQ_MARKET_SZ_INT;
                    }
                    PbNameTableItem leadStockItem = PbHQDataManager.getInstance().getNameTableItem((short) leadMarketID, leadContractID);
                    if (leadStockItem != null) {
                        String indexLeadPrice = PbViewTools.getStringByInt(indexHQData.LeadStockPrice, leadStockItem.PriceDecimal, leadStockItem.PriceRate, false);
                        bkNameViews.get(i + 3).setText(name);
                        bkChangeViews.get(i + 3).setText(changeRate);
                        bkChangeViews.get(i + 3).setTextColor(color);
                        stockNameViews.get(i + 3).setText(leadStockItem.ContractName);
                        stockPriceViews.get(i + 3).setText(indexLeadPrice);
                        stockChangeViews.get(i + 3).setText(String.format("%.2f",indexHQData.LeadStockUpRate)+"%");
                    } else {
                        bkNameViews.get(i + 3).setText(name);
                        bkChangeViews.get(i + 3).setText(changeRate);
                        bkChangeViews.get(i + 3).setTextColor(color);
                        stockNameViews.get(i + 3).setText("--");
                        stockPriceViews.get(i + 3).setText("--");
                        stockChangeViews.get(i + 3).setText(String.format("%.2f",indexHQData.LeadStockUpRate)+"%");
                    }
                } else {
                    bkNameViews.get(i + 3).setText("--");
                    bkChangeViews.get(i + 3).setText("--");
                    stockNameViews.get(i + 3).setText("--");
                    stockPriceViews.get(i + 3).setText("--");
                    stockChangeViews.get(i + 3).setText("--");
                }
                bkNameViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                stockNameViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                stockPriceViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                stockChangeViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
    }

    /**
     * Requires indexCodeList already loaded by refreshIndexViews. The field mapping is as follows:
     * priceViews shows FIELD_HQ_NOW, nowPriceViews shows FIELD_HQ_ZD and changeViews shows
     * FIELD_HQ_ZDF_SIGN, each colored by its own field.
     */
    private void updateIndexViews() {
        int count = indexCodeList.size();
        for (int i = 0; i < ITEM_COUNT && i < count; i++) {
            nameViews.get(i).setText(indexCodeList.get(i).ContractName);
            nameViews.get(i).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            PbStockRecord stockRecord = new PbStockRecord();
            boolean bInquireOK = PbHQDataManager.getInstance().getHQData(stockRecord, indexCodeList.get(i).MarketID, indexCodeList.get(i).ContractID, indexCodeList.get(i).GroupFlag);
            if (bInquireOK) {
                String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                String zd = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD);
                String change = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
                priceViews.get(i).setText(price);
                priceViews.get(i).setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
                nowPriceViews.get(i).setText(zd);
                nowPriceViews.get(i).setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD));
                changeViews.get(i).setText(change);
                changeViews.get(i).setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF));
            } else {
                nowPriceViews.get(i).setText("--");
                priceViews.get(i).setText("--");
                changeViews.get(i).setText("--");
            }
        }
    }

    /**
     * Must run before any other view method, because it creates rootView, the tile view lists and
     * the list view they all use.
     */
    @Override
    public void initData() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_husheng_pager, null);
        // Marks this page as the fragment's current pager.
        guPiaoFragment.mCurrentPager = PbKeyDefine.KEY_MARKET_STOCK_GaiLan;
        View ll_shangz = rootView.findViewById(R.id.incl_shangz);
        View ll_shengz = rootView.findViewById(R.id.incl_shengz);
        View ll_chuangye = rootView.findViewById(R.id.incl_changye);
        View ll_husheng = rootView.findViewById(R.id.incl_husheng);
        View ll_bk_hy_1 = rootView.findViewById(R.id.incl_lzhybk1);
        View ll_bk_hy_2 = rootView.findViewById(R.id.incl_lzhybk2);
        lzbkView3 = rootView.findViewById(R.id.incl_lzhybk3);
        View ll_bk_gl_1 = rootView.findViewById(R.id.incl_lzglbk1);
        View ll_bk_gl_2 = rootView.findViewById(R.id.incl_lzglbk2);
        lzglView3 = rootView.findViewById(R.id.incl_lzglbk3);

        // All ten tiles share onClick, which tells them apart by view id.
        ll_shangz.setOnClickListener(this);
        ll_shengz.setOnClickListener(this);
        ll_chuangye.setOnClickListener(this);
        ll_husheng.setOnClickListener(this);
        ll_bk_hy_1.setOnClickListener(this);
        ll_bk_gl_1.setOnClickListener(this);
        ll_bk_hy_2.setOnClickListener(this);
        ll_bk_gl_2.setOnClickListener(this);
        lzbkView3.setOnClickListener(this);
        lzglView3.setOnClickListener(this);

        nameViews = new ArrayList<>();
        nowPriceViews = new ArrayList<>();
        priceViews = new ArrayList<>();
        changeViews = new ArrayList<>();
        bkNameViews = new ArrayList<>();
        bkChangeViews = new ArrayList<>();
        stockNameViews = new ArrayList<>();
        stockPriceViews = new ArrayList<>();
        stockChangeViews = new ArrayList<>();
        // Added in a fixed order. Position i must match indexCodeList entry i and the matching
        // onClick branch.
        nameViews.add((TextView) ll_shangz.findViewById(R.id.tv_name));
        nameViews.add((TextView) ll_shengz.findViewById(R.id.tv_name));
        nameViews.add((TextView) ll_chuangye.findViewById(R.id.tv_name));
        nameViews.add((TextView) ll_husheng.findViewById(R.id.tv_name));
        nowPriceViews.add((TextView) ll_shangz.findViewById(R.id.tv_detail_now_price));
        nowPriceViews.add((TextView) ll_shengz.findViewById(R.id.tv_detail_now_price));
        nowPriceViews.add((TextView) ll_chuangye.findViewById(R.id.tv_detail_now_price));
        nowPriceViews.add((TextView) ll_husheng.findViewById(R.id.tv_detail_now_price));
        priceViews.add((TextView) ll_shangz.findViewById(R.id.tv_detail_price));
        priceViews.add((TextView) ll_shengz.findViewById(R.id.tv_detail_price));
        priceViews.add((TextView) ll_chuangye.findViewById(R.id.tv_detail_price));
        priceViews.add((TextView) ll_husheng.findViewById(R.id.tv_detail_price));
        changeViews.add((TextView) ll_shangz.findViewById(R.id.tv_detail_zd));
        changeViews.add((TextView) ll_shengz.findViewById(R.id.tv_detail_zd));
        changeViews.add((TextView) ll_chuangye.findViewById(R.id.tv_detail_zd));
        changeViews.add((TextView) ll_husheng.findViewById(R.id.tv_detail_zd));
        // This order defines the sector slots: 0 to 2 for the first row and 3 to 5 for the second,
        // matching the i and i + 3 writes in updateBkViews.
        bkNameViews.add((TextView) ll_bk_hy_1.findViewById(R.id.tv_bankuai_name));
        bkNameViews.add((TextView) ll_bk_hy_2.findViewById(R.id.tv_bankuai_name));
        bkNameViews.add((TextView) lzbkView3.findViewById(R.id.tv_bankuai_name));
        bkNameViews.add((TextView) ll_bk_gl_1.findViewById(R.id.tv_bankuai_name));
        bkNameViews.add((TextView) ll_bk_gl_2.findViewById(R.id.tv_bankuai_name));
        bkNameViews.add((TextView) lzglView3.findViewById(R.id.tv_bankuai_name));
        bkChangeViews.add((TextView) ll_bk_hy_1.findViewById(R.id.tv_bankuai_zdf));
        bkChangeViews.add((TextView) ll_bk_hy_2.findViewById(R.id.tv_bankuai_zdf));
        bkChangeViews.add((TextView) lzbkView3.findViewById(R.id.tv_bankuai_zdf));
        bkChangeViews.add((TextView) ll_bk_gl_1.findViewById(R.id.tv_bankuai_zdf));
        bkChangeViews.add((TextView) ll_bk_gl_2.findViewById(R.id.tv_bankuai_zdf));
        bkChangeViews.add((TextView) lzglView3.findViewById(R.id.tv_bankuai_zdf));
        stockNameViews.add((TextView) ll_bk_hy_1.findViewById(R.id.tv_detail_stock_name));
        stockNameViews.add((TextView) ll_bk_hy_2.findViewById(R.id.tv_detail_stock_name));
        stockNameViews.add((TextView) lzbkView3.findViewById(R.id.tv_detail_stock_name));
        stockNameViews.add((TextView) ll_bk_gl_1.findViewById(R.id.tv_detail_stock_name));
        stockNameViews.add((TextView) ll_bk_gl_2.findViewById(R.id.tv_detail_stock_name));
        stockNameViews.add((TextView) lzglView3.findViewById(R.id.tv_detail_stock_name));
        stockPriceViews.add((TextView) ll_bk_hy_1.findViewById(R.id.tv_detail_stock_price));
        stockPriceViews.add((TextView) ll_bk_hy_2.findViewById(R.id.tv_detail_stock_price));
        stockPriceViews.add((TextView) lzbkView3.findViewById(R.id.tv_detail_stock_price));
        stockPriceViews.add((TextView) ll_bk_gl_1.findViewById(R.id.tv_detail_stock_price));
        stockPriceViews.add((TextView) ll_bk_gl_2.findViewById(R.id.tv_detail_stock_price));
        stockPriceViews.add((TextView) lzglView3.findViewById(R.id.tv_detail_stock_price));
        stockChangeViews.add((TextView) ll_bk_hy_1.findViewById(R.id.tv_detail_stock_zdf));
        stockChangeViews.add((TextView) ll_bk_hy_2.findViewById(R.id.tv_detail_stock_zdf));
        stockChangeViews.add((TextView) lzbkView3.findViewById(R.id.tv_detail_stock_zdf));
        stockChangeViews.add((TextView) ll_bk_gl_1.findViewById(R.id.tv_detail_stock_zdf));
        stockChangeViews.add((TextView) ll_bk_gl_2.findViewById(R.id.tv_detail_stock_zdf));
        stockChangeViews.add((TextView) lzglView3.findViewById(R.id.tv_detail_stock_zdf));

        //初始化expandListview
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        final PbPullToRefreshLayout ptrLayout = (PbPullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        ptrLayout.setOnRefreshListener(new PbMyListener());
        LinearLayout llayout_lzbk = (LinearLayout) rootView.findViewById(R.id.llayout_lzbk);
        // mIsLZBKShow is read only here, so changing it later has no effect on this block.
        if (this.mIsLZBKShow) {
            llayout_lzbk.setVisibility(View.VISIBLE);
        } else {
            llayout_lzbk.setVisibility(View.GONE);
        }
        mflContent.addView(rootView);

        // refreshIndexViews installs the adapter first, so the theme and elder-style passes that
        // follow work on the built list. processElderStyleChanged also recomputes the list's
        // height.
        refreshIndexViews();
        applyThemeColors();// 设置界面部分主题颜色
        processElderStyleChanged();// 处理页面是否是老人模式
    }

    @Override
    public void onClick(View v) {
        // Each tile maps to a fixed list position, and the size guard makes a tap on a tile
        // without data a no-op.
        int id = v.getId();
        if (id == R.id.incl_shangz) {
            if (indexCodeList != null && indexCodeList.size() > 0) {
                openStockDetail(indexCodeList.get(0).MarketID, indexCodeList.get(0).ContractID);
            }
        } else if (id == R.id.incl_shengz) {
            if (indexCodeList != null && indexCodeList.size() > 1) {
                openStockDetail(indexCodeList.get(1).MarketID, indexCodeList.get(1).ContractID);
            }
        } else if (id == R.id.incl_changye) {
            if (indexCodeList != null && indexCodeList.size() > 2) {
                openStockDetail(indexCodeList.get(2).MarketID, indexCodeList.get(2).ContractID);
            }
        } else if (id == R.id.incl_husheng) {
            if (indexCodeList != null && indexCodeList.size() > 3) {
                openStockDetail(indexCodeList.get(3).MarketID, indexCodeList.get(3).ContractID);
            }
        } else if (id == R.id.incl_lzhybk1) {
            if (this.mLZBKArray != null && this.mLZBKArray.size() > 0) {
                openBkStockDetail(this.mLZBKArray.get(0));
            }
        } else if (id == R.id.incl_lzhybk2) {
            if (this.mLZBKArray != null && this.mLZBKArray.size() > 1) {
                openBkStockDetail(this.mLZBKArray.get(1));
            }
        } else if (id == R.id.incl_lzhybk3) {
            if (this.mLZBKArray != null && this.mLZBKArray.size() > 2) {
                openBkStockDetail(this.mLZBKArray.get(2));
            }
        } else if (id == R.id.incl_lzglbk1) {
            if (this.mLZGLArray != null && this.mLZGLArray.size() > 0) {
                openBkStockDetail(this.mLZGLArray.get(0));
            }
        } else if (id == R.id.incl_lzglbk2) {
            if (this.mLZGLArray != null && this.mLZGLArray.size() > 1) {
                openBkStockDetail(this.mLZGLArray.get(1));
            }
        } else if (id == R.id.incl_lzglbk3) {
            if (this.mLZGLArray != null && this.mLZGLArray.size() > 2) {
                openBkStockDetail(this.mLZGLArray.get(2));
            }
        }
    }

    /**
     * Text colors are set inside the update methods, so a full updateView rerun is needed to
     * recolor the text, followed by the elder-style pass.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();// 设置界面部分主题颜色
        updateView(null, true);
        processElderStyleChanged();// 处理页面是否是老人模式
    }

    /**
     * Needs lzbkView3 and lzglView3 from initData. Elder style hides only the third tile of each
     * sector row; those views stay in the slot lists, and updateBkViews still writes to them.
     */
    public void processElderStyleChanged() {
        PbViewTools.traversalViewTheme(mflContent);
        if (PbThemeManager.getInstance().isElderStyle()) {
            lzbkView3.setVisibility(View.GONE);
            lzglView3.setVisibility(View.GONE);
        } else {
            lzbkView3.setVisibility(View.VISIBLE);
            lzglView3.setVisibility(View.VISIBLE);
        }
        // The list height is recomputed at the end of every call, which is also how initial setup
        // and theme changes resize the list.
        adjustListHeight(expandableListView);
    }

    /**
     * Each call discards the existing child rows. Every group id gets a new empty list in the
     * childDatas map supplied to the constructor, which the new adapter then reads.
     */
    public void setExpandableListViewData() {
        guPiaoFragment.readTopRankFieldFromConfig();
        for (int i = 0; i < groupData.size(); i++) {
            // 组--子项的数据存贮--------------------------------------------------
            ArrayList<PbTopRankData> topRankDatas = new ArrayList<>();
            childDatas.put(groupData.get(i).id, topRankDatas);
        }
        adapter = new PbExpandableListAdapter(mActivity, groupData, childDatas, handler);
        expandableListView.setAdapter(adapter);
        adjustListHeight(expandableListView);
	    }

    public void setList(ArrayList<PbNameTableItem> array) {
        // This stores the latest ranking list, then resizes the list for the new child rows.
        datas = array;
        adjustListHeight(expandableListView);
    }

    /**
     * Assumes setExpandableListViewData has already installed an adapter. This only redraws rows
     * and does not recompute the list height.
     */
    public void updateExpandableLV() {
        BaseExpandableListAdapter ad = (BaseExpandableListAdapter) expandableListView.getExpandableListAdapter();
        ad.notifyDataSetChanged();
	    }

    /**
     * Redraws every section from PbHQDataManager's cached data whatever pushList and bClear hold.
     * It fills the index tiles first, then the list rows, then the sector tiles.
     */
    @Override
    public void updateView(ArrayList<PbCodeInfo> pushList, boolean bClear) {
        updateIndexViews();
        updateExpandableLV();
        updateBkViews();
    }
}
