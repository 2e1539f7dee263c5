/*
 * Opens the funds page of a foreign-futures account after a direct trade login and checks it
 * through its views and adapters. The first test reads the summary grid's SimpleZJ items and the
 * first currency row, then checks the layout by comparing view positions and parents. The second
 * test pauses and resumes the page, which makes it redraw, and then compares the title count with
 * the cell count of a list row. Each test starts the app in its own sandbox.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The funds page (802010) of a foreign-futures account logged in through the trade stand-in (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.wpmoney")
public class PbWPTradeMoneyFragmentTest {

    /** Its summary grid shows the equity and the cash, its currency list the account's currency. */
    @Test
    public void fundsPageShowsCashAndEquity() throws Exception {
        PbAppStart start = new PbAppStart();
        // Account type "9" with its account and password. A non-null result from tradeLogin means
        // the login did not go through.
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "9", "90000001", "999999"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802010, new Intent());
        // The settle lets the funds answer reach the page before its grid and list are read.
        PbAppStart.settle(1000);
        ViewPager summary = (ViewPager) PbAppStart.find(page.getWindow().getDecorView(), "pb_vp_money");
        GridView grid = (GridView) PbAppStart.find(summary, "money_field_gridview");
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid's items are SimpleZJ objects with a name and a value, so the test reads the
            // bound data rather than the drawn cells.
            PbWPTradeMoneyFragment.SimpleZJ field = (PbWPTradeMoneyFragment.SimpleZJ) grid.getAdapter().getItem(i);
            shown.append(field.name).append('|').append(field.value).append('|');
        }
        // startsWith requires equity to be the first field. The absence of "--" means every field
        // received a value from the funds answer.
        assertTrue(shown.toString(), shown.toString().startsWith("权益|") && shown.toString().contains("|资金余额|")
                && !shown.toString().contains("--"));
        ListView currencies = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "pb_trade_money_list");
        // Only row 0 is checked, and its text must begin with the account's currency.
        assertTrue(PbAppStart.texts(currencies.getAdapter().getView(0, null, currencies)).startsWith("美元|"));

        // laid out as the page binds them: the summary in two columns, the column titles a row over the list in the sideways scroll
        assertEquals(2, grid.getNumColumns());
        ViewGroup titles = (ViewGroup) PbAppStart.find(page.getWindow().getDecorView(), "money_title_container");
        // Equal tops for the first two titles put them on one row, rather than stacked.
        assertEquals(titles.getChildAt(0).getTop(), titles.getChildAt(1).getTop());
        // The list's grandparent must be the sideways scroll, and the titles must share the list's
        // parent, so titles and columns scroll together.
        assertSame(PbAppStart.find(page.getWindow().getDecorView(), "scroll_money_content"), currencies.getParent().getParent());
        assertSame(titles.getParent(), currencies.getParent());
    }

    /** Opened and shown again (it redraws on each resume and each funds answer), the list keeps one title a column. */
    @Test
    @Config(instrumentedPackages = "sandbox.wpmoneytitles")   // a sandbox of its own, as a second start of the app
    public void columnTitlesStayOneAColumnAsThePageRedraws() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "9", "90000001", "999999"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802010, new Intent());
        PbAppStart.settle(1000);
        // The last started controller belongs to the funds page, and pause followed by resume
        // drives the redraw under test.
        start.started.get(start.started.size() - 1).pause().resume();
        PbAppStart.settle(1000);
        ViewGroup titles = (ViewGroup) PbAppStart.find(page.getWindow().getDecorView(), "money_title_container");
        ListView currencies = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "pb_trade_money_list");
        // Each redraw must replace the titles rather than add to them, so the title count equals
        // the number of cells in one list row.
        assertEquals(((ViewGroup) currencies.getAdapter().getView(0, null, currencies)).getChildCount(), titles.getChildCount());
    }
}
