package com.galrero.fenrira.selfstock.multicolumn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

    /** C3: the watchlist's multi-column switch shows each contract with its price and a mini trend chart, a K-line on 日K; its cycle settings list the cycles shown. */
    @Test
    public void theMultiColumnWatchlistShowsTheContractWithItsChart() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity search = app.openPage(801003, new Intent());
        ((EditText) PbAppStart.find(search.getWindow().getDecorView(), "edit_public_head_middle")).setText("600000");
        PbAppStart.settle(1000);
        ListView found = (ListView) PbAppStart.find(search.getWindow().getDecorView(), "fast_search_lv");
        PbAppStart.find(found.getAdapter().getView(0, null, found), "img_btn_item_add_minus").performClick();
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(1000);
        PbAppStart.find(main.getWindow().getDecorView(), "iv_switch_multi_column").performClick();
        Activity multi = app.run(shadowOf(main).getNextStartedActivity(), null, 3000);
        RecyclerView rows = (RecyclerView) PbAppStart.find(multi.getWindow().getDecorView(), "rv_multicolumn");
        PbAppStart.settleUntil(() -> rows.getChildCount() > 0 && PbAppStart.texts(rows.getChildAt(0)).matches("^浦发银行\\|\\d.*"), 20000);
        String shown = PbAppStart.texts(rows.getChildAt(0));
        assertTrue(shown, shown.matches("^浦发银行\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        android.view.View chart = ((android.view.ViewGroup) PbAppStart.find(rows.getChildAt(0), "time_trend_chart")).getChildAt(0);
        assertTrue(chart.getClass().getName(), chart.getClass().getSimpleName().equals("TrendView"));
        PbAppStart.find(multi.getWindow().getDecorView(), "mul_rb_ri_kline").performClick();
        PbAppStart.settle(2000);
        chart = ((android.view.ViewGroup) PbAppStart.find(rows.getChildAt(0), "time_trend_chart")).getChildAt(0);
        assertTrue(chart.getClass().getName(), chart.getClass().getSimpleName().equals("KLine"));
        PbAppStart.find(multi.getWindow().getDecorView(), "multi_cycle_setting").performClick();
        Activity cycles = app.run(shadowOf(multi).getNextStartedActivity(), null, 2000);
        ListView list = (ListView) PbAppStart.find(cycles.getWindow().getDecorView(), "dslv_cycle");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            names.append(PbAppStart.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(names.toString(), names.toString().equals("分时|日K|1m|3m|5m|"));
    }
}
