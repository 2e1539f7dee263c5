/*
 * Opens the H5 trade page with a relative url and checks two things: the page is a
 * PbTradeMoreActivity, and its WebView last loaded that url resolved under pbres.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A trade function shown as an H5 page (902105 → PbTradeMoreActivity with its url; own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.trademore")
public class PbTradeMoreActivityTest {

    @Test
    public void opensTheH5PageOfItsUrl() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        // No login is needed; the page only loads the url given in the extra.
        Activity page = start.openPage(902105, new Intent().putExtra("url", "web0/modules/stock/index.html"));
        PbAppStart.settle(500);
        assertTrue(String.valueOf(page), page instanceof PbTradeMoreActivity);
        String url = shadowOf((WebView) PbAppStart.find(page.getWindow().getDecorView(), "pbwv")).getLastLoadedUrl();
        // The shadow WebView records the last url passed to it, so the check sees the address the
        // page built from the relative path.
        assertTrue(url, url.endsWith("pbres/web0/modules/stock/index.html"));
    }
}
