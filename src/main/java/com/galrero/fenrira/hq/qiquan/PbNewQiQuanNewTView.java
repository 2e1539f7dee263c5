/*
 * Shows an options quote table in three synchronized vertical lists (left, middle, right), with
 * mirrored title rows built from the data source's title settings. Data comes from IPQiQuanData
 * and reaches the PbTScrollTableAdapter through updateData. Quote pushes go through
 * updateHQPushData, which refreshes only the visible rows that match the pushed codes. One shared
 * scroll listener keeps the lists linked, records the visible window, and reports it back to the
 * data source when scrolling stops. Taps go to an external OnTviewListener if one is set,
 * otherwise they open the stock detail page; long presses ask the data source for a menu.
 */
package com.galrero.fenrira.hq.qiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.scrolltable.PbTScrollTableView;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.views.PbSwipeRefreshLayout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbNewQiQuanNewTView extends PbLinearlayout {

    /**
     * Last state received by onScrollStateChanged, where 0 is RecyclerView's idle state;
     * updateHQPushData skips per-code refreshes while this is nonzero.
     */
    private int scrollState = 0;
    private PbHQBaseFragment fragment;

    /**
     * The order matters: screenMetrics must exist before updateItemParams divides its width, and
     * initView runs setupTable, which assigns adapter, so item sizes are applied during
     * construction.
     */
    public PbNewQiQuanNewTView(Context context, Handler viewHandler, IPQiQuanData qiquandata, PbHQBaseFragment inFragment) {
        super(context);
        this.mContext = context;
        this.handler = viewHandler;
        this.qiQuanData = qiquandata;
        this.fragment = inFragment;
        initScreenSize();
        initView(context);
        PbViewTools.traversalViewTheme((ViewGroup)rootView);
        if (adapter != null) {
            updateItemParams();
            adapter.notifyDataSetChanged();
        }
    }

    public PbTScrollTableView mTScrollTableView;
    /**
     * The window fields below are written by onScrolled from whichever list is driving the scroll.
     * They start at 0, so before any scroll the reported window is 0 to 0.
     */
    public int totalCount;
    public int firstVisiblePosition;
    public int visibleCount;

    private PbTScrollTableAdapter adapter;
    public Context mContext;
    private Handler handler;
    private View rootView;
    private IPQiQuanData qiQuanData;
    private DisplayMetrics screenMetrics;
    private OnTviewListener itemListener;

    private void initScreenSize(){
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context)
    {
        // Inflated without a parent, so its layout params are set by hand just below before it is
        // added to this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_new_qiquan_single_view_tview, null);

        LinearLayout.LayoutParams getFromFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(getFromFrameParams);
        this.addView(rootView);

        //初始化表格
        setupTable();

        // The same key 2 is used to read, store and apply the sort order, so the title arrow and
        // the data order stay in step.
        boolean ascendOrder = qiQuanData.getQiQuanAscendOrder(2);
        mTScrollTableView.setMiddleTitle(null,ascendOrder);
        // Each click flips the current order, stores it, reorders the source data and then calls
        // updateData, which scrolls back to the top and hands the reordered lists to the adapter.
        mTScrollTableView.setMiddleTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTScrollTableView.getMiddleTitleAscendOrder()){
                    mTScrollTableView.setMiddleTitle(null, false);
                    qiQuanData.setQiQuanAscendOrder(false, 2);
                    qiQuanData.changeDataViaAscendOrder(false, 2);
                }else{
                    mTScrollTableView.setMiddleTitle(null, true);
                    qiQuanData.setQiQuanAscendOrder(true, 2);
                    qiQuanData.changeDataViaAscendOrder(true, 2);
                }
                updateData();
            }});
    }

    /**
     * 刷新页面数据
     */
    public void changeView() {
        // Reports the window from first to first plus count; for example, first 10 and 8 visible
        // rows are reported as 10 to 18.
        if (qiQuanData != null) {
            qiQuanData.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleCount);
        }
    }


    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup)rootView);
        if (adapter != null) {
            updateItemParams();
            adapter.notifyDataSetChanged();
        }
    }

    //接收listview的行情推送数据，刷新每一个item
    public void refreshCcData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * setupTable builds a new adapter. Data set earlier through updateData went to the previous
     * adapter, and updateData is the only step here that hands data to an adapter.
     */
    public void refreshTitleSetting(){
        setupTable();
        updateItemParams();
    }

    /*
    设置刷新回调
     */
    public void setOnRefreshListener(PbSwipeRefreshLayout.PbRefreshListener listener){
        // Both the table and its swipe layout are checked, so calling this before the table exists
        // does nothing.
        if(mTScrollTableView != null && mTScrollTableView.getPbSwipeRefreshLayout() != null){
            mTScrollTableView.getPbSwipeRefreshLayout().setOnRefreshListener(listener);
        }
    }

    public void setOnTViewItemClickListener(OnTviewListener listener) {
        this.itemListener = listener;
    }

    public void setRefreshing(boolean isRefresh){
        if(mTScrollTableView != null && mTScrollTableView.getPbSwipeRefreshLayout() != null){
            mTScrollTableView.getPbSwipeRefreshLayout().setRefreshing(isRefresh);
        }
    }

    /*
    数据更新的时候，需要同步的去调用此方法，重新设置上下数据、列表标题数据和品种位置
     */
    public synchronized void updateData(){
        // The scroll is reset first, then the up list, down list, title settings and PZ position
        // are passed to the adapter in one call. The method is synchronized on this view.
        if (mTScrollTableView != null) {
            mTScrollTableView.scrollToOrigin();
        }
        if (adapter != null) {
            adapter.setData(qiQuanData.getQiQuanUpData(), qiQuanData.getQiQuanDownData(), qiQuanData.getTitleSetting(), qiQuanData.getPZPosition());
        }
    }

    /**
     * One timestamp serves every tap and long press on both sides, so they all share a single
     * debounce window.
     */
    private long lastClickTime = 0;

    /**
     * Returns true when less than interval ms have passed since the previous call. The timestamp
     * is updated even when the call is rejected. With taps at 0, 600 and 1200 ms and an interval
     * of 1000, the first tap passes and the other two are rejected, because each is only 600 ms
     * after the one before it.
     */
    private boolean isWithinClickInterval(long interval){
        long tempTime = System.currentTimeMillis();
        long timeSpan = tempTime-lastClickTime;
        lastClickTime = System.currentTimeMillis();

        PbLog.d("onclick", " on click item. time span:" + timeSpan);

        if (timeSpan < interval) {
            return true;
        }
        return false;
    }

    /**
     * Default tap handling when no OnTviewListener is set. It debounces itself and opens the
     * detail page for the record at position in the given side's list.
     */
    private void handleItemClick(ArrayList<PbStockRecord> list, int position){
        if(isWithinClickInterval(1000)){
            return;
        }

        PbLog.d("onclick", " on click item. position:" + position);
        if(list != null) {
            if (position < list.size() && position >= 0) {
                PbStockRecord hqrecord = list.get(position);
                // Only a record with a nonzero MarketID and a non-empty ContractID opens the
                // detail page. Other positions are ignored after the debounce timestamp has
                // already been updated.
                if(hqrecord.MarketID != 0 && !TextUtils.isEmpty(hqrecord.ContractID)) {
                    Intent intent = new Intent();

                    // The global current-stock array is replaced with every record of this side,
                    // in list order. This keeps the stockindex extra pointing at the same record
                    // in that array, including records that would fail the check above.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    ArrayList<PbNameTableItem> tmpList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PbStockRecord item = list.get(i);
                        PbNameTableItem codeInfo = new PbNameTableItem();
                        codeInfo.MarketID = item.MarketID;
                        codeInfo.ContractID = item.ContractID;
                        codeInfo.GroupFlag = item.GroupFlag;
                        tmpList.add(codeInfo);

                    }
                    PbGlobalData.getInstance().mCurrentStockArray.addAll(tmpList);

                    intent.putExtra("market", hqrecord.MarketID);
                    intent.putExtra("code", hqrecord.ContractID);
                    intent.putExtra("groupflag",hqrecord.GroupFlag);
                    intent.putExtra("stockindex", position);

                    // mContext is cast to Activity, so this view must be built with an Activity
                    // context or the cast throws.
                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) mContext, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
            }
        }
    }

    //左、中、右三个列表共用的滚动监听，用于联动
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // 判断是否滚动到了接近底部的位置
        public boolean isNearEnd = false;
        // 判断是否滚动到了底部
        public boolean isAtEnd = false;

        /**
         * 当列表的滚动状态改变时回调该方法
         **/
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 获取列表中可视的第一个位置
            int mBufferPosition = firstVisiblePosition;
            // 获取列表中可视的 item 的数量
            int mCount = visibleCount;
            // 设置列表的滚动状态为：newState
            scrollState = newState;

            // Detaches the shared listener from the other two lists on every state change. While
            // this list moves, their callbacks no longer reach the listener, so only this list
            // updates scrollState and the window fields.
            if (recyclerView.getId() == R.id.listview_left){
                mTScrollTableView.getRightListView().removeOnScrollListener(scrollListener);
                mTScrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
            }else if (recyclerView.getId() == R.id.listview_right) {
                mTScrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                mTScrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
            }else {
                mTScrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                mTScrollTableView.getRightListView().removeOnScrollListener(scrollListener);
            }

            //滚动停止后恢复其他列表的联动监听
            if (newState == 0) {
                if (recyclerView.getId() == R.id.listview_left){
                    mTScrollTableView.getRightListView().addOnScrollListener(scrollListener);
                    mTScrollTableView.getMiddleListView().addOnScrollListener(scrollListener);
                }else if (recyclerView.getId() == R.id.listview_right) {
                    mTScrollTableView.getLeftListView().addOnScrollListener(scrollListener);
                    mTScrollTableView.getMiddleListView().addOnScrollListener(scrollListener);
                }else {
                    mTScrollTableView.getLeftListView().addOnScrollListener(scrollListener);
                    mTScrollTableView.getRightListView().addOnScrollListener(scrollListener);
                }
                //通知当前可见范围
                if (qiQuanData!=null) {
                    qiQuanData.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleCount);
                }
            }else{
                //关闭其他列表的联动监听
                if (recyclerView.getId() == R.id.listview_left){
                    mTScrollTableView.getRightListView().removeOnScrollListener(scrollListener);
                    mTScrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
                }else if (recyclerView.getId() == R.id.listview_right) {
                    mTScrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                    mTScrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
                }else {
                    mTScrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                    mTScrollTableView.getRightListView().removeOnScrollListener(scrollListener);
                }
            }
        }

        /**
         * 滑动时回调方法
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // visibleCount is the layout manager's child count, which can include partly shown
            // rows. totalCount is the adapter's item count.
            RecyclerView.LayoutManager layoutManager = recyclerView
                    .getLayoutManager();

            //获取可视的item数
            visibleCount = recyclerView.getLayoutManager().getChildCount();
            //获取item总数
            totalCount = recyclerView.getLayoutManager().getItemCount();
            //获取可视的第一个item位置
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // For a staggered grid, the first visible position is the smaller of the first two
                // span positions.
                int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                firstVisiblePosition = Math.min(firstPositions[0], firstPositions[1]);
            } else {
                // This returns RecyclerView.NO_POSITION (-1) for an empty list; updateHQPushData
                // clamps that up to 0.
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            //记录是否接近底部、是否到达底部
            isNearEnd = visibleCount + firstVisiblePosition > totalCount - 3;
            // With a total of 50 rows and 8 visible, a first position of 40 gives 48, which makes
            // the near-end flag above true (48 > 47). The at-end flag needs a first position of
            // 42, giving 50 >= 50.
            isAtEnd = visibleCount + firstVisiblePosition >= totalCount;
        }

    };

    /**
     * One listener instance goes on all three lists; onScrollStateChanged tells them apart by view
     * id.
     */
    private void registerScrollListeners() {
        mTScrollTableView.getRightListView().addOnScrollListener(scrollListener);
        mTScrollTableView.getLeftListView().addOnScrollListener(scrollListener);
        mTScrollTableView.getMiddleListView().addOnScrollListener(scrollListener);
    }


    /**
     * Column width comes from the screen width: elder style uses a third, otherwise a fifth. On a
     * 1080 px screen that is 360 or 216 px. The 2 or 4 and the 40 are passed to the adapter
     * unchanged.
     */
    private void updateItemParams() {
        if (adapter != null) {
            if (PbThemeManager.getInstance().isElderStyle()) {
                //根据屏幕宽度，重新给表格宽度赋值
                int width = screenMetrics.widthPixels;
                int actWidth = width/3;

                adapter.setItemParam(screenMetrics, actWidth, 2, 40);
            } else {
                int width = screenMetrics.widthPixels;
                int actWidth = width/5;

                adapter.setItemParam(screenMetrics, actWidth, 4, 40);
            }
        }
    }

    /**
     * Rebuilds everything about the table except its data: it clears both title rows, resets the
     * scroll, adds the titles, creates a new adapter with three click listeners, installs the five
     * adapters it exposes, and registers the scroll listener.
     */
    private void setupTable() {
        mTScrollTableView = (PbTScrollTableView) rootView.findViewById(R.id.scrolltable);

        mTScrollTableView.clearLeftTitleView();
        mTScrollTableView.clearRightTitleView();
        mTScrollTableView.scrollToOrigin();

        //获取标题数据
        ArrayList<PbMyTitleSetting> titleSettingList = qiQuanData.getTitleSetting();
        if (titleSettingList != null) {
            // The left row gets the titles last to first and the right row first to last. Settings
            // A, B, C are added as C, B, A on the left and A, B, C on the right, so the two sides
            // mirror around the middle column.
            for (int i = titleSettingList.size() - 1; i >= 0; i--) {

                //配置标题控件
                PbAutoScaleTextView tvTitle = new PbAutoScaleTextView(mContext);
                tvTitle.setTextColor(getContext().getResources().getColor(R.color.pb_color15));
                // The dimension is truncated to whole pixels before use, so 33.6 px becomes 33.
                float tvFontSize = (int)mContext.getResources().getDimension(R.dimen.pb_xxh_font33);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvFontSize);
                tvTitle.setInitTextSize(tvFontSize);
                tvTitle.setPadding(2,0,2,0);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setText(titleSettingList.get(i).name);
                tvTitle.setLines(1);
                tvTitle.setPbTextElderSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
                tvTitle.setPbTextSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                mTScrollTableView.addLeftTitleView(tvTitle);
            }
            for (int i = 0; i < titleSettingList.size(); i++) {
                //配置标题控件
                PbAutoScaleTextView tvTitle = new PbAutoScaleTextView(mContext);

                tvTitle.setTextColor(getContext().getResources().getColor(R.color.pb_color15));
                float tvFontSize = (int)mContext.getResources().getDimension(R.dimen.pb_xxh_font33);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvFontSize);
                tvTitle.setInitTextSize(tvFontSize);
                tvTitle.setPadding(2,0,2,0);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setText(titleSettingList.get(i).name);
                tvTitle.setLines(1);
                tvTitle.setPbTextElderSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
                tvTitle.setPbTextSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                mTScrollTableView.addRightTitleView(tvTitle);
            }
        }

        // The first listener works on the left data, the second ignores both events, and the third
        // works on the right data.
        adapter = new PbTScrollTableAdapter(mContext, mTScrollTableView, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // With an external listener, the debounce happens here and the tapped left record
                // is passed on. Without one, handleItemClick applies its own debounce.
                if(itemListener != null){
                    if(isWithinClickInterval(1000)){
                        return;
                    }

                    // Bounds are checked against the left data itself, since the tapped position
                    // may no longer exist after the data is replaced.
                    if(position >= 0 && position < adapter.getLeftData().size()) {
                        itemListener.onItemClickListener(adapter.getLeftData().get(position));
                    }
                }else {
                    // The raw cast requires getLeftData to return an ArrayList at runtime.
                    handleItemClick((ArrayList) adapter.getLeftData(), position);
                }

            }

            @Override
            public void onItemLongClickListener(int position, View v) {

                if (qiQuanData==null) {
                    return;
                }

                if(isWithinClickInterval(1000)){
                    return;
                }

                PbCodeInfo codeInfo = new PbCodeInfo();
                // true selects the left side, matching getLeftData above. If no record is found,
                // the menu is still requested with an empty PbCodeInfo.
                PbStockRecord hqrecord = adapter.getItem(position, true);
                if (hqrecord != null) {
                    codeInfo.MarketID = hqrecord.MarketID;
                    codeInfo.ContractName = hqrecord.ContractName;
                    codeInfo.ContractID = hqrecord.ContractID;
                    codeInfo.ExchContractID = hqrecord.ExchContractID;
                    codeInfo.GroupOffset = hqrecord.GroupOffset;
                    codeInfo.GroupFlag = hqrecord.GroupFlag;
                }

                qiQuanData.qiquanViewItemLongClickMenu(codeInfo, v, null);
            }
        }, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int i) {
            }

            @Override
            public void onItemLongClickListener(int i, View view) {

            }
        }, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                if(itemListener != null){
                    if(isWithinClickInterval(1000)){
                        return;
                    }

                    // Same flow as the left listener, but reading the right data.
                    if(position >= 0 && position < adapter.getRightData().size()) {
                        itemListener.onItemClickListener(adapter.getRightData().get(position));
                    }
                }else {
                    handleItemClick((ArrayList) adapter.getRightData(), position);
                }
            }

            @Override
            public void onItemLongClickListener(int position, View v) {

                if (qiQuanData==null) {
                    return;
                }

                if(isWithinClickInterval(1000)){
                    return;
                }

                PbCodeInfo codeInfo = new PbCodeInfo();
                // false selects the right side for the long-press record.
                PbStockRecord hqrecord = adapter.getItem(position, false);
                if (hqrecord != null) {
                    codeInfo.MarketID = hqrecord.MarketID;
                    codeInfo.ContractName = hqrecord.ContractName;
                    codeInfo.ContractID = hqrecord.ContractID;
                    codeInfo.ExchContractID = hqrecord.ExchContractID;
                    codeInfo.GroupOffset = hqrecord.GroupOffset;
                    codeInfo.GroupFlag = hqrecord.GroupFlag;
                }

                qiQuanData.qiquanViewItemLongClickMenu(codeInfo, v, null);
            }
        });
        // Five adapters from the one PbTScrollTableAdapter are handed over: left, right, middle
        // and the two indicator adapters.
        mTScrollTableView.setAdapter(adapter.getLeftAdapter(), adapter.getRigthAdaptr(), adapter.getMiddleAdaptr(), adapter.getLeftIndicateAdapter(), adapter.getRightIndicateAdapter());
        registerScrollListeners();
    }

    public void initViewColors(){
    }

    /**
     * Looks only at the visible rows. With isSwitchTitle set, every visible row is refreshed in
     * all three lists. Otherwise each pushed code is matched against a row's left or right record;
     * a match refreshes the middle list plus that side and removes the code from the caller's
     * list. For example, with rows 10 to 17 visible and codes X and Y, X on row 12 left and Y on
     * row 15 right, both are consumed and the method returns once the list is empty.
     */
    public void updateHQPushData(ArrayList<PbCodeInfo> codeInfoList, boolean isSwitchTitle) {
        int firstVisibleItem = Math.max(firstVisiblePosition, 0);
        // A first position of -1 is clamped to 0, and the end is capped at the adapter's item
        // count, so a stale window cannot run past the current rows.
        int endPos = Math.min(firstVisibleItem + visibleCount, adapter.getItemCount());

        for (int i = firstVisibleItem; i < endPos; i++) {

            PbStockRecord contractInfoLeft = adapter.getLeftData().get(i);
            PbStockRecord contractInfoRight = adapter.getRightData().get(i);
            // A row is skipped if either side has no record.
            if (contractInfoLeft == null || contractInfoRight == null){
                continue;
            }
            if (isSwitchTitle) {
                adapter.getRigthAdaptr().notifyItemChanged(i);
                adapter.getLeftAdapter().notifyItemChanged(i);
                adapter.getMiddleAdaptr().notifyItemChanged(i);
            }else{
                // This return is only reached after at least one visible row has records on both
                // sides. While a list is not idle, push refreshes are dropped, and the window
                // reported on reaching idle tells the data source what is now shown.
                if (codeInfoList == null || scrollState != 0) {
                    return;
                }

                // Removing a matched code shrinks the list for later rows, so each pushed code
                // refreshes at most one row. The break limits each row to one match.
                for (int j = codeInfoList.size() - 1; j >= 0; j--) {
                    PbCodeInfo codeInfo = codeInfoList.get(j);
                    if (codeInfo == null){
                        continue;
                    }
                    // ContractID is compared without regard to case, and MarketID must match
                    // exactly. The left record is checked before the right one.
                    if (codeInfo.MarketID == contractInfoLeft.MarketID && codeInfo.ContractID.equalsIgnoreCase(contractInfoLeft.ContractID)) {
                        adapter.getMiddleAdaptr().notifyItemChanged(i);
                        adapter.getLeftAdapter().notifyItemChanged(i);
                        codeInfoList.remove(j);
                        break;
                    } else if (codeInfo.MarketID == contractInfoRight.MarketID && codeInfo.ContractID.equalsIgnoreCase(contractInfoRight.ContractID)) {
                        adapter.getMiddleAdaptr().notifyItemChanged(i);
                        adapter.getRigthAdaptr().notifyItemChanged(i);
                        codeInfoList.remove(j);
                        break;
                    }
                }

                // Once every pushed code has been matched, the remaining visible rows are not
                // scanned.
                if (codeInfoList.size() <= 0) {
                    return;
                }
            }
        }
    }
}
