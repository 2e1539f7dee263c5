/*
 * Drives the news pages through their H5 bridge the way page script would, and checks what the
 * bridge hands back to the WebView. The single test opens each page by its page number through one
 * PbAppStart. For each query, ask() fetches the page's pbEINFO interface from the Robolectric
 * WebView shadow, runs the query on a worker thread, and polls the last loaded URL until the
 * module's callback arrives. title() reads the header text. The pages open one after another in
 * the same app.
 */
package com.galrero.fenrira.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.h5browser.engine.interfaces.info.INFOInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;

/**
 * K7: the news list (904000) and news detail (904002) H5 pages ask the information module through
 * their pbEINFO bridge; the module asks the news server of infoserver.cfg (the stand-in of stubs/)
 * and its answer reaches the page's callback. The financial calendar (904001) opens its tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.news")
public class PbNewsActivityTest {

    /**
     * One app start shared by every step of the test; each openPage call goes through it.
     */
    final PbAppStart start = new PbAppStart();

    @Test
    public void newsListAndDetailComeFromTheNewsServerAndTheCalendarOpens() throws Exception {
        PbAppStart.pointAtStandIns(start.toMainScreen().getApplication());     // where another test JVM holds the news port
        Activity list = start.openPage(904000, new Intent());
        assertTrue(list instanceof PbNewsActivity);
        assertEquals("今日要闻", title(list));
        String answer = ask(list, info -> info.infoQueryListWithJson("{\"groupIDs\":[\"cjyw\"],\"doc\":\"json\"}"));
        // The callback URL must start with the javascript:callback( call and hold the first
        // headline before the second, so the check covers both the column's content and the order
        // it comes in.
        assertTrue(answer, answer.startsWith("javascript:callback(") && answer.indexOf("沪铜库存连续三周下降") < answer.indexOf("股指期货早盘震荡上行"));
        assertTrue(answer, !answer.contains("中金所公布股指期货持仓排名"));     // another column

        // The url extra names the page the detail activity is given.
        Activity detail = start.openPage(904002, new Intent().putExtra("url", "web1/modules/info/index.html"));
        assertTrue(detail instanceof PbNewsDetailActivity);
        answer = ask(detail, info -> info.infoQueryDetailWithJson("{\"newsid\":\"90002\"}"));
        assertTrue(answer, answer.contains("现货升水走强"));

        Activity calendar = start.openPage(904001, new Intent());
        assertEquals("财经日历", title(calendar));
    }

    /** Calls the page's information bridge off the main thread, as the page's script does; gives what the page is called back with. */
    private static String ask(Activity page, ToIntFunction<INFOInterface> query) throws Exception {
        WebView web = (WebView) PbAppStart.find(page.getWindow().getDecorView(), "pbwv");
        INFOInterface info = (INFOInterface) shadowOf(web).getJavascriptInterface("pbEINFO");
        // The query returns an int, and a value above 0 counts as accepted. Running it on a
        // single-thread executor and waiting with get() keeps the main looper free. An exception
        // from the bridge surfaces here, wrapped in ExecutionException.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> query.applyAsInt(info)).get() > 0);
        // Polls up to 25 times at 200 ms each, about 5 s, and stops as soon as the last loaded URL
        // carries moduleId 90004. If that never happens the loop ends quietly, and the caller's
        // assertions see whatever URL was loaded last.
        for (int i = 0; i < 25 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"moduleId\":90004"); i++) {
            PbAppStart.settle(200);     // the information module's answer
        }
        // String.valueOf turns a null URL, when nothing was loaded, into the text "null", so the
        // callers' asserts fail on content rather than with a NullPointerException.
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    private static String title(Activity activity) {
        // The header's middle title view, found by its resource name under the decor view.
        return ((TextView) PbAppStart.find(activity.getWindow().getDecorView(), "tv_public_head_middle_name")).getText().toString();
    }
}
