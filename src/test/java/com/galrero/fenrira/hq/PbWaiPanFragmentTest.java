package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbWaiPanFragmentTest {

    /** The rows of the market list that page shows, name, code, then the quote columns. */
    static String rows(PbAppStart app, int pageId) {
        return PbAppStart.texts(PbAppStart.find(app.openPage(pageId, new Intent()).getWindow().getDecorView(), "listView_right"));
    }

    /** B6: the foreign futures pages, real time and delayed, list their contracts with prices. */
    @Test
    public void theForeignPagesListTheirContractsWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        String realTime = rows(app, 801700);
        assertTrue(realTime, realTime.matches("(.*\\|)?COMEX黄金2602\\|GC2602\\|\\d+\\.\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        assertTrue(realTime, ("|" + realTime).contains("|标普500迷你2603|ES2603|"));
        String delayed = rows(app, 801705);
        assertTrue(delayed, delayed.matches("(.*\\|)?LME铜3个月\\|CA3M\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }
}
