/*
 * Drives PbHandler.preHandleMessage directly with hand-built replies, after PbAppStart has brought
 * the app to its main screen. The tests check which trade request the handler sends, what it
 * shows, and what it returns. connectReply builds the shared message, with reservId as the account
 * cid, the function number and a one-row jData; the tests change the function number or drop
 * jData. In the first test a PbTradeRequestService that only records req_type takes the place of
 * the trade module, so its requests go nowhere. Each test names its own instrumentedPackages, so
 * each runs in its own sandbox.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.utils.PbStockSigningListReader;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbHandlerTest {

    /** A connect reply (6011) asking for the statement confirmation confirms it for a stock account, not for an option account. */
    @Test
    @Config(instrumentedPackages = "sandbox.handlerjsd")
    public void connectReplyConfirmsStatementExceptForOptionAccount() {
        // The app is started first; the singleton fields below are set after the start.
        new PbAppStart().toMainScreen();
        List<Integer> sent = new ArrayList<>();
        // WTRequest only records req_type and returns 1, so every request the handler sends lands
        // in sent.
        PbJYDataManager.getInstance().tradeModuleObject.mModuleObj = new PbTradeRequestService() {
            @Override
            public int WTRequest(int nFID, int requID, int mserial, int req_type, String cmdbuff) {
                sent.add(req_type);
                return 1;
            }
        };
        // The last argument matches the reservId that connectReply sets: 70 here, 76 for the
        // option account below.
        PbJYDataManager.getInstance().mUserArray.add(new PbUser("0", "0", "10000001", "", "", "", "", 70));
        PbJYDataManager.getInstance().mUserArray.add(new PbUser("6", "0", "60000001", "", "", "", "", 76));
        PbHandler handler = new PbHandler() {};

        handler.preHandleMessage(connectReply(70));
        assertTrue(sent.contains(6071));
        // Cleared so that only requests caused by the second reply are checked.
        sent.clear();
        handler.preHandleMessage(connectReply(76));
        assertFalse(sent.contains(6071));
    }

    /** An expired certification whose new sign-in cannot reach the cloud server tells the user so. */
    @Test
    @Config(instrumentedPackages = "sandbox.handlercertify")
    public void certifyThatCannotReachTheServerShowsTheError() throws Exception {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        start.started.stream().filter(c -> c.get().isFinishing()).forEach(c -> c.pause().stop().destroy());   // the start screen ends: the dialog shows on the main screen
        PbGlobalData.getInstance().setHQUserInfo("13800000000", "123456", false, false, 0);
        // certifyUrl is set through reflection and pointed at a loopback port where the test
        // expects no server, so the new sign-in cannot connect.
        Field url = PbCloudCertifyManager.class.getDeclaredField("certifyUrl");
        url.setAccessible(true);
        url.set(PbCloudCertifyManager.getInstance(), "http://127.0.0.1:1/certification_rest/sso/login");
        // handleMessage is routed to preHandleMessage, so the message is handled as if it had been
        // dispatched.
        PbHandler handler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                preHandleMessage(msg);
            }
        };
        JSONObject jData = new JSONObject();
        jData.put("data", "认证过期");
        jData.put("err", 0);
        Bundle bd = new Bundle();
        bd.putSerializable("jData", jData);
        Message msg = Message.obtain();
        // This message uses what 2000, where connectReply uses 1000; its jData holds a text data
        // value with err 0.
        msg.what = 2000;
        msg.setData(bd);

        handler.handleMessage(msg);
        // The failed connection is reported later, so settleUntil polls for up to 10000 ms until
        // the latest dialog shows the error text.
        assertTrue(PbAppStart.settleUntil(() -> ShadowDialog.getLatestDialog() != null && PbAppStart.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("服务器通讯失败！"), 10000));
    }

    /** An entrust reply (6021) that comes without its data is passed on to the page. */
    @Test
    @Config(instrumentedPackages = "sandbox.handler6021")
    public void entrustReplyWithoutDataIsPassedOn() {
        new PbAppStart().toMainScreen();
        Message msg = connectReply(70);
        // The connect reply is reused with its function number changed to 6021 and its jData
        // removed, so only the missing-data case differs.
        msg.getData().putInt("functionNO", 6021);
        msg.getData().remove("jData");

        // A true result is what the test takes as passed on.
        assertTrue(new PbHandler() {}.preHandleMessage(msg));
    }

    /** A signing-info reply (6402) that comes without its data leaves no signing prompts. */
    @Test
    @Config(instrumentedPackages = "sandbox.handler6402")
    public void signingInfoReplyWithoutDataLeavesNoSigningPrompts() {
        new PbAppStart().toMainScreen();
        Message msg = connectReply(70);
        msg.getData().putInt("functionNO", 6402);
        msg.getData().remove("jData");

        assertTrue(new PbHandler() {}.preHandleMessage(msg));
        // The signing list reader's rule map must stay empty after the reply.
        assertTrue(PbStockSigningListReader.getInstance().getMapRuls().isEmpty());
    }

    /**
     * The single row's 7027 value of "1" is what makes the first test expect the 6071 request.
     */
    private static Message connectReply(int cid) {
        JSONObject row = new JSONObject();
        row.put("7027", "1");
        JSONArray data = new JSONArray();
        data.add(row);
        JSONObject jData = new JSONObject();
        jData.put("data", data);
        Bundle bd = new Bundle();
        bd.putInt("moduleId", 90002);
        bd.putInt("reservId", cid);
        bd.putInt("functionNO", 6011);
        // jData goes in as a Serializable, under the same key that the two no-data tests remove.
        bd.putSerializable("jData", jData);
        Message msg = Message.obtain();
        msg.what = 1000;
        msg.setData(bd);
        return msg;
    }
}
