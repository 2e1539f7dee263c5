package com.galrero.tradeModule;

import com.galrero.tradespeedunit.jni.ShadowNativeTradeSpeedService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native trade client (NativePbTradeRequestService), a Robolectric shadow: each
 * request goes to the trade stand-in server (TradeStandInServer) and its answer comes back on the
 * module's thread through DataAllReturn (module 90002, reservId = cid, the caller's owner and
 * receiver, the request number returned here). WTUserLogin opens a link to the trade-speed
 * module's current node for the login type and returns its cid; the *Re calls copy the current
 * answer into the caller's buffer (0 when it fits, else the length it needs).
 */
@Implements(className = "com.galrero.tradeModule.NativePbTradeRequestService", isInAndroidSdk = false)
public class ShadowNativePbTradeRequestService {

    static final AtomicInteger requestNo = new AtomicInteger();
    /** ms before an answer, as over a network: the caller keeps the returned cid or request number first. */
    static final long LATENCY = 50;

    static TradeStandInServer server() {
        return TradeStandInServer.get();
    }

    static JSONObject parse(String json) {
        Object o = json == null || json.isEmpty() ? null : JSONValue.parse(json);
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    /** Sends function funcNo of link cid; the answer follows on the module's thread. */
    static int send(int owner, int receiver, int cid, int funcNo, String json) {
        int no = requestNo.incrementAndGet();
        JSONObject req = parse(json);
        ShadowNativePbTradeModule.post(() -> {
            // 6601 carries a cloud condition-order request that the trade server passes on
            JSONObject answer = funcNo == 6601 && server().connection(cid) != null
                    ? com.galrero.pbkit.cloud.ConditionStandInServer.relay(req) : server().answer(cid, funcNo, req);
            ShadowNativePbTradeModule.answer(cid, owner, receiver, no, funcNo, answer);
            TradeStandInServer.Connection c = server().connection(cid);
            if (c != null && "0".equals(answer.getAsString("1")) && (funcNo == 6021 || funcNo == 6022 || funcNo == 6100 || funcNo == 6101 || funcNo == 6105 || funcNo == 6122 || funcNo == 6124)) {
                for (int link : server().cids(c.account)) {
                    ShadowNativePbTradeModule.changed(link, "1");   // the account's orders changed
                }
                if (funcNo == 6021) {
                    ShadowNativePbTradeModule.post(ShadowNativePbTradeModule::fills, LATENCY);   // a marketable order fills at once, not at the next round
                } else if (funcNo == 6022) {
                    // the cancelled order's report, after the answer as a server's push comes (the app takes answers and pushes on two threads)
                    ShadowNativePbTradeModule.post(() -> ShadowNativePbTradeModule.report(c.account, req.getAsString("65")), 4 * LATENCY);
                }
            }
            if (c != null && funcNo == 6095 && "0".equals(answer.getAsString("1"))) {
                // the foreign login ends here; the app keeps the account's data before the list loads
                ShadowNativePbTradeModule.post(() -> {
                    ShadowNativePbTradeModule.push(cid, 6018, TradeStandInServer.row("1", "0"));
                    loaded(cid);
                }, 500);
            }
            if (c != null && funcNo == 6100 && "8".equals(c.loginType) && "0".equals(answer.getAsString("1"))) {
                ShadowNativePbTradeModule.changed(cid, "5");   // a commodity-option exercise changes the positions
            }
        }, LATENCY);
        return no;
    }

    /** Copies text into buf (zero-ended when there is room): 0 when it fits in size, else the length it needs. */
    static int copy(String text, int size, byte[] buf) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (b.length > Math.min(size, buf.length)) {
            return b.length;
        }
        System.arraycopy(b, 0, buf, 0, b.length);
        if (b.length < buf.length) {
            buf[b.length] = 0;
        }
        return 0;
    }

