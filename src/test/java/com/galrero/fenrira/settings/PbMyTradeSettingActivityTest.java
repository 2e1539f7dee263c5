package com.galrero.fenrira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trade settings page (805006): a stock default order count typed there is kept (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradesetting")
public class PbMyTradeSettingActivityTest {

    @Test
    public void keepsTheDefaultOrderCount() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity page = start.openPage(805006, new Intent());
        ((EditText) PbAppStart.find(page.getWindow().getDecorView(), "et_my_defalut_order_count_set")).setText("500");
        page.finish();
        PbAppStart.settle(200);
        Activity first = page;
        page = start.openPage(805006, new Intent());
        assertNotSame(first, page);
        assertEquals("500", ((EditText) PbAppStart.find(page.getWindow().getDecorView(), "et_my_defalut_order_count_set")).getText().toString());
    }
}
