/*
 * Logs in a futures account, opens the funds page and checks the page's joined texts. The texts
 * must open with the masked fund account and a balance label, and must show 1000000.00 as
 * available funds before the margin label.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The funds page (802010) of a futures account logged in through the trade stand-in (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.trademoney")
public class PbTradeMoneyActivityTest {

    @Test
    public void fundsPageShowsTheAccountsFunds() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        start.run(null, null, 2000);        // the settlement statement may show first
        Activity page = start.openPage(802010, new Intent());
        PbAppStart.settle(1000);
        String shown = PbAppStart.texts(page.getWindow().getDecorView());
        // texts joins each TextView's text with '|', so the order of labels and values on the page
        // is part of the check.
        assertTrue(shown, shown.startsWith("(资金账号：80****01)|资金余额|"));
        assertTrue(shown, shown.contains("|可用资金|1000000.00|保证金|"));
    }
}