    static int copyAnswer(int cid, int funcNo, int size, byte[] buf) {
        if (server().connection(cid) == null) {
            return -1;
        }
        return copy(server().answer(cid, funcNo, new JSONObject()).toJSONString(), size, buf);
    }

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int WTUserLogin(int nFID, int nRequestID, byte[] bFuncMenu, int dwUserLeng, byte[] szPswd, int dwPwdLeng,
                              byte[] szEquipmentCode, int dwCodeLeng, byte[] szFingerCode, int dwFingerLeng,
                              int dwAppShareLeng, String szBranch, byte[] bAppguid, int dwFibnalLeng) {
        // in the order the Java side fills them: login type, account type, account, password
        String loginType = new String(bFuncMenu, 0, dwUserLeng, StandardCharsets.UTF_8);
        String account = new String(szEquipmentCode, 0, dwCodeLeng, StandardCharsets.UTF_8);
        String password = new String(szFingerCode, 0, dwFingerLeng, StandardCharsets.UTF_8);
        int cid = server().connect();
        int no = requestNo.incrementAndGet();
        ShadowNativePbTradeModule.post(() -> {
            JSONObject node = ShadowNativeTradeSpeedService.currentNode(loginType);
            JSONObject answer = server().login(cid, loginType, account, password,
                    node == null ? "" : node.getAsString("Address1"), node == null ? "" : node.getAsString("Port1"));
            ShadowNativePbTradeModule.answer(cid, nFID, nRequestID, no, 6011, answer);
            if (server().connection(cid) != null && "10".equals(loginType)) {
                // these systems load their contract list, holder accounts and positions after the login and tell each with a push
                // (foreign futures: after 6095); the app keeps the account's data before the list loads
                ShadowNativePbTradeModule.post(() -> {
                    ShadowNativePbTradeModule.push(cid, 6018, TradeStandInServer.row("1", "0"));
                    loaded(cid);
                }, 500);
            }
        }, LATENCY);
        return cid;
    }

    /** A relogin of link request_id after a network break: the module logs it in again and answers as to a login (6011). */
    @Implementation
    protected int WTUserReLogin(int dwReqID, int nFID, int request_id, String szRelogin, byte[] share, int share_len) {
        if (server().connection(request_id) == null) {
            copy(TradeStandInServer.error(-1, "未登录或连接已断开").toJSONString(), share_len, share);
            return -1;
        }
        int no = requestNo.incrementAndGet();
        ShadowNativePbTradeModule.post(() -> ShadowNativePbTradeModule.answer(request_id, dwReqID, nFID, no, 6011, server().relogin(request_id)), LATENCY);
        return 0;
    }

    /** A link for one function before any login (6403, an SMS code for the phone of the request JSON); its answer follows. */
    @Implementation
    protected int WTConnectWithFunction(int nFID, int type, byte[] szBuffer, int nBufLen, String srv_addr, int pubkey,
                                        String logpath, byte[] context, int context_len) {
        int cid = server().connect();
        int no = requestNo.incrementAndGet();
        JSONObject req = parse(srv_addr);
        ShadowNativePbTradeModule.post(() -> ShadowNativePbTradeModule.answer(cid, nFID, type, no, pubkey, server().sms(pubkey, req)), LATENCY);
        return cid;
    }

    /** A function sent on such a link (6404, the SMS code typed). */
    @Implementation
    protected int WTConnectedRequest(int fun_id, int type, int request_id, int serial, String param, int len_param) {
        int no = requestNo.incrementAndGet();
        JSONObject req = parse(param);
        ShadowNativePbTradeModule.post(() -> ShadowNativePbTradeModule.answer(request_id, fun_id, type, no, serial, server().sms(serial, req)), LATENCY);
        return no;
    }

    /** The rest of a futures login: the module loads the holder accounts and the positions. */
    @Implementation
    protected int WTProceedLogin(int nFID, int nRequestID, String szParams) {
        if (server().connection(nFID) == null) {
            return -1;
        }
        ShadowNativePbTradeModule.post(() -> loaded(nFID), LATENCY);   // the login batch loads the holder accounts and positions
        return 0;
    }

    /** The module loaded a link's holder accounts and positions by itself: a 6040 push with the accounts, a 56004 (5) push. */
    static void loaded(int cid) {
        ShadowNativePbTradeModule.push(cid, 6040, server().answer(cid, 6040, new JSONObject()));
        ShadowNativePbTradeModule.changed(cid, "5");
    }

    @Implementation
    protected int WTLoginOut(int dwReqID, int logout_type, int nRequestID) {
        server().logout(nRequestID);
        return 0;
    }

    @Implementation
    protected int WTCheckActive(int nFID, int requID, int mSerial) {
        return server().connection(mSerial) == null ? -38 : 0;      // -38: the link is gone, log in again
    }

    @Implementation
    protected int WTGetLoginList(int fun_id, byte[] mValue) {
        return copy(server().loginList(), fun_id, mValue);
    }

