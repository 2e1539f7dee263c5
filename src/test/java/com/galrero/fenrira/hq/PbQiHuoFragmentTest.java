/*
 * Robolectric tests of the futures page 801301 and of list rows that take pushed prices.
 * assertPushedPriceShows first waits until a row shows a price and records it. It then multiplies
 * that quote's base in HQStandInMarket by 1.5 and calls pushSubscribed, and finally waits for the
 * row to show a different price. pushSubscribed reads the static sessions map of
 * ShadowNativeHQModule by reflection. For each session it builds a JSON Data list of every
 * subscribed market and code, and posts a DataPush on the session's callback. The order matters:
 * the base may change only after the first price is read, or there is nothing to compare against.
 */
package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.hqunit.jni.HQStandInMarket;
import com.galrero.hqunit.jni.ShadowNativeHQModule;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PbQiHuoFragmentTest {

    /** The rows of the market list that page shows, name, code, then the quote columns. */
    static String rows(PbAppStart app, int pageId) {
        // The helper opens the page and returns the texts of its listView_right as one |-separated
        // string.
        return PbAppStart.texts(PbAppStart.find(app.openPage(pageId, new Intent()).getWindow().getDecorView(), "listView_right"));
    }

    /** B3: the futures page lists the main contracts of the exchanges with their prices. */
    @Test
    public void theFuturesPageListsTheMainContractsWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        String rows = rows(app, 801301);
        // Each entry is a regular-expression fragment. \\[ escapes the opening bracket, and the
        // closing ] outside a class is a literal, so [main] is matched as plain text.
        for (String c : new String[]{"沪铜2602\\|cu2602 \\[main]", "豆粕2605\\|m2605 \\[main]", "沪深300指数2601\\|IF2601 \\[main]"}) {
            // The price may be an integer or a decimal, while the percent always has two decimals.
            assertTrue(rows, rows.matches(".*" + c + "\\|\\d+(\\.\\d+)?\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        }
    }

    /** B1: a futures and a foreign list row take the price that the quote server pushes for what the list subscribed. */
    @Test
    public void futuresAndForeignRowsTakeThePushedPrice() throws Exception {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        assertPushedPriceShows(app, 801305, 2100, "m2605", "豆粕2605\\|m2605 \\[main]");
        assertPushedPriceShows(app, 801700, 12100, "GC2602", "COMEX黄金2602\\|GC2602");
    }

    private static void assertPushedPriceShows(PbAppStart app, int pageId, int market, String code, String row) throws Exception {
        View list = PbAppStart.find(app.openPage(pageId, new Intent()).getWindow().getDecorView(), "listView_right");
        // The group captures the field after the row's code, which is the price.
        Pattern price = Pattern.compile(".*" + row + "\\|([^|]+)\\|.*");
        // This wait's result is not used. The assertion two lines below fails if the row never
        // showed up.
        PbAppStart.settleUntil(() -> price.matcher(PbAppStart.texts(list)).matches(), 10000);
        Matcher before = price.matcher(PbAppStart.texts(list));
        assertTrue(PbAppStart.texts(list), before.matches());
        // The base grows by half, for example 3000 becomes 4500, so a pushed quote cannot repeat
        // the old price.
        HQStandInMarket.get().find(market, code).base *= 1.5;     // the price moves
        pushSubscribed();
        // Pattern.quote makes the dots of the old price literal, so the wait ends only when that
        // exact value is gone from the row.
        PbAppStart.settleUntil(() -> !PbAppStart.texts(list).matches(".*" + row + "\\|" + Pattern.quote(before.group(1)) + "\\|.*"), 5000);
        Matcher after = price.matcher(PbAppStart.texts(list));
        // The row must still match, and its new price must differ from the one read before the
        // push.
        assertTrue(PbAppStart.texts(list), after.matches() && !after.group(1).equals(before.group(1)));
    }

    /** The quote server's push of the quotations of all that each link has subscribed, as its timer sends them in trading hours. */
    @SuppressWarnings("unchecked")
    private static void pushSubscribed() throws ReflectiveOperationException {
        // getDeclaredField with setAccessible reads the field whatever its access modifier.
        java.lang.reflect.Field field = ShadowNativeHQModule.class.getDeclaredField("sessions");
        field.setAccessible(true);
        // get(null) reads the field as a static one, so every session open at this moment receives
        // a push.
        for (ShadowNativeHQModule.Session s : ((Map<Long, ShadowNativeHQModule.Session>) field.get(null)).values()) {
            JSONArray data = new JSONArray();
            // The session's monitor is held while its subscribed sets are read.
            synchronized (s) {
                for (Set<String> keys : s.subscribed.values()) {
                    for (String key : keys) {
                        JSONObject item = new JSONObject();
                        // A key is split at its first comma into market and code. For example,
                        // "2100,m2605" gives market "2100" and code "m2605".
                        item.put("market", key.substring(0, key.indexOf(',')));
                        item.put("code", key.substring(key.indexOf(',') + 1));
                        data.add(item);
                    }
                }
            }
            JSONObject push = new JSONObject();
            // The payload is {"Data":[{"market":…,"code":…},…]}, with one item per subscribed key.
            push.put("Data", data);
            String json = push.toJSONString();
            // The callback runs through the session's post, not on this thread. The length
            // argument is the JSON's length in chars.
            s.post(() -> s.callback.DataPush(s.moduleId, 0, 10, json.length(), json));
        }
    }
}
