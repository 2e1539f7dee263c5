/*
 * Walks the multi-column watchlist. A contract added from search appears with its price, change,
 * percentage and a trend chart, and 日K switches the chart to a K-line. The cycle settings page
 * lists the cycles and saves an order the user drags into place. The multi-column and cycle pages
 * are started from intents their parents recorded in the Robolectric shadow. The cycle page's
 * result is handed back with receiveResult, so the new order shows on the cycle buttons.
 */
package com.galrero.fenrira.selfstock.multicolumn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.multicolumn")
public class MultiColumnSelfStockActivityTest {

    /** C3: the watchlist's multi-column switch shows each contract with its price and a mini trend chart, a K-line on 日K; its cycle settings list the cycles shown, and the order the user drags them into is stored and shown on its cycle buttons. */
    @Test
    public void theMultiColumnWatchlistShowsTheContractWithItsChart() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity search = app.openPage(801003, new Intent());
        ((EditText) PbAppStart.find(search.getWindow().getDecorView(), "edit_public_head_middle")).setText("600000");
        PbAppStart.settle(1000);
        ListView found = (ListView) PbAppStart.find(search.getWindow().getDecorView(), "fast_search_lv");
        // The first search row's add button puts 600000 on the watchlist.
        PbAppStart.find(found.getAdapter().getView(0, null, found), "img_btn_item_add_minus").performClick();
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(1000);
        PbAppStart.find(main.getWindow().getDecorView(), "iv_switch_multi_column").performClick();
        // getNextStartedActivity gives the intent the switch button started, and run turns it into
        // the running page.
        Activity multi = app.run(shadowOf(main).getNextStartedActivity(), null, 3000);
        RecyclerView rows = (RecyclerView) PbAppStart.find(multi.getWindow().getDecorView(), "rv_multicolumn");
        // Waits until the first row reads 浦发银行 followed by a digit, that is, once its price has
        // arrived.
        PbAppStart.settleUntil(() -> rows.getChildCount() > 0 && PbAppStart.texts(rows.getChildAt(0)).matches("^浦发银行\\|\\d.*"), 20000);
        String shown = PbAppStart.texts(rows.getChildAt(0));
        assertTrue(shown, shown.matches("^浦发银行\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        // The chart container's first child is the chart view; its type is checked by simple class
        // name.
        android.view.View chart = ((android.view.ViewGroup) PbAppStart.find(rows.getChildAt(0), "time_trend_chart")).getChildAt(0);
        assertTrue(chart.getClass().getName(), chart.getClass().getSimpleName().equals("TrendView"));
        PbAppStart.find(multi.getWindow().getDecorView(), "mul_rb_ri_kline").performClick();
        PbAppStart.settle(2000);
        chart = ((android.view.ViewGroup) PbAppStart.find(rows.getChildAt(0), "time_trend_chart")).getChildAt(0);
        assertTrue(chart.getClass().getName(), chart.getClass().getSimpleName().equals("KLine"));
        PbAppStart.find(multi.getWindow().getDecorView(), "multi_cycle_setting").performClick();
        Intent asked = shadowOf(multi).getNextStartedActivity();
        Activity cycles = app.run(asked, null, 2000);
        ListView list = (ListView) PbAppStart.find(cycles.getWindow().getDecorView(), "dslv_cycle");
        // At least five rows must be laid out before their texts are read.
        PbAppStart.settleUntil(() -> list.getChildCount() >= 5, 5000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            names.append(PbAppStart.texts(list.getChildAt(i)));
        }
        // texts adds | after each text, so the five rows join as 分时|日K|1m|3m|5m|.
        assertTrue(names.toString(), names.toString().equals("分时|日K|1m|3m|5m|"));
        // the user drags 5m by its handle onto 日K: it is shown second from then on
        android.view.View handle = PbAppStart.find(list.getChildAt(4), "drag_handle");
        android.graphics.Rect from = new android.graphics.Rect();
        // getHitRect gives the handle's box in its parent's coordinates; the next call moves it
        // into the list's coordinates, where touch events land.
        handle.getHitRect(from);
        list.offsetDescendantRectToMyCoords((android.view.View) handle.getParent(), from);
        // The target is the vertical middle of row 1, the 日K row.
        float to = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the handle, a move halfway, a move onto row 1, then up there: the list sees a
        // drag from row 4 to row 1.
        float[] ys = {from.centerY(), (from.centerY() + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            long t = SystemClock.uptimeMillis();
            // Every event keeps the handle's x, and each gets the current time as both its down
            // and event time.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], from.centerX(), ys[i], 0));
        }
        PbAppStart.find(cycles.getWindow().getDecorView(), "img_public_head_left_back").performClick();
        // The result code and intent are read from the cycle page's shadow after its back button
        // is pressed.
        shadowOf(multi).receiveResult(asked, shadowOf(cycles).getResultCode(), shadowOf(cycles).getResultIntent());
        String buttons = PbAppStart.texts(PbAppStart.find(multi.getWindow().getDecorView(), "mul_rg_trend_kline"));
        // 5m, dropped onto 日K's place, now comes second, before 日K.
        assertTrue(buttons, buttons.equals("分时|5m|日K|1m|3m|"));
    }
}
