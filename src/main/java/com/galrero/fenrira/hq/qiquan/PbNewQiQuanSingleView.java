/*
 * Shows one side of an option chain in a PbSingleColScrollTableView. sideData picks the up list or
 * the down list from IPQiQuanData, and PbSingleScrollTableAdapter feeds its left, right and cc
 * adapters from that list with the title settings' columns. The left title flips the sort order
 * through IPQiQuanData and then reloads. Scrolling the right list records the first visible row
 * and the row count; changeView reports them when scrolling stops, and updateHQPushData uses them
 * to redraw only the shown rows. Taps and long presses share one one-second debounce.
 */
package com.galrero.fenrira.hq.qiquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.scrolltable.PbSingleColScrollTableView;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 期权单边报价 (calls only when up, puts only otherwise): the T view's one-sided sibling, a
 * PbSingleColScrollTableView with the strike column fixed and the title settings' fields
 * scrolling. A tap goes to the T-view item listener, or opens the option's detail page; a long
 * press opens the option menu; the fixed title sorts by strike.
 */
public class PbNewQiQuanSingleView extends PbLinearlayout {

    public PbSingleColScrollTableView scrollTable;

    private final Activity activity;
    /**
     * True for the up side. It selects the up data, column type 0 and the up-side adapter.
     */
    private final boolean upView;
    private final IPQiQuanData qiQuanData;
    private final DisplayMetrics screenMetrics;
    private PbSingleScrollTableAdapter adapter;
    private OnTviewListener itemListener;
    /**
     * Updated in onScrolled from the right list's LinearLayoutManager; both values stay 0 until
     * the first scroll.
     */
    private int firstVisiblePosition;
    private int visibleCount;
    /**
     * The latest right-list scroll state; pushed codes are matched against rows only while it is
     * idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Stamped on every click or long click, including rejected ones.
     */
    private long lastClickTime = 0;

