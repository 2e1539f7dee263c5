/*
 * Sizes a GridView to the full height of all its rows, so the grid itself never needs to scroll.
 * onMeasure first measures normally to learn the column width. It then measures every adapter item
 * at that width and adds up the tallest item of each row. Finally it measures again with that
 * total as an exact height.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class UnscrollableGridView extends GridView {
    /**
     * Sum of row heights from the latest measure pass; it is reset to zero at the start of each
     * pass.
     */
    private int totalHeight;
    public UnscrollableGridView(Context context) {
        this(context, null);
    }
    public UnscrollableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    public UnscrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasureExpand = heightMeasureSpec;
        totalHeight = 0;
        // Needs a non-negative column count and an adapter; the adapter must be a BaseAdapter or
        // the cast below throws.
        if(getNumColumns() >=0 && getAdapter()!=null){

            BaseAdapter adapter = (BaseAdapter) getAdapter();
            // measure once so the column width is known before sizing the items
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int columnWidthSpec = MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY);
            boolean exit = true;
            View listItem;
            // sum the tallest item of each row until the items run out
            for (int y = 0; exit; y++) {
                int maxHeight = 0;
                for (int x = 0; x < getNumColumns(); x++) {
                    int pos = getNumColumns() * y + x;
                    if (pos < adapter.getCount()) {
                        listItem = adapter.getView(pos, null, null);
                        if (listItem != null) {
                            // Integer.MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec
                            // leaves for size, so each item may take as much height as it wants.
                            listItem.measure(columnWidthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                            maxHeight = Math.max(maxHeight, listItem.getMeasuredHeightAndState());
                        } else {
                            exit = false;
                            break;
                        }
                    } else {
                        exit = false;
                        break;
                    }
                }
                // Example: five items in two columns give rows 0-1, 2-3 and 4, and the last row
                // still adds item 4's height before the loop ends; with four items the third row
                // finds nothing and adds 0.
                totalHeight += maxHeight;
            }
            heightMeasureExpand=MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureExpand);
        }else{
            // Without a column count or an adapter the grid is measured with an effectively
            // unbounded AT_MOST height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }

    }
}
