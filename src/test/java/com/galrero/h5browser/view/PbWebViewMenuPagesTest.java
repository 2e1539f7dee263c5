/*
 * Checks the app's H5 menu pages in two ways. First, every pobo: link in the index page of each
 * trade home under src/main/pbres must carry a pageId that PbUIManager holds a UI listener for.
 * Then, after a stock, a futures and a gold trade login in turn, the main screen's trade tab (and
 * finally its Mine tab) is opened and its web view must be on the expected page. Each of that
 * page's links, passed to the web view client, must start an activity for that pageId that stays
 * open and shows content. logIn pauses the main screen around the login, and close tears down
 * whatever each step opened.
 */
package com.galrero.h5browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.PbTradeJSDActivity;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pack's menu pages: each link of the trade homes (and of web0/modules/trade, the option queries'
 * page) names a registered page; handed to PbWebView's shouldOverrideUrlLoading on the page's own
 * activity, as a tap on it is, each link of Mine and of the trade home after a stock, a futures and a
 * gold login opens the page that it names (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.menupages")
public class PbWebViewMenuPagesTest {

    /**
     * Indexes, counted from 0, of the tab buttons inside the first child of llayout_bottom_panel;
     * the tabs are found by position, not by id.
     */
    private static final int TRADE_TAB = 3;
    private static final int MINE_TAB = 5;     // after 分析 (PbAppNavConfig.cfg)

    private final PbAppStart start = new PbAppStart();

    @Test
    public void eachLinkOfTheMenuPagesOpensThePageItNames() throws Exception {
        // The registry check below needs only the started app, not a login.
        Activity main = start.toMainScreen();
        for (String home : new String[]{"stock", "margin", "option", "future", "gold", "spot", "waipan", "trade"}) {
            for (String link : links("web0/modules/" + home + "/index.html")) {
                // Links are read from the source files, so homes that this test never shows on
                // screen, such as margin or waipan, are checked as well.
                assertNotNull(home + ": " + link, PbUIManager.getInstance().getUIListener(pageId(link)));
            }
        }

        // Logins run one after another on the same main screen, and each followAll checks the home
        // of the latest login, so the login and follow pairs must stay in this order.
        logIn(main, "0", "10000001", "111111");
        followAll(main, TRADE_TAB, "web0/modules/stock/index.html");
        logIn(main, "8", "80000001", "888888");
        PbAppStart.cloudSignInAndBind();       // the stop-loss page (802320) opens for an account bound to the cloud
        followAll(main, TRADE_TAB, "web0/modules/future/index.html");
        logIn(main, "7", "70000001", "777777");
        followAll(main, TRADE_TAB, "web0/modules/gold/index.html");
        followAll(main, MINE_TAB, "web1/modules/mine/index.html");
    }

    /**
     * Logs in to trade over the main screen, as the login page does, and comes back to it: its trade tab
     * then shows the home of the account's product. A futures login's settlement statement is confirmed.
     */
    private void logIn(Activity main, String loginType, String account, String password) throws Exception {
        // Finds the controller that started main; get() throws if main did not come through this
        // runner.
        ActivityController<? extends Activity> screen = start.started.stream().filter(c -> c.get() == main).findFirst().get();
        // Paused while the login runs, as when the login page covers it, and resumed only after
        // whatever the login opened has been closed.
        screen.pause();
        assertNull(PbAppStart.tradeLogin(main, loginType, account, password));
        int opened = start.started.size();
        // Only a futures login is expected to bring up the settlement statement, and only then is
        // its confirm button pressed; anything else that opened is closed either way.
        if (start.run(null, null, 2000) instanceof PbTradeJSDActivity) {
            PbAppStart.find(start.started.get(opened).get().getWindow().getDecorView(), "btn_jyjsd").performClick();
        }
        close(opened);
        screen.resume();
    }

    /** Shows the main screen's tab and its page, then hands each link of the page to its web view and closes what opens. */
    private void followAll(Activity main, int tab, String page) throws Exception {
        ((ViewGroup) ((ViewGroup) PbAppStart.find(main.getWindow().getDecorView(), "llayout_bottom_panel")).getChildAt(0)).getChildAt(tab).performClick();
        // Tab content loads asynchronously, so the wait comes before the web view is looked up.
        PbAppStart.settle(1000);
        PbWebView web = PbAppStart.shown(main.getWindow().getDecorView(), PbWebView.class);
        // The engine's current URL must equal the relative page path exactly, e.g.
        // web0/modules/stock/index.html after the stock login.
        assertEquals(page, PbWebView.getEngine(web).getCurrentUrl());
        for (String link : links(page)) {
            int opened = start.started.size();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            start.run(null, null, 1500);
            assertTrue(page + ": " + link + " opens nothing", start.started.size() > opened);
            Activity shown = start.started.get(opened).get();
            // The id is taken from the first pageId=<digits> in the link, which may carry other
            // parameters besides it.
            assertEquals(link, pageId(link), shown.getIntent().getIntExtra("pageId", 0));
            assertFalse(link, shown.isFinishing());
            // it shows its content for this login type: words besides its back button, or its H5 page
            View root = shown.getWindow().getDecorView();
            assertTrue(link, !PbAppStart.texts(root).replaceAll("返回|\\|", "").isEmpty() || PbAppStart.shown(root, PbWebView.class) != null);
            close(opened);
        }
    }

    /** Closes the activities started from index on, as the back button does. */
    private void close(int from) {
        while (start.started.size() > from) {
            start.started.remove(start.started.size() - 1).pause().stop().destroy();
        }
        PbAppStart.settle(200);
    }

    /**
     * Collects every href value that begins with pobo: up to its closing quote, in document order
     * and with duplicates kept; a page with no such link fails instead of passing with nothing
     * checked.
     */
    private static List<String> links(String page) throws Exception {
        Matcher m = Pattern.compile("href=\"(pobo:[^\"]+)\"").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/pbres", page)), StandardCharsets.UTF_8));
        List<String> links = new ArrayList<>();
        while (m.find()) {
            links.add(m.group(1));
        }
        assertFalse(page, links.isEmpty());
        return links;
    }

    /**
     * Fails the test when the link has no pageId; e.g. a link holding pageId=802320 gives 802320.
     */
    private static int pageId(String link) {
        Matcher m = Pattern.compile("pageId=(\\d+)").matcher(link);
        assertTrue(link, m.find());
        return Integer.parseInt(m.group(1));
    }
}
