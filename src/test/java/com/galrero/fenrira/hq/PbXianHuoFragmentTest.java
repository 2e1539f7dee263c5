package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

    /** B5: the spot and precious-metal pages list their contracts with prices. */
    @Test
    public void theSpotAndGoldPagesListTheirContractsWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        String spot = rows(app, 801400);
        assertTrue(spot, spot.matches("(.*\\|)?白银现货\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*铜现货\\|\\d+\\|.*"));
        String gold = rows(app, 801500);
        assertTrue(gold, gold.matches("(.*\\|)?黄金T\\+D\\|Au\\(T\\+D\\)\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }
}
