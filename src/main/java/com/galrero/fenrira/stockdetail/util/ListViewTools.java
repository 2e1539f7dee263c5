/*
 * Measures every adapter row and sets the ListView's layout height to their total plus the
 * dividers. Afterwards the list shows all rows without scrolling itself.
 */
package com.galrero.fenrira.stockdetail.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表高度工具: a ListView inside a ScrollView gets the height of all its rows, so that the outer
 * view scrolls it whole.
 */
public class ListViewTools {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // With no list or no adapter, the height is left as it is.
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured at most as wide as the list is now, so the list should already be laid
        // out; a width of 0 measures them at 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view is made for each position; none is recycled.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows. Five rows of 40 px with a 1 px divider give 200 + 4 =
        // 204, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
