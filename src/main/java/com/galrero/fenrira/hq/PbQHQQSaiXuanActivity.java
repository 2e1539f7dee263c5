/*
 * Shows the option contracts that match a filter condition saved in preferences, with live quotes.
 * Each onResume rebuilds the condition and the list of underlying codes (readDetailScreen,
 * filterCodeInfos), updates the condition label, then loadData queries the options for every code
 * off the main thread and installs a fresh adapter on the main thread. Quote pushes reach
 * FilterHandler, which calls startQuoteRefresh to redraw only the visible rows. The quote
 * subscription is sent when the list settles and cleared when the user drags the list or the
 * screen pauses. A long press fills selectedCode and opens the quick menu, whose callbacks act on
 * that shared object.
 */
package com.galrero.fenrira.hq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbQuickTradeMenuItem;
import com.galrero.fenrira.customui.PbQuickTradeMenuWindow;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Listens for its own clicks (back and settings buttons), quick-menu item clicks, and horizontal
 * scroll events that drive the arrow hints and keep the header and row scroll views aligned.
 */
public class PbQHQQSaiXuanActivity extends PbBaseActivity implements View.OnClickListener, PbQuickTradeMenuWindow.MenuClickCallback, PbObserverCHScrollView.ScrollViewListener {
    public PbCHScrollView horizontalScrollView;

    /**
     * Header row holding the column views item1 to item19; initListViews sets their widths and
     * initViewColors sets their text colours.
     */
    public View headView;

    public ImageView leftArrow, rightArrow, updateButton, backButton;

    public View titleBar;
    public TextView titleText, conditionText;
    public PbTListView listView;
    public PbCustomQHOptionListAdapter adapter;

    public MyTask task;
    public static final String TAG = "PbQHQQSaiXuanActivity";

    /**
     * Underlying codes chosen by filterCodeInfos; loadOptionRecords issues one option query per
     * entry.
     */
    public ArrayList<PbCodeInfo> codeInfos;
    /**
     * Rows the list shows, in adapter order; long-press, quote refresh and subscription all index
     * into it, and onRecordsLoaded replaces it with a new list on each load.
     */
    public ArrayList<PbStockRecord> stockRecords;
    /**
     * Created on first use, then filled by queryModule; its mModuleObj is cast to PbHQService for
     * every subscribe and clear request.
     */
    public PbModuleObject moduleObject;
    /**
     * Rebuilt by readDetailScreen; its ContractID and MarketID are overwritten for each code
     * during a load, so afterwards they hold the last code's values.
     */
    public PbOptionFilterCondition filterCondition;
    public boolean loaded = false;
    /**
     * Shared pool that runs subscription building and visible-quote refresh off the UI thread.
     */
    public ExecutorService executor = PbPublicExecutorServices.getPubService();
    // 请求结果
    public int[] subscribeResult;

    /**
     * Reused for every long press and read by onMenuItemClick, so the menu always acts on the last
     * pressed row.
     */
    public PbCodeInfo selectedCode;
    public ArrayList<PbQuickTradeMenuItem> menuItems;
    public PbQuickTradeMenuWindow menuWindow;
    /**
     * True when the pressed contract was already in the self list; it decides whether menu id 100
     * removes or adds, and it is flipped after a successful change.
     */
    public boolean selfStockFlag = false;

    /**
     * Installed as mBaseHandler in onPreCreated; it holds the activity directly so a push can
     * start a quote refresh.
     */
    public static class FilterHandler extends PbHandler {
        public PbQHQQSaiXuanActivity activity;

        public FilterHandler(PbQHQQSaiXuanActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that fail the base handler's pre-check are dropped here.
            if (!preHandleMessage(msg)) {
                return;
            }
            if (msg.what == PbUIMsgDef.MSG_UI_DATA_PUSH) {
                Bundle bundle = msg.getData();
                if (bundle == null)
                    return;
                int functionId = bundle.getInt("functionNO");
                int reservId = bundle.getInt("reservId");
                int moduleId = bundle.getInt("moduleId");
                // Pushes are ignored until the first load has finished and loaded is true, and
                // pushes from modules other than HQ are ignored.
                if (activity.loaded && moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                    activity.startQuoteRefresh();
                }
            }
        }
    }

