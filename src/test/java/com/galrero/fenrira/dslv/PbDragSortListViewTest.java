/*
 * Drives a PbDragSortListView inside a bare Robolectric activity with made-up touch gestures and
 * checks which drop and remove callbacks it fires. The list is measured and laid out at 400 by 500
 * px, and every row is forced to 100 px high, so a touch's y coordinate divided by 100 gives its
 * row index. Both listeners append to one list, and that list is compared once at the end, so both
 * the order and the number of events count.
 */
package com.galrero.fenrira.dslv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbDragSortListViewTest {

    /**
     * Down time and event time are both "now", so each step of a gesture looks instant. The event
     * goes through dispatchTouchEvent, so the list's own intercept handling sees it as it would a
     * real finger.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The title and self-stock settings: a row dragged onto another is moved there; sideways off it is removed. */
    @Test
    public void dropsOnTheRowUnderTheFingerAndRemovesWhenSwipedAway() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] titles = {"最新", "涨跌", "涨幅", "成交量", "持仓"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // With a fixed height of 100, row i covers y from 100*i to 100*i+99. So y 50 falls
                // in row 0, y 250 in row 2 and y 350 in row 3.
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return v;
            }
        };
        PbDragSortListView list = new PbDragSortListView(a);
        list.setAdapter(adapter);
        List<String> events = new ArrayList<>();
        list.setDropListener((from, to) -> events.add("drop " + from + "->" + to));
        list.setRemoveListener(which -> events.add("remove " + which));
        // Without measure and layout the list has no child views and no row positions, so no touch
        // could map to a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 500);

        // First gesture: press in row 0 at y 50, drag down through row 1 at y 150 to row 2 at y
        // 250, and lift there. This gives "drop 0->2".
        touch(list, MotionEvent.ACTION_DOWN, 50, 50);
        touch(list, MotionEvent.ACTION_MOVE, 50, 150);
        touch(list, MotionEvent.ACTION_MOVE, 50, 250);
        touch(list, MotionEvent.ACTION_UP, 50, 250);

        // Second gesture: press near the left edge of row 3 (y 350) and slide right to x 380 of
        // the 400-wide list without changing y. This gives "remove 3".
        touch(list, MotionEvent.ACTION_DOWN, 20, 350);
        touch(list, MotionEvent.ACTION_MOVE, 200, 350);
        touch(list, MotionEvent.ACTION_MOVE, 380, 350);
        touch(list, MotionEvent.ACTION_UP, 380, 350);

        // The exact list proves that the sideways swipe fired no drop and that the drag fired no
        // remove.
        assertEquals(List.of("drop 0->2", "remove 3"), events);
    }
}
