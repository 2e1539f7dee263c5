/*
 * Reads a saved option filter from preferences, resolves it to one or more underlyings, loads the
 * matching option quotes off the main thread and shows them in a list whose header scrolls
 * sideways. On each resume, prepareFilter rebuilds filterCondition and codeInfoList. Then loadData
 * runs at once if base quote data is already present; otherwise a base-data request is sent with a
 * 10-second timeout, and onHQDataAllReturn calls loadData when the matching reply arrives. After
 * loading, the activity subscribes to pushed quotes for every listed option and its underlying.
 * Pushed codes refresh only rows on screen, and touch scrolling drops the subscription until the
 * list is idle again. optionRecords, filterCondition and codeInfoList are shared between the
 * RxJava single thread, the public executor and the UI thread, and a long press opens a contract
 * menu for the pressed row.
 */
package com.galrero.fenrira.hq.qiquan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.selfstock.view.PbContractMenuWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

/**
 * Receives quote callbacks as a PbHQListener only between onResume, which registers it, and
 * onPause, which removes it.
 */
public class PbNewQQSaiXuanActivity extends PbBaseActivity implements View.OnClickListener, PbObserverCHScrollView.ScrollViewListener, PbHQListener {
    public static final String TAG = "PbQHQQSaiXuanActivity";
    /**
     * Delay in milliseconds before the base-data progress dialog is closed and the timeout toast
     * is shown.
     */
    private static final int timeoutMs = 10000;
    /**
     * Becomes true once the first adapter is set; pushed quotes that arrive before that are
     * dropped in onHQQuotationPushResult.
     */
    private boolean dataLoaded = false;
    private ExecutorService executor = PbPublicExecutorServices.getPubService();
    /**
     * Request number of the base-data query; onHQDataAllReturn ignores replies carrying any other
     * number, and it stays -1 until a query is sent.
     */
    private int queryRequestNo = -1;
    private Timer timeoutTimer = null;

    private PbOptionFilterCondition filterCondition;
    private PbContractMenuWindow menuWindow;
    /**
     * One-slot holder for the return code of the latest HQSubscribe call, where a negative value
     * means the call failed and is logged.
     */
    private int subscribeResult[];

    /**
     * Data-row range on screen with header rows excluded, kept by the scroll listener and used by
     * refreshSelectedItem; it starts by assuming rows 0 to 20.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 0 + 20;

    private PbSwitchFontView fontSwitchView;
    private PbCHScrollView headScrollView;
    private PbTListView listView;
    private PbCustomQHOptionListAdapter listAdapter;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private View headView;
    private ImageView backButton;
    private TextView titleText;
    private TextView currentText;
    private ImageView updateButton;
    private View headTitleBar;

    /**
     * Flat list of option quotes for all selected underlyings, in codeInfoList order; list
     * positions map to it with one leading row.
     */
    private ArrayList<PbStockRecord> optionRecords;
    /**
     * Underlyings chosen by selectBiaoDi, cleared and refilled on every resume; each entry adds
     * its own option list when data is loaded.
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    /**
     * A single object that is overwritten on each long press and passed to the contract menu, so
     * the menu and refreshSelectedItem see the latest pressed contract.
     */
    private PbCodeInfo selectedCodeInfo;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qq_saixuan_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX;

        // Pushes, replies and the timeout are posted through this handler; onDestroy sets it to
        // null, so later posts check for null first.
        mBaseHandler = new FilterHandler(this);
        subscribeResult = new int[1];
        codeInfoList = new ArrayList<>();

        // initListViews must run before initViewColors and before any width update, because it is
        // the step that assigns headView, which both of them use.
        initView();
        initListViews();
        setupListLongClick();