    /**
     * Loads the same records as loadOptionRecords, but fills the shared stockRecords list in place
     * and keeps the current adapter.
     */
    public class MyTask extends AsyncTask<PbOptionFilterCondition, Integer, String> {
        @Override
        public String doInBackground(PbOptionFilterCondition... params) {
            // Clearing in place means the adapter that already holds this list sees the new rows
            // once notifyDataSetChanged runs in onPostExecute.
            stockRecords.clear();
            for (int i = 0; i < codeInfos.size(); i++) {
                PbCodeInfo codeInfo = codeInfos.get(i);
                filterCondition.ContractID = codeInfo.ContractID;
                filterCondition.MarketID = codeInfo.MarketID;
                ArrayList<PbStockRecord> stockRecords = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionListWithHQ(filterCondition);
                PbQHQQSaiXuanActivity.this.stockRecords.addAll(stockRecords);
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            // An empty result shows a toast and sends no subscription; loaded is still set, so
            // later pushes can refresh.
            if (stockRecords.size() == 0) {
                Toast.makeText(PbQHQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
            } else {
                subscribeOptionList();
            }
            adapter.setDatas(stockRecords);
            adapter.notifyDataSetChanged();
            loaded = true;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the list exists before the
            // background loop adds to it.
            if (stockRecords == null) {
                stockRecords = new ArrayList<PbStockRecord>();
            }
        }
    }

    /**
     * Parallel arrays: title i goes with id i. The ids are 100 for the self list, 108 for trade,
     * 103 for alerts and 104 for condition orders, and onOptionLongClick hides, enables or
     * retitles items by these ids.
     */
    public static final String[] menuTitles = {"删自选", "交易", "预警", "条件单",};
    public static final int[] menuIds = {100, 108, 103, 104,};

    /**
     * Runs loadOptionRecords on RxJava's single scheduler and delivers the one emitted list to
     * onRecordsLoaded on the main thread, with a buffer size of 100.
     */
    public void loadData() {
        Observable.create((ObservableOnSubscribe<List>) this::loadOptionRecords).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(this::onRecordsLoaded);
    }

    /**
     * For each code, sets the contract and market on the shared filterCondition and asks the
     * option data for the matching records. For example, codes yielding 3 and 5 options emit one
     * list of 8 records, then complete.
     */
    private void loadOptionRecords(ObservableEmitter emitter) throws Exception {
        // A fresh list is built instead of clearing, so the list object handed to the previous
        // adapter is left as it was.
        ArrayList<PbStockRecord> records = new ArrayList<>();
        for (int i = 0; i < codeInfos.size(); i++) {
            PbCodeInfo codeInfo = codeInfos.get(i);
            filterCondition.ContractID = codeInfo.ContractID;
            filterCondition.MarketID = codeInfo.MarketID;
            ArrayList<PbStockRecord> tmps = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionListWithHQ(filterCondition);
            records.addAll(tmps);
        }
        emitter.onNext(records);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread and builds a new adapter for each load instead of changing the old
     * one. Loaded becomes true before the subscription starts, so pushes can refresh rows at once.
     */
    private void onRecordsLoaded(List records) throws Exception {
        stockRecords = (ArrayList<PbStockRecord>) records;
        adapter = new PbCustomQHOptionListAdapter(this, this, records, headView);
        listView.setAdapter(adapter);
        loaded = true;

        if (stockRecords.size() == 0) {
            Toast.makeText(this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
        } else {
            // Subscribing walks every record and builds JSON, so it runs on the executor.
            executor.execute(this::subscribeOptionList);
        }
    }

    /**
     * The order matters: initListViews finds listView and headView, which setupQuickMenu
     * (long-click listener) and initViewColors (header colours) then use. codeInfos must exist
     * before onResume calls filterCodeInfos.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_qq_saixuan_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX;
        /*
        创建并设置Handle消息转发器，并保存在基类PbBaseActivity的mBaseHandler变量中
         */
        mBaseHandler = new FilterHandler(this);

        // One-element holder for the return code of the last subscribe call.
        subscribeResult = new int[1];

        codeInfos = new ArrayList<PbCodeInfo>();
        initView();

        initListViews();
        setupQuickMenu();

        initViewColors();
    }

    /**
     * The condition is read again on every resume, so changes made in the settings screen opened
     * from the update button apply when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        reloadCondition();
        loadData();
    }

    /**
     * Redraws one row in place when its quote changed. The +1 skips the list header: with first
     * visible position 3, record 5 maps to child 3, and getView rebinds that existing child. Must
     * run on the UI thread.
     */
    private void refreshItemView(PbStockRecord stockRecord, int position) {
        if (stockRecord.HQRecord != null && stockRecord.HQRecord.isbNewUpdated()) {
            int itemPos = position - listView.getFirstVisiblePosition() + 1;
            View view = listView.getChildAt(itemPos);
            adapter.getView(position, view, listView);
        }
    }

    /**
     * Does nothing before initListViews and the first load have set the list and adapter.
     */
    public final void startQuoteRefresh() {
        if (listView != null && adapter != null) {
            executor.execute(this::refreshVisibleQuotes);
        }
    }

    private void refreshVisibleQuotes() {
        // One is taken off the first visible position for the header, and the range is clamped to
        // the data. For example, first visible 4, 10 children and 50 records refresh indexes 3
        // through 12.
        int start = Math.max(listView.getFirstVisiblePosition() - 1, 0);
        int end = Math.min(start + listView.getChildCount(), stockRecords.size());

        for (int i = start; i < end; i++) {
            // Each quote is read into a new record and handed to the UI thread for that row.
            PbStockRecord record = new PbStockRecord();
            PbStockRecord orgRecord = stockRecords.get(i);
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, orgRecord.MarketID, orgRecord.ContractID, true);

            // A local copy of i, because the lambda can capture only an effectively final
            // variable.
            int position = i;
            runOnUiThread(() -> {
                refreshItemView(record, position);
            });
        }
    }

    /**
     * Builds the menu items from the two arrays, stopping at the shorter one. The text size is a
     * pixel dimension turned into dip.
     */
    public final void setupQuickMenu() {
        selectedCode = new PbCodeInfo();
        menuItems = new ArrayList<PbQuickTradeMenuItem>(menuTitles.length);
        for (int i = 0; i < menuTitles.length && i < menuIds.length; i++) {
            PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
            menuItem.menuText = menuTitles[i];
            menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            menuItem.menuId = menuIds[i];
            menuItem.menuTextColor = getResources().getColor(R.color.pb_color15);
            menuItem.menuTextSize = PbViewTools.px2dip(this, getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(menuItem);
        }

        menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
        menuWindow.setMenuClickCallback(this);

        listView.setOnItemLongClickListener((parent, view, position, id) -> onOptionLongClick(parent, view, position, id));
    }

    /**
     * Maps the pressed row to a record, copies its identity into selectedCode, sets up the menu
     * for it and shows the menu.
     */
    private boolean onOptionLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so with data present the first data row arrives as
        // position 1 and maps to index 0.
        if (stockRecords.size() >= 1) {
            position--;
        }
        selectedCode.ContractID = stockRecords.get(position).ContractID;
        selectedCode.ContractName = stockRecords.get(position).ContractName;
        selectedCode.MarketID = stockRecords.get(position).MarketID;
        selectedCode.GroupFlag = stockRecords.get(position).GroupFlag;
        selectedCode.GroupOffset = stockRecords.get(position).GroupOffset;

        if (menuWindow == null) {
            menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
            menuWindow.setMenuClickCallback(this);
        }
        menuWindow.setOutsideTouchable(true);

        // The first item's title follows the contract's membership in the self list, and
        // selfStockFlag records it for case 100.
        if (PbNewSelfDataManager.getInstance().isExistInSelf(selectedCode.ContractID, selectedCode.MarketID)) {
            selfStockFlag = true;
            menuWindow.setMenuItemText(0, "删自选");
        } else {
            selfStockFlag = false;
            menuWindow.setMenuItemText(0, "加自选");
        }
        // 不支持云交易时隐藏预警和条件单
        if (!PbGlobalData.getInstance().checkMelvaDorSupport(selectedCode.MarketID, selectedCode.GroupFlag)) {
            // When the check fails, alerts (103) and condition orders (104) are hidden together.
            ArrayList<Integer> array = new ArrayList<Integer>();
            array.add(103);
            array.add(104);
            menuWindow.setItemGone(array);
        } else {
            // Alerts are enabled only for a contract already in the self list when isAlertEnable
            // is true; otherwise they stay disabled.
            if (selfStockFlag) {
                if (PbYTZUtils.isAlertEnable()) {
                    menuWindow.setButtonEnable(103, true);
                } else {
                    menuWindow.setButtonEnable(103, false);
                }
            } else {
                menuWindow.setButtonEnable(103, false);
            }
        }
        // Condition orders follow the same check that decides whether both items are hidden.
        if (PbGlobalData.getInstance().checkMelvaDorSupport(selectedCode.MarketID, selectedCode.GroupFlag)) {
            menuWindow.setButtonEnable(104, true);
        } else {
            menuWindow.setButtonEnable(104, false);
        }
        // The menu is drawn at the left edge, with its top at the row's screen y minus the row
        // height plus 5 px, about one row above the pressed row.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int view_y = location[1];
        menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, view_y - view.getHeight() + 5);
        return true;
    }