    /** The login answer of a link, as the H5 trade pages read it back. */
    @Implementation
    protected int WTLoginRe(int dwReqId, int type, byte[] buffer) {
        return copyAnswer(dwReqId, 6011, type, buffer);
    }

    @Implementation
    protected int WTGetLocalIp(int flag, byte[] buffer, int len) {
        return copy("127.0.0.1", len, buffer);
    }

    @Implementation
    protected int WTRequest(int nFID, int requID, int mserial, int req_type, String cmdbuff) {
        return send(nFID, requID, mserial, req_type, cmdbuff);
    }

    /** The contract list of a futures link: ready at once, told by a 6018 push, read with WTRequestRe. */
    @Implementation
    protected int WTRequest6018(int nFID, int requID, String cmdbuff) {
        if (server().connection(nFID) == null) {
            return -1;
        }
        ShadowNativePbTradeModule.post(() -> ShadowNativePbTradeModule.push(nFID, 6018, TradeStandInServer.row("1", "0")), 0);
        return requestNo.incrementAndGet();
    }

    /** The link's password encryption: the stand-in's links carry a password as typed (the server reads it so). */
    @Implementation
    protected int WTEncrypt(int type, byte[] clear, int clear_len, byte[] encrypt, int encrypt_len) {
        return copy(new String(clear, 0, clear_len, StandardCharsets.UTF_8), encrypt_len, encrypt) == 0 ? clear_len : -1;
    }

    /** Its decryption of what the server sends encrypted (a fingerprint's password token): as sent, as above. */
    @Implementation
    protected int WTDecrypt(int type, byte[] encrypt, int encrypt_len, byte[] clear, int clear_len) {
        return copy(new String(encrypt, 0, encrypt_len, StandardCharsets.UTF_8), clear_len, clear) == 0 ? encrypt_len : -1;
    }

    @Implementation
    protected int WTEntrust(int nFID, int requID, int mserial, String cmdbuff) {
        return send(nFID, requID, mserial, 6021, cmdbuff);
    }

    @Implementation
    protected int WTCancel(int nFID, int nRequestType, int nRequestID, String szParamSet) {
        return send(nFID, nRequestType, nRequestID, 6022, szParamSet);
    }

    @Implementation
    protected int WTQuMoney(int nFID, int requID, int mserial, String cmdbuff) {
        return send(nFID, requID, mserial, 6012, cmdbuff);
    }

    @Implementation
    protected int WTQuStock(int nFID, int requID, int mserial, String cmdbuff) {
        return send(nFID, requID, mserial, 6014, cmdbuff);
    }

    @Implementation
    protected int WTQuEntrust(int nFID, int requID, int mserial, String cmdbuff) {
        return send(nFID, requID, mserial, 6019, cmdbuff);
    }

    @Implementation
    protected int WTQuBargain(int nFID, int requID, int mserial, String cmdbuff) {
        return send(nFID, requID, mserial, 6013, cmdbuff);
    }

    @Implementation
    protected int WTQuStockBuy(int nFID, int requID, int mserial, String cmdbuff) {
        return send(nFID, requID, mserial, 6044, cmdbuff);
    }

    /** A change of the link's data: pushes 56004 (orders and deals, then positions). */
    @Implementation
    protected int WTSynFlash(int nFID, int requID, String szstk) {
        if (server().connection(nFID) == null) {
            return -1;
        }
        ShadowNativePbTradeModule.post(() -> {
            ShadowNativePbTradeModule.changed(nFID, "3");
            ShadowNativePbTradeModule.changed(nFID, "5");
        }, 0);
        return 0;
    }

    @Implementation
    protected int WTRequestRe(int dwReqID, int req_type, int serial, byte[] szbuff) {
        return copyAnswer(dwReqID, req_type, serial, szbuff);
    }

    @Implementation
    protected int WTQuMoneytRe(int dwRequID, int request_id, byte[] mMessage) {
        return copyAnswer(dwRequID, 6012, request_id, mMessage);
    }

    @Implementation
    protected int WTQuStockRe(int dwRequID, int request_id, byte[] mMessage) {
        return copyAnswer(dwRequID, 6014, request_id, mMessage);
    }

    @Implementation
    protected int WTQuEntrustRe(int dwRequID, int request_id, byte[] mMessage) {
        return copyAnswer(dwRequID, 6019, request_id, mMessage);
    }

    @Implementation
    protected int WTQuBargainRe(int dwRequID, int request_id, byte[] mMessage) {
        return copyAnswer(dwRequID, 6013, request_id, mMessage);
    }
}
