/*
 * Exercises PbTListView's pull-to-refresh and how it treats a page's handler during scrolls. One
 * helper builds a three-row list, measured and laid out at 400 by 600 so that touches land on a
 * sized view. Another sends raw MotionEvents straight to onTouchEvent. The refresh test counts
 * listener calls across short pulls, long pulls, a completed refresh and a disabled pull. The
 * scroll test checks that the registered handler is removed on a fling and given back when
 * scrolling stops.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.galrero.uimanager.uicontroll.PbUIListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbTListViewTest {

    /**
     * Down time and event time are the same instant and x is fixed at 50, so only the action and y
     * vary between calls.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    private static PbTListView list(Activity a) {
        PbTListView list = new PbTListView(a);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"IF2406", "IH2406", "IC2406"}));
        // Without measure and layout the list would have no height, and the pull distances below
        // would have nothing to be measured against.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        return list;
    }

    /** The quote lists: a pull past the head at the top refreshes once, until the page says it is done. */
    @Test
    public void pullAtTheTopRefreshesOnce() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbTListView list = list(a);
        int[] refreshes = {0};
        list.setonRefreshListener(() -> refreshes[0]++);

        // A 50-pixel pull is too short to refresh; the count stays 0.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_UP, 60);
        assertEquals(0, refreshes[0]);

        // Two long 390-pixel pulls give only one refresh: while a refresh is running, a further
        // pull is not reported.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes[0]);

        // onRefreshComplete ends the running refresh, and idling the main looper runs what it
        // posted, so after this a new long pull counts again.
        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(2, refreshes[0]);

        // With pull refresh disabled, even a completed refresh followed by a long pull leaves the
        // count at 2.
        list.disablePullRefresh();
        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(2, refreshes[0]);
    }

    /** Quote pushes wait while the list scrolls: the page's handler is let go and given back. */
    @Test
    public void pageHandlerIsReleasedWhileScrolling() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbTListView list = list(a);
        // An empty anonymous PbUIListener is enough, since only its handler registration is used.
        PbUIListener page = new PbUIListener() { };
        Handler handler = new Handler(Looper.getMainLooper());
        page.regHandler(handler);
        list.setPbUIListener(page);

        // A fling takes the handler away from the page, so getHandler reads null; when the list
        // goes idle the same Handler instance comes back.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertNull(page.getHandler());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertSame(handler, page.getHandler());
    }
}