    public final void initListViews() {
        horizontalScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
        headView = findViewById(R.id.hv_head);

        DisplayMetrics metrics = PbViewTools.getScreenSize(this);
        // Each column is two sevenths of the screen width, using integer division: 1080 px gives
        // 2160 / 7 = 308 px.
        int itemWidth = metrics.widthPixels * 2 / 7;
        View item = findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        layoutParams.width = itemWidth;
        item.setLayoutParams(layoutParams);
        // Header columns item2 to item19 are looked up by resource name inside headView; item1 is
        // found in the activity layout.
        for (int i = 2; i <= 19; i++) {
            item = headView.findViewById(getResources().getIdentifier("item" + i, "id", getPackageName()));
            layoutParams = item.getLayoutParams();
            layoutParams.width = itemWidth;
            item.setLayoutParams(layoutParams);
        }
        leftArrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
        // The arrows start in the left-edge state, matching onScrollToLeftEdge.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        // The scroll listener is attached only the first time the list is found.
        if (listView == null) {
            listView = (PbTListView) findViewById(R.id.hotoption_listView1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // An idle list subscribes again and a finger drag clears subscriptions; a
                    // fling changes neither.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        subscribeOptionList();
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        clearSubscriptions();
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        listView.setonRefreshListener(refreshListener);
        // Registers the header scroll view once in the shared mHScrollViews list, so
        // onHScrollChanged keeps it in step with the rows.
        if (!mHScrollViews.contains(horizontalScrollView)) {
            mHScrollViews.add(horizontalScrollView);
        }
    }

    @Override
    public void onPause() {
        // Subscriptions are cleared before the base pause runs.
        clearSubscriptions();
        super.onPause();
    }

    /**
     * Clears the page's quote subscription by sending an empty array under key "1". The HQ module
     * is looked up only while it is missing, and the call is skipped if it still cannot be found.
     */
    public final void clearSubscriptions() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }
        ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, "{\"1\":[]}");
    }

