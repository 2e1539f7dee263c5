package com.galrero.fenrira.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.cloud.CloudStandInServer;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.melvador.model.PbAttachObject;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.melvador.model.PbUpdateInfo;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Cloud condition orders through PbOrderInterface and PbBindAccountManager as the app joins them:
 * signed in to the cloud, logged in to futures trade, the account bound, a price order created
 * travels the trade link (function 6601) to the condition-order stand-in of stubs/, which places
 * its order through the trade stand-in once the quote meets it. The page's handler hands the 6601
 * answers to PbBindAccountManager, as every PbHandler does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the sandbox of the app tests, whose cloud stand-ins hold the ports
public class PbOrderInterfaceTest {

    /**
     * setUp registers its listener under this page id and makes it the top page. The tests depend
     * on the 6601 answers reaching that listener's handler.
     */
    private static final int PAGE = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_LIST;
    /**
     * Static, because setUp runs before every test but PbTradeModule must be initialised and
     * started only once per class loader. It is set only after start returns, so an exception in
     * init leaves it false and the next setUp tries again.
     */
    private static boolean started;
    private PbJYDataManager jy;

    @Before
    public void setUp() throws Exception {
        CloudStandInServer.start();
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // The bundled settings JSON is read as UTF-8, passed through CloudStandInServer.address,
        // and then parsed. A missing file makes readAllBytes throw, and every test fails in setUp.
        PbGlobalData.getInstance().setConfigCenterMsg((JSONObject) JSONValue.parse(CloudStandInServer.address(new String(
                Files.readAllBytes(Paths.get("src/main/pbres/native/PbSettingForH5.json")), StandardCharsets.UTF_8))));
        // The loop is started only while no data callback is set, so repeated setUp calls in one
        // process don't start it a second time.
        if (PbModuleController.getInstance().getPoboDataCallBack() == null) {
            PbUIManager.getInstance().startLoop();
        }
        if (!started) {
            // init must come before start. The files directory, 90002 and the two singletons are
            // passed as they stand.
            PbTradeModule.getInstance().init(RuntimeEnvironment.getApplication().getFilesDir().getPath(), 90002,
                    PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
            PbTradeModule.getInstance().start();
            started = true;
        }
        jy = PbJYDataManager.getInstance();
        // The listener is empty and its handler runs on the main looper. Its messages therefore
        // run only when await idles that looper, on the test thread.
        PbUIListener page = new PbUIListener() {
        };
        page.regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PbBindAccountManager.getInstance().processTJDMsg(msg);
            }
        });
        // Each setUp registers a fresh listener with a new handler under the same page id, and
        // only then makes that page the top one.
        PbUIManager.getInstance().regUIListener(PAGE, null, page);
        PbUIManager.getInstance().registerTop(PAGE);
    }

    /**
     * Polls up to 300 rounds, idling the main looper and sleeping 20 ms each round. That gives up
     * after about 6 s plus the time the queued work takes, and the final assertTrue then fails the
     * test. For example, an answer that arrives after 1 s is seen around round 50.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Idling runs any queued handler messages on this thread. Without it, callbacks posted
            // to the main looper would never set the flags being polled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void cloudSignIn() throws InterruptedException {
        // A one-slot array lets the anonymous callback store the outcome. null means no answer has
        // come yet.
        String[] result = new String[1];
        // The cloud credentials are set on PbGlobalData before startLoginCloudCertify is called.
        PbGlobalData.getInstance().setHQUserInfo("13800000001", "123456", false, false, 0);
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            public void loginSuccess() {
                result[0] = "success";
            }

            public void loginFail(String loginName) {
                result[0] = "fail";
            }

            public void serverDataErr() {
                result[0] = "data error";
            }

            public void requestFail(String msg) {
                result[0] = msg;
            }
        });
        // Any of the four callbacks ends the wait, but only loginSuccess passes the assertion. A
        // requestFail message shows up as the assertion's actual value.
        await(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    /** Logs in to futures trade and keeps the account as the login page does (its seat class as the login delegate keeps it). */
    private PbTradeData futuresLogin() throws InterruptedException {
        // Starts at -1 so await waits for a positive reservId. A zero id would also keep it
        // waiting until the time runs out.
        int[] cid = {-1};
        PbUIListener login = new PbUIListener() {
        };
        login.regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a 6011 message with a non-negative errorCode is taken. A failed login
                // leaves the id at -1, so await fails.
                if (msg.getData().getInt("functionNO") == 6011 && msg.getData().getLong("errorCode") >= 0) {
                    cid[0] = msg.getData().getInt("reservId");
                }
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, null, login);
        // The login type is set before WTUserLogin and matches the "8" passed as its first
        // argument.
        jy.setCurrentLoginingLoginType("8");
        // The request is sent from and to the login page id, so its answer reaches the handler
        // registered just above. The 4096-byte buffer and the 4096 length go together.
        PbTradeController.getInstance().WTUserLogin(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                "8".getBytes(), "a".getBytes(), "80000001".getBytes(), "888888".getBytes(), 1, "{}", new byte[4096], 4096, "");
        await(() -> cid[0] > 0);
        // The module only hands back a cid. The PbTradeData and PbUser are built here and stored
        // under that cid. setCurrentCid then makes this account the one that later condition calls
        // and GetDRWT work on.
        PbTradeData data = new PbTradeData();
        data.cid = cid[0];
        data.mTradeLoginFlag = true;
        PbUser user = new PbUser("8", "a", "80000001");
        user.setCid(cid[0]);
        user.setXwlb("1");
        jy.addUserAndTradeData(user, data, cid[0]);
        jy.setCurrentCid(cid[0]);
        return data;
    }

    private List<Object> conditions(String type) throws InterruptedException {
        // Holds either the list or the throwable, so only null means the query is still waiting.
        Object[] got = new Object[1];
        PbOrderInterface.queryAllConditions(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                got[0] = list;
            }

            @Override
            public void onQueryError(Throwable throwable) {
                got[0] = throwable;
            }
        }, type);
        await(() -> got[0] != null);
        // Uses String.valueOf as the failure message, so an error returned by the query shows its
        // text when the assertion fails.
        assertTrue(String.valueOf(got[0]), got[0] instanceof List);
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) got[0];
        return list;
    }

    /** Signed in, logged in to futures and the account bound (the app asks the user once, who confirms). */
    private PbTradeData signedInTradingAndBound() throws InterruptedException {
        cloudSignIn();
        PbTradeData data = futuresLogin();
        PbBindAccountManager bind = PbBindAccountManager.getInstance();
        // Binds only when no bind id is set. The singleton keeps its id across tests in the same
        // process, so later tests skip straight to submitting.
        if (TextUtils.isEmpty(bind.getCurrentBindId())) {
            bind.startBindingAccountBySocket(null);
            // Confirmation is sent only after bindStatus reaches -20, the point where the app
            // would ask the user.
            await(() -> bind.getCurrentBindUser() != null && bind.getCurrentBindUser().bindStatus == -20);
            bind.onUserConfirmBind(false, bind.getCurrentBindUser(), null, null);
            await(() -> !TextUtils.isEmpty(bind.getCurrentBindId()));
        }
        return data;
    }

    /** Submits a price order on copper: buy 1 at the last price when the last price is operator value. */
    private void submit(String name, String operator, String value) throws InterruptedException {
        PbConditionTradeModel model = new PbConditionTradeModel();
        // tjdType "1" is the type that listed(name) queries. The condition compares 最新价 with
        // operator and value, and asks for 1 lot with direction "0" and OffsetFlag "0".
        model.tjdType = "1";
        model.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        model.name = name;
        model.contractName = "cu2602";
        model.exchangeCode = "SHFE";
        model.contractCode = "cu2602";
        model.hqMarket = 2000;
        model.hqCode = "cu2602";
        model.conditionChoiced = 1;
        model.triggerType = "最新价";
        model.operator = operator;
        model.value = value;
        model.counter = 1;
        model.volume = 1;
        model.direction = "0";
        model.OffsetFlag = "0";
        model.limitPriceType = "最新价";
        // The callback's flag and message are joined with a space, so anything other than true
        // with exactly this message fails here.
        assertEquals("true 条件单提交成功", request(callback -> PbOrderInterface.commitConditionRequest(model, callback)));
    }

    /**
     * Hands a callback to call that joins success and message into one string, then waits for it.
     * A reply given at once or later through the main looper ends the wait either way.
     */
    private static String request(java.util.function.Consumer<TJDRequestCallback> call) throws InterruptedException {
        String[] back = new String[1];
        call.accept((success, msg) -> back[0] = success + " " + msg);
        await(() -> back[0] != null);
        return back[0];
    }

    private PbConditionTradeModel listed(String name) throws InterruptedException {
        return listed("1", name);
    }

    private PbConditionTradeModel listed(String type, String name) throws InterruptedException {
        // Queries afresh on each call. The first order with a matching name wins, so names must be
        // unique among the listed orders. The cast fails if the list holds anything else.
        for (Object o : conditions(type)) {
            if (name.equals(((PbConditionTradeModel) o).name)) {
                return (PbConditionTradeModel) o;
            }
        }
        // null when no order has that name; orderIsPausedStartedAndDeleted relies on this to check
        // deletion.
        return null;
    }

    @Test
    public void priceOrderIsBoundCreatedTriggeredAndPlaced() throws Exception {
        PbTradeData data = signedInTradingAndBound();
        submit("铜突破", ">=", "1");      // any price of copper meets it
        PbConditionTradeModel listed = null;
        // Up to 20 queries 200 ms apart, about 4 s plus query time, until the order is entrusted.
        // If it never is, the status check below fails.
        for (int i = 0; i < 20 && (listed == null || !listed.isEntrusted()); i++) {
            listed = listed("铜突破");
            Thread.sleep(200);
        }
        // "25" is the status expected once the order has been placed, and the orderId must be
        // filled in by then.
        assertEquals("25", listed.status);
        assertFalse(TextUtils.isEmpty(listed.orderId));
        // its record tells the trigger and the order placed
        Object[] record = new Object[1];
        PbOrderInterface.getConditionUpdateRecord(listed.id, listed.tjdType, new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                record[0] = list;
            }

            @Override
            public void onQueryError(Throwable throwable) {
                record[0] = throwable;
            }
        });
        await(() -> record[0] != null);
        // The last record is taken as the placing one. Its Volume must be the single lot, and its
        // orderId must match the listed one.
        PbUpdateInfo placed = (PbUpdateInfo) ((List<?>) record[0]).get(((List<?>) record[0]).size() - 1);
        assertEquals("1", placed.Volume);
        assertEquals(listed.orderId, placed.orderId);
        // the placed order reaches the account's order list (the module tells the link, the app reads it back)
        String no = listed.orderId;
        // Polls until the data array of GetDRWT holds an entry whose field "65" equals the
        // orderId. While the array is missing, the wait goes on instead of throwing.
        await(() -> data.GetDRWT().get("data") != null && ((JSONArray) data.GetDRWT().get("data")).stream()
                .anyMatch(o -> no.equals(((JSONObject) o).getAsString("65"))));
    }

    /** A take-profit order on the long copper position closes a lot once the price passes its stop. */
    @Test
    public void takeProfitClosesTheHeldPosition() throws Exception {
        PbTradeData data = signedInTradingAndBound();
        PbConditionTradeModel model = new PbConditionTradeModel();
        // tjdType "2" with a positionStop is listed only under type "2", which is why listed("2",
        // ...) is used below. The order has direction "1" and OffsetFlag "1". attachObject names
        // the held lot with direction "0" and volume 1.
        model.tjdType = "2";
        model.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        model.name = "铜止盈";
        model.contractName = "cu2602";
        model.exchangeCode = "SHFE";
        model.contractCode = "cu2602";
        model.hqMarket = 2000;
        model.hqCode = "cu2602";
        model.volume = 1;
        model.direction = "1";
        model.OffsetFlag = "1";
        model.attachObject = new PbAttachObject();
        model.attachObject.direction = "0";
        model.attachObject.volume = 1;
        model.positionStop = new PbPositionStop();
        // The stop uses an absolute profit price of 1.
        model.positionStop.AbsoluteStopProfit = true;
        model.positionStop.StopProfitPrice = 1;      // any price of copper is past it
        assertEquals("true 条件单提交成功", request(callback -> PbOrderInterface.commitConditionRequest(model, callback)));
        PbConditionTradeModel listed = null;
        // Same bounded poll as for the price order, about 4 s, until the order is entrusted.
        for (int i = 0; i < 20 && (listed == null || !listed.isEntrusted()); i++) {
            listed = listed("2", "铜止盈");
            Thread.sleep(200);
        }
        String no = listed.orderId;
        // Besides the order number in "65", the entry must carry "1" in field "112", the same
        // value as the model's OffsetFlag.
        await(() -> data.GetDRWT().get("data") != null && ((JSONArray) data.GetDRWT().get("data")).stream()
                .anyMatch(o -> no.equals(((JSONObject) o).getAsString("65")) && "1".equals(((JSONObject) o).getAsString("112"))));
    }

    @Test
    public void orderIsPausedStartedAndDeleted() throws Exception {
        signedInTradingAndBound();
        submit("铜回落", "<=", "1");      // no price of copper meets it: it stays monitored
        PbConditionTradeModel order = listed("铜回落");
        // Each step below queries the list again, because order keeps the state from its first
        // listing.
        assertTrue(order.isRunning());
        // Pause, start and delete all use the id and tjdType from that first listing. Each reply
        // must be the exact success message.
        assertEquals("true 条件单暂停成功", request(callback -> PbOrderInterface.stopTJD(order.id, order.tjdType, callback)));
        assertTrue(listed("铜回落").isPaused());
        assertEquals("true 条件单启动成功", request(callback -> PbOrderInterface.startTJD(order.id, order.tjdType, callback)));
        assertTrue(listed("铜回落").isRunning());
        assertEquals("true 条件单删除成功", request(callback -> PbOrderInterface.deleteTJD(order.id, order.tjdType, callback)));
        // After deletion, no listed order has the name.
        assertNull(listed("铜回落"));
    }
}
