/*
 * Shows option contracts that match a saved filter condition and keeps their visible rows updated
 * from live quotes. On resume, readDetailScreen parses a '|'-separated condition from preferences,
 * resolves it into underlying codes in codeInfoList, and writes the text summary. If option base
 * data has already returned, loadData runs at once; otherwise a request is sent and
 * onHQDataAllReturn starts loadData when the matching reply arrives. loadData builds stockRecords
 * on a background scheduler, then the main thread installs the adapter and subscribes to quotes on
 * a shared executor. Quote pushes are matched against the visible rows, and each matched row is
 * redrawn in place on the UI thread.
 */
package com.galrero.fenrira.fenxi.shaixuan;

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
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.fenrira.hq.qiquan.PbNewQQSaiXuanSettingActivity;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

/**
 * Implements the click listener for the update button and the horizontal-scroll listener that
 * drives the left and right arrow hints.
 */
public class PbShaixuanFragment extends PbHQBaseFragment implements View.OnClickListener, PbObserverCHScrollView.ScrollViewListener {

    public static final String TAG = "PbShaixuanFragment";
    /**
     * Single slot that holds the return code of the latest HQSubscribe call; a negative value is
     * logged as an error.
     */
    private int[] subscribeResult;

    /**
     * Serves as mBaseHandler; callbacks reach the handler's thread through post(Runnable), not
     * through message codes.
     */
    public class FilterHandler extends PbHandler{
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)){
                return;
            }
            int what = msg.what;
        }
    }

    private ImageView updateButton;
    private TextView conditionTextView;

    /**
     * Rebuilt by every readDetailScreen. queryOptionData overwrites its ContractID and MarketID
     * for each code it queries, so after a load these hold the last code's values.
     */
    private PbOptionFilterCondition filterCondition;

    @Override
    public void addChildView() {
        // Order matters: initTitleViews sets conditionTextView, initViews creates headView and
        // listView, initListeners needs listView, and initViewColors recolours headView.
        rootView = View.inflate(mActivity, R.layout.pb_qq_saixuan_fragment, null);
        initTitleViews();
        initViews();
        initListeners();
        initViewColors();
        mflContent.addView(rootView);
    }

    @Override
    public int getRightHeadItemsWidth(int iScreenWidth) {
        int headItemsWidth;
        if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
            headItemsWidth = iScreenWidth * 3 / 9;
        } else {
            headItemsWidth = iScreenWidth * 2 / 9;
        }
        return headItemsWidth;
    }

    @Override
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX;
        mBaseHandler = new FilterHandler();
        subscribeResult = new int[1];
        codeInfoList = new ArrayList<>();
    }


    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner,
                                  int hRecv, int nReqNo, int nFunctionNo, long errorCode,
                                  int nIsLastPack, int nSize, JSONObject jData) {

        // queryReqNo starts at -1 and is set only in loadDataIfNeeded, so replies to other
        // requests are ignored.
        if(nReqNo != queryReqNo ){
            return;
        }

        // Function 10 is taken as the reply to the option base data request. A negative errorCode
        // shows a toast that contains the code; any other value starts loadData on the handler's
        // thread.
        if (nFunctionNo == 10) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode < 0) {
                        PbToastUtils.showToast("期权基础数据请求失败，请稍后重试【" + errorCode + "】");
                        return;
                    }
                    loadData();
                }
            });
        }

    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        // Pushes that arrive here post an empty task; row updates come through
        // onHQQuotationPushResult instead.
        if (mBaseHandler != null) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {

                }

            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int request) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int request) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int request){
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int request) {
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int request, int nFunctionNo, int nSize, final JSONObject jData) {
        if (codeInfos == null) {
            return;
        }
        if (mBaseHandler != null) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Pushes are dropped until onDataLoaded has installed the adapter and set this
                    // flag.
                    if(!dataLoaded){
                        return;
                    }

                    onPushData(codeInfos, jData);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded only while the fragment is shown, but colours are reapplied on every
        // resume.
        if (!isHidden()) {
            loadDataIfNeeded();
        }
        onThemeChanged();
    }

    public static final int REQUEST_CODE = 1234;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This compares resultCode, not requestCode, with 1234, so the settings screen reloads the
        // list only when it finishes with result code 1234.
        if (resultCode == REQUEST_CODE) {
            loadDataIfNeeded();
        }
    }

    @Override
    public void processItemLongClickMenu(PbCodeInfo code, DialogInterface.OnDismissListener listener) {
        // The menu window is built once and then reused. Later calls only swap in the contract, so
        // the dismiss listener passed on those calls is not installed.
        if (contractMenuWindow == null) {
            contractMenuWindow = new PbContractMenuWindow(getActivity(), mPagerId, code);
            contractMenuWindow.setOutsideTouchable(true);
            contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {

                @Override
                public void onSelfGroupChange() {
                }

                @Override
                public void onSelfContractChange() {
                    // When the selected contract is added to or removed from the self-selected
                    // list, its rows are redrawn.
                    refreshVisibleRows();
                }
            });
            contractMenuWindow.setOnQuickTradeDismissListener(listener);
        } else {
            contractMenuWindow.updateContract(code);
        }

        View rootview = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // Anchored to the activity content view at the bottom edge.
        contractMenuWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Request number of the pending option base data query; it is compared against replies in
     * onHQDataAllReturn.
     */
    private int queryReqNo = -1;
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_update:
                intent.setClass(getActivity(), PbNewQQSaiXuanSettingActivity.class);
                // Opens the filter settings screen; its result is handled in onActivityResult.
                startActivityForResult(intent, 1234);
                break;
            default:
                break;
        }

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();

        // Saves the first visible position so the list can return to it after its pull-view
        // colours are reset.
        int top = 0;
        if (listView != null) {
            top = listView.getFirstVisiblePosition();
        }

        if(listView != null) {
            listView.initPullViewColors();
            listView.setSelection(top);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recolours the header row. The loop looks up item2 to item19 by resource name, so the header
     * layout must define all of them; item1 is coloured separately.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.rl_current, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_current, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.head_rightlist, "c_4_4");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 19; i++) {
            String id = "item" + (i + 1);
            TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(id, "id", getActivity().getPackageName()));
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Replaced by a new list on each queryOptionData. It is read on the main thread, the shared
     * executor and the scroll callbacks, and stays null until the first load.
     */
    private ArrayList<PbStockRecord> stockRecords;
    private PbCustomQHOptionListAdapter adapter;

    private View rootView;
    private View headView;
    private PbCHScrollView headScrollView;
    private ImageView leftArrowView;
    private ImageView rightArrowView;

    private PbTListView listView;//滚动的listview
    /**
     * Set to true only in onDataLoaded. It gates push handling and the resubscription that runs
     * when scrolling stops.
     */
    private boolean dataLoaded = false;

    /**
     * Shared pool that runs subscription and push matching off the main thread.
     */
    private ExecutorService executorService = PbPublicExecutorServices.getPubService();

    private void initViews() {
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);

        headView = rootView.findViewById(R.id.hv_head);

        DisplayMetrics dm = PbViewTools.getScreenSize(getActivity());
        int screenWidth = dm.widthPixels;
        View item1Head =  rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = item1Head.getLayoutParams();
        // The fixed first column takes 2/9 of the screen (240 px at 1080 px) and the font switch
        // takes 1/9 (120 px).
        lp.width = screenWidth * 2/9;
        item1Head.setLayoutParams(lp);

        int headSwitchWidth = screenWidth * 1/9;
        initSwitchFontView(headSwitchWidth);

        adjustHeadWidths();

        leftArrowView = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrowView = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);

        // Starts in the left-edge state: no left arrow, right arrow shown.
        leftArrowView.setVisibility(View.INVISIBLE);
        rightArrowView.setVisibility(View.VISIBLE);

        // The scroll listener is attached only when listView is first found, so repeated setup
        // does not stack listeners.
        if (listView == null) {
            listView = (PbTListView) rootView.findViewById(R.id.listView_right);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Starting a drag subscribes an empty code list. Coming to rest after data has
                    // loaded subscribes every record again; this call runs on the main thread, not
                    // the executor.
                    if (scrollState == SCROLL_STATE_IDLE && dataLoaded) {
                        subscribeOptionStocks();
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        subscribeBaseline();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // The list's positions count its header rows; these bounds are data indexes.
                    int headers = listView.getHeaderViewsCount();
                    firstVisiblePos = Math.max(firstVisibleItem - headers, 0);
                    // Example: firstVisibleItem 3, one header, 10 visible rows and 50 items give
                    // firstVisiblePos 2 and lastVisiblePos 12. The clamp compares against
                    // totalItemCount, which includes header rows.
                    lastVisiblePos = firstVisibleItem + visibleItemCount - headers;
                    if(lastVisiblePos >= totalItemCount){
                        lastVisiblePos = totalItemCount-1;
                    }
                }
            });
        }
        // Pull-to-refresh only redraws the list; see refreshListener.
        listView.setonRefreshListener(refreshListener);
        addHScrollView(headScrollView);
    }

    private PbSwitchFontView switchFontView;
    @Override
    public void refreshSelfContractChange() {
        // Same redraw as the menu's contract-change callback, for changes reported through the
        // base fragment.
        refreshVisibleRows();
    }

    @Override
    public void refreshSelfGroupChange() {
        // 筛选结果不分自选分组，分组变化无需刷新
    }

    private void initSwitchFontView(int headSwitchWidth) {
        switchFontView = (PbSwitchFontView) rootView.findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(headSwitchWidth);
        // A font switch goes through refreshAdapter, which re-measures the header columns so the
        // big-font 3/9 width takes effect.
        switchFontView.setPbSwitchListener(new PbSwitchFontView.PbSwitchListener() {
            @Override
            public void onSwitchChange() {
                onFontSwitched();
            }
        });
    }

    private void initListeners() {
        // A single instance is overwritten on each long click and later read by refreshVisibleRows
        // to find the rows to redraw.
        selectedCodeInfo = new PbCodeInfo();
        listView.setOnItemLongClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            return onItemLongClick(adapterView, view, i, l);
        });
    }

    private void initTitleViews() {
        PbTabLayout headerLayout = (PbTabLayout) rootView.findViewById(R.id.pb_tabs_layout);
        conditionTextView = (TextView) rootView.findViewById(R.id.tv_current);

        updateButton = (ImageView) rootView.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);

        //不需要使用本地标题栏
        if (incl_head_titlebar != null) {
            // The base fragment's title bar and tab layout are hidden, so only this layout's
            // condition bar and update button show.
            incl_head_titlebar.setVisibility(View.GONE);
        }

        //不需要系统的tab切换按钮
        if (headerLayout != null) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    private PbCodeInfo selectedCodeInfo;

    private PbContractMenuWindow contractMenuWindow;

    private boolean onItemLongClick(AdapterView<?> parent, View view,
                                      int index, long id) {

        // The adapter position counts one header row, so it is shifted by one when records exist.
        // For example, position 0 (the header) becomes -1 and is rejected, and position 3 maps to
        // record 2.
        if (stockRecords.size() >= 1) {
            index = index -1;
        }
        if (index < 0) {
            return false;
        }
        // Only the five fields the menu and the row refresh need are copied into the shared
        // selectedCodeInfo.
        selectedCodeInfo.ContractID = stockRecords.get(index).ContractID;
        selectedCodeInfo.ContractName = stockRecords.get(index).ContractName;
        selectedCodeInfo.MarketID = stockRecords.get(index).MarketID;
        selectedCodeInfo.GroupFlag = stockRecords.get(index).GroupFlag;
        selectedCodeInfo.GroupOffset = stockRecords.get(index).GroupOffset;
        processItemLongClickMenu(selectedCodeInfo, null);
        return true;
    }

    private void onFontSwitched() {
        refreshAdapter();
    }

    private void updateView() {
        // readDetailScreen must run first, because updateConditionText reads the filterCondition
        // it builds.
        readDetailScreen();
        updateConditionText();
    }

    private void loadDataIfNeeded() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX;
        updateView();

        // There are three outcomes: data is already there and loads now; no startup query is
        // running, so one is sent and its number kept; or a query is already running, so nothing
        // is sent here.
        if (PbHQStartQueryManager.getInstance().isQQQuotationDataReturn()) {
            loadData();
        } else {
            PbStartupDataQuery instance =  PbStartupDataQuery.getInstance();
            boolean bDataReturn = instance.checkHQQuerying();
            if(!bDataReturn){
                queryReqNo = PbHQStartQueryManager.getInstance().queryOptionAndBiaoDiHQData();
                // A negative request number means the query was not sent; only a toast is shown
                // and no reply will match.
                if(queryReqNo < 0){
                    PbToastUtils.showToast("期权基础数据请求超时，请稍后重试");
                }
            }
        }
    }

    /**
     * Underlying codes resolved by loadBiaodiCodes; queryOptionData reads them on the background
     * scheduler.
     */
    private ArrayList<PbCodeInfo> codeInfoList;

    public void loadData() {
        // The query runs on the single-thread scheduler, so loads are serialized, and the result
        // is delivered on the main thread with a buffer of 100. Only one list is emitted.
        Observable.create(this::queryOptionData)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(this::onDataLoaded);
    }

    private void queryOptionData(ObservableEmitter<List> emitter) throws Exception {
        // Results are concatenated in codeInfoList order; for example, two codes that return 3 and
        // 5 options give 8 records.
        stockRecords = new ArrayList<>();
        for (int index = 0; index < codeInfoList.size(); index++) {
            PbCodeInfo code = codeInfoList.get(index);
            // The shared condition is pointed at each underlying code in turn before the query, so
            // each query uses that code with the saved period, change, leverage and activity
            // settings.
            filterCondition.ContractID = code.ContractID;
            filterCondition.MarketID = code.MarketID;
            ArrayList<PbStockRecord> records = PbHQDataManager.getInstance().getOptionListWithHQ(filterCondition);
            stockRecords.addAll(records);
        }

        emitter.onNext(stockRecords);
        emitter.onComplete();
    }

    private void onDataLoaded(List list) throws Exception {
        // A new adapter is created on every load rather than refilling the old one.
        adapter = new PbCustomQHOptionListAdapter(getContext(), this, list, headView);
        listView.setAdapter(adapter);
        dataLoaded = true;

        // Subscribes only when there is something to subscribe, and does so off the main thread.
        if (stockRecords.size()>0) {
            executorService.execute(this::subscribeOptionStocks);
        }

        // Also re-measures the header widths for the current font style.
        refreshAdapter();
    }

    /**
     * Data indexes of the visible window, kept up to date by onScroll; they default to 0 and 20
     * before the first scroll.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 20;

    private void refreshVisibleRecords(ArrayList<PbCodeInfo> pushList) {
        // Converts list positions to data indexes by removing the header count and clamping to the
        // record count. Example: first position 1, one header, 8 children and 30 records give
        // indexes 0 to 7.
        int start = Math.max(listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(), 0);
        int end = Math.min(listView.getFirstVisiblePosition() - listView.getHeaderViewsCount() + listView.getChildCount(), stockRecords.size());
        PbStockRecord record = null;
        PbCodeInfo info = null;
        for (int index = start; index < end; index++) {
            record = stockRecords.get(index);
            if (record == null) {
                continue;
            }
            // Scans backwards so that removing the matched entry does not skip the next one. Each
            // pushed code refreshes at most one row, and the caller's list is shortened as codes
            // match.
            for (int i = pushList.size() - 1; i >= 0; i--) {
                info = pushList.get(i);
                if (info == null) {
                    continue;
                }

                if (info.MarketID == record.MarketID && info.ContractID.equalsIgnoreCase(record.ContractID)) { // contract match.

                    if (getActivity() != null) {
                        // The index is copied so the lambda captures an effectively final value;
                        // the redraw itself happens on the UI thread.
                        int finalIndex = index;
                        getActivity().runOnUiThread(() -> refreshRow(finalIndex));
                    }
                    pushList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Maps a data index to an on-screen child, assuming one header row. Example: record 5 with
     * first visible position 3 gives child (5 + 1) - 3 = 3.
     */
    private void refreshRow(int position) {
        synchronized (getActivity()){
            //前向
            int hctPos = listView.getFirstVisiblePosition();
            //加上头部数
            int position2 = position+1;
            //当前显示的第一个位置减去可以看见的位置
            int pos = position2 -hctPos;
            // The visible child is passed as convertView so the adapter can refill it in place
            // instead of rebinding the whole list.
            View childView = listView.getChildAt(pos);
            //刷新具体的列表
            adapter.getView(position, childView, listView);
        }

    }

    private void onPushData(ArrayList<PbCodeInfo> pushList, JSONObject data) {

        // A push is handled only after the list and adapter exist and both the code list and the
        // payload are present.
        if (listView == null || adapter == null || pushList == null || data == null) {
            return;
        }

        boolean isContains = false;
        if(adapter.getDatas() != null){
            for(int m =0; m < adapter.getDatas().size(); m++){
                // This is a substring test on the payload's JSON text. A push is kept if it
                // mentions the ContractID of any record in the adapter.
                if(data.toJSONString().contains(adapter.getDatas().get(m).ContractID)){
                    isContains = true;
                }
            }
        }

        if(!isContains){
            return;
        }

        // Matching runs on the shared executor; matched rows are redrawn back on the UI thread.
        executorService.execute(() -> refreshVisibleRecords(pushList));
    }


    /**
     * Pull-to-refresh fetches nothing. It waits one second in the background, then ends the
     * refresh animation and redraws the current data.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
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
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }

                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    };

    private void adjustHeadWidths() {
        // Sets the 18 scrolling header columns (item2 to item19) to the same width. At 1080 px in
        // normal style that is 240 px each, 4320 px in total inside the horizontal scroll.
        int headWitdh = getRightHeadItemsWidth(PbViewTools.getScreenSize(getActivity()).widthPixels);
        for (int i = 1; i < 19; i++) {
            String str_pos = "item" + (i + 1);
            TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(str_pos, "id", getActivity().getPackageName()));
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = headWitdh;
            // The text size is set in pixels from the dimension resource, using the elder-style
            // size when that style is on.
            float textSize = getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font);
            if (PbThemeManager.getInstance().isElderStyle())
            {
                textSize = getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            tv.setLayoutParams(lp);
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }


    @Override
    public void onScrollStoped() {
    }

    @Override
    public void onScrollToLeftEdge() {
        // The arrows show which directions can still scroll: at the left edge only the right arrow
        // is shown.
        leftArrowView.setVisibility(View.INVISIBLE);
        rightArrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        // At the right edge only the left arrow is shown.
        leftArrowView.setVisibility(View.VISIBLE);
        rightArrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        // In the middle both arrows are shown.
        leftArrowView.setVisibility(View.VISIBLE);
        rightArrowView.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws every row in the visible window whose contract matches selectedCodeInfo.
     */
    private void refreshVisibleRows() {
        if(selectedCodeInfo == null){
            return;
        }

        int start = firstVisiblePos;
        int end = lastVisiblePos;
        int firstVisibleItem = this.listView.getFirstVisiblePosition() ;
        int lastVisibleItem = this.listView.getLastVisiblePosition();

        int headerViewsCount = this.listView.getHeaderViewsCount();
        int showingChildOffset = 0;
        // With headers, the tracked data window is used and the child offset is the header count
        // while at the top, otherwise 1. Without headers, the window is the union of the list's
        // own positions and the tracked ones.
        if (headerViewsCount > 0) {
            showingChildOffset = headerViewsCount;
            if (firstVisibleItem != 0) {
                showingChildOffset = 1;
            }
        } else {
            start = Math.min(firstVisibleItem, firstVisiblePos);
            end = Math.max(lastVisibleItem, lastVisiblePos);
        }

        View item = null;
        PbStockRecord record = null;
        for (int index = start; index < stockRecords.size() && index < end; index++) {
            record = stockRecords.get(index);
            if (record == null) {
                continue;
            }

            if (selectedCodeInfo.ContractID.equalsIgnoreCase(record.ContractID) && selectedCodeInfo.MarketID == record.MarketID) {

                // Example with one header: first visible item 4 and match at index 5 give child 5
                // + 1 - 4 = 2. At the top, index 2 gives child 2 + 1 - 0 = 3.
                int position = index + showingChildOffset - firstVisibleItem;
                // A negative child index is clamped to the first child.
                if (position < 0){
                    position = 0;
                }

                item = listView.getChildAt(position);
                adapter.getView(index, item, this.listView);
            }
        }
    }
    private void updateConditionText() {
        String view = null;
        String strLeverId = null;
        String strVitality = null;

        // Periods 0 to 2 are short, medium and long bullish, and 3 to 5 the same for bearish. Any
        // other code leaves view null, which concatenation prints as the text null.
        if (filterCondition.getFilterPeriod() == 0) {
            view = "短期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            view = "中期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            view = "长期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            view = "短期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            view = "中期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            view = "长期看跌 看跌幅度";
        }

        // Leverage codes run 0 (all) to 3 (above 20); an unlisted code leaves the piece null in
        // the same way.
        if (filterCondition.getLeverId() == 1) {
            strLeverId = "杠杆倍数<10";
        } else if (filterCondition.getLeverId() == 2) {
            strLeverId = "杠杆倍数10~20";
        } else if (filterCondition.getLeverId() == 3) {
            strLeverId = "杠杆倍数>20";
        } else if (filterCondition.getLeverId() == 0) {
            strLeverId = "杠杆倍数全部";
        }

        // Activity code 0 means all and 1 means active only.
        if(filterCondition.getVitality() == 0){
            strVitality = "活跃度-全部";
        }else if(filterCondition.getVitality() == 1){
            strVitality = "活跃度-活跃";
        }

        // The change percentage is truncated by the int cast, so 5.9 shows as 5.
        conditionTextView.setText(filterCondition == null ?"获取出错" : filterCondition.getContractName() + " " + view  + " " + ((int)filterCondition.getZDF()) +"%\n" + strLeverId + " " + strVitality);
    }

    /**
     * Restores the filter from the saved string
     * ContractID|MarketID|ContractName|period|ZDF|lever|vitality, resolves its underlying into
     * codeInfoList, and writes the string back whenever the resolved condition differs from what
     * was saved.
     */
    public void readDetailScreen() {
        PbPreferenceEngine prefer = PbPreferenceEngine.getInstance();
        String appName = PbGlobalData.getInstance().getAppPreferenceName();
        String saveKey = "hq_qhqq_query_condition";
        String strSaveCondition =  prefer.getString(appName, saveKey, "");

        PbLog.d("yyyyy2 strSaveCondition = " + strSaveCondition);
        filterCondition = new PbOptionFilterCondition();
        // With nothing saved, the first resolved entry (the all-underlyings placeholder) is used
        // with defaults: period 0, change 5, leverage 0, activity 0. If no underlyings are
        // available, nothing is filled in.
        if (strSaveCondition.isEmpty()) {

            loadBiaodiCodes(0, "", "");
            if(codeInfoList != null && codeInfoList.size()> 0) {
                filterCondition.setContractID(codeInfoList.get(0).ContractID);
                filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                filterCondition.setContractName(codeInfoList.get(0).ContractName);


                filterCondition.setFilterPeriod((short)  0);
                filterCondition.setZDF((float) 5.0);
                filterCondition.setLeverId((short)  0);
                filterCondition.setVitality((short)  0);

                String saveContent = filterCondition.getContractID()+"|" + filterCondition.getMarketID()  + "|" + filterCondition.getContractName() + "|"
                        + filterCondition.getFilterPeriod() + "|"+ filterCondition.getZDF() + "|"
                        + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                prefer.saveString(appName, saveKey, saveContent);
            }


            return;
        }

        // Fields are read by 1-based position in the same order they are saved: 1 is the contract
        // ID, 2 the market, 3 the name.
        String strConName = PbSTD.GetValue(strSaveCondition, 3, '|');
        String conID = PbSTD.GetValue(strSaveCondition, 1, '|');
        int nConMarketId = PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 2, '|'));


        // A saved string without a name is treated like an empty one and reset to defaults.
        if (TextUtils.isEmpty(strConName)) {
            loadBiaodiCodes(0, "", "");
            if(codeInfoList != null && codeInfoList.size()> 0) {
                filterCondition.setContractID(codeInfoList.get(0).ContractID);
                filterCondition.setMarketID(codeInfoList.get(0).MarketID);
                filterCondition.setContractName(codeInfoList.get(0).ContractName);

                filterCondition.setFilterPeriod((short)  0);
                filterCondition.setZDF((float) 5.0);
                filterCondition.setLeverId((short)  0);
                filterCondition.setVitality((short)  0);

                String saveContent = filterCondition.getContractID()+"|" + filterCondition.getMarketID()  + "|" + filterCondition.getContractName() + "|"
                        + filterCondition.getFilterPeriod() + "|"+ filterCondition.getZDF() + "|"
                        + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                prefer.saveString(appName, saveKey, saveContent);
            }

        }else if(strConName.equalsIgnoreCase(getContext().getResources().getString(R.string.IDS_QuanBuBiaoDi))){
            // When the saved name is the all-underlyings label, every saved field is kept as it
            // was and saved again.
            loadBiaodiCodes(0, "", "");
            if(codeInfoList != null && codeInfoList.size()> 0) {
                filterCondition.setContractID(PbSTD.GetValue(strSaveCondition, 1, '|'));
                filterCondition.setMarketID((short) PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 2, '|')));
                filterCondition.setContractName(PbSTD.GetValue(strSaveCondition, 3, '|'));
                filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 4, '|')));
                filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(strSaveCondition, 5, '|')));
                filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 6, '|')));
                filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 7, '|')));

                String saveContent = filterCondition.getContractID()+"|" + filterCondition.getMarketID()  + "|" + filterCondition.getContractName() + "|"
                        + filterCondition.getFilterPeriod() + "|"+ filterCondition.getZDF() + "|"
                        + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                prefer.saveString(appName, saveKey, saveContent);
            }

        }else if(loadBiaodiCodes(nConMarketId, conID, strConName) &&  codeInfoList != null && codeInfoList.size()> 0){//成功找到合约
            // When the saved underlying is found, its identity comes from the first match and the
            // saved period, change, leverage and activity are restored.
            filterCondition.setContractID(codeInfoList.get(0).ContractID);
            filterCondition.setMarketID(codeInfoList.get(0).MarketID);
            filterCondition.setContractName(codeInfoList.get(0).ContractName);


            filterCondition.setFilterPeriod((short)  PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 4, '|')));
            float zdf = PbSTD.StringToValue(PbSTD.GetValue(strSaveCondition, 5, '|'));
            boolean needSave = false;
            // A fraction is rescaled to a percentage, so 0.05 becomes 5. needSave forces a rewrite
            // so the conversion happens only once.
            if(zdf > 0 && zdf < 1){
                zdf = zdf * 100;
                needSave = true;
            }
            filterCondition.setZDF(zdf);
            filterCondition.setLeverId((short)  PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 6, '|')));
            filterCondition.setVitality((short)  PbSTD.StringToInt(PbSTD.GetValue(strSaveCondition, 7, '|')));

            // Nothing is written when the resolved contract matches the saved ID, name and market
            // and no rescaling happened.
            if(conID.equalsIgnoreCase(codeInfoList.get(0).ContractID)
                    && strConName.equalsIgnoreCase(codeInfoList.get(0).ContractName)
                    && nConMarketId == codeInfoList.get(0).MarketID
                    && !needSave) {

            }else{
                String saveContent = filterCondition.getContractID()+"|" + filterCondition.getMarketID()  + "|" + filterCondition.getContractName() + "|"
                        + filterCondition.getFilterPeriod() + "|"+ filterCondition.getZDF() + "|"
                        + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                prefer.saveString(appName, saveKey, saveContent);
            }

        }else if(codeInfoList != null && codeInfoList.size()> 0) { // 启用保底数据
            //codeInfoList已经获取了保底数据

            filterCondition.setContractID(codeInfoList.get(0).ContractID);
            // When the saved contract is no longer listed, codeInfoList holds the placeholder
            // entry, and the condition falls back to it with the default settings.
            filterCondition.setMarketID(codeInfoList.get(0).MarketID);
            filterCondition.setContractName(codeInfoList.get(0).ContractName);

            filterCondition.setFilterPeriod((short)  0);
            filterCondition.setZDF((float) 5.0);
            filterCondition.setLeverId((short)  0);
            filterCondition.setVitality((short)  0);

            String saveContent = filterCondition.getContractID()+"|" + filterCondition.getMarketID()  + "|" + filterCondition.getContractName() + "|"
                    + filterCondition.getFilterPeriod() + "|"+ filterCondition.getZDF() + "|"
                    + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
            prefer.saveString(appName, saveKey, saveContent);
        }
    }

    /**
     * Refills codeInfoList from the supported underlying list and returns true when the saved
     * contract was found. A name match and a market-plus-code match are both accepted, and every
     * matching entry is appended.
     */
    private boolean loadBiaodiCodes(int nConMarketId, String conID, String strConName) {
        boolean isFindId = false;
        codeInfoList.clear();
        ArrayList<PbOptionBDGroupDetail> allSupportTypeBiaoDiList = PbHQDataManager.getInstance().getALLSupportTypeBiaoDiList();

        // An all-underlyings entry with code All and market 0 is placed at index 0 of the returned
        // list, so an empty name, or no match, resolves to it.
        if (allSupportTypeBiaoDiList != null && allSupportTypeBiaoDiList.size() > 0) {
            PbOptionBDGroupDetail limitAll = new PbOptionBDGroupDetail();
            limitAll.m_item.optionBDName = getActivity().getResources().getString(R.string.IDS_QuanBuBiaoDi);
            limitAll.m_item.code = "All";
            limitAll.m_item.marketId = 0;
            allSupportTypeBiaoDiList.add(0, limitAll);
        }

        int totalNumber = allSupportTypeBiaoDiList.size();
        if (totalNumber > 0) {
            // 查找上一次查询的合约

            if (!TextUtils.isEmpty(strConName)) {
                // Example: if the saved name is absent but market 1 with the saved code is
                // present, that entry is appended through the second test.
                for (int i = 0; i < totalNumber; i++) {
                    PbOptionBDGroupDetail tmpContract = allSupportTypeBiaoDiList.get(i);
                    if (tmpContract != null && strConName.equalsIgnoreCase(tmpContract.m_item.optionBDName)) {
                        PbCodeInfo code = new PbCodeInfo();
                        code.MarketID = (short) allSupportTypeBiaoDiList.get(i).m_item.marketId;
                        code.ContractName = allSupportTypeBiaoDiList.get(i).m_item.optionBDName;
                        code.ContractID = allSupportTypeBiaoDiList.get(i).m_item.code;
                        codeInfoList.add(code);
                        isFindId = true;
                    } else if (tmpContract != null
                            && nConMarketId == tmpContract.m_item.marketId
                            && conID.equalsIgnoreCase(tmpContract.m_item.code)) {
                        PbCodeInfo code = new PbCodeInfo();
                        code.MarketID = (short) allSupportTypeBiaoDiList.get(i).m_item.marketId;
                        code.ContractName = allSupportTypeBiaoDiList.get(i).m_item.optionBDName;
                        code.ContractID = allSupportTypeBiaoDiList.get(i).m_item.code;
                        codeInfoList.add(code);
                        isFindId = true;
                    }
                }
            }


            // If nothing matched, or the name was empty, only index 0 (the all-underlyings entry)
            // is used, and the method returns false.
            if(!isFindId) {
                PbCodeInfo code = new PbCodeInfo();

                {// 第一个是全部的
                    code.MarketID = (short) allSupportTypeBiaoDiList.get(0).m_item.marketId;
                    code.ContractName = allSupportTypeBiaoDiList.get(0).m_item.optionBDName;
                    code.ContractID = allSupportTypeBiaoDiList.get(0).m_item.code;
                }

                codeInfoList.add(code);
            }
        }



        return isFindId;
    }

    private void subscribeOptionStocks() {
        ArrayList<PbCodeInfo> reCodeInfoList = new ArrayList<>();

        // Every loaded option is subscribed, not just the visible ones.
        for (int index = 0; index < stockRecords.size(); index++) {
            reCodeInfoList.add(new PbCodeInfo(stockRecords.get(index).MarketID, stockRecords.get(index).ContractID, stockRecords.get(index).GroupOffset, stockRecords.get(index).ContractName, stockRecords.get(index).GroupFlag));
        }

        // The underlying stocks of those options are appended so their quotes are subscribed too.
        List<PbCodeInfo> optionStockCodes = PbHQDataManager.getInstance().getStockListByOptionList(reCodeInfoList);

        reCodeInfoList.addAll(optionStockCodes);

        // The request is an object keyed "1" that holds an array of items keyed "2" (market ID)
        // and "3" (contract ID).
        PbJSONArray array = new PbJSONArray();
        for (int index = 0; index < reCodeInfoList.size(); index++) {
            PbCodeInfo reCodeInfo = reCodeInfoList.get(index);

            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(reCodeInfo.MarketID), false);
            item.put("3", reCodeInfo.ContractID, false);
            array.add(item.getString());
        }

        PbJSONObject codeObject = new PbJSONObject();
        codeObject.put("1", array.getString(), true);

        String reqContent = codeObject.toJSONString();

        // The subscription is made under the option page ID, not this fragment's page ID.
        subscribeResult[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, reqContent);

        if (subscribeResult[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
        }
    }

    private void refreshAdapter() {
        // Header widths are recomputed first, so a font or style change resizes the columns before
        // rows redraw.
        adjustHeadWidths();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when a touch scroll starts; when scrolling stops, subscribeOptionStocks sends the
     * full list again.
     */
    private void subscribeBaseline(){
        // subscribe with an empty code list
        PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, "{\"1\":[]}");
    }
}