    /**
     * Subscribes every listed option plus the underlying stocks returned by
     * getStockListByOptionList. For example, two options on one underlying give three entries.
     * Each entry has the market as a string under "2" and the contract under "3", all wrapped in
     * an array under "1".
     */
    public final void subscribeOptionList() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }
        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < stockRecords.size(); i++) {
            codeList.add(new PbCodeInfo(
                    stockRecords.get(i).MarketID,
                    stockRecords.get(i).ContractID,
                    stockRecords.get(i).GroupOffset,
                    stockRecords.get(i).ContractName,
                    stockRecords.get(i).GroupFlag));
        }
        List<PbCodeInfo> stockList = PbHQDataManager.getInstance().getHQData_QHQQ().getStockListByOptionList(codeList);
        codeList.addAll(stockList);
        PbJSONArray ja1 = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo codeInfo = codeList.get(i);
            PbJSONObject jo1 = new PbJSONObject();
            jo1.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            jo1.put("3", codeInfo.ContractID, false);
            ja1.add(jo1.getString());
        }
        PbJSONObject jo1 = new PbJSONObject();
        jo1.put("1", ja1.getString(), true);

        String reqParam = jo1.toJSONString();
        subscribeResult[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(
                PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, reqParam);
        // A negative code is only logged; nothing is retried.
        if (subscribeResult[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
        }
    }

    /**
     * Pull-to-refresh only waits one second in the background, then ends the refresh animation and
     * redraws the current data; no new data is requested.
     */
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

            }.execute();
        }
    };

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollStoped() {

    }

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
     * Moves every registered scroll view except the one being touched to the same offset, so all
     * columns stay aligned. A null entry stops the loop.
     */
    @Override
    public void onHScrollChanged(int l, int t, int oldl, int oldt) {
        for (PbCHScrollView scrollView : mHScrollViews) {
            if (scrollView == null) {
                return;
            }
            if (this.mTouchView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * A new row scroll view is registered only when the list already has an entry, such as the
     * header added in initListViews. It is aligned to the first view's offset through a post on
     * the list, so the scroll happens after layout.
     */
    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            PbCHScrollView scrollView = mHScrollViews.get(0);
            if (scrollView != null) {
                final int scrollX = scrollView.getScrollX();
                if (scrollX != 0) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            hScrollView.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
            mHScrollViews.add(hScrollView);
            if (hScrollView instanceof PbObserverCHScrollView) {
                ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
            }
        }
    }

    /**
     * Sets up the title bar back button and the update button, both handled by onClick.
     */
    public final void initView() {
        titleBar = findViewById(R.id.incl_head_titlebar);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_qhqqsaixuan));

        conditionText = (TextView) findViewById(R.id.tv_current);
        updateButton = (ImageView) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
    }

    /**
     * Applies theme colour ids to the screen. Header columns 2 to 19 are coloured through
     * headView, the same range initListViews resizes.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_rechao_view, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_current, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_current, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.headOfOptionList, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        for (int i = 2; i <= 19; i++) {
            TextView textView = (TextView) headView.findViewById(getResources().getIdentifier("item" + i, "id", getPackageName()));
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                this.finish();
                break;
            case R.id.btn_update:
                // Opens the filter settings screen; onResume reloads the condition when the user
                // returns.
                intent.setClass(PbQHQQSaiXuanActivity.this, PbQHQQSaiXuanSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed and the handler is dropped, so later pushes no longer reach
        // this activity.
        super.onDestroy();
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // The menu is closed before acting on any item.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        int index = -1;
        switch (menuId) {
            case 108:
                // Reads the quote for the selected contract and then either shows the register
                // page, for a visitor without a token when the login check asks for it, or jumps
                // to quick trade with that record.
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(record, selectedCode.MarketID, selectedCode.ContractID, 0);
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                } else {
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, record, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                }
                break;
            case 100:
                // Finds the selected contract in the self list by market and case-insensitive
                // contract id, then removes the entry at that index.
                if (selfStockFlag) { // 删除自选股
                    int selfStockNum = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
                    for (int i = 0; i < selfStockNum; i++) {
                        PbCodeInfo codeInfo = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);
                        if (codeInfo != null) {
                            if (selectedCode.ContractID.equalsIgnoreCase(codeInfo.ContractID) && (selectedCode.MarketID == codeInfo.MarketID)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    PbCodeInfo tempCodeInfo = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(index);
                    int delCode = PbNewSelfDataManager.getInstance().removeFromSelf(mPagerId, mPagerId, "3", tempCodeInfo);
                    if (delCode >= 0) {
                        selfStockFlag = false;
                        Toast.makeText(this, "该自选股已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else { // 添加自选股
                    ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
                    codeInfos.add(selectedCode);
                    // Return codes: zero or more means added, -1 means already present, -2 means
                    // the limit is reached; any other code shows nothing.
                    int addCode = PbNewSelfDataManager.getInstance().addToSelf(mPagerId, mPagerId, "3", codeInfos);
                    if (addCode >= 0) {
                        selfStockFlag = true;
                        Toast.makeText(this, "已添加到自选股！", Toast.LENGTH_SHORT).show();
                    } else if (addCode == -1) {
                        Toast.makeText(this, "自选股已存在！", Toast.LENGTH_SHORT).show();
                    } else if (addCode == -2) {
                        Toast.makeText(this, "自选股超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 103:
                if (selectedCode != null) {
                    PbYTZUtils.startAlertSettingActivity(this, selectedCode.MarketID, selectedCode.ContractID);
                }
                break;
            case 104:
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataQiQuan qqhq = PbHQDataManager.getInstance().getHQData_QHQQ();
                qqhq.getData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                PbYTZUtils.onLoginConditionDetail(this, stockRecord, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the text before the trailing run of digits. For "ab2305", start is set at index 2,
     * the later digits are skipped, and the result is "ab". A letter after digits resets start, so
     * "ab12cd" comes back whole. All digits ("2305") gives start 0, which is not above 0, so the
     * whole string comes back.
     */
    public final String extractSymbolPrefix(String str) {
        char[] chars = str.toCharArray();
        int start = -1;//起始位置
        for (int i = 0; i < chars.length; i++) {
            /*
            如果数字出现的起始位置存在，且当前位置是数字，则跳出本次循环
             */
            if (Character.isDigit(chars[i]) && start != -1) {
                continue;
            }
            if (Character.isDigit(chars[i]) && start == -1) { //如果数字出现的起始位置不存在，且当前位置是数字，则录入
                start = i;
            } else if (!Character.isDigit(chars[i])) { //当前位置不是数字，则重置起始位置
                start = -1;
            }
        }
        if (start > 0) {
            char[] result = new char[start];
            for (int i = 0; i < start; i++) {
                result[i] = chars[i];
            }
            return String.valueOf(result);
        } else {
            return String.valueOf(chars);
        }
    }

    /**
     * The condition is stored as seven '|'-separated fields, read here by positions 1 to 7. An
     * empty value is replaced by defaults that are written back, so later reads take the parsing
     * branch. The underlying codes are then rebuilt from the contract name.
     */
    public void readDetailScreen() {
        //筛选条件为空时默认取全部数据
        String conditionStr = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqh_query_condition", "");
        filterCondition = new PbOptionFilterCondition();
        if (conditionStr.isEmpty()) {
            //取当前品种的全部数据
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short) 0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short) 0);
            filterCondition.setZDF(0.05f);
            filterCondition.setLeverId((short) 3);
            filterCondition.setVitality((short) 0);

            // Built in the same field order the parsing branch reads.
            conditionStr = filterCondition.getContractID() + "|"
                    + filterCondition.getMarketID() + "|"
                    + filterCondition.getContractName() + "|"
                    + filterCondition.getFilterPeriod() + "|"
                    + filterCondition.getZDF() + "|"
                    + filterCondition.getLeverId() + "|"
                    + filterCondition.getVitality();
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqh_query_condition", conditionStr);
        } else {
            filterCondition.setContractID(PbSTD.GetValue(conditionStr, 1, '|'));
            filterCondition.setMarketID((short) PbSTD.StringToInt(PbSTD.GetValue(conditionStr, 2, '|')));
            filterCondition.setContractName(PbSTD.GetValue(conditionStr, 3, '|'));
            filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(conditionStr, 4, '|')));
            filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(conditionStr, 5, '|')));
            filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(conditionStr, 6, '|')));
            filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(conditionStr, 7, '|')));
        }
        filterCodeInfos(filterCondition.getContractName());
    }

    /**
     * Rebuilds codeInfos from the underlying list. First it drops entries with market 0 or an
     * empty id or name, stepping i back after each removal so the next entry is not skipped. Then
     * it keeps all entries for "全部标的", otherwise only those whose extractSymbolPrefix name equals
     * filterName; for example, "ab" keeps "ab2305".
     */
    public final void filterCodeInfos(String filterName) {
        codeInfos.clear();
        ArrayList<PbCodeInfo> temp = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
        for (int i = 0; i < temp.size(); i++) {
            PbCodeInfo codeInfo = temp.get(i);
            if (codeInfo.MarketID == 0 || TextUtils.isEmpty(codeInfo.ContractID) || TextUtils.isEmpty(codeInfo.ContractName)) {
                temp.remove(i);
                i--;
            }
        }
        for (int i = 0; i < temp.size(); i++) {
            PbCodeInfo codeInfo = temp.get(i);
            if (filterName.equals("全部标的") || filterName.equals(extractSymbolPrefix(codeInfo.ContractName))) {
                codeInfos.add(codeInfo);
            }
        }
    }

    public final void reloadCondition() {
        // The label must be built after readDetailScreen has replaced filterCondition.
        readDetailScreen();
        updateConditionText();
    }

    /**
     * Maps period ids 0 to 5, lever ids 0 to 3 and vitality ids 0 to 1 to label text. An id
     * outside these ranges leaves the part null, which string concatenation prints as "null". The
     * ZDF value is multiplied by 100 and truncated, so the default 0.05 shows as 5%.
     */
    public final void updateConditionText() {
        String period = null, lever = null, vitality = null;
        if (filterCondition.getFilterPeriod() == 0) {
            period = "短期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            period = "中期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            period = "长期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            period = "短期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            period = "中期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            period = "长期看跌 看跌幅度";
        }

        if (filterCondition.getLeverId() == 0) {
            lever = "杠杆倍数<10";
        } else if (filterCondition.getLeverId() == 1) {
            lever = "杠杆倍数10~20";
        } else if (filterCondition.getLeverId() == 2) {
            lever = "杠杆倍数>20";
        } else if (filterCondition.getLeverId() == 3) {
            lever = "杠杆倍数全部";
        }

        if (filterCondition.getVitality() == 0) {
            vitality = "活跃度-全部";
        } else if (filterCondition.getVitality() == 1) {
            vitality = "活跃度-活跃";
        }
        if (filterCondition == null) {
            conditionText.setText("获取出错");
        } else {
            conditionText.setText(filterCondition.getContractName() + " " + period + " " + (int) (filterCondition.getZDF() * 100)
                    + "%\n" + lever + " " + vitality);
        }
    }
}
