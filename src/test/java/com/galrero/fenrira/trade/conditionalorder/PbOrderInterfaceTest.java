package com.galrero.fenrira.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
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

    private static final int PAGE = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_LIST;
    private static boolean started;
    private PbJYDataManager jy;

    @Before
    public void setUp() throws Exception {
        CloudStandInServer.start();
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        PbGlobalData.getInstance().setConfigCenterMsg((JSONObject) JSONValue.parse(new String(
                Files.readAllBytes(Paths.get("src/main/pbres/native/PbSettingForH5.json")), StandardCharsets.UTF_8)));
        if (PbModuleController.getInstance().getPoboDataCallBack() == null) {
            PbUIManager.getInstance().startLoop();
        }
        if (!started) {
            PbTradeModule.getInstance().init(RuntimeEnvironment.getApplication().getFilesDir().getPath(), 90002,
                    PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
            PbTradeModule.getInstance().start();
            started = true;
        }
        jy = PbJYDataManager.getInstance();
        PbUIListener page = new PbUIListener() {
        };
        page.regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PbBindAccountManager.getInstance().processTJDMsg(msg);
            }
        });
        PbUIManager.getInstance().regUIListener(PAGE, null, page);
        PbUIManager.getInstance().registerTop(PAGE);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void cloudSignIn() throws InterruptedException {
        String[] result = new String[1];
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
        await(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    /** Logs in to futures trade and keeps the account as the login page does (its seat class as the login delegate keeps it). */
    private PbTradeData futuresLogin() throws InterruptedException {
        int[] cid = {-1};
        PbUIListener login = new PbUIListener() {
        };
        login.regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.getData().getInt("functionNO") == 6011 && msg.getData().getLong("errorCode") >= 0) {
                    cid[0] = msg.getData().getInt("reservId");
                }
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, null, login);
        jy.setCurrentLoginingLoginType("8");
        PbTradeController.getInstance().WTUserLogin(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                "8".getBytes(), "a".getBytes(), "80000001".getBytes(), "888888".getBytes(), 1, "{}", new byte[4096], 4096, "");
        await(() -> cid[0] > 0);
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

    private List<Object> conditions() throws InterruptedException {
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
        }, "1");
        await(() -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof List);
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) got[0];
        return list;
    }

    @Test
    public void priceOrderIsBoundCreatedTriggeredAndPlaced() throws Exception {
        cloudSignIn();
        PbTradeData data = futuresLogin();
        PbBindAccountManager bind = PbBindAccountManager.getInstance();
        bind.startBindingAccountBySocket(null);
        // nothing bound yet (unless an app test of this sandbox bound it): the app asks the user, who confirms
        await(() -> !TextUtils.isEmpty(bind.getCurrentBindId())
                || bind.getCurrentBindUser() != null && bind.getCurrentBindUser().bindStatus == -20);
        if (TextUtils.isEmpty(bind.getCurrentBindId())) {
            bind.onUserConfirmBind(false, bind.getCurrentBindUser(), null, null);
        }
        await(() -> !TextUtils.isEmpty(bind.getCurrentBindId()));

        PbConditionTradeModel model = new PbConditionTradeModel();
        model.tjdType = "1";
        model.bindId = bind.getCurrentBindId();
        model.name = "铜突破";
        model.contractName = "cu2602";
        model.exchangeCode = "SHFE";
        model.contractCode = "cu2602";
        model.hqMarket = 2000;
        model.hqCode = "cu2602";
        model.conditionChoiced = 1;
        model.triggerType = "最新价";
        model.operator = ">=";
        model.value = "1";               // any price of copper meets it
        model.counter = 1;
        model.volume = 1;
        model.direction = "0";
        model.OffsetFlag = "0";
        model.limitPriceType = "最新价";
        String[] back = new String[1];
        PbOrderInterface.commitConditionRequest(model, (success, msg) -> back[0] = success + " " + msg);
        await(() -> back[0] != null);
        assertEquals("true 条件单提交成功", back[0]);

        PbConditionTradeModel listed = null;
        for (int i = 0; i < 20 && (listed == null || !listed.isEntrusted()); i++) {
            List<Object> list = conditions();
            assertEquals(1, list.size());
            listed = (PbConditionTradeModel) list.get(0);
            Thread.sleep(200);
        }
        assertEquals("铜突破", listed.name);
        assertEquals("25", listed.status);
        assertFalse(TextUtils.isEmpty(listed.orderId));
        // the placed order reaches the account's order list (the module tells the link, the app reads it back)
        String no = listed.orderId;
        await(() -> data.GetDRWT().get("data") != null && ((JSONArray) data.GetDRWT().get("data")).stream()
                .anyMatch(o -> no.equals(((JSONObject) o).getAsString("65"))));
    }
}
