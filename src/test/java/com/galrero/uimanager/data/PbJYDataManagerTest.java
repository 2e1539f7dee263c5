/*
 * Drives trade requests from PbTradeController and PbJYDataManager to trade module 90002 running
 * on the data loop. Every answer comes back as message 1000 to a page listener registered for PAGE
 * and is kept in answers, where await finds it by functionNO. login waits for 6011. loggedIn also
 * stores the user and its PbTradeData under the returned cid, as the login page does. available
 * and entrust re-request funds (6012) and today's orders (6019) and read them from the cached
 * PbTradeData. The tests cover login, client verification, a filled buy, cancelling, and futures
 * orders arriving by push.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade jobs through the trade module (its stand-in of stubs/) as the app joins it: the data
 * loop started by PbUIManager, the module started as PbModuleControllerImpl starts it, answers
 * parsed by PbJYDataManager and handed to the page that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbJYDataManagerTest {

    /**
     * Used both as the page and as its owner in every request, so all answers reach the listener
     * registered for it.
     */
    private static final int PAGE = PbUIPageDef.PBPAGE_ID_TRADE_LOGIN;
    /**
     * Static so the trade module is initialised and started once per sandbox, even though JUnit
     * makes a new instance per test.
     */
    private static boolean started;
    /**
     * Filled by the handler during idle() on the test thread and read by await on that same
     * thread, so the two never run at once.
     */
    private final List<Bundle> answers = new ArrayList<>();
    private PbJYDataManager jy;

    @Before
    public void startTradeModule() {
        if (PbModuleController.getInstance().getPoboDataCallBack() == null) {   // the loop runs once a process
            PbUIManager.getInstance().startLoop();
        }
        if (!started) {
            // The module works in the app's files directory as module 90002.
            PbTradeModule.getInstance().init(RuntimeEnvironment.getApplication().getFilesDir().getPath(), 90002,
                    PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
            PbTradeModule.getInstance().start();
            started = true;
        }
        jy = PbJYDataManager.getInstance();     // after the module: it looks the trade service up once
        // An empty listener is enough; only the handler registered on it is used.
        PbUIListener page = new PbUIListener() {
        };
        page.regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    answers.add(msg.getData());
                }
            }
        });
        // Registered anew in each test, with the listener of that test's instance.
        PbUIManager.getInstance().regUIListener(PAGE, null, page);
    }

    /** The answer of function functionNo that reaches the page (waits up to 10 s). */
    private Bundle await(int functionNo) throws InterruptedException {
        // Up to 200 rounds of idle plus 50 ms sleep. A matched answer is removed so that a later
        // await for the same number waits for a fresh one, and the return right after remove keeps
        // the loop from running on over a changed list.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Bundle b : answers) {
                if (b.getInt("functionNO") == functionNo) {
                    answers.remove(b);
                    return b;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer " + functionNo);
    }

    private static JSONObject firstRow(Bundle answer) {
        // Reads jData, then its "data" array, then element 0; an answer without rows throws here
        // instead of returning null.
        return (JSONObject) ((JSONArray) ((JSONObject) answer.get("jData")).get("data")).get(0);
    }

    /**
     * Returns null when the list has no "data" array or no row whose field equals value; putting
     * value first in equals tolerates rows that lack the field.
     */
    private static JSONObject row(JSONObject list, String key, String value) {
        if (list.get("data") == null) {
            return null;
        }
        for (Object o : (JSONArray) list.get("data")) {
            if (value.equals(((JSONObject) o).getAsString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Bundle login(String loginType, String account, String password) throws InterruptedException {
        // The login type is set on the manager before the request goes out, so it is in place when
        // the answer is handled.
        jy.setCurrentLoginingLoginType(loginType);
        PbTradeController.getInstance().WTUserLogin(PAGE, PAGE, loginType.getBytes(), "a".getBytes(), account.getBytes(),
                password.getBytes(), 1, "{}", new byte[4096], 4096, "");
        // Both accepted and refused logins answer with 6011; callers tell them apart by errorCode.
        return await(6011);
    }

    /** Logs in and keeps the account's trade data, as the login page does with a good answer (and its 30-minute online timer). */
    private PbTradeData loggedIn(String loginType, String account, String password) throws InterruptedException {
        // The login answer's reservId serves as the connection id (cid) for every later request of
        // this account.
        int cid = login(loginType, account, password).getInt("reservId");
        PbTradeData data = new PbTradeData();
        data.cid = cid;
        PbUser user = new PbUser(loginType, "a", account);
        user.setCid(cid);
        jy.addUserAndTradeData(user, data, cid);
        jy.setCurrentCid(cid);
        // Started as the login page starts it; 30 is the online time in minutes.
        jy.startTradeOnlineTimer(PAGE, PAGE, 30);
        return data;
    }

    private double available(PbTradeData data) throws InterruptedException {
        jy.Request_Money(data.cid, PAGE, PAGE);
        await(6012);
        // The 6012 answer has already been parsed into data, so field "93" of its first money row
        // is read from there rather than from the answer bundle.
        return Double.parseDouble(((JSONObject) ((JSONArray) data.GetMoney().get("data")).get(0)).getAsString("93"));
    }

    private JSONObject entrust(PbTradeData data, String no) throws InterruptedException {
        jy.Request_DRWT(data.cid, PAGE, PAGE);
        await(6019);
        // Today's orders are refreshed and then searched by order number, field "65"; the result
        // is null if the order is not listed.
        return row(data.GetDRWT(), "65", no);
    }

    @Test
    public void logsInWithThePasswordAndRefusesAWrongOne() throws Exception {
        // Password 000000 is the wrong one for 10000001: the answer carries a negative errorCode
        // and the message in field "2".
        Bundle refused = login("0", "10000001", "000000");
        assertTrue(refused.getLong("errorCode") < 0);
        assertEquals("密码错误", ((JSONObject) refused.get("jData")).getAsString("2"));

        Bundle accepted = login("0", "10000001", "111111");
        assertEquals(0, accepted.getLong("errorCode"));
        // Field "51" of the first row gives back the account that logged in.
        assertEquals("10000001", firstRow(accepted).getAsString("51"));
        // a stock login goes on to ask the holder accounts
        assertEquals(0, await(6040).getLong("errorCode"));
    }

    /** The login's verify code goes through the general module's security calculation back to the server (function 4). */
    @Test
    public void stockLoginPassesClientVerification() throws Exception {
        PbUIManager.getInstance().registerTop(PAGE);        // function 4 answers the page on top
        assertEquals(0, login("0", "10000001", "111111").getLong("errorCode"));
        // Function 4 is awaited only after the login succeeds, since the verification reaches the
        // page that was put on top first.
        assertEquals(0, await(4).getLong("errorCode"));
    }

    @Test
    public void boughtStockFillsIntoPositionsAndFunds() throws Exception {
        PbTradeData data = loggedIn("0", "10000001", "111111");
        double before = available(data);
        jy.Request_HoldStock(data.cid, PAGE, PAGE, null, null);
        await(6014);
        JSONObject held = row(data.GetHoldStock(), "63", "600000");
        // An account without this stock counts as 0 held, so the check after the fill holds on a
        // first purchase as well; field "135" is the quantity.
        long heldBefore = held == null ? 0 : Long.parseLong(held.getAsString("135"));

        // Buys 100 at 20.00, so the fill must add 100 shares and take 100 × 20.00 = 2000 from the
        // available funds.
        jy.Request_WT(data.cid, PAGE, PAGE, "SHSE-A", "600000", '0', '0', "100", "20.00", "A100000001", "", 0, '0', "");
        String no = firstRow(await(6021)).getAsString("65");
        // The order number from the 6021 answer must also be recorded in data.mLocalWTBH.
        assertTrue(data.mLocalWTBH.contains(no));

        JSONObject order = entrust(data, no);
        assertNotNull(order);
        // Re-asks today's orders up to 50 times, 100 ms apart, until status "156" reads "3"; the
        // assertion after the loop fails if it never does.
        for (int i = 0; i < 50 && !"3".equals(order.getAsString("156")); i++) {
            Thread.sleep(100);
            order = entrust(data, no);
        }
        assertEquals("3", order.getAsString("156"));

        jy.Request_HoldStock(data.cid, PAGE, PAGE, null, null);
        await(6014);
        assertEquals(heldBefore + 100, Long.parseLong(row(data.GetHoldStock(), "63", "600000").getAsString("135")));
        // 2000 is the cost of the 100 shares at 20.00, compared with a tolerance of 0.001.
        assertEquals(before - 2000, available(data), 0.001);
    }

    @Test
    public void cancelEndsAnOpenOrderOnly() throws Exception {
        PbTradeData data = loggedIn("5", "50000001", "555555");
        double before = available(data);
        // A buy of 100 at 1.00 stays open (status "1") and holds back 100 × 1.00 = 100 of the
        // funds, which the next lines check.
        jy.Request_WT(data.cid, PAGE, PAGE, "SHSE-A", "600519", '0', '0', "100", "1.00", "A500000001", "", 0, '0', "");
        String no = firstRow(await(6021)).getAsString("65");
        assertEquals("1", entrust(data, no).getAsString("156"));
        assertEquals(before - 100, available(data), 0.001);

        // The cancel answer is 6022; after it the order reads status "4" and the 100 held back is
        // returned to the available funds.
        jy.Request_WTCD(data.cid, PAGE, PAGE, no, null, "A500000001", "SHSE-A", "600519", "", "", null);
        assertEquals(0, await(6022).getLong("errorCode"));
        assertEquals("4", entrust(data, no).getAsString("156"));
        assertEquals(before, available(data), 0.001);

        // The same cancel a second time must be refused with a negative errorCode, because the
        // order is no longer open.
        jy.Request_WTCD(data.cid, PAGE, PAGE, no, null, "A500000001", "SHSE-A", "600519", "", "", null);
        assertTrue(await(6022).getLong("errorCode") < 0);
    }

    /** Futures don't ask today's orders: the module's push makes PbJYDataManager read them back. */
    @Test
    public void futuresOrderReachesTheEntrustListByPush() throws Exception {
        PbTradeData data = loggedIn("8", "80000001", "888888");
        // The request must return 0; no 6019 answer is awaited here.
        assertEquals(0, jy.Request_DRWT(data.cid, PAGE, PAGE));
        jy.Request_WT(data.cid, PAGE, PAGE, "SHFE", "cu2602", '0', '0', "1", "1000", "80000001", "", 0, '0', "");
        String no = firstRow(await(6021)).getAsString("65");
        JSONObject order = null;
        // data.GetDRWT() is polled up to 100 times, 50 ms apart, because the list is filled only
        // after the module's push, not by any request in this test.
        for (int i = 0; i < 100 && order == null; i++) {
            Thread.sleep(50);
            order = row(data.GetDRWT(), "65", no);
        }
        assertNotNull(order);
        assertEquals("1", order.getAsString("156"));
    }
}
