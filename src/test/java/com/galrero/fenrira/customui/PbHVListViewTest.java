/*
 * Builds a PbHVListView the way the exercise-assignment screen does. It gives the list a header, a
 * scroll width, the id of the scrolling part in each row and one adapter row, and lays it out at
 * 400x400 px. After checking how the row is rendered, the test feeds it raw touch events. A
 * sideways drag must scroll the header and the row part by the same amount. A long drag must stop
 * at the scroll limit, and resetToDefaultPos must bring the rows back to 0.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbTradeXQZPListViewAdapter;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbHVListViewTest {

    /** The exercise-assignment list as PbQQTradeXingQuanFragment sets it up: a sideways drag moves header and rows together. */
    @Test
    public void dragMovesHeaderAndRowsTogether() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout header = new LinearLayout(a);
        PbHVListView list = new PbHVListView(a);
        // The header is assigned to the field directly. Its scroll is what the assertions below
        // read, next to the row's.
        list.mListHead = header;
        // The scroll width of 1000 px against the 400 px layout leaves at most 600 px of sideways
        // scroll, the limit checked below.
        list.setWidth(1000);
        // Only the view with this id inside each row scrolls. The assertions look it up in the row
        // for the same reason.
        list.setItemId(R.id.hv_xqzp_item);
        list.setScreenItemNum(4);
        JSONArray rows = new JSONArray();
        JSONObject row = new JSONObject();
        row.put("64", "50ETF购3月");
        row.put("112", "1");
        row.put("230", "-5");
        rows.add(row);
        list.setAdapter(new PbTradeXQZPListViewAdapter(a, rows));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);

        View item = list.getChildAt(0);
        // These two checks pin down how the adapter renders the row: 112 = "1" shows as 卖出, and
        // 230 = "-5" shows as 5.
        assertEquals("卖出", ((TextView) item.findViewById(R.id.tv_xqzp_mmlb)).getText().toString());
        assertEquals("5", ((TextView) item.findViewById(R.id.tv_xqzp_xqsl)).getText().toString());

        // The finger goes from x = 300 to 110, 190 px left, while y moves only from 10 to 12. The
        // gesture is therefore sideways, and the content scrolls right of 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 12, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 110, 12, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 110, 12, 0));
        assertTrue(header.getScrollX() > 0);
        // Header and row part must have the same offset, whatever the drag amount turned into.
        assertEquals(header.getScrollX(), item.findViewById(R.id.hv_xqzp_item).getScrollX());

        // never past the last column, and back to the start
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_DOWN, 390, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 300, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_MOVE, -2000, 10, 0));
        // The scroll stops at exactly 1000 − 400 = 600 px, however far the finger went.
        assertEquals(600, header.getScrollX());
        list.resetToDefaultPos();
        // Only the row part is checked after the reset. The header's offset is not asserted.
        assertEquals(0, item.findViewById(R.id.hv_xqzp_item).getScrollX());
    }
}
