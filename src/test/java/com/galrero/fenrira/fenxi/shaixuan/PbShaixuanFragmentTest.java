/*
 * Checks the option screening list as a user meets it: first on the analysis page, then after a
 * setting changes, then from the T-board. It waits for the start's option quote data, opens the
 * analysis page and reads the third ViewPager page, and expects calls only. It then opens the
 * settings page, picks another view, hands the result back to the analysis page and expects puts
 * only. Finally it opens the screening reached from page 801200 and checks a soybean-meal option
 * row there. Each stage polls with settleUntil before asserting.
 */
package com.galrero.fenrira.fenxi.shaixuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.shaixuan")
public class PbShaixuanFragmentTest {

    /**
     * Renders every adapter position with a fresh view and joins the row texts with newlines, so
     * the assertions see the whole list and not just the visible part.
     */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(PbAppStart.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    /** B8: the analysis tab's option screening lists the calls that a short rise favours; set to a short fall in its settings, the puts; the T-board's screening (801311) lists its underlying's options. */
    @Test
    public void theScreeningListsTheOptionsOfTheView() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        // the page loads the start's option data if it has come, else asks only when the start is no longer asking
        PbAppStart.settleUntil(() -> com.galrero.uimanager.data.PbHQStartQueryManager.getInstance().isQQQuotationDataReturn(), 30000);
        Activity main = app.openPage(801201, new Intent().putExtra("fromWebView", true).putExtra("fromSelect", 801201));
        PbAppStart.settle(3000);
        View page = ((ViewPager) PbAppStart.find(main.getWindow().getDecorView(), "pb_fenxi_viewpager")).getChildAt(2);
        ListView list = (ListView) PbAppStart.find(page, "listView_right");
        // Checks the adapter for null first because rows() reads it straight away. The data can
        // take a while to come, hence the 40 s limit.
        PbAppStart.settleUntil(() -> list.getAdapter() != null && rows(list).contains("购"), 40000);
        String shown = rows(list);
        // Calls from both 50ETF and 豆粕2605 must be listed, and the 1月2900 price must have four
        // decimals. A single "沽" anywhere fails the check, so the default view must show no puts.
        assertTrue(shown, shown.matches("(?s).*\\n50ETF购\\|1月2900\\|0\\.\\d{4}\\|.*") && shown.contains("\n50ETF购|1月2800|")
                && shown.contains("\n豆粕2605购|3000|") && !shown.contains("沽"));

        PbAppStart.find(page, "btn_update").performClick();
        // btn_update starts the settings activity; its intent is kept so the result can later be
        // matched to this request.
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity settings = app.run(asked, null, 2000);
        GridView views = (GridView) PbAppStart.find(settings.getWindow().getDecorView(), "correct_hotoption_gv");
        // Picks grid item 3 by its view, with position 3 and id 3, as a tap on it would.
        views.performItemClick(views.getAdapter().getView(3, null, views), 3, 3);
        PbAppStart.find(settings.getWindow().getDecorView(), "correct_hot_page_start_optional_btn").performClick();
        // The settings result is handed back to the analysis page by hand, with the settings'
        // result code and no data intent; without this the list would never reload.
        shadowOf(main).receiveResult(asked, shadowOf(settings).getResultCode(), null);
        PbAppStart.settleUntil(() -> rows(list).contains("沽"), 20000);
        shown = rows(list);
        // After the change the list must hold 50ETF puts and no calls at all.
        assertTrue(shown, shown.contains("\n50ETF沽|") && !shown.contains("购"));

        Activity board = app.openPage(801200, new Intent());
        PbAppStart.find(board.getWindow().getDecorView(), "tv_public_head_left").performClick();
        // Takes the screening activity that tv_public_head_left started.
        Activity screening = app.run(null, null, 3000);
        ListView options = (ListView) PbAppStart.find(screening.getWindow().getDecorView(), "hotoption_listView1");
        PbAppStart.settleUntil(() -> options.getAdapter() != null && rows(options).contains("豆粕"), 20000);
        shown = rows(options);
        // On this screening the 豆粕2605 row may be a call or a put, with strike 3000 and a price of
        // one decimal.
        assertTrue(shown, shown.matches("(?s).*\\n豆粕2605(购|沽)\\|3000\\|\\d+\\.\\d\\|.*"));
    }
}
