/*
 * Checks, under Robolectric, two behaviours of the horizontally scrolling rows. Scrolling the row
 * last touched moves every other registered row to the same offset, while a row that only follows
 * does not push the others back. Two finger releases close together give a single scroll-stop
 * callback. Rows plays the page's listener, and row() gives each view a child wider than itself so
 * scrollTo has room to move.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.home.PbOnHScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbCHScrollViewTest {

    /** A quote page's listener, as PbBaseActivity keeps its rows: all but the touched row follow. */
    static class Rows implements PbOnHScrollListener {
        /**
         * Every row registered through addHScrollView, in registration order; the touched row is
         * skipped when a change is passed on.
         */
        final List<PbCHScrollView> views = new ArrayList<>();
        /**
         * Null until a row reports a touch; while null, the null check in onHScrollChanged
         * excludes no row, so every row is moved.
         */
        PbCHScrollView touched;

        /**
         * Registers the row and hooks this listener into it; registering the same view twice would
         * put it in the list twice.
         */
        public void addHScrollView(PbCHScrollView v) { views.add(v); v.setHScrollListener(this); }
        public void clearHScrollView() { views.clear(); }
        public void onHScrollChanged(int l, int t, int oldl, int oldt) {
            // Only l and t are used; the touched row is skipped because it is the one whose scroll
            // is being reported.
            for (PbCHScrollView v : views) if (v != touched) v.scrollTo(l, t);
        }
        public void addHViews(PbCHScrollView v) { addHScrollView(v); }
        public void setTouchedView(PbCHScrollView v) { touched = v; }
        public PbCHScrollView getTouchView() { return touched; }
        /**
         * Left empty: neither test depends on a reset.
         */
        public void resetToPos() { }
    }

    /**
     * Puts a 1000 px child in a 200 px wide, 50 px high view and lays it out, so offsets up to 800
     * px lie inside the content and the test's 120, 40 and 300 all fit.
     */
    private static PbCHScrollView row(Activity a, PbCHScrollView v) {
        View wide = new View(a);
        wide.setMinimumWidth(1000);
        v.addView(wide, new ViewGroup.LayoutParams(1000, 50));
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 50);
        return v;
    }

    @Test
    public void touchedRowMovesTheOtherRows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Rows rows = new Rows();
        PbCHScrollView head = row(a, new PbCHScrollView(a));
        PbObserverCHScrollView item = (PbObserverCHScrollView) row(a, new PbObserverCHScrollView(a));
        rows.addHScrollView(head);
        rows.addHScrollView(item);

        // ACTION_DOWN makes head the touched row, so its scroll is the one passed on to item.
        head.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        head.scrollTo(120, 0);
        assertEquals(120, item.getScrollX());

        // a row that only follows does not drive the others back
        item.scrollTo(40, 0);
        // head is still the touched row, so the listener skips it and head stays at 120.
        assertEquals(120, head.getScrollX());

        // touching another row makes it the driver
        item.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // item is now the touched row, so its scroll to 300 moves head there too.
        item.scrollTo(300, 0);
        assertEquals(300, head.getScrollX());
    }

    /** A second release while the first one's polling still runs reports the stop once. */
    @Test
    public void aSecondReleaseReportsTheStopOnce() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbObserverCHScrollView view = new PbObserverCHScrollView(a);
        // The view is attached to the activity's window before the releases are sent.
        a.setContentView(view);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        int[] stops = {0};
        view.setOnScrollStopListner(new PbObserverCHScrollView.ScrollViewListener() {
            public void onScrollStoped() { stops[0]++; }
            public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) { }
            public void onScrollToLeftEdge() { }
            public void onScrollToRightEdge() { }
            public void onScrollToMiddle() { }
        });
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Only 50 ms pass, so the first release's polling is still running when the second release
        // comes.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // A full second lets every pending poll run out before the count is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, stops[0]);
    }
}
