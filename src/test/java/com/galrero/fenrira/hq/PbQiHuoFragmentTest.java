package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbQiHuoFragmentTest {

    /** The rows of the market list that page shows, name, code, then the quote columns. */
    static String rows(PbAppStart app, int pageId) {
        return PbAppStart.texts(PbAppStart.find(app.openPage(pageId, new Intent()).getWindow().getDecorView(), "listView_right"));
    }

    /** B3: the futures page lists the main contracts of the exchanges with their prices. */
    @Test
    public void theFuturesPageListsTheMainContractsWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        String rows = rows(app, 801301);
        for (String c : new String[]{"沪铜2602\\|cu2602 \\[main]", "豆粕2605\\|m2605 \\[main]", "沪深300指数2601\\|IF2601 \\[main]"}) {
            assertTrue(rows, rows.matches(".*" + c + "\\|\\d+(\\.\\d+)?\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        }
    }
}
