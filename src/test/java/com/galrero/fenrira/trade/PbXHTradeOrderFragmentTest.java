package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.login.PbTradeLoginFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The spot order page (802701) for a spot account logged in on the trade tab (own sandbox, see PbTradeLoginFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.spotorder")
public class PbXHTradeOrderFragmentTest {

    @Test
    public void orderPageOpensForALoggedInSpotAccount() {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        PbTradeLoginFragmentTest.chooseType(start, main, "现货交易");
        PbTradeLoginFragmentTest.logIn(main, "11000001", "101010");

        View page = start.openPage(802701, new Intent()).getWindow().getDecorView();
        assertEquals("现货交易", ((TextView) PbAppStart.find(page, "tv_public_head_middle_name")).getText().toString());
        assertEquals("对手价", ((TextView) PbAppStart.find(page, "pb_qq_price")).getText().toString());    // the default order price
    }
}
