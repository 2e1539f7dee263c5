/*
 * Shows a list of bank-market quotes. Tabs built from the bank config's setting list pick a
 * market, `loadDataForMarket` fills `mDatas` and the static `mChildDataMap` with name-table rows,
 * and a `PbTOfferHQRightListAdapter` draws `mDatas` in a `PbTListView` under a header of
 * configurable sort columns. `onScroll` keeps the on-screen index range in
 * `firstVisibleIndex`/`lastVisibleIndex`, `requestSubscribe` subscribes those rows, and push
 * callbacks redraw only the matching on-screen rows by rebinding their existing child views.
 * Tapping a header column steps it through descending, ascending and unsorted: the first two issue
 * a general-data query whose reply replaces `mDatas`, the last reloads the configured rows.
 * `addChildView` must run before `initData`, because `initTabs` uses `tabLayout`, and
 * `sortHeaderViews` exists only after `initSortHeaders`, which `refreshData` calls while
 * `titleSettings` is still null.
 */
package com.galrero.fenrira.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKeyDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Fragment that also serves as its own list-scroll, header-scroll, long-click, my-quotes title and
 * auto-refresh listener, so each of those callbacks below works directly on the shared row list
 * and visible range.
 */
public class PbBankFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener,
        AdapterView.OnItemLongClickListener, PbAutoRefreshHqWithNetworkInter {
    private static final String TAG = "PbBANKFragment";
    /**
     * Smallest number of rows `requestSubscribe` subscribes from `firstVisibleIndex`; with a
     * visible range of 30 to 38 the range is widened to 30 to 45.
     */
    private static final int PAGE_SIZE = 15;
    private static final int SORT_NONE_DEFAULT = 0;
    private static final int SORT_ASC_DEFAULT = 1;
    private View contentView;
    private PbTabLayout tabLayout;
    private ArrayList<String> tabTitles;
    private LinearLayout headLayout;
    /**
     * One header `TextView` per configured title setting, at the same index as `sortOrder` and
     * `sortFieldId`; built by `initSortHeaders` and null before that.
     */
    private TextView[] sortHeaderViews;
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Holds the rows of the menu group being stored by `loadDataForMarket`; each group gets a new
     * list so the later clears of `mDatas` in that loop leave stored groups intact.
     */
    private ArrayList<PbNameTableItem> currentGroupItems;
    private ArrayList<PbCUserMarket> marketList;
    /**
     * When non-null, `requestSubscribe` sends this string as the request instead of the one it
     * builds from the visible rows.
     */
    public String subscribeParam;
    private ArrayList<PbCUserMarket> settingList;
    /**
     * Rows currently listed, in display order; callers clear and refill it in place and then
     * notify the adapter.
     */
    public ArrayList<PbNameTableItem> mDatas;
    /**
     * Insertion-ordered map from menu title, or `ALLINDEX` for single-list modules, to its rows;
     * being static, it is shared by every instance, and `loadDataForMarket` clears it on each
     * call, so flattening it yields groups in config order.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    private PbCodeInfo selectedCode;
    /**
     * Used both as the map key for modules that load one list and as the group name meaning every
     * group flattened together.
     */
    public static final String ALLINDEX = "全部";
    public static final int OTHER_INDEX = 1;
    public static final int ZLHY_INDEX = 0;
    private PbCHScrollView headScrollView;
    private View headView;
    private PbTOfferHQRightListAdapter rightListAdapter;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private String[] headerNames;
    private int[] headerFieldIds;
    private PbTListView listView;
    /**
     * Slot 0 receives the number returned for the last subscription, slot 1 the number of the last
     * sort query, which `onHQDataAllReturn` compares against replies.
     */
    public int mRequestCode[];
    /**
     * Half-open range of `mDatas` indexes on screen, kept by `onScroll`; before any scroll it
     * covers 0 to 20.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 0 + 20;
    /**
     * Total rows summed over all groups by `loadDataForMarket`.
     */
    private int dataCount = 0;
    private DisplayMetrics displayMetrics;
    /**
     * Index of the selected tab, used to index both `settingList` and `marketList`.
     */
    public int mCurrentPosition = 0;
    public Boolean mExpandedBoolean = false;
    public int mExpandedItem;
    /**
     * Last module index applied by `changeToModuleId`, so a repeated module id does not switch
     * tabs again.
     */
    private int lastModuleIndex = -1;
    private ImageView fontSwitchView;
    private boolean loaded = false;
    /**
     * Set when a tab or title changes; `refreshListView` consumes it once to scroll to the top.
     */
    private boolean needScrollToTop = false;
    /**
     * Sort states; `SORT_PENDING` is 4 so that one right shift in `sortFieldById` gives
     * `SORT_DOWN` (2), the next `SORT_UP` (1), and the next `SORT_NONE` (0).
     */
    private int SORT_NONE = 0;
    private int SORT_UP = 1;
    private int SORT_DOWN = 2;
    private int SORT_PENDING = 4;
    /**
     * Sized for nine columns until `initSortHeaders` replaces both arrays with ones sized to the
     * configured title count.
     */
    private int sortOrder[] = new int[9];
    private int sortFieldId[] = new int[9];
    /**
     * Installed as `mBaseHandler` in `initData` and again when the long-click menu closes. A push
     * message only closes the progress indicator, while any message kind not listed closes it and
     * redraws the list.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // `preHandleMessage` can reject a message, in which case nothing below runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle bundle;
            int functionNo, reservId, moduleId;
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    break;
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                    break;
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    break;
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    bundle = msg.getData();
                    // A push without a bundle returns before closing the progress indicator.
                    if (null == bundle) {
                        return;
                    }

                    functionNo = bundle.getInt("functionNO");
                    reservId = bundle.getInt("reservId");
                    moduleId = bundle.getInt("moduleId");

                    closeProgress();
                    break;
                default:
                    closeProgress();
                    refreshListView();
                    break;
            }
        }

    };
    public List<PbCHScrollView> mQHHSVList = null;

    /**
     * Accepts only the reply to the latest sort query: the request number must equal
     * `mRequestCode[1]` and the function number must be 30, the one `requestGeneralData` sends.
     * The ranked rows then replace `mDatas` in place.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // Null or empty replies are dropped without touching the list.
        if (null == jData || jData.isEmpty()) {
            return;
        }
        PbLog.e("handleMessage", jData.toJSONString());
        if (mRequestCode[1] == nReqNo && nFunctionNo == 30) {	//查询股票涨跌等
            ArrayList<PbNameTableItem> stockTableItems = parseSortStockData(jData);
            // A null parse (no `Data` or no `Rank` array) keeps the old rows, but the list is
            // still redrawn and resubscribed.
            if (stockTableItems != null) {
                mDatas.clear();
                mDatas.addAll(stockTableItems);

            }

            if (rightListAdapter == null) {
                createAdapter();
            }
            rightListAdapter.notifyDataSetChanged();
            // The new order puts different contracts in the visible range, so the subscription is
            // rebuilt from the reordered rows.
            requestSubscribe(null);
        }
    }

    /**
     * Redraws on-screen rows only for function number 17; for other function numbers the loop
     * finds nothing to do. Each data index `i` maps to a child of the list view, whose indexes
     * count only on-screen children.
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();

        boolean needUpdateUI = false;
        if (nFunctionNo == 17) {
            needUpdateUI = true;
        }
        if (listView == null || mDatas == null) {
            return;
        }
        int startIndex = firstVisibleIndex;
        int lastIndex = lastVisibleIndex;
        int firstVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = listView.getLastVisiblePosition();
        int headerPos = listView.getHeaderViewsCount();
        boolean makeUp = true;
        // With a header, the range stays `firstVisibleIndex` to `lastVisibleIndex`; `makeUp` is
        // false once the header has scrolled off. Without a header, the range widens to cover both
        // this range and the list view's own visible positions.
        if (headerPos > 0) {
            if (firstVisPos != 0) {
                makeUp = false;
            }
        } else {
            startIndex = Math.min(firstVisPos, firstVisibleIndex);
            lastIndex = Math.max(lastVisPos, lastVisibleIndex);
            headerPos = 0;
        }
        for (int i = startIndex; i < mDatas.size() && i < lastIndex; i++) {
            PbNameTableItem codeInfo = mDatas.get(i);
            if (codeInfo != null) {
                if (needUpdateUI == true) {
                    // With one header at the top, row 3 maps to child 3+1-0 = 4; scrolled to
                    // position 10, row 12 maps to child 12+1-10 = 3.
                    int themeId = makeUp ? (i + headerPos - firstVisPos) : (i + 1 - firstVisPos);
                    // Negative child indexes (rows above the screen) are clamped to the first
                    // child.
                    if (themeId < 0) {
                        themeId = 0;
                    }
                    View view = listView.getChildAt(themeId);
                    // Rebinds the existing child view in place, so only the changed rows are
                    // redrawn instead of notifying the whole adapter.
                    rightListAdapter.getView(i, view, listView);
                }
            }
        }
    }

    /**
     * Redraws each on-screen row whose market id and contract id (case-insensitive) match a pushed
     * code. Each matched code is removed from the passed `codeList`, so the caller's list shrinks,
     * and a contract listed twice is redrawn only at its first visible row.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();
        if (listView == null || mDatas == null || codeList == null) {
            return;
        }
        int startIndex = firstVisibleIndex;
        int lastIndex = lastVisibleIndex;
        int firstVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = listView.getLastVisiblePosition();
        int headerPos = listView.getHeaderViewsCount();
        boolean makeUp = true;
        if (headerPos > 0) {
            if (firstVisPos != 0) {
                makeUp = false;
            }
        } else {
            startIndex = Math.min(firstVisPos, firstVisibleIndex);
            lastIndex = Math.max(lastVisPos, lastVisibleIndex);
            headerPos = 0;
        }
        for (int i = startIndex; i < mDatas.size() && i < lastIndex; i++) {
            PbNameTableItem codeInfo = mDatas.get(i);
            if (codeInfo != null) {
                // Walks backward so that removing entry `j` does not shift the entries still to be
                // checked.
                for (int j = codeList.size() - 1; j >= 0; j--) {
                    PbCodeInfo codeInfo2 = codeList.get(j);
                    if (codeInfo2 != null && codeInfo2.MarketID == codeInfo.MarketID && codeInfo2.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                        int themeId = makeUp ? (i + headerPos - firstVisPos) : (i + 1 - firstVisPos);
                        if (themeId < 0) {
                            themeId = 0;
                        }
                        View view = listView.getChildAt(themeId);
                        rightListAdapter.getView(i, view, listView);
                        codeList.remove(j);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Trend, K-line, detail and the next result callback do nothing on this page.
     */
    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    /**
     * Pull-to-refresh resubscribes (rebuilding the request when `subscribeParam` is null),
     * redraws, and ends the refresh indicator at once without waiting for data.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestSubscribe(subscribeParam);
            rightListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();

        }
    };

    /**
     * Loads `titleSettings` lazily, collects their ids in configured order, and converts them
     * through `PbViewTools` into the field list sent under key "5" of the subscribe request.
     */
    private String getTitleFieldNos() {
        if (titleSettings == null) {
            titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        ArrayList<String> fieldList = new ArrayList<String>();
        for (PbMyTitleSetting ts : titleSettings) {
            fieldList.add(ts.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldList);
    }

    /**
     * Returns the index of the first setting whose `mIds` equals the module id, ignoring case, or
     * -1 for an empty id or no match.
     */
    private int findModuleIndex(String theModuleId) {
        if (TextUtils.isEmpty(theModuleId)) {
            return -1;
        }

        if (settingList == null)
            settingList = PbBankConfigBean.getInstance().getSettingList();
        int moduleIndex = -1;
        for (int i = 0; i < settingList.size(); i++) {
            PbCUserMarket market = settingList.get(i);
            String tempModId = market.mIds;
            if (theModuleId.equalsIgnoreCase(tempModId)) {
                moduleIndex = i;
                break;
            }
        }
        return moduleIndex;
    }

    /**
     * Sizes the header cells. The first column gets 3/9 of the screen width, so 1080 px gives 360
     * px; multiplying before dividing keeps integer precision. The font switch gets its weighted
     * share, and columns `item2` to `item9` each get `getRightHeadItemsWidth`. The header scroll
     * view is then registered and the pull-to-refresh listener attached.
     */
    private void initHeadViews() {
        headScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);
        headView = contentView.findViewById(R.id.hv_head);

        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View tv1 = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params1 = tv1.getLayoutParams();
        params1.width = screenWidth * 3 / 9;
        tv1.setLayoutParams(params1);

        setFontSwitchWidth(screenWidth * head_font_switch_weight / total_weight);

        int itemWidth = getRightHeadItemsWidth(screenWidth);

        // `i` from 1 to 8 looks up ids `item2` to `item9`; `item1` was sized above.
        for (int i = 1; i < 9; i++) {
            String itemName = "item" + (i + 1);
            int id = getResources().getIdentifier(itemName, "id", mActivity.getPackageName());
            View rtv = headView.findViewById(id);
            ViewGroup.LayoutParams params = rtv.getLayoutParams();
            params.width = itemWidth;
            rtv.setLayoutParams(params);
        }
        clearHScrollView();
        addHScrollView(headScrollView);
        listView.setonRefreshListener(refreshListener);
    }

    /**
     * One tab per entry of `marketList`, titled by `mName`. `marketList` and `settingList` both
     * come from `getSettingList`, so a tab index also indexes `settingList` in
     * `loadDataForMarket`.
     */
    private void initTabs() {
        tabTitles = new ArrayList();
        for (int i = 0; i < marketList.size(); i++) {
            tabTitles.add(marketList.get(i).mName);
        }     
        tabLayout.addTabLayout(tabTitles, R.layout.pb_normal_fragment_group_tab_item,
                (tab, index1) -> {
                    onTabClick(tab, index1);
                });
    }

    /**
     * Sets the icon from the theme's big-font flag and applies the width. A click flips and stores
     * that flag before `updateFontSwitch` applies it to the header and rows.
     */
    private void setFontSwitchWidth(int width) {
        fontSwitchView = (ImageView) contentView.findViewById(R.id.font_switch);
        fontSwitchView.setImageResource(PbThemeManager.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        ViewGroup.LayoutParams params = fontSwitchView.getLayoutParams();
        params.width = width;
        fontSwitchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isBigFont = PbThemeManager.getInstance().isHQListBigFont();
                isBigFont = !isBigFont;
                PbThemeManager.getInstance().setHQListBigFont(isBigFont);
                updateFontSwitch(isBigFont);
            }
        });
    }

    /**
     * Compares the configured titles with those last applied: true when none were loaded, the
     * counts differ, or any position differs by `isEQuqla`, so the same titles in a new order
     * count as changed.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> settings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
        if (titleSettings == null) {
            return true;
        }
        int size = settings.size();
        if (titleSettings.size() != size) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            PbMyTitleSetting ts = settings.get(i);
            PbMyTitleSetting tts = titleSettings.get(i);
            if (!ts.isEQuqla(tts)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to tab `index`. The sliding group menu is hidden only when the tab really changes.
     * Sort states are reset, the market's rows are reloaded, and the adapter is recreated before
     * subscribing, so pushes redraw against the new rows.
     */
    private void onTabClick(TabLayout.Tab tab, int index) {
        if (mCurrentPosition != index) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        mCurrentPosition = index;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int i = 0; i < sortHeaderViews.length; i++) {
            sortOrder[i] = SORT_NONE;
            setDownClickDrawable(sortHeaderViews[i]);
        }

        loadDataForMarket(mCurrentPosition);
        firstVisibleIndex = 0;
        needScrollToTop = true;

        // With zero or one group the group label is hidden. Otherwise `mDatas` becomes every group
        // concatenated in map order; groups of 3 and 5 rows give 8 rows.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>)entry.getValue();
                mDatas.addAll(items);
            }
        }
        createAdapter();
        requestSubscribe(null);

        refreshListView();
        resetToPos();

        // The header arrows are set to their left-edge state to match the reset position.
        onScrollToLeftEdge();
    }

    /**
     * Rebuilds `mDatas` and `mChildDataMap` for the tab at `marketIndex`. Three module ids (YHZL,
     * MNJY and the bank main-contract id) read parallel market and code lists, skip market ids of
     * 0 or less, and store the result under `ALLINDEX`. The map then holds `mDatas` itself, so
     * later changes to `mDatas` show through that entry. The debit module id loads nothing,
     * leaving both empty.
     */
    private void loadDataForMarket(int marketIndex) {
        dataCount = 0;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else mDatas.clear();
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else mChildDataMap.clear();
        if (settingList == null) {
            settingList = PbBankConfigBean.getInstance().getSettingList();
        }
        PbCUserMarket userMarket = settingList.get(marketIndex);
        {
            String moduleId = userMarket.mIds;

            if ((String.valueOf(PbKeyDefine.KEY_MARKET_YHZL)).equalsIgnoreCase(moduleId)) {
                ArrayList<Short> marketArr = PbBankConfigBean.getInstance().getYHZLMarketList();
                ArrayList<String> codeArr = PbBankConfigBean.getInstance().getYHZLCodeList();

                // The code list is read at the same index as the market list, so it must be at
                // least as long.
                if (marketArr != null && marketArr.size() > 0) {
                    for (int i = 0; i < marketArr.size(); i++) {
                        Short marketId = marketArr.get(i);
                        if (marketId > 0) {
                            ArrayList<PbNameTableItem> arr2 = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, codeArr.get(i));
                            if (arr2 != null) {
                                mDatas.addAll(arr2);
                            }
                        }
                    }
                    // Stored only when the market list is non-empty; otherwise the map stays empty
                    // and `dataCount` stays 0.
                    mChildDataMap.put(ALLINDEX, mDatas);
                    dataCount = mDatas.size();
                }

            } else if ((String.valueOf(PbKeyDefine.KEY_MARKET_MNJY)).equalsIgnoreCase(moduleId)) {
                ArrayList<Short> marketArr = PbBankConfigBean.getInstance().getMNJYMarketList();
                ArrayList<String> codeArr = PbBankConfigBean.getInstance().getMNJYCodeList();

                if (marketArr != null && marketArr.size() > 0) {
                    for (int i = 0; i < marketArr.size(); i++) {
                        Short marketId = marketArr.get(i);
                        if (marketId > 0) {
                            ArrayList<PbNameTableItem> arr2 = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, codeArr.get(i));
                            if (arr2 != null) {
                                mDatas.addAll(arr2);
                            }
                        }
                    }
                    mChildDataMap.put(ALLINDEX, mDatas);
                    dataCount = mDatas.size();
                }

            } else if ((String.valueOf(PbKeyDefine.KEY_MARKET_BK_DEBIT)).equalsIgnoreCase(moduleId)) {

            } else if ((String.valueOf(PbKeyDefine.KEY_MARKET_BK_ZL)).equalsIgnoreCase(moduleId)) {
                ArrayList<Short> zlhyMarketArr = PbFuturesConfigBean.getInstance().getZLHYMarketList();
                ArrayList<String> zlhyCodeArr = PbFuturesConfigBean.getInstance().getZLHYCodeList();

                if (zlhyMarketArr != null && zlhyMarketArr.size() > 0) {
                    for (int i = 0; i < zlhyMarketArr.size(); i++) {
                        Short marketId = zlhyMarketArr.get(i);
                        if (marketId > 0) {
                            ArrayList<PbNameTableItem> arr2 = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, zlhyCodeArr.get(i));
                            if (arr2 != null) {
                                mDatas.addAll(arr2);
                            }
                        }
                    }
                    mChildDataMap.put(ALLINDEX, mDatas);
                    dataCount = mDatas.size();
                }

            } else {
                // The menu list comes from `marketList` at `mCurrentPosition`, while the module id
                // came from `settingList` at `marketIndex`. Every caller passes
                // `mCurrentPosition`, so both refer to the same tab.
                ArrayList<PbCUserMarketMenu> menuList = marketList.get(mCurrentPosition).getMarketMenuList();
                for (int i = 0; i < menuList.size(); i++) {
                    PbCUserMarketMenu menu = menuList.get(i);
                    String tabTitle = menu.mTitle;
                    // `mDatas` is cleared before each menu, so after the loop it holds only the
                    // last menu's rows, or none when that menu has no title.
                    mDatas.clear();
                    if (tabTitle == null) {
                        continue;
                    }
                    ArrayList<PbCUserMarketMenuRule> ruleList = menu.mRules;
                    for (PbCUserMarketMenuRule rule : ruleList) {
                        // Rules whose market id parses to 0 or less are skipped. Categories other
                        // than the three checked below add nothing.
                        Short rule_MarketIdVal = (short) PbSTD.StringToInt(rule.mMarketID);
                        if (rule_MarketIdVal > 0) {
                            if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                                ArrayList<PbNameTableItem> tempTableItemArray = PbHQDataManager.getInstance().getNameTableArrayByCode(rule_MarketIdVal, rule.mCode);
                                if (tempTableItemArray != null) {
                                    mDatas.addAll(tempTableItemArray);
                                }
                            } else if (rule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
                                ArrayList<PbNameTableItem> tempTableItemArray = PbHQDataManager.getInstance().getNameTableArrayByGroup(rule_MarketIdVal, rule.mGroupCode);
                                if (tempTableItemArray != null) {
                                    mDatas.addAll(tempTableItemArray);
                                }
                            } else if (rule.mCategory.equalsIgnoreCase("Market")) {
                                ArrayList<PbNameTableItem> tempTableItemArray = PbHQDataManager.getInstance().getNameTableArray(rule_MarketIdVal);
                                if (tempTableItemArray != null) {
                                    mDatas.addAll(tempTableItemArray);
                                }
                            }
                        }
                    }
                    // A repeated menu title keeps the rows of its first occurrence; later
                    // duplicates are neither stored nor counted in `dataCount`.
                    if (!mChildDataMap.containsKey(tabTitle)) {
                        currentGroupItems = new ArrayList<PbNameTableItem>();
                        currentGroupItems.addAll(mDatas);
                        mChildDataMap.put(tabTitle, currentGroupItems);
                        dataCount += currentGroupItems.size();
                    }
                }
            }
        }
    }

    /**
     * Brings the page up to date when shown. Rows are reloaded only when `mDatas` is empty. If it
     * is still empty, the chosen group's rows are used, falling back to `ALLINDEX` when that group
     * exists but is empty; a group missing from the map adds nothing. Header columns and adapter
     * are rebuilt only when the title settings changed.
     */
    private void refreshData() {

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_BANK;
        if (mDatas == null || mDatas.size() <= 0) {
            loadDataForMarket(mCurrentPosition);
        }
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }

            ArrayList<PbNameTableItem> items = mChildDataMap.get(mChosedGroup);
            if (items != null && items.size() <= 0) {
                mChosedGroup = ALLINDEX;
                items = mChildDataMap.get(ALLINDEX);
            }
            if (items != null && items.size() > 0) {
                mDatas.addAll(items);
            }
        }


        if (isTitleSettingChanged()) {
            initSortHeaders();
            createAdapter();
            updateAdapterTitle();
        }

        resetToPos();
        requestSubscribe(subscribeParam);
        refreshListView();

        syncFontSize();
    }

    /**
     * Needs `rightListAdapter` to exist; the scroll to the top happens once per `needScrollToTop`
     * request.
     */
    private void refreshListView() {
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        rightListAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the icon, relays out the right header cells for the new font, and redraws rows so cell
     * text matches.
     */
    private void updateFontSwitch(boolean isBigFont) {
        fontSwitchView.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, headLayout);
        rightListAdapter.notifyDataSetChanged();
    }

    /**
     * Subscribes the visible rows and returns at once when there are none. `lastVisibleIndex` is
     * raised to at least `firstVisibleIndex` + `PAGE_SIZE`. Rows from `firstVisibleIndex` up to
     * that bound or the list end are encoded as {"2": market, "3": contract} under key "1", with
     * the title field list under key "5". With first 0, last 8 and 40 rows, rows 0 to 14 are sent;
     * with 10 rows, rows 0 to 9.
     */
    private void requestSubscribe(String jParam) {
        if ((this.mDatas == null) || (this.mDatas.size() <= 0))
            return;
        ArrayList subscribeItems = new ArrayList();
        int i = this.lastVisibleIndex;
        int j = this.firstVisibleIndex;
        // 订阅范围至少PAGE_SIZE条
        if (i < j + PAGE_SIZE)
            this.lastVisibleIndex = j + PAGE_SIZE;
        int k = this.lastVisibleIndex;
        // The outer loop ends only through the `return` inside the inner loop, which runs once the
        // row range is exhausted.
        for (i = j; ; i++) {
            if ((i >= this.mDatas.size()) || (i >= k)) {
                PbJSONArray codeArray = new PbJSONArray();
                for (i = 0; ; i++) {
                    if (i >= subscribeItems.size()) {
                        PbJSONObject requestJson = new PbJSONObject();
                        requestJson.put("1", codeArray.getString(), true);
                        requestJson.put("5", getTitleFieldNos(), true);
                        // A non-null `jParam` is sent unchanged and the request just built is
                        // discarded.
                        if (jParam == null) {
                            jParam = requestJson.toJSONString();
                        }
                        this.mRequestCode[0] = PbHQController.getInstance().HQSubscribe(
                                PbUIPageDef.PBPAGE_ID_HQ_BANK, PbUIPageDef.PBPAGE_ID_HQ_BANK, 0, jParam);

                        PbLog.i(TAG, jParam);
                        return;
                    }
                    PbNameTableItem item = (PbNameTableItem) subscribeItems.get(i);
                    PbJSONObject codeJson = new PbJSONObject();
                    codeJson.put("2", PbSTD.IntToString(item.MarketID), false);
                    codeJson.put("3", item.ContractID, false);
                    codeArray.add(codeJson.getString());
                }
            }
            subscribeItems.add(this.mDatas.get(i));
        }
    }

    /**
     * Redraws the on-screen rows whose market and contract match `selectedCode`, the contract last
     * long-clicked, using the same child-index mapping as the push handlers.
     */
    private void refreshSelectedItem() {
        if (selectedCode == null) {
            return;
        }
        int startIndex = firstVisibleIndex;
        int lastIndex = lastVisibleIndex;
        int firstVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = listView.getLastVisiblePosition();
        int headerPos = listView.getHeaderViewsCount();
        boolean makeUp = true;
        if (headerPos > 0) {
            if (firstVisPos != 0) {
                makeUp = false;
            }
        } else {
            startIndex = Math.min(firstVisPos, firstVisibleIndex);
            lastIndex = Math.max(lastVisPos, lastVisibleIndex);
            headerPos = 0;
        }
        for (int i = startIndex; i < mDatas.size() && i < lastIndex; i++) {
            PbNameTableItem codeInfo = mDatas.get(i);
            if (codeInfo != null && selectedCode.ContractID.equalsIgnoreCase(codeInfo.ContractID) && selectedCode.MarketID == codeInfo.MarketID) {
                int themeId = makeUp ? (i + headerPos - firstVisPos) : (i + 1 - firstVisPos);
                if (themeId < 0) {
                    themeId = 0;
                }
                View view = listView.getChildAt(themeId);
                rightListAdapter.getView(i, view, listView);
            }
        }
    }

    /**
     * Creates a new adapter over `mDatas` with nine columns in bank-page mode and attaches it.
     * Called on tab change, title-setting change, theme change and a sort reply with no adapter.
     */
    private void createAdapter() {
        rightListAdapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this, mDatas, false, 9, PbAppConstants.HQ_PAGE_BANK, mActivity);
        listView.setAdapter(rightListAdapter);
    }

    /**
     * Rebuilds the sort header from the configured titles. The arrays are resized to the title
     * count, the right arrow shows only when more than three columns exist, and every right cell
     * is hidden before configured ones are shown. The first setting fills `item2` at array index
     * 0, the second `item3` at index 1, and so on. Each `sortType` is parsed with
     * `Integer.valueOf`, which throws on a non-numeric value.
     */
    private void initSortHeaders() {
        titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
        int title_count = titleSettings.size();
        sortHeaderViews = new TextView[title_count];
        sortFieldId = new int[title_count];
        sortOrder = new int[title_count];

        leftArrow.setVisibility(View.INVISIBLE);
        if (title_count > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // 先设置全部为不可见，再根据从配置文件中读取的个数设置为可见
        String itemName;
        for (int i = 1; i < 9; i++) {
            itemName = "item" + (i + 1);
            int id = getResources().getIdentifier(itemName, "id", mActivity.getPackageName());
            TextView rtv = (TextView) headLayout.findViewById(id);
            rtv.setVisibility(View.GONE);
        }

        int itemIndex = 1;
        int screenWidth = displayMetrics.widthPixels;
        int itemWidth = getRightHeadItemsWidth(screenWidth);

        for (PbMyTitleSetting setting : titleSettings) {
            itemName = "item" + (++itemIndex);
            int id = getResources().getIdentifier(itemName, "id", mActivity.getPackageName());
            TextView rtv = (TextView) headLayout.findViewById(id);
            String title = setting.name;
            // A setting with an empty name leaves its cell hidden, but the cell still gets width,
            // icon, index and click listener.
            if (null != title && !title.isEmpty()) {
                rtv.setText(title);
                rtv.setVisibility(View.VISIBLE);
            }
            rtv.getLayoutParams().width = itemWidth;
            rtv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rtv.setPadding(0, 0, 20, 0);  // 右对齐
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rtv.setCompoundDrawables(null, null, drawable, null);
            sortFieldId[itemIndex - 2] = Integer.valueOf(setting.sortType);
            sortOrder[itemIndex - 2] = SORT_NONE;
            sortHeaderViews[itemIndex - 2] = rtv;
        }
        for (TextView rtv2 : sortHeaderViews) {
            rtv2.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // Loads the current tab's rows so the newly built header has data to list.
        loadDataForMarket(mCurrentPosition);
        // With several groups, the rows are flattened across all groups, which matters because
        // loadDataForMarket leaves only the last menu's rows in mDatas.
        if (mChildDataMap.size() > 1) {
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>)entry.getValue();
                mDatas.addAll(items);
            }
        }
    }

    private void updateAdapterTitle() {

        rightListAdapter.updateNewTitle();
    }

    /**
     * Applies theme colors to the list, header background, first header cell and header cells
     * `item2` to `item9`.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
        for (int i = 1; i < 9; i++) {
            String itemName = "item" + (i + 1);
            int id = getResources().getIdentifier(itemName, "id", mActivity.getPackageName());
            TextView rtv = (TextView) headView.findViewById(id);
            rtv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Applies the theme's font size only when the adapter's current size differs; does nothing
     * before an adapter exists.
     */
    private void syncFontSize() {
        if (null == rightListAdapter) {
            return;
        }
        boolean isThemeFont = PbThemeManager.getInstance().isHQListBigFont();
        if (rightListAdapter.isBigFont() == isThemeFont) {
            return;
        }
        updateFontSwitch(isThemeFont);
    }

    /**
     * Inflates the page, binds views, attaches this fragment as scroll and long-click listener,
     * sizes and colors the header, and hides title bar and tabs when embedded in the my-quotes
     * page before adding the content to `mflContent`.
     */
    @Override
    public void addChildView() {
        contentView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        tabLayout = (PbTabLayout) contentView.findViewById(R.id.pb_tabs_layout);
        displayMetrics = PbViewTools.getScreenSize(mActivity);
        listView = (PbTListView) contentView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) contentView.findViewById(R.id.hv_head);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.removeAllRelatedListView();
        initHeadViews();
        initViewColors();

        if (fromMyHQ) {
            hideViews();
        }

        mflContent.addView(contentView);
    }

    /**
     * Switches tabs only when the id is found, differs from the last applied one, and names a tab
     * other than the current one. `lastModuleIndex` is updated even when the tab is already
     * current.
     */
    public void changeToModuleId(String moduleId) {
        int themeId = findModuleIndex(moduleId);
        if (themeId >= 0 && lastModuleIndex != themeId) {
            lastModuleIndex = themeId;
            if (mCurrentPosition != themeId) {
                procTitleClick(themeId);
            }
        }
    }

    /**
     * Returns the static group map itself, not a copy; `LinkedHashMap` satisfies the `HashMap`
     * return type.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    /**
     * Applies a "moduleId" extra from the activity's intent. After a non-empty one, the intent is
     * replaced with an empty one, so the next resume does not switch tabs again.
     */
    public void handleModuleId() {
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String moduleId = bundle.getString("moduleId");
            changeToModuleId(moduleId);
            if (!TextUtils.isEmpty(moduleId)) {
                //处理过后重置Intent
                mActivity.setIntent(new Intent());
            }
        }
    }

    /**
     * Same lookup for the embedded page, without resetting the intent.
     */
    public void handleModuleIdInMyHQ() {
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String moduleId = bundle.getString("moduleId");
            changeToModuleId(moduleId);
        }
    }

    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the page id and handler, allocates both request-number slots, the row list and the
     * reusable `selectedCode`, loads the market settings once, and builds the tabs.
     */
    @Override
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_BANK;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<>();
        selectedCode = new PbCodeInfo();

        if (marketList == null)
            marketList = PbBankConfigBean.getInstance().getSettingList();
        initTabs();
    }

    /**
     * On becoming visible, refreshes data and applies a tab switch queued by
     * `showMineHQPageByIndex`. Embedded mode then re-hides bars, reports the group name and
     * re-registers the header scroll view; standalone mode applies an intent module id.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();

            if (pendingTitleSwitch) {
                pendingTitleSwitch = false;
                procTitleClick(mCurrentPosition);
            }

            if (fromMyHQ) {
                handleModuleIdInMyHQ();
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(headScrollView);
                resetToPos();
            } else {
                handleModuleId();
            }
        }
    }

    /**
     * The list position counts the header, so it is shifted down by one. After the empty check,
     * the shift happens on every call: position 3 selects `mDatas[2]`. Five fields are copied into
     * the reused `selectedCode` before the context menu opens, and `true` consumes the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {

        if (mDatas == null || mDatas.isEmpty()) return false;
        if (mDatas.size() >= 1) {
            index = index - 1;
        }
        selectedCode.ContractID = mDatas.get(index).ContractID;
        selectedCode.ContractName = mDatas.get(index).ContractName;
        selectedCode.MarketID = mDatas.get(index).MarketID;
        selectedCode.GroupFlag = mDatas.get(index).GroupFlag;
        selectedCode.GroupOffset = mDatas.get(index).GroupOffset;
        processItemLongClickMenu(selectedCode, dismissListener);
        return true;
    }

    /**
     * Ignored unless the fragment is visible and embedded in the my-quotes page.
     */
    @Override
    public void onMineHQTitleItemClick(int index) {
        if (isHidden() || !fromMyHQ) {
            return;
        } else {
            mCurrentPosition = index;
            procTitleClick(index);
            setMineHQMenuName(mCurrentItem);
        }
    }

    /**
     * Same refresh as `onHiddenChanged`, without the queued tab switch or header re-registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {

            refreshData();

            if (fromMyHQ) {
                handleModuleIdInMyHQ();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            } else {
                handleModuleId();
            }
        }
    }

    /**
     * Runs when the long-click menu closes: restores this page's id and handler, registers the
     * page as top with `PbUIManager`, and reattaches `mHandler` to its UI listener when one
     * exists.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_BANK;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (null != listener) {
                listener.regHandler(mBaseHandler);
            }
        }

    }

    public reOnDismissListener dismissListener = new reOnDismissListener();

    /**
     * Converts list positions to `mDatas` indexes. When the list holds more items than rows (a
     * header), positions shift by one. At the top the header takes one of the visible slots, so 10
     * visible items give rows 0 to 9; at position 5 they give rows 4 to 14. Without a header,
     * position 5 with 10 visible items gives rows 5 to 15. The end is clamped to the row count.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mDatas == null) {
            return;
        }
        if (totalItemCount > mDatas.size()) {
            if (firstVisibleItem <= 0) {
                firstVisibleIndex = 0;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount - 1;
            } else {
                firstVisibleIndex = firstVisibleItem - 1;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount;
            }
        } else {
            firstVisibleIndex = firstVisibleItem;
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
        }
        if (lastVisibleIndex > mDatas.size()) {
            lastVisibleIndex = mDatas.size();
        }
    }

    /**
     * The handler is registered only while the header scroll view is idle and unregistered while
     * it moves.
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
     * When list scrolling stops, the handler is re-registered and the new visible range
     * subscribed. Touch scrolling unregisters it; fling leaves it as it is.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            super.regHandler();
            requestSubscribe(null);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * The three edge callbacks show the left arrow only when the header is not at its left edge,
     * and the right arrow only when it is not at its right edge.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Recolors views and recreates the adapter so rows pick up the new theme, then restores the
     * first visible position captured before the rebuild.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();

        int index = 0;
        if (null != listView) {
            index = listView.getFirstVisiblePosition();
        }
        createAdapter();
        if (null != listView) {
            listView.initPullViewColors();
            listView.setSelection(index);
        }
    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelectedItem();
    }

    @Override
    public void refreshSelfGroupChange() {
    }

    /**
     * Reads the ranked contracts from a sort reply. Only the first `Data` element that has a
     * `Rank` array is used, and later elements are ignored. Key "10" is read as the contract id
     * and "11" as the market id. Returns null for no `Data` or no `Rank`, and an empty list for an
     * empty `Rank`.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jsonObject) {
        JSONArray jsonDataArr;
        JSONArray jsonRankArr;

        PbLog.i(TAG, "Start parseSortStockData");

        if (jsonObject == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        jsonDataArr = (JSONArray) jsonObject.get("Data");

        if (jsonDataArr == null) {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        ArrayList<PbNameTableItem> mTableItemArray = null;

        jsonRankArr = null;
        JSONObject jo;
        int count = jsonDataArr.size();
        for (int i = 0; i < count; i++) {
            JSONObject json = (JSONObject)jsonDataArr.get(i);
            jsonRankArr = (JSONArray)json.get("Rank");
            if (jsonRankArr == null) {
                continue;
            }
            int size = jsonRankArr.size();
            mTableItemArray = new ArrayList<>(size);
            for (int j = 0; j < size; j++) {
                jo = (JSONObject)jsonRankArr.get(j);
                String stockCode = jo.getAsString("10");
                int marketID = PbSTD.StringToInt(jo.getAsString("11"));
                /*查找在前台本地的table中的key 找到了就设置为key 找不到使用http参数*/
                PbNameTableItem codeTableItem = PbHQDataManager.getInstance().getNameTableItem((short) marketID, stockCode);
                // A contract missing from the local name table gets a minimal item with only
                // market and contract ids, so it is still listed.
                if (codeTableItem == null) {
                    codeTableItem = new PbNameTableItem();
                    codeTableItem.MarketID = (short) marketID;
                    codeTableItem.ContractID = stockCode;
                }

                mTableItemArray.add(codeTableItem);
            }
            break;
        }
        PbLog.i(TAG, "end parseSortStockData");
        return mTableItemArray;
    }

    /**
     * Switches to title `index` like `onTabClick`, but keeps the adapter and sliding menu as they
     * are, always re-registers the header scroll view, and resets the position only in embedded
     * mode.
     */
    public void procTitleClick(int index) {
        if (fromMyHQ) {
            resetToPos();
        }
        mCurrentPosition = index;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < sortHeaderViews.length; i++) {
            sortOrder[i] = SORT_NONE;
            setDownClickDrawable(sortHeaderViews[i]);
        }

        loadDataForMarket(mCurrentPosition);
        clearHScrollView();
        if (headScrollView != null) {
            addHScrollView(headScrollView);
        }
        firstVisibleIndex = 0;
        needScrollToTop = true;

        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>)entry.getValue();
                mDatas.addAll(items);
            }
        }
        requestSubscribe(null);

        refreshListView();
    }

    /**
     * 请求查询数据
     *
     * @param nSortDescType 0升序，1降序
     */
    public void requestGeneralData(int nSortDescType, int nSortByFieldNo) {
        PbJSONArray jSubContracts = new PbJSONArray();
        PbJSONObject jPosInfo = new PbJSONObject();

        jPosInfo.put("2", PbSTD.IntToString(nSortDescType), false);
        jPosInfo.put("3", PbSTD.IntToString(nSortByFieldNo), false);

        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem stockTableItem = mDatas.get(i);

            PbJSONObject codeJson = new PbJSONObject();
            codeJson.put("5", PbSTD.IntToString(stockTableItem.MarketID), false);
            codeJson.put("6", stockTableItem.ContractID, false);
            jSubContracts.add(codeJson.getString());

        }

        jPosInfo.put("4", jSubContracts.getString(), true);
        // The first row's market type decides the base type for the up/down sort fields 61 and 62.
        // This assumes all rows share that market type. An empty list skips this step.
        if(mDatas!=null&&!mDatas.isEmpty()&&mDatas.get(0)!=null)
        {
            PbNameTableItem stockTableItem = mDatas.get(0);
            if(nSortByFieldNo== 61
                    ||nSortByFieldNo== 62)
            {
                // Checks run in this order and the first match wins; a market that is both futures
                // and foreign gets the futures base type.
                if(PbDataTools.isStockQH(stockTableItem.MarketID, stockTableItem.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockTableItem.MarketID, stockTableItem.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(stockTableItem.MarketID, stockTableItem.GroupFlag))
                {
                    PbViewTools.setZDSortBaseType(jPosInfo,nSortByFieldNo,"QH");
                }
                else if(PbDataTools.isStockWP(stockTableItem.MarketID, stockTableItem.GroupFlag))
                {
                    PbViewTools.setZDSortBaseType(jPosInfo,nSortByFieldNo,"WP");
                }
                else if(PbDataTools.isStockXH(stockTableItem.MarketID, stockTableItem.GroupFlag))
                {
                    PbViewTools.setZDSortBaseType(jPosInfo,nSortByFieldNo,"XH");
                }
                else if(PbDataTools.isStockZQ(stockTableItem.MarketID, stockTableItem.GroupFlag))
                {
                    PbViewTools.setZDSortBaseType(jPosInfo,nSortByFieldNo,"ZQ");
                }
                else if(PbDataTools.isStockQiQuan(stockTableItem.MarketID))
                {
                    PbViewTools.setZDSortBaseType(jPosInfo,nSortByFieldNo,"QQ");
                }
                else
                {
                    PbViewTools.setZDSortBaseType(jPosInfo,nSortByFieldNo,"OTHERS");
                }

            }

        }

        String params = jPosInfo.toJSONString();

        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_BANK, PbUIPageDef.PBPAGE_ID_HQ_BANK,
                30, params);
    }

    /**
     * Auto-refresh hook: resubscribes the visible rows with a newly built request.
     */
    @Override
    public void requestHqPush() {
        requestSubscribe(null);

    }

    /**
     * Sets bounds to the drawable's minimum size before placing it to the right of the text,
     * because `setCompoundDrawables` uses the bounds already set on the drawable.
     */
    public void setDrawable(int resid, TextView tv) {
        Drawable drawable = getActivity().getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * True when this fragment is embedded in the my-quotes page, which hides its own title bar and
     * tabs and reports the group name to `myHQFragment`.
     */
    private boolean fromMyHQ = false;
    private PbWoDeHangQingFragment myHQFragment = null;

    public void setFromMyHQ(boolean b, PbWoDeHangQingFragment f) {
        fromMyHQ = b;
        myHQFragment = f;
    }

    @Override
    public void setMineHQCurrentIndex(int index) {
        mCurrentPosition = index;
    }

    /**
     * Forwards the group name only when embedded and a parent page was supplied.
     */
    @Override
    public void setMineHQMenuName(String menuName) {
        if (null != myHQFragment && fromMyHQ) {
            myHQFragment.setMineHQMenuName(menuName);
        }
    }

    /**
     * Defers the switch: `onHiddenChanged(false)` applies it through `procTitleClick` when the
     * fragment next becomes visible.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        pendingTitleSwitch = true;
    }

    private boolean pendingTitleSwitch = false;

    /**
     * Shows one group or all groups. Sort states are reset first. The group is compared by
     * reference, so an equal but distinct `String` still reloads. `ALLINDEX` flattens every group;
     * an unknown group returns after `mChosedGroup` was already changed, leaving rows and label as
     * they were.
     */
    @Override
    public void slidingMenuItemChange(String group) {
        super.slidingMenuItemChange(group);
        for (int i = 0; i < sortHeaderViews.length; i++) {
            sortOrder[i] = SORT_NONE;
            setDownClickDrawable(sortHeaderViews[i]);

        }
        if (mChosedGroup != group) {

            mChosedGroup = group;
            mCurrentItem = group;
            if (group.equals(ALLINDEX)) {
                mDatas.clear();
                Iterator iter = mChildDataMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>)entry.getValue();
                    mDatas.addAll(items);
                }
            } else {
                ArrayList<PbNameTableItem> items = mChildDataMap.get(group);

                if (items == null) {
                    return;
                }
                mDatas.clear();
                mDatas.addAll(items);
            }
            updatePublicHeaderLeftTV(group);
            requestSubscribe(null);
            refreshListView();
        }
    }

    /**
     * Resets every other column, then steps this one: unsorted becomes pending (4) and shifts to
     * descending (2), whose query sends sort type 1. The next click shifts to ascending (1),
     * sending type 0. The third shifts to unsorted (0), which reloads the configured rows and
     * reapplies the current group, or all groups for `ALLINDEX`.
     */
    public void sortFieldById(int id, TextView tv) {
        for (int j = 0; j < sortHeaderViews.length; j++) {
            if (id != j) {
                sortOrder[j] = SORT_NONE;
                setDownClickDrawable(sortHeaderViews[j]);
            }
        }
        if (sortOrder[id] == SORT_NONE) {
            sortOrder[id] = SORT_PENDING;
            setDrawable(R.drawable.pb_list_down_clickable_icon, tv);
        }
        sortOrder[id] = sortOrder[id] >> 1;
        if (sortOrder[id] == SORT_UP) {
            setDrawable(R.drawable.pb_zx_img_zdf, tv);
            requestGeneralData(0, sortFieldId[id]);
        } else if (sortOrder[id] == SORT_DOWN) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tv);
            requestGeneralData(1, sortFieldId[id]);
        } else if (sortOrder[id] == SORT_NONE) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, tv);
            loadDataForMarket(mCurrentPosition);
            // Compared by reference with `ALLINDEX`; a group missing from the map returns without
            // redrawing.
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> items = mChildDataMap.get(mCurrentItem);
                if (items != null) {
                    mDatas.clear();
                    mDatas.addAll(items);
                } else {
                    if (items == null) return;
                }
            } else {
                ArrayList<PbNameTableItem> allItems = new ArrayList<PbNameTableItem>();
                Iterator iter = mChildDataMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>)entry.getValue();
                    allItems.addAll(items);
                }
                mDatas.clear();
                mDatas.addAll(allItems);
            }
            refreshListView();
            requestSubscribe(null);
        }
    }

    /**
     * Finds which header cell was clicked by comparing its id with `item2` to `item9`, looked up
     * on every click, and sorts by the matching column index 0 to 7.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        public TextView[] itemViews = new TextView[9];

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            for (int i = 1; i < 9; i++) {
                String itemName = "item" + (i + 1);
                itemViews[i - 1] = (TextView) getContentViewOf(PbBankFragment.this).findViewById(mActivity.getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
                if (viewId == itemViews[i - 1].getId()) {
                    sortFieldById(i - 1, itemViews[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Static accessors exposing private members by instance; `getContentViewOf` is how the sort
     * click listener reaches the header views.
     */
    public static void refreshListOf(PbBankFragment fragment) {
        fragment.refreshListView();
    }

    public static void updateFontOf(PbBankFragment fragment, boolean isBigFont) {
        fragment.updateFontSwitch(isBigFont);
    }

    public static void requestSubscribeOf(PbBankFragment fragment, String param) {
        fragment.requestSubscribe(param);
    }

    public static PbTOfferHQRightListAdapter getAdapterOf(PbBankFragment fragment) {
        return fragment.rightListAdapter;
    }

    public static PbTListView getListViewOf(PbBankFragment fragment) {
        return fragment.listView;
    }

    public static View getContentViewOf(PbBankFragment fragment) {
        return fragment.contentView;
    }

}
