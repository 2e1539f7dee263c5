/*
 * Generic ListView adapter base. Subclasses supply a view holder through getItemViewHolder and
 * bind one data item into it through onGetViewFinishedConvertingView. getView handles row
 * recycling by keeping each holder in its row view's tag. The adapter can also act as the list's
 * scroll listener: it tracks whether the list is at rest or touching an edge, and redraws all rows
 * when scrolling stops. setResultData either replaces the backing list, optionally sorting it, or
 * copies new items into the current one.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTradeAdapter<DATATYPE, VIEWHOLDER extends BaseViewHolder, C extends Context>
        extends BaseAdapter implements AbsListView.OnScrollListener {
    public ExecutorService processingPool = Executors.newSingleThreadExecutor();

    public C c;
    public List<DATATYPE> dataSets;
    /**
     * Starts true so rows bind normally before any scroll event arrives.
     */
    public boolean isListViewIdle = true;

    /**
     * Set by onScroll. It is true when the first visible row is index 0 or the last row is
     * visible; e.g. first 10, visible 5, total 15 gives 10 + 5 == 15, so the bottom edge is
     * reached.
     */
    private boolean listViewHasReachBorder = false;

    public BaseTradeAdapter(C context) {
        this(context, null);
    }

    public BaseTradeAdapter(C context, List<DATATYPE> dataSets) {
        this.c = context;
        this.dataSets = dataSets;
        init();
    }

    public void init() {
        isListViewIdle = true;
    }

    /**
     * Only a ListView parent is handled. The listener is set through a zero-delay post, so it runs
     * on a later pass of the view's message queue, not inside the current call.
     */
    private void setupListViewScrollRefreshListener(ViewGroup parent) {
        if (!(parent instanceof ListView)) return;

        final ListView listView = (ListView) parent;
        listView.postDelayed(() -> listView.setOnScrollListener(this), 0);
    }

    //region 这些函数建议覆写

    /**
     * ListView是否处于静止状态（或滑动已到达边界），可据此决定是否刷新绘制
     */
    public boolean isListViewIdle() {
        return isListViewIdle;
    }
    //endregion

    //region BaseAdapter必须实现的方法
    @Override
    public int getCount() {
        // With no list yet the adapter reports zero rows.
        if(dataSets==null){
            return 0;
        }
        return dataSets.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, and hasStableIds keeps BaseAdapter's false default.
        return 0;
    }

    @Override
    public DATATYPE getItem(int p) {
        if(dataSets==null){
            return null;
        }
        // Out-of-range positions throw, as List.get does.
        return dataSets.get(p);
    }

    @Override
    public View getView(int pos, View cv, ViewGroup parent) {
        DATATYPE item = getItem(pos);
        VIEWHOLDER viewHolder;
        // New row: build a holder, give subclasses one chance to customise it, then tag the root
        // view with it so later reuse can recover it.
        if (cv == null) {
            viewHolder = getItemViewHolder(c);
            otherInitOptionForView(viewHolder);
            cv = viewHolder.rootView;
            cv.setTag(viewHolder);
        } else {
            // Recycled row: the tag holds the holder stored when this view was created, which the
            // unchecked cast relies on.
            viewHolder = (VIEWHOLDER) cv.getTag();
        }

        // A null item gets no binding, so a reused view keeps whatever it last showed.
        if (item == null) return cv;

        onGetViewFinishedConvertingView(viewHolder, item, pos, cv, parent);

        return cv;
    }

    public void otherInitOptionForView(@NonNull VIEWHOLDER viewHolder) {
    }

    //子类可用来传特定的viewHolder给adapter
    public abstract VIEWHOLDER getItemViewHolder(C context);

    public abstract void onGetViewFinishedConvertingView(VIEWHOLDER viewHolder, @NonNull DATATYPE item, int pos, View cv, ViewGroup parent);

    //endregion

    //region setting Listener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //firstVisibleItem==0 is the max of first
        //firstVisibleItem+visibleItemCount==totalItemCount is the max of last
        listViewHasReachBorder = firstVisibleItem == 0 ||
                (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                // While dragging or flinging, the list counts as idle only if the last onScroll
                // saw an edge.
                isListViewIdle = listViewHasReachBorder;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isListViewIdle = listViewHasReachBorder;
                break;
            case SCROLL_STATE_IDLE:
                // Stopping redraws every visible row, so rows bound while isListViewIdle was false
                // are refreshed.
                isListViewIdle = true;
                notifyDataSetChanged();
                break;
        }
    }
    //endregion

    public void setResultData(List<DATATYPE> resultDataSets, Comparator sortCompartor) {
        // The caller's list is adopted and sorted in place, so the caller sees the new order too.
        // A null comparator keeps the given order.
        dataSets = resultDataSets;
        if (dataSets != null && sortCompartor != null) {
            Collections.sort(dataSets, sortCompartor);
        }
        notifyDataSetChanged();
    }

    /**
     * The first call adopts the caller's list; later calls copy into the existing list, so a null
     * argument then throws. The adopted list itself handed in again is kept (clearing it first
     * would empty it).
     */
    public void setResultData(List<DATATYPE> resultDataSets) {
        if(dataSets==null || dataSets == resultDataSets){
            dataSets =resultDataSets;
        }else{
            dataSets.clear();
            dataSets.addAll(resultDataSets);
        }
        notifyDataSetChanged();
    }
}
