/*
 * Exercises the quote path from PbHQController through the module controller to the listeners the
 * pages see. Each test starts as a fresh process would: setUp initialises the module controller
 * and starts the UI manager's loop once per process. It then resets the quote login flag by
 * reflection, restarts modules 90000 and 90009, and registers a handler and a listener that turn
 * status messages, pushes and query returns into strings on one queue. Tests read that queue in
 * order through next, which runs the main looper between short polls so that messages posted to it
 * get delivered. connect must see the full status run 2, 3, 4, 5, 20 before any subscription or
 * query is made.
 */
package com.galrero.pbkit.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.jni.HQStandInMarket;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The quote jobs through PbHQController and PbHQDataManager, as the start joins them, on the quote stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbHQControllerTest {
    /** What reaches the pages: "status N" (1004 of module 90000), "push F market,code", "return F reqNo error". */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * A singleton shared by every test in the process, which is why setUp stops and restarts its
     * modules before each test.
     */
    private final PbHQController hq = PbHQController.getInstance();

    @Before
    public void startQuoteModule() {
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbModuleController.getInstance().initialize(RuntimeEnvironment.getApplication(), "pbres/native");
        if (PbModuleController.getInstance().getPoboDataCallBack() == null) {   // the loop runs once a process
            PbUIManager.getInstance().startLoop();
        }
        // Only what=1004 messages are recorded; those from module 90009 are prefixed foreign so
        // the two links can be told apart.
        PbUIManager.getInstance().getStartUpListner().regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1004) {
                    JSONObject json = (JSONObject) msg.getData().getSerializable("jData");
                    // E.g. status 1 whose jData holds ErrID -1101 becomes "status 1 -1101", and
                    // without an ErrID it is just "status 1".
                    events.add((msg.getData().getInt("moduleId") == 90009 ? "foreign status " : "status ") + msg.getData().getInt("status")
                            + (json != null && json.containsKey("ErrID") ? " " + json.getAsString("ErrID") : ""));
                }
            }
        });
        try {   // as in a fresh process: no quote login yet (an app started by an earlier test leaves it set)
            java.lang.reflect.Field login = PbHQConnectManager.class.getDeclaredField("hqAlreadyLogin");
            login.setAccessible(true);
            login.setBoolean(PbHQConnectManager.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Both links are stopped before 90000 is started again, so each test connects from the
        // beginning.
        hq.stopModule(90000);
        hq.stopModule(90009);
        hq.startModule(90000, "{\"client_type\":\"huidian\",\"update_mask\":\"7\"}");
        hq.addHQListener(new PbHQListener() {
            public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int reqId, int callId, int size, JSONObject json) {
                for (PbCodeInfo c : codes) {
                    // One event for each code in the push, e.g. callId 10 for market 2100 and code
                    // m2605 gives "push 10 2100,m2605".
                    events.add("push " + callId + " " + c.MarketID + "," + c.ContractID);
                }
            }
            public void onHQDetailDataResult(ArrayList<PbCodeInfo> codes, int n) { }
            public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int n) { }
            public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int n) { }
            public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int n) { }
            public void onHQDataAllReturn(int module, int reserved, int owner, int recv, int reqNo, int function, long error, int last, int size, JSONObject json) {
                // Only the function, the request number and the error are kept; the other
                // arguments are not checked.
                events.add("return " + function + " " + reqNo + " " + error);
            }
            public void onHQDataPush(int module, int reserved, int function, int size, JSONObject json) { }
        });
    }

    /** The next event, running the main looper while the module's and the data loop's threads work. */
    private String next() throws InterruptedException {
        // 200 rounds of up to 50 ms each give every expected event about ten seconds to arrive.
        String e = next(200);
        if (e == null) {
            throw new AssertionError("nothing reached the pages");
        }
        return e;
    }

    /**
     * Each round first idles the main looper, where the status handler runs, then waits up to 50
     * ms on the queue; it returns null if every round passes with no event.
     */
    private String next(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    private void connect() throws InterruptedException {
        // Connects for three markets with user pbtest under info key 2; the refused-login test
        // shows that empty info is rejected.
        hq.HQConnect(0, "{\"info\":{\"2\":\"pbtest\"},\"market\":[\"1000\",\"1001\",\"2100\"]}");
        hq.HQReConnect(-2);
        // The statuses must come in exactly this order, with no other event between them.
        for (int status : new int[]{2, 3, 4, 5, 20}) {
            assertEquals("status " + status, next());
        }
    }

    @Test
    public void connectsAndTheStartSeesEachStateUntilReady() throws Exception {
        // -1 before any connection is made and 0 once connected.
        assertEquals(-1, hq.HQCheckActive(-1));
        connect();
        assertEquals(0, hq.HQCheckActive(-1));
    }

    @Test
    public void subscribedContractIsPushedAndItsQuotationRead() throws Exception {
        connect();
        // Subscribes market 2100, code m2605; the first event after connect must be its push.
        hq.HQSubscribe(801000, 801000, 0, "{\"1\":[{\"2\":\"2100\",\"3\":\"m2605\"}]}");
        assertEquals("push 10 2100,m2605", next());
        PbHQArrayRetData<PbStockRecord> quote = new PbHQArrayRetData<>();
        // The result is the number of records filled, here 1.
        assertEquals(1, hq.HQGetQuotation(quote, 2100, "m2605"));
        PbStockRecord r = quote.getDatas().get(0);
        assertEquals("豆粕2605", r.ContractName);
        // The quote must be self-consistent: the last price lies between low and high, and the
        // best bid is below the best ask.
        assertTrue(r.HQRecord.nLowPrice <= r.HQRecord.nLastPrice && r.HQRecord.nLastPrice <= r.HQRecord.nHighPrice);
        assertTrue(r.HQRecord.buyPrice[0] < r.HQRecord.sellPrice[0]);
    }

    @Test
    public void refusedLoginReachesTheStartWithItsErrorAndIsNotRetried() throws Exception {
        // Empty info makes the server refuse the login.
        hq.HQConnect(0, "{\"info\":{},\"market\":[\"1000\"]}");
        hq.HQReConnect(-2);
        assertEquals("status 2", next());
        assertEquals("status 1 -1101", next());
        // 30 rounds, about 1.5 seconds, with no event show that no reconnect was tried.
        assertNull("no reconnect", next(30));
        assertEquals(-1, hq.HQCheckActive(-1));
    }

    @Test
    public void foreignMarketsGoOverTheSecondLink() throws Exception {
        connect();
        // The foreign link is connected separately after the domestic one and reports its own
        // status run with the foreign prefix.
        hq.HQConnect_WP(0, "{\"info\":{\"2\":\"pbwptest\"},\"market\":[\"12100\",\"12200\"]}");
        for (int status : new int[]{2, 3, 4, 5, 20}) {
            assertEquals("foreign status " + status, next());
        }
        // Market 12100 is now served over the second link.
        assertTrue(hq.isMarketFromWPServer("12100"));
        hq.HQSubscribe(801000, 801000, 0, "{\"1\":[{\"2\":\"2100\",\"3\":\"m2605\"},{\"2\":\"12100\",\"3\":\"ES2603\"}]}");
        List<String> pushes = new ArrayList<>();
        // The two pushes may come in either order, with other events in between; up to six events
        // are read, and reaching six means a push never came.
        while (!(pushes.contains("push 10 2100,m2605") && pushes.contains("push 10 12100,ES2603")) && pushes.size() < 6) {
            pushes.add(next());
        }
        assertTrue(pushes.toString(), pushes.size() < 6);
        PbHQArrayRetData<PbStockRecord> quote = new PbHQArrayRetData<>();
        assertEquals(1, hq.HQGetQuotation(quote, 12100, "ES2603"));
    }

    @Test
    public void kLineQueryIsAnsweredAndTheDaysFollowTheQuotation() throws Exception {
        connect();
        // Field 9 is the bar count asked for; the reqNo returned must match the return event for
        // function 13 with error 0.
        int reqNo = hq.HQQueryHistory(801001, 801001, (short) 1000, "600000", 0, "{\"9\":\"300\"}");
        assertEquals("return 13 " + reqNo + " 0", next());
        PbHQArrayRetData<PbKLineRecord> days = new PbHQArrayRetData<>();
        // The 30 bars are read back from the data the query fetched, and index 29 is today.
        assertEquals(30, hq.HQGetKLine(days, 1000, "600000", 0, "{\"9\":\"30\"}"));
        List<PbKLineRecord> k = days.getDatas();
        PbHQArrayRetData<PbStockRecord> quote = new PbHQArrayRetData<>();
        hq.HQGetQuotation(quote, 1000, "600000");
        assertEquals("today's bar is the quotation", quote.getDatas().get(0).HQRecord.nLastPrice, k.get(29).close);
        assertEquals("yesterday's close is today's previous close", quote.getDatas().get(0).HQRecord.nLastClose, k.get(28).close);
        PbHQArrayRetData<PbKLineRecord> older = new PbHQArrayRetData<>();
        // Field 7 set to bar 10's date pages back from it: five bars ending the day before, so the
        // last of them is bar 9.
        hq.HQGetKLine(older, 1000, "600000", 0, "{\"9\":\"5\",\"7\":\"" + k.get(10).date + "\"}");
        assertEquals(5, older.getDataCount());
        assertEquals("paging ends the day before", k.get(9).date, older.getDatas().get(4).date);
    }

    @Test
    public void nameTableByMarketVarietyGroupAndCode() {
        PbHQDataManager names = PbHQDataManager.getInstance();
        // Name-table counts by market, by code Au in market 3000, and by group SHZS in market
        // 1000.
        assertEquals(6, names.getNameTableArray((short) 1000).size());
        assertEquals(2, names.getNameTableArrayByCode((short) 3000, "Au").size());
        assertEquals(2, names.getNameTableArrayByGroup(1000, "SHZS").size());
        PbNameTableItem gold = names.getNameTableItem((short) 3000, "Au99.99");
        assertNotNull(gold);
        assertEquals("黄金99.99", gold.ContractName);
        assertEquals(201, gold.GroupFlag);
        // An unknown code gives null, and cu2603 is not found in market 2000.
        assertNull(names.getNameTableItem((short) 3000, "Ag99.99"));
        assertFalse(names.isInNameTable((short) 2000, "cu2603"));
    }

    @Test
    public void optionBoardOfTheUnderlying() {
        PbHQDataManager options = PbHQDataManager.getInstance();
        // The expiry is read from the market data itself, so the test does not fix a date.
        int expiry = HQStandInMarket.get().find(1020, "10008001").expiry;
        // Underlying 510050 in market 1000 has exactly one expiry.
        assertEquals("[" + expiry + "]", options.getDateArray("510050", (short) 1000, 1).toString());
        ArrayList<PbCodeInfo> calls = options.getOptionList("510050", (short) 1000, expiry, (byte) 0);   // the side: 0 calls, 1 puts, -1 both
        assertEquals(4, calls.size());
        assertEquals("10008003", calls.get(2).ContractID);
        assertEquals("10008004", options.getOptionList("510050", (short) 1000, expiry, (byte) 1).get(2).ContractID);
        // With expiry 0 and side -1 the board has 8 entries: the 4 calls and the 4 puts.
        assertEquals(8, options.getOptionList("510050", (short) 1000, 0, (byte) -1).size());
    }
}
