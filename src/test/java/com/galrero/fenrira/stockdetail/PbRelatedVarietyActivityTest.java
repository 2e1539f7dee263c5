/*
 * Drives a future's detail page through its news web page, its related-varieties page and the
 * native news list, checking each against the data the app has been pointed at. The test first
 * aims the application at its configured servers and starts the app. It then opens the detail page
 * and keeps running the main loop until that page is in front. The row helper reads a list's first
 * row through its adapter, and the tap helper clicks the nearest clickable ancestor of a text and
 * settles the loop so the next step sees the result.
 */
package com.galrero.fenrira.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;

/**
 * D4: a future's detail offers its news and its related varieties. Its news button opens the
 * variety's H5 news page, whose query reaches the news server of infoserver.cfg (the stand-in);
 * its 关联品种 menu opens 801901, which lists the variety's contracts with their quotes from the
 * quote stand-in and, on its second tab, the main-continuous contracts (1000.ini, virtual) of the
 * varieties PbRelatedContract.json names. The
 * native news list (801900) asks a news host fixed in its code and shows that it has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.detailnews")
public class PbRelatedVarietyActivityTest {

    final PbAppStart app = new PbAppStart();

    @Test
    public void futureDetailOpensItsNewsAndRelatedVarieties() throws Exception {
        PbAppStart.pointAtStandIns(app.toMainScreen().getApplication());     // where another test JVM holds the news port
        app.run(null, null, 1000);
        Activity detail = app.openPage(801001, new Intent().putExtra("market", (short) 2000).putExtra("code", "cu2602").putExtra("stockindex", 0));
        // Up to three more runs of 3 s each, because the screen in front after the open may not be
        // the detail page yet.
        for (int i = 0; i < 3 && !(detail instanceof PbMarketDetailActivity); i++) {
            detail = app.run(null, null, 3000);
        }
        PbAppStart.settle(2000);
        View root = detail.getWindow().getDecorView();

        tap(root, "新闻");
        Activity news = app.run(null, null, 3000);
        WebView web = PbMarketDetailActivityTest.shown(news.getWindow().getDecorView(), WebView.class);
        // Both must hold: a new activity opened, and its web view loaded some URL. The message is
        // that URL, so a failure shows it.
        assertTrue(shadowOf(web).getLastLoadedUrl(), news != detail && shadowOf(web).getLastLoadedUrl() != null);
        INFOInterface info = (INFOInterface) shadowOf(web).getJavascriptInterface("pbEINFO");
        // The bridge call is made off the main thread, and get() waits only for the call itself to
        // return. The reply is loaded into the web view later, so the loop below polls for it.
        Executors.newSingleThreadExecutor().submit(() -> info.infoQueryListWithJson("{\"type\":\"kv\",\"key\":\"cu\",\"doc\":\"json\"}")).get();
        // Polls at most 25 times at 200 ms, about 5 s, until the last loaded URL carries the
        // moduleId 90004 reply. If it never comes, the assertion below shows whatever URL was last
        // loaded.
        for (int i = 0; i < 25 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"moduleId\":90004"); i++) {
            PbAppStart.settle(200);     // the information module's answer
        }
        String answer = shadowOf(web).getLastLoadedUrl();
        // The reply must hold the copper headline and must not hold the stock-index one, so only
        // news for the key cu came back.
        assertTrue(answer, answer.contains("沪铜库存连续三周下降") && !answer.contains("股指期货"));
        // Finishing the news page brings the detail page back, and the next taps still use its
        // root view.
        news.finish();

        tap(root, "更多");
        // The menu behind 更多 is a popup window, so its content comes from the application's latest
        // popup, not from the detail page's view tree.
        tap(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), "关联品种");
        Activity related = app.run(null, null, 3000);
        assertTrue(related instanceof PbRelatedVarietyActivity);
        // row() also asserts that the left list holds exactly two rows before it reads the first
        // one.
        assertEquals("沪铜2602|cu2602 [main]|", row(related, "left_listview", 2));
        // The text before the first | in the right list's first row parses as the last price. Any
        // value above zero means a quote arrived.
        assertTrue(row(related, "right_listview", 2), Double.parseDouble(row(related, "right_listview", 2).split("\\|")[0]) > 0);    // its last price
        PbAppStart.find(related.getWindow().getDecorView(), "rb_related_variety").performClick();
        PbAppStart.settle(500);
        // After the tab switch, the left list must hold exactly one row, the main-continuous
        // contract.
        assertEquals("沪金主连|au888 [main]|", row(related, "left_listview", 1));

        PbStockRecord quote = new PbStockRecord();
        // Fills the record from the quote manager's data for this contract, and that record is
        // handed to the news list as its extra.
        PbHQDataManager.getInstance().getHQData(quote, (short) 2000, "cu2602", 0);
        Activity list = app.openPage(801900, new Intent().putExtra(PbNewsListActivity.OPTION_RECORD_NAME, quote));
        PbAppStart.settle(3000);
        assertEquals("资讯", PbMarketDetailActivityTest.text(list.getWindow().getDecorView(), "tv_public_head_middle_name"));
        // tv_hint being shown is how the list signals that it has nothing to list.
        assertTrue(PbAppStart.find(list.getWindow().getDecorView(), "tv_hint").isShown());
    }

    /** The texts of the first row of a list of count rows, as its adapter shows it. */
    private static String row(Activity activity, String listId, int count) {
        ListView list = (ListView) PbAppStart.find(activity.getWindow().getDecorView(), listId);
        // Fails when the adapter's count differs, so every call checks the list's size as well as
        // reading its first row.
        assertEquals(count, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row view for position 0, and its texts
        // are joined by PbAppStart.texts.
        return PbAppStart.texts(list.getAdapter().getView(0, null, list));
    }

    /** Taps the control that shows text, as the user does. */
    private static void tap(View root, String text) {
        View v = PbMarketDetailActivityTest.byText(root, text);
        // Climbs from the view showing the text to the first ancestor with a click listener,
        // because a label often sits inside a clickable row. At the root it clicks whatever it has
        // reached.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        PbAppStart.settle(500);
    }
}
