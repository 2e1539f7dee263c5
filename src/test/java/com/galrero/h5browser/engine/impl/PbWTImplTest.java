package com.galrero.h5browser.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * The gold 委托/成交/持仓 pages (web0/modules/gold/view, their script web0/modules/trade/list.js): each
 * asks the trade bridge of its own page (pbEWT) for the current account's rows, is called back with the
 * answer's function number and reads the rows with the query's *Re; an entrust row's 撤单 cancels it
 * (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.goldlists")
public class PbWTImplTest {

    private final PbAppStart start = new PbAppStart();

    @Test
    public void goldListPagesShowTheOrdersDealsAndPositionsAndCancelAnEntrust() throws Exception {
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "7", "70000001", "777777"));
        // two orders of one lot of Au(T+D) as the gold order page sends them: one below its day range (618 ±11%) stays open, one above it fills
        PbJYDataManager.getInstance().Request_WT(-1, 0, 0, "SGE", "Au(T+D)", '0', '0', "1", "500", "G700000001", "", 0, '0', "1");
        PbJYDataManager.getInstance().Request_WT(-1, 0, 0, "SGE", "Au(T+D)", '0', '0', "1", "700", "G700000001", "", 0, '0', "1");
        PbAppStart.settle(1000);

        WebView page = open(902602, "web0/modules/gold/view/gold-en.html");
        WTInterface wt = (WTInterface) shadowOf(page).getJavascriptInterface("pbEWT");
        int cid = wt.wtGetCurrentConnectionCID();
        assertEquals(PbJYDataManager.getInstance().getCurrentTradeData().cid, cid);
        JSONArray entrusts = rows(page, 6019, w -> w.wtQueryEntrust(cid, "{}"), w -> w.wtQueryEntrustRe(cid));
        assertEquals(2, entrusts.size());
        JSONObject open = row(entrusts, "129", "500.00");
        assertEquals("黄金T+D 买开 0/1 已报", String.join(" ", (String) open.get("64"), side(open), open.get("113") + "/" + open.get("130"), (String) open.get("157")));
        assertEquals("已成", row(entrusts, "129", "700.00").get("157"));

        // 撤单 of the open row, with the fields of the row that the page passes
        JSONObject cancel = new JSONObject();
        for (String field : new String[]{"65", "52", "54", "63"}) {
            cancel.put(field, open.get(field));
        }
        rows(page, 6022, w -> w.wtCancelEntrust(cid, cancel.toJSONString()), w -> "{}");
        assertEquals("已撤", row(rows(page, 6019, w -> w.wtQueryEntrust(cid, "{}"), w -> w.wtQueryEntrustRe(cid)), "129", "500.00").get("157"));

        page = open(902603, "web0/modules/gold/view/gold-dl.html");
        JSONArray deals = rows(page, 6013, w -> w.wtQueryBargain(cid, "{}"), w -> w.wtQueryBargainRe(cid));
        assertEquals(1, deals.size());
        assertEquals("黄金T+D 买开 1", String.join(" ", (String) ((JSONObject) deals.get(0)).get("64"), side((JSONObject) deals.get(0)), (String) ((JSONObject) deals.get(0)).get("113")));

        page = open(902604, "web0/modules/gold/view/gold-po.html");
        JSONObject position = row(rows(page, 6014, w -> w.wtQueryStock(cid, "{}"), w -> w.wtQueryStockRe(cid)), "63", "Au(T+D)");
        assertEquals("3 3", position.get("135") + " " + position.get("137"));     // the 2 lots held before and the one bought
    }

    @Test
    @Config(instrumentedPackages = "sandbox.stockacc")
    public void stockAccountQueryOfAPageIsAnsweredWithThePositions() throws Exception {
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "7", "70000001", "777777"));

        WebView page = open(902604, "web0/modules/gold/view/gold-po.html");
        WTInterface wt = (WTInterface) shadowOf(page).getJavascriptInterface("pbEWT");
        int cid = wt.wtGetCurrentConnectionCID();
        JSONObject position = row(rows(page, 6014, w -> w.wtQueryStockAcc(cid, "{}"), w -> w.wtQueryStockAccRe(cid)), "63", "Au(T+D)");
        assertEquals("2", position.get("135"));     // the 2 lots held
    }

    @Test
    @Config(instrumentedPackages = "sandbox.logoutstate")
    public void settingTheLogoutStateTwiceLeavesNoAccountAndGoesToLogin() throws Exception {
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "7", "70000001", "777777"));

        WTInterface wt = (WTInterface) shadowOf(open(902604, "web0/modules/gold/view/gold-po.html")).getJavascriptInterface("pbEWT");
        wt.wtSetCurrentAccLoginOutState();
        wt.wtSetCurrentAccLoginOutState();     // no current account any more
        assertNull(PbJYDataManager.getInstance().getCurrentUser());
        assertEquals("-2", PbJYDataManager.getInstance().getGotoLoginType());
    }

    /** Opens the gold tab and returns the web view that shows its page. */
    private WebView open(int pageId, String url) {
        Activity shown = start.openPage(pageId, new Intent());
        PbAppStart.settle(500);
        WebView web = PbAppStart.shown(shown.getWindow().getDecorView(), WebView.class);
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, url));
        return web;
    }

    /**
     * Sends a request through the page's bridge, runs the app's main thread task by task until the page is
     * called back (javascript:callback) with the answer of function func, then reads it as the page does.
     */
    private static JSONArray rows(WebView page, int func, ToIntFunction<WTInterface> request, Function<WTInterface, String> read) throws Exception {
        WTInterface wt = (WTInterface) shadowOf(page).getJavascriptInterface("pbEWT");
        assertTrue(request.applyAsInt(wt) >= 0);
        assertTrue(PbAppStart.calledBack(page, "\"functionNO\":" + func).contains("\"moduleId\":90002"));
        Object data = ((JSONObject) JSONValue.parse(read.apply(wt))).get("data");
        return data == null ? new JSONArray() : (JSONArray) data;
    }

    private static JSONObject row(JSONArray rows, String field, String value) {
        for (Object r : rows) {
            if (value.equals(((JSONObject) r).get(field))) {
                return (JSONObject) r;
            }
        }
        throw new AssertionError(field + "=" + value + " not in " + rows);
    }

    /** The 买卖 column of the page: side (112) and open/close (117). */
    private static String side(JSONObject r) {
        return ("0".equals(r.get("112")) ? "买" : "卖") + ("0".equals(r.get("117")) ? "开" : "1".equals(r.get("117")) ? "平" : "");
    }
}
