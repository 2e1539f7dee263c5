/*
 * Shows a futures quotation list with one tab per configured market. Tab 0 is the main-contract
 * list, split into all, day-session and night-session groups; the other tabs are built from each
 * market's menu rules. Selecting a tab or group fills mContractItems from mChildDataMap,
 * subscribes to live quotes for the visible slice, and redraws matching rows as pushes arrive.
 * Clicking a column title cycles through server-side sorting, whose reply replaces the list. The
 * handler also routes quick-trade order replies, and the fragment can be embedded in a
 * my-quotations parent that drives its tab changes.
 */
package com.galrero.fenrira.hq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQLabelData;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.fenrira.selfstock.view.PbContractMenuWindow;
import com.galrero.fenrira.settings.PbQHBlockBreedsActivity;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTaoLiMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbKeyDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * List fragment that is at once the scroll observer for the list and the header, the long-press
 * handler, and the target of the my-quotations parent's title callbacks, so most of its state is
 * changed from several entry points.
 */
public class PbQiHuoFragment extends PbHQBaseFragment implements AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener, PbObserverCHScrollView.ScrollViewListener,
        OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {

    private static final String LOG_TAG = "PbQiHuoFragment";

    private View mRootView;

    private PbTabLayout mTabLayout;
    private ArrayList<String> mTabNames;
    /**
     * Kept parallel to mTabNames, so a tab index, mCurrentPosition and the index passed to
     * findSettingIndex's callers all address the same market entry.
     */
    private ArrayList<PbCUserMarket> mSettingList; // 按照tabNames建的配置列表

    /**
     * The rows the adapter shows. It is mutated in place (clear/addAll) rather than replaced,
     * because the adapter built in createAdapter holds this same list instance.
     */
    private ArrayList<PbNameTableItem> mContractItems;
    private ArrayList<PbCUserMarketMenu> mMarketMenus;

    /**
     * Reused holder filled by each long press; refreshSelectedItem uses it to find and redraw the
     * row of the contract the menu acted on.
     */
    private PbCodeInfo mSelectedCode;
    private String mGroupTitle;
    /**
     * Snapshot of the column settings used to build the header; isTitleSettingChanged compares it
     * with the current configuration to decide whether the header and adapter must be rebuilt.
     */
    private ArrayList<PbMyTitleSetting> mTitleSettings;

    private DisplayMetrics mScreenMetrics; //屏幕分辨率

    private LinearLayout mHeadLayout;
    private PbTListView mListView;
    private PbTOfferHQRightListAdapter mAdapter;

    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    private PbCHScrollView mHeadScrollView; // 右侧表头列滚动
    private View mHeadItemsView;

    /**
     * Request rules per group title, used by requestGeneralData to scope a sort query. Regular
     * menus store their market/code/group rules, main-contract groups store a paging rule, and
     * arbitrage menus share the single key "TL_ALL".
     */
    private HashMap<String,JSONArray> mSubscribeParamMap;
    /**
     * Server sort type for each visible column, parsed from each title setting's sortType; indexed
     * the same way as mTitleViews and mSortStates.
     */
    private int[] mSortFieldIds;
    /**
     * Per-column sort state. It holds sortStateNone, sortStateAscending or sortStateDescending
     * after a click; sortStateInitial is only a transient value used by sortFieldById.
     */
    private int[] mSortStates;
    private TextView[] mTitleViews;

    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = 1;

    public static final int ZLHY_INDEX = 0; // 主力合约的索引

    private static final int PAGE_SIZE = 15;

    // 表格数据索引范围
    private int mStartIndex = 0;
    /**
     * Exclusive end of the subscription window. It starts at 20 so the first subscription covers a
     * little more than one page before any scroll event has set the real window.
     */
    private int mEndIndex = PAGE_SIZE + 5;
    private int mTotalCount = 0;

    /**
     * Tab index of the market being shown; ZLHY_INDEX selects the main-contract data path in
     * resetDataForMarket, the "全部" group handling and parseSortStockData's day/night filtering.
     */
    public int mCurrentPosition = 0; // 当前显示页的MenuItem索引（用于区分是不是主力合约）

    /**
     * Set when the list is rebuilt for a new tab or group; postListRefresh consumes it to jump
     * back to the first row exactly once.
     */
    private boolean mNeedScrollToTop = false;

    private PbContractMenuWindow mContractMenuWindow;
    // 转换字体的按钮
    private PbSwitchFontView mSwitchFontView;

    /**
     * Static, so it is shared by every instance and survives the fragment. Keys come from
     * contractKey; a present key marks a contract that loadZlhyData puts in the "夜盘" group and
     * parseSortStockData keeps for that group.
     */
    public static HashMap<String, Boolean> mContractFlagMap;// 用来标识日盘有无合约和夜盘有无合约

    private BroadcastReceiver mBlockBreedsReceiver;

    private final int sortStateNone = 0;
    private final int sortStateAscending = 1;
    private final int sortStateDescending = 2;
    /**
     * With a right shift by one, sortStateInitial becomes sortStateDescending, which lets
     * sortFieldById treat the first click on an unsorted column like a step down from a higher
     * state.
     */
    private final int sortStateInitial = 4;

    private final int[] mFieldIds = new int[]{29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23};

    public Handler mUiHandler = new Handler();

    /**
     * Last tab index reached through changePageByPageId; a request for the same index again is
     * ignored even if the user has since picked another tab by hand.
     */
    private int mLastPageIndex = -1;

    /**
     * Receives UI-manager messages for this page. Messages with no bundle or rejected by
     * preHandleMessage are dropped before any field is read.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            int ModulID = data.getInt("moduleId");
            int Reservid = data.getInt("reservId");
            int nReqNo = data.getInt("requestNO");
            int nFunctionNo = data.getInt("functionNO");
            Long nErrorcode = data.getLong("errorCode");

            switch (msg.what) {
                // Full replies are first handed to PbOpenZSHelper; only replies with function
                // number 6021 whose request number the quick-trade manager registered are treated
                // as quick-trade order results.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    if (jData == null || jData.isEmpty()) {
                        break;
                    }
                    PbLog.e("handleMessage", jData.toJSONString());
                    PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, nReqNo, jData);

                    // 快捷交易的委托返回
                    if (nFunctionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
                        // Removing the request here means a second reply with the same number no
                        // longer matches containsReq and is ignored.
                        PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nReqNo);

                        if (requestItem == null) {
                            return;
                        }

                        String loginType = requestItem.mLoginType; // 下单时的loginType
                        // A negative error code shows the reply's "2" field in a modal dialog that
                        // can only be closed with its button; no auto-cancel entry is made for a
                        // failed order.
                        if (nErrorcode < 0) {
                            String errMsg = jData.getAsString("2");

                            PbAlertDialog dialog = new PbAlertDialog(mActivity);
                            dialog.builder()
                                    .setTitle("委托")
                                    .setMsg(errMsg)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {}
                                    }).show();
                        } else {

                            // The entrust number is read from key "65" of the first element of
                            // "data"; if the array is missing or empty the toast and the queued
                            // entry carry an empty number.
                            JSONArray data1 = (JSONArray) jData.get("data");
                            String wtbh = "";
                            if (data1 != null && data1.size() > 0) {
                                JSONObject itemObject = (JSONObject) data1.get(0);
                                if (itemObject != null) {
                                    wtbh = itemObject.getAsString("65");
                                }
                            }

                            String strWTBH = String.format("委托编号：%s", wtbh);
                            Toast.makeText(mActivity, strWTBH, Toast.LENGTH_SHORT).show();

                            PbEntrustNum num = new PbEntrustNum();
                            num.wtbh = wtbh;
                            num.time = 0;
                            num.loginType = loginType;
                            num.isKJFS = requestItem.isKJFS;

                            // Owner and receiver are set just before queuing so the auto-cancel
                            // manager replies to this page's ids, which initData sets.
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
                            PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(num);
                        }
                    }
                }
                break;
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                // Function 56005 refreshes the record status and leaves the progress indicator as
                // it is; 56006 and any other push close the progress indicator, 56006 after
                // refreshing the status.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    if (nFunctionNo == 56005) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        break;
                    }
                    if (nFunctionNo == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    closeProgress();
                }
                break;
                // Any other message type closes the progress indicator and posts an adapter
                // refresh.
                default: {
                    closeProgress();
                    refreshListOf(PbQiHuoFragment.this);
                }
                break;
            }
        }
    };

    private boolean mFromMyHQ = false;
    private PbWoDeHangQingFragment mMyHQFragment = null;
    /**
     * Set by showMineHQPageByIndex while the fragment may be hidden; onHiddenChanged applies the
     * stored index the next time it is shown.
     */
    private boolean mPendingMineHQPage = false;

    /**
     * Pull-to-refresh handler: waits one second, re-subscribes the current window, posts an
     * adapter refresh and then ends the refresh animation.
     */
    private final PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestHqPushOf(PbQiHuoFragment.this, null);
            mUiHandler.post(() -> getAdapterOf(PbQiHuoFragment.this).notifyDataSetChanged());
            getListViewOf(PbQiHuoFragment.this).onRefreshComplete();
        }
    };
    /**
     * Contract lists keyed by group title. Being linked, it keeps menu order, so rebuilding "全部"
     * by concatenating every entry shows the groups in configuration order.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    /**
     * Two request numbers: slot 0 receives the quote subscription from requestHqPushWithParam,
     * slot 1 the sort query from requestGeneralData, which onHQDataAllReturn matches against
     * incoming replies.
     */
    public int[] mRequestCode;

    public reOnDismissListener mDismissListener = new reOnDismissListener();

    /**
     * Sizes the fixed name column and each scrollable column from the screen width, then registers
     * the header scroll view for synchronised scrolling. It must run before initViewColors, which
     * reads mHeadItemsView set here.
     */
    private void initHeadWidths() {
        mHeadScrollView = (PbCHScrollView) mRootView
                .findViewById(R.id.horizontalScrollView_qh);

        mHeadItemsView = mRootView.findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View name = mRootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = name.getLayoutParams();
        // Integer arithmetic with the multiply done first; for instance weights of 3 out of 10 on
        // a 1080-pixel screen give 3 * 1080 / 10 = 324 pixels.
        params.width = head_name_weight * screenWidth / total_weight;
        name.setLayoutParams(params);

        int switchWidth = head_font_switch_weight * screenWidth / total_weight;
        setupSwitchFontView(switchWidth);

        int itemWidth = getRightHeadItemsWidth(screenWidth);

        // i runs from 1 to 17, so the ids item2 through item18 are the seventeen scrollable header
        // columns; ids that resolve to no view are skipped.
        for (int i = 1; i < 18; i++) {
            String viewName = String
                    .format("item%d", i + 1);
            View item = mHeadItemsView.findViewById(getResources().getIdentifier(viewName, "id",
                    mActivity.getPackageName()));
            if (item != null) {
                params = item.getLayoutParams();
                params.width = itemWidth;
                item.setLayoutParams(params);
            }
        }

        // Clearing first keeps the header scroll view from being registered twice when the header
        // is rebuilt.
        clearHScrollView();
        addHScrollView(mHeadScrollView);
    }

    /**
     * Builds one tab per market in mSettingList. The configuration is initialised and loaded only
     * if no list is held yet; with no list, no tabs are created.
     */
    private void loadTabs() {
        // 读取Tab配置信息,并初始化
        if (mSettingList == null) {
            PbGlobalData.getInstance().initQhHqSetting();
            mSettingList = PbFuturesConfigBean.getInstance().getSettingList();
        }

        if (mSettingList == null) {
            return;
        }
        mTabNames = new ArrayList<String>();
        for (int i = 0; i < mSettingList.size(); i++) {
            PbCUserMarket userMarket = mSettingList.get(i);
            String name = userMarket.mName;
            mTabNames.add(name);
        }
        // Tab clicks go to selectPosition with the tab's index, which therefore must match the
        // index into mSettingList.
        mTabLayout.addTabLayout(mTabNames, R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> PbQiHuoFragment.this.onTabSelected(tab, position));

        if (mUiHandler == null) {
            mUiHandler = new Handler();
        }
        // The guide bubble is delayed so the tab layout has been laid out and made visible when
        // showPopGuidePopByFunNo checks it.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //tab引导
                showPopGuidePopByFunNo(19, "pb_guide_qihuo_taoli_indict_img");
            }
        }, 300);
    }

    /**
     * Fills mContractFlagMap from the first market whose id parses to 812, expanding each of its
     * menu rules into contracts by category and marking each one. It is built once while the map
     * is non-empty; an empty map is rebuilt on the next call.
     */
    private void buildContractFlagMap() {

        if (mContractFlagMap != null && mContractFlagMap.size() > 0) {
            return;
        }
        mContractFlagMap = new HashMap<>();
        ArrayList<PbCUserMarket> settingList = PbFuturesConfigBean.getInstance().getSettingList();

        // With no settings the map stays empty but non-null, so containsContract then reports
        // false for every contract.
        if (settingList == null) {
            return;
        }

        // 只处理第一个ID为812的市场
        for (PbCUserMarket cUserMarket : settingList) {
            // Only the first market matching 812 is used, because the loop breaks after it;
            // markets with other ids are skipped.
            int nID = PbSTD.StringToInt(cUserMarket.mIds);
            if (812 != nID) {
                continue;
            }

            ArrayList<PbCUserMarketMenu> menuList = cUserMarket.getMarketMenuList();
            for (PbCUserMarketMenu menu: menuList) {
                if (menu.mTitle == null) {
                    continue;
                }

                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                    // Rules whose market id does not parse to a positive number contribute
                    // nothing; StringToInt's result is narrowed to short first.
                    if (marketId <= 0) {
                        continue;
                    }
                    ArrayList<PbNameTableItem> nameTableArray = null;
                    String category = rule.mCategory;
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        nameTableArray = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        nameTableArray = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
                    } else if (category.equalsIgnoreCase("Market")) {
                        nameTableArray = PbHQDataManager.getInstance().getNameTableArray(marketId);
                    }

                    if (nameTableArray != null) {
                        for (PbNameTableItem item : nameTableArray) {
                            mContractFlagMap.put(contractKey(item.MarketID, item.ContractID), true);
                        }
                    }
                }
            }
            break;
        }
    }

    private void setupSwitchFontView(int width) {
        mSwitchFontView = (PbSwitchFontView) mRootView.findViewById(R.id.pb_switch_font_view);
        mSwitchFontView.setWidth(width);
        mSwitchFontView.setPbSwitchListener(this::onSwitchFontClick);
    }

    /**
     * True when no snapshot exists yet, when the column count differs, or when any column at the
     * same index compares unequal through isEQuqla; order changes count as changes.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> newSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        if (mTitleSettings == null || mTitleSettings.size() != newSettings.size()) {
            return true;
        }

        for (int i = 0; i < newSettings.size(); i++) {
            PbMyTitleSetting setting = newSettings.get(i);
            if (!setting.isEQuqla(mTitleSettings.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the flag map lazily only when it has never been created; afterwards it is a plain key
     * lookup of market id and contract code.
     */
    private boolean containsContract(short nMarket, String hqCode) {
        if (mContractFlagMap == null) {
            buildContractFlagMap();
        }
        return mContractFlagMap.containsKey(contractKey(nMarket, hqCode));
    }

    private void onHeadUpdateClick(View v) {
        requestHqPushWithParam(null);
    }

    private void onTabSelected(TabLayout.Tab tab, int position) {
        selectPosition(position);
    }

    private void onSwitchFontClick() {
        refreshHeadAndAdapter();
    }

    /**
     * Runs when the block-breeds broadcast arrives; reloading is skipped until the header has been
     * built, because selectPosition walks mTitleViews.
     */
    private void onBlockBreedsChanged(Context context, Intent intent) {
        PbLog.d("PbBroadcast", "block breeds broadcast received");
        if (mTitleViews != null) {
            selectPosition(mCurrentPosition);
        }
    }

    private void notifyAdapterChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the data for one market from configuration: clears the row list, group map and
     * request rules, reloads them through loadZlhyData for the main-contract tab or
     * loadMarketMenus otherwise, then shows the group selector only when there is more than one
     * group.
     */
    private void resetDataForMarket(int position) {
        mTotalCount = 0;
        if (mContractItems == null) {
            mContractItems = new ArrayList<>();
        } else {
            mContractItems.clear();
        }

        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else {
            mChildDataMap.clear();
        }
        if (mSubscribeParamMap == null) {
            mSubscribeParamMap = new HashMap<>();
        } else {
            mSubscribeParamMap.clear();
        }

        if (mSettingList == null) {
            mSettingList = PbFuturesConfigBean.getInstance().getSettingList();
        }
        // For ZLHY_INDEX loadZlhyData also fills mContractItems itself; for other tabs the caller
        // must fill it from mChildDataMap.
        if (position == ZLHY_INDEX) {
            loadZlhyData();
        } else {
            loadMarketMenus();
        }

        updateTabTitleVisibility();
    }

    /**
     * Switches to a tab: hides the group menu only when the tab actually changes, resets scroll
     * and sort indicators, reloads the market and refreshes. It requires initTitleViews to have
     * run, since mTitleViews and mSortStates are used without a null check.
     */
    private void selectPosition(int position) {
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        if (mLeftArrow != null) {
            mLeftArrow.setVisibility(View.INVISIBLE);
        }

        mCurrentPosition = position;
        mChosedGroup = "全部";
        mCurrentItem = "全部";

        for (int i = 0; i < mTitleViews.length; i++) {
            mSortStates[i] = sortStateNone;
            setDownClickDrawable(mTitleViews[i]);
        }

        resetDataForMarket(mCurrentPosition);
        mStartIndex = 0;
        mNeedScrollToTop = true;

        // Other tabs show every group under "全部", so their lists are concatenated. The
        // main-contract tab is left alone because loadZlhyData already filled the full list, and
        // adding its day and night subsets would show each contract twice.
        if (mCurrentPosition != ZLHY_INDEX && mChildDataMap.size() > 0) {
            mContractItems.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mContractItems.addAll(entry.getValue());
            }
        }

        postListRefresh();
        requestHqPushWithParam(null);
    }

    /**
     * Called whenever the fragment becomes visible. It re-attaches the UI listener, reloads data
     * if nothing is held, reloads the main-contract tab once after the start-up query manager
     * reports an update, rebuilds the header if column settings changed, then refreshes and
     * re-subscribes.
     */
    private void refreshOnShow() {
        mListView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));
        // 为空时需要获取数据
        if (mContractItems == null || mContractItems.size() <= 0) {
            if (mChildDataMap == null || mChildDataMap.size() <= 0) {
                resetDataForMarket(mCurrentPosition);
            }
        }

        if (PbHQStartQueryManager.getInstance().isZLHYUpdated()) {
            // 主力合约更新
            if (mCurrentPosition == ZLHY_INDEX) {
                resetDataForMarket(mCurrentPosition);
                PbHQStartQueryManager.getInstance().resetZLHYState();
                PbLog.d("zlhy", " zlhy is reloaded on qihou fragment");
            }
        }

        // Restores rows from the chosen group; a chosen group that exists but is empty falls back
        // to "全部", while a group missing from the map leaves the list empty.
        if (mContractItems.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = "全部";
            }
            ArrayList<PbNameTableItem> arrayList = mChildDataMap.get(mChosedGroup);
            if (arrayList != null && arrayList.size() <= 0) {
                mChosedGroup = "全部";
                arrayList = mChildDataMap.get(mChosedGroup);
            }
            if (arrayList != null && arrayList.size() > 0) {
                mContractItems.addAll(arrayList);
            }
        }

        // 表头设置有变化时重建表头和列表
        if (isTitleSettingChanged()) {
            initTitleViews();
            createAdapter();
            updateAdapterTitle();
            mHeadScrollView.scrollTo(0, 0);
        }
        postListRefresh();
        requestHqPushWithParam(null);
        refreshHeadAndAdapter();
    }

    /**
     * The left header label acts as the group selector, so it is hidden when there is at most one
     * group; otherwise it shows the current group name.
     */
    private void updateTabTitleVisibility() {
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(mCurrentItem);
        }
    }

    /**
     * Builds groups for a regular market tab. Arbitrage menus become one group each named after
     * their label. Other menus become a group under their title, unless the breed is blocked, with
     * contracts gathered rule by rule and blocked contracts removed. Each group's request rules go
     * into mSubscribeParamMap.
     */
    private void loadMarketMenus() {
        mMarketMenus = mSettingList.get(mCurrentPosition)
                .getMarketMenuListWithTLLabel();
        for (int i = 0; i < mMarketMenus.size(); i++) {
            PbCUserMarketMenu menu = mMarketMenus.get(i);
            if (menu instanceof PbTaoLiMarketMenu) {
                PbTaoLiMarketMenu tlMenu = (PbTaoLiMarketMenu) menu;
                PbHQLabelData labelData = tlMenu.labelData;
                if (labelData == null) {
                    continue;
                }
                String groupName = labelData.mLabelName;
                if (groupName == null) {
                    continue;
                }
                ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().loadTaoLiVarieties(tlMenu);
                // If two menus share a group name, the first one's contracts are kept and counted;
                // mTotalCount is the sum over the kept groups.
                if (!mChildDataMap.containsKey(groupName)) {
                    mChildDataMap.put(groupName, arrayList);
                    mTotalCount += arrayList.size();
                }

                if (menu.mRules != null) {
                    JSONArray rulesArray = new JSONArray();
                    for (PbCUserMarketMenuRule rule : menu.mRules) {

                        // A rule whose market id is not positive adds neither contracts nor
                        // request parameters.
                        Short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                        if (marketId <= 0) {
                            continue;
                        }
                        JSONObject marketParam = new JSONObject();
                        String category = rule.mCategory;
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            marketParam.put("5", rule.mMarketID);
                            marketParam.put("6", rule.mCode);
                            rulesArray.add(marketParam);
                        } else if (category.equalsIgnoreCase("Market")) {
                            marketParam.put("5", rule.mMarketID);
                            rulesArray.add(marketParam);
                        }
                    }
                    // All arbitrage menus write to the same "TL_ALL" key, so the rules stored are
                    // those of the last arbitrage menu with a rule list.
                    mSubscribeParamMap.put("TL_ALL", rulesArray); // 处理完整个份套利菜单，再统一设置订阅参数
                }
            } else {
                mGroupTitle = menu.mTitle;
                if (mGroupTitle == null) {
                    continue;
                }
                // A blocked breed drops the whole menu, including its request rules.
                if (PbQHBlockBreedsActivity.isBreedBlocked(menu.mBreedCode)) {
                    continue;
                }
                ArrayList<PbNameTableItem> arrayList = new ArrayList<>();
                JSONArray rulesArray = new JSONArray();
                for (PbCUserMarketMenuRule rule : menu.mRules) {

                    Short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketId <= 0) {
                        continue;
                    }
                    JSONObject marketParam = new JSONObject();
                    String category = rule.mCategory;
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        ArrayList<PbNameTableItem> itemsWithCode = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
                        if (itemsWithCode != null) {
                            arrayList.addAll(itemsWithCode);
                        }
                        marketParam.put("5", rule.mMarketID);
                        marketParam.put("6", rule.mCode);
                        rulesArray.add(marketParam);
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        ArrayList<PbNameTableItem> itemsWithGroup = PbHQDataManager
                                .getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
                        if (itemsWithGroup != null) {
                            arrayList.addAll(itemsWithGroup);
                            // A group rule adds a request parameter only when the data manager
                            // knows the group's offset; with offset -1 its contracts are still
                            // listed but sort requests will not name the group.
                            int offset = PbHQDataManager.getInstance().getMarketGroupOffset(marketId, rule.mGroupCode);
                            if (offset != -1) {
                                marketParam.put("5", rule.mMarketID);
                                marketParam.put("7", PbSTD.IntToString(offset));
                                rulesArray.add(marketParam);
                            }
                        }
                    } else if (category.equalsIgnoreCase("Market")) {
                        ArrayList<PbNameTableItem> itemsWithMarket = PbHQDataManager.getInstance().getNameTableArray(marketId);
                        if (itemsWithMarket != null) {
                            arrayList.addAll(itemsWithMarket);
                        }
                        marketParam.put("5", rule.mMarketID);
                        rulesArray.add(marketParam);
                    }
                }

                // 过滤掉被屏蔽的合约
                ArrayList<PbNameTableItem> itemsExceptBlock = new ArrayList<>();
                for (PbNameTableItem item : arrayList) {
                    if (PbQHBlockBreedsActivity.isContractBlocked(item.ExchContractID)) {
                        continue;
                    }
                    itemsExceptBlock.add(item);
                }

                // As with arbitrage groups, a repeated title keeps the first list; its request
                // rules, however, are overwritten by the later menu.
                if (!mChildDataMap.containsKey(mGroupTitle)) {
                    mChildDataMap.put(mGroupTitle, itemsExceptBlock);
                    mTotalCount += itemsExceptBlock.size();
                }

                mSubscribeParamMap.put(mGroupTitle, rulesArray);
            }
        }
    }

    /**
     * Builds the main-contract tab from the configured parallel lists of market ids and codes:
     * each pair is looked up, blocked contracts are dropped, and every remaining contract goes
     * into "全部" and into "夜盘" or "日盘" by the contract flag map. The code list is read at the same
     * index, so it must be at least as long as the market list.
     */
    private void loadZlhyData() {
        ArrayList<Short> mainMarketsList = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> mainCodesList = PbFuturesConfigBean.getInstance().getZLHYCodeList();

        if (mainMarketsList == null || mainMarketsList.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> items = new ArrayList<>();
        ArrayList<PbNameTableItem> nightItems = new ArrayList<>();
        ArrayList<PbNameTableItem> dayItems = new ArrayList<>();
        for (int i = 0; i < mainMarketsList.size(); i++) {
            short nMarketId = mainMarketsList.get(i);
            if (nMarketId <= 0) {
                continue;
            }
            String hqCode = mainCodesList.get(i);
            ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArrayByCode(nMarketId, hqCode);
            if (arrayList == null || arrayList.size() <= 0) {
                continue;
            }
            for (PbNameTableItem item : arrayList) {
                if (PbQHBlockBreedsActivity.isContractBlocked(item.ExchContractID)) {
                    continue;
                }
                items.add(item);
                if (containsContract(item.MarketID, item.ContractID)) {
                    nightItems.add(item);
                } else {
                    dayItems.add(item);
                }
            }
        }

        // Each group is only set if absent, though the map was cleared by resetDataForMarket just
        // before, so all three are normally written.
        if (!mChildDataMap.containsKey("全部")) {
            putGroupData("全部", items);
        }
        if (!mChildDataMap.containsKey("日盘")) {
            putGroupData("日盘", dayItems);
        }
        if (!mChildDataMap.containsKey("夜盘")) {
            putGroupData("夜盘", nightItems);
        }

        // Unlike other tabs, this path fills mContractItems directly with the full list.
        mContractItems.addAll(items);
        mTotalCount = mContractItems.size();
    }

    /**
     * Stores a group's contracts and gives it a single request rule with key "8" set to "1000",
     * used when a sort is requested for that group.
     */
    private void putGroupData(String group, ArrayList<PbNameTableItem> arrayList) {
        mChildDataMap.put(group, arrayList);
        JSONArray rulesArray = new JSONArray();
        JSONObject pageParam = new JSONObject();
        pageParam.put("8", "1000");
        rulesArray.add(pageParam);
        mSubscribeParamMap.put(group, rulesArray);
    }

    /**
     * The adapter refresh is posted to the UI handler, but the jump to the first row happens
     * immediately; the flag is cleared so later refreshes keep the scroll position.
     */
    private void postListRefresh() {
        mUiHandler.post(() -> notifyAdapterChanged());
        if (mNeedScrollToTop) {
            mListView.setSelection(0);
            mNeedScrollToTop = false;
        }
    }

    /**
     * Re-lays out the header columns for the current column settings and redraws the rows; used
     * after a font switch or theme change.
     */
    private void refreshHeadAndAdapter() {
        resetRightHeadItemsLayout(mTitleSettings, mHeadLayout);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reacts to a main-contract update reply by reloading the tab, but only while the
     * main-contract tab is shown.
     */
    private void onZlhyUpdated() {
        PbLog.d("zlhy", " zlhy is updated on data return");
        if (mCurrentPosition == PbQiHuoFragment.ZLHY_INDEX) {
            selectPosition(PbQiHuoFragment.ZLHY_INDEX);
        }
    }

    /**
     * Subscribes to quotes for rows mStartIndex up to mEndIndex (exclusive), widening the window
     * to at least one page. For example, after a scroll set start 4 and end 14, end is raised to
     * 19 and rows 4 to 18 are sent, limited by the list size. Nothing is sent when the list is
     * empty.
     */
    private void requestHqPushWithParam(String param) {
        if (mContractItems == null || mContractItems.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> arrayList = new ArrayList<>();
        if(mEndIndex < (mStartIndex + PAGE_SIZE)){
            mEndIndex = mStartIndex + PAGE_SIZE;
        }
        // mTotalCount is resynchronised here because groups may have been swapped since it was
        // last set.
        mTotalCount = mContractItems.size();
        for (int i = mStartIndex; i < mContractItems.size() && i < mEndIndex; i++) {
            arrayList.add(mContractItems.get(i));
        }
        PbJSONArray ContractCodeList = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            PbNameTableItem temp = arrayList.get(i);
            PbJSONObject especialCodeObj = new PbJSONObject();
            // Each code entry carries the market id under "2" and the contract code under "3"; the
            // outer object carries the code list under "1" and the field numbers under "5".
            especialCodeObj.put("2", PbSTD.IntToString(temp.MarketID), false);
            especialCodeObj.put("3", temp.ContractID, false);
            ContractCodeList.add(especialCodeObj.getString());
        }

        PbJSONObject obj = new PbJSONObject();
        obj.put("1", ContractCodeList.getString(), true);
        obj.put("5", buildSubscribeFields(), true);
        // A non-null param is sent as-is, replacing the request built above; the code list is
        // still built first and an empty list still suppresses the call.
        String jsonStr = param == null ? obj.toJSONString() : param;

        PbLog.d("HQPush request");
        // The returned request number is stored in slot 0 so it can be told apart from sort
        // replies stored in slot 1.
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 0, jsonStr);
        PbLog.i(LOG_TAG, jsonStr);
    }

    // 刷新弹窗显示的item
    private void refreshSelectedItem() {
        if (mSelectedCode == null) {
            return;
        }
        int start = mStartIndex;
        int end = mEndIndex;
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        int vStart = 0;
        if (headerCount > 0) {
            // Maps an item index to a child view index. With a header and first visible position
            // 0, vStart is the header count, so item 0 with one header is child 1; when scrolled,
            // item 3 with first visible 3 is child 3 + 1 - 3 = 1.
            vStart = (first == 0) ? headerCount : 1;
        } else {
            start = Math.min(first, mStartIndex);
            end = Math.max(last, mEndIndex);
        }
        for (int i = start; i < mContractItems.size() && i < end; i++) {
            PbNameTableItem item = mContractItems.get(i);
            if (item == null) {
                continue;
            }
            if (mSelectedCode.ContractID.equalsIgnoreCase(item.ContractID)
                    && mSelectedCode.MarketID == item.MarketID) {
                // Negative results are clamped to 0 so an item scrolled above the top redraws the
                // first child instead of indexing outside the children.
                int position = i + vStart - first;
                if (position < 0) {
                    position = 0;
                }
                View v = mListView.getChildAt(position);
                mAdapter.getView(i, v, mListView);
            }
        }
    }

    /**
     * The adapter receives mContractItems itself, which is why every refill mutates that list
     * instead of assigning a new one; 17 is the column count that matches the seventeen header
     * columns.
     */
    private void createAdapter() {
        mAdapter = new PbTOfferHQRightListAdapter(
                mActivity.getApplicationContext(), this,
                mContractItems, false, 17, PbAppConstants.HQ_PAGE_QIHUO, mActivity);

        mListView.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the scrollable header from the current column settings: every column view is
     * hidden, then one view per setting is titled, shown and wired for sorting, and the per-column
     * arrays are resized to the setting count. It then reloads the market data and restores the
     * current group.
     */
    private void initTitleViews() {
        int nItemCount;

        mTitleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        nItemCount = mTitleSettings.size();
        mTitleViews = new TextView[nItemCount];
        mSortFieldIds = new int[nItemCount];
        mSortStates = new int[nItemCount];

        TextView item;

        mLeftArrow.setVisibility(View.INVISIBLE);
        // The right arrow only shows when there are more than three columns, since fewer fit on
        // screen without scrolling.
        if (nItemCount > 3) {
            mRightArrow.setVisibility(View.VISIBLE);
        } else {
            mRightArrow.setVisibility(View.INVISIBLE);
        }

        for (int i = 1; i < 18; i++) {
            String viewName = "item" + (i + 1);
            item = (TextView) mHeadLayout.findViewById(getResources().getIdentifier(viewName, "id",
                    mActivity.getPackageName()));
            item.setVisibility(View.GONE);
        }
        int itemWidth = getRightHeadItemsWidth(mScreenMetrics.widthPixels);
        // i starts at 1 so the first setting maps to item2, leaving item1 as the fixed name
        // column, while the arrays are filled from index 0.
        int i = 1;
        for (PbMyTitleSetting setting : mTitleSettings) {
            String viewName = "item" + (i + 1);
            item = (TextView) mHeadLayout.findViewById(getResources().getIdentifier(viewName, "id",
                    mActivity.getPackageName()));
            String title = setting.name;
            if (title != null && !title.isEmpty()) {
                item.setText(title);
                item.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = item.getLayoutParams();
            params.width = itemWidth;
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setPadding(0, 0, 20, 0);
            setDownClickDrawable(item);
            // sortType must hold a decimal integer string; any other value makes Integer.valueOf
            // throw.
            mSortFieldIds[i - 1] = Integer.valueOf(setting.sortType);
            mSortStates[i - 1] = sortStateNone;
            mTitleViews[i - 1] = item;
            ++i;
        }

        for (TextView titleItem : mTitleViews) {
            titleItem.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // Reloading resets mContractItems, so the current group's rows are put back below; a group
        // no longer present leaves the list as loaded.
        resetDataForMarket(mCurrentPosition);

        if (!Objects.equals(mCurrentItem, "全部")) {
            ArrayList<PbNameTableItem> arrayList = mChildDataMap.get(mCurrentItem);
            if (arrayList == null) {
                return;
            }
            mContractItems.clear();
            mContractItems.addAll(arrayList);
        } else if (mCurrentPosition != ZLHY_INDEX) {
            mContractItems.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mContractItems.addAll(entry.getValue());
            }
        }
    }

    private void updateAdapterTitle() {
        mAdapter.updateNewTitle();
    }

    /**
     * Applies theme colours to the list background, the name column header and the seventeen
     * scrollable header columns; it relies on mHeadItemsView set in initHeadWidths.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 18; i++) {
            String viewName = "item" + (i + 1);
            TextView item = (TextView) mHeadItemsView.findViewById(getResources().getIdentifier(viewName, "id",
                    mActivity.getPackageName()));
            item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Attached to the long-press menu; when the menu closes, the page id and handler are restored
     * and the handler is registered again so quote messages reach this page once more.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface arg0) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QH;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            // 重新添加listener和handler
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (listener != null) {
                listener.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * Finds which column was clicked by comparing the view id with item2 onward; the index i is
     * the column index, so item2 maps to 0.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int nResult;
            for (int i = 0; i < 18; i++) {
                String idResult = "item" + (i + 2);
                nResult = mActivity.getResources().getIdentifier(idResult, "id",
                        mActivity.getPackageName());
                if (v.getId() == nResult) {
                    sortFieldById(i, (TextView) v);
                    break;
                }
            }
        }
    }

    /**
     * Static helpers used by the handler and refresh listener to reach private members of the
     * enclosing fragment.
     */
    public static void refreshListOf(PbQiHuoFragment self) {
        self.postListRefresh();
    }

    public static void requestHqPushOf(PbQiHuoFragment self, String param) {
        self.requestHqPushWithParam(param);
    }

    public static PbTListView getListViewOf(PbQiHuoFragment self) {
        return self.mListView;
    }

    public static PbTOfferHQRightListAdapter getAdapterOf(PbQiHuoFragment self) {
        return self.mAdapter;
    }

    /**
     * Key for mContractFlagMap, for example market 7 with code "ab" gives "7_ab"; the short is
     * widened so it prints as a plain number.
     */
    private String contractKey(short nMarket, String hqCode) {
        return (int)nMarket + "_" + hqCode;
    }

    /**
     * Builds the subscription field list from each column setting's id, in column order, loading
     * the settings first if the header has not been built.
     */
    private String buildSubscribeFields() {
        // 订阅列表字段
        ArrayList<String> fieldArray = new ArrayList<>();
        if (mTitleSettings == null) {
            mTitleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        for (PbMyTitleSetting setting : mTitleSettings) {
            fieldArray.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldArray);
    }

    /**
     * Returns the index in mSettingList of the market whose id string parses to the given number,
     * or -1 when none matches; ids are parsed as doubles and truncated to int.
     */
    private int findSettingIndex(int ids){
        int result = -1;
        if ( mSettingList == null ) {
            mSettingList = PbFuturesConfigBean.getInstance().getSettingList();
        }
        for(int i = 0; i < mSettingList.size(); i++){
            int id = (int) PbSTD.StringToDouble(mSettingList.get(i).mIds);
            if(ids == id){
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Maps a page id to a tab index by market key and switches to it. Unknown page ids and markets
     * absent from the settings leave the tab unchanged.
     */
    public void changePageByPageId(int nPageId) {
        int nGotoId = -1;
        switch (nPageId) {
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_BK_ZL);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_ZJS);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_SH);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_ZZ);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_DL);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_NYZX);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_GQS: {
                nGotoId = findSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_GZ);
            }
            break;
            default:
                break;
        }

        // 逻辑处理
        if ((nGotoId >= 0) && (mLastPageIndex != nGotoId)) {
            mLastPageIndex = nGotoId;
            if (mCurrentPosition != nGotoId) {
                mTabLayout.setTapSelected(nGotoId);
                procTitleClick(nGotoId);
            }
        }
    }

    /**
     * Reads a target page from the activity's launch extras; after a positive page id the
     * activity's intent is replaced by an empty one so the same jump is not applied again on the
     * next resume.
     */
    public void getGotoPageInfo() {
        Bundle bundle = mActivity.getIntent().getExtras();
        if (bundle != null) {
            int wGotoPageId = bundle.getInt("pageId");
            changePageByPageId(wGotoPageId);

            if (wGotoPageId > 0) {
                Intent emptyIntent = new Intent();
                mActivity.setIntent(emptyIntent);
            }
        }
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    /**
     * Inflates the layout and wires the list, arrows, refresh button and header. The order
     * matters: initHeadWidths sets mHeadItemsView before initViewColors reads it, and the contract
     * flag map is ready before any main-contract data is split into day and night groups.
     */
    @Override
    public void addChildView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        mTabLayout = (PbTabLayout) mRootView.findViewById(R.id.pb_tabs_layout);
        mScreenMetrics = PbViewTools.getScreenSize(mActivity);
        mListView = (PbTListView) mRootView.findViewById(R.id.listView_right);

        mLeftArrow = (ImageView) mRootView.findViewById(R.id.pb_market_left_arrow);
        mRightArrow = (ImageView) mRootView.findViewById(R.id.pb_market_right_arrow);
        mHeadLayout = (LinearLayout) mRootView.findViewById(R.id.hv_head);

        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setonRefreshListener(mRefreshListener);

        // 刷新
        img_public_head_right_update.setOnClickListener(v -> onHeadUpdateClick(v));

        mListView.removeAllRelatedListView();
        resetToPos();

        initHeadWidths();
        initViewColors();
        buildContractFlagMap();

        // When embedded in the my-quotations page the title bar and tabs are hidden, since the
        // parent supplies its own navigation.
        if(mFromMyHQ) {
            hideViews();
        }

        mflContent.addView(mRootView);
    }

    public void hideViews(){
        if(incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets this page's ids for message routing and auto-cancel replies, allocates both
     * request-number slots, and creates the row list and selection holder before the tabs are
     * loaded.
     */
    @Override
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QH;
        mBaseHandler = mHandler;

        mOwner = PbUIPageDef.PBPAGE_ID_HQ_QH;
        mReceiver = PbUIPageDef.PBPAGE_ID_HQ_QH;

        mRequestCode = new int[2];
        if ( mSettingList == null) {
            mSettingList = PbFuturesConfigBean.getInstance().getSettingList();
        }

        mSelectedCode = new PbCodeInfo();
        mContractItems = new ArrayList<>();

        loadTabs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 326 reloads the current tab so contract blocking changes take effect, and
        // the base class is not called for it.
        if (requestCode == 326) {
            PbLog.d("BLOCK_SETTING", " onActivityResult. PbQHBlockBreeds code:" + requestCode);
            procTitleClick(mCurrentPosition);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The block-breeds receiver is registered on attach and unregistered on detach, so it only
     * reloads while the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBlockBreedsReceiver = PbBroadcast.getInstance()
                .register(getActivity(), "block_breeds_complete", (context, intent) -> onBlockBreedsChanged(context, intent));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), mBlockBreedsReceiver);
        mBlockBreedsReceiver = null;
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayChangedCodes, int nReqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> arrayChangedCodes, int nReqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayChangedCodes, int nReqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayChangedCodes, int nReqID) {

    }

    /**
     * Function number 17 redraws every row in the current window, mapped to child views the same
     * way as refreshSelectedItem; other push types only close the progress indicator.
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();

        if (nFunctionNo == 17) {
            PbLog.d(LOG_TAG, "onHQDataPush - " + "HQFN_MKSTATUS");
            if (mListView == null || mContractItems == null) {
                return;
            }
            int start = mStartIndex;
            int end = mEndIndex;
            int first = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            int headerCount = mListView.getHeaderViewsCount();
            int vStart = 0;
            if (headerCount > 0) {
                vStart = (first == 0) ? headerCount : 1;
            } else {
                start = Math.min(first, mStartIndex);
                end = Math.max(last, mEndIndex);
            }
            for (int i = start; i < mContractItems.size() && i < end; i++) {
                PbNameTableItem item = mContractItems.get(i);
                if (item == null) {
                    continue;
                }
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(record,
                        item.MarketID, item.ContractID, item.GroupFlag);
                int position = i + vStart - first;
                if (position < 0) {
                    position = 0;
                }
                View v = mListView.getChildAt(position);
                mAdapter.getView(i, v, mListView);
                PbLog.d(LOG_TAG, "onHQDataPush - " + "HQFN_MKSTATUS " + "getView" + i);
            }
        }
    }

    /**
     * A sort reply is accepted only for function 30 and the request number stored in slot 1. Its
     * contract list replaces the rows, unless parsing yields null, and the new window is
     * subscribed. Function 11927552 triggers a main-contract reload whatever its request number or
     * data.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        if (jData != null && !jData.isEmpty()) {
            PbLog.e("handleMessage", jData.toJSONString());
            if (mRequestCode[1] == nReqNo) {
                switch (nFunctionNo) {
                    case 30: {
                        ArrayList<PbNameTableItem> items = parseSortStockData(jData);
                        // A null parse result keeps the current rows; an empty result clears them.
                        if (items != null) {
                            mContractItems.clear();
                            mContractItems.addAll(items);
                        }
                        if (mAdapter == null)
                            createAdapter();
                        postListRefresh();
                        requestHqPushWithParam(null);
                    }
                    break;
                }
            }
        }

        if (nFunctionNo == 11927552) {
            onZlhyUpdated();
        }
    }

    /**
     * Redraws each row in the window whose market and code appear among the changed codes. Matched
     * codes are removed from the passed list so each one redraws at most one row, and the backward
     * loop keeps indices valid while removing.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayListCode, int nReqNo, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();

        if (mListView == null || mContractItems == null || arrayListCode == null) {
            return;
        }
        int start = mStartIndex;
        int end = mEndIndex;
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        int vStart = 0;
        if (headerCount > 0) {
            vStart = (first == 0) ? headerCount : 1;
        } else {
            start = Math.min(first, mStartIndex);
            end = Math.max(last, mEndIndex);
        }
        for (int i = start; i < mContractItems.size() && i < end; i++) {
            PbNameTableItem item = mContractItems.get(i);
            if (item == null) {
                continue;
            }
            for (int j = arrayListCode.size() - 1; j >= 0; j--) {
                PbCodeInfo codeInfo = arrayListCode.get(j);
                if (codeInfo != null
                        && codeInfo.MarketID == item.MarketID
                        && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                    int position = i + vStart - first;
                    if (position < 0) {
                        position = 0;
                    }
                    View v = mListView.getChildAt(position);
                    mAdapter.getView(i, v, mListView);
                    arrayListCode.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Recolours the views and recreates the adapter, which resets the list position, so the first
     * visible position is read before and restored after.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();

        int visiblePosition = 0;
        if (mListView != null) {
            visiblePosition = mListView.getFirstVisiblePosition(); // 记录第一条的可视位置
        }

        createAdapter();
        if (mListView != null) {
            mListView.initPullViewColors();
            mListView.setSelection(visiblePosition);
        }
        if (mContractMenuWindow != null) {
            mContractMenuWindow.onThemeChanged();
        }
        refreshHeadAndAdapter();
    }

    /**
     * On becoming visible the data is refreshed first, then a page stored by showMineHQPageByIndex
     * is applied. Embedded use also hides the navigation, reports the group name to the parent and
     * re-registers the header scroll view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnShow();
            if(mPendingMineHQPage) {
                mPendingMineHQPage = false;
                onMineHQTitleItemClick(mCurrentPosition);
            }

            if(this.mFromMyHQ) {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(mHeadScrollView);
                resetToPos();
                mLeftArrow.setVisibility(View.INVISIBLE);
            }
            else {
                getGotoPageInfo();
            }
        }
    }

    /**
     * Does the same page handling as onHiddenChanged, but only while the fragment is not hidden,
     * so a hidden instance does no work on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.isHidden()) {
            refreshOnShow();

            if(this.mFromMyHQ)
            {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
            else
            {
                getGotoPageInfo();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (mContractItems == null || mContractItems.isEmpty()) {
            return false;
        }
        // Any non-empty list takes this branch, so the adapter position is always shifted by one
        // to skip the pull-to-refresh header. A press on that header gives position -1 and is ignored.
        if(mContractItems.size()>=1){
            position --;
        }
        if (position < 0) {
            return false;
        }

        // The selection holder is overwritten field by field rather than replaced, so other code
        // that kept a reference to it sees the new contract.
        mSelectedCode.ContractID = mContractItems.get(position).ContractID;
        mSelectedCode.ContractName = mContractItems.get(position).ContractName;
        mSelectedCode.MarketID = mContractItems.get(position).MarketID;
        mSelectedCode.GroupFlag = mContractItems.get(position).GroupFlag;
        mSelectedCode.GroupOffset = mContractItems.get(position).GroupOffset;
        processItemLongClickMenu(mSelectedCode, mDismissListener);

        return true;
    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelectedItem();
    }

    /**
     * Switches to a group from the sliding menu, clearing all sort indicators first. Nothing is
     * reloaded when the group is already chosen, and an unknown group name leaves the list
     * unchanged.
     */
    @Override
    public void slidingMenuItemChange(String chosedGroup) {
        super.slidingMenuItemChange(chosedGroup);
        for (int i = 0; i < mTitleViews.length; i++) {
            mSortStates[i] = sortStateNone;
            setDownClickDrawable(mTitleViews[i]);
        }

        if (!Objects.equals(chosedGroup, mChosedGroup)) {
            mChosedGroup = chosedGroup;
            mCurrentItem = chosedGroup;
            // "全部" is rebuilt by concatenating every group for regular tabs, but taken from the
            // "全部" entry for the main-contract tab, whose day and night groups are subsets of it.
            if (chosedGroup.equals("全部")) {
                mContractItems.clear();
                if (mCurrentPosition != ZLHY_INDEX) {
                    for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                        mContractItems.addAll(entry.getValue());
                    }
                } else {
                    mContractItems.addAll(mChildDataMap.get("全部"));
                }
            } else {
                ArrayList<PbNameTableItem> arrayList = mChildDataMap.get(mChosedGroup);
                if (arrayList == null) {
                    return;
                }
                mContractItems.clear();
                mContractItems.addAll(arrayList);
            }
            updatePublicHeaderLeftTV(chosedGroup);

            mStartIndex = 0;
            mNeedScrollToTop = true;
            postListRefresh();
            requestHqPushWithParam(null);
        }
    }

    /**
     * Loads a tab by index without touching the tab layout; used by page jumps, block-setting
     * results and the embedding parent. Unlike selectPosition it returns early if the header has
     * not been built yet, after having already stored the new position and reset the group to
     * "全部".
     */
    public void procTitleClick(int position) {
        if (mFromMyHQ) {
            resetToPos();
            if (mLeftArrow != null) {
                mLeftArrow.setVisibility(View.INVISIBLE);
            }
        }

        mCurrentPosition = position;
        mChosedGroup = "全部";
        mCurrentItem = "全部";
        if (mTitleViews == null) {
            return;
        }
        for (int i = 0; i < mTitleViews.length; i++) {
            mSortStates[i] = sortStateNone;
            setDownClickDrawable(mTitleViews[i]);

        }
        resetDataForMarket(mCurrentPosition);
        mStartIndex = 0;
        mNeedScrollToTop = true;

        if (mCurrentPosition != ZLHY_INDEX && mChildDataMap.size() > 0) {
            mContractItems.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mContractItems.addAll(entry.getValue());
            }
        }

        postListRefresh();
        requestHqPushWithParam(null);
    }

    /**
     * 解析排序返回的合约列表
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject json) {
        PbLog.i(LOG_TAG, "Start parseSortStockData");
        if (json == null) {
            PbLog.e(LOG_TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray data = (JSONArray) json.get("Data");
        if (data != null) {
            int groupCount = data.size();
            boolean filterNight = mCurrentPosition == ZLHY_INDEX &&
                    mChosedGroup == "夜盘";
            boolean filterDay = mCurrentPosition == ZLHY_INDEX &&
                    mChosedGroup == "日盘";

            ArrayList<PbNameTableItem> arrayList = null;
            JSONArray rankArray = null;
            for (int i = 0; i < groupCount; i++) {
                JSONObject json_1 = (JSONObject) data.get(i);
                rankArray = (JSONArray) json_1.get("Rank");
                if (rankArray == null) {
                    continue;
                }
                int rankSize = rankArray.size();
                JSONObject temp = null;

                arrayList = new ArrayList<>(rankSize);
                PbNameTableItem mHQRecord = null;
                for (int j = 0; j < rankSize; j++) {
                    temp = (JSONObject) rankArray.get(j);
                    int marketId = PbSTD.StringToInt(temp.getAsString("11"));
                    String hqCode = temp.getAsString("10");
                    // Contracts missing from the name table are still listed, with only market id
                    // and code filled in.
                    mHQRecord = PbHQDataManager.getInstance().getNameTableItem((short)marketId, hqCode);
                    if (mHQRecord == null) {
                        mHQRecord = new PbNameTableItem();
                        mHQRecord.MarketID = (short) marketId;
                        mHQRecord.ContractID = hqCode;
                    }

                    if (PbQHBlockBreedsActivity.isContractBlocked(mHQRecord.ExchContractID)) {
                        continue;
                    }

                    if (filterNight) {
                        if (containsContract((short) marketId, hqCode)) {
                            arrayList.add(mHQRecord);
                        }
                    } else if (filterDay) {
                        if (!containsContract((short) marketId, hqCode)) {
                            arrayList.add(mHQRecord);
                        }
                    } else {
                        arrayList.add(mHQRecord);
                    }
                }
                break;
            }

            PbLog.i(LOG_TAG, "end parseSortStockData");
            return arrayList;
        } else {
            PbLog.e(LOG_TAG, "end parseSortStockData no data recieved");
            return null;
        }
    }

    // 点击排序
    public void sortFieldById(int position, TextView titleView) {
        for (int i = 0; i < mTitleViews.length; i++) {
            if (position != i) {
                mSortStates[i] = sortStateNone;
                setDownClickDrawable(mTitleViews[i]);
            }
        }

        // Clicks on a column index beyond the configured columns are ignored, after the other
        // columns have been reset.
        if (position >= mSortStates.length) {
            return;
        }

        if (mSortStates[position] == sortStateNone) {
            mSortStates[position] = sortStateInitial;
            setDrawable(R.drawable.pb_list_down_clickable_icon, titleView);
        }
        mSortStates[position] = mSortStates[position] >> 1;

        if (mSortStates[position] == sortStateAscending) {
            setDrawable(R.drawable.pb_zx_img_zdf, titleView);
            // Ascending sends 0 and descending sends 1 as the direction value of the sort query.
            requestGeneralData(0, mSortFieldIds[position]);
        } else if (mSortStates[position] == sortStateDescending) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, titleView);
            requestGeneralData(1, mSortFieldIds[position]);
        } else if (mSortStates[position] == sortStateNone) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, titleView);
            // Returning to unsorted reloads the market from configuration and restores the current
            // group, since the sort reply had replaced the rows.
            resetDataForMarket(mCurrentPosition);
            if (mCurrentItem != "全部") {
                ArrayList<PbNameTableItem> arrayList = mChildDataMap.get(mCurrentItem);
                if (arrayList == null) {
                    return;
                }
                mContractItems.clear();
                mContractItems.addAll(arrayList);
            } else if (mCurrentPosition != ZLHY_INDEX) {
                mContractItems.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mContractItems.addAll(entry.getValue());
                }
            }

            postListRefresh();
            requestHqPushWithParam(null);
        }
    }

    /**
     * Places the given icon at the right of the title text, using the drawable's minimum size as
     * its bounds.
     */
    public void setDrawable(int id, TextView pTextView) {
        Drawable upProgress = getActivity().getResources().getDrawable(id);
        upProgress.setBounds(0, 0, upProgress.getMinimumWidth(),
                upProgress.getMinimumHeight());
        pTextView.setCompoundDrawables(null, null, upProgress, null);
    }

    // 通用排序
    public void requestGeneralData(int ascending, int sortType) {
        PbJSONObject obj = new PbJSONObject();
        obj.put("2", PbSTD.IntToString(ascending), false);
        obj.put("3", PbSTD.IntToString(sortType), false);

        boolean groupRulesFilled = false;

        if (!TextUtils.isEmpty(mCurrentItem)) {
            if ("全部".equalsIgnoreCase(mCurrentItem)) {
                JSONArray rulesAll = new JSONArray();
                if (mCurrentPosition != ZLHY_INDEX) {
                    for (Map.Entry<String, JSONArray> entry : mSubscribeParamMap.entrySet()) {
                        JSONArray itemRules = entry.getValue();
                        if (itemRules != null && itemRules.size() > 0) {
                            rulesAll.addAll(itemRules);
                        }
                    }
                } else {
                    JSONArray data = mSubscribeParamMap.get("全部");
                    if (data != null && data.size() > 0) {
                        rulesAll.addAll(data);
                    }
                }
                if (rulesAll.size() > 0) {
                    obj.put("4", rulesAll.toJSONString(), true);
                    groupRulesFilled = true;
                }
            } else {
                JSONArray rulesArray = mSubscribeParamMap.get(mCurrentItem);
                if (rulesArray != null && rulesArray.size() > 0) {
                    obj.put("4", rulesArray.toJSONString(), true);
                    groupRulesFilled = true;
                }
            }
        }

        // When no group rules are available, the query names each row currently in mContractItems,
        // with market under "5" and code under "6", matching the keys used in the stored rules.
        if (!groupRulesFilled) {
            // 按规则组取不到代码踢选，取当前页面上的代码调用
            PbJSONArray ContractCodeList = new PbJSONArray();
            for (int i = 0; i < mContractItems.size(); i++) {
                PbNameTableItem temp = mContractItems.get(i);
                PbJSONObject especialCodeObj = new PbJSONObject();
                especialCodeObj.put("5", PbSTD.IntToString(temp.MarketID), false);
                especialCodeObj.put("6", temp.ContractID, false);
                ContractCodeList.add(especialCodeObj.getString());
            }
            obj.put("4", ContractCodeList.getString(), true);
        }

        PbViewTools.setZDSortBaseType(obj, sortType, "QH");

        String param = obj.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_QH,
                PbUIPageDef.PBPAGE_ID_HQ_QH, 30, param);
    }

    /**
     * Tracks the row window for subscriptions. When the adapter count exceeds the row list, a
     * header row is present and indices shift by one: first visible 5 with 10 visible gives start
     * 4 and end 14, while first visible 0 gives start 0 and end 9. The end is then capped at the
     * list size.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mContractItems == null)
            return;

        if (totalItemCount > mContractItems.size()) {
            if (firstVisibleItem <= 0) {
                mStartIndex = 0;
                mEndIndex = mStartIndex + visibleItemCount - 1;
            } else {
                mStartIndex = firstVisibleItem - 1;
                mEndIndex = mStartIndex + visibleItemCount;
            }
        } else {
            mStartIndex = firstVisibleItem;
            mEndIndex = mStartIndex + visibleItemCount;
        }

        if (mEndIndex > mContractItems.size()) {
            mEndIndex = mContractItems.size();
        }
    }

    /**
     * Quote messages are paused while the user drags the list and resumed when it settles, at
     * which point the new window is subscribed; fling states change neither.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            super.regHandler();
            requestHqPushWithParam(null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    /**
     * Left and right arrows show which way the header columns can still scroll.
     */
    @Override
    public void onScrollToLeftEdge() {
        mLeftArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * Like list scrolling, horizontal header scrolling pauses quote messages until it becomes
     * idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    @Override
    public void requestHqPush() {
        requestHqPushWithParam(null);
    }

    /**
     * Only records the index; the data for it is loaded later by procTitleClick or selectPosition.
     */
    @Override
    public void setMineHQCurrentIndex(int currentIndex) {
        mCurrentPosition = currentIndex;
    }

    public void setFromMyHQ(boolean mFromMyHQ, PbWoDeHangQingFragment fragment) {
        this.mFromMyHQ = mFromMyHQ;
        mMyHQFragment = fragment;
    }

    /**
     * Acts only while visible and embedded; otherwise the index is not applied here, and
     * showMineHQPageByIndex is the way to defer it.
     */
    @Override
    public void onMineHQTitleItemClick(int currentIndex) {

        if(!isHidden() && this.mFromMyHQ) {
            mCurrentPosition = currentIndex;
            procTitleClick(currentIndex);
            setMineHQMenuName(mCurrentItem);
        }
    }

    /**
     * Forwards the current group name to the embedding parent so its menu title matches; ignored
     * when not embedded.
     */
    @Override
    public void setMineHQMenuName(String menuName){
        if(mMyHQFragment != null && this.mFromMyHQ) {
            mMyHQFragment.setMineHQMenuName(menuName);
        }
    }

    /**
     * Stores the index and defers loading until the fragment is shown, where onHiddenChanged calls
     * onMineHQTitleItemClick with it.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        mPendingMineHQPage = true;
    }

    /**
     * Same page jump as getGotoPageInfo but leaves the activity's intent in place; a repeat of the
     * same target is then ignored by mLastPageIndex.
     */
    public void getWhGotoPageInfo() {
        Bundle bundle = mActivity.getIntent().getExtras();
        if (bundle != null) {
            int wGotoPageId = bundle.getInt("pageId");
            changePageByPageId(wGotoPageId);
        }
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    /**
     * Shows a one-time guide bubble under the tab layout for function 19 when the tabs are
     * visible. The shown state is saved through setShowed whenever the check passes, even if no
     * bubble was created, and its result is returned; otherwise false.
     */
    public boolean showPopGuidePopByFunNo(int funnoid, String strKeyName){

        if ( PbGuideConstants.isValidContext( this ) && !PbGuideConstants.hasShowed(funnoid) )
        {
            PbGuidePop pop = null;
            switch (funnoid){
                case 19://tab引导
                    if ( mTabLayout != null && mTabLayout.getVisibility() == View.VISIBLE){
                        pop = new PbGuidePop(getActivity(),strKeyName);
                        pop.showAtViewDownAlineRight( mTabLayout,
                                0,
                                PbViewTools.dip2px(getActivity(), 3.0f));
                    }
                    break;
            }

            //显示过后都要保存状态
            return PbGuideConstants.setShowed(pop, funnoid);
        }

        return false;
    }
}
