/*
 * Checks the H5 home page's native calls after a contract's detail has been viewed. It opens and
 * closes the cu2602 detail, then asks the page's pbEHQ interface for the recent list and
 * subscribes that list's quote. It then opens every pobo: link found in the page source, plus the
 * recent row's link, and checks the pageId and code of what each one starts. Last it sends the
 * customer service key and checks the dial intent. The started list of PbAppStart is shared state:
 * each check records its size first and closes back to that size.
 */
package com.galrero.fenrira.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.view.PbWebView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The H5 home (web1/modules/main_new/index.html): after a contract's detail was viewed, the page's calls
 * give it as recently viewed with its last price, its quote pushed to the page; its link opens its detail,
 * as the links of the main functions open theirs; 客服电话 sends the key that the home dials (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.homepage")
public class PbHomeFragmentTest {

    /**
     * A path relative to pbres: the engine reports it as its current URL, and the same path is
     * read from src/main/pbres for the page's links.
     */
    private static final String PAGE = "web1/modules/main_new/index.html";

    private final PbAppStart start = new PbAppStart();

    @Test
    public void homeShowsTheRecentContractWithItsPriceAndOpensItAndTheMainFunctions() throws Exception {
        Activity main = start.toMainScreen();
        // The number of activities started so far, so that close() can remove exactly those the
        // detail added.
        int opened = start.started.size();
        PbMarketDetailActivityTest.detail(start, 2000, "cu2602");
        close(opened);

        PbWebView web = PbAppStart.shown(main.getWindow().getDecorView(), PbWebView.class);
        assertEquals(PAGE, PbWebView.getEngine(web).getCurrentUrl());
        HQInterface hq = (HQInterface) shadowOf(web).getJavascriptInterface("pbEHQ");
        // The recent list is a JSON array; its first entry must be the contract just viewed.
        JSONObject recent = (JSONObject) ((JSONArray) JSONValue.parse(hq.getHQDetailRecentBrowe(9))).get(0);
        assertEquals("2000 cu2602 沪铜2602", recent.get("market") + " " + recent.get("code") + " " + recent.get("name"));
        // the page subscribes the list's quotes and shows the prices again on each push
        hq.hqSubscribe(0, "{\"1\":[{\"2\":\"2000\",\"3\":\"cu2602\"}]}");
        // A push shows up as a script call loaded into the web view. The wait ends when the last
        // one names moduleId 90000, functionNO 10 and code cu2602.
        assertTrue(PbAppStart.settleUntil(() -> {
            String called = String.valueOf(shadowOf(web).getLastLoadedUrl());
            return called.contains("\"moduleId\":90000") && called.contains("\"functionNO\":10,") && called.contains("\"code\":\"cu2602\"");
        }, 10000));
        assertTrue(Double.parseDouble(hq.hqGetNowPrice("cu2602", "2000")) > 0);

        List<String> links = new ArrayList<>();
        links.add("pobo:pageId=801001&market=2000&code=cu2602");      // the row that the script writes; then the page's links
        // Collects every href that begins with pobo:, stopping at the first quote character.
        Matcher m = Pattern.compile("href=\"(pobo:[^\"']+)\"").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/pbres", PAGE)), StandardCharsets.UTF_8));
        while (m.find()) {
            links.add(m.group(1));
        }
        for (String link : links) {
            opened = start.started.size();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            start.run(null, null, 1500);
            // Every link must start at least one activity.
            assertTrue(link + " opens nothing", start.started.size() > opened);
            Intent shown = start.started.get(opened).get().getIntent();
            // The first activity the link started must carry the link's pageId. A missing extra
            // reads as 0, which no link starts with.
            assertTrue(link, link.startsWith("pobo:pageId=" + shown.getIntExtra("pageId", 0)));
            // Links that name a code must pass cu2602 on to what they open.
            assertTrue(link, !link.contains("code=") || "cu2602".equals(shown.getStringExtra("code")));
            // Closing after each link keeps the next link's count starting from the main screen.
            close(opened);
        }

        ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).sendMessageToNative("Pbkey_H5_Customer_Service", "tel4000000000");
        PbAppStart.settle(500);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The value after "tel" becomes a tel: URI on an ACTION_DIAL intent.
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());
    }

    /** Closes the activities started from index on, as the back button does. */
    private void close(int from) {
        // Removes from the end, so the newest activity closes first. Each one goes through pause,
        // stop and destroy, as a back press would.
        while (start.started.size() > from) {
            start.started.remove(start.started.size() - 1).pause().stop().destroy();
        }
        PbAppStart.settle(200);
    }
}
