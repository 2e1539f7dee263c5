package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbGuPiaoFragmentTest {

    /** B2: the stocks page's 个股 tab lists the A-shares with their prices. */
    @Test
    public void theStocksTabListsTheSharesWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801100, new Intent());
        TabLayout tabs = (TabLayout) PbAppStart.find(main.getWindow().getDecorView(), "pb_tabs_layout");
        tabs.getTabAt(1).select();
        PbAppStart.settle(2000);
        String rows = PbAppStart.texts(PbAppStart.find(main.getWindow().getDecorView(), "listView_right"));
        assertTrue(rows, rows.matches("(.*\\|)?浦发银行\\|600000\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        assertTrue(rows, rows.contains("|平安银行|000001|"));
    }
}
