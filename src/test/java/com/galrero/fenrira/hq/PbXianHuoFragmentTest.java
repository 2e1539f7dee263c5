/*
 * Robolectric tests of the spot page 801400, the precious-metal page 801500 and the bank page
 * 801800. The first test checks one row per page by regular expression. The second selects the
 * bank page's second tab and taps one header column three times. It then checks that the tab's
 * contracts are still listed.
 */
package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbXianHuoFragmentTest {

    /** The rows of the market list that page shows, name, code, then the quote columns. */
    static String rows(PbAppStart app, int pageId) {
        return PbAppStart.texts(PbAppStart.find(app.openPage(pageId, new Intent()).getWindow().getDecorView(), "listView_right"));
    }

    /** B5: the spot, precious-metal and bank pages list their contracts with prices (the bank page on its first tab, 外汇). */
    @Test
    public void theSpotGoldAndBankPagesListTheirContractsWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        String spot = rows(app, 801400);
        // The 白银现货 pattern has its price right after the name, with no code field. 铜现货 has an
        // integer price.
        assertTrue(spot, spot.matches("(.*\\|)?白银现货\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*铜现货\\|\\d+\\|.*"));
        String gold = rows(app, 801500);
        assertTrue(gold, gold.matches("(.*\\|)?黄金T\\+D\\|Au\\(T\\+D\\)\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        String bank = rows(app, 801800);
        // The USDCNY price has four decimals.
        assertTrue(bank, bank.matches("(.*\\|)?美元人民币\\|USDCNY\\|\\d+\\.\\d{4}\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }

    /** B5: on the bank page's 银行增利 tab, a column sorted down, up and back to unsorted still lists the tab's contracts. */
    @Test
    public void aBankTabKeepsItsRowsWhenTheSortIsReset() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        View list = PbAppStart.find(app.openPage(801800, new Intent()).getWindow().getDecorView(), "listView_right");
        View page = list;
        // The walk goes up from the list until it reaches an ancestor whose subtree holds the tab
        // layout. Header lookups then stay within that page.
        while (PbAppStart.find(page, "pb_tabs_layout") == null) {
            page = (View) page.getParent();
        }
        ((TabLayout) PbAppStart.find(page, "pb_tabs_layout")).getTabAt(1).select();
        PbAppStart.settle(1000);
        // EURCNY must show before any sorting, so the later check compares against a filled list.
        assertTrue(PbAppStart.texts(list), PbAppStart.texts(list).contains("|EURCNY|"));
        // Per the test's doc comment, three taps on item2 sort down, then up, then back to
        // unsorted, with a one-second settle after each.
        for (int i = 0; i < 3; i++) {
            PbAppStart.find(PbAppStart.find(page, "hv_head"), "item2").performClick();
            PbAppStart.settle(1000);
        }
        String rows = PbAppStart.texts(list);
        assertTrue(rows, rows.contains("|USDCNY|") && rows.contains("|EURCNY|"));
    }
}
