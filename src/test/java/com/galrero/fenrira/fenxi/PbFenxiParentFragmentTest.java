/*
 * Starts the app through PbAppStart, opens the analysis page on its VIX board and reads the first
 * two pages of its ViewPager as text. It waits until both lists have loaded, checks that each
 * board shows only its own index kind, then clicks a VIX row and checks the text of the detail
 * screen that opens. Rows are compared as strings flattened by PbAppStart.texts, with fields
 * separated by '|' and rows by newlines.
 */
package com.galrero.fenrira.fenxi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fenxi")
public class PbFenxiParentFragmentTest {

    /**
     * Asks the adapter for a fresh view (convertView null) at every position, so rows scrolled off
     * screen count too. Each row ends with '\n', which the regexes below rely on.
     */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(PbAppStart.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    /** J1: the analysis tab's VIX board lists the volatility index with its price, the skew board the skew index; a VIX row opens its detail. */
    @Test
    public void theVixAndSkewBoardsListTheirIndexes() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801201, new Intent().putExtra("fromWebView", true).putExtra("fromSelect", 804002));
        PbAppStart.settle(2000);
        ViewPager pager = (ViewPager) PbAppStart.find(main.getWindow().getDecorView(), "pb_fenxi_viewpager");
        ListView vix = (ListView) PbAppStart.find(pager.getChildAt(0), "listView_right");
        ListView skew = (ListView) PbAppStart.find(pager.getChildAt(1), "listView_right");
        // Waits up to 20 s for both boards to show their data before any assertion.
        PbAppStart.settleUntil(() -> rows(vix).contains("波动率") && rows(skew).contains("偏度"), 20000);
        String shown = rows(vix);
        // The leading "\\n" means the 50ETF volatility row cannot be the first row. Its price must
        // have exactly two decimals, and no skew row may appear on the VIX board.
        assertTrue(shown, shown.matches("(?s).*\\n50ETF波动率\\|\\d+\\.\\d\\d\\|.*") && !shown.contains("偏度"));
        shown = rows(skew);
        // Here the newline is optional, so the 50ETF skew row may also be first.
        assertTrue(shown, shown.matches("(?s).*\\n?50ETF偏度\\|\\d+\\.\\d\\d\\|.*") && !shown.contains("波动率"));
        // The second row's nameLayout is what opens the detail; clicking the row view itself is
        // not used.
        View row = vix.getAdapter().getView(1, null, vix);
        PbAppStart.find(row, "nameLayout").performClick();
        // Takes the activity that the click started and lets it run for 3 s.
        Activity detail = app.run(null, null, 3000);
        PbAppStart.settleUntil(() -> PbAppStart.texts(detail.getWindow().getDecorView()).matches("(?s).*\\|\\d+\\.\\d\\d\\|.*"), 20000);
        shown = PbAppStart.texts(detail.getWindow().getDecorView());
        // The detail text must start with the 50ETF volatility name, then hold a two-decimal
        // price, a signed two-decimal change and a signed two-decimal percentage, in that order.
        assertTrue(shown, shown.matches("(?s)^50ETF波动率\\|.*\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }
}
