/*
 * Shows the contracts of one self-selected group as a quote list. The list has a horizontally
 * scrolling column header, live quote subscription, column sorting, a market-type filter,
 * cloud-sync and long-press menus, and it also handles quick-trade replies. Views are built once
 * in initView; each time the page is shown, onResume or onHiddenChanged calls refreshPage, which
 * rebuilds the group tabs, fills displayItems through loadContractList and calls subscribeHQ for
 * the rows between visibleStart and visibleEnd. Quote pushes arrive through the PbHQListener
 * callbacks, are posted to messageHandler and redrawn row by row in refreshVisibleRows. A header
 * click goes through OnNeedSortFieldClickListener to sortFieldById, which sets the state read by
 * requestOptionalSorting and compareItems, while originalItems keeps the unsorted order for
 * resetSortState; the sort state and reload flag are static, so every instance shares them.
 */
package com.galrero.fenrira.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.selfstock.PbCloudSelfListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMarqueeView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbQuickTradeMenuWindow;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.hqmenu.PbSelfSelectSettingMenuDrawer;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.hq.slidingmenu.IPHQID;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.fenrira.selfstock.view.PbContractMenuWindow;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registered with PbHQController as a quote listener by onResume and by onHiddenChanged when
 * shown, and removed by onHiddenChanged when hidden and by onDestroy. It also coordinates
 * horizontal scrolling for the header and every row scroll view kept in mHScrollViews.
 */
