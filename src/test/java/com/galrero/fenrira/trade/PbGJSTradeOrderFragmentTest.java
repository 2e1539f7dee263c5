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

/** The gold order page (802601) for a gold account logged in on the trade tab (own sandbox, see PbTradeLoginFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.goldorder")
public class PbGJSTradeOrderFragmentTest {

    @Test
    public void orderPageOpensForALoggedInGoldAccount() {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        PbTradeLoginFragmentTest.chooseType(start, main, "黄金交易");
        PbTradeLoginFragmentTest.logIn(main, "70000001", "777777");

        View page = start.openPage(802601, new Intent()).getWindow().getDecorView();
        assertEquals("贵金属交易", ((TextView) PbAppStart.find(page, "tv_public_head_middle_name")).getText().toString());
        assertEquals("1000000.00", ((TextView) PbAppStart.find(page, "pb_jy_zq_ky_amount")).getText().toString());
    }
}
