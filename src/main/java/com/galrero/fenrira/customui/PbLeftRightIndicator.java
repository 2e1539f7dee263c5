/*
 * Static helpers for a horizontally scrolling AdapterView that show or hide left and right arrow
 * views. They use the left and right edges in the same way as the vertical arrow logic used by the
 * indicator panel.
 */
package com.galrero.fenrira.customui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class PbLeftRightIndicator {
    /**
     * 方法描述 判断是否listview最后一项是否显示在页面上.
     */
    public static boolean isLastItemVisible(AdapterView listView) {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return false;
        }
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        // Example: 10 items, first visible 4 and last visible 9. This checks child 9 - 4 = 5,
        // clamped to childCount - 1.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final View lastChild = listView.getChildAt(Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1));
            if (lastChild != null) {
                // Child coordinates are relative to the list, so the last child must end within
                // the list's own width.
                return (lastChild.getRight() <= listView.getRight() - listView.getLeft());
            }
        }

        return false;
    }

    /**
     *  滑动到当前位置的左右箭头判断
     * @param listView
     * @param leftIndicator
     * @param rightIndicator
     */
    public static void setArrowVisibility(AdapterView listView, View leftIndicator, View rightIndicator){
        // The left arrow is VISIBLE when the list is scrolled past the first item or the first
        // item's left edge is cut off. Otherwise it is INVISIBLE, keeping its space, which also
        // covers a list with no children yet.
        if (listView.getFirstVisiblePosition() == 0) {
            View v = listView.getChildAt(0);
            if (v == null) {
                leftIndicator.setVisibility(View.INVISIBLE);
            } else if (v.getLeft() < 0) {
                leftIndicator.setVisibility(View.VISIBLE);

            } else {
                leftIndicator.setVisibility(View.INVISIBLE);
            }
        } else {
            leftIndicator.setVisibility(View.VISIBLE);
        }

        // An empty or missing adapter makes isLastItemVisible return false, so the right arrow is
        // then shown.
        if (isLastItemVisible(listView)) {
            rightIndicator.setVisibility(View.INVISIBLE);
        } else {
            rightIndicator.setVisibility(View.VISIBLE);
        }
    }
}
