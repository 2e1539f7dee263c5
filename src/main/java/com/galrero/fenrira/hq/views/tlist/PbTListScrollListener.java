/*
 * Callbacks for table scrolling: the vertical pair is fed by the outer scroll view, and the
 * horizontal pair marks the first move past the touch slop and the end of a fling or release.
 */
package com.galrero.fenrira.hq.views.tlist;

import android.widget.HorizontalScrollView;
import android.widget.ListView;

public interface PbTListScrollListener {
    void onVerticalStartScroll(ListView leftListView, ListView rightListView, ListView middleListView);

    void onVerticalScrollStop(ListView leftListView, ListView rightListView, ListView middleListView);

    void onHorizontalStartScroll(HorizontalScrollView noTouchScrollView, HorizontalScrollView rightScrollView);

    void onHorizontalScrollStop(HorizontalScrollView noTouchScrollView, HorizontalScrollView rightScrollView);
    
    void onLayoutChanged(HorizontalScrollView headerScrollView, HorizontalScrollView contentScrollView);
}
