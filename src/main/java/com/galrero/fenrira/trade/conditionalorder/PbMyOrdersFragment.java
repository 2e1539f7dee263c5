/*
 * Shows the user's conditional orders in a list that is filtered by two rows of tabs and sorted by
 * time or by contract code. Showing or resuming the page, a quote reconnect and an order-trigger
 * broadcast each run requestAllData. That query rebuilds the full list in entities, updates the
 * two counters, and filters and sorts a copy that it hands to the adapter. It then subscribes
 * quotes only for the rows visible when scrolling last stopped. Quote pushes are posted to
 * mBaseHandler and redraw matching visible rows. Row actions call the order interface to start,
 * stop or delete an order, then patch local state without querying again.
 */
package com.galrero.fenrira.trade.conditionalorder;

import app.hq.callback.ReferenceMessageSender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbHQKeepFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbTabLayout2;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionHelpType;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrdersEntity;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbConditionType;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbMyOrdersFragment extends PbHQKeepFragment implements ReferenceHandlerInterface {
    private static final String TAG = "PbMyOrdersFragment 列表刷新";
    /**
     * The two sort modes; onSortClick toggles sortMode with modulo 2, so only these two values
     * ever occur.
     */
    private static final int SORT_BY_TIME = 0;
    private static final int SORT_BY_CODE = 1;
    public View rootView;
    public PbSimpleHQDataManager mDataManager;
    /**
     * The full, unfiltered result of the last query; the adapter holds a filtered and sorted copy,
     * so every tab change filters again from this list.
     */
    private ArrayList<PbOrdersEntity> entities;
    /**
     * Reused list of contracts to subscribe; subscribeCodeInfoList clears and refills it each
     * time, so it only ever holds the current visible window.
     */
    private ArrayList<PbCodeInfo> subscribeCodeInfos;
    private PbMyOrdersAdapter adapter;
    private RecyclerView recyclerView;
    private int sortMode = SORT_BY_TIME;
    private PbTextView completedNumText;
    private PbTextView watchingNumText;
    private int firstTabIndex = 0;  // 一级列表位置
    private int secondTabIndex = 0; // 二级列表位置
    private int firstVisiblePosition = 0;  // 当前可见列表索引
    private int lastVisiblePosition = 10;   // 当前可见列表，只订阅可见区域的行情
    /**
     * Posted from the trigger broadcast, so the new query starts on the handler's thread;
     * onDestroyView removes it if it is still pending.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestAllData();
        }
    };

    @Override
    public View initView() {
        // Sets mActivity here because the adapter, the dialogs and the layout manager below all
        // use it.
        rootView = View.inflate((mActivity = getActivity()), R.layout.pb_my_orders_fragment, null);
        // Saved tab positions come from the arguments and fall back to 0 (the first tab of each
        // row) when they are absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstTabIndex = bundle.getInt(PbConOrderConstant.INTENT_KEY_LIST_TAB_FIRST_INDEX, 0);
            secondTabIndex = bundle.getInt(PbConOrderConstant.INTENT_KEY_LIST_TAB_SECOND_INDEX, 0);
        }
        // Must run before initBeforeRequest, because it sets mOwner, mReceiver and mBaseHandler,
        // which the data manager and later posts rely on.
        initPageID();

        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);

        recyclerView = rootView.findViewById(R.id.pb_my_orders_recycler_view);
        completedNumText = rootView.findViewById(R.id.pb_completed_num_tv);
        watchingNumText = rootView.findViewById(R.id.pb_watching_num_tv);
        // The text and the icon share one OneTimeClickListener, so both open the same help page.
        View.OnClickListener onClickListener = new OneTimeClickListener(this::openHelpPage);
        rootView.findViewById(R.id.pb_completed_tv).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.pb_completed_iv).setOnClickListener(onClickListener);
        entities = new ArrayList<>();
        adapter = new PbMyOrdersAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Routes each row action to a method of this fragment, with the row's entity and its
        // adapter position.
        adapter.setOperateCallback(new PbMyOrdersAdapter.OnOperateCallback() {
            @Override
            public void onDetail(PbOrdersEntity data, int position) {
                showDetailPage(data, position);
            }

            @Override
            public void onModify(PbOrdersEntity data, int position) {
                editCondition(data, position);
            }

            @Override
            public void onContract(PbOrdersEntity data, int position) {
                openStockDetail(data, position);
            }

            @Override
            public void onDelete(PbOrdersEntity data, int position) {
                confirmDelete(data, position);
            }

            @Override
            public void onStop(PbOrdersEntity data, int position) {
                // Toggles the order: a running order is stopped, and a paused one is started; in
                // any other state the tap does nothing.
                if (data.mConditionTradeModel.isRunning()) {
                    stopCondition(data, position);
                } else if (data.mConditionTradeModel.isPaused()) {
                    startCondition(data, position);
                }
            }

        });
        final PbImageView floatingButton = rootView.findViewById(R.id.pb_floating_button);
        AppBarLayout mAppBarLayout = rootView.findViewById(R.id.app_bar_layout);
        // The floating button expands the app bar and scrolls back to row 0.
        floatingButton.setOnClickListener(v -> expandAndScrollToTop(mAppBarLayout, v));
        PbTabLayout mGroupTabLayout1 = rootView.findViewById(R.id.pb_tabs_layout_1);
        mGroupTabLayout1.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        mGroupTabLayout1.setTextColor("c_21_1", "c_brand_1");
        String[] mStringTabsFirst = getResources().getStringArray(R.array.IDS_My_Order_Tabs);
        // Selecting a first-row tab calls onFirstTabSelected, and setTapSelected then selects the
        // position taken from the arguments.
        mGroupTabLayout1.addTabLayout(new ArrayList<>(Arrays.asList(mStringTabsFirst)), R.layout.pb_normal_fragment_group_tab_item, this::onFirstTabSelected);
        mGroupTabLayout1.setTapSelected(firstTabIndex);
        PbTabLayout2 mGroupTabLayout2 = rootView.findViewById(R.id.pb_tabs_layout_2);
        String[] mStringTabsSecond = getResources().getStringArray(R.array.IDS_My_Order_Tabs_Second);
        mGroupTabLayout2.setBgColor(null, "c_22_4");
        mGroupTabLayout2.setBorderColor("c_22_4", 8);
        mGroupTabLayout2.setTextColor("c_21_2", "c_21_1");
        mGroupTabLayout2.setShowUnderLine(false);
        mGroupTabLayout2.addTabLayout(new ArrayList<>(Arrays.asList(mStringTabsSecond)), R.layout.pb_normal_fragment_group_tab_item2, this::onSecondTabSelected);
        mGroupTabLayout2.setTapSelected(secondTabIndex);

        rootView.findViewById(R.id.pb_sort).setOnClickListener(this::onSortClick);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The button shows once lastVisiblePosition / 7 is at least 2. For example, a last
            // index of 13 gives 1 and hides it, while 14 gives 2 and shows it.
            private static final int SCROLL_ROW_SIZE = 7;

            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling settles, so the visible range and the subscriptions are
                // not rebuilt during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = PbMyOrdersFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        if ((lastVisiblePosition / SCROLL_ROW_SIZE) >= 2) {
                            floatingButton.setVisibility(View.VISIBLE);
                        } else {
                            floatingButton.setVisibility(View.GONE);
                        }
                        PbLog.d(TAG, "onScrollStateChanged: first=" + firstVisiblePosition + ",last=" + lastVisiblePosition);
                        subscribeCodeInfoList(); // 滚动停止后，重新订阅
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }

    /**
     * Filters again from entities rather than from the adapter. It also sorts again, because the
     * time sort uses createTime on tab 0 and updateTime on the other tabs.
     */
    private void onFirstTabSelected(TabLayout.Tab tab, int position) {
        firstTabIndex = position;
        ArrayList<PbOrdersEntity> filterEntities = this.filterEntities();
        sortList(filterEntities);
        adapter.setList(filterEntities);
    }

    /**
     * Same as the first tab: it stores the position, then filters and sorts the full list again
     * before replacing the adapter data.
     */
    private void onSecondTabSelected(TabLayout.Tab tab, int position) {
        secondTabIndex = position;
        ArrayList<PbOrdersEntity> filterEntities = filterEntities();
        sortList(filterEntities);
        adapter.setList(filterEntities);
    }

    /**
     * Toggles the mode (0 becomes 1 and 1 becomes 0) and sorts the adapter's current list in place
     * without filtering again. An empty list ignores the tap and shows no toast.
     */
    private void onSortClick(View v) {
        if (isAdapterNotEmpty()) {
            sortMode = ++sortMode % 2;
            sortList(adapter.getData());
            adapter.notifyDataSetChanged();
            sortToast();
        }
    }

    /**
     * Guards every method that indexes into the adapter's data.
     */
    public boolean isAdapterNotEmpty() {
        return null != adapter && null != adapter.getData() && !adapter.getData().isEmpty();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listens for the "tjd_triggered" broadcast; onDetach removes all receivers again.
        addReceiver("tjd_triggered", this::onTjdTriggered);
    }

    private void onTjdTriggered(Context context, Intent intent) {
        handleTriggerBroadcast(intent);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> list, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        // Hands the list to mBaseHandler so the adapter is updated on the handler's thread. Pushes
        // are dropped once onDestroyView has set the handler to null.
        if (mDataManager != null && mBaseHandler != null) {
            mBaseHandler.post(() -> onCodeInfosPushed(list));
        }
    }

    private void onCodeInfosPushed(ArrayList<PbCodeInfo> list) {
        refreshPriceItems(list);
    }

    /**
     * Collects the contracts of every visible row and subscribes them as one list. Rows that share
     * a contract add it twice, since nothing removes duplicates. When the adapter is empty, an
     * empty list is still sent to hqListSubscribe.
     */
    public void subscribeCodeInfoList() {
        if (mDataManager != null) {
            // 清空订阅数据
            if (subscribeCodeInfos != null) {
                subscribeCodeInfos.clear();
            } else {
                subscribeCodeInfos = new ArrayList<>();
            }
            // 添加最新订阅记录
            if (isAdapterNotEmpty()){
                // Both bounds are clamped to the list size so a stale visible range after the list
                // shrinks cannot index past the end. The end index is one past
                // lastVisiblePosition, so that row itself is subscribed; the default of 10 covers
                // rows 0 to 10 before the first scroll.
                int start = Math.min(firstVisiblePosition, adapter.getData().size());
                // Example: with first=3, last=8 and 5 rows, start=3 and end=5, so only rows 3 and
                // 4 are subscribed.
                int end = Math.min(lastVisiblePosition + 1, adapter.getData().size());
                PbLog.d(TAG, "subscribeCodeInfoList: start=" + start + ",end=" + end);
                for (int i = start; i < end; i++) {
                    PbOrdersEntity entity = adapter.getData().get(i);
                    subscribeCodeInfos.addAll(entity.mConditionTradeModel.contracts);
                }
            }
            mDataManager.hqListSubscribe(subscribeCodeInfos);
            PbLog.d(TAG, "subscribeCodeInfoList:  mSubscribeCodeInfoList.");
        }
    }

    /**
     * The text follows sortList: code order, or time order, which uses creation time on first tab
     * 0 and update time on the others.
     */
    public void sortToast() {
        if (sortMode == SORT_BY_CODE) {
            PbSingleToast.makeText(getContext(), "按品种排序", Toast.LENGTH_LONG).showInCenter();
        } else if (sortMode == SORT_BY_TIME) {
            if (firstTabIndex == 0)
                PbSingleToast.makeText(getContext(), "按创建时间排序", Toast.LENGTH_LONG).showInCenter();
            else
                PbSingleToast.makeText(getContext(), "按更新时间排序", Toast.LENGTH_LONG).showInCenter();
        }
    }

    private void refreshData() {
        requestAllData();
    }

    /**
     * Called at the start of every query result, so the new result replaces the old data instead
     * of being appended to it.
     */
    public void restData() {
        if (mDataManager != null) {
            mDataManager.resetData();
        }
        if (entities != null) {
            entities.clear();
        } else {
            entities = new ArrayList<>();
        }
        if (subscribeCodeInfos != null) {
            subscribeCodeInfos.clear();
        } else {
            subscribeCodeInfos = new ArrayList<>();
        }
    }

    /**
     * Redraws each visible row that has at least one contract matching a pushed code by both
     * ContractID and MarketID, using the "price" payload. The break leaves only the inner loop, so
     * a row with two matching contracts is notified twice.
     */
    private void refreshPriceItems(ArrayList<PbCodeInfo> list) {
        if (isAdapterNotEmpty()){
            int start = Math.min(firstVisiblePosition, adapter.getData().size());
            int end = Math.min(lastVisiblePosition + 1, adapter.getData().size());
            for (int i = start; i < end; i++) {
                PbConditionTradeModel model = adapter.getData().get(i).mConditionTradeModel;
                if (model != null) {
                    for (PbCodeInfo codeInfo : model.contracts) {
                        for (PbCodeInfo quoteCodeInfo : list) {
                            // Both fields must match, so the same contract ID in another market
                            // does not redraw the row.
                            if (codeInfo.ContractID.equals(quoteCodeInfo.ContractID)
                                && codeInfo.MarketID == quoteCodeInfo.MarketID) {
                                adapter.notifyItemChanged(i, "price");
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleTriggerBroadcast(Intent intent) {
        // The bean is read only for logging; the refresh itself does not depend on which order
        // triggered.
        PbNotificationBean bean = intent.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        PbLog.d("PbLineTrade", " when codition trigger >> get tjd broadcast. " + bean.marketCode + "  code:" + code + " id:" + bean.msgNumber + " msg type:" + bean.msgTypeInt + " msg status:" + bean.msgStatus);
        // After onDestroyView the handler is null, so a broadcast arriving then triggers no query.
        if (mBaseHandler == null) {
            return;
        }
        mBaseHandler.post(refreshRunnable);
    }

    @Override
    public void onHQConnected() {
        super.onHQConnected();
        // Queries all orders again after the quote connection comes back.
        requestAllData();
    }


    @Override
    public void clearMarketStatus() {
        super.clearMarketStatus();
        // Redraws every row after the base class clears market status, so cells that show that
        // status update too.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the list.
        if (!hidden) {
            PbLog.d(TAG, "onHiddenChanged: !isHidden");
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks isHidden so that a resumed but hidden fragment does not query; onHiddenChanged
        // refreshes it when it is shown.
        if (!this.isHidden()) {
            PbLog.d(TAG, "onResume: !isHidden");
            refreshData();
        }
    }

    /* 初始化 */
    @Override
    public void initData() {
        super.initData();
        PbLog.d(TAG, "initData: ");
    }

    @Override
    public void onDataPush(int nModuleId, int reqid, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jsonObject) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int reqid, int nFunctionNo, long nErrorcode, int nNo, JSONObject jsonObject) {
        // Forwards the status result to ReferenceMessageSender with this fragment as the target.
        ReferenceMessageSender.sendResult(this, nModuleId, reqid, nFunctionNo, nErrorcode, nNo, jsonObject);
    }

    @Override
    public void onDataAllReturn(int nModuleId, int reqid, int nFunctionNo, long nErrorcode, int nNo, JSONObject jsonObject) {

    }

    @Override
    public void requestSubscribeData() {
        // The base class's subscribe request reuses the visible-window subscription.
        subscribeCodeInfoList();
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBaseHandler != null) {
            // Drops pending work, including refreshRunnable and queued quote updates. Setting the
            // handler to null makes the later null checks skip any new posts.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
        if (mDataManager != null) {
            // Also clears messages the data manager has queued for this page.
            mDataManager.removeHandlerMessage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    @Override
    public void onOtherMessage(int i, Bundle bundle) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Passes raw handler messages on to ReferenceMessageSender.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return mDataManager;
    }

    /**
     * The page ID doubles as the owner and receiver IDs that the data manager uses to route quote
     * results to this page.
     */
    private void initPageID() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_LIST;
        mBaseHandler = new ReferencePbHandler(this);
        mOwner = mPagerId;
        mReceiver = mPagerId;
    }

    private void requestAllData() {
        Log.d(TAG, "requestAllData: ");
        // Queries every conditional order at once; tab filtering happens on the device afterwards.
        PbOrderInterface.queryAllConditions(new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable e) {
                Log.d(TAG, "onQueryError: e" + e.toString());
                // A failed query only shows the error message; the list keeps its last data.
                PbToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onQueryOver(List<Object> objects) {
                // Clears the old entities first, so this result fully replaces them.
                restData();
                int watchingCount = 0;
                int completedCount = 0;
                for (int i = 0; i < objects.size(); i++) {
                    PbOrdersEntity entity = new PbOrdersEntity();
                    // Each returned object is cast to PbConditionTradeModel and wrapped in a new
                    // entity.
                    PbConditionTradeModel mConditionTradeModel = (PbConditionTradeModel) objects.get(i);
                    entity.mConditionTradeModel = mConditionTradeModel;
                    entities.add(entity);
                    // Counted over all orders, whatever tab is selected.
                    if (mConditionTradeModel.isMonitoring()) {
                        watchingCount++;
                    }
                    if (mConditionTradeModel.isCompleted()) {
                        // A completed order counts only if isTodayTrade accepts its updateTime for
                        // its market. A ParseException just leaves that order out of the count.
                        try {
                            if (PbConditionOrderUtils.isTodayTrade(mConditionTradeModel.updateTime, mConditionTradeModel.hqMarket)) {
                                completedCount++;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                PbMyOrdersFragment.this.watchingNumText.setText(String.valueOf(watchingCount));
                PbMyOrdersFragment.this.completedNumText.setText(String.valueOf(completedCount));
                // Filters and sorts before setList, and subscribes only after it, because
                // subscribeCodeInfoList reads the adapter's new data.
                ArrayList<PbOrdersEntity> filterEntities = PbMyOrdersFragment.this.filterEntities();
                sortList(filterEntities);
                adapter.setList(filterEntities);
                subscribeCodeInfoList();
            }

        }, "");
    }

    /**
     * Sorts the given list in place. Code mode orders contractCode by its lower-case text in
     * ascending order. Time mode puts newer values first: createTime 200 against 100 returns -1,
     * so the 200 order comes first.
     */
    private void sortList(ArrayList<PbOrdersEntity> filterEntities) {
        if ((sortMode == SORT_BY_CODE)) {
            Collections.sort(filterEntities, new Comparator<PbOrdersEntity>() {
                @Override
                public int compare(PbOrdersEntity o1, PbOrdersEntity o2) {
                    return o1.mConditionTradeModel.contractCode.toLowerCase().compareTo(o2.mConditionTradeModel.contractCode.toLowerCase());
                }
            });
        } else if (sortMode == SORT_BY_TIME) {
            Collections.sort(filterEntities, new Comparator<PbOrdersEntity>() {
                @Override
                public int compare(PbOrdersEntity o1, PbOrdersEntity o2) {
                    // The first tab sorts by creation time, and the others by update time, which
                    // matches the text in sortToast.
                    if (firstTabIndex == 0) {
                        if (o1.mConditionTradeModel.createTime > o2.mConditionTradeModel.createTime)
                            return -1;
                        else if (o1.mConditionTradeModel.createTime < o2.mConditionTradeModel.createTime)
                            return 1;
                        else
                            return 0;
                    } else {
                        if (o1.mConditionTradeModel.updateTime > o2.mConditionTradeModel.updateTime)
                            return -1;
                        else if (o1.mConditionTradeModel.updateTime < o2.mConditionTradeModel.updateTime)
                            return 1;
                        else
                            return 0;
                    }
                }
            });
        }
    }

    /**
     * Returns a new list that keeps the order of entities; entities itself is never reordered.
     */
    private ArrayList<PbOrdersEntity> filterEntities() {
        ArrayList<PbOrdersEntity> filterList = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            PbOrdersEntity entity = entities.get(i);
            if (this.isSatisfy(firstTabIndex, secondTabIndex, entity.mConditionTradeModel)) {
                filterList.add(entity);
            }
        }
        return filterList;
    }

    /**
     * The first tab picks the status: 0 keeps isMonitoring, 1 keeps isCompleted and 2 keeps
     * isInvalid. Any other index leaves the flag false, so nothing matches.
     */
    public boolean isSatisfy(int firstTabIndex, int secondTabIndex, PbConditionTradeModel model) {
        boolean flag = false;
        switch (firstTabIndex) {
            case 0:
                flag = model.isMonitoring();
                break;
            case 1:
                flag = model.isCompleted();
                break;
            case 2:
                flag = model.isInvalid();
                break;
        }
        return isSecondFilterMatch(flag, secondTabIndex, model);
    }

    /**
     * Narrows the first-tab result: 0 keeps it as it is, 1 needs isOpen, 2 needs isOffset and 3
     * needs isAdvanced on CustomFlag. An unknown index keeps it. Example: res true, secondTabIndex
     * 1 and a model that is not open gives false.
     */
    private boolean isSecondFilterMatch(boolean res, int secondTabIndex, PbConditionTradeModel model) {
        switch (secondTabIndex) {
            case 0:
                break;
            case 1:
                if (res && model.isOpen()) {
                    res = true;
                } else {
                    res = false;
                }
                break;
            case 2:
                if (res && model.isOffset()) {
                    res = true;
                } else {
                    res = false;
                }
                break;
            case 3: {
                if (res && PbConditionOrderUtils.isAdvanced(model.CustomFlag)) {
                    res = true;
                } else {
                    res = false;
                }
            }
            break;
        }
        return res;
    }

    private void openStockDetail(PbOrdersEntity data, int positon) {
        // Builds a stock record from the order and passes its market and code to the stock detail
        // page through the UI manager.
        PbStockRecord stock = PbTradeUtils.getStockFromConditionModel(data.mConditionTradeModel);
        Intent intent = new Intent();
        intent.putExtra("market", stock.MarketID);
        intent.putExtra("code", stock.ContractID);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    private void showDetailPage(PbOrdersEntity data, int position) {
        List<PbOrdersEntity> entityList = adapter.getData();
        ArrayList<PbConditionTradeModel> models = new ArrayList<>();
        // Passes a window of at most 99 models around the tapped row: up to 49 before it, itself
        // and up to 49 after it. The passed position is the index within this window.
        int startPosition = Math.max(0, position - 49);
        // Example: at position 60 with 200 rows, start=11 and count=110, so 99 models are passed
        // and index 49 is selected. At position 10, start=0 and index 10 is selected.
        int count = Math.min(position + 50, entityList.size());
        for (int i = startPosition; i < count; i++) {
            models.add(entityList.get(i).mConditionTradeModel);
        }
        PbMyOrdersDetailActivity.startActivity(getActivity(), models, position - startPosition);
    }

    private void expandAndScrollToTop(AppBarLayout mAppBarLayout, View v) {
        // Expands the app bar as well, since scrolling the list alone would leave it collapsed.
        mAppBarLayout.setExpanded(true, true);
        recyclerView.smoothScrollToPosition(0);
    }

    private void confirmDelete(PbOrdersEntity data, int position) {
        // Asks for confirmation first; only the positive button sends the delete request.
        new PbAlertDialog(mActivity).builder()
                .setMsg("\n" + "确认删除当前条件单吗？" + "\n")
                .setNegativeButton("取消", view -> {
                }).setPositiveButton("确定", view -> {
                    PbConditionTradeModel tmp = data.mConditionTradeModel;
                    PbOrderInterface.deleteTJD(tmp.id, tmp.tjdType, new TJDRequestCallback() {
                        @Override
                        public void onRequestBack(boolean success, String message) {
                            // On success, removes the order from both the full list and the
                            // adapter. The position is the one captured when the row was tapped.
                            if (success) {
                                entities.remove(data);
                                adapter.removeItem(position);
                                PbSingleToast.makeText(PbMyOrdersFragment.this.getContext(), "条件单删除成功", Toast.LENGTH_LONG).showInCenter();
                            } else {
                                // On failure, shows the message returned with the callback.
                                PbSingleToast.makeText(PbMyOrdersFragment.this.getContext(), message, Toast.LENGTH_LONG).showInCenter();
                            }
                        }
                    });
                }).show();
    }

    private void editCondition(PbOrdersEntity data, int position) {
        // Two CustomFlag types cannot be edited here. For the first, the dialog can open the stock
        // detail page; the second only explains why. Every other type opens the edit page.
        int customFlag = data.mConditionTradeModel.CustomFlag;
        if (customFlag == PbConditionType.PbConditionType_HXXD) {
            new PbAlertDialog(mActivity).builder()
                    .setMsg("\n" + "画线下单目前仅支持在图表页修改" + "\n")
                    .setPositiveButton("去修改", view -> openStockDetail(data, position)).setNegativeButton("知道了", view -> {
                    }).show();
            return;
        }
        if (customFlag == PbConditionType.PbConditionType_OLD_BBD) {
            new PbAlertDialog(mActivity).builder()
                    .setMsg("\n" + "此类条件单不支持在高级版修改，可删除后设置「锁定价差平仓」条件单" + "\n")
                    .setPositiveButton("知道了", view -> {
                    }).show();
            return;
        }
        PbOrderEditActivity.startConditionEditActivity(getContext(), data.mConditionTradeModel);
    }

    private void stopCondition(PbOrdersEntity data, int position) {
        PbConditionTradeModel tmp = data.mConditionTradeModel;
        // On success, marks the model paused locally and redraws only that row with the "status"
        // payload; the list is not queried again.
        PbOrderInterface.stopTJD(tmp.id, tmp.tjdType, new TJDRequestCallback() {
            @Override
            public void onRequestBack(boolean success, String message) {
                if (success) {
                    PbLog.d(TAG, "stopTJD:notifyItemChanged");
                    data.mConditionTradeModel.setPaused();
                    adapter.notifyItemChanged(position, "status");
                    PbSingleToast.makeText(PbMyOrdersFragment.this.getContext(), "条件单暂停成功", Toast.LENGTH_LONG).showInCenter();
                } else {
                    PbSingleToast.makeText(PbMyOrdersFragment.this.getContext(), message, Toast.LENGTH_LONG).showInCenter();
                }
            }
        });
    }

    private void startCondition(PbOrdersEntity data, int position) {
        PbConditionTradeModel tmp = data.mConditionTradeModel;
        // Mirror of stopCondition: on success, marks the model running and redraws the row's
        // status.
        PbOrderInterface.startTJD(tmp.id, tmp.tjdType, new TJDRequestCallback() {
            @Override
            public void onRequestBack(boolean success, String message) {
                if (success) {
                    PbLog.d(TAG, "startTJD:notifyItemChanged");
                    data.mConditionTradeModel.setRunning();
                    adapter.notifyItemChanged(position, "status");
                    PbSingleToast.makeText(PbMyOrdersFragment.this.getContext(), "条件单启动成功", Toast.LENGTH_LONG).showInCenter();
                } else {
                    PbSingleToast.makeText(PbMyOrdersFragment.this.getContext(), message, Toast.LENGTH_LONG).showInCenter();
                }
            }
        });
    }

    private void openHelpPage(View v) {
        // Opens the help page for the JRYWC type, which is tied to the completed counter and its
        // icon.
        PbConditionHelpPageActivity.startActivity(getActivity(), PbConditionHelpType.JRYWC);
    }

    /**
     * Maps a state string to a first-tab index. Any unlisted state falls back to 2, the same tab
     * as "27" and "29".
     */
    public int getFirstIndexByState(String state) {
        switch (state) {
            case "22":
            case "23":
                return 0; // 监控中
            case "24":
            case "25":
                return 1; // 已完成
            case "27":
            case "29":
                return 2; // 已失效
        }
        return 2;
    }
}