    public PbNewQiQuanSingleView(Activity activity, Handler viewHandler, boolean upView, IPQiQuanData qiquandata, PbHQBaseFragment fragment) {
        super(activity);
        this.activity = activity;
        this.upView = upView;
        this.qiQuanData = qiquandata;
        screenMetrics = PbViewTools.getScreenSize(activity);
        setOrientation(VERTICAL);

        // The table is built without inflation, so onFinishInflate is invoked directly before
        // titles or adapters are set.
        scrollTable = new PbSingleColScrollTableView(activity, null);
        scrollTable.onFinishInflate();
        addView(scrollTable, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Column type 0 is up and 1 is down; it keys the stored sort order in IPQiQuanData.
        final int columnsType = upView ? 0 : 1;
        scrollTable.setLeftTitle(null, qiQuanData.getQiQuanAscendOrder(columnsType));
        // Flips the shown order, stores it, has the data source reorder this side, and then
        // reloads. updateData comes last so it picks up the reordered list.
        scrollTable.setLeftTitleClickListener(v -> {
            boolean ascend = !scrollTable.getLeftTitleAscendOrder();
            scrollTable.setLeftTitle(null, ascend);
            qiQuanData.setQiQuanAscendOrder(ascend, columnsType);
            qiQuanData.changeDataViaAscendOrder(ascend, columnsType);
            updateData();
        });
        // setupTable creates the adapter, so the following onThemeChanged also sizes the items and
        // redraws.
        setupTable();
        onThemeChanged();
    }

    /**
     * Reads the data source's list for this side on each call, so a reorder or reload shows up.
     * Callers such as onItemClick check it for null.
     */
    private ArrayList<PbStockRecord> sideData() {
        return upView ? qiQuanData.getQiQuanUpData() : qiQuanData.getQiQuanDownData();
    }

    private void setupTable() {
        // Clears the title views first, so refreshTitleSetting can call this again without
        // duplicating columns.
        scrollTable.clearRightTitleView();
        ArrayList<PbMyTitleSetting> titles = qiQuanData.getTitleSetting();
        if (titles != null) {
            for (PbMyTitleSetting title : titles) {
                PbAutoScaleTextView tvTitle = new PbAutoScaleTextView(activity);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setLines(1);
                tvTitle.setText(title.name);
                scrollTable.addRightTitleView(tvTitle);
            }
        }
        // A new adapter is made on each setup; its callbacks pass the row position to this view's
        // handlers.
        adapter = new PbSingleScrollTableAdapter(activity, upView, scrollTable, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                onItemClick(position);
            }

            @Override
            public void onItemLongClickListener(int position, View v) {
                onItemLongClick(position, v);
            }
        });
        // Item sizes are set on the new adapter before it is attached and filled.
        updateItemParams();
        scrollTable.setAdapter(adapter.getLeftAdapter(), adapter.getRightAdapter(), adapter.getCcAdapter());
        scrollTable.getRightListView().addOnScrollListener(scrollListener);
        updateData();
    }

    private void updateItemParams() {
        // 适老化 shows fewer, wider columns
        boolean elder = PbThemeManager.getInstance().isElderStyle();
        // Column width is a fraction of the screen width. On a 1080 px screen that is 216 px (five
        // columns) normally, or 360 px (three columns) in elder style.
        adapter.setItemParam(screenMetrics, screenMetrics.widthPixels / (elder ? 3 : 5), elder ? 2 : 4, 40);
    }

    /**
     * Because every call restamps the time, a steady run of taps under a second apart keeps being
     * dropped. Taps at 0, 900 and 1800 ms act only on the first one.
     */
    private boolean isWithinClickInterval(long interval) {
        long now = System.currentTimeMillis();
        boolean within = now - lastClickTime < interval;
        lastClickTime = now;
        return within;
    }

    private void onItemClick(int position) {
        if (isWithinClickInterval(1000)) {
            return;
        }
        ArrayList<PbStockRecord> list = sideData();
        // The position is checked against this side's current list, which may have changed since
        // the row was drawn.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        PbStockRecord record = list.get(position);
        // When a T-view listener is set, it receives the record and no detail page opens.
        if (itemListener != null) {
            itemListener.onItemClickListener(record);
            return;
        }
        // A record without a market or a code cannot open a detail page.
        if (record.MarketID == 0 || TextUtils.isEmpty(record.ContractID)) {
            return;
        }
        // the detail page steps through this side's options
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        for (PbStockRecord item : list) {
            PbNameTableItem codeInfo = new PbNameTableItem();
            codeInfo.MarketID = item.MarketID;
            codeInfo.ContractID = item.ContractID;
            codeInfo.GroupFlag = item.GroupFlag;
            PbGlobalData.getInstance().mCurrentStockArray.add(codeInfo);
        }
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        // stockindex is the tapped row's place in mCurrentStockArray, which was filled in the same
        // order just above.
        intent.putExtra("stockindex", position);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false));
    }

    private void onItemLongClick(int position, View v) {
        if (isWithinClickInterval(1000)) {
            return;
        }
        // If the adapter has no record at the position, the menu still opens with an empty
        // PbCodeInfo.
        PbCodeInfo codeInfo = new PbCodeInfo();
        Object item = adapter.getItem(position);
        if (item instanceof PbStockRecord) {
            PbStockRecord record = (PbStockRecord) item;
            codeInfo.MarketID = record.MarketID;
            codeInfo.ContractName = record.ContractName;
            codeInfo.ContractID = record.ContractID;
            codeInfo.ExchContractID = record.ExchContractID;
            codeInfo.GroupOffset = record.GroupOffset;
            codeInfo.GroupFlag = record.GroupFlag;
        }
        qiQuanData.qiquanViewItemLongClickMenu(codeInfo, v, null);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            scrollState = newState;
            // Visible rows are reported only once scrolling settles, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                changeView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The visible range is tracked only with a LinearLayoutManager; other layout managers
            // leave the last values in place.
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                visibleCount = layoutManager.getChildCount();
            }
        }
    };

    /** Tells the data manager which rows show, so their quotes are subscribed. */
    public void changeView() {
        if (qiQuanData != null) {
            // Passes the first row and first plus count. For example, it passes 12 and 20 when
            // rows 12 to 19 show.
            qiQuanData.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleCount);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        scrollTable.onThemeChanged();
        // A theme change can switch elder style, so item sizes are recomputed before the redraw.
        if (adapter != null) {
            updateItemParams();
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshTitleSetting() {
        // Rebuilds the titles and makes a new adapter, so the columns follow changed title
        // settings.
        setupTable();
    }

    public void setOnTViewItemClickListener(OnTviewListener listener) {
        itemListener = listener;
    }

    /**
     * Synchronized on this view, so concurrent callers do not interleave setData calls. The PZ
     * position from the data source is passed along as well.
     */
    public synchronized void updateData() {
        if (adapter != null) {
            adapter.setData(sideData(), qiQuanData.getTitleSetting(), qiQuanData.getPZPosition());
        }
    }

    /** Redraws the shown rows whose option was pushed (all shown rows after a title switch). */
    public void updateHQPushData(ArrayList<PbCodeInfo> codeInfoList, boolean isSwitchTitle) {
        if (adapter == null) {
            return;
        }
        // Clamps the range. Before any scroll, count 0 still checks row 0. With first 12, count 8
        // and 15 items, rows 12 to 14 are checked.
        int first = Math.max(firstVisiblePosition, 0);
        int end = Math.min(first + Math.max(visibleCount, 1), adapter.getItemCount());
        for (int i = first; i < end; i++) {
            PbStockRecord record = adapter.getItem(i);
            if (record == null) {
                continue;
            }
            // A title switch redraws every shown row. Otherwise a row redraws only if a pushed
            // code matches its market and its contract (ignoring case), and only while scrolling
            // is idle.
            boolean changed = isSwitchTitle;
            if (!changed && codeInfoList != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                for (PbCodeInfo codeInfo : codeInfoList) {
                    if (codeInfo != null && codeInfo.MarketID == record.MarketID
                            && record.ContractID != null && record.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) {
                // All three adapters redraw the row, so the fixed part and the scrolling part stay
                // in step.
                adapter.getLeftAdapter().notifyItemChanged(i);
                adapter.getRightAdapter().notifyItemChanged(i);
                adapter.getCcAdapter().notifyItemChanged(i);
            }
        }
    }
}
