/*
 * Exercises the message centre, message detail, fund-flow ranking and product news H5 pages by
 * calling the bridge objects of each page's web view with the arguments its script uses. Each page
 * is reached the way a user reaches it: a tab click plus a pobo: link, a notification intent, a
 * drawer item, or a detail menu item. Asynchronous answers are collected by calledBack and http.
 * Both run the bridge call on a worker thread and then step the main thread until the page is
 * called back with a marker or with this request's number. messages and detail repeat what the
 * list and detail pages read and do.
 */
package com.galrero.h5browser.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.settings.PbMsgCenterActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.yuntzmodule.ShadowNativePbYunTZRequestService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.function.IntSupplier;

/**
 * The H5 pages that show what the app's modules and servers give (each test its own sandbox): the message
 * centre (905003) and a message's detail page (its list's link, or a tapped notification) through pbEMSG; the
 * fund-flow ranking (web1/modules/mrkHot) through pbEHQ; a product's news (web1/modules/nativeIndNews) from
 * the news server of infoserver.cfg through pbEWS. Each calls, in the page's activity, what the page's
 * script calls, with its arguments, and reads the answer as the page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbH5DataPagesTest {

    /**
     * Index among the children of the bottom panel's first child, so it follows the tab order that
     * the nav config gives.
     */
    private static final int MINE_TAB = 5;     // after 分析 (PbAppNavConfig.cfg)

    private final PbAppStart start = new PbAppStart();

    @Test
    @Config(instrumentedPackages = "sandbox.msgcentre")
    public void messageCentreListsTypesAndMessagesAndATappedOneIsShownAndRead() {
        Activity main = start.toMainScreen();
        ((ViewGroup) ((ViewGroup) PbAppStart.find(main.getWindow().getDecorView(), "llayout_bottom_panel")).getChildAt(0)).getChildAt(MINE_TAB).performClick();
        PbAppStart.settle(1000);
        WebView mine = PbAppStart.shown(main.getWindow().getDecorView(), WebView.class);
        // A page link is followed by handing it to the web view client; pageId 905003 with the
        // message url must open PbMsgCenterActivity.
        shadowOf(mine).getWebViewClient().shouldOverrideUrlLoading(mine, "pobo:pageId=905003&url=web1/modules/message/index.html");     // 消息中心
        Activity centre = start.run(null, null, 1500);
        assertTrue(String.valueOf(centre), centre instanceof PbMsgCenterActivity);
        WebView web = (WebView) PbAppStart.find(centre.getWindow().getDecorView(), "pbwv");
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, "web1/modules/message/index.html"));
        YTZInterface msg = (YTZInterface) shadowOf(web).getJavascriptInterface("pbEMSG");

        // the types, each with its unread count; a type's messages, newest first
        JSONArray types = (JSONArray) ((JSONObject) JSONValue.parse(msg.ytzLoadMsgTypes())).get("msg_type");
        // Only type 1 is present, and it starts with 2 unread, one for each message listed below.
        assertEquals("[{\"msg_type\":\"1\"}]", types.toJSONString());
        assertEquals(2, msg.ytzGetUnReadMsgCountByType(1));
        JSONArray msgs = messages(msg, 1);
        // Newest first puts the maintenance notice ahead of the welcome message.
        assertEquals("系统维护通知 欢迎使用", ((JSONObject) msgs.get(0)).get("msg_title") + " " + ((JSONObject) msgs.get(1)).get("msg_title"));

        // the tapped message's link (view/detail.html?<msgId>&<msgType>) loads in the page's own web view
        String id = ((JSONObject) msgs.get(0)).getAsString("msg_id");
        // The detail link is made from the page's own last URL by replacing index.html, so it
        // keeps the same base, with the msgId and then the type after the ?.
        String link = shadowOf(web).getLastLoadedUrl().replace("index.html", "view/detail.html?" + id + "&1");
        // false means the client lets the web view load the link itself rather than opening
        // another activity.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        web.loadUrl(link);
        // detail marks the message read, so the type's unread count drops from 2 to 1.
        assertEquals("系统维护通知|本周六 22:00 至 24:00 系统维护，期间暂停服务。", detail(msg, id, 1));
        assertEquals(1, msg.ytzGetUnReadMsgCountByType(1));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.msgdetail")
    public void aTappedNotificationShowsItsMessageAndMarksItRead() {
        Activity main = start.toMainScreen();
        // send returns the new message's id, which builds the detail URL; its type 2, title and
        // content are what the detail page must show later.
        long id = ShadowNativePbYunTZRequestService.send(2, "交割提醒", "持仓合约即将进入交割月。", false);     // the server sends a message
        // its notification's tap brings the main screen up with the message's page (PbYTZNotificationManager: bare msgId&msgType)
        Intent tap = new Intent(main, main.getClass()).putExtra("fromYunNotice", "YUN_NOTICE").putExtra("yunMsgType", "2")
                .putExtra("url", "web1/modules/message/view/detail.html?" + id + "&2");
        // The tap is delivered as newIntent to the controller of the running main activity found
        // among start.started, as it would be for an app already running.
        start.started.stream().filter(c -> c.get() == main).findFirst().get().newIntent(tap);
        Activity page = start.run(null, null, 1500);
        WebView web = (WebView) PbAppStart.find(page.getWindow().getDecorView(), "pbwv");
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, "web1/modules/message/view/detail.html?" + id + "&2"));
        YTZInterface msg = (YTZInterface) shadowOf(web).getJavascriptInterface("pbEMSG");
        // Before detail runs, the new message is the one unread item of type 2; afterwards the
        // count is 0.
        assertEquals(1, msg.ytzGetUnReadMsgCountByType(2));

        assertEquals("交割提醒|持仓合约即将进入交割月。", detail(msg, String.valueOf(id), 2));
        assertEquals(0, msg.ytzGetUnReadMsgCountByType(2));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.fundflow")
    public void fundFlowRanksTheContractsAndARowOpensItsDetail() throws Exception {
        start.toMainScreen();
        // settle lets the opened page build before the header's settings button is looked up.
        Activity main = start.openPage(803000, new Intent());     // 自选
        PbAppStart.settle(1000);
        PbAppStart.find(main.getWindow().getDecorView(), "img_public_head_right_myhq_setting").performClick();
        PbAppStart.find(main.getWindow().getDecorView(), "pb_menu_zjlx").performClick();     // the drawer's 资金流向
        Activity page = start.run(null, null, 1500);
        WebView web = (WebView) PbAppStart.find(page.getWindow().getDecorView(), "pbwv");
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, "web1/modules/mrkHot/index.html"));
        HQInterface hq = (HQInterface) shadowOf(web).getJavascriptInterface("pbEHQ");

        // calledBack waits for functionNO 18 and returns the whole answer; the rows sit under
        // jData.Data[0].RankSize.
        JSONObject answer = calledBack(web, () -> hq.hqQueryContractRank(1, 32, "{\"5\":\"20\"}"), "\"functionNO\":18");
        JSONArray rows = (JSONArray) ((JSONObject) ((JSONArray) ((JSONObject) answer.get("jData")).get("Data")).get(0)).get("RankSize");
        assertEquals(4, rows.size());     // the stocks of stubs/hqmarket.json
        StringBuilder shown = new StringBuilder();
        // Starting from Double.MAX_VALUE lets the first row pass; each later 802 value must be no
        // higher than the one before, so 3.1 then 2.0 passes and 2.0 then 3.1 fails.
        double last = Double.MAX_VALUE;
        for (Object o : rows) {
            JSONObject r = (JSONObject) o;
            double change = Double.parseDouble(r.getAsString("802"));
            assertTrue(change <= last);     // highest change first
            last = change;
            // Names are looked up with 10 as the code and 11 as the market, then joined with |.
            shown.append(((JSONObject) JSONValue.parse(hq.getHQInfo(r.getAsString("10"), r.getAsString("11")))).get("name")).append('|');
        }
        // The pattern checks that there are four names from the set, each followed by |, but not
        // their order or whether they repeat.
        assertTrue(shown.toString(), shown.toString().matches("((浦发银行|贵州茅台|平安银行|五粮液)\\|){4}"));

        // a row's link opens its contract's detail
        JSONObject first = (JSONObject) rows.get(0);
        // Remembers how many activities have started, so the activity at that index after the link
        // is followed is the one the link opened.
        int opened = start.started.size();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=801001&market=" + first.get("11") + "&code=" + first.get("10"));
        start.run(null, null, 3000);
        Activity detail = start.started.get(opened).get();
        assertTrue(detail instanceof PbMarketDetailActivity);
        assertEquals(first.get("10"), detail.getIntent().getStringExtra("code"));
        // The detail screen must show the first row's name, which is the text before the first |.
        assertTrue(PbAppStart.texts(detail.getWindow().getDecorView()).contains(shown.substring(0, shown.indexOf("|"))));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.productnews")
    public void productNewsListsTheProductsNewsAndATappedItemShowsItsContent() throws Exception {
        start.toMainScreen();
        Activity detail = PbMarketDetailActivityTest.detail(start, 2000, "cu2602");
        PbMarketDetailActivityTest.front(start, detail);
        PbMarketDetailActivityTest.click(PbAppStart.find(detail.getWindow().getDecorView(), "bottom_menu_panel"), "新闻");
        Activity page = start.run(null, null, 1500);
        WebView web = (WebView) PbAppStart.find(page.getWindow().getDecorView(), "pbwv");
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, "web1/modules/nativeIndNews/index.html#/?productId=cu"));
        // infoserver.cfg, read through pbESYS, supplies the list and detail URLs. The query keys
        // are appended directly, so those URLs must already end ready for a parameter.
        JSONObject server = (JSONObject) JSONValue.parse(((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).readConfig("infoserver.cfg"));
        WSInterface ws = (WSInterface) shadowOf(web).getJavascriptInterface("pbEWS");

        JSONObject news = http(web, () -> ws.httpOrHttpsRequest(server.get("infoListUrl") + "key=cu", "get", "", 0, ""));
        JSONArray items = (JSONArray) news.get("Indexes");
        // Only one news item comes back for key cu.
        assertEquals(1, items.size());     // of cu only
        JSONObject first = (JSONObject) items.get(0);
        assertEquals("90002 沪铜库存连续三周下降 2026-12-14 09:10:00", first.get("ID") + " " + first.get("Title") + " " + first.get("Pubtime"));
        // The detail request uses the listed item's ID as newsid.
        JSONObject item = http(web, () -> ws.httpOrHttpsRequest(server.get("infoDetailUrl") + "newsid=" + first.get("ID"), "get", "", 0, ""));
        assertEquals("上海期货交易所铜库存连续三周下降，现货升水走强。", item.get("Content"));
    }

    /** The messages of a type as the pages list them (ytzLoadMsgsByType(type, 0)). */
    private static JSONArray messages(YTZInterface msg, int type) {
        // Asks for the type's messages with 0 as the second argument and takes them from the
        // messages key.
        return (JSONArray) ((JSONObject) JSONValue.parse(msg.ytzLoadMsgsByType(type, 0))).get("messages");
    }

    /** What detail.html does with its msgId and msgType: finds the message among its type's, marks it read; gives title|content. */
    private static String detail(YTZInterface msg, String msgId, int msgType) {
        // Walks the type's list for the id. Only a match is marked read and gives title|content;
        // with no match, nothing is marked and null is returned.
        for (Object o : messages(msg, msgType)) {
            JSONObject m = (JSONObject) o;
            if (msgId.equals(m.get("msg_id"))) {
                msg.ytzUpdateReaded(msgId);
                return m.get("msg_title") + "|" + m.get("content");
            }
        }
        return null;
    }

    /** An HTTP request of the page, and its answer's text (base64 in jData), as the page's callback reads it. */
    private static JSONObject http(WebView page, IntSupplier request) throws Exception {
        // The request runs on a worker thread, and get() blocks until it returns its request
        // number.
        int no = Executors.newSingleThreadExecutor().submit(request::getAsInt).get();
        // waits for this request's own answer: the page may still show an earlier request's one
        JSONObject answer = (JSONObject) JSONValue.parse(PbAppStart.calledBack(page, "\"requestNO\":\"" + no + "\""));
        // The answer's requestNO must be this request's number, compared as a string.
        assertEquals(String.valueOf(no), answer.get("requestNO"));
        // jData holds base64 of UTF-8 JSON and is decoded with the java.util decoder.
        return (JSONObject) JSONValue.parse(new String(Base64.getDecoder().decode(answer.getAsString("jData")), StandardCharsets.UTF_8));
    }

    /**
     * Calls the bridge off the main thread, as the page's script does, then runs the app's main thread task by
     * task until the page is called back (javascript:callback) with an answer that holds marker; gives it.
     */
    private static JSONObject calledBack(WebView page, Runnable call, String marker) throws Exception {
        // get() waits for the bridge call to return before the main thread is stepped, so the
        // callback is never looked for before the request has been made.
        Executors.newSingleThreadExecutor().submit(call).get();
        return (JSONObject) JSONValue.parse(PbAppStart.calledBack(page, marker));
    }
}
