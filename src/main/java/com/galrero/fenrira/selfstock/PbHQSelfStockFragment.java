/*
 * Shows the contracts of one self-selected group as a list with a fixed name column and
 * horizontally scrolling data columns, and keeps the rows fed with quote data. addChildView builds
 * the views. Each resume then runs onResumeRefresh, which settles the current group, loads its
 * contracts into stockList through loadGroupContracts, and subscribes quotes for the visible
 * window through subscribeHq. Quote callbacks are posted to messageHandler and redraw only the
 * affected rows. Header clicks cycle a per-column sort state that reorders stockList in place,
 * while originalOrderList keeps the unsorted order for reset; every horizontal scroll view is kept
 * in mHScrollViews and scrolled together.
 */
package com.galrero.fenrira.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.hqmenu.PbHqSettingMenuDrawer;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.register.PbRegisterManager;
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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情模块-自选股票列表
 */
public class PbHQSelfStockFragment extends PbHQBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener, PbCloudSelfListener, PbOnHScrollListener,
        PbQuickTradeMenuWindow.MenuClickCallback, PbObserverCHScrollView.ScrollViewListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbAutoRefreshHqWithNetworkInter, PbHQListener {

    private static final String TAG = "PbHQSelfStockFragment";

	/**
	 * When set, the next header click jumps straight to the UP state, and the flag is cleared. It
	 * starts false, and no method here sets it.
	 */
	private boolean firstSortPending = false;

    /**
     * Minimum number of rows, counted from scrollStart, that subscribeHq and requestZQStockInfo
     * cover, even when fewer rows are on screen.
     */
    private static final int PAGE_STEP = 15;

    /**
     * Parallel arrays: marketNames[k] labels marketIds[k]. loadGroupContracts switches on the id
     * held in marketFilter.
     */
    private String[] marketNames = new String[]{"全部","股票","期货","期权","现货","贵金属","外汇"};
	private int[] marketIds = new int[]{100,101,102,103,104,105,106};
	/**
	 * Starts at 100, which loadGroupContracts treats as no filtering. onResumeRefresh restores it
	 * to this value on every refresh.
	 */
	private int marketFilter = marketIds[0];

    // 不排序
    private static final int SORT_NONE = 12;
    // 升序
    private static final int SORT_DESC = 13;
	// 降序
    private static final int SORT_ASC = 14;
	// 当前排序状态
	private static int sortMode = SORT_NONE;
	
	// 当前排序属性
	private static int currentProperty = SORT_NONE;
	
	/**
	 * 升序
	 */
	private static final int SORT_ICON_UP = 10;
	/**
	 * 降序
	 */
	private static final int SORT_ICON_DOWN = 11;
    /**
     * Row count used to clamp scrollEnd. It is set from stockList by some methods and from
     * contractCodes by loadGroupContracts, so it can exceed stockList.size() when a market filter
     * drops items.
     */
    private int contractCount = 0;

    /**
     * Half-open window [scrollStart, scrollEnd) of stockList indices. onScroll updates it, and
     * subscribeHq and requestZQStockInfo may widen scrollEnd.
     */
    private int scrollStart = 0;
    private int scrollEnd = 20;

    private PbSwitchFontView fontSwitchView;

	private PbThemeChangeReceiver themeReceiver;
	public View contentView; // 当前view
	public LinearLayout headerLayout; // 第一行列表头布局
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
	private View headerView;
	private PbCHScrollView headerScrollView;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private PbMarqueeView marqueeView;
	/**
	 * Both ids are set to the page id in initData and are passed as owner and receiver of the
	 * base-data query.
	 */
	private int requestId;
	private int subscribeId;
	private ArrayList<PbCodeInfo> contractCodes;
	private ArrayList<PbCodeInfo> marqueeData; // 跑马灯数据

	/**
	 * Index into the plate id list, and the plate it should point at. initGroupTabs checks that
	 * the two still agree before using them.
	 */
	private int selectedGroupIndex = 0;
	private int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;
	private PbTListView listView;
	private boolean sortDefault;// 当前是否为默认排序
	/**
	 * Field id that compareByField switches on. A header click replaces it with the id stored for
	 * that column in sortFieldIds.
	 */
	private int sortProperty = 5;

	/**
	 * Header cell that last received an up or down arrow. resetSortState puts the neutral arrow
	 * back on it.
	 */
	private TextView lastSortedView;
    public View emptyView;
    public View addButton;
    public View downloadButton;
    private ViewGroup groupTabContainer;

	private PbMoreKLinePopWindow klinePopWindow;
	private PbKLinePopWindowAdapter klinePopAdapter;

	private View settingButton;
	
	public PbContractMenuWindow contractMenuWindow;
    /**
     * stockList is the filtered and possibly sorted list shared with the adapter.
     * originalOrderList is the snapshot of its unsorted order used by resetSortState.
     */
    private ArrayList<PbNameTableItem> stockList;
    private ArrayList<PbNameTableItem> originalOrderList;

    private PbTabLayout tabLayout;

    private PbHQTOfferSelfHQRightListAdapter listAdapter;
    /**
     * Scroll view the user is touching. onHScrollChanged skips it while mirroring the offset to
     * the others.
     */
    public PbCHScrollView mTouchView;
    private int[] columnWidths;
    // 当前自选分组参数表
    private ArrayList<PbMyTitleSetting> titleSettings;
    
    /** 各列对应的字段ID **/
    private int[] sortFieldIds;
	/**
	 * Per-column sort state, indexed like sortTextViews and sortFieldIds. Only the clicked column
	 * can hold a value other than SORT_STATE_NONE.
	 */
	private int[] sortStates;
	/**
	 * The values are chosen so a right shift steps the cycle. RESET (4) becomes DOWN (2), DOWN
	 * becomes UP (1), and UP becomes NONE (0).
	 */
	private int SORT_STATE_NONE = 0;
	private int SORT_STATE_UP = 1;
	private int SORT_STATE_DOWN = 2;
	private int SORT_STATE_RESET = 4;
	
	public boolean isZXUPDOWN = false;
	private TextView[] sortTextViews;
	private DisplayMetrics dm;

	public boolean isZXUPDOWNFlag = false;
	/**
	 * Stores the long-clicked position after it has been shifted down by one.
	 */
	private int longClickPosition = -1;

	public String extraText = "";
	private boolean fromMyHQ = false;

	private PbGuidePop guidePop = null;

	/**
	 * Static, so it is shared by all instances. When true, requestOptionalSorting retakes the
	 * unsorted snapshot. loadGroupContracts sets it, and so does opening search.
	 */
	private static Boolean optionalDirty = false;

	/**
	 * Acts as a gate: while an alert query is running it is false, so further queries are skipped.
	 */
	public boolean alertQueryPending = true;

    private void refreshMarquee() {
        if (marqueeView != null) {
            marqueeView.updateData();
        }
    }

	/**
	 * Runs loadGroupContracts before updateEmptyState, so the emptiness check sees the stored
	 * group after contracts missing from the name table have been removed.
	 */
	private void reloadGroupData() {
        loadGroupContracts();
        updateEmptyState();
	}

	/**
	 * Redraws rows in place by calling the adapter's getView with the existing child view, instead
	 * of notifying the whole adapter. With clearAll, every row in the range is redrawn. Otherwise
	 * only rows whose market and contract match an entry of updateNameTables (contract compared
	 * case-insensitively) are redrawn. A null list without clearAll does nothing.
	 */
	private void refreshVisibleItems(ArrayList<PbCodeInfo> updateNameTables, boolean clearAll) {
		if (updateNameTables == null && !clearAll) {
			return;
		}
		// Refreshed from stockList because rows are indexed into that list below.
		contractCount = stockList.size();
		int start = scrollStart;
		int end = scrollEnd;
		int firstVisibleItem = listView.getFirstVisiblePosition();
		int endVisibleItem = listView.getLastVisiblePosition();
		// Header rows shift adapter positions relative to stockList indices. With headers and the
		// list at its top, offset stays at the header count; once scrolled past the top, it
		// becomes 1. Without headers, the range is widened to cover both the tracked window and
		// the rows currently on screen.
		int offset = listView.getHeaderViewsCount();
		if (offset > 0) {
			if (firstVisibleItem != 0) {
				offset = 1;
			}
		} else {
			start = Math.min(firstVisibleItem, scrollStart);
			end = Math.max(endVisibleItem, scrollEnd);
			offset = 0;
		}
		for (int i = start; i < stockList.size() && i < end; i++) {
			PbNameTableItem item = stockList.get(i);
			if (item == null) {
				continue;
			}
			if (clearAll) {
				// Maps the data index to the on-screen child. For example, i = 12, offset 1 and
				// firstVisibleItem 10 give child 3. Negative results are clamped to the first
				// child.
				int childIndex = i + offset - firstVisibleItem;
				if (childIndex < 0) {
					childIndex = 0;
				}
				View view = listView.getChildAt(childIndex);
				listAdapter.getView(i, view, listView);
			} else {
				// Walks backwards so that remove(j) does not shift entries not yet checked. Each
				// matched entry is removed, so it redraws only one row.
				for (int j = updateNameTables.size() - 1; j >= 0; j--) {
					PbCodeInfo data = updateNameTables.get(j);
					if ((data != null) && (data.MarketID == item.MarketID) && (data.ContractID.equalsIgnoreCase(item.ContractID))) {
						int childIndex = i + offset - firstVisibleItem;
						if (childIndex < 0) {
							childIndex = 0;
						}
						View view = listView.getChildAt(childIndex);
						listAdapter.getView(i, view, listView);
						updateNameTables.remove(j);
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns to the unsorted state. The last sorted header gets the neutral arrow back, the
	 * shared static sort fields are cleared, and stockList is refilled from the snapshot. The
	 * subscription is renewed because the rows in the window now hold different contracts.
	 */
	private void resetSortState() {
		sortDefault = true;
		if (lastSortedView != null) {
			// 还原初值
			setDrawable(R.drawable.pb_list_down_clickable_icon, lastSortedView);
		}
		isZXUPDOWN = false;
		sortMode = SORT_NONE;
		currentProperty = SORT_NONE;
		// Without a snapshot no sort has run, so stockList is left as it is.
		if(originalOrderList != null){
			stockList.clear();
			stockList.addAll(originalOrderList);
			listAdapter.notifyDataSetChanged();
		}
		requestHqPush();
	}


    /**
     * Uses the stored contract count of plateId, not stockList. A group whose contracts are all
     * dropped by marketFilter therefore still shows the list rather than the empty view.
     */
    private void updateEmptyState() {
        if(PbNewSelfDataManager.getInstance().getSelfGroupContractCount(plateId) == 0){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


	/**
	 * Collects the id of each configured title column, loading the settings lazily if they are not
	 * set yet. PbViewTools then turns the ids into the field list sent with each subscription.
	 */
	private String buildSubscribeFieldString() {
		if(titleSettings == null){
			titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
		}
		ArrayList<String> fields = new ArrayList<>();
		for(PbMyTitleSetting setting : titleSettings){
			fields.add(setting.id);
		}
		return PbViewTools.getHQSubscribeFieldNoArray(fields);
	}

	/**
	 * Data columns take a fraction of the screen width, using integer arithmetic. On a 1080 px
	 * screen this is 1080 × 2 / 9 = 240 px normally, and 1080 × 3 / 9 = 360 px in big-font or
	 * elder style.
	 */
	private int getColumnWidth() {

		int columnWidth;

		if(PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()){
			columnWidth = PbViewTools.getScreenSize(mActivity).widthPixels * 3 / 9;
		}
		else{
			columnWidth = PbViewTools.getScreenSize(mActivity).widthPixels * 2 / 9;
		}
		return columnWidth;
	}

	private void updateGroupTitleVisibility() {
		PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
		PbNewSelfDataManager.getInstance().getSelfGroupPlateIdList();
		groupTabContainer.setVisibility(View.GONE);
	}

	/**
	 * The index list is read from the stock config only on first use and reused on later calls.
	 */
	private void initMarquee() {
		marqueeView = (PbMarqueeView) contentView.findViewById(R.id.ind_pb_mystock_marquee);
		if (marqueeData == null) {
			marqueeData = PbStockConfigBean.getInstance().getHSZhiShuArray();
		}
		marqueeView.initData(marqueeData);
		marqueeView.updateData();
	}

	/**
	 * Sets the widths of the fixed parts from the screen width. On a 1080 px screen the name
	 * column is 240 px and the font switch 120 px, while the data columns come from
	 * getColumnWidth. The header's scroll view is then registered as the first entry of
	 * mHScrollViews.
	 */
	private void initHeaderColumns() {
		//初始化header
		headerScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);
		headerView = contentView.findViewById(R.id.hv_head);

		int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
		View firstcloumn = contentView.findViewById(R.id.item1);
		ViewGroup.LayoutParams firstparams = firstcloumn.getLayoutParams();
		int width = screenWidth * 2 / 9;
		firstparams.width = width;
		firstcloumn.setLayoutParams(firstparams);

		int fontWidth = screenWidth * 1 / 9;
		initFontSwitch(fontWidth);

		int columnWidth = getColumnWidth();
		// Looks up ids item2 through item52 by resource name. Ids missing from the layout are
		// skipped.
		for (int i = 1; i < 52; i++) {
			String textViewId = "item" + (i + 1);
			View iv = headerView.findViewById(getResources().getIdentifier(textViewId, "id", mActivity.getPackageName()));
			if (iv != null) {
				ViewGroup.LayoutParams iiparams = iv.getLayoutParams();
				iiparams.width = columnWidth;
				iv.setLayoutParams(iiparams);
			}
		}

		// The list is cleared first so the header ends up at index 0. addHViews aligns each new
		// row to the scroll offset of that first entry.
		clearHScrollView();
		addHScrollView(headerScrollView);
	}

	/**
	 * 加载最新的自选合约数据
	 */
	private void loadGroupContracts() {
		// contractCodes mirrors the stored group. stockList receives only the name-table items
		// that pass marketFilter.
		if (contractCodes == null) {
			contractCodes = new ArrayList<>();
		}
		contractCodes.clear();
		ArrayList<PbCodeInfo> contractList = PbNewSelfDataManager.getInstance().getSelfGroupContractList(plateId);
		if (contractList != null && contractList.size() > 0) {
			contractCodes.addAll(contractList);
		}
		contractCount = contractCodes.size();
		stockList.clear();
		boolean contractDeleted = false;
		
		for (int i = 0; i < contractCount; i++) {
			PbCodeInfo codeInfo = contractCodes.get(i);
			if (codeInfo != null) {
				PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
				if (item == null) {
					// 码表中已不存在的合约从分组中删除
					PbNewSelfDataManager.getInstance().removeContractInGroup(codeInfo, plateId);
					// The stored group has changed while contractCodes still holds the old
					// entries, so the flag triggers a second read after the loop.
					contractDeleted = true;
				} else {
					// 100 keeps every item, and so does any value not listed, through default.
					// Each other id keeps only the items accepted by its PbDataTools check; 102
					// accepts any of three checks.
					switch (marketFilter){
						default:
						case 100:{
							stockList.add(item);
							break;
						}
						case 101:{
							if(PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)){
								stockList.add(item);
							}
							break;
						}
						case 102:{
							if(PbDataTools.isStockQH(item.MarketID, item.GroupFlag) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)){
								stockList.add(item);
							}
							break;
						}
						case 103:{
							if(PbDataTools.isStockQiQuan(item.MarketID)){
								stockList.add(item);
							}
							break;
						}
						case 104:{
							if(PbDataTools.isStockXH(item.MarketID, item.GroupFlag)){
								stockList.add(item);
							}
							break;
						}
						case 105:{
							if(PbDataTools.isStockGJSXH(item.MarketID, item.GroupFlag)){
								stockList.add(item);
							}
							break;
						}
						case 106:{
							if(PbDataTools.isStockWH(item.MarketID, item.GroupFlag)){
								stockList.add(item);
							}
							break;
						}

					}
				}
			}
		}
		// Marks the snapshot stale, so requestOptionalSorting retakes originalOrderList from this
		// freshly built, unsorted list before it applies the active sort again.
		optionalDirty = true;
		if(sortMode != SORT_NONE)
			requestOptionalSorting();//按照之前的状态进行排序
		if (contractDeleted) {
			if (contractCodes == null) {
				contractCodes = new ArrayList<PbCodeInfo>();
			}
			contractCodes.clear();
			ArrayList<PbCodeInfo> contractList_both = PbNewSelfDataManager.getInstance().getSelfGroupContractList(plateId);
			if (contractList_both != null && contractList_both.size() > 0) {
				contractCodes.addAll(contractList_both);
			}
			contractCount = contractCodes.size();
		}
		// The adapter is notified once, after the optional sort, so rows are drawn in their final
		// order.
		listAdapter.notifyDataSetChanged();
	}

	private void initTopViews() {
		// ivSwitchMultiColumn is not declared in this class and may be null. When present, its
		// clicks go to onClick, which opens the multi-column page.
		if (ivSwitchMultiColumn != null) {
			ivSwitchMultiColumn.setVisibility(View.VISIBLE);
			ivSwitchMultiColumn.setOnClickListener(this);
		}
		/*左右查看更多的提示箭头*/
		leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
		
		/* 无自选合约页面 */
        emptyView = contentView.findViewById(R.id.ll_add_download_self);
        addButton = contentView.findViewById(R.id.tv_btn_add_self);
        downloadButton = contentView.findViewById(R.id.tv_btn_download_self);
        addButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        //是否支持云同步，控制云同步功能的显示
        if (PbNewSelfDataManager.getInstance().isSupportCloudSelf()){
			// The download button appears only when cloud sync of the self list is supported.
			downloadButton.setVisibility(View.VISIBLE);
        }
        else{
        	downloadButton.setVisibility(View.GONE);
        }
		settingButton = contentView.findViewById(R.id.btn_self_group_setting);
		settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit page with function index 1 for the current group.
                jumpToSelfEditPage(1);
            }
        });

        optionalInitView();
	}

	/**
	 * Starts the edit page with the current group under key plateId and the requested function
	 * under key func.
	 */
	public void jumpToSelfEditPage(int index){
        Intent intent = new Intent(mActivity, PbSelfStockEditActivity.class);
        intent.putExtra("plateId",plateId);
        intent.putExtra("func", index);
        mActivity.startActivity(intent);
	}

    /**
     * Rebuilds the header from the title settings. First all optional header cells are hidden.
     * Then setting k (counting from 0) fills cell item(k+2), and its numeric id goes to
     * sortFieldIds[k], so a click on that cell maps back to a field. Finally any active sort is
     * dropped and the original order restored.
     */
    private void initTitleColumns() {
        headerLayout = (LinearLayout) contentView.findViewById(R.id.hv_head);
        titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        sortTextViews = new TextView[titleSettings.size()];
        sortFieldIds = new int[titleSettings.size()];
        sortStates = new int[titleSettings.size()];
		leftArrow.setVisibility(View.INVISIBLE);

		/*默认显示出前三个的列表头*/
		if(titleSettings.size() > 3) {
			rightArrow.setVisibility(View.VISIBLE);
		}
		else{
			rightArrow.setVisibility(View.INVISIBLE);
		}

		// Hides cells item2 to item52 first, so columns left over from a longer previous
		// configuration disappear.
		for(int i = 1;i < 52; i++) {
			String tId = "item" + (i+1);
			TextView titleView = (TextView) headerLayout.findViewById(getResources().getIdentifier(tId, "id",mActivity.getPackageName()));
			titleView.setVisibility(View.GONE);
		}

		int colWidth = getColumnWidth();
        int i = 1;
        for(PbMyTitleSetting setting : titleSettings){
            String tId = "item" + (i+1);
            TextView titleView = (TextView) headerLayout.findViewById(getResources().getIdentifier(tId, "id",mActivity.getPackageName()));
			String name = setting.name;

			// A setting with an empty name keeps its cell hidden, but still gets a width, a sort
			// id and a click listener.
			if (name != null && !name.isEmpty()) {
				if (titleView == null) {
					return;
				}
				titleView.setText(name);
				titleView.setVisibility(View.VISIBLE);
			}

			titleView.getLayoutParams();
			ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
			titleLayoutParams.width = colWidth;
			titleView.setLayoutParams(titleLayoutParams);
			titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			titleView.setPadding(0,0,20, 0);

			// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
			// scaled a second time.
			int titleResId;
			if(PbThemeManager.getInstance().isElderStyle()){
				titleResId = (int)getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font);
			}
			else{
				titleResId = (int)getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font);
			}
			if(titleView instanceof PbAutoScaleTextView){
				((PbAutoScaleTextView)titleView).setInitTextSize(titleResId);
			}
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX , titleResId);

			setDownClickDrawable(titleView);

			// Integer.valueOf throws NumberFormatException if a setting id is not numeric.
			sortFieldIds[i-1] = Integer.valueOf(setting.id);
            sortStates[i-1] = SORT_STATE_NONE;
            sortTextViews[i-1] = titleView;
            i++;
        }
        for(TextView v : sortTextViews){
            v.setOnClickListener(new OnNeedSortFieldClickListener());
        }
		// Column positions may have moved, so any sort state held in the static fields is dropped
		// together with the sorted order.
		isZXUPDOWN = false;
		sortDefault = true;
		sortMode = SORT_NONE;
		currentProperty = SORT_NONE;
		if(originalOrderList != null){
			stockList.clear();
			stockList.addAll(originalOrderList);
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
    }

    /**
     * initListAdapter assigns listView, so every listener below must be set after it.
     */
    private void initListView() {
		initListAdapter();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {//滑动中回调
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The subscription is renewed only when the list comes to rest, using the window
                // that onScroll last computed.
                if (scrollState == SCROLL_STATE_IDLE) {//滚动停止时回调
                    subscribeHq(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(stockList == null || stockList.isEmpty()){
                    return;
                }
                // When the adapter reports more rows than stockList holds, the window is shifted
                // by one. For example, firstVisibleItem 5 with 10 visible rows gives the window
                // 4..14. At the top the window is 0..visible−1.
                if(totalItemCount > stockList.size()){
                    if(firstVisibleItem <= 0){
                        scrollStart = 0;
                        scrollEnd = scrollStart + visibleItemCount - 1;
                    }
                    else{
                        scrollStart = firstVisibleItem - 1;
                        scrollEnd = scrollStart + visibleItemCount;
                    }
                }
                else {
                    scrollStart = firstVisibleItem;
                    scrollEnd = scrollStart + visibleItemCount;
                }

                // Clamped so that subscription loops do not run past the known row count.
                if (scrollEnd > contractCount) {
                    scrollEnd = contractCount;
                }
            }
        });
		listView.setOnItemLongClickListener(this);
		listView.setonRefreshListener(refreshListener);
		listView.removeAllRelatedListView();

		resetToPos();
		initHeaderColumns();
	}

    /**
     * 初始化合约分组
     */
    private void initGroupTabs() {
		ArrayList<Integer> plateIdList = PbNewSelfDataManager.getInstance().getSelfGroupPlateIdList();
		if (plateIdList != null) {
			// selectedGroupIndex is kept only if it is in range, the remembered plateId still
			// exists, and the index still points at that plate. Otherwise the first group is
			// selected. For example, if the second of three groups was shown and then deleted,
			// index 1 points at another plate, so index 0 is used.
			if(selectedGroupIndex >= plateIdList.size()){
				selectedGroupIndex = 0;
			}
			else if(!PbNewSelfDataManager.getInstance().isSelfGroupExistByPlateId(plateId)){
				selectedGroupIndex = 0;
			}
			else if(plateIdList.get(selectedGroupIndex) != plateId){
				selectedGroupIndex = 0;
			}
			plateId = plateIdList.get(selectedGroupIndex);
		}
        ArrayList<String> contents = new ArrayList<>();
        if (plateIdList != null) {
            for(int i = 0; i < plateIdList.size(); i++){
                contents.add(PbNewSelfDataManager.getInstance().getSelfGroupPlateNameByPlateId(plateIdList.get(i)));
            }
			// "+" is appended as an extra last tab. onGroupTabSelected treats the position equal
			// to the group count as that tab.
			contents.add("+");
			tabLayout = (PbTabLayout) contentView.findViewById(R.id.pb_self_groups_tab_layout);
			groupTabContainer = (ViewGroup)contentView.findViewById(R.id.prl_self_group_tab);
			// Tabs are rebuilt on every call, with selectedGroupIndex preselected.
			tabLayout.addTabLayout(contents, R.layout.pb_self_fragment_group_tab_item,
					(tab, position) -> onGroupTabSelected(plateIdList, tab, position), selectedGroupIndex, true);
        }
		updateGroupTitleVisibility();
    }

    private void initFontSwitch(int width) {
		fontSwitchView = (PbSwitchFontView) contentView.findViewById(R.id.pb_switch_font_view);
		fontSwitchView.setWidth(width);
		fontSwitchView.setPbSwitchListener(() -> onFontSizeChanged());
	}

	/**
	 * stockList is created once and handed to each new adapter, so other methods clear and refill
	 * it rather than replacing it.
	 */
	private void initListData() {
        if(stockList == null){
            stockList = new ArrayList<PbNameTableItem>();
        }
		dm = PbViewTools.getScreenSize(mActivity);
	}

    /**
     * Compares the stored settings with a fresh read, position by position, using isEQuqla. A null
     * current list or a different length counts as changed without any element checks.
     */
    private boolean hasTitleSettingsChanged() {
        ArrayList<PbMyTitleSetting> newTitleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        // 是否有改变,若有，重新设置
        boolean hasChanged = true;
        if(titleSettings == null || titleSettings.size() != newTitleSettings.size()){
            hasChanged = true;
        }
        else{
            hasChanged = false;
            for(int i = 0; i < newTitleSettings.size();i++){
                Boolean valueChanged = !newTitleSettings.get(i).isEQuqla(titleSettings.get(i));
                if(valueChanged){
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }

	private void initDrawerMenu() {
		// Both drawer listeners are attached only when the base fragment provides a drawer.
		if (mMenuDrawer != null) {
			mMenuDrawer.setSelfFragment(true);
			mMenuDrawer.setOnSelfEditListener(new PbHqSettingMenuDrawer.OnSelfEditListener() {
				@Override
				public void onMenuClick() {
					// 重置成初始排序状态
					resetSortState();
				}
			});
			mMenuDrawer.setOnHideTitleListener(() -> onHideTitleChanged());
		}
	}

    /**
     * Applies theme colors by named color id. Header cells item2 to item52 all get the same text
     * color, whether shown or not.
     */
    private void initViewColors() {
		/** 设置主题 **/
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_self_list, "c_4_1");
		/* 标题 */
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_left, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.llayout_mystock_lv_head, "c_22_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
		for (int i = 1; i < 52; i++) {
			String textViewId = "item" + (i + 1);
			TextView tv = (TextView) headerView.findViewById(getResources().getIdentifier(textViewId, "id", mActivity.getPackageName()));
			tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
	}

    private void onHideTitleChanged() {
		updateGroupTitleVisibility();
    }

    /**
     * The trailing "+" tab starts the add-group flow and leaves the selection unchanged. In that
     * flow, a contract change reloads the current group, while a group change also rebuilds the
     * tabs through refreshAll. Any other tab switches plateId, reloads, and resubscribes for the
     * new contracts.
     */
    private void onGroupTabSelected(ArrayList<Integer> plateIdList,TabLayout.Tab tab, int position) {
        if (position == plateIdList.size()) {
            PbNewSelfUIManager.getInstance().addSelfGroup(mActivity, new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    reloadGroupData();
                    subscribeHq(false);
                }

                @Override
                public void onSelfGroupChange() {
                    refreshAll();
                }
            });
        } else if (position < plateIdList.size()) {
            selectedGroupIndex = position;
            plateId = plateIdList.get(position);
            reloadGroupData();
            subscribeHq(false);
        }
    }

    /**
     * Column widths and title sizes depend on the font mode, so applyThemeToViews is rerun. It
     * resizes the header through updateTitleFonts.
     */
    private void onFontSizeChanged() {
        //刷新一下界面
        applyThemeToViews();
    }

    /**
     * 把带“万”“亿”、百分号或负号的字符串转成数值
     */
    private float parseAmountValue(String zde) {
		int step = 1;
		if (zde.contains("万")) {
			step = 10000;
			zde = zde.replace("万", "");
		} else if (zde.contains("亿")) {
			step = 100000000;
			zde = zde.replace("亿", "");
		} else if (zde.contains("%")) {
			zde = zde.replace("%", "");
		} else if (zde.contains("-")) {
			zde = zde.replace("-", "");
		}
		float dValue = PbSTD.StringToValue(zde);
		if (step > 1) {
			dValue = dValue * step;
		}
		return dValue;
	}

	/**
	 * Reads fresh quote records for both items and compares the value of the column chosen by
	 * sortProperty. For option contracts, a second record read with group flag 0 is passed to
	 * getStringByFieldID as a helper record; for other items that helper stays empty. Each case
	 * parses the displayed string to a number.
	 */
	private int compareByField(PbNameTableItem item, PbNameTableItem otherItem) {
		PbStockRecord hqrecord1 = new PbStockRecord();
		PbStockRecord hqrecord00 = new PbStockRecord();// 此record用来拿zdf

		if( PbDataTools.isStockQiQuan(item.MarketID) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
			) {
			PbHQDataManager.getInstance().getHQData(hqrecord1, item.MarketID, item.ContractID, item.GroupFlag);
			PbHQDataManager.getInstance().getHQData(hqrecord00, item.MarketID, item.ContractID, 0);/*作为zdf计算的用*/

		} else {
			PbHQDataManager.getInstance().getHQData(hqrecord1, item.MarketID, item.ContractID, -1);
		}

		PbStockRecord hqrecord2 = new PbStockRecord();
		PbStockRecord hqrecord00_ = new PbStockRecord();// 此record用来拿zdf

		if(PbDataTools.isStockQiQuan(otherItem.MarketID) || PbDataTools.isStockGZQiQuan(otherItem.MarketID, otherItem.GroupFlag) || PbDataTools.isStockQHQiQuan(otherItem.MarketID, otherItem.GroupFlag) ){
			PbHQDataManager.getInstance().getHQData(hqrecord2, otherItem.MarketID, otherItem.ContractID, 0);
			PbHQDataManager.getInstance().getHQData(hqrecord00_, otherItem.MarketID, otherItem.ContractID, 0);/*作为zdf计算的用*/
		}else {
			PbHQDataManager.getInstance().getHQData(hqrecord2, otherItem.MarketID, otherItem.ContractID, otherItem.GroupFlag);
		}

		float baseZdf = 0;
		float otherBaseZdf = 0;

		// With sortMode SORT_DESC the larger value returns 1, so Collections.sort puts smaller
		// values first; any other mode reverses this. For example, comparing 5 with 8 under
		// SORT_DESC returns −1, so 5 comes first.
		switch (sortProperty) {
			// Equal values return 0. Collections.sort is stable, so items with equal values keep
			// their order from stockList.
			case 1:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_YESTERDAY, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_YESTERDAY, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 2:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_OPEN, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_OPEN, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 3:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_HIGH, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_HIGH, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 4:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_LOW, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_LOW, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			// This case and several below use the two-argument getStringByFieldID, so the helper
			// record is not consulted.
			case 5:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_NOW));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_NOW));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			// Volume is parsed with StringToLong, not as a float.
			case 6:
				Long baseZdf_long;
				Long otherBaseZdf_long;

				baseZdf_long = PbSTD.StringToLong(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_VOLUME));
				otherBaseZdf_long = PbSTD.StringToLong(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_VOLUME));

				if (sortMode == SORT_DESC) {
					if (baseZdf_long > otherBaseZdf_long) {
						return 1;
					} else if (baseZdf_long == otherBaseZdf_long) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf_long > otherBaseZdf_long) {
						return -1;
					} else if (baseZdf_long == otherBaseZdf_long) {
						return 0;
					} else {
						return 1;
					}
				}
			// Amount is read straight from the record's HQRecord, counting 0 when the record has
			// none, rather than from a formatted string.
			case 7:
				double baseZdf_ = hqrecord1.HQRecord != null ? hqrecord1.HQRecord.amount : 0;
				double otherBaseZdf_ = hqrecord2.HQRecord != null ? hqrecord2.HQRecord.amount : 0;
				if (sortMode == SORT_DESC) {
					if (baseZdf_ > otherBaseZdf_) {
						return 1;
					} else if (baseZdf_ == otherBaseZdf_) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf_ > otherBaseZdf_) {
						return -1;
					} else if (baseZdf_ == otherBaseZdf_) {
						return 0;
					} else {
						return 1;
					}
				}
			case 8:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_CURVOL));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_CURVOL));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 14:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_LB, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_LB, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 15:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_HSL, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_HSL, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 16:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_SYL, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_SYL, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 17:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_ZD));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_ZD));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 18:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_AVERAGE, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_AVERAGE, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 23:
				// 按字段24的值比较
				String zdf1 = PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_ZDF_SIGN);
				String zdf2 = PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_ZDF_SIGN);

				// The percent sign is stripped before parsing, so a value shown as "1.25%"
				// compares as 1.25.
				baseZdf = PbSTD.StringToValue(zdf1.replaceAll("%", ""));
				otherBaseZdf = PbSTD.StringToValue(zdf2.replaceAll("%", ""));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 25:
				String zf1 = PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_ZHENFU, hqrecord00);
				String zf2 = PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_ZHENFU, hqrecord00_);

				baseZdf = PbSTD.StringToValue(zf1.replace("%", ""));
				otherBaseZdf = PbSTD.StringToValue(zf2.replace("%", ""));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 27:
				// The field id is given as a literal here, and the percent sign is stripped as in
				// the cases above.
				String hs1 = PbViewTools.getStringByFieldID(hqrecord1, 27, hqrecord00).replace("%", "");
				String hs2 = PbViewTools.getStringByFieldID(hqrecord2, 27, hqrecord00_).replace("%", "");

				baseZdf = PbSTD.StringToValue(hs1);
				otherBaseZdf = PbSTD.StringToValue(hs2);

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 31:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_JRJSJ));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_JRJSJ));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 60:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_BVOLUME1));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_BVOLUME1));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 61:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_SVOLUME1));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_SVOLUME1));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 62:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_INVOLUME, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_INVOLUME, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}

			case 72:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_BUYPRICE));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_BUYPRICE));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 73:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_SELLPRICE));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_SELLPRICE));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}

			case 75:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_OUTVOLUME, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_OUTVOLUME, hqrecord00_));
				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 80:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_LTGB, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_LTGB, hqrecord00_));
				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 83:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_ZGB, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_ZGB, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 163:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_ZRJSJ, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_ZRJSJ, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 400:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_NOWSHUI, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_NOWSHUI, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			// This case and the following option-value cases pass null instead of a helper record.
			case 314:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_Delta, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_Delta, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 315:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_Gamma, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_Gamma, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 316:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_Theta, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_Theta, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 317:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_Rho, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_Rho, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 318:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_Vega, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_Vega, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 319:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_TheoryPrice, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_TheoryPrice, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 320:
				String yhbdl1 = PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_YHBDL, null);
				String yhbdl2 = PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_YHBDL, null);
				// The percent sign is stripped before parsing, as for the other percentage
				// columns.
				baseZdf = PbSTD.StringToValue(yhbdl1.replace("%", ""));
				otherBaseZdf = PbSTD.StringToValue(yhbdl2.replace("%", ""));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 300:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_GGL, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_GGL, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 301:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_ZSGGL, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_ZSGGL, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 302:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_NZJZ, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_NZJZ, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 303:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_SJJZ, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_SJJZ, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 304:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_YJL, null));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_YJL, null));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			// Both cases use the one-argument lookup, like the price cases above.
			case 305:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_CCL));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_CCL));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 306:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_CC));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_CC));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 307:
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_XQJ, hqrecord00));
				otherBaseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_XQJ, hqrecord00_));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			case 308:
				// 去掉负号后比较
				baseZdf = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqrecord1, PbHQDefine.FIELD_HQ_EXPIRE_DATE, hqrecord00).replace("-", ""));
				otherBaseZdf = PbSTD.StringToValue(
						PbViewTools.getStringByFieldID(hqrecord2, PbHQDefine.FIELD_HQ_EXPIRE_DATE, hqrecord00_).replace("-", ""));

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
			// Any field not listed is parsed with parseAmountValue, so values with a unit compare
			// by full magnitude. For example, "3万" (30000) ranks above "2000".
			default:{
				String property1 = PbViewTools.getStringByFieldID(hqrecord1,
						sortProperty, hqrecord00);
				String property2 = PbViewTools.getStringByFieldID(hqrecord2,
						sortProperty, hqrecord00_);

				baseZdf = parseAmountValue(property1);
				otherBaseZdf = parseAmountValue(property2);

				if (sortMode == SORT_DESC) {
					if (baseZdf > otherBaseZdf) {
						return 1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (baseZdf > otherBaseZdf) {
						return -1;
					} else if (baseZdf == otherBaseZdf) {
						return 0;
					} else {
						return 1;
					}
				}
				}
		}
	}

	/**
	 * initGroupTabs runs first because it may change plateId, which reloadGroupData reads.
	 */
	private void refreshAll() {
		initGroupTabs();
		reloadGroupData();
		subscribeHq(false);
	}

	/**
	 * 重新设置刷新数据
	 */
    private void onResumeRefresh() {
		PbJYDataManager.getInstance().setGotoLoginType("6");//默认设置
    	// The list is rebound to the UI listener for this page id on every refresh.
    	listView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));
        boolean hasChanged = hasTitleSettingsChanged();
        // Header and adapter are rebuilt only when the column configuration changed, and the
        // header goes back to its left edge so it lines up with the new rows.
        if(hasChanged){
             // 重设分组界面
		initTitleColumns();
		initListAdapter();
		headerScrollView.scrollTo(0, 0);
        }
        // Tabs are rebuilt before loading because they settle plateId. The filter then returns to
        // the first id, which means no filtering.
        initGroupTabs();
        resetListToTop();
        marketFilter = marketIds[0];
        reloadGroupData();

        subscribeHq(false);
        queryUntriggeredAlerts();
        applyThemeToViews();
    }

    /**订阅自选股合约的行情信息
     * @param bPause 为true时清除所有行情订阅，false时订阅界面显示的合约
     */
    private void subscribeHq(boolean bPause) {
		PbJSONArray array = new PbJSONArray();
        if(!bPause){
            // Widens the window to at least PAGE_STEP rows, and the new scrollEnd stays for later
            // calls. For example, scrollStart 30 and scrollEnd 38 become 30..45.
            if (scrollEnd < (scrollStart + PAGE_STEP)) {
                scrollEnd = scrollStart + PAGE_STEP;
            }
            if(stockList == null){
                stockList = new ArrayList<PbNameTableItem>();
            }
            for (int i = scrollStart; i < stockList.size() && i < scrollEnd; i++) {
                PbNameTableItem item = stockList.get(i);
                if (item != null) {
                    if(PbDataTools.isStockQiQuan(item.MarketID) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)){
                        // 期权同时订阅标的合约
                        PbStockRecord hqRecord = new PbStockRecord();
                        // The underlying contract is added only when the option's record and its
                        // OptionRecord are already available and the underlying's record can be
                        // read. Otherwise only the option itself is subscribed.
                        if(PbHQDataManager.getInstance().getHQData(hqRecord, item.MarketID, item.ContractID, item.GroupFlag)){
                            if(hqRecord.OptionRecord != null){
                                PbStockRecord matchRecord = new PbStockRecord();
                                if(PbHQDataManager.getInstance().getHQData(matchRecord, hqRecord.OptionRecord.StockMarket, hqRecord.OptionRecord.StockCode, 0)){
                                    PbJSONObject fullObject = new PbJSONObject();
                                    fullObject.put("2", PbSTD.IntToString(matchRecord.MarketID), false);
                                    fullObject.put("3", matchRecord.ContractID, false);
                                    array.add(fullObject.getString());
                                }
                            }
                        }
                    }
					PbJSONObject fullObject = new PbJSONObject();
					fullObject.put("2", PbSTD.IntToString(item.MarketID), false);
					fullObject.put("3", item.ContractID, false);
					array.add(fullObject.getString());
                }
            }
            // Base data for the same window is requested as well. requestZQStockInfo applies the
            // same PAGE_STEP widening.
            requestZQStockInfo(stockList, null);
        }
        // With bPause the array stays empty, so the subscription sent for this page lists no
        // contracts, still with the configured field list.
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", array.getString(), true);
		obj.put("5", buildSubscribeFieldString(), true);
		String sParams = obj.toJSONString();
        PbLog.d("yyyyyyy sParams=" + sParams);
		PbHQController.getInstance().HQSubscribe(getPageId(), getPageId(), 0, sParams);
    }

	/**
	 * Skipped for visitors without a token, when no alert service URL is configured, or when the
	 * list is empty. alertQueryPending is cleared before the request and set again in both the
	 * error and the success callback, so at most one query runs at a time.
	 */
	private void queryUntriggeredAlerts() {
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()){
			return;
		}
		if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) {
			return;
		}
		if(stockList == null || stockList.size() == 0){
			return;
		}
		if(!alertQueryPending){
			return;
		}
		alertQueryPending = false;
		//查询预警数据刷新
		PbBindAccountManager.getInstance().queryUnTriggerAlert(new OnQueryInterface() {
			@Override
			public void onQueryError(Throwable ex) {
				if (ex.getMessage() != null) {
					PbLog.e(ex.getMessage());
				}
				PbLog.d("QUERY_UNTRIGGER_ALERTS"," on alert query error");
				alertQueryPending = true;

			}
			@Override
			public void onQueryOver(List<Object> result) {
				// Results reach the adapter only when one exists. It is told of the untriggered
				// alerts through findAlarm.
				if (result != null && listAdapter != null) {
					listAdapter.findAlarm(result);
				}
				PbLog.d("QUERY_UNTRIGGER_ALERTS"," on alert query over");
				alertQueryPending = true;
			}
		});

	}
	/**
     * 应用动态颜色设置
     */
    private void applyThemeToViews() {
    	/** 设置主题 **/
		PbViewTools.traversalViewTheme((ViewGroup) contentView);
		updateTitleFonts();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * contractCount is recomputed from stockList before the list jumps to its first row.
     */
    private void resetListToTop() {
		contractCount = stockList.size();
        listView.setSelection(0);
        listAdapter.notifyDataSetChanged();
    }

	/**
	 * Repeats the width, gravity, padding and text-size steps of initTitleColumns for each
	 * configured column. Text, visibility and sort state are left untouched.
	 */
	private void updateTitleFonts() {
		int colWidth = getColumnWidth();
		int i = 1;
		for(PbMyTitleSetting setting : titleSettings){
			String tId = "item" + (i+1);
			TextView titleView = (TextView) headerLayout.findViewById(getResources().getIdentifier(tId, "id",mActivity.getPackageName()));

			ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
			titleLayoutParams.width = colWidth;
			titleView.setLayoutParams(titleLayoutParams);

			titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			titleView.setPadding(0,0,20, 0);

			int titleResId;
			if(PbThemeManager.getInstance().isElderStyle()){
				titleResId = (int)getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font);
			}
			else{
				titleResId = (int)getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font);
			}

			if(titleView instanceof PbAutoScaleTextView){
				((PbAutoScaleTextView)titleView).setInitTextSize(titleResId);
			}

			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX , titleResId);

			// Sets the existing compound drawables again, including any sort arrow, after the size
			// change.
			Drawable d[] = titleView.getCompoundDrawables();
			titleView.setCompoundDrawables(d[0],d[1],d[2],d[3]);
			i++;
        }
	}

    /**
     * Scrolls every column group back to the left edge, and hides the left arrow since no columns
     * lie to the left.
     */
    private void resetScrollAndArrows() {
		resetToPos();
		leftArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds a new adapter on the shared stockList each time it is called. That happens at setup,
	 * when the columns change, and on a theme change.
	 */
	private void initListAdapter() {
		listView = (PbTListView) contentView
				.findViewById(R.id.lv_pb_mystock_listview);

		listAdapter = new PbHQTOfferSelfHQRightListAdapter(
				FenriRaApplication.getInstance(), this, stockList, false, 50, getPageId(), mActivity);
		listView.setAdapter(listAdapter);
	}

	@Override
	public void addChildView() {
		inflateContentView();
		mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
		// mBaseHandler points at messageHandler. reOnDismissListener sets it again after a dialog
		// closes.
		mBaseHandler = messageHandler;
		/* 设置view */
		this.initListData();
		this.initTopViews();
		this.initTitleColumns();
		this.initListView();
        this.initDrawerMenu();
		this.initViewColors();
		if(fromMyHQ){
			incl_head_titlebar.setVisibility(View.GONE);
		}
		mflContent.addView(contentView);
	}

    @Override
    public void addHScrollView(PbCHScrollView hScrollView) {
        if(mHScrollViews == null){
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.add(hScrollView);
        hScrollView.setHScrollListener(PbHQSelfStockFragment.this);
    }

	@Override
	public void addHViews(PbCHScrollView hscrollView) {
		addHViews(hscrollView, listView);
		if (hscrollView instanceof PbObserverCHScrollView)
			((PbObserverCHScrollView) hscrollView)
					.setOnScrollStopListner(PbHQSelfStockFragment.this);

	}

	/**
	 * A new row takes the current offset of the first registered view, which initHeaderColumns
	 * makes the header. The scroll is posted to the list so it runs after the row is laid out.
	 * When that offset is non-zero and aListView is null, the view is not added at all.
	 */
	public void addHViews(final PbCHScrollView hscrollView, final ListView aListView) {
		if (!mHScrollViews.isEmpty()) {
			int firstScrollx = mHScrollViews.get(0).getScrollX();
			if (firstScrollx != 0) {
				if (aListView == null) {
					return;
				}
				aListView.post(new Runnable() {
					@Override
					public void run() {
						hscrollView.scrollTo(firstScrollx, 0);
					}
				});
			}
		}
		mHScrollViews.add(hscrollView);
	}

	@Override
	public void clearHScrollView() {
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<PbCHScrollView>();
		}
		mHScrollViews.clear();
	}

	@Override
	public PbCHScrollView getTouchView() {
		return mTouchView;
	}

	public void inflateContentView() {
		contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_mystock_fragment,null);
	}

    @Override
    public void initData() {
        super.initData();
        sortDefault = true;
        requestId = getPageId();
        subscribeId = getPageId();
        contractCodes = new ArrayList<>();
    }

    /**
     * Reached after onHQDataAllReturn hands control to PbStartupDataQuery, and moves the list back
     * to its first row.
     */
    @Override
    public void onAllDataReturned() {
        // 数据返回后再刷新列表
        resetListToTop();
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		themeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.registerReceiver(themeReceiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_public_head_right_search:
		case R.id.tv_btn_add_self:{
			Intent SelfManagerIntent = new Intent();
			SelfManagerIntent.setClass(mActivity, PbStockSearchActivity.class);
			startActivity(SelfManagerIntent);
			optionalDirty = true;
			break;
		}
		case R.id.iv_switch_multi_column:
			Intent intent = new Intent(getActivity(), MultiColumnSelfStockActivity.class);
			intent.putExtra("plateId",plateId);
			startActivity(intent);
			break;
		case R.id.img_public_head_right_update:
			// 订阅行情
			subscribeHq(false);
			break;
		case R.id.tv_btn_download_self:
			// 下载自选合约
			PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_self, R.string.statis_label_cloud_download);
			Intent selfDownLoadPage = new Intent(mActivity, PbSelfSyncActivity.class);
			selfDownLoadPage.putExtra("go_group_contracts", true);
			mActivity.startActivity(selfDownLoadPage);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PbHQController.getInstance().removeHQListener(this);
		clearHScrollView();
		contractMenuWindow = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(
				themeReceiver);
		themeReceiver = null;
	}

	/**
	 * After the quick-trade dialog closes, this page is registered as the top UI page again, and
	 * messageHandler is registered with the page's UI listener.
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
	 * Finds the clicked header cell by comparing ids with item2 to item51. Cell item(k+2) maps to
	 * column k, the same index that initTitleColumns used for sortFieldIds and sortTextViews. The
	 * lookup is repeated on every click.
	 */
	public class OnNeedSortFieldClickListener implements View.OnClickListener {

		public TextView[] sortButtons = new TextView[50];

		@Override
		public void onClick(View v) {
			for (int i = 0; i < 50; i++) {
				String textViewId = "item" + (i + 2);
				sortButtons[i] = (TextView) contentView.findViewById(mActivity.getResources().getIdentifier(textViewId, "id", mActivity.getPackageName()));
				if (v.getId() == sortButtons[i].getId()) {
					sortFieldById(i, sortButtons[i]);
					break;
				}
			}
		}

	}

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbStartupDataQuery.getInstance().checkHQDataReturn(PbHQSelfStockFragment.this);
                }
            });

        }
    }

	@Override
	public void onHQDataPush(int ModulID,final int Reservid,final int pushType,int nSize,JSONObject jData) {
		if (messageHandler != null) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					if (pushType == 17) {
						subscribeHq(false);
						refreshVisibleItems(null, true);
					}
				}
			});
		}
	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayList,final int nReqNo,final int nPushType, int nSize, JSONObject jData) {
		if (messageHandler != null) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshVisibleItems(arrayList,false);
				}
			});

		}
	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(stockList.size() >= 1){
			position = position - 1;
		}

		longClickPosition = position;
		if (position < stockList.size()) {
			PbNameTableItem temp = stockList.get(position);
			PbCodeInfo info = new PbCodeInfo(temp.MarketID, temp.ContractID, temp.ExchContractID, temp.GroupOffset, temp.ContractName, temp.GroupFlag);
			processItemLongClickMenu(info);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isHidden()) {
			return;
		}
		PbHQController.getInstance().addHQListener(this);
		onResumeRefresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onResumeRefresh();
			resetScrollAndArrows();
			PbHQController.getInstance().addHQListener(this);
		}
		else{
			PbHQController.getInstance().removeHQListener(this);
		}
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
		if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
			super.regHandler();
		} else {
			super.unRegHandler();
		}
	}

	@Override
	public void refreshSelfContractChange(){
	}

	@Override
	public void refreshSelfGroupChange(){
	}

	/**
	 * The menu window is created once with its listeners, and is reused later through
	 * updateContract with the new contract and group.
	 */
	public void processItemLongClickMenu(PbCodeInfo codeInfo) {
		if (contractMenuWindow == null) {
			contractMenuWindow = new PbContractMenuWindow(mActivity,mPagerId,codeInfo,true, plateId); // 添加自选菜单初始化
			contractMenuWindow.setOutsideTouchable(true);
			contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {
				@Override
				public void onSelfContractChange() {
					reloadGroupData();
					subscribeHq(false);
				}

				@Override
				public void onSelfGroupChange() {
					refreshAll();
				}
			});
			contractMenuWindow.setOnQuickTradeDismissListener(new reOnDismissListener());
		} else {
			contractMenuWindow.updateContract(codeInfo, plateId);
		}
		contractMenuWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onScrollToLeftEdge() {
		leftArrow.setVisibility(View.INVISIBLE);
		if(titleSettings != null && titleSettings.size() > 3) {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		if(titleSettings != null && titleSettings.size() > 3) {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onThemeChanged() {
		initViewColors();
		ListView listView2 = this.listView;
		int old_s = 0;
		if (this.listView != null) {
			old_s = listView2.getFirstVisiblePosition();
		}
		PbLog.d("PBTHEMECHAGE", "old selection:" + old_s);
		this.initListAdapter();
		queryUntriggeredAlerts();
		if (this.listView != null) {
			this.listView.initPullViewColors();
			this.listView.setSelection(old_s);
		}
		if (contractMenuWindow != null) {
			contractMenuWindow.onThemeChanged();
		}
        applyThemeToViews();
	}

	@Override
	public void onSelfDownloadSuccess() {
		PbSingleToast.makeText(mActivity, "成功从云端同步自选合约", Toast.LENGTH_LONG).show();
		initGroupTabs();
		reloadGroupData();
		subscribeHq(false);
	}

	@Override
	public void onSelfDownloadSuccessNoData() {
		PbSingleToast.makeText(mActivity, "云端为空", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfDownloadFail() {
		PbSingleToast.makeText(mActivity, "下载自选合约失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfAuthExpire() {
		((PbBaseActivity)mActivity).showAuthExpireDialog();
	}

	@Override
	public void onSelfUploadSuccess() {

	}

	@Override
	public void onSelfUploadFail() {

	}

	@Override
	public void onLastUploadTimeGet(String upload_time, String os) {

	}

	public void optionalInitView(){

	}

	@Override
	public void onMenuItemClick(int item) {
	}

	@Override
	public void requestHqPush() {
		subscribeHq(false);
	}

	/**
	 * Retakes the snapshot when its size differs from stockList or optionalDirty is set, so it
	 * records the list as loaded before sorting. Sorting then happens in place. compareByField
	 * reads quote data for both items on every comparison.
	 */
	public void requestOptionalSorting() {
		if(originalOrderList == null){
			originalOrderList = new ArrayList<>();
		}
		if(originalOrderList.size() != stockList.size() || optionalDirty)
		{
			// 保存排序前的原始顺序
			originalOrderList.clear();
			originalOrderList.addAll(stockList);
			optionalDirty = false;
		}

		if(sortMode == SORT_NONE){
			return;
		}

		Collections.sort(stockList, (PbNameTableItem item, PbNameTableItem compareItem) ->
					compareByField(item, compareItem)
		);
	}

	/**
	 * 请求当前可见范围内合约的基础数据
	 */
	public void requestZQStockInfo(ArrayList<PbNameTableItem> inDatas, String jParam) {
		if (inDatas != null && inDatas.size() > 0) {
			ArrayList<PbNameTableItem> requestItems = new ArrayList<>();
			if (scrollEnd < (scrollStart + PAGE_STEP)) {
				scrollEnd = scrollStart + PAGE_STEP;
			}
			contractCount = inDatas.size();
			for (int i = scrollStart; i < contractCount && i < scrollEnd; i++) {
				requestItems.add(inDatas.get(i));
			}
			PbJSONArray array = new PbJSONArray();
			int size = requestItems.size();
			for (int i = 0; i < size; i++) {
				PbNameTableItem item = requestItems.get(i);
				PbJSONObject object = new PbJSONObject();
				object.put("3", PbSTD.IntToString(item.MarketID), false);
				object.put("4", item.ContractID, false);
				array.add(object.getString());
			}
			PbJSONObject obj = new PbJSONObject();
			obj.put("2", array.getString(), true);
			if (jParam == null) {
				jParam = obj.toJSONString();
			}
			PbLog.d(TAG, "requestZQStockInfo request");
			PbHQController.getInstance().HQQueryBaseData(requestId, subscribeId, 2, jParam);
			PbLog.i(TAG, jParam);
		}
	}

	/**
	 * 点击列表头排序，每点一次在 升序、降序、不排序 之间切换
	 *
	 * @param sort_Id 列序号
	 * @param tv 列表头
	 */
	public void sortFieldById(int sort_Id, TextView tv) {
		// Every other column is reset to the neutral arrow and state first. The clicked column
		// keeps its state, which the shift below advances.
		for (int i = 0; i < sortTextViews.length; i++) {
			if (sort_Id != i) {
				sortStates[i] = SORT_STATE_NONE;
				setDownClickDrawable(sortTextViews[i]);
			}
		}

		// From NONE the state is set to RESET and then shifted to DOWN. DOWN shifts to UP, and UP
		// to NONE. So the first click gives DOWN (SORT_ASC, larger first), the second gives UP
		// (SORT_DESC, smaller first), and the third resets.
		if (sortStates[sort_Id] == SORT_STATE_NONE) {
			sortStates[sort_Id] = SORT_STATE_RESET;
			setDrawable(R.drawable.pb_list_down_clickable_icon, tv);
		}
		sortStates[sort_Id] >>= 1;
		if(firstSortPending){
			sortStates[sort_Id] = SORT_STATE_UP;
			firstSortPending = false;
		}
		if (sortStates[sort_Id] == SORT_STATE_UP) {
			setDrawable(R.drawable.pb_zx_img_zdf, tv);
			lastSortedView = tv;/*保存最后一个标画了上箭头的*/

			sortDefault = false;
			sortMode = SORT_DESC;
			currentProperty = SORT_ICON_UP;

			// The field id stored for this column selects the case in compareByField.
			sortProperty = sortFieldIds[sort_Id];

			isZXUPDOWN = true;

			// Sorts, redraws, then resubscribes, because the window now holds other contracts.
			requestOptionalSorting();

			listAdapter.notifyDataSetChanged();
			requestHqPush();
		} else if (sortStates[sort_Id] == SORT_STATE_DOWN) {
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tv);
			lastSortedView = tv;/*保存最后一个标画了下箭头的*/

			sortDefault = false;
			sortMode = SORT_ASC;
			currentProperty = SORT_ICON_DOWN;
			isZXUPDOWN = true;
			sortProperty = sortFieldIds[sort_Id];

			requestOptionalSorting();
			listAdapter.notifyDataSetChanged();
			requestHqPush();
		} else if (sortStates[sort_Id] == SORT_STATE_NONE) {
			resetSortState();
		}
	}

    @Override
	public void onHScrollChanged(int l, int t, int oldl, int oldt) {
		Iterator<PbCHScrollView> iterator = mHScrollViews.iterator();
		while (iterator.hasNext()) {
			PbCHScrollView scrollView = iterator.next();
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

    @Override
	public void setTouchedView(PbCHScrollView view) {
		mTouchView = view;
	}
	
	@Override
	public void resetToPos() {
		if (null == mHScrollViews) {
			return;
		}
		for (PbCHScrollView iocthscrollview : mHScrollViews) {
			iocthscrollview.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Writes the static currentProperty, which is shared by all instances.
	 */
	public void setCurrentPropertyUsed(int propertyUsed) {
		currentProperty = propertyUsed;
	}

	/**
	 * Bounds are set to the drawable's minimum size because setCompoundDrawables draws using the
	 * bounds already set.
	 */
	public void setDrawable(int DrawableId, TextView tv) {
		Drawable down = getActivity().getResources().getDrawable(DrawableId);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		tv.setCompoundDrawables(null, null, down, null);
	}

	public void setFromMyHQ(boolean fromMyHQ) {
		this.fromMyHQ = fromMyHQ;
	}

	/**
	 * Each pull starts a new AsyncTask, which waits one second and then refreshes.
	 */
	private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Waits one second off the UI thread. The subscription, the list refresh
						// and the end of the pull animation run in onPostExecute on the UI thread.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					subscribeHq(false);
					listAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}.execute(null, null, null);
		}
	};

    /**
     * Handles UI messages for this page: replies to quick-trade and quote-request actions, and
     * trade pushes. Messages without a bundle, or rejected by preHandleMessage, are dropped.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            int moduleID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            Long errorNo =  bundle.getLong("errorCode");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    //JY回调处理
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && jData != null && !jData.isEmpty()) {
                		/*对于开仓平仓做的额外处理*/
                        PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, requestNo, jData);

						// Only replies to requests registered with PbQuickTradeManager are
						// handled. The request is removed, so a repeated reply fails containsReq
						// and is skipped.
						if ((functionNo == 6021)
								&& PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                            // 处理委托信息
                            PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(requestNo);
                            if(requestItem == null){
                                return;
                            }
							String loginType = requestItem.mLoginType;
							// A negative error code shows a dialog with the text under key "2".
							if (errorNo < 0) {
								String errorNote = jData.getAsString("2");
								new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(errorNote)
										.setCancelable(false)
										.setCanceledOnTouchOutside(false)
										.setPositiveButton("确认", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
							}else{
								// On success, the value under key "65" of the first data row is
								// shown in a toast. It is then queued with the auto-cancel
								// manager, with time 0 and the login type and flag of the request.
								// An empty data array leaves it as an empty string.
								JSONArray array = (JSONArray) jData.get("data");
								JSONObject jObj;
								String wtbh = "";
								if (array != null && array.size() > 0) {
									jObj = (JSONObject) array.get(0);
									if (jObj != null) {
										wtbh = jObj.getAsString("65");
									}
								}
								String message = String.format( "委托编号：%s", wtbh);
								Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

								PbEntrustNum entrustNum = new PbEntrustNum();
								entrustNum.wtbh = wtbh;
								entrustNum.time = 0;
								entrustNum.loginType = loginType;
								entrustNum.isKJFS = requestItem.isKJFS;
								PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrustNum);
							}
                        } else if (functionNo == 6075) {
                            if (errorNo < 0) {
                                String errorNote = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(errorNote)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Both push function numbers trigger the same status refresh.
                    if (functionNo == 56005) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    } else if (functionNo == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScrollStoped() {
    }

}
