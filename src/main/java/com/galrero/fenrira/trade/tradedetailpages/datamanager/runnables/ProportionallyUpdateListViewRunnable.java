/*
 * Rebinds the single list row at one adapter position, in place, without refreshing the whole
 * list.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 单独刷新列表中指定位置的可见条目
 */

public class ProportionallyUpdateListViewRunnable implements Runnable {

    private ListView listView;
    private BaseAdapter adapter;
    private int position;

    public ProportionallyUpdateListViewRunnable(ListView listView, BaseAdapter adapter, int position) {
        this.listView = listView;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        if (listView != null && adapter != null) {
            // Turns the adapter position into a child index among the visible rows. For example,
            // position 12 with first visible 10 gives child 2; an off-screen row yields no child
            // and is skipped.
            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
            if (view == null) {
                return;
            }
            // The existing row view is passed back as the convertView, so the adapter rebinds it
            // in place and the returned view is not needed.
            adapter.getView(position, view, listView);
        }
    }
}
