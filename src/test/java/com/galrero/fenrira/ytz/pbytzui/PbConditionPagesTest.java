/*
 * Drives the traditional condition-order and stop-loss/take-profit pages from Java.
 * futuresLoginAndBind logs in a futures account and binds the cloud user, and inTraditionalStyle
 * opens a page and turns down the style prompt with its negative button. Each test then calls the
 * page's bridges (pbEHQ, pbESYS, pbEWT, pbEWS) as its script would. Every server call goes through
 * ask, which builds the cloud auth head and server URL, sends through pbEWS, waits for the
 * callback carrying that request number and base64-decodes jData. submit and list build their
 * bodies and queries around bindId, which needs the binding to exist before the page opens.
 */
package com.galrero.fenrira.ytz.pbytzui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.trade.PbTradeJSDActivity;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * The condition-order and stop-loss/take-profit pages of the traditional style
 * (web0/modules/condition/index.html and stopProfit/index.html, their script condition/cloud.js):
 * after a futures login and the cloud binding, the first 条件单 or 止损止盈 asks for the style and
 * 切回传统 opens the page; its bridge calls, made here as its script makes them, create, list and
 * delete orders on the condition stand-in (each its own sandbox: the style is asked once).
 */
@RunWith(RobolectricTestRunner.class)
public class PbConditionPagesTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own harness and
     * starts from toMainScreen.
     */
    private final PbAppStart app = new PbAppStart();

    /** A price order for m2605 made on the create form of its detail's 条件单, listed, and deleted from the list. */
    @Test
    @Config(instrumentedPackages = "sandbox.conditionpage")
    public void conditionPageCreatesListsAndDeletesAPriceOrder() throws Exception {
        // Login and binding must come before the page opens, because bindId reads the bound cloud
        // user id through the trade connection.
        Activity main = futuresLoginAndBind();
        PbStockRecord m2605 = new PbStockRecord();
        // Asks the quote manager to fill m2605's record for market 2100 before the record is
        // handed to onLoginConditionDetail.
        PbHQDataManager.getInstance().getHQData(m2605, (short) 2100, "m2605", 0);
        // The route the page must land on carries hqMarket and hqCode, so the record's market and
        // code have to reach the URL.
        WebView page = inTraditionalStyle(() -> PbYTZUtils.onLoginConditionDetail(main, m2605, -1),
                "condition/index.html#/setCon/3?hqMarket=2100&hqCode=m2605");
        HQInterface hq = (HQInterface) shadowOf(page).getJavascriptInterface("pbEHQ");
        // The trade-side exchange and code for this quote contract must read DCE and m2605, the
        // same ExchangeCode and ContractCode written into the order body below.
        JSONObject contract = (JSONObject) JSONValue.parse(hq.hqGetWTInfo("m2605", "2100", cid(page)));
        assertEquals("DCE m2605", contract.get("WTMarket") + " " + contract.get("WTCode"));
        // The quote display name is reused as Name, contractName and name, and the listed order is
        // later matched on it as contractname.
        String name = (String) ((JSONObject) JSONValue.parse(hq.getHQInfo("m2605", "2100"))).get("name");

        // 提交: buy to open 1 lot at the counter price once the last price is at or above 99999 (it waits)
        String value = "{\"Name\":\"" + name + "\",\"BindId\":\"" + bindId(page) + "\",\"TrackingTarget\":false,\"Contracts\":[{\"ExchangeCode\":\"DCE\","
                + "\"ContractCode\":\"m2605\",\"MarketID\":2100,\"PBCode\":\"m2605\"}],\"TimeCondition\":1,\"ConditionChoiced\":1,\"ConditionList\":"
                + "[{\"Price\":{\"Type\":\"最新价\",\"Operator\":\">=\",\"Value\":99999,\"Counter\":1}}],\"OrderAction\":{\"ActionType\":1,\"SmartOrder\":"
                + "{\"Order\":{\"Contract\":{\"ExchangeCode\":\"DCE\",\"ContractCode\":\"m2605\"},\"PriceType\":\"2\",\"Volume\":1,\"Direction\":\"0\","
                + "\"OffsetFlag\":\"0\",\"LimitPriceType\":\"对手价\",\"LimitPrice\":\"\",\"LimitPriceOffset\":0}}}}";
        // The body's type "1" is the same type that list asks for next, so the new order has to
        // show up in that list.
        assertEquals("条件单提交成功", ask(page, "POST", "condition/detail", submit(page, value, name, "1")).get("msg"));

        // only fails unless the type-1 list holds exactly one order, so an order left from
        // elsewhere or a double submit breaks the test here.
        JSONObject order = only(list(page, "1"), o -> name.equals(o.get("contractname")));
        assertEquals("22", order.get("status"));
        // The stored conditionValue must come back exactly as sent, character for character.
        assertEquals(value, order.get("conditionValue"));

        // 删除 in its row
        JSONObject delete = new JSONObject();
        // The row's delete sends a command, the same type "1" and the device info; the order's
        // listed id goes into the PUT path.
        delete.put("command", "delete");
        delete.put("type", "1");
        delete.put("clientInfo", sys(page).getDeviceJsonInfo(""));
        assertEquals("条件单删除成功", ask(page, "PUT", "condition/status/" + order.get("id"), delete.toJSONString()).get("msg"));
        // After the delete the type-1 list must be empty, not merely changed.
        assertTrue(list(page, "1").isEmpty());
    }

    /** A stop order added from the 止损止盈 of the short m2605 position (stop 9999, take profit 1: it waits) and listed. */
    @Test
    @Config(instrumentedPackages = "sandbox.stopprofitpage")
    public void stopProfitPageAddsAStopOrderOnAHeldPositionAndListsIt() throws Exception {
        Activity main = futuresLoginAndBind();
        // The route passed in gets hqMarket, hqCode, direction=1 and todayFlag=0 appended, which
        // the expected URL checks; "1" and "0" are the direction and today flag of the held short
        // position.
        WebView page = inTraditionalStyle(() -> PbYTZUtils.startZXZYTransactionActivity(main, true, "2100",
                "m2605", "web0/modules/stopProfit/index.html#/slAdd?", "1", "0", null), "stopProfit/index.html#/slAdd?hqMarket=2100&hqCode=m2605&direction=1&todayFlag=0");
        SYSInterface sys = sys(page);
        assertEquals("0", sys.getStopConditionSetting("103"));         // the preset order price: 对手价
        WTInterface wt = (WTInterface) shadowOf(page).getJavascriptInterface("pbEWT");
        // A non-negative return only means the position query was sent; the rows can be read only
        // after the page is called back with functionNO 6014.
        assertTrue(wt.wtQueryStock(cid(page), "{}") >= 0);
        PbAppStart.calledBack(page, "\"functionNO\":6014");
        JSONObject held = null;
        // Keeps the last row whose 63 is m2605 and whose 112 is "1". If none matches, held stays
        // null and the next line throws a NullPointerException instead of failing an assertion.
        for (Object r : (JSONArray) ((JSONObject) JSONValue.parse(wt.wtQueryStockRe(cid(page)))).get("data")) {
            held = "m2605".equals(((JSONObject) r).get("63")) && "1".equals(((JSONObject) r).get("112")) ? (JSONObject) r : held;
        }
        // The held row's 137 and 136 must read 5 and 2980.00, the Volume and OpenPrice that
        // AttachObject carries in the body below.
        assertEquals("5 2980.00", held.get("137") + " " + held.get("136"));

        // StopLossPrice 9999 lies far above 2980 and StopProfitPrice 1 far below it, so neither
        // triggers and the order stays in the list.
        String value = "{\"Name\":\"豆粕2605\",\"BindId\":\"" + bindId(page) + "\",\"TrackingTarget\":false,\"Contracts\":[{\"ExchangeCode\":\"DCE\","
                + "\"ContractCode\":\"m2605\",\"MarketID\":2100,\"PBCode\":\"m2605\"}],\"ConditionChoiced\":1,\"AttachObject\":[{\"Direction\":\"1\","
                + "\"TodayFlag\":\"0\",\"OpenPrice\":2980,\"Contract\":{\"ExchangeCode\":\"DCE\",\"ContractCode\":\"m2605\"},\"Volume\":5}],"
                + "\"CancelFrozenEnable\":false,\"ConditionList\":[{\"PositionStop\":{\"AbsoluteStopLoss\":true,\"StopLossPrice\":9999,"
                + "\"StopLossOrderPriceType\":\"对手价\",\"AbsoluteStopProfit\":true,\"StopProfitPrice\":1,\"StopProfitOrderPriceType\":\"对手价\",\"OffsetFlag\":\"6\"}}]}";
        // Sent with type "2", the type that list asks for next, so it is listed apart from type-1
        // condition orders.
        assertEquals("条件单提交成功", ask(page, "POST", "condition/detail", submit(page, value, "豆粕2605", "2")).get("msg"));

        JSONObject order = only(list(page, "2"), o -> "豆粕2605".equals(o.get("contractname")));
        assertEquals("22 " + value, order.get("status") + " " + order.get("conditionValue"));
    }

    /** The futures account logged in (its statement confirmed) and bound to the signed-in cloud user. */
    private Activity futuresLoginAndBind() throws Exception {
        Activity main = app.toMainScreen();
        // A null from tradeLogin is what the test takes as a login without error.
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        // After login the statement screen may or may not be the activity shown. Only when it is,
        // its confirm button is clicked and the main thread is given time to settle.
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        // Binding comes last, once the trade connection exists, because bindId later reads the
        // cloud user id through that connection's CID.
        PbAppStart.cloudSignInAndBind();
        return main;
    }

    /** The user opens a condition page the first time and chooses 切回传统; the page's web view, with its route loaded. */
    private WebView inTraditionalStyle(Runnable open, String route) {
        // open runs on the test thread, and settle then gives the style dialog time to appear.
        open.run();
        PbAppStart.settle(500);
        // The style prompt must be the latest dialog; its btn_neg is the choice that leads to the
        // traditional page.
        assertTrue(PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("高级版条件单上线，是否继续体验？"));
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_neg").performClick();
        // run waits up to 3000 for the next activity, which must be the no-title web activity
        // whose URL ends in the route under pbres/web0/modules/.
        Activity page = app.run(null, null, 3000);
        assertTrue(String.valueOf(page), page instanceof PbWebViewNoNativeTitleActivity);
        assertTrue(((PbWebViewNoNativeTitleActivity) page).mUrl, ((PbWebViewNoNativeTitleActivity) page).mUrl.endsWith("pbres/web0/modules/" + route));
        return PbAppStart.shown(page.getWindow().getDecorView(), WebView.class);
    }

    /**
     * Looks up the bridge of the given page on every call, so the helpers always talk to the page
     * passed in.
     */
    private static SYSInterface sys(WebView page) {
        return (SYSInterface) shadowOf(page).getJavascriptInterface("pbESYS");
    }

    /**
     * The current trade connection's CID, which the pbEWT and pbEHQ calls take to pick the
     * account.
     */
    private static int cid(WebView page) {
        return ((WTInterface) shadowOf(page).getJavascriptInterface("pbEWT")).wtGetCurrentConnectionCID();
    }

    /** The bound account's id (the script's bind()): the app bound it before it opened the page. */
    private static String bindId(WebView page) {
        // Fails here on an empty id, before any request or order body is built with it.
        String bindId = ((WTInterface) shadowOf(page).getJavascriptInterface("pbEWT")).wtGetYunTradeUserId(cid(page));
        assertFalse(bindId.isEmpty());
        return bindId;
    }

    /** The body of 提交 (the script's submit()) for a new order of the type with the content value. */
    private static String submit(WebView page, String value, String name, String type) {
        // conditionValue carries the whole order as a JSON string, so it is escaped again inside
        // this body; bindID and clientInfo are fetched fresh from the page's bridges.
        JSONObject body = new JSONObject();
        body.put("conditionValue", value);
        body.put("type", type);
        body.put("contractName", name);
        body.put("bindID", bindId(page));
        body.put("name", name);
        body.put("clientInfo", sys(page).getDeviceJsonInfo(""));
        return body.toJSONString();
    }

    /** The orders of the type that the list asks for (the script's list()). */
    private static JSONArray list(WebView page, String type) throws Exception {
        // GET with an empty body, asking from 0 for up to 10000 orders of the type for this bind
        // id; the orders sit under result.list.
        JSONObject answer = ask(page, "GET", "condition/list?start=0&size=10000&type=" + type + "&platform=1&bindId=" + bindId(page), "");
        return (JSONArray) ((JSONObject) answer.get("result")).get("list");
    }

    private static JSONObject only(JSONArray list, Predicate<JSONObject> match) {
        // Fails with the whole list in the message if it holds anything other than one order, or
        // if that order does not match.
        assertEquals(String.valueOf(list), 1, list.size());
        assertTrue(String.valueOf(list), match.test((JSONObject) list.get(0)));
        return (JSONObject) list.get(0);
    }

    /**
     * A request of the script's ask(): the condition server of the app's settings with the cloud user's
     * head, through pbEWS; the answer that the app calls back into the page, decoded as the script does.
     */
    private static JSONObject ask(WebView page, String method, String path, String body) throws Exception {
        SYSInterface sys = sys(page);
        // The head starts from the cloud request auth info, and uid and sid are overwritten with
        // the certified user id and token.
        JSONObject head = (JSONObject) JSONValue.parse(sys.getCloudReqAuthInfo());
        head.put("uid", sys.getAppCertifyInfo("PbKey_H5_Home_Auth_UserId"));
        head.put("sid", sys.getAppCertifyInfo("PbKey_H5_Home_Auth_Token"));
        // The pattern /?$ swaps an optional trailing slash at the end for /android/, so a base s
        // and a base s/ both become s/android/; the jgid device value and a slash follow.
        String url = sys.getPublicData("PbKey_Condition_ServerUrl").replaceFirst("/?$", "/android/") + sys.getDeviceInfoByKey("jgid") + "/";
        // webServiceRequest returns the request number used to pick out this request's callback;
        // its other arguments are passed exactly as given.
        int requestNO = ((WSInterface) shadowOf(page).getJavascriptInterface("pbEWS")).webServiceRequest(url + path, method, body, 0, head.toJSONString());
        // Waits for the callback carrying this requestNO, so an earlier answer still held by the
        // page is never taken for this one.
        JSONObject answer = (JSONObject) JSONValue.parse(PbAppStart.calledBack(page, "\"requestNO\":\"" + requestNO + "\""));
        assertEquals(String.valueOf(answer), "", answer.get("errCode"));
        // jData holds base64 of UTF-8 JSON, decoded with android.util.Base64 as the page's script
        // reads it.
        return (JSONObject) JSONValue.parse(new String(Base64.decode((String) answer.get("jData"), Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