        initViewColors();
    }

    private void initView() {
        headTitleBar = findViewById(R.id.incl_head_titlebar);

        titleText = findViewById(R.id.tv_public_head_middle_name);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_qiquansaixuan));

        currentText = findViewById(R.id.tv_current);
        updateButton = findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
    }

    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ll_rechao_view,"c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.incl_head_titlebar,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_current,"c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_current,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_up,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_bottom,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.head_rightlist,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.item1,"c_1_7");
        // Index 1 to 18 gives header cells item2 through item19; item1 is coloured on its own
        // above.
        for (int Index = 1; Index<19;Index++) {
            String ItemID = "item" + (Index+1);
            TextView titleItem = headView.findViewById(getResources().getIdentifier(ItemID, "id", getPackageName()));
            titleItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    private void initListViews() {
        headScrollView = findViewById(R.id.horizontalScrollView1);
        headView = findViewById(R.id.hv_head);

        DisplayMetrics metrics = PbViewTools.getScreenSize(this);
        // On a 1080-pixel screen the first column gets 1080 * 2 / 9 = 240 px and the font switch
        // gets 1080 / 9 = 120 px; the other columns are sized later by getRightHeadItemsWidth.
        int leftHeadItemsWidth = metrics.widthPixels * 2 / 9;
        int rightItemsWidth = metrics.widthPixels / 9;
        View headItem1 = findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams1 = headItem1.getLayoutParams();
        layoutParams1.width = leftHeadItemsWidth;
        headItem1.setLayoutParams(layoutParams1);

        initFontSwitchView(rightItemsWidth);

        updateHeadItemWidths();

        leftArrow = findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = findViewById(R.id.pb_qq_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        if (listView == null) {
            listView = findViewById(R.id.hotoption_listView1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int headers = listView.getHeaderViewsCount();
                    // Converts raw list positions to data-row indices. Example: one header,
                    // firstVisibleItem 0, 10 visible, 50 total gives first 0 and last 10 - 1 = 9,
                    // and last is capped at total - 1.
                    firstVisibleIndex = Math.max(firstVisibleItem - headers, 0);
                    lastVisibleIndex = firstVisibleItem + visibleItemCount - headers;
                    if (lastVisibleIndex >= totalItemCount) {
                        lastVisibleIndex = totalItemCount - 1;
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Subscribing is done only when scrolling stops, and a finger drag
                    // unsubscribes; a fling state changes nothing here.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        subscribeStockList();
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        unsubscribeHQ();
                    }
                }
            });
        }
        listView.setonRefreshListener(refreshListener);

        addHScrollView(headScrollView);
    }

    private void initFontSwitchView(int rightItemsWidth){
        fontSwitchView = findViewById(R.id.pb_switch_font_view);
        fontSwitchView.setWidth(rightItemsWidth);
        // A font-size switch recomputes header widths and text sizes and redraws the rows through
        // refreshList.
        fontSwitchView.setPbSwitchListener(this::onFontChanged);
    }


    private void onFontChanged(){
        refreshList();
    }


    private void setupListLongClick() {
        selectedCodeInfo = new PbCodeInfo();

        listView.setOnItemLongClickListener((AdapterView, view, i, l) -> {
            onListItemLongClick(AdapterView, view, i, l);
            return true;
        });
    }

    private boolean onListItemLongClick(AdapterView AdapterView, View view, int i, long l) {
        // List positions count one leading row ahead of the data, so position 1 is record 0
        // whenever the list has records.
        if (optionRecords.size() >= 1) {
            i -= 1;
        }

        selectedCodeInfo.ContractID = optionRecords.get(i).ContractID;
        selectedCodeInfo.ContractName = optionRecords.get(i).ContractName;
        selectedCodeInfo.MarketID = optionRecords.get(i).MarketID;
        selectedCodeInfo.GroupFlag = optionRecords.get(i).GroupFlag;
        selectedCodeInfo.GroupOffset = optionRecords.get(i).GroupOffset;


        // No dismiss listener is passed, so the menu is shown with whatever listener it got when
        // it was first created.
        processItemLongClickMenu(selectedCodeInfo, null);

        return true;
    }


    /**
     * 加载/刷新期权报价界面
     */
    public void loadData() {
        // Queries run on the RxJava single thread, and the result is delivered on the main thread
        // with errors not delayed and a buffer of 100; nothing is kept to dispose the stream, so
        // each call starts a new independent load.
        Observable.create((ObservableOnSubscribe<List<PbStockRecord>>) emitter ->
                queryOptionRecords(emitter))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(this::onOptionDataLoaded);
    }

    private void queryOptionRecords(ObservableEmitter<List<PbStockRecord>> emitter) throws Exception {
        // The field is replaced before any query runs, so onOptionDataLoaded reads this same list
        // through this.optionRecords as well as through its parameter.
        optionRecords = new ArrayList<>();

        for (int codeIndex = 0; codeIndex < codeInfoList.size(); codeIndex++) {

            PbCodeInfo codeInfo = codeInfoList.get(codeIndex);

            // The shared filterCondition is changed in place for each underlying, so after the
            // loop it holds the last underlying's ID and market rather than the first.
            filterCondition.ContractID = codeInfo.ContractID;
            filterCondition.MarketID = codeInfo.MarketID;

            ArrayList<PbStockRecord> records = PbHQDataManager.getInstance().getOptionListWithHQ(filterCondition);

            optionRecords.addAll(records);
        }

        // A single emission carries the whole list, and completing right after means each load
        // delivers once.
        emitter.onNext(optionRecords);
        emitter.onComplete();
    }

    private void onOptionDataLoaded(List<PbStockRecord> optionRecords) throws Exception {
        // A new adapter is built on every load, so row views are rebound from scratch against the
        // new record list.
        listAdapter = new PbCustomQHOptionListAdapter(this, this, optionRecords, headView);
        listView.setAdapter(listAdapter);

        dataLoaded = true;

        // With no records a toast is shown and no subscription is made; otherwise subscribing runs
        // on the executor so the data-manager lookup stays off the main thread.
        if (this.optionRecords.size() == 0) {
            Toast.makeText(this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
        } else {
            executor.execute(() -> {
                subscribeStockList();
            });
        }

        refreshList();
    }

    private void refreshItemView(int index) {
        synchronized (this) {
            // Rebinds one row in place through getView. The child index adds one for the leading
            // row, so with first visible position 5 record 7 maps to child 7 + 1 - 5 = 3; the lock
            // serialises these rebinds.
            int visibleIndex = listView.getFirstVisiblePosition();
            View convertView = listView.getChildAt(index + 1 - visibleIndex);
            listAdapter.getView(index, convertView, listView);
        }
    }

    private void matchPushedQuotes(ArrayList<PbCodeInfo> pushedCodes) {
        // Turns on-screen children into a record range. Example: first visible position 0 and 12
        // children give start max(-1, 0) = 0 and end min(11, size), so records 0 to 10 are
        // checked.
        int startIndex = Math.max(listView.getFirstVisiblePosition() - 1, 0);
        int endIndex = Math.min(listView.getFirstVisiblePosition() - 1 + listView.getChildCount(), optionRecords.size());
        for (int index = startIndex; index < endIndex; index++) {
            PbStockRecord stockRecord = optionRecords.get(index);
            if (stockRecord == null) {
                continue;
            }

            // Walks pushed codes from the end so that removing a match does not shift the codes
            // still to be visited.
            for (int index1 = pushedCodes.size() - 1; index1 >= 0; index1--) {
                PbCodeInfo codeInfo = pushedCodes.get(index1);
                if (codeInfo == null) {
                    continue;
                }

                if (codeInfo.MarketID == stockRecord.MarketID &&
                        codeInfo.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {

                    int itemIndex = index;
                    runOnUiThread(() -> {
                        refreshItemView(itemIndex);
                    });
                    // Removing the matched code means each pushed code refreshes at most one row,
                    // and the caller's list is shortened as a side effect.
                    pushedCodes.remove(index1);
                    break;
                }
            }
        }
    }

    private void unsubscribeHQ() {
        // Sends the same subscription shape as subscribeStockList but with an empty code array
        // under key 1.
        PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, "{\"1\":[]}");
    }

    private void subscribeStockList() {
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();

        // Every loaded record is subscribed, not only the rows on screen, so pushes can arrive for
        // rows outside the range that matchPushedQuotes checks.
        for (int i = 0; i < optionRecords.size(); i++) {
            codeInfoList.add(new PbCodeInfo(optionRecords.get(i).MarketID,
                    optionRecords.get(i).ContractID,optionRecords.get(i).GroupOffset,
                    optionRecords.get(i).ContractName,optionRecords.get(i).GroupFlag));
        }

        // Underlying codes for the options are appended, so quotes for the underlyings are pushed
        // as well.
        ArrayList<PbCodeInfo> stockList = PbHQDataManager.getInstance().getStockListByOptionList(codeInfoList);

        codeInfoList.addAll(stockList);

        PbJSONArray jsonArray = new PbJSONArray();
        // Each code becomes an object with market under key 2 and contract under key 3, and the
        // objects are collected under key 1, for example {"1":[{"2":market,"3":code},...]}.
        for (int codeIndex = 0; codeIndex < codeInfoList.size(); codeIndex++) {
            PbCodeInfo code = codeInfoList.get(codeIndex);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(code.MarketID), false);
            jsonObject.put("3", code.ContractID, false);

            jsonArray.add(jsonObject.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", jsonArray.getString(), true);

        String codes = jsonObject.toJSONString();
        // Uses the same page ID for both page arguments as unsubscribeHQ, so the two calls act on
        // the same subscription.
        subscribeResult[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, codes);

        if (subscribeResult[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
        }

    }

    private void refreshList() {
        updateHeadItemWidths();
        // 首次加载完成前还没有adapter
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void onPushedQuotes(ArrayList<PbCodeInfo> codeInfoArrayList) {
        if (listView == null || listAdapter == null || codeInfoArrayList == null) {
            return;
        }

        executor.execute(() -> {
            matchPushedQuotes(codeInfoArrayList);
        });
    }

    public int getRightHeadItemsWidth(int screenWidth){
        // Big-font and elder styles widen each data column. On a 1080-pixel screen this gives 1080
        // * 3 / 9 = 360 px instead of 1080 * 2 / 9 = 240 px.
        if(PbThemeManager.getInstance().isHQListBigFont()
                || PbThemeManager.getInstance().isElderStyle()){
            return screenWidth * 3 / 9;
        }else{
            return screenWidth * 2 / 9;
        }
    }

    private void updateHeadItemWidths() {
        DisplayMetrics metrics = PbViewTools.getScreenSize(this);
        int rightItemsWidth = getRightHeadItemsWidth(metrics.widthPixels);
        // Applies the width and a style-dependent text size to header cells item2 through item19,
        // matching the range used in initViewColors.
        for (int index = 1; index < 19; index++) {
            String itemID = "item" + (index + 1);
            TextView titleItem = headView.findViewById(getResources().getIdentifier(itemID, "id", getPackageName()));
            ViewGroup.LayoutParams layoutParams2 = titleItem.getLayoutParams();
            layoutParams2.width = rightItemsWidth;
            titleItem.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (int) (PbThemeManager.getInstance().isElderStyle()
                            ? getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font)
                            : getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font)
                    ));
            titleItem.setLayoutParams(layoutParams2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears pending posts and nulls the handler so that late quote callbacks and the timeout
        // task skip their posts.
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onPause() {
        // Unsubscribes and removes the listener before the base pause, so no pushes reach a paused
        // page.
        unsubscribeHQ();

        PbHQController.getInstance().removeHQListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter is re-read on every resume, so changes saved by the settings screen take
        // effect on return.
        prepareFilter();

        PbHQController.getInstance().addHQListener(this);

        // If base quote data has already returned, the list loads at once; if a startup query is
        // still running, nothing is requested here.
        if (PbHQStartQueryManager.getInstance().isQQQuotationDataReturn()) {
            loadData();
        } else if (!PbStartupDataQuery.getInstance().checkHQQuerying()) {
            showProgressDialog("期权基础数据请求中...");
            // A negative request number means the query could not be sent, so the dialog is closed
            // immediately; otherwise the timeout starts.
            queryRequestNo = PbHQStartQueryManager.getInstance().queryOptionAndBiaoDiHQData();
            if (queryRequestNo < 0) {
                closeProgressDialog();
                PbToastUtils.showToast("期权基础数据请求超时，请稍后重试");
            } else {
                startQueryTimeout();
            }
        }

    }

    private void refreshSelectedItem() {
        if (selectedCodeInfo == null) {
            return;
        }

        // Starts from the range tracked by the scroll listener. With header rows the child offset
        // is 1 once the list has scrolled, and the header count while it is at the top.
        int startVisibleIndex = firstVisibleIndex;
        int endVisibleIndex = lastVisibleIndex;
        int listFirstVisibleIndex = listView.getFirstVisiblePosition();
        int listLastVisibleIndex = listView.getLastVisiblePosition();
        int headerViewCount = listView.getHeaderViewsCount();

        int indexOffset;
        if (headerViewCount > 0) {
            // Without headers the range is widened to cover both the tracked range and the list's
            // own first and last positions.
            indexOffset = listFirstVisibleIndex != 0 ? 1 : headerViewCount;
        } else {
            indexOffset = 0;
            startVisibleIndex = Math.min(listFirstVisibleIndex, firstVisibleIndex);
            endVisibleIndex = Math.max(listLastVisibleIndex, lastVisibleIndex);
        }

        // Every record in the range that matches the selected contract by ID (case-insensitive)
        // and market is rebound, with a negative child index clamped to the first child.
        for (int index = startVisibleIndex; index < optionRecords.size() && index < endVisibleIndex; index++) {
            PbStockRecord record = optionRecords.get(index);
            if (record == null) {
                continue;
            }

            if (selectedCodeInfo.ContractID.equalsIgnoreCase(record.ContractID) &&
                    selectedCodeInfo.MarketID == record.MarketID) {
                int childIndex = index + indexOffset - listFirstVisibleIndex;
                if (childIndex < 0) {
                    childIndex = 0;
                }

                View convertView = listView.getChildAt(childIndex);

                listAdapter.getView(index, convertView, listView);
            }
        }
    }


    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        if (mBaseHandler != null) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long errorCode, int nIsLastPack, int nSize, JSONObject jData) {
        // Only the reply to this activity's own base-data request, with function number 10, ends
        // the wait.
        if (nReqNo != queryRequestNo || nFunctionNo != 10) {
            return;
        }

        // The timeout is cancelled before the dialog is closed, so the timeout toast cannot follow
        // a reply that has already been handled.
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelTimeout();
                closeProgressDialog();
                if (errorCode < 0) {
                    PbToastUtils.showToast("期权基础数据请求失败，请稍后重试【" + errorCode + "】");
                } else {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {

        if (codeInfos == null) {
            return;
        }

        if (mBaseHandler != null) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Pushes are checked on the handler and then matched on the executor, which
                    // keeps list scanning off the UI thread.
                    if (dataLoaded) {
                        onPushedQuotes(codeInfos);
                    }
                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeArray, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollToLeftEdge() {
        // Edge callbacks from the header scroll view show an arrow only in the direction that can
        // still scroll.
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

    @Override
    public void onScrollStoped() {

    }

    private void prepareFilter() {
        readDetailScreen();
        updateFilterText();
    }

    private void updateFilterText() {
        String strPeriod = null;

        // Filter periods 0 to 5 map to short, middle and long rise or fall. Lever IDs 0 to 3 and
        // vitality 0 to 1 are mapped below, and any other value appears as the text null.
        if (filterCondition.getFilterPeriod() == 0) {
            strPeriod = "短期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            strPeriod = "中期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            strPeriod = "长期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            strPeriod = "短期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            strPeriod = "中期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            strPeriod = "长期看跌 看跌幅度";
        }

        String strLever = null;
        if (filterCondition.getLeverId() == 1) {
            strLever = "杠杆倍数<10";
        } else if (filterCondition.getLeverId() == 2) {
            strLever = "杠杆倍数10~20";
        } else if (filterCondition.getLeverId() == 3) {
            strLever = "杠杆倍数>20";
        } else if (filterCondition.getLeverId() == 0) {
            strLever = "杠杆倍数全部";
        }

        String strVitality = null;
        if (filterCondition.getVitality() == 0) {
            strVitality = "活跃度-全部";
        } else if (filterCondition.getVitality() == 1) {
            strVitality = "活跃度-活跃";
        }

        // The ZDF percentage is cast to int, so 5.0 shows as 5% and 7.9 shows as 7%.
        String strCondition = filterCondition == null ? "获取出错" : (filterCondition.getContractName() + " " + strPeriod + " " + (int) filterCondition.getZDF() + "%\n"
                + strLever + " " + strVitality);

        currentText.setText(strCondition);
    }


    private void startQueryTimeout() {
        // Any earlier timer is cancelled first, so only one timeout is pending at a time.
        cancelTimeout();
        timeoutTimer = new Timer();

        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer cancels itself after firing once. The request number is kept, so a
                // reply that arrives after the timeout can still load the list.
                timeoutTimer.cancel();
                if (mBaseHandler != null) {
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            PbToastUtils.showToast("期权基础数据请求超时，请稍后重试");
                        }
                    });
                }
            }
        }, timeoutMs);
    }


    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // The field is always cleared, so a later startQueryTimeout makes a fresh Timer.
        timeoutTimer = null;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_update) {
            // The settings screen edits the stored filter, and onResume reads it again when the
            // user comes back.
            intent.setClass(this, PbNewQQSaiXuanSettingActivity.class);
            startActivity(intent);
        }

    }

    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Pull-to-refresh waits one second on a background thread and then only ends the
            // refresh animation and redraws. It does not query data again.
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
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    };

    private boolean selectBiaoDi(int biaodimarket, String biaodicode, String biaodiName) {
        boolean isSelect = false;
        // The list is cleared first, so the result holds only the underlyings chosen by this call.
        codeInfoList.clear();

        ArrayList<PbOptionBDGroupDetail> codeInfos = PbHQDataManager.getInstance().getALLSupportTypeBiaoDiList();
        // With an empty supported list nothing is added and false is returned, which leaves
        // codeInfoList empty for the caller.
        if (codeInfos.size() > 0) {
            if (!TextUtils.isEmpty(biaodiName)) {
                //标的名称不为空 --》直接筛选指定
                for (int codeIndex = 0; codeIndex < codeInfos.size(); codeIndex++) {
                    PbOptionBDGroupDetail detail = codeInfos.get(codeIndex);
                    if (detail == null) {
                        continue;
                    }

                    // An entry is added if its name matches case-insensitively or if both market
                    // and code match. Several entries can match, and all of them are added.
                    if (biaodiName.equalsIgnoreCase(detail.m_item.optionBDName)) {
                        PbCodeInfo codeInfo = new PbCodeInfo();
                        codeInfo.MarketID = (short) codeInfos.get(codeIndex).m_item.marketId;
                        codeInfo.ContractName = codeInfos.get(codeIndex).m_item.optionBDName;
                        codeInfo.ContractID = codeInfos.get(codeIndex).m_item.code;
                        codeInfoList.add(codeInfo);
                        isSelect = true;
                    } else if (biaodimarket == detail.m_item.marketId
                            && biaodicode.equalsIgnoreCase(detail.m_item.code)) {
                        PbCodeInfo codeInfo = new PbCodeInfo();
                        codeInfo.MarketID = (short) codeInfos.get(codeIndex).m_item.marketId;
                        codeInfo.ContractName = codeInfos.get(codeIndex).m_item.optionBDName;
                        codeInfo.ContractID = codeInfos.get(codeIndex).m_item.code;
                        codeInfoList.add(codeInfo);
                        isSelect = true;
                    }
                }
            }

            // With no match, or an empty name, the first supported underlying is added so the page
            // has data. The method still returns false in that case.
            if (!isSelect) {
                //防止空标的选不出来 设置成第一个标的可进入
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = (short) codeInfos.get(0).m_item.marketId;
                codeInfo.ContractName = codeInfos.get(0).m_item.optionBDName;
                codeInfo.ContractID = codeInfos.get(0).m_item.code;
                codeInfoList.add(codeInfo);
            }
        }

        // True only if at least one entry matched by name or by market and code, not when the
        // fallback entry was used.
        return isSelect;
    }

    public void readDetailScreen() {

        String strFilterCondition = "";
        // The stored string has seven pipe-separated fields: contract ID, market, name, period,
        // ZDF, lever ID and vitality. They are read by position 1 to 7.
        strFilterCondition = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", "");
        filterCondition = new PbOptionFilterCondition();

        // With nothing stored, defaults are built from the first supported underlying (period 0,
        // ZDF 5.0, lever 0, vitality 0) and saved. If there are no underlyings, the condition
        // stays as newly constructed and nothing is saved.
        if (strFilterCondition.isEmpty()) {
            selectBiaoDi(0, "", "");

            if (codeInfoList!=null
                    && codeInfoList.size() > 0) {
                filterCondition.setContractID(codeInfoList.get(0).ContractID);
                filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                filterCondition.setContractName(codeInfoList.get(0).ContractName);
                filterCondition.setFilterPeriod((short) 0);
                filterCondition.setZDF(5.0f);
                filterCondition.setLeverId((short) 0);
                filterCondition.setVitality((short) 0);

                strFilterCondition = filterCondition.getContractID() + "|" + (int) filterCondition.getMarketID() + "|" + filterCondition.getContractName()
                        + "|" + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strFilterCondition);
            }
        } else {
            String strContractId = PbSTD.GetValue(strFilterCondition, 1, '|');
            int nMarketId = PbSTD.StringToInt(PbSTD.GetValue(strFilterCondition, 2, '|'));
            String strContractName = PbSTD.GetValue(strFilterCondition, 3, '|');

            boolean isZDF = true;

            // An empty stored name falls back to the same first-underlying defaults as an empty
            // string.
            if (TextUtils.isEmpty(strContractName)) {
                //标的名称为空
                selectBiaoDi(0, "", "");

                if (codeInfoList!=null
                        && codeInfoList.size() > 0) {
                    filterCondition.setContractID(codeInfoList.get(0).ContractID);
                    filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                    filterCondition.setContractName(codeInfoList.get(0).ContractName);
                    filterCondition.setFilterPeriod((short) 0);
                    filterCondition.setZDF(5.0f);
                    filterCondition.setLeverId((short) 0);
                    filterCondition.setVitality((short) 0);

                    strFilterCondition = filterCondition.getContractID() + "|" + (int) filterCondition.getMarketID() + "|" + filterCondition.getContractName()
                            + "|" + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                    PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strFilterCondition);
                }
            } else if (strContractName.equalsIgnoreCase("全部标的")) {
                //全部标的
                selectBiaoDi(0, "", "");

                if (codeInfoList!=null
                        && codeInfoList.size() > 0) {
                    filterCondition.setContractID(codeInfoList.get(0).ContractID);
                    filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                    filterCondition.setContractName(codeInfoList.get(0).ContractName);
                    filterCondition.setFilterPeriod((short) 0);
                    filterCondition.setZDF(5.0f);
                    filterCondition.setLeverId((short) 0);
                    filterCondition.setVitality((short) 0);

                    strFilterCondition = filterCondition.getContractID() + "|" + (int) filterCondition.getMarketID() + "|" + filterCondition.getContractName()
                            + "|" + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                    PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strFilterCondition);
                }
            } else {
                // On a match, period, lever and vitality come from the stored fields, while
                // contract, market and name come from the first matched underlying.
                boolean isSelect = selectBiaoDi(nMarketId, strContractId, strContractName);
                if (isSelect) {
                    if (codeInfoList!=null
                            && codeInfoList.size() > 0) {
                        filterCondition.setContractID(codeInfoList.get(0).ContractID);
                        filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                        filterCondition.setContractName(codeInfoList.get(0).ContractName);
                        filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(strFilterCondition, 4, '|')));
                        // A stored ZDF strictly between 0 and 1 is scaled to a percentage and
                        // re-saved, so 0.05 becomes 5.0. Any other value, such as 5.0, is kept and
                        // not flagged for saving.
                        float fZdf = PbSTD.StringToValue(PbSTD.GetValue(strFilterCondition, 5, '|'));
                        if (fZdf > 0.0f && fZdf < 1.0f) {
                            fZdf = fZdf * 100;
                        } else {
                            isZDF = false;
                        }

                        filterCondition.setZDF(fZdf);
                        filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(strFilterCondition, 6, '|')));
                        filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(strFilterCondition, 7, '|')));

                        // The condition is saved again only when the resolved underlying differs
                        // from the stored one or when ZDF was scaled, so a string already in
                        // percent form is not rewritten.
                        if (!strContractId.equalsIgnoreCase(codeInfoList.get(0).ContractID)
                                || !strContractName.equalsIgnoreCase(codeInfoList.get(0).ContractName)
                                || nMarketId != codeInfoList.get(0).MarketID
                                || isZDF) {
                            //有新的筛选条件 存入筛选记录
                            strFilterCondition = filterCondition.getContractID() + "|" + (int) filterCondition.getMarketID() + "|" + filterCondition.getContractName()
                                    + "|" + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strFilterCondition);
                        }
                    }
                } else {
                    // If no stored underlying matched, selectBiaoDi has put the first supported
                    // underlying in the list, and full defaults are saved for it.
                    if (codeInfoList!=null
                            && codeInfoList.size() > 0) {
                        filterCondition.setContractID(codeInfoList.get(0).ContractID);
                        filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                        filterCondition.setContractName(codeInfoList.get(0).ContractName);
                        filterCondition.setFilterPeriod((short) 0);
                        filterCondition.setZDF(5.0f);
                        filterCondition.setLeverId((short) 0);
                        filterCondition.setVitality((short) 0);

                        strFilterCondition = filterCondition.getContractID() + "|" + (int) filterCondition.getMarketID() + "|" + filterCondition.getContractName()
                                + "|" + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strFilterCondition);
                    }
                }
            }
        }
    }

    //快捷交易和行情联动
    public void processItemLongClickMenu(PbCodeInfo clickCodeInfo, DialogInterface.OnDismissListener listener) {
        // The menu window is built once and reused. Later calls only swap the contract, so the
        // dismiss listener and self-change hook are attached only on the first call.
        if (menuWindow == null) {
            menuWindow = new PbContractMenuWindow(this, mPagerId, clickCodeInfo);
            menuWindow.setOutsideTouchable(true);
            menuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    refreshSelectedItem();
                }

                @Override
                public void onSelfGroupChange() {
                }
            });
            menuWindow.setOnQuickTradeDismissListener(listener);
        } else {
            menuWindow.updateContract(clickCodeInfo);
        }

        // The menu is anchored to the content root and shown at the bottom of the screen.
        View parent = getWindow().getDecorView().findViewById(android.R.id.content);
        menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handler used for this page's posted work. It keeps a reference to the activity that created
     * it.
     */
    public class FilterHandler extends PbHandler {
        private PbNewQQSaiXuanActivity activity;

        public FilterHandler(PbNewQQSaiXuanActivity parent) {
            activity = parent;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages pass through preHandleMessage first and are dropped if it returns false.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {

            }
        }
    }
}
