/*
 * Logs in a stock account and opens the trade home with a back button. The test checks that the
 * page is a PbTradeGuideActivity headed 交易 and showing the account switch button, and that back
 * finishes it.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trade home with a back button (802013) of a logged-in stock account (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradeguide")
public class PbTradeGuideActivityTest {

    @Test
    public void opensTheTradeHomeAndBackClosesIt() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000001", "111111"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802013, new Intent());
        PbAppStart.settle(500);
        // The page itself is the failure message, so a wrong page type shows which activity
        // opened.
        assertTrue(String.valueOf(page), page instanceof PbTradeGuideActivity);
        View root = page.getWindow().getDecorView();
        assertEquals("交易", ((TextView) PbAppStart.find(root, "tv_public_head_middle_name")).getText().toString());
        assertTrue(PbAppStart.find(root, "img_public_head_right_user").isShown());    // the account switch of the trade home
        // Back must finish the page, not just hide a part of it.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
