/*
 * Drives the host demo from its launcher activity through the SDK start and an option trade login,
 * then checks the demo's two option buttons. Each button must open PbTradeMoreActivity with its H5
 * page loaded, and every pageId link found in that page's source under src/main/pbres must start
 * an activity carrying that pageId. That activity must not be finishing, and it must show text
 * beyond its back label or hold a web view. The shared PbAppStart keeps the list of started
 * activity controllers, and index snapshots taken before each tap let close tear down exactly what
 * that tap opened.
 */
package com.galrero.h5browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.PbTradeMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host demo's two option buttons after an option login: 期权更多 (902205) and 期权转账 (902307) open their
 * H5 pages (FunctionNavigator.getJumpIntent) in PbTradeMoreActivity; each link of the pages, handed to
 * PbWebView's shouldOverrideUrlLoading as a tap on it is, opens the page that it names (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.optionmenupages")
public class PbOptionMenuPagesTest {

    /**
     * One runner per test instance; its started list grows with every activity that run brings up,
     * and close and followAll both index into it.
     */
    private final PbAppStart start = new PbAppStart();

    @Test
    public void theDemosOptionMoreAndTransferPagesOpenTheOptionFunctions() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), "lornevan.com.pbaarwrapper.sdk0.MainActivity");
        Activity demo = start.run(intent, intent.getComponent().getClassName(), 1000);
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();     // 行情: the SDK starts
        // The SDK's main screen is awaited by the class name in PbAppStart.MAIN; the trade login
        // needs it, and a null result from tradeLogin counts as success.
        Activity main = start.run(null, PbAppStart.MAIN, 30000);
        assertNull(PbAppStart.tradeLogin(main, "6", "60000001", "666666"));

        followAll(demo, "btn_15", "web0/modules/option/view/option-more.html");
        followAll(demo, "btn_18", "web0/modules/option/view/option-tr.html");
    }

    /** Taps the demo's button, then hands each link of the page that it opens to the page's web view and closes what opens. */
    private void followAll(Activity demo, String button, String page) throws Exception {
        // Snapshot taken before the tap, so close(at) removes the trade-more activity and anything
        // its links left behind.
        int at = start.started.size();
        PbAppStart.find(demo.getWindow().getDecorView(), button).performClick();
        Activity more = start.run(null, null, 1500);
        assertTrue(String.valueOf(more), more instanceof PbTradeMoreActivity);
        PbWebView web = PbAppStart.shown(more.getWindow().getDecorView(), PbWebView.class);
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, page));
        // Only links of the form pobo:pageId=<digits> are followed: group 1 is the whole link
        // handed to the client and group 2 the expected id, e.g. href="pobo:pageId=902205" gives
        // the link pobo:pageId=902205 and the id 902205.
        Matcher m = Pattern.compile("href=\"(pobo:pageId=(\\d+))\"").matcher(new String(Files.readAllBytes(Paths.get("src/main/pbres", page)), StandardCharsets.UTF_8));
        while (m.find()) {
            int opened = start.started.size();
            // The return value is ignored; success is judged only by a new activity appearing in
            // the started list.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
            start.run(null, null, 1500);
            assertTrue(page + ": " + m.group(1) + " opens nothing", start.started.size() > opened);
            // The first activity started after the link is the one checked, even if the link
            // started more than one.
            Activity shown = start.started.get(opened).get();
            assertEquals(m.group(1), Integer.parseInt(m.group(2)), shown.getIntent().getIntExtra("pageId", 0));
            assertFalse(m.group(1), shown.isFinishing());
            View root = shown.getWindow().getDecorView();
            // Removing 返回 and pipe characters from the visible text leaves nothing for a page that
            // shows only its back bar, so such a page passes only if it holds a PbWebView.
            assertTrue(m.group(1), !PbAppStart.texts(root).replaceAll("返回|\\|", "").isEmpty() || PbAppStart.shown(root, PbWebView.class) != null);
            close(opened);
        }
        close(at);
    }

    /** Closes the activities started from index on, as the back button does. */
    private void close(int from) {
        while (start.started.size() > from) {
            // Last started first, as the back stack unwinds, and each one is taken down through
            // pause, stop and destroy in that order.
            start.started.remove(start.started.size() - 1).pause().stop().destroy();
        }
        // Lets work posted during the teardown run before the next link is followed.
        PbAppStart.settle(200);
    }
}
