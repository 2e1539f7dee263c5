/*
 * Shows a sortable quote list of index or stock contracts chosen by the integer "KEY" in the
 * "STOCKBUNDLE" intent extra. It fills stockItems from local name tables and configuration, then
 * asks PbHQController for subscriptions and base data covering the rows near the screen.
 * onPreCreated builds the views before the data, onResume registers the activity as PbHQListener
 * and sends requests, and onPause unregisters it. Controller callbacks are posted to mHandler,
 * where sort results replace stockItems and quote pushes re-bind only the matching visible rows.
 * The window in firstVisibleIndex and lastVisibleIndex, updated by scrolling, is shared by every
 * request and refresh path, and mRequestCode keeps the request ids that responses are matched
 * against.
 */
package com.galrero.fenrira.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbThemeBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.selfstock.view.PbContractMenuWindow;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHQPaiXuActivity extends PbThemeBaseActivity implements PbHQListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, PbAutoRefreshHqWithNetworkInter {
    public static final String TAG = "PbHQPaiXuActivity";
    public static final String ALLINDEX = "全部";

    private int moduleNo;
    private int pagerNo;
    public ViewGroup headLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;
    private PbTListView listView;
    private PbTOfferHQRightListAdapter rightListAdapter;
    private TextView[] sortHeadViews;
    private int[] sortFieldIds;
    private int[] sortStates;
    private View listContainer;
    private PbSwitchFontView switchFontView;

    /**
     * Three request ids: slot 0 is written by both pushVisibleSubscribe and requestZQStockInfo,
     * slot 1 by requestGeneralData and slot 2 by requestGeneralDataByGroup; onHQDataAllReturn
     * accepts sort results only when they carry the id from slot 1 or slot 2.
     */
    public int[] mRequestCode;

    /**
     * These values form a cycle that sortFieldById drives with a right shift: NONE (0) is first
     * replaced by RESET (4), so 4>>1 gives UP (2), then 2>>1 gives DOWN (1), then 1>>1 returns to
     * NONE (0).
     */
    private int SORT_NONE = 0; // 不排序
    private int SORT_UP = 2; // 升序
    private int SORT_DOWN = 1; // 降序
    private int SORT_RESET = 4; // 复位，表示点击后表示当前的排序状态

    private ImageView leftArrow;
    private ImageView rightArrow;

    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    private PbCHScrollView horizontalScrollView;

    private ArrayList<PbNameTableItem> stockItems;
    /**
     * Row indexes into stockItems, with header rows already subtracted, for the window that
     * requests and refreshes cover; onScroll rewrites both, and the request builders raise
     * lastVisibleIndex to at least firstVisibleIndex + PAGE_SIZE.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 20;

    private ArrayList<PbMyTitleSetting> titleSettings = null;
    private int titleFieldCount;
    private PbCodeInfo currentCode;

    private PbContractMenuWindow contractMenu;
    /**
     * Assigned to mBaseHandler in initData; the HQ callbacks post their list work through this
     * handler.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle extras = msg.getData();
            int functionNo = extras.getInt("functionNO");
            int requestNo = extras.getInt("requestNO");
            JSONObject jData = (JSONObject) extras.getSerializable("jData");
        }
    };

    public String mChosedGroup;
    private ArrayList<PbCUserMarket> userMarkets;
    private ArrayList<PbCUserMarketMenu> marketMenus;

    /**
     * Minimum number of rows each subscription or base-data request covers, counted from
     * firstVisibleIndex.
     */
    private static final int PAGE_SIZE = 15;//当前一屏下能显示的全部item数量
    /**
     * Set from the list size by each subscription or base-data request and used by onScroll as the
     * upper clamp; it stays 0 until the first request runs.
     */
    private int stockCount = 0;

    private static final int MODE_FLAG_OFF = 0;
    private static final int MODE_FLAG_ON = 1;

    private int sceneType = 1;

    private boolean pendingRefresh = false;

    /**
     * These static accessors hand private state and actions of a given activity to callers holding
     * a reference to it; subscribeVisibleHq and refreshCurrentItemFromOuter just forward to the
     * private methods.
     */
    public static PbTListView getListView(PbHQPaiXuActivity activity) {
        return activity.listView;
    }

    public static int getFirstVisibleIndex(PbHQPaiXuActivity activity) {
        return activity.firstVisibleIndex;
    }

    public static int getLastVisibleIndex(PbHQPaiXuActivity activity) {
        return activity.lastVisibleIndex;
    }

    public static ArrayList getStockItems(PbHQPaiXuActivity activity) {
        return activity.stockItems;
    }

    public static PbTOfferHQRightListAdapter getRightAdapter(PbHQPaiXuActivity activity) {
        return activity.rightListAdapter;
    }

    public static void subscribeVisibleHq(PbHQPaiXuActivity activity, String jParam) {
        activity.pushVisibleSubscribe(jParam);
    }

    public static int getSceneType(PbHQPaiXuActivity activity) {
        return activity.sceneType;
    }

    public static TextView getTitleView(PbHQPaiXuActivity activity) {
        return activity.titleView;
    }

    public static void refreshCurrentItemFromOuter(PbHQPaiXuActivity activity) {
        activity.refreshCurrentItem();
    }

    /**
     * Runs for every controller data response; the work is posted to mHandler, and only function
     * 30 responses whose id matches mRequestCode[1] or mRequestCode[2] are handled.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, final int requestCode, final int functionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, final JSONObject jData) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ((mRequestCode[1] == requestCode || requestCode == mRequestCode[2]) && functionNo == 30) {
                        // A null parse result keeps the current rows but still notifies and
                        // resends requests; a non-null list, even an empty one, replaces the
                        // contents of the same list object that initData handed to the adapter.
                        ArrayList<PbNameTableItem> resultDatas = parseSortStockData(jData);
                        if (resultDatas != null) {
                            stockItems.clear();
                            stockItems.addAll(resultDatas);
                        }
                        rightListAdapter.notifyDataSetChanged();
                        // The row order has changed, so the subscription and the base-data query
                        // are rebuilt for whatever rows now sit in the visible window.
                        subscribeVisibleHq(PbHQPaiXuActivity.this, null);
                        requestZQStockInfo(stockItems,null);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds stockItems from every market id in the list, keeping only name-table entries that
     * PbDataTools classifies as a stock index or index future; type is not read.
     */
    private void loadIndexStocksByMarketIds(int type, ArrayList<String> marketiddata) {

        // A null list returns before clearing, so the rows already shown stay in place.
        if (marketiddata == null) {
            return;
        }
        stockItems.clear();

        for (String marketIdStr : marketiddata) {
            if (TextUtils.isEmpty(marketIdStr)) {
                continue;
            }
            // Each id string is parsed with PbSTD.StringToInt and narrowed to short; markets with
            // no name table are skipped.
            short marketId = (short) PbSTD.StringToInt(marketIdStr);
            ArrayList<PbNameTableItem> itemsArray = PbHQDataManager.getInstance().getNameTableArray(marketId);
            if (itemsArray == null) {
                continue;
            }
            for (int i = 0; itemsArray != null && i < itemsArray.size(); i++) {
                // A temporary PbStockRecord carrying only MarketID, ContractID and GroupFlag is
                // built because the classifier takes a record rather than a name-table item.
                PbStockRecord stockRecord = new PbStockRecord();
                PbNameTableItem item = itemsArray.get(i);
                stockRecord.MarketID = item.MarketID;
                stockRecord.ContractID = item.ContractID;
                stockRecord.GroupFlag = item.GroupFlag;
                if (PbDataTools.isStockIndexOrIndexFuture(stockRecord)) {
                    stockItems.add(item);
                }
            }

        }
        rightListAdapter.notifyDataSetChanged();
    }

    /**
     * Single-market form of loadIndexStocksByMarketIds; a market id of 0 or less returns without
     * clearing the list.
     */
    private void loadIndexStocksByMarket(int type, int marketid) {
        if (marketid <= 0) {
            return;
        }
        stockItems.clear();
        ArrayList<PbNameTableItem> itemsArray = PbHQDataManager.getInstance().getNameTableArray((short) marketid);
        for (int i = 0; itemsArray != null && i < itemsArray.size(); i++) {
            PbStockRecord stockRecord = new PbStockRecord();
            PbNameTableItem item = itemsArray.get(i);
            stockRecord.MarketID = item.MarketID;
            stockRecord.ContractID = item.ContractID;
            stockRecord.GroupFlag = item.GroupFlag;
            if (PbDataTools.isStockIndexOrIndexFuture(stockRecord)) {
                stockItems.add(item);
            }
        }
        rightListAdapter.notifyDataSetChanged();
    }

    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The refresh waits about a second off the UI thread, then subscribes again and
            // stops the spinner on the UI thread in onPostExecute.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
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
                    subscribeVisibleHq(PbHQPaiXuActivity.this, null);

                    rightListAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            };
            task.execute(null, null, null);
        }
    };


    /**
     * Re-applies header widths and font size before redrawing rows, so a font or theme switch
     * shows in both the header and the list.
     */
    private void refreshHeaderAndList() {
        applyHeadItemWidths();
        rightListAdapter.notifyDataSetChanged();
    }

    /**
     * Subscribes to pushed quotes for the rows in the visible window; an empty or missing list
     * sends nothing.
     */
    private void pushVisibleSubscribe(String jParam) {
        if (stockItems == null || stockItems.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> reqItems = new ArrayList<PbNameTableItem>();
        // The window is widened to PAGE_SIZE rows and the field is changed too: with
        // firstVisibleIndex 30 and lastVisibleIndex 38, lastVisibleIndex becomes 45 and rows 30 to
        // 44 are requested, or fewer when the list ends sooner.
        if (lastVisibleIndex < firstVisibleIndex + PAGE_SIZE) {
            lastVisibleIndex = firstVisibleIndex + PAGE_SIZE;
        }
        stockCount = stockItems.size();
        for (int i = firstVisibleIndex; i < stockCount && i < lastVisibleIndex; i++) {
            reqItems.add(stockItems.get(i));
        }
        PbJSONArray combCodeArray = new PbJSONArray();
        int combCount = reqItems.size();
        for (int i = 0; i < combCount; i++) {
            PbNameTableItem item = reqItems.get(i);
            PbJSONObject codeItem = new PbJSONObject();
            codeItem.put("2", PbSTD.IntToString(item.MarketID), false);
            codeItem.put("3", item.ContractID, false);
            combCodeArray.add(codeItem.getString());
        }
        PbJSONObject requestItem = new PbJSONObject();
        requestItem.put("1", combCodeArray.getString(), true);
        // Depends on titleSettings, which buildHeadTitles fills, so a header must have been built
        // before the first subscription.
        String subscribeFieldno = buildSubscribeFieldNo();
        requestItem.put("5", subscribeFieldno, true);

        // A caller-supplied jParam is sent unchanged, and the request built above from the window
        // is then unused.
        if (jParam == null) {
            jParam = requestItem.toJSONString();
        }
        PbLog.d("HQPush request");
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(pagerNo, moduleNo, 0, jParam);
        PbLog.i(TAG, jParam);
    }

    /**
     * Sets every TextView child of the header to the width from getRightHeadItemsWidth and to the
     * elder or normal title font size; because onResume calls this after rebuildHeadIfChanged, it
     * overrides the 2/9 screen width that buildHeadTitles assigns.
     */
    private void applyHeadItemWidths() {
        int width = PbViewTools.getScreenSize(this).widthPixels;
        int w2 = getRightHeadItemsWidth(width);
        for (int i = 0; i < headLayout.getChildCount(); i++) {
            View childView = headLayout.getChildAt(i);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = w2;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) (PbThemeManager.getInstance().isElderStyle() ? getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font) : getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font)));
                textView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Re-binds only the row of the contract last picked by long press, instead of notifying the
     * whole adapter.
     */
    private void refreshCurrentItem() {
        if (currentCode == null) {
            return;
        }
        int scanStart = this.firstVisibleIndex;
        int scanEnd = this.lastVisibleIndex;
        int visibleFirst = listView.getFirstVisiblePosition();
        int visibleLast = listView.getLastVisiblePosition();
        int headerCount = listView.getHeaderViewsCount();
        // With header rows, only the stored window is scanned, and the offset becomes 1 once the
        // list is scrolled off its first position; without headers, the scan covers the union of
        // the stored window and the positions the list reports as visible.
        if (headerCount > 0) {
            if (visibleFirst != 0) {
                headerCount = 1;
            }
        } else {
            headerCount = 0;
            scanStart = Math.min(visibleFirst, this.firstVisibleIndex);
            scanEnd = Math.max(visibleLast, this.lastVisibleIndex);
        }

        for (int i = scanStart; i < this.stockItems.size() && i < scanEnd; i++) {
            PbNameTableItem item = this.stockItems.get(i);
            if (item == null) {
                continue;
            }
            if (currentCode.ContractID.equalsIgnoreCase(item.ContractID)
                    && currentCode.MarketID == item.MarketID) {
                // Turns the data index into a child index of the list, clamped at 0; for example,
                // i = 7, headerCount 1 and first visible position 5 give child 3, whose view
                // getView fills again in place.
                int positionIndex = i + headerCount - visibleFirst;
                if (positionIndex < 0) {
                    positionIndex = 0;
                }
                View view = listView.getChildAt(positionIndex);
                rightListAdapter.getView(i, view, listView);
            }
        }
    }

    /**
     * Attached to each sort header in scenes 5 and 8; it finds which column was tapped by
     * comparing the view id with the header views item2 to item23, so item2 maps to column 0.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] headViews = new TextView[23];

        @Override
        public void onClick(View v) {
            for (int i = 1; i < 23; i++) {
                String itemStr = "item" + (i + 1); // 标题item从item2开始
                headViews[i - 1] = (TextView) headLayout.findViewById(getResources().getIdentifier(itemStr, "id", getPackageName()));
                // On a match it sorts that column and stops scanning; in scene 8 the title text is
                // also replaced.
                if (v.getId() == headViews[i - 1].getId()) {
                    sortFieldById(i - 1, headViews[i - 1]);
                    if (getSceneType(PbHQPaiXuActivity.this) == 8) {
                        getTitleView(PbHQPaiXuActivity.this).setText("个股排序");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the header only when the configured title settings differ from those last built: a
     * null or different-sized list, or any element for which isEQuqla fails, counts as a change.
     */
    private void rebuildHeadIfChanged() {
        headLayout = (LinearLayout) findViewById(R.id.hv_head);
        ArrayList<PbMyTitleSetting> defaultList;
        boolean isChange = false;
        // Scenes 5 and 8 take titles from PbStockConfigBean and all other scenes from
        // PbStockIndexConfigBean; initData and buildHeadTitles use the same split.
        if (sceneType != 5 && sceneType != 8) {
            defaultList = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
        } else {
            defaultList = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        if (titleSettings != null && titleSettings.size() == defaultList.size()) {
            int iSize = defaultList.size();
            for (int i = 0; i < iSize; i++) {
                PbMyTitleSetting setting = defaultList.get(i);
                if (setting.isEQuqla(titleSettings.get(i))) {
                    continue;
                } else {
                    isChange = true;
                    break;
                }
            }
        } else {
            isChange = true;
        }
        if (isChange) {
            buildHeadTitles();
        }
    }

    /**
     * Lays out the header from the current title settings: setting k (counting from 0) goes to
     * view item(k+2), and the sort arrays are sized to the number of settings.
     */
    private void buildHeadTitles() {
        ArrayList<PbMyTitleSetting> defaultList;
        if (sceneType != 5 && sceneType != 8) {
            defaultList = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
        } else {
            defaultList = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        titleSettings = defaultList;
        int n = titleSettings.size();
        sortHeadViews = new TextView[n];
        sortFieldIds = new int[n];
        sortStates = new int[n];
        // With exactly three columns, both scroll arrows are hidden.
        if (n == 3) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }
        // Hides item2 through item(n) first, so that views whose setting has an empty name stay
        // hidden after the loop below.
        for (int i = 1; i < titleSettings.size(); i++) {
            String itemStr = "item" + (i + 1); // 标题item从item2开始
            TextView tv = (TextView) headLayout.findViewById(getResources().getIdentifier(itemStr, "id", getPackageName()));
            tv.setVisibility(View.GONE);
        }

        int index = 0;
        for (PbMyTitleSetting setting : titleSettings) {
            index++;
            String itemStr = "item" + (index + 1); // 标题item从item2开始
            int id = getResources().getIdentifier(itemStr, "id", getPackageName());
            TextView tv = (TextView) headLayout.findViewById(id);
            String title = setting.name;
            if (title != null && !title.isEmpty()) {
                tv.setText(title);
                tv.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
            // Initial width is 2/9 of the screen, for example 240 px on a 1080 px screen.
            layoutParams.width = (PbViewTools.getScreenSize(this).widthPixels * 2 / 9);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Only scenes 5 and 8 get sort state: a dropdown icon, a numeric sort field parsed
            // from setting.sortType with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException, and an initial state of SORT_NONE.
            if (sceneType == 5 || sceneType == 8) {
                Drawable nav_up = getResources().getDrawable(R.drawable.pb_self_xiala);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv.setCompoundDrawables(null, null, nav_up, null);
                sortFieldIds[index - 1] = Integer.valueOf(setting.sortType);
                sortStates[index - 1] = SORT_NONE;
                sortHeadViews[index - 1] = tv;
            }

        }
        // Each header view gets its own listener instance; in other scenes no sort listener is
        // attached.
        if (sceneType == 5 || sceneType == 8) {
            int headLength = sortHeadViews.length;
            for (int i = 0; i < headLength; i++) {
                sortHeadViews[i].setOnClickListener(new OnNeedSortFieldClickListener());
            }
        }
    }

    /**
     * Applies theme colours by colour id to the outer layout, the title bar, the fixed column, all
     * 22 header views item2 to item23 and the list; every one of those ids must exist in the
     * layout, since each result is used without a null check.
     */
    private void initViewColors() {
        //外层
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_hq_list, "c_4_1");
        //标题栏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        //固定列
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        for (int i = 1; i < 23; i++) {
            String itemStr = "item" + (i + 1); // 标题item从item2开始
            TextView tv = (TextView) findViewById(getResources().getIdentifier(itemStr, "id", getPackageName()));
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        //list
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.listView1, "c_4_1");

    }

    /**
     * Fills stockItems according to sceneType and sets the page title; it is also called again by
     * sortFieldById when a column goes back to unsorted in any scene other than 8.
     */
    private void loadData() {
        switch (sceneType) {
            case 1:

                titleView.setText(getString(R.string.IDS_shangzzhizhu));
                loadIndexStocksByMarket(sceneType, PbHQDefine.HQ_MARKET_SH_INT);

                break;
            case 2:

                titleView.setText(getString(R.string.IDS_szzhishu));
                loadIndexStocksByMarket(sceneType, PbHQDefine.HQ_MARKET_SZ_INT);

                break;
            case 3:
                titleView.setText(getString(R.string.IDS_gzqh));
                // Market ids from the configured code list are de-duplicated as strings, so a
                // market listed under several codes is loaded once.
                ArrayList<PbCodeInfo> quanqiuArrayqh = PbStockConfigBean.getInstance().getGNZhiGZQHArray();
                ArrayList<String> markets = new ArrayList<String>();
                for (int i = 0; quanqiuArrayqh != null && i < quanqiuArrayqh.size(); i++) {
                    PbCodeInfo info = quanqiuArrayqh.get(i);
                    if (!markets.contains(PbSTD.IntToString(info.MarketID))) {
                        markets.add(PbSTD.IntToString(info.MarketID));
                    }
                }
                loadIndexStocksByMarketIds(sceneType, markets);
                break;
            case 4:

                titleView.setText(getString(R.string.IDS_quanqiu));
                ArrayList<PbCodeInfo> quanqiuArray = PbStockConfigBean.getInstance().getGuZhiQQArray();
                ArrayList<String> markets1 = new ArrayList<String>();

                for (int i = 0; quanqiuArray != null && i < quanqiuArray.size(); i++) {
                    PbCodeInfo info = quanqiuArray.get(i);
                    if (!markets1.contains(PbSTD.IntToString(info.MarketID))) {
                        markets1.add(PbSTD.IntToString(info.MarketID));
                    }
                }
                loadIndexStocksByMarketIds(sceneType, markets1);
                break;
            case 5:
                // The board code and name come from the intent bundle, and the board's configured
                // codes are looked up one by one in the name tables; codes that are not found add
                // no rows.
                Intent intent = getIntent();
                Bundle bundle = intent.getParcelableExtra("STOCKBUNDLE");
                String bkcode = bundle.getString("BKCODE");
                String bkname = bundle.getString("BKNAME");
                ArrayList<PbCodeInfo> hqneEntities2 = PbGlobalData.getInstance().getZQBKStocks(bkcode);
                titleView.setText(bkname);
                stockItems.clear();
                for (int i = 0; hqneEntities2 != null && i < hqneEntities2.size(); i++) {
                    PbCodeInfo info = hqneEntities2.get(i);
                    ArrayList<PbNameTableItem> stockItems1 = PbHQDataManager.getInstance().getNameTableArrayByCode(info.MarketID, info.ContractID);
                    if (stockItems1 != null) {
                        stockItems.addAll(stockItems1);
                    }
                }
                rightListAdapter.notifyDataSetChanged();
                break;
            // Scene 8 loads every contract covered by the user market rules, builds the header,
            // then applies the preset sort named by TOP_FIELD_ID through sortByDefaultField.
            case 8:
                //换文字
                // 基础数据
                Bundle itemBundle = getIntent().getParcelableExtra("STOCKBUNDLE");
                String title = itemBundle.getString("TOP_FIELD_NAME");
                short sortfieid = itemBundle.getShort("TOP_FIELD_SORTFIELED");
                final short sortfield = itemBundle.getShort("TOP_FIELD_ID");
                titleView.setText(title);
                stockItems.clear();
                ArrayList<PbNameTableItem> recievedItems = loadGeGuData();
                if (recievedItems != null) {
                    stockItems.addAll(recievedItems);
                }
                rebuildHeadIfChanged();
                sortByDefaultField(sortfield);
                break;
            default:
                titleView.setText(getString(R.string.IDS_shangzzhizhu));
                ArrayList<PbCodeInfo> codears = PbStockConfigBean.getInstance().getGuZhiQQArray();
                loadIndexStocksByMarket(sceneType, PbHQDefine.HQ_MARKET_SZ_INT);
                break;
        }
    }

    /**
     * Must run after initView because it attaches the adapter to listView; stockItems and
     * mRequestCode are created before loadData, which fills the list and, in scene 8, already
     * sends sort requests.
     */
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        mBaseHandler = mHandler;
        moduleNo = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        pagerNo = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        stockItems = new ArrayList<PbNameTableItem>();

        mRequestCode = new int[3];

        Intent intent = getIntent();
        Bundle bundle = intent.getParcelableExtra("STOCKBUNDLE");
        sceneType = bundle.getInt("KEY");
        if (sceneType == 5 || sceneType == 8) {
            // The column count given to the adapter comes from the same configuration source that
            // buildHeadTitles will use for this scene.
            titleFieldCount = PbStockConfigBean.getInstance().getTitleSettingArray_DZ().size();
        } else {
            titleFieldCount = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ().size();
        }
        rightListAdapter = new PbTOfferHQRightListAdapter(getApplicationContext(), this, stockItems, false, titleFieldCount, pagerNo, this);
        listView.setAdapter(rightListAdapter);
        loadData();
        currentCode = new PbCodeInfo();
        setupExtras();

        listView.setOnItemLongClickListener(this);

    }

    /**
     * Finds and wires the title bar, list and arrow views; item1 takes 2/9 of the screen width and
     * the font switch 1/9, for example 240 px and 120 px on a 1080 px screen.
     */
    public void initView() {
        moduleNo = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        pagerNo = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;

        listContainer = findViewById(R.id.ll_hq_list);

        backButton = findViewById(R.id.img_public_head_left_back);
        searchButton = findViewById(R.id.img_public_head_right_search);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.listView1);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);

        leftArrow = findViewById(R.id.pb_market_left_arrow);
        rightArrow = findViewById(R.id.pb_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        headLayout = (ViewGroup) findViewById(R.id.hv_head);

        int screenWidth = PbViewTools.getScreenSize(this).widthPixels;
        View view = findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = screenWidth * 2 / 9;
        view.setLayoutParams(layoutParams);

        int firstItemWidth = screenWidth * 1 / 9;
        initSwitchFontView(firstItemWidth);
        applyHeadItemWidths();

        horizontalScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView_qh);
        // Registers the header's horizontal scroll view with the shared scroll list mHScrollViews
        // through addHViews.
        addHViews(horizontalScrollView);
    }

    /**
     * Collects name-table rows for every rule of every menu of every configured user market; it
     * returns null only when the settings list is null, and rows that several rules match are
     * added again, with no duplicate check.
     */
    public ArrayList<PbNameTableItem> loadGeGuData() {
        ArrayList<PbNameTableItem> geguItems = new ArrayList<PbNameTableItem>();
        userMarkets = PbStockConfigBean.getInstance().getSettingList();
        if (userMarkets == null) {
            return null;
        }
        int size = userMarkets.size();
        for (int i = 0; i < size; i++) {
            PbCUserMarket market = userMarkets.get(i);
            String name = market.mName;
            // Also stores userMarkets and the last marketMenus in fields; requestSortByGroup reads
            // userMarkets, so group sorting sends nothing until this method has run.
            marketMenus = market.getMarketMenuList();
            int size1 = marketMenus.size();

            for (int j = 0; j < size1; j++) {
                PbCUserMarketMenu menu = marketMenus.get(j);
                ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;
                for (PbCUserMarketMenuRule rule : rules) {
                    Short marketid = (short) PbSTD.StringToInt(rule.mMarketID);
                    // Rules whose market id parses to 0 or less are skipped; the category,
                    // compared without case, picks a lookup by code, by group or by whole market,
                    // and any other category adds nothing.
                    if (marketid.shortValue() > 0) {
                        if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> item = PbHQDataManager.getInstance().getNameTableArrayByCode(marketid.shortValue(), rule.mCode);
                            if (item != null)
                                geguItems.addAll(item);

                        } else if (rule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> item = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketid.shortValue(), rule.mGroupCode);
                            if (item != null)
                                geguItems.addAll(item);

                        } else if (rule.mCategory.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> item = PbHQDataManager.getInstance().getNameTableArray(marketid);
                            if (item != null)
                                geguItems.addAll(item);
                        }
                    }
                }
            }
        }
        return geguItems;
    }

    /**
     * The back button closes the page and the search button opens PbStockSearchActivity; other
     * views are ignored.
     */
    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.img_public_head_left_back) {
            finish();
        } else if (v_id == R.id.img_public_head_right_search) {
            Intent intentel2 = new Intent();
            intentel2.setClass(PbHQPaiXuActivity.this, PbStockSearchActivity.class);
            startActivity(intentel2);
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfo, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfo, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfo, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfo, int reqID) {

    }

    /**
     * Handles a quote push by re-binding only the rows whose contract appears in codeInfo; a null
     * list is ignored.
     */
    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfo, final int reqID, final int nFunctionNo, int nSize,
                                        final JSONObject jData) {
        if (codeInfo == null) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Scans the union of the stored window and the positions the list reports as
                    // visible, so rows are caught whether or not onScroll has run yet.
                    int min = Math.min(listView.getFirstVisiblePosition(), firstVisibleIndex);
                    int max = Math.max(listView.getLastVisiblePosition(), lastVisibleIndex);
                    for (int i = min; stockItems != null && i < stockItems.size() && i < max; i++) {
                        PbNameTableItem item = stockItems.get(i);
                        if (item == null) {
                            continue;
                        }
                        // On a match the row's child view is bound again in place and the code is
                        // removed from codeInfo, which is the caller's list, so each pushed code
                        // updates at most one row and later rows compare against fewer entries;
                        // the child index adds 1 for a single header row.
                        for (int j = codeInfo.size() - 1; j >= 0; j--) {
                            PbCodeInfo pos_codeInfo = codeInfo.get(j);
                            if (pos_codeInfo == null) {
                                continue;
                            }
                            if (pos_codeInfo.MarketID == item.MarketID &&
                                    pos_codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {

                                View view = listView.getChildAt(i + 1 - listView.getFirstVisiblePosition());
                                rightListAdapter.getView(i, view, listView);
                                codeInfo.remove(j);
                                break;
                            }
                        }

                    }

                }
            });
        }
    }

    /**
     * Opens the contract menu for the pressed row and copies that row's identity into currentCode,
     * which refreshCurrentItem later uses to find the row.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (stockItems == null || stockItems.isEmpty()) {
            return false;
        }
        int iTrueIndex = position;
        // Empty lists have already returned, so this test always passes and the position is
        // shifted down by one for the header row; position 1 maps to item 0.
        if (stockItems.size() >= 1) {
            iTrueIndex = position - 1;
        }
        PbNameTableItem item = stockItems.get(iTrueIndex);
        if (item == null) {
            return false;
        }
        currentCode.ContractID = item.ContractID;
        currentCode.ContractName = item.ContractName;
        currentCode.MarketID = item.MarketID;
        currentCode.GroupFlag = item.GroupFlag;
        currentCode.GroupOffset = item.GroupOffset;
        processItemLongClickMenu(currentCode, null);
        return true;
    }


    /**
     * Unregistering here pairs with the addHQListener in onResume, so no controller callback
     * reaches the page while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        PbHQController.getInstance().removeHQListener(this);
    }

    /**
     * Order matters: the layout must exist before initView finds views, and initView must create
     * listView before initData attaches the adapter.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_listview_activity);
        initView();
        initData();
        initViewColors();
    }

    /**
     * Scene 8 skips these steps; its rows come from loadData and then from sort responses in
     * onHQDataAllReturn, which sends its own requests.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (sceneType != 8) {
            rebuildHeadIfChanged();
            pushVisibleSubscribe(null);
            requestZQStockInfo(stockItems,null);
        }

        PbHQController.getInstance().addHQListener(this);
        refreshHeaderAndList();
    }

    /**
     * Converts list positions to data indexes by removing header rows: with 1 header, first 0 and
     * 12 visible, the window becomes 0 to 11; the end is clamped to stockCount - 1, which is -1
     * before any request has set stockCount.
     */
    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        int headers = listView.getHeaderViewsCount();
        this.firstVisibleIndex = Math.max(first - headers, 0);
        this.lastVisibleIndex = first + visible - headers;
        if (this.lastVisibleIndex >= stockCount) {
            this.lastVisibleIndex = stockCount - 1;
        }
    }

    /**
     * While a finger drags, mBaseHandler is cleared; once scrolling stops, the handler is attached
     * again and the new window is subscribed and queried.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_IDLE) {
            mBaseHandler = mHandler;
            pushVisibleSubscribe(null);
            requestZQStockInfo(stockItems,null);
        } else if (state == SCROLL_STATE_TOUCH_SCROLL) {
            mBaseHandler = null;
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        PbViewTools.traversalViewTheme((ViewGroup) listContainer);
        refreshHeaderAndList();
    }

    /**
     * Builds rows from the first element of "Data" that holds a "Rank" array, skipping earlier
     * elements without one; it returns null when jData or "Data" is missing or no element has
     * "Rank", and an empty list for an empty "Rank".
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        ArrayList<PbNameTableItem> data = null;
        JSONArray jDataArray = (JSONArray) jData.get("Data");
        if (jDataArray != null) {
            int iSizeData = jDataArray.size();
            for (int i = 0; i < iSizeData; i++) {
                JSONObject item = (JSONObject) jDataArray.get(i);
                JSONArray subtitems = (JSONArray) item.get("Rank");
                if (subtitems == null)
                    continue;
                int iSizeSub = subtitems.size();
                data = new ArrayList<PbNameTableItem>(iSizeSub);
                for (int j = 0; j < iSizeSub; j++) {
                    JSONObject itD = (JSONObject) subtitems.get(j);
                    short marketId = (short) PbSTD.StringToInt(itD.getAsString("11"));
                    String contractId = itD.getAsString("10");
                    // A contract that is not in the local name tables becomes a bare item holding
                    // only its market id and contract id.
                    PbNameTableItem basicData = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);
                    if (basicData == null) {
                        basicData = new PbNameTableItem();
                        basicData.MarketID = marketId;
                        basicData.ContractID = contractId;
                    }
                    data.add(basicData);
                }
                break;
            }
            PbLog.i(TAG, "end parseSortStockData");
            return data;
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }
    }

    /**
     * The popup is created on the first call and reused later with updateContract, so the dismiss
     * listener passed on later calls is not applied; a change to the user's own contracts
     * refreshes the row matching currentCode.
     */
    public void processItemLongClickMenu(PbCodeInfo code, DialogInterface.OnDismissListener listener) {
        if (contractMenu == null) {
            contractMenu = new PbContractMenuWindow(this, mPagerId, code);
            contractMenu.setOutsideTouchable(true);
            contractMenu.setOnSelfChangeListener(new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    refreshCurrentItemFromOuter(PbHQPaiXuActivity.this);
                }

                @Override
                public void onSelfGroupChange() {

                }
            });
            contractMenu.setOnQuickTradeDismissListener(listener);
        } else {
            contractMenu.updateContract(code);
        }

        View decorView = getWindow().getDecorView().findViewById(android.R.id.content);
        contractMenu.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks for function 30 data sorted by sortField in direction sort for every row currently in
     * stockItems, not only the visible ones; the id is stored in slot 1 for onHQDataAllReturn.
     */
    public void requestGeneralData(int sort, int sortField) {
        PbJSONArray jsonarray = new PbJSONArray();
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("2", PbSTD.IntToString(sort), false);
        jsonObject.put("3", PbSTD.IntToString(sortField), false);
        int iSize = stockItems.size();
        for (int i = 0; i < iSize; i++) {
            PbNameTableItem stockitem = stockItems.get(i);
            PbJSONObject item1 = new PbJSONObject();
            item1.put("5", PbSTD.IntToString(stockitem.MarketID), false);
            item1.put("6", stockitem.ContractID, false);
            jsonarray.add(item1.getString());
        }
        jsonObject.put("4", jsonarray.getString(), true);
        String jParam = jsonObject.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(pagerNo, moduleNo, 30, jParam);
    }

    /**
     * Same query as requestGeneralData but with one entry per menu rule, giving market id and the
     * group offset looked up for the rule's group code; the id is stored in slot 2.
     */
    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> rules, int sort, int sortField) {
        PbJSONArray jsonarray = new PbJSONArray();
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("2", PbSTD.IntToString(sort), false);
        jsonObject.put("3", PbSTD.IntToString(sortField), false);
        int iSize = rules.size();
        for (int i = 0; i < iSize; i++) {
            PbCUserMarketMenuRule rule = rules.get(i);
            PbJSONObject item1 = new PbJSONObject();
            item1.put("5", rule.mMarketID, false);
            item1.put("7", "" + PbHQDataManager.getInstance().getMarketGroupOffset((short) PbSTD.StringToInt(rule.mMarketID), rule.mGroupCode), false);
            jsonarray.add(item1.getString());
        }
        jsonObject.put("4", jsonarray.getString(), true);
        String jParam = jsonObject.toJSONString();
        mRequestCode[2] = PbHQController.getInstance().HQQueryGeneralData(pagerNo, moduleNo, 30, jParam);
    }

    @Override
    public void requestHqPush() {
        pushVisibleSubscribe(null);
    }

    /**
     * Gathers the rules of all menus of all user markets into one list for a single group-sorted
     * request; it returns without sending when userMarkets is still null.
     */
    public void requestSortByGroup(int sort, int sortField) {
        ArrayList<PbCUserMarketMenuRule> ruleAll = new ArrayList<PbCUserMarketMenuRule>();
        if (userMarkets == null)
            return;
        int size = userMarkets.size();
        for (int i = 0; i < size; i++) {

            PbCUserMarket market = userMarkets.get(i);
            marketMenus = market.getMarketMenuList();
            int size1 = marketMenus.size();
            for (int j = 0; j < size1; j++) {
                PbCUserMarketMenu menu = marketMenus.get(j);
                ArrayList<PbCUserMarketMenuRule> curmap_menu_rules = menu.mRules;
                ruleAll.addAll(curmap_menu_rules);
            }
        }
        requestGeneralDataByGroup(ruleAll, sort, sortField);
    }

    /**
     * Queries base data (function 2) for the window of the list passed in, with the same PAGE_SIZE
     * widening as pushVisibleSubscribe; it also writes stockCount and mRequestCode[0], so
     * whichever of the two runs later holds slot 0.
     */
    public void requestZQStockInfo(ArrayList<PbNameTableItem> data, String jParam) {
        if (data != null && data.size() > 0) {
            ArrayList<PbNameTableItem> reqItems = new ArrayList<PbNameTableItem>();
            if (lastVisibleIndex < firstVisibleIndex + PAGE_SIZE) {
                lastVisibleIndex = firstVisibleIndex + PAGE_SIZE;
            }
            stockCount = data.size();
            for (int i = firstVisibleIndex; i < stockCount && i < lastVisibleIndex; i++) {
                reqItems.add(data.get(i));
            }
            PbJSONArray combCodeArray = new PbJSONArray();
            int combCount = reqItems.size();
            for (int i = 0; i < combCount; i++) {
                PbNameTableItem item = reqItems.get(i);
                PbJSONObject codeItem = new PbJSONObject();
                codeItem.put("3", PbSTD.IntToString(item.MarketID), false);
                codeItem.put("4", item.ContractID, false);
                combCodeArray.add(codeItem.getString());
            }
            PbJSONObject requestItem = new PbJSONObject();
            requestItem.put("2", combCodeArray.getString(), true);
            if (jParam == null) {
                jParam = requestItem.toJSONString();
            }
            PbLog.d("HQPush request");
            mRequestCode[0] = PbHQController.getInstance().HQQueryBaseData(pagerNo, moduleNo, 2, jParam);
            PbLog.i(TAG, jParam);
        }
    }

    /**
     * Puts the given drawable at the right of the text view at its minimum intrinsic size.
     */
    public void setDrawable(int drawableid, TextView textview) {
        Drawable nav_up =getResources().getDrawable(drawableid);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textview.setCompoundDrawables(null, null, nav_up, null);


    }

    /**
     * Applies a preset sort to the header column whose setting id equals filedId; the state stored
     * first is shifted by sortFieldById, so sortUp true stores 2, which becomes 1 and asks for
     * direction 1, while false stores 0, which becomes 4 and then 2 and asks for direction 0.
     */
    public void sortByOuter(String filedId, boolean sortUp, int sortId) {
        int i = 0;
        for (PbMyTitleSetting setting : titleSettings) {
            if (setting.id.equalsIgnoreCase(filedId)) {
                String itemStr = "item" + (i + 2); // 标题item从item2开始
                int id = getResources().getIdentifier(itemStr, "id", getPackageName());
                TextView tv = (TextView) headLayout.findViewById(id);
                if (sortUp) {
                    sortStates[i] = SORT_UP;
                } else {
                    sortStates[i] = SORT_NONE;
                }
                sortFieldById(i, tv);
                break;
            } else {
                // For a setting whose id differs, sortId selects the group request to send, and
                // ids other than 0, 3, 6 and 101 send nothing.
                switch (sortId) {
                    case 0:
                        requestSortByGroup(1, 62);
                        break;
                    case 3:
                        requestSortByGroup(1, 65);
                        break;
                    case 6:
                        requestSortByGroup(1, 1021);
                        break;
                    case 101:
                        requestSortByGroup(0, 62);
                        break;
                    default:
                        break;
                }
            }
            i++;
        }
    }

    /**
     * Advances the tapped column through unsorted, ascending and descending, and resets every
     * other column to unsorted with the dropdown icon; sortid indexes sortHeadViews, sortStates
     * and sortFieldIds alike.
     */
    public void sortFieldById(int sortid, TextView textview) {

        int index = 0;
        for (TextView pos_textview : sortHeadViews) {
            if (sortid != index) {
                sortStates[index] = SORT_NONE;
                Drawable nav_up =getResources().getDrawable(R.drawable.pb_self_xiala);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                sortHeadViews[index].setCompoundDrawables(null, null, nav_up, null);
            }
            index++;
        }

        // An unsorted column is first set to RESET so the shift below lands on ascending: 4>>1 =
        // 2.
        if (sortStates[sortid] == SORT_NONE) {
            sortStates[sortid] = SORT_RESET;
            setDrawable(R.drawable.pb_self_xiala, textview);
        }

        sortStates[sortid] = sortStates[sortid] >> 1;

        // Ascending sends direction 0 and descending direction 1; scene 8 asks by group rules,
        // other scenes send the current row list, and the rows are replaced when the response
        // arrives.
        if (sortStates[sortid] == SORT_UP) {
            setDrawable(R.drawable.pb_zx_img_zdf, textview);
            if (sceneType == 8) {
                requestSortByGroup(0, sortFieldIds[sortid]);
                rightListAdapter.notifyDataSetChanged();
            } else {
                requestGeneralData(0, sortFieldIds[sortid]);
            }
        } else if (sortStates[sortid] == SORT_DOWN) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textview);
            if (sceneType == 8) {
                requestSortByGroup(1, sortFieldIds[sortid]);
                rightListAdapter.notifyDataSetChanged();
            } else {
                requestGeneralData(1, sortFieldIds[sortid]);
            }
        } else if (sortStates[sortid] == SORT_NONE) {
            setDrawable(R.drawable.pb_self_xiala, textview);

            if (sceneType != 8) {
                loadData();
            } else {
                stockItems.clear();
                ArrayList<PbNameTableItem> recievedItems = loadGeGuData();
                if (recievedItems != null) {
                    stockItems.addAll(recievedItems);
                }
                pushVisibleSubscribe(null);
                requestZQStockInfo(stockItems,null);
                rightListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps the TOP_FIELD_ID preset from the intent to a column id, direction and group request for
     * sortByOuter; other values leave the list unsorted.
     */
    private void sortByDefaultField(int sortfield) {

        switch (sortfield) {
            case 101:
                sortByOuter("23", false, 101);
                break;
            case 3:
                sortByOuter("25", true, 3);
                break;
            case 6:
                sortByOuter("15", true, 6);
                break;
            case 0:
                sortByOuter("23", true, 0);
                break;
            default:
                break;
        }

    }

    private void setupExtras() {
    }

    /**
     * The font switch gets the fixed first-column width, and switching fonts re-applies header
     * sizes and redraws the list.
     */
    private void initSwitchFontView(int firstItemWidth) {
        switchFontView = (PbSwitchFontView) findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(firstItemWidth);
        switchFontView.setPbSwitchListener(() -> refreshFromFontSwitch());
    }

    private void refreshFromFontSwitch() {
        refreshHeaderAndList();
    }

    /**
     * Turns the ids of the current header columns into the field list of the subscription request,
     * so titleSettings must already be set.
     */
    private String buildSubscribeFieldNo() {
        ArrayList<String> headFields = new ArrayList<>();
        for (PbMyTitleSetting setting : titleSettings) {
            headFields.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(headFields);
    }

    /**
     * The arrows show which way the header can still scroll: at the left edge only the right arrow
     * is shown, at the right edge only the left one, and in the middle both.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStoped() {

    }

    //根据屏幕大小及字体变化
    public int getRightHeadItemsWidth(int iScreenWidth) {
        int w;
        if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
            w = iScreenWidth * 3 / 9;
        } else {
            w = iScreenWidth * 2 / 9;
        }
        return w;
    }
}