public class PbSelfStockFragment extends PbBaseFragment implements
        PbOnThemeChangedListener, View.OnClickListener, AdapterView.OnItemLongClickListener,
        PbCloudSelfListener, PbOnHScrollListener, PbQuickTradeMenuWindow.MenuClickCallback,
        PbObserverCHScrollView.ScrollViewListener, PbStartupDataQuery.AllHQQueryReturnInterface,
        PbAutoRefreshHqWithNetworkInter, PbHQListener
{
    private static final String logTag = "PbSelfStockFragment";
    /**
     * Smallest number of rows subscribeHQ subscribes at once; visibleEnd starts at PAGE_SIZE + 5,
     * so the first subscription before any scroll covers rows 0 to 19.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Values for currentPropertyUsed; MODE_SORT_NONE is also the idle value of sortState.
     */
    private static final int MODE_SORT_ASC = 10;    //排序方式：升序
    private static final int MODE_SORT_DESC = 11;   //排序方式：降序
    private static final int MODE_SORT_NONE = 12;   //排序方式：不排序

    /**
     * Values for sortState while a column sort is active; compareItems tests only for
     * SORT_TYPE_ASC and treats any other value as descending.
     */
    private static final int SORT_TYPE_ASC = 13;    //按标题字段升序
    private static final int SORT_TYPE_DESC = 14;   //按标题字段降序

    /**
     * 实时排序的状态，取值范围：MODE_SORT_NONE、SORT_TYPE_ASC、SORT_TYPE_DESC
     */
    private static int sortState = MODE_SORT_NONE;
    /**
     * Sort direction in MODE_SORT_* terms, written together with sortState by sortFieldById,
     * resetSortState and initTitleColumns, and by setCurrentPropertyUsed; being static it is
     * shared by every instance.
     */
    private static int currentPropertyUsed = MODE_SORT_NONE;
    /**
     * Static flag telling requestOptionalSorting to retake the unsorted snapshot in originalItems;
     * set after each reload in loadContractList and before leaving for the search or edit pages,
     * cleared once the snapshot is taken.
     */
    private static Boolean needReloadOptional = false;
    /**
     * True while no column sort is active; onClick uses it to decide whether the left header
     * button opens the edit page or cancels the sort.
     */
    private boolean isNormalSortMode;

    /**
     * Set when the sort is cancelled from the header button; the next header click in
     * sortFieldById then starts that column in ascending order instead of continuing its old
     * cycle.
     */
    private boolean pendingSortReset = false;

    private int initPageId;
    private int currentPageId;

    private String[] tabNames = {"全部", "股票", "期货", "期权", "现货", "贵金属", "外汇"};
    /**
     * Filter codes matched by the switch in loadContractList, each at the same index as its label
     * in tabNames; index 0 (100) falls to the default branch and keeps every contract.
     */
    private int[] marketTypeIds = {100, 101, 102, 103, 104, 105, 106};

    /**
     * Current market filter; refreshPage sets it back to marketTypeIds[0] each time, so the list
     * is unfiltered after every refresh.
     */
    private int marketType = marketTypeIds[0];

    /**
     * Start of the half-open row range [visibleStart, visibleEnd) into displayItems that
     * subscribeHQ subscribes and refreshVisibleRows redraws; the list's onScroll callback keeps
     * the range current.
     */
    private int visibleStart = 0;
    /**
     * Row count used to cap visibleEnd in onScroll; loadContractList sets it to the size of
     * selfContracts, while refreshVisibleRows and resetListToTop set it to the size of
     * displayItems, so it can include rows hidden by the market filter.
     */
    private int contractCount = 0;
    private int visibleEnd = PAGE_SIZE + 5;

    /**
     * Tab index and plate id of the shown group; initGroupTabs keeps them pointing at the same
     * group, and onGroupTabSelected changes both together.
     */
    private int selectedGroupIndex = 0;
    private int currentPlateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;

    /**
     * 自选合约代码
     */
    private ArrayList<PbCodeInfo> selfContracts;
    private ArrayList<PbCodeInfo> indexCodeList;   //走马灯合约列表
    //ListView适配器
    private PbTOfferSelfHQRightListAdapter listAdapter;
    private PbTListView listView;
    private DisplayMetrics screenMetrics;
    /**
     * Rows actually shown: the contracts of the current group that pass the market filter,
     * possibly reordered by a column sort. The same list object is handed to each adapter in
     * initListAdapter, so the code refills it in place with clear and addAll and then notifies the
     * adapter instead of assigning a new list.
     */
    private ArrayList<PbNameTableItem> displayItems;
    private PbMoreKLinePopWindow moreKLinePopWindow;
    private PbKLinePopWindowAdapter kLinePopAdapter;

    /**
     * 长按列表项时记住当前的位置
     */
    private int longClickPosition = -1;

    // 标题排序状态
    private int SORT_NONE = 0;
    /**
     * Per-column sort states kept in titleSortStates and advanced by a right shift in
     * sortFieldById: a fresh column is set to SORT_CYCLE_START (4) and shifted to SORT_DOWN (2),
     * the next click gives SORT_UP (1), the one after SORT_NONE (0), which cancels the sort.
     */
    private int SORT_UP = 1;
    private int SORT_DOWN = 2;
    private int SORT_CYCLE_START = 4;

    private int[] columnFieldIds;

    /**
     * Column settings from getTitleSettingArray_DZ; the three arrays below share its index, and
     * column k (counting from 0) is drawn in the header view whose resource name is item(k+2).
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * HQ field id of each column, parsed from the setting id; sortFieldById copies the clicked
     * column's id into sortFieldId.
     */
    private int[] titleFieldIds;
    private int[] titleSortStates;
    private TextView[] titleViews;

    private ImageView leftArrow;
    private ImageView rightArrow;

    public View contentView;

    /**
     * Header scroll view; initHeadScrollView registers it first in mHScrollViews, and addHViews
     * aligns new row scroll views to its current offset.
     */
    private PbCHScrollView headScrollView;
    /**
     * headView and headContainer are looked up from the same view id, hv_head, in different init
     * methods.
     */
    private View headView;
    public LinearLayout headContainer;

    /**
     * Supplied by setFragmentLoader; onClick dereferences it when the my-quotes title is tapped,
     * so it must be set before that title can be shown.
     */
    private IPHQID fragmentLoader;

    /**
     * Registered with LocalBroadcastManager in onAttach and unregistered in onDetach.
     */
    private PbThemeChangeReceiver themeChangeReceiver;
    private PbTabLayout groupTabLayout;
    private TextView titleMiddleView;
    private ViewGroup groupTabContainer;

    private LinearLayout zixuanTitleLayout;
    private TextView zixuanTitleView;
    private DrawerLayout drawerLayout;
    private TextView myHqTitleView;
    private PbSelfSelectSettingMenuDrawer settingMenuDrawer;
    private PbSwitchFontView switchFontView;
    public ImageView mHeadRightSearch;
    public ImageView mHeadRightSetting;
    public View addSelfLayout;
    public View addSelfButton;
    public TextView mHeadTvEdit;
    public View downloadSelfButton;

    /**
     * Found by the same view id as mIvSwitchMultiColumn; showPopGuidePopByFunNo anchors the
     * multi-column guide to it.
     */
    private ImageView switchMultiColumnIcon;

    /** 标记当前正在排序的字段 */
    private TextView currentSortView;
    private PbMarqueeView marqueeView;
    /**
     * Scroll view the user is currently dragging, set through setTouchedView; onHScrollChanged
     * leaves it alone, so it is not moved again by its own event.
     */
    public PbCHScrollView mTouchView;
    public ImageView mIvSwitchMultiColumn;

    private View groupSettingButton;//分组设置模块

    /**
     * Every horizontal scroll view that must share one offset: the header first, then the row
     * views added through addHViews.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();

    /**
     * Chooses between the list and the add/download panel by the stored contract count of the
     * whole group, not by displayItems, so a market filter that hides every row still leaves the
     * list visible.
     */
    private void updateEmptyState() {
        if (PbNewSelfDataManager.getInstance().getSelfGroupContractCount(currentPlateId) == 0) {
            listView.setVisibility(View.GONE);
            addSelfLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            addSelfLayout.setVisibility(View.GONE);
        }
    }

    /** 用于下发订阅的hq返回字段 */
    private String getSubscribeFields() {
        if (titleSettings == null) {
            titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        }

        ArrayList<String> fieldsArray = new ArrayList<String>();
        for (PbMyTitleSetting settings : titleSettings) {
            fieldsArray.add(settings.id);
        }

        return PbViewTools.getHQSubscribeFieldNoArray(fieldsArray);

    }

    /** 每列的宽度 */
    private int getColumnWidth() {
        int width = PbViewTools.getScreenSize(mActivity).widthPixels;
        if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
            return width * 3 / 9;
        } else {
            return width * 2 / 9;
        }
    }

    /**
     * 解析带单位的字符串
     * @param strContent 带单位的字符串，如 10.10万
     * @return 返回带单位转换的值，如上为101000
     */
    private float parseValueWithUnit(String strContent) {
        float multiple = 1.0f;
        if (strContent.contains("万")) {
            multiple = 10000.0f;
            strContent = strContent.replace("万", "");
        } else if (strContent.contains("亿")) {
            multiple = 100000000.0f;
            strContent = strContent.replace("亿", "");
        } else if (strContent.contains("%")) {
            strContent = strContent.replace("%", "");
        } else if (strContent.contains("-")) {
            strContent = strContent.replace("-", "");
        }
        float fContent = PbSTD.StringToValue(strContent);
        return fContent * multiple;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SELF);
    }

    /**
     * Left empty, as are onMenuItemClick, onSelfUploadSuccess and onSelfUploadFail below, so none
     * of them changes the list.
     */
    @Override
    public void onLastUploadTimeGet(String time, String nOptions) {
    }

    /**
     * Requires the host activity to be a PbBaseActivity; the cast throws otherwise.
     */
    @Override
    public void onSelfAuthExpire() {
        ((PbBaseActivity)mActivity).showAuthExpireDialog();
    }

    @Override
    public void onMenuItemClick(int itemid) {
    }

    @Override
    public void onSelfUploadSuccess() {
    }

    @Override
    public void onSelfUploadFail() {
    }

    /**
     * Order matters: initGroupTabs first checks currentPlateId against the downloaded groups, then
     * loadAndSubscribe reloads that group's rows, and only then subscribeHQ subscribes the new
     * visible range.
     */
    @Override
    public void onSelfDownloadSuccess() {
        PbSingleToast.makeText(mActivity, "成功从云端同步自选合约", Toast.LENGTH_LONG).show();
        initGroupTabs();
        loadAndSubscribe();
        // 刷新行情
        subscribeHQ(false);
    }

    @Override
    public void onSelfDownloadSuccessNoData() {
        PbSingleToast.makeText(mActivity, "云端为空", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadFail() {
        PbSingleToast.makeText(mActivity, "下载自选合约失败", Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the group tabs and repairs the selection. The index falls back to 0 when it is past
     * the end, when the current plate no longer exists, or when the tab at that index holds
     * another plate; currentPlateId is then read from the index. For example, with plates [1, 5,
     * 9], index 2 and plate 9 the selection stays; after plate 9 is deleted the list is [1, 5],
     * index 2 is out of range, and plate 1 is selected.
     */
    private void initGroupTabs() {
        ArrayList<Integer> groupIds = PbNewSelfDataManager.getInstance().getSelfGroupPlateIdList();
        if (groupIds != null) {
            if (selectedGroupIndex >= groupIds.size()) {
                selectedGroupIndex = 0;
            } else if (!PbNewSelfDataManager.getInstance().isSelfGroupExistByPlateId(currentPlateId)) {
                selectedGroupIndex = 0;
            } else if (groupIds.get(selectedGroupIndex).intValue() != currentPlateId) {
                selectedGroupIndex = 0;
            }
            currentPlateId = groupIds.get(selectedGroupIndex);
        }

        ArrayList<String> tabs = new ArrayList<>();
        if (groupIds != null) {
            for (int i = 0; i < groupIds.size(); ++i) {
                tabs.add(PbNewSelfDataManager.getInstance().getSelfGroupPlateNameByPlateId(groupIds.get(i)));
            }
            // The "+" tab sits at position groupIds.size(), which onGroupTabSelected treats as a
            // request to add a group.
            tabs.add("+");
            groupTabLayout = contentView.findViewById(R.id.pb_self_groups_tab_layout);
            groupTabContainer = contentView.findViewById(R.id.prl_self_group_tab);
            // The lambda captures this groupIds list, so tab positions are resolved against the
            // list read here until the tabs are rebuilt.
            groupTabLayout.addTabLayout(tabs, R.layout.pb_self_fragment_group_tab_item
                    , (tab, postion) -> onGroupTabSelected(groupIds, tab, postion), selectedGroupIndex, true);
        }
        updateGroupTabVisibility();
    }

    /**
     * Hides the tab row only when the hide-title preference is on and there is at most one group,
     * a null list counting as such; before initGroupTabs has found groupTabContainer it does
     * nothing.
     */
    private void updateGroupTabVisibility() {
        boolean isHide = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
        ArrayList<Integer> plateIdList = PbNewSelfDataManager.getInstance().getSelfGroupPlateIdList();
        if (groupTabContainer != null) {
            if (isHide && (plateIdList == null || plateIdList.size() == 1)) {
                groupTabContainer.setVisibility(View.GONE);
            } else {
                groupTabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initMarqueeView() {
        marqueeView = contentView.findViewById(R.id.ind_pb_mystock_marquee);
        if (indexCodeList == null) {
            indexCodeList = PbStockConfigBean.getInstance().getHSZhiShuArray();
        }
        marqueeView.initData(indexCodeList);
        marqueeView.updateData();
    }

    /**
     * 初始化表头横向滚动
     */
    private void initHeadScrollView() {
        // Sizes the fixed name column to 2/9 of the screen and the font switch to 1/9, then gives
        // every header column from item2 to item52 that exists the width from getColumnWidth; ids
        // are resolved by resource name at run time.
        headScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);
        headView = contentView.findViewById(R.id.hv_head);

        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View tv = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams p = tv.getLayoutParams();
        p.width = screenWidth * 2 / 9;
        tv.setLayoutParams(p);
        initSwitchFontView(screenWidth * 1 / 9);

        int w = getColumnWidth();
        for (int i = 2; i <= 52; i++) {
            String idStr = "item" + i;
            int id = getResources().getIdentifier(idStr, "id", mActivity.getPackageName());
            View tv1 = headView.findViewById(id);
            if (tv1 != null) {
                ViewGroup.LayoutParams p1 = tv1.getLayoutParams();
                p1.width = w;
                tv1.setLayoutParams(p1);
            }
        }

        // The list is cleared before the header is added so the header is entry 0; addHViews reads
        // the offset of entry 0 when aligning new rows.
        clearHScrollView();
        addHScrollView(headScrollView);
    }

    /** 加载数据 */
    private void loadContractList() {
        if (selfContracts == null) {
            selfContracts = new ArrayList<>();
        }

        selfContracts.clear();
        ArrayList<PbCodeInfo> contracts = PbNewSelfDataManager.getInstance().getSelfGroupContractList(currentPlateId);
        if (contracts != null && contracts.size() > 0) {
            selfContracts.addAll(contracts);
        }
        contractCount = selfContracts.size();
        displayItems.clear();
        boolean needGroupContracts = false;
        for (int i = 0; i < contractCount; i++) {
            PbCodeInfo contract = selfContracts.get(i);
            if (contract == null) {
                continue;
            }
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(contract.MarketID, contract.ContractID);
            if(item == null){
                PbNewSelfDataManager.getInstance().removeContractInGroup(contract, currentPlateId);
                needGroupContracts = true;
                continue;
            }
            switch (marketType) {
                case 101: // 股票
                    if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)) {
                        displayItems.add(item);
                    }
                    break;
                case 102: // 期货
                    if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                            || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)
                            || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                        displayItems.add(item);
                    }
                    break;
                case 103: // 期权
                    if (PbDataTools.isStockQiQuan(item.MarketID)) {
                        displayItems.add(item);
                    }
                    break;
                case 104: // 现货
                    if (PbDataTools.isStockXH(item.MarketID, item.GroupFlag)) {
                        displayItems.add(item);
                    }
                    break;
                case 105: // 贵金属
                    if (PbDataTools.isStockGJSXH(item.MarketID, item.GroupFlag)) {
                        displayItems.add(item);
                    }
                    break;
                case 106: // 外汇
                    if (PbDataTools.isStockWH(item.MarketID, item.GroupFlag)) {
                        displayItems.add(item);
                    }
                    break;
                default: // 全部
                    displayItems.add(item);
                    break;
            }
        }

        // Makes requestOptionalSorting take a new unsorted snapshot from the freshly built list,
        // and re-sorts it when a column sort is active so the chosen order survives a reload.
        needReloadOptional = true;
        if (sortState != MODE_SORT_NONE) {
            requestOptionalSorting();    //自选排序
        }
        // After removals the group is read again so selfContracts and contractCount match the
        // pruned group; displayItems already excludes the removed contracts.
        if(needGroupContracts){
            // 移除无效合约后重新加载自选合约
            {

                if (selfContracts == null)
                    selfContracts = new ArrayList<PbCodeInfo>();
                selfContracts.clear();
                ArrayList<PbCodeInfo> contracts1 = PbNewSelfDataManager.getInstance().getSelfGroupContractList(currentPlateId);
                if (contracts1 != null && contracts1.size() > 0)
                    selfContracts.addAll(contracts1);
                contractCount = selfContracts.size();
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the title-bar views and wires their clicks. setTitleText runs only after
     * zixuanTitleLayout, zixuanTitleView, titleMiddleView and myHqTitleView are found, since it
     * uses all of them. optionalInitView runs last and creates mHeadTvEdit, which initTitleColumns
     * writes to, so initView must call this method first.
     */
    private void initHeaderViews() {
        mIvSwitchMultiColumn = contentView.findViewById(R.id.iv_switch_multi_column);
        initMultiColumnSwitch();
        titleMiddleView = (TextView) contentView.findViewById(R.id.tv_public_head_middle_name);
        titleMiddleView.setText(R.string.IDS_ZiXuan);
        zixuanTitleLayout = (LinearLayout) contentView.findViewById(R.id.llayout_public_head_zixuan_hangqing);
        zixuanTitleView = (TextView) contentView.findViewById(R.id.tv_public_head_middle_name_zixuan);
        myHqTitleView = (TextView) contentView.findViewById(R.id.tv_public_head_middle_name_wodehangqing);
        myHqTitleView.setOnClickListener(this);
        setTitleText("我的行情");

        switchMultiColumnIcon = (ImageView) contentView.findViewById(R.id.iv_switch_multi_column);
        switchMultiColumnIcon.setVisibility(View.VISIBLE);

        switchMultiColumnIcon.setOnClickListener(this);

        leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);

        addSelfLayout = contentView.findViewById(R.id.ll_add_download_self);
        addSelfButton = contentView.findViewById(R.id.tv_btn_add_self);
        downloadSelfButton = contentView.findViewById(R.id.tv_btn_download_self);
        addSelfButton.setOnClickListener(this);
        downloadSelfButton.setOnClickListener(this);
        // The cloud download button appears only when the data manager reports cloud self-select
        // support.
        if (PbNewSelfDataManager.getInstance().isSupportCloudSelf()) {
            downloadSelfButton.setVisibility(View.VISIBLE);
        } else {
            downloadSelfButton.setVisibility(View.GONE);
        }

        groupSettingButton = contentView.findViewById(R.id.btn_self_group_setting);
        groupSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit page for the current plate with func 1.
                jumpToSelfEditPage(1);
            }
        });

        optionalInitView();// 自选编辑按钮
    }

    /**
     * Rebuilds the header columns from the latest settings. All item2 to item52 views are hidden
     * first and then one is shown per setting, so a shorter column set leaves no old titles on
     * screen. The right arrow appears only with more than three columns. At the end any active
     * sort is dropped and displayItems returns to originalItems, because the sorted field may no
     * longer be a column.
     */
    private void initTitleColumns() {
        headContainer = (LinearLayout) contentView.findViewById(R.id.hv_head);

        titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        int size = titleSettings.size();
        titleViews = new TextView[size];
        titleFieldIds = new int[size];
        titleSortStates = new int[size];

        leftArrow.setVisibility(View.INVISIBLE);
        if (size > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // 默认设置列表标题不可见
        for (int i = 2; i <= 52; i++) {
            String idStr = "item" + i;
            int id = getResources().getIdentifier(idStr, "id", mActivity.getPackageName());
            TextView tv = (TextView) headContainer.findViewById(id);
            tv.setVisibility(View.GONE);
        }

        int w = getColumnWidth();
        // 设置标题可见
        int index = 0;
        for (final PbMyTitleSetting setting : titleSettings) {
            // Pre-increment maps setting k (counting from 1) to view item(k+1): the first setting
            // uses item2 and is stored at array index 0.
            String idStr = "item" + (++index + 1);
            int id = getResources().getIdentifier(idStr, "id", mActivity.getPackageName());
            TextView tv = (TextView) headContainer.findViewById(id);
            String strTitle = setting.name;
            if (strTitle != null && !strTitle.isEmpty()) {
                if (tv != null) {
                    tv.setText(strTitle);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    // A named setting whose view cannot be found ends the method at once, so the
                    // columns after it, the click listeners and the sort reset below are not
                    // applied.
                    return;
                }
            }

            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = w;
            tv.setLayoutParams(lp);

            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setPadding(0, 0, 20, 0);
            {
                // Elder style picks the larger dimension; a PbAutoScaleTextView also receives it
                // as its starting size before the size is applied in pixels.
                int fontSize;
                if (PbThemeManager.getInstance().isElderStyle()) {
                    fontSize = (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font);
                } else {
                    fontSize = (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font);
                }
                if (tv instanceof PbAutoScaleTextView) {
                    ((PbAutoScaleTextView) tv).setInitTextSize(fontSize);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            setDownClickDrawable(tv);

            // The setting id must be a decimal integer, since Integer.valueOf throws otherwise.
            titleFieldIds[index - 1] = Integer.valueOf(setting.id);
            titleSortStates[index - 1] = SORT_NONE;
            titleViews[index - 1] = tv;
        }

        // 列表头部单个item(标题)点击事件监听
        for (TextView view : titleViews) {
            // Each title gets its own listener, which finds the column index from the clicked
            // view's id.
            view.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        isZXUPDOWN = false;

        mHeadTvEdit.setText("编辑");
        isNormalSortMode = true;
        sortState = MODE_SORT_NONE;
        currentPropertyUsed = MODE_SORT_NONE;
        // originalItems stays null until the first sort, and in that case displayItems is left as
        // it is.
        if (originalItems != null) {
            displayItems.clear();
            displayItems.addAll(originalItems);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the adapter, then tracks which rows are on screen and resubscribes when scrolling
     * stops. initHeadScrollView runs last, after resetToPos has used the old entries, so the
     * header becomes the first entry of mHScrollViews.
     */
    private void initListView() {
        initListAdapter();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // When total exceeds the data rows the list holds extra rows, taken here as one
                // leading header. For example first = 3 and visible = 8 give visibleStart 2 and
                // visibleEnd 10; at the top, first = 0 and visible = 8 give 0 and 7, one fewer
                // because the header takes a slot. visibleEnd is then capped at contractCount.
                if (displayItems != null && !displayItems.isEmpty()) {
                    if (total > displayItems.size()) {
                        if (first <= 0) {
                            visibleStart = 0;
                            visibleEnd = visibleStart + visible - 1;
                        } else {
                            visibleStart = first - 1;
                            visibleEnd = visibleStart + visible;
                        }
                    } else {
                        visibleStart = first;
                        visibleEnd = visibleStart + visible;
                    }

                    if (visibleEnd > contractCount) {
                        visibleEnd = contractCount;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Subscribing only once the list is idle sends one request per scroll gesture,
                // using the range from the last onScroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    subscribeHQ(false);
                }
            }
        });
        listView.setOnItemLongClickListener(this);
        listView.setonRefreshListener(refreshListener);
        listView.removeAllRelatedListView();
        resetToPos();
        initHeadScrollView();
    }

    /**
     * 设置多列切换标志
     */
    private void initMultiColumnSwitch() {
        if (mIvSwitchMultiColumn == null) {
            return;
        }

        PbSdkData sdkData = PbSdkData.getInstance();
        boolean isQuickTrade = sdkData.getSdkTBack();
        String type = sdkData.getSdkType();
        if (isQuickTrade && !TextUtils.equals(type, "1")) {
            mIvSwitchMultiColumn.setVisibility(View.GONE);
        } else if (!isQuickTrade) {
            mIvSwitchMultiColumn.setVisibility(View.VISIBLE);
        } else {
            mIvSwitchMultiColumn.setVisibility(View.GONE);
        }
        mIvSwitchMultiColumn.setOnClickListener(this);
    }

    /**
     * The parameter receives one ninth of the screen width from initHeadScrollView, not the full
     * width; a font switch reapplies the theme through onFontSwitched.
     */
    private void initSwitchFontView(int screenWidth) {
        switchFontView = contentView.findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(screenWidth);
        switchFontView.setPbSwitchListener(() -> onFontSwitched());
    }

    /**
     * Creates displayItems once; initListAdapter hands it to the adapter, so this must run before
     * initListView.
     */
    private void initScreenMetrics() {
        if (displayItems == null) {
            displayItems = new ArrayList<PbNameTableItem>();
        }
        screenMetrics = PbViewTools.getScreenSize(mActivity);
    }

    /**
     * Compares the cached columns with the latest ones element by element with isEQuqla; a null
     * cache or a different length counts as changed. refreshPage rebuilds the header and adapter
     * only when this returns true.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> latestSettingArray = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        if (titleSettings == null || titleSettings.size() != latestSettingArray.size()) {
            return true;
        }

        for (int i = 0; i < latestSettingArray.size(); i++) {
            if (!latestSettingArray.get(i).isEQuqla(titleSettings.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void onHideTitleChanged() {
        updateGroupTabVisibility();
    }
    private void onFontSwitched() {
        refreshTheme();
    }

    /**
     * Position groupIds.size() is the "+" tab and opens the add-group flow, whose listener reloads
     * the rows or, when groups change, rebuilds the tabs as well. Any smaller position selects
     * that group, reloads and resubscribes; larger positions are ignored.
     */
    private void onGroupTabSelected(ArrayList<Integer> groupIds, TabLayout.Tab tab, int postion) {
        if (postion == groupIds.size()) {
            // 点击“+”新增分组
            PbNewSelfUIManager.getInstance().addSelfGroup(mActivity, new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    loadAndSubscribe();
                    subscribeHQ(false);
                }

                @Override
                public void onSelfGroupChange() {
                    reloadAfterGroupChange();
                }
            });
        } else if (postion < groupIds.size()) {
            selectedGroupIndex = postion;
            currentPlateId = groupIds.get(postion);
            loadAndSubscribe();
            subscribeHQ(false);
        }
    }

    /**
     * 按当前排序字段比较两个合约
     */
    private int compareItems(PbNameTableItem item, PbNameTableItem item1) {
        PbStockRecord record0 = new PbStockRecord();
        PbStockRecord optionalRecord = new PbStockRecord();

        if (PbDataTools.isStockQiQuan(item.MarketID) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)
                || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData(record0, item.MarketID, item.ContractID, item.GroupFlag);
            PbHQDataManager.getInstance().getHQData(optionalRecord, item.MarketID, item.ContractID, 0);
        } else {
            PbHQDataManager.getInstance().getHQData(record0, item.MarketID, item.ContractID, item.GroupFlag);
        }

        PbStockRecord record1 = new PbStockRecord();

        PbStockRecord optionalRecord1 = new PbStockRecord();

        if (PbDataTools.isStockQiQuan(item1.MarketID) || PbDataTools.isStockGZQiQuan(item1.MarketID, item1.GroupFlag)
                || PbDataTools.isStockQHQiQuan(item1.MarketID, item1.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData(record1, item1.MarketID, item1.ContractID, item1.GroupFlag);
            PbHQDataManager.getInstance().getHQData(optionalRecord1, item1.MarketID, item1.ContractID, 0);
        } else {
            PbHQDataManager.getInstance().getHQData(record1, item1.MarketID, item1.ContractID, item1.GroupFlag);
        }

        float value1;
        float value2;

        switch (sortFieldId) {
            case 1:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_YESTERDAY, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_YESTERDAY, optionalRecord1));
                //升序时第一个值大于第二个值返回大于0的值
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;//否则按降序排序
            case 2:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_OPEN, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_OPEN, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 3:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_HIGH, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_HIGH, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 4:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_LOW, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_LOW, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 5:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_NOW));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_NOW));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            // Volume is parsed as a long rather than a float, so large counts compare without
            // float rounding.
            case 6: {
                long longValue1 = PbSTD.StringToLong(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_VOLUME));
                long longValue2 = PbSTD.StringToLong(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_VOLUME));
                if (sortState == SORT_TYPE_ASC) {
                    return longValue1 > longValue2 ? 1 : longValue1 == longValue2 ? 0 : -1;
                }
                return longValue1 > longValue2 ? -1 : longValue1 == longValue2 ? 0 : 1;
            }
            // Amount is read directly from the HQ record as a double, with 0.0 when the record has
            // none, instead of from formatted text.
            case 7: {
                PbHQRecord hqRecord0 = record0.HQRecord;
                double amount1 = hqRecord0 != null ? hqRecord0.amount : 0.0;
                PbHQRecord hqRecord1 = record1.HQRecord;
                double amount2 = hqRecord1 != null ? hqRecord1.amount : 0.0;
                if (sortState == SORT_TYPE_ASC) {
                    return amount1 > amount2 ? 1 : amount1 == amount2 ? 0 : -1;
                }
                return amount1 > amount2 ? -1 : amount1 == amount2 ? 0 : 1;
            }
            case 8:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_CURVOL));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_CURVOL));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 14:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_LB, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_LB, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 15:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_HSL, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_HSL, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 16:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_SYL, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_SYL, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 17:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_ZD));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_ZD));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 18:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_AVERAGE, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_AVERAGE, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            // The percent sign is stripped before parsing so the signed text becomes a plain
            // number.
            case 23:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 25:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_ZHENFU, optionalRecord).replace("%", ""));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_ZHENFU, optionalRecord1).replace("%", ""));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 27:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, 27, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, 27, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 31:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_JRJSJ));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_JRJSJ));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 60:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_BVOLUME1));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_BVOLUME1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 61:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_SVOLUME1));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_SVOLUME1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 62:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_INVOLUME, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_INVOLUME, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 72:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_BUYPRICE));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_BUYPRICE));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 73:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_SELLPRICE));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_SELLPRICE));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 75:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_OUTVOLUME, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_OUTVOLUME, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 80:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_LTGB, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_LTGB, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 83:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_ZGB, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_ZGB, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 163:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_ZRJSJ, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_ZRJSJ, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 300:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_GGL, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_GGL, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 301:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_ZSGGL, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_ZSGGL, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 302:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_NZJZ, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_NZJZ, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 303:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_SJJZ, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_SJJZ, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 304:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_YJL, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_YJL, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 305:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_CCL));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_CCL));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 306:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_CC));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_CC));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 307:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_XQJ, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_XQJ, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 308:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_EXPIRE_DATE, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_EXPIRE_DATE, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 314:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_Delta, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_Delta, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 315:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_Gamma, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_Gamma, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 316:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_Theta, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_Theta, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 317:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_Rho, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_Rho, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 318:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_Vega, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_Vega, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 319:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_TheoryPrice, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_TheoryPrice, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 320:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_YHBDL, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_YHBDL, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
            case 400:
                value1 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record0, PbHQDefine.FIELD_HQ_NOWSHUI, optionalRecord));
                value2 = PbSTD.StringToValue(
                        PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_NOWSHUI, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;

            // Fields with no case of their own go through parseValueWithUnit, so text carrying 万
            // or 亿 is scaled before comparing.
            default:
                value1 = parseValueWithUnit(PbViewTools.getStringByFieldID(record0, sortFieldId, optionalRecord));
                value2 = parseValueWithUnit(PbViewTools.getStringByFieldID(record1, sortFieldId, optionalRecord1));
                if (sortState == SORT_TYPE_ASC) {
                    return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
                }
                return value1 > value2 ? -1 : value1 == value2 ? 0 : 1;
        }
    }

    /** 延时弹出导轨 */
    public void showPopGuide() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (mBaseHandler != null) {
            mBaseHandler.postDelayed(() -> showGuidePops(), 300);
        }
    }

    /**
     * Walks the guide map in its iteration order and stops at the first entry for which
     * showGuidePopByFunNo returns true.
     */
    private void showGuidePops() {
        for (Map.Entry<Integer, String> entry : PbGuideConstants.getSelfOrHQGuideSparseArray().entrySet()) {
            if (showGuidePopByFunNo(entry.getKey(), entry.getValue())) {
                break;
            }
        }
    }

    /**
     * Same order as after a cloud download: repair the tab selection, reload the rows, then
     * subscribe.
     */
    private void reloadAfterGroupChange() {
        initGroupTabs();
        loadAndSubscribe();
        subscribeHQ(false);
    }

    /**
     * Runs on every return to the page. The list is given the current UI listener again, and the
     * header and adapter are rebuilt only when the column settings changed, with the header
     * scrolled back to 0. Then the tabs are rebuilt, the filter reset to all, the rows reloaded
     * and subscribed, alerts queried and the theme reapplied.
     */
    private void refreshPage() {
        listView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));  //listview重建listener

        setTitleText(selfStockHqTitle);

        if (isTitleSettingChanged()) {
            initTitleColumns();
            initListAdapter();
            headScrollView.scrollTo(0, 0);
        }

        initGroupTabs();
        // This runs before the reload, so it scrolls to the first row and counts the rows of the
        // previous load.
        resetListToTop();

        marketType = marketTypeIds[0];
        loadAndSubscribe();
        subscribeHQ(false);
        queryUnTriggerAlerts();
        refreshTheme();
    }

    /**
     * Builds one subscription request. Without isAutoSubscribe the range is widened to at least
     * PAGE_SIZE rows and the widened visibleEnd is kept: visibleStart 30 and visibleEnd 38 become
     * 30 and 45, and rows 30 to 44 are subscribed if they exist. Each row becomes an entry with
     * the market id under "2" and the contract under "3"; with isAutoSubscribe true the entry
     * array stays empty and only the field list is sent.
     */
    private void subscribeHQ(boolean isAutoSubscribe) {
        PbJSONArray array = new PbJSONArray();

        if (!isAutoSubscribe) {
            // 至少订阅 PAGE_SIZE 行数据
            if (visibleEnd < visibleStart + PAGE_SIZE) {
                visibleEnd = visibleStart + PAGE_SIZE;
            }
            if (displayItems == null) {
                displayItems = new ArrayList<PbNameTableItem>();
            }

            {
                for (int i = visibleStart; i < displayItems.size() && i < visibleEnd; i++) {
                    PbNameTableItem item = displayItems.get(i);
                    if (item == null) {
                        continue;
                    }

                    // 期权同时订阅标的物
                    if (PbDataTools.isStockQiQuan(item.MarketID) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)
                            || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                        PbStockRecord stockRecord = new PbStockRecord();
                        // Both lookups must succeed; an option with no quote data or no
                        // OptionRecord is subscribed alone, and when they succeed the extra
                        // contract is added just before the option itself.
                        if (PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag)) {
                            if (stockRecord.OptionRecord != null) {
                                PbStockRecord stockRecord1 = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(stockRecord1, stockRecord.OptionRecord.StockMarket,
                                        stockRecord.OptionRecord.StockCode, 0)) {
                                    PbJSONObject subscribeObj = new PbJSONObject();
                                    subscribeObj.put("2", PbSTD.IntToString(stockRecord1.MarketID), false);
                                    subscribeObj.put("3", stockRecord1.ContractID, false);
                                    array.add(subscribeObj.getString());
                                }
                            }
                        }
                    }

                    PbJSONObject subscribeObj = new PbJSONObject();
                    subscribeObj.put("2", PbSTD.IntToString(item.MarketID), false);
                    subscribeObj.put("3", item.ContractID, false);
                    array.add(subscribeObj.getString());
                }
            }
        }

        // Outer object: the entry array under "1" and the column field list from
        // getSubscribeFields under "5".
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", array.getString(), true);
        obj.put("5", getSubscribeFields(), true);

        String subscribeJson = obj.toJSONString();
        PbHQController.getInstance().HQSubscribe(getPageId(), getPageId(), 0, subscribeJson);
    }

    /**
     * 查询未触发的预警
     */
    public boolean isAlertQueryPending = true;
    /**
     * Skipped for visitors without a token, when no alert service URL is configured, when there
     * are no rows, or while a previous query is running. A non-null result is handed to the
     * current adapter through findAlarm.
     */
    private void queryUnTriggerAlerts() {
        //游客身份不允许查询
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) return;

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) return;
        if (displayItems == null || displayItems.size() == 0) return;

        // 上次查询还未返回结果时不再查询
        if (!isAlertQueryPending) return;
        isAlertQueryPending = false;
        PbBindAccountManager.getInstance().queryUnTriggerAlert(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> objects) {
                if (objects != null) {
                    if (listAdapter != null) {
                        listAdapter.findAlarm(objects);
                    }
                }
                PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query over");
                isAlertQueryPending = true;
            }

            @Override
            public void onQueryError(Throwable throwable) {
                if (throwable.getMessage() != null) {
                    PbLog.e(throwable.getMessage());
                }
                PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query error");
                isAlertQueryPending = true;
            }
        });
    }

    /**
     * Attached to listView in initListView.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Waits one second off the UI thread, then subscribes and ends the pull refresh on the
            // UI thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    subscribeHQ(false);
                    listAdapter.notifyDataSetChanged(); // 刷新数据
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * 重新加载当前分组的自选列表
     */
    private void loadAndSubscribe() {
        loadContractList();
        updateEmptyState();
        if (mActivity != null && mActivity instanceof PbBaseMainActivity) {
            int id = ((PbBaseMainActivity) mActivity).mCurrentPageID;
            if (id == PbUIPageDef.PBPAGE_ID_SELFSTOCK && messageHandler != null) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // contractCount is read when the delayed task runs, not when it was
                        // posted.
                        if (contractCount > 0) {
                            showPopGuidePopByFunNo(12, "pb_self_guide_multi_column");
                        }
                    }
                }, 300);
            }
        }
    }

    private void updateMarquee() {
        if (marqueeView != null) {
            marqueeView.updateData();
        }
    }

    /**
     * Pushes are handed to messageHandler so that the redraw of the list views runs on that
     * handler's thread.
     */
    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jsonData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshVisibleRows(codeInfos, false);
                }
            });
        }
    }

    /**
     * Redraws the rows in the tracked range whose contract is in codeInfoList, or every row in the
     * range when isForceRefresh is set. A row's child index is its data index plus headerCount
     * minus the first visible position, floored at 0: with one header and first = 0, row 3 is
     * child 4. getView is called with the existing child, so the row is rebound in place.
     */
    private void refreshVisibleRows(ArrayList<PbCodeInfo> codeInfoList, boolean isForceRefresh) {
        if (codeInfoList == null && !isForceRefresh) {
            return;
        }

        contractCount = displayItems.size();

        int visibleStartTemp = visibleStart;
        int visibleEndTemp = visibleEnd;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        int count = listView.getHeaderViewsCount();
        int headerCount = 0;

        // With headers, all of them count while the list is at the top; once scrolled, one is
        // counted. Without headers the range is widened to cover both the tracked range and the
        // list's own first-to-last positions.
        if (count > 0) { //list有headview
            if (first == 0) {
                headerCount = count;
            } else {
                headerCount = 1;
            }
        } else {
            visibleStartTemp = Math.min(first, visibleStart);
            visibleEndTemp = Math.max(last, visibleEnd);
        }

        for (int i = visibleStartTemp; i < displayItems.size() && i < visibleEndTemp; i++) {
            PbNameTableItem item = displayItems.get(i);
            if (item == null) {
                continue;
            }

            if (isForceRefresh) {
                int pos = i + headerCount - first;
                if (pos < 0) {
                    pos = 0;
                }
                View view = listView.getChildAt(pos);
                listAdapter.getView(i, view, listView);
                continue;
            }

            // Walks the pushed list backwards so that removing a matched entry does not shift
            // entries not yet visited; the match is removed so later rows skip it, which also
            // shortens the caller's list.
            for (int j = codeInfoList.size() - 1; j >= 0; j--) {
                PbCodeInfo codeInfo = codeInfoList.get(j);
                if (codeInfo == null) {
                    continue;
                }
                if (codeInfo.MarketID == item.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                    int pos = i + headerCount - first;
                    if (pos < 0) {
                        pos = 0;
                    }
                    View view = listView.getChildAt(pos);
                    listAdapter.getView(i, view, listView);
                    codeInfoList.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Detail, trend, K-line and ReChao results are not used by this page, so these callbacks are
     * left empty.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    /**
     * 订阅网络行情数据
     */
    @Override
    public void requestHqPush() {
        subscribeHQ(false);
    }

    /**
     * Posts to messageHandler, which lets PbStartupDataQuery check the returned data with this
     * fragment as its AllHQQueryReturnInterface.
     */
    @Override
    public void onHQDataAllReturn(final int ModulID, int Reservid, final int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jsonData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbStartupDataQuery.getInstance().checkHQDataReturn(PbSelfStockFragment.this);
                }
            });
        }
    }

    @Override
    public void onHQDataPush(final int ModulID, int Reservid, final int nFunctionNo, int nSize, JSONObject jsonData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only pushes of function 17 cause a resubscribe and a forced redraw of the
                    // visible rows.
                    if (nFunctionNo == 17) {
                        subscribeHQ(false);
                        refreshVisibleRows(null, true);
                    }
                }
            });
        }
    }

    /**
     * 列表所有的合约行情都已经下载完成
     */
    @Override
    public void onAllDataReturned() {
        resetListToTop();
    }

    /**
     * Syncs contractCount with displayItems, jumps to the first row and redraws.
     */
    private void resetListToTop() {
        contractCount = displayItems.size();
        listView.setSelection(0);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 展示指定功能号的导轨。
     */
    public boolean showGuidePopByFunNo(int funNo, String imgRedName) {
        if (!PbGuideConstants.isValidContext(this)) {
            return false;
        }
        if (guidePop != null && guidePop.isShowing()) {
            return true;
        }

        if (PbGuideConstants.hasShowed(funNo)) {
            return false;
        }

        if (29 == funNo) {
            if (zixuanTitleLayout != null && zixuanTitleLayout.getVisibility() == View.VISIBLE) {
                guidePop = new PbGuidePop(mActivity, imgRedName);
                Rect anchorR = new Rect();
                zixuanTitleLayout.getGlobalVisibleRect(anchorR);
                guidePop.showAtViewDownAlignLeft(zixuanTitleLayout, anchorR, 0, 0);
            }
        } else if (28 == funNo) {
            if (zixuanTitleLayout != null && zixuanTitleLayout.getVisibility() == View.VISIBLE
                    && myHqTitleView != null) {
                guidePop = new PbGuidePop(mActivity, imgRedName);
                Rect anchorR = new Rect();
                myHqTitleView.getGlobalVisibleRect(anchorR);
                guidePop.showAtViewDownAlignLeft(myHqTitleView, anchorR, 0, 0);
            }
        }
        return PbGuideConstants.setShowed(guidePop, funNo);
    }

    /**
     * Unlike showGuidePopByFunNo, the popup is local and not stored in guidePop, and only number
     * 12 is handled, placed under the multi-column icon with offsets of 6 dp and -6 dp; other
     * numbers pass null to setShowed.
     */
    public boolean showPopGuidePopByFunNo(int funNo, String imgRedName) {
        if (!PbGuideConstants.isValidContext(this)) {
            return false;
        }

        if (PbGuideConstants.hasShowed(funNo)) {
            return false;
        }
        PbGuidePop popupWindow = null;


        if (12 == funNo) {
            if (switchMultiColumnIcon != null) {
                popupWindow = new PbGuidePop(getActivity(), imgRedName);
                Rect anchorR = new Rect();
                switchMultiColumnIcon.getGlobalVisibleRect(anchorR);
                popupWindow.showAtViewDownAlignLeft(switchMultiColumnIcon, anchorR,
                        PbViewTools.dip2px(mActivity, 6.0F), -PbViewTools.dip2px(mActivity, 6.0F));
            }
        }
        return PbGuideConstants.setShowed(popupWindow, funNo);
    }

    // 是否从行情页面切换到自选页
    public boolean isSelfStockIntoHQ = false;
    // 标题
    public String selfStockHqTitle = "";

    /**
     * With isSelfStockIntoHQ the two-title layout is shown, with the self-select title at 20 dp
     * and the my-quotes title at 15 dp in theme colors, and guides are scheduled; otherwise only
     * the single middle title shows. This 300 ms delay adds to the one inside showPopGuide, about
     * 600 ms in all.
     */
    private void setTitleText(String strTitle) {
        if (isSelfStockIntoHQ) {
            myHqTitleView.setText(strTitle);
            myHqTitleView.setCompoundDrawables(null, null, null, null);
            zixuanTitleLayout.setVisibility(View.VISIBLE);
            titleMiddleView.setVisibility(View.GONE);
            zixuanTitleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
            zixuanTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            myHqTitleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
            myHqTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            if (mBaseHandler != null) {
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopGuide();
                    }
                }, 300);
            }
        } else {
            zixuanTitleLayout.setVisibility(View.GONE);
            titleMiddleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Build order: inflate, then the page id and handler, then displayItems for the adapter, then
     * header views (which create mHeadTvEdit and the arrows used by initTitleColumns), then
     * columns, then the list (which sets headView for initViewColors), then the drawer, with
     * colors last.
     */
    @Override
    public View initView() {
        inflateContentView();
        mPagerId = getPageId();
        mBaseHandler = messageHandler;
        initScreenMetrics();
        initHeaderViews();
        initTitleColumns();
        initListView();
        initDrawerMenu();
        initViewColors();
        return contentView;
    }

    /**
     * Looks up the list and attaches a new adapter over displayItems; called at start-up, when the
     * column set changes and on a theme change.
     */
    private void initListAdapter() {
        listView = (PbTListView) contentView.findViewById(R.id.lv_pb_mystock_listview);
        listAdapter = new PbTOfferSelfHQRightListAdapter(FenriRaApplication.getInstance(),
                this, displayItems, false, 50, getPageId(), mActivity);
        listView.setAdapter(listAdapter);
    }

    /**
     * Applies theme colors by color id. The header loop casts every view from item2 to item52 to
     * TextView, so the header layout must contain all of them and headView must already be set by
     * initHeadScrollView.
     */
    private void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_self_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.ind_pb_mystock_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.llayout_mystock_lv_head, "c_22_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
        for (int i = 2; i <= 52; i++) {
            String idStr = "item" + i;
            int id = getResources().getIdentifier(idStr, "id", mActivity.getPackageName());
            TextView tv = (TextView) headView.findViewById(id);
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        if (isSelfStockIntoHQ) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_middle_name_zixuan, "c_21_9");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_middle_name_wodehangqing, "c_21_11");
        }
    }

    /**
     * Scrolls the header and row views back to offset 0 and hides the left arrow, matching the
     * left-edge state.
     */
    private void resetHeadPosition() {
        resetToPos();
        leftArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Listens on the local broadcast for the theme-change action, so onThemeChanged runs through
     * PbThemeChangeReceiver.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Dispatches by view id. Search and the add button both open the search page and mark the
     * snapshot for reload. The edit button opens the edit page in normal mode, and during a sort
     * it cancels the sort and sets pendingSortReset. The multi-column page receives the current
     * plate id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_public_head_middle_name_wodehangqing) {
            if (getActivity() != null) {
                fragmentLoader.switchHQFragment(getActivity().getSupportFragmentManager(),
                        fragmentLoader.getCurrentHQID(), true);
            }
        } else if (id == R.id.img_public_head_right_search || id == R.id.tv_btn_add_self) {
            PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_self, R.string.statis_label_search_add_self);
            Intent intent = new Intent();
            intent.setClass(mActivity, PbStockSearchActivity.class);
            startActivity(intent);
            needReloadOptional = true;
        } else if (id == R.id.img_public_head_right_myhq_setting) {
            if (settingMenuDrawer != null) {
                settingMenuDrawer.refreshSystemMenuUiTheme();
            }
            if (settingMenuDrawer != null) {
                settingMenuDrawer.refreshElderSettingItem();
            }
            // The drawer opens from the end edge after its theme and elder item are refreshed.
            drawerLayout.openDrawer(Gravity.END); //打开设置菜单
        } else if (id == R.id.iv_switch_multi_column) {
            Intent intent = new Intent(getActivity(), MultiColumnSelfStockActivity.class);
            intent.putExtra("plateId", currentPlateId);
            startActivity(intent);
        } else if (id == R.id.img_public_head_right_update) {
            subscribeHQ(false);
        } else if (id == mHeadTvEdit.getId()) {
            if (isNormalSortMode) {
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
                needReloadOptional = true;
            } else {
                resetSortState();
                pendingSortReset = true;
            }
        } else if (id == R.id.tv_btn_download_self) {
            PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_self, R.string.statis_label_cloud_download);
            Intent intent = new Intent(mActivity, PbSelfSyncActivity.class);
            intent.putExtra("go_group_contracts", true);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Rebuilds the adapter so the rows draw with the new colors, keeping the first visible
     * position across the rebuild. It then requeries alerts for the new adapter, recolors the pull
     * view, the drawer and any contract menu, and reapplies the theme.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        int oldSelection = 0;
        if (listView != null) {
            oldSelection = listView.getFirstVisiblePosition();
        }
        PbLog.d("PBTHEMECHAGE", "old selection:" + oldSelection);
        initListAdapter();
        queryUnTriggerAlerts();
        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(oldSelection);
        }
        settingMenuDrawer.onThemeChanged();
        if (contractMenuWindow != null) {
            contractMenuWindow.onThemeChanged();
        }
        refreshTheme();
    }

    /**
     * Applies the theme to the whole view tree, resizes the header titles, then redraws the rows.
     */
    private void refreshTheme() {
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        applyTitleStyle();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same width, alignment and font rules as initTitleColumns, reapplied after a font or theme
     * switch; the compound drawables are set again unchanged.
     */
    private void applyTitleStyle() {
        int w = getColumnWidth();
        int index = 0;
        for (final PbMyTitleSetting setting : titleSettings) {
            String idStr = "item" + (++index + 1);
            int id = getResources().getIdentifier(idStr, "id", mActivity.getPackageName());
            TextView tv = (TextView) headContainer.findViewById(id);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = w;
            tv.setLayoutParams(lp);

            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setPadding(0, 0, 20, 0);
            {
                int fontSize;
                if (PbThemeManager.getInstance().isElderStyle()) {
                    fontSize = (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font);
                } else {
                    fontSize = (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font);
                }
                if (tv instanceof PbAutoScaleTextView) {
                    ((PbAutoScaleTextView) tv).setInitTextSize(fontSize);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            Drawable[] drawables = tv.getCompoundDrawables();
            tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * Moves every registered scroll view to the new offset except the one being dragged, which is
     * already there.
     */
    @Override
    public void onHScrollChanged(int l, int t, int oldl, int oldt) {
        for (PbCHScrollView scrollView : mHScrollViews) {
            if (mTouchView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * When shown, refreshes the page, resets the horizontal position and starts listening for
     * quotes. When hidden, closes the settings drawer without animation and stops listening.
     * onResume adds the listener too, but only when the fragment is not hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            refreshPage();
            resetHeadPosition();
            PbHQController.getInstance().addHQListener(this);
        }
        else{
            if(drawerLayout!=null && settingMenuDrawer!=null && drawerLayout.isDrawerOpen(settingMenuDrawer)){
                drawerLayout.closeDrawer(settingMenuDrawer,false); //关闭设置菜单
            }
            PbHQController.getInstance().removeHQListener(this);
        }
    }


    /**
     * Smooth-scrolls each registered view back to the left edge; a null list is ignored.
     */
    @Override
    public void resetToPos() {
        if (mHScrollViews == null) {
            return;
        }
        for (HorizontalScrollView scroll : mHScrollViews) {
            scroll.smoothScrollTo(0, 0);
        }
    }

    /**
     * The list position counts one leading header row, so 1 is subtracted whenever there are rows:
     * a long press at position 3 opens the menu for displayItems[2]. The event is always consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - 1;
        int displaySize = displayItems.size();
        if (displaySize >= 1) {
            position = pos;
        }

        longClickPosition = position;
        if (position < displayItems.size()) {
            PbNameTableItem item = displayItems.get(position);
            processItemLongClickMenu(new PbCodeInfo(item.MarketID, item.ContractID, item.ExchContractID,
                    item.GroupOffset, item.ContractName, item.GroupFlag));
        }
        return true;
    }

    /**
     * One menu window is created on first use and then reused through updateContract. Its
     * contract-change callback reloads and resubscribes, its group-change callback also rebuilds
     * the tabs, and closing it re-registers the page.
     */
    public void processItemLongClickMenu(PbCodeInfo codeInfo) {
        if (contractMenuWindow == null) {
            contractMenuWindow = new PbContractMenuWindow(mActivity, mPagerId
                    , codeInfo, true, currentPlateId);
            contractMenuWindow.setOutsideTouchable(true);
            contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    loadAndSubscribe();
                    subscribeHQ(false);
                }

                @Override
                public void onSelfGroupChange() {
                    reloadAfterGroupChange();
                }
            });
            contractMenuWindow.setOnQuickTradeDismissListener(new reOnDismissListener());
        } else {
            contractMenuWindow.updateContract(codeInfo, currentPlateId);
        }

        contractMenuWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 菜单关闭后重新注册本页面
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface arg0) {
            mPagerId = getPageId();
            mBaseHandler = messageHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);

            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }


    /**
     * Creates the list if needed and makes this fragment the view's scroll listener, so its
     * scrolls reach onHScrollChanged.
     */
    @Override
    public void addHScrollView(PbCHScrollView hScrollView) {
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<PbCHScrollView>();
        }
        mHScrollViews.add(hScrollView);
        hScrollView.setHScrollListener(this);
    }

    @Override
    public PbCHScrollView getTouchView() {
        return mTouchView;
    }

    @Override
    public void setTouchedView(PbCHScrollView view) {
        mTouchView = view;
    }


    /**
     * Finds the clicked title's column by scanning views item2 to item51 by resource name; the
     * loop index i equals the column index because column k uses item(k+2). The 50 slots are
     * refilled on every click.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] sortTitleViews = new TextView[50];

        @Override
        public void onClick(View v) {
            for (int i = 0; i < 50; i++) {
                String idStr = "item" + (i + 2);
                sortTitleViews[i] = (TextView) PbSelfStockFragment.this.contentView
                        .findViewById(mActivity.getResources().getIdentifier(idStr, "id",
                                mActivity.getPackageName()));
                if (v.getId() == sortTitleViews[i].getId()) {
                    sortFieldById(i, sortTitleViews[i]);
                    break;
                }
            }
        }
    }

    /**
     * Row views join the shared scroll list; observer views also report scroll start and stop to
     * onScrollChanged.
     */
    @Override
    public void addHViews(PbCHScrollView hscrollView) {
        addHViews(hscrollView, listView);
        if (hscrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hscrollView).setOnScrollStopListner(this);
        }
    }

    /**
     * A new row view is aligned to the current offset of the first registered view, normally the
     * header. The scroll is posted to the list so that it runs after the row is laid out. When the
     * offset is non-zero and no list is given, the view is not registered.
     */
    public void addHViews(final PbCHScrollView hscrollView, final ListView lv) {
        if (!mHScrollViews.isEmpty()) {
            final int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                if (lv == null) {
                    return;
                }
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        hscrollView.scrollTo(scrollX, 0);

                    }
                });
            }
        }
        mHScrollViews.add(hscrollView);
    }

    /**
     * Unregisters the base handler while a row is scrolled sideways and registers it again once
     * scrolling is idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    /**
     * The right arrow is shown only when there are more than three columns, the same rule
     * initTitleColumns uses; the left arrow hides at the left edge.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        if (titleSettings != null && titleSettings.size() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        if (titleSettings != null && titleSettings.size() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Empties the shared scroll list, creating it if needed.
     */
    @Override
    public void clearHScrollView() {
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<PbCHScrollView>();
        }
        mHScrollViews.clear();
    }

    /**
     * Bounds are set to the drawable's minimum size before it is attached, because
     * setCompoundDrawables draws only drawables that already have bounds.
     */
    public void setDrawable(int drawableid, TextView textview) {
        Drawable drawable = getActivity().getResources().getDrawable(drawableid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, drawable, null);// 左上右下
    }

    /**
     * 对行情列表进行排序
     *
     * @param sortid   需要排序的列的id
     * @param textview 需要排序的textview
     */
    public void sortFieldById(int sortid, TextView textview) {
        int i = 0;
        for (i = 0; i < titleViews.length; i++) {
            if (sortid == i) {
                continue;
            } else {
                titleSortStates[i] = SORT_NONE;
                setDownClickDrawable(titleViews[i]);
            }
        }

        // 默认从降序开始排序
        // 点亮箭头
        if (titleSortStates[sortid] == SORT_NONE) {
            // A fresh column starts at 4 so the shift below turns it into SORT_DOWN (2): the first
            // click sorts descending, the second ascending (1), and the third returns to 0 and
            // cancels.
            titleSortStates[sortid] = SORT_CYCLE_START;
            setDrawable(R.drawable.pb_list_down_clickable_icon, textview);
        }

        titleSortStates[sortid] = titleSortStates[sortid] >> 1;

        // resetSortState leaves titleSortStates as they were, so after a cancel from the header
        // button a column at SORT_UP would shift to SORT_NONE; forcing SORT_UP makes that click
        // sort again. For example, a column at 1 is cancelled, clicked again, shifts to 0 and is
        // set back to 1.
        if (pendingSortReset) {
            titleSortStates[sortid] = SORT_UP;
            pendingSortReset = false;
        }

        if (titleSortStates[sortid] == SORT_UP) {// 升序
            setDrawable(R.drawable.pb_zx_img_zdf, textview);
            currentSortView = textview;

            isNormalSortMode = false;
            mHeadTvEdit.setText("取消排序");
            sortState = SORT_TYPE_ASC;
            currentPropertyUsed = MODE_SORT_ASC;
            sortFieldId = titleFieldIds[sortid];
            isZXUPDOWN = true;

            requestOptionalSorting();    //自选排序
            listAdapter.notifyDataSetChanged();
            // Resubscribes because different contracts now occupy the visible rows.
            requestHqPush();
        } else if (titleSortStates[sortid] == SORT_DOWN) {// 降序
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textview);
            currentSortView = textview;

            isNormalSortMode = false;
            mHeadTvEdit.setText("取消排序");
            sortState = SORT_TYPE_DESC;
            currentPropertyUsed = MODE_SORT_DESC;

            isZXUPDOWN = true;
            sortFieldId = titleFieldIds[sortid];
            requestOptionalSorting();    //自选排序
            listAdapter.notifyDataSetChanged();
            requestHqPush();
        } else if (titleSortStates[sortid] == SORT_NONE) {
            resetSortState();
        }
    }

    /** 取消排序，恢复原始顺序 */
    private void resetSortState() {
        isNormalSortMode = true;
        mHeadTvEdit.setText("编辑");
        if (currentSortView != null) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, currentSortView);
        }
        isZXUPDOWN = false;
        sortState = MODE_SORT_NONE;
        currentPropertyUsed = MODE_SORT_NONE;
        if (originalItems != null) {
            displayItems.clear();
            displayItems.addAll(originalItems);
            listAdapter.notifyDataSetChanged();
        }
        requestHqPush();
    }

    /**
     * True while a column sort is active; set by sortFieldById and cleared by resetSortState and
     * initTitleColumns.
     */
    public boolean isZXUPDOWN = false;
    /**
     * HQ field id of the sorted column, read by compareItems; it starts at 5 and is replaced on
     * each sort click.
     */
    private int sortFieldId = 5;

    /** 排序前的原始顺序 */
    private ArrayList<PbNameTableItem> originalItems;
    /**
     * 请求自选从小到大或从大到小排序
     */
    public void requestOptionalSorting() {
        if (originalItems == null) {
            originalItems = new ArrayList<PbNameTableItem>();
        }
        if ((originalItems.size() != displayItems.size()) || needReloadOptional) {
            originalItems.clear();
            originalItems.addAll(displayItems);
            needReloadOptional = false;
        }
        if (sortState == MODE_SORT_NONE) {
            return;
        }
        Collections.sort(displayItems, (item, item1) -> compareItems(item, item1));
    }

    /**
     * Sets only the static direction; sortState is left unchanged.
     */
    public void setCurrentPropertyUsed(int propertyUsed) {
        currentPropertyUsed = propertyUsed;
    }

    public void setFragmentLoader(IPHQID loader) {
        fragmentLoader = loader;
    }

    /**
     * Stops quote delivery to this fragment, empties the shared scroll list and drops the menu
     * window reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PbHQController.getInstance().removeHQListener(this);
        clearHScrollView();
        contractMenuWindow = null;
    }

    /**
     * Inflated without a parent, so the layout is attached only once initView returns it.
     */
    public void inflateContentView(){
        contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_mystock_fragment, null);
    }

    /**
     * Records the page id, starts in normal mode and creates an empty contract copy.
     */
    @Override
    public void initData() {
        super.initData();
        isNormalSortMode = true;
        initPageId = getPageId();
        currentPageId = getPageId();
        selfContracts = new ArrayList<PbCodeInfo>();
    }

    /**
     * Adds the quote listener and refreshes only when the fragment is not hidden; a hidden
     * fragment is refreshed later through onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()){
            PbHQController.getInstance().addHQListener(this);
            refreshPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fixed page id used for UI registration, quote subscription and the adapter.
     */
    public int getPageId() {
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK;
    }

    /**
     * Handles UI messages for this page once preHandleMessage lets them through. A trade-module
     * full return with a non-empty body is first passed to PbOpenZSHelper. Function 6021 is
     * handled only for requests tracked by PbQuickTradeManager: an error shows field "2" in a
     * dialog, while success reads field "65" of the first data entry, shows it as the order number
     * and queues it for automatic cancel with time 0. Function 6075 shows an error dialog or a
     * sent toast, and pushes 56005 and 56006 both call refreshPCRecordStatus.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            if(!preHandleMessage(msg)){
                return;
            }

            int moduleID = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int reqNO = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            Long errorCode = bundle.getLong("errorCode");

            switch (msg.what)
            {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                {
                    JSONObject jsonData = (JSONObject) bundle.getSerializable("jData");

                    if(moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE)
                    {
                        if(jsonData == null || jsonData.isEmpty()) {
                            break;
                        }
                        PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, reqNO, jsonData);

                        if(functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(reqNO))
                        {
                            // The request is removed before its reply is read, so a later reply
                            // with the same number fails containsReq and is ignored.
                            PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(reqNO);
                            if(item == null)
                                break;
                            String loginType = item.mLoginType;
                            if(errorCode < 0){
                                // 返回失败时弹框提示
                                String strText = jsonData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(strText)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }else{
                                JSONArray jaData = (JSONArray) jsonData.get("data");
                                JSONObject jData1 = null;
                                String entrustNum = "";
                                if (jaData != null && jaData.size() > 0) {
                                    jData1 = (JSONObject) jaData.get(0);
                                    if (jData1 != null) {
                                        entrustNum = jData1.getAsString("65");
                                    }
                                }
                                String hintText = String.format("委托编号：%s", entrustNum);
                                Toast.makeText(mActivity, hintText, Toast.LENGTH_SHORT).show();
                                PbEntrustNum intentEntrustNum = new PbEntrustNum();
                                intentEntrustNum.wtbh = entrustNum;
                                intentEntrustNum.time = 0;
                                intentEntrustNum.loginType = loginType;
                                intentEntrustNum.isKJFS = item.isKJFS;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(
                                        mPagerId,
                                        mPagerId)
                                        .emmitToCancelQueue(intentEntrustNum);
                            }
                        }
                        else if(functionNo == 6075)
                        {
                            if(errorCode < 0){
                                // 返回失败时弹框提示
                                String strText = jsonData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(strText)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }else{
                                Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (functionNo == 56005) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    } else if (functionNo == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    break;
            }
        }

    };

    /**
     * Guide popup from showGuidePopByFunNo, checked there so that only one such guide shows at a
     * time.
     */
    private PbGuidePop guidePop = null;

    /**
     * Sets whether the page was reached from the quotes page and which title to show; setTitleText
     * reads both when refreshPage runs on the next show.
     */
    public void setSelfStockIntoHQ(boolean bAllow,String strTitle){
        isSelfStockIntoHQ = bAllow;
        selfStockHqTitle = strTitle;
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * 自选编辑按钮及标题栏右侧按钮
     */
    public void optionalInitView() {
        mHeadTvEdit = (TextView) contentView.findViewById(R.id.tv_public_head_left);// 编辑
        mHeadTvEdit.setVisibility(View.GONE);
        mHeadTvEdit.setText(R.string.IDS_BianJi);
        mHeadTvEdit.setOnClickListener(this);
        mHeadRightSearch = (ImageView) contentView.findViewById(R.id.img_public_head_right_search);// 搜索
        mHeadRightSearch.setVisibility(View.VISIBLE);
        mHeadRightSearch.setOnClickListener(this);
        mHeadRightSetting = (ImageView) contentView.findViewById(R.id.img_public_head_right_myhq_setting);// 设置
        mHeadRightSetting.setVisibility(View.VISIBLE);
        mHeadRightSetting.setOnClickListener(this);
    }

    /**
     * Created on the first long press in processItemLongClickMenu and cleared in onDestroy;
     * onThemeChanged recolors it when present.
     */
    public PbContractMenuWindow contractMenuWindow;

    /**
     * Opens the edit page for the current plate, with tabType passed as "func"; the group-setting
     * button passes 1.
     */
    public void jumpToSelfEditPage(int tabType) {
        Intent intent = new Intent(mActivity, PbSelfStockEditActivity.class);
        intent.putExtra("plateId", currentPlateId);
        intent.putExtra("func", tabType);
        mActivity.startActivity(intent);
    }

    /**
     * Wires the settings drawer: its edit item cancels any column sort, and its hide-title switch
     * checks again whether the group tabs should show.
     */
    private void initDrawerMenu() {
        drawerLayout = contentView.findViewById(R.id.pb_mystock_drawer_layout);
        settingMenuDrawer = contentView.findViewById(R.id.pb_self_setting_menu);
        if(settingMenuDrawer != null) {
            settingMenuDrawer.setOnSelfEditListener(new PbSelfSelectSettingMenuDrawer.OnSelfEditListener() {
                @Override
                public void onMenuClick() {
                    resetSortState();
                }
            });
            settingMenuDrawer.setOnHideTitleListener(() -> onHideTitleChanged());
        }
    }
}
