/*
 * Checks that column edits made on the title settings page reach the watchlist header of page
 * 803000 once the settings page is left.
 */
package com.galrero.fenrira.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.titlesetting")
public class PbTitleSettingActivityTest {

    /**
     * Opens the watchlist anew on each call and waits a second before reading the header, so
     * callers can poll it.
     */
    static String header(PbAppStart app) {
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(1000);
        return PbAppStart.texts(PbAppStart.find(main.getWindow().getDecorView(), "hv_head"));
    }

    /** B9: a column dragged by its handle up the title settings' watchlist tab, and one deleted there, show in the watchlist's header when the page is left. */
    @Test
    public void aDraggedAndADeletedColumnShowInTheWatchlistHeader() {
        PbAppStart app = new PbAppStart();
        Activity main = app.toMainScreen();
        assertEquals("最新|涨幅|涨跌|成交量|成交额|", header(app));
        Activity settings = app.run(new Intent(main, PbTitleSettingActivity.class), null, 2000);
        ListView columns = (ListView) PbAppStart.find(settings.getWindow().getDecorView(), "dslvList");
        // Row 2, 成交量, is dragged to the top.
        PbAppStart.dragByHandle(columns, 2, 0);
        PbAppStart.settleUntil(() -> PbAppStart.texts(columns.getChildAt(0)).equals("成交量|"), 5000);
        View row = columns.getChildAt(3);
        assertEquals("成交额|", PbAppStart.texts(PbAppStart.find(row, "headEditActivity_text")));
        PbAppStart.find(row, "click_delete").performClick();
        // Pausing and stopping the settings page is how the test leaves it.
        app.started.get(app.started.size() - 1).pause().stop();
        // Each poll reopens the watchlist with its one-second wait, hence the 20 s limit.
        PbAppStart.settleUntil(() -> !header(app).contains("成交额"), 20000);
        assertEquals("最新|成交量|涨幅|涨跌|", header(app));
    }
}
