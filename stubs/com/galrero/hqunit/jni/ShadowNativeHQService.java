/*
 * Every call finds its Session through the real object's mNativeHQServicePtr field. HQConnect
 * moves the status through 2, 3, 4 and 5 to 20, or back to 1 when the login JSON has no account.
 * Requests need status 20: each gets the next request number and is answered by posting
 * DataAllReturn on the session's thread. HQSubscribe and the trend, tick and history queries
 * record codes and push types in the session's maps, which pushSubscribed reads each period. The
 * getters compute their data from HQStandInMarket at the current time. They fill the result object
 * by reflection: resetDatas first, then the set*Data methods matched by name and arity, with
 * convert casting each value to its parameter type.
 */
package com.galrero.hqunit.jni;

import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.jni.HQStandInMarket.Bar;
import com.galrero.hqunit.jni.HQStandInMarket.Contract;
import com.galrero.hqunit.jni.HQStandInMarket.Day;
import com.galrero.hqunit.jni.HQStandInMarket.Market;
import com.galrero.hqunit.jni.ShadowNativeHQModule.Session;

import android.os.Handler;
import android.os.Looper;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the native quote service (NativeHQService, the client side of the broker's quote
 * server), a Robolectric shadow. Requests (HQConnect, HQSubscribe, HQQuery*) return a request
 * number and are answered on the module's thread through PbModuleCallbackInterface (ModuleCurStatus
 * 2, 3, 4, 5, 20 on connect; DataAllReturn with the request's function; DataPush 10 to 13 with
 * {"Data":[{"market","code"}]}). The getters fill the PbHQArrayRetData handed in, calling resetDatas
 * and the set*Data methods by name, as the native code does through JNI. Data: HQStandInMarket.
 */
@Implements(className = "com.galrero.hqunit.jni.NativeHQService", isInAndroidSdk = false)
public class ShadowNativeHQService {
    // PbHQArrayRetData record types
    static final int KLINE = 0, TREND = 1, DETAIL = 2, QUOTATION = 3, CODETABLE = 4, GROUPINFO = 5,
            OPTIONDATA = 6, INTEGER = 7, MARKETINFO = 8, CONTRACT_KEY = 9, OPTION_BD_GROUP = 10, STOCK_BASEDATA = 11, FURTURE_BASEDATA = 12, OPTION_BD_GROUP_DETAIL = 13, MARKET_STATUS = 14;

    @RealObject
    private Object realObject;

    private Session session() {
        try {
            return ShadowNativeHQModule.session(realObject.getClass().getField("mNativeHQServicePtr").getLong(realObject));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HQStandInMarket market() {
        return HQStandInMarket.get();
    }

    private static ZonedDateTime now() {
        return ZonedDateTime.now();
    }

    // ---- the link ----

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int HQUnlock() {
        return 0;
    }

    @Implementation
    protected int GetVersion() {
        return 1902;
    }

    @Implementation
    protected String GetModuleName() {
        Session s = session();
        return s == null ? "" : s.name;
    }

    @Implementation
    protected int GetRunStatus() {
        Session s = session();
        return s == null ? 0 : s.status;
    }

    @Implementation
    protected int HQCheckActive(int nFrequency) {
        Session s = session();
        return s != null && s.status == 20 ? 0 : -1;
    }

    @Implementation
    protected int HQConnect(int nReserved, String strConnectURIs) {
        Session s = session();
        if (s == null) {
            return -1;
        }
        if (s.status == 20 && !strConnectURIs.equals(s.login)) {
            s.status = 1;       // other settings (another node, another user) on a live link: it is made again with them
        }
        s.login = strConnectURIs;
        connect(s);
        return 0;
    }

    @Implementation
    protected int HQReConnect(int nReserved) {
        Session s = session();
        if (s == null || s.login == null) {
            return -1;
        }
        connect(s);
        return 0;
    }

    @Implementation
    protected int HQDisconnect(int nReserved) {
        Session s = session();
        if (s == null) {
            return -1;
        }
        s.status = 1;
        return 0;
    }

    /** The server drops every open link, as a network break does: each module reports the disconnect. */
    public static void drop() {
        synchronized (ShadowNativeHQModule.sessions) {
            for (Session s : ShadowNativeHQModule.sessions.values()) {
                if (s.status != 1) {
                    s.status = 1;
                    s.post(() -> status(s, 1, ""));
                }
            }
        }
    }

    /** Logs in with the account of the login JSON ("info" field 2) and reports the link's states. */
    private static void connect(Session s) {
        if (s.status != 1) {
            return;
        }
        s.status = 2;
        String account = null;
        try {
            JSONObject login = (JSONObject) JSONValue.parse(s.login);
            account = ((JSONObject) login.get("info")).getAsString("2");
        } catch (Exception e) {
            // a login that doesn't parse has no account
        }
        final boolean known = account != null && !account.isEmpty();
        s.post(() -> status(s, 2, ""));
        s.later(() -> {
            if (!known) {      // refused after a second, as a server would, so that reconnecting doesn't spin
                s.status = 1;
                status(s, 1, "{\"Error\":\"无此用户名\",\"ErrID\":\"-1101\"}");
                return;
            }
            for (int st : new int[]{3, 4, 5, 20}) {
                s.status = st;
                status(s, st, "");
            }
            pushSubscribed(s);
        }, known ? 50 : 1000);
    }

    private static void status(Session s, int status, String json) {
        s.callback.ModuleCurStatus(s.moduleId, 0, status, json.length(), json);
    }

    // ---- requests and pushes ----

    private static String key(int market, String code) {
        return market + "," + code;
    }

    /** "market,code" of the entries of list listKey, with the market and code under mKey and cKey. */
    private static List<String> codes(String json, String listKey, String mKey, String cKey) {
        List<String> out = new ArrayList<>();
        try {
            JSONArray list = (JSONArray) ((JSONObject) JSONValue.parse(json)).get(listKey);
            for (Object o : list) {
                JSONObject item = (JSONObject) o;
                out.add(item.getAsString(mKey) + "," + item.getAsString(cKey));
            }
        } catch (Exception e) {
            // an empty or foreign table names no codes
        }
        return out;
    }

    private static String dataList(Iterable<String> keys) {
        JSONArray data = new JSONArray();
        for (String k : keys) {
            JSONObject item = new JSONObject();
            item.put("market", k.substring(0, k.indexOf(',')));
            item.put("code", k.substring(k.indexOf(',') + 1));
            data.add(item);
        }
        JSONObject out = new JSONObject();
        out.put("Data", data);
        return out.toJSONString();
    }

    /** Answers a request on the module's thread; returns its request number, or -1 with no link. */
    private int answer(int hOwner, int hRecv, int function, long error, String json) {
        Session s = session();
        if (s == null || s.status != 20) {
            return -1;
        }
        int reqNo = s.requestNo.incrementAndGet();
        Runnable reply = () -> s.callback.DataAllReturn(s.moduleId, 0, hOwner, hRecv, reqNo, function, error, 1, json.length(), json);
        // a list sort (30) asked on the UI thread: as over a network, its reply comes after the UI step that asked (a page's start) is over
        if (function == 30 && Looper.myLooper() == Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> s.post(reply));
        } else {
            s.post(reply);
        }
        return reqNo;
    }

    private static void push(Session s, int function, Set<String> keys) {
        if (!keys.isEmpty()) {
            String json = dataList(keys);
            s.callback.DataPush(s.moduleId, 0, function, json.length(), json);
        }
    }

    /** Pushes quotations (10) of the subscribed codes whose market trades now, and the trend, tick and K-line pushes asked for them. */
    static void pushSubscribed(Session s) {
        if (s.status != 20) {
            return;
        }
        Set<String> keys = new LinkedHashSet<>();
        synchronized (s) {
            for (Set<String> set : s.subscribed.values()) {
                keys.addAll(set);
            }
        }
        ZonedDateTime now = now();
        Set<String> trading = new LinkedHashSet<>();
        for (String k : keys) {
            Contract c = find(k);
            if (c != null && HQStandInMarket.currentDay(c.market, now).equals(now.withZoneSameInstant(c.market.zone).toLocalDate())
                    && HQStandInMarket.elapsed(c.market, now) < c.market.minutes) {
                trading.add(k);
            }
        }
        push(s, 10, trading);
        for (int type = 11; type <= 13; type++) {
            Set<String> asked = new LinkedHashSet<>();
            synchronized (s) {
                for (String k : trading) {
                    if (s.queried.containsKey(k) && s.queried.get(k).contains(type)) {
                        asked.add(k);
                    }
                }
            }
            push(s, type, asked);
        }
    }

    private static Contract find(String key) {
        int comma = key.indexOf(',');
        try {
            return market().find(Integer.parseInt(key.substring(0, comma)), key.substring(comma + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Implementation
    protected int HQSubscribe(int nPlatformID, int nMarketID, int nModuleID, String strCodeTable) {
        Session s = session();
        if (s == null) {
            return -1;
        }
        // the table: {"1":[{"2":market,"3":code}...],"5":[the field numbers to push]}; one that is no JSON, or whose fields are no array, is refused
        Object table = strCodeTable == null || strCodeTable.isEmpty() ? new JSONObject() : JSONValue.parse(strCodeTable);
        if (!(table instanceof JSONObject) || ((JSONObject) table).containsKey("5") && !(((JSONObject) table).get("5") instanceof JSONArray)) {
            return -1;
        }
        List<String> keys = codes(strCodeTable, "1", "2", "3");
        long owner = ((long) nPlatformID << 32) | (nMarketID & 0xffffffffL);
        synchronized (s) {
            Set<String> set = s.subscribed.get(owner);
            if (set == null || nModuleID != 1) {   // 0 refresh: the table replaces; 1 delta: it adds
                set = new LinkedHashSet<>();
                s.subscribed.put(owner, set);
            }
            set.addAll(keys);
        }
        if (s.status == 20) {
            s.post(() -> push(s, 10, new LinkedHashSet<>(keys)));
        }
        return s.requestNo.incrementAndGet();
    }

    @Implementation
    protected int HQUnSubscribe(int nPlatformID, int nMarketID, int nModuleID, String strCodeTable) {
        Session s = session();
        if (s == null) {
            return -1;
        }
        long owner = ((long) nPlatformID << 32) | (nMarketID & 0xffffffffL);
        List<String> keys = codes(strCodeTable, "1", "2", "3");
        synchronized (s) {
            if (keys.isEmpty()) {
                s.subscribed.remove(owner);
            } else if (s.subscribed.containsKey(owner)) {
                s.subscribed.get(owner).removeAll(keys);
            }
        }
        return 0;
    }

    private int queried(int hOwner, int hRecv, int type, int market, String code) {
        Session s = session();
        if (s != null) {
            synchronized (s) {
                s.queried.computeIfAbsent(key(market, code), k -> new HashSet<>()).add(type);
            }
        }
        int reqNo = answer(hOwner, hRecv, type, market().find(market, code) == null ? -1 : 0,
                dataList(Collections.singletonList(key(market, code))));
        if (reqNo >= 0 && type != 11 && market().find(market, code) != null) {   // the pages read ticks (12) and K-lines (13) on their push: the answer's come as one, in a session or not
            s.post(() -> push(s, type, Collections.singleton(key(market, code))));
        }
        return reqNo;
    }

    @Implementation
    protected int HQQueryQuotation(int nPlatformID, int nMarketID, String strCode) {
        return answer(nPlatformID, nMarketID, 10, 0, dataList(codes(strCode, "2", "3", "4")));
    }

    @Implementation
    protected int HQQueryTrend(int nPlatformID, int nMarketID, short nPeriod, String strCode, String strDateInfo) {
        return queried(nPlatformID, nMarketID, 11, nPeriod, strCode);
    }

    @Implementation
    protected int HQQueryTick(int nPlatformID, int nMarketID, short nPeriod, String strCode, String strDateInfo) {
        return queried(nPlatformID, nMarketID, 12, nPeriod, strCode);
    }

    @Implementation
    protected int HQQueryHistory(int nPlatformID, int nMarketID, short nPeriod, String strCode, int nCount, String strPage) {
        return queried(nPlatformID, nMarketID, 13, nPeriod, strCode);
    }

    @Implementation
    protected int HQQueryBaseData(int nPlatformID, int nMarketID, int nSize, String strCodeBuffer) {
        return answer(nPlatformID, nMarketID, nSize, 0, dataList(codes(strCodeBuffer, "2", "3", "4")));
    }

    @Implementation
    protected int initOptionQuotation() {
        return answer(0, 0, 10, 0, dataList(Collections.emptyList()));
    }

    /** 999 global parameters (the risk-free rate), 26 the most traded contracts of a market; others have no data. */
    @Implementation
    protected int HQQueryGeneralData(int nPlatformID, int nMarketID, int nSize, String strCodeBuffer) {
        JSONObject out = new JSONObject();
        JSONArray data = new JSONArray();
        out.put("Data", data);
        if (nSize == 999) {
            JSONObject param = new JSONObject();
            param.put("1", market().riskFreeRate);
            data.add(param);
        } else if (nSize == 26) {
            JSONObject req = (JSONObject) JSONValue.parse(strCodeBuffer);
            int marketId = Integer.parseInt(req.getAsString("2"));
            int count = req.containsKey("4") ? Integer.parseInt(req.getAsString("4")) : 10;
            List<Contract> list = market().select(marketId, null);
            List<double[]> amounts = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                amounts.add(new double[]{quote(list.get(i)).amount, i});
            }
            amounts.sort((a, b) -> Double.compare(b[0], a[0]));
            JSONArray rank = new JSONArray();
            for (int i = 0; i < Math.min(count, amounts.size()); i++) {
                Contract c = list.get((int) amounts.get(i)[1]);
                JSONObject item = new JSONObject();
                item.put("10", c.code);
                item.put("11", String.valueOf(c.market.id));
                rank.add(item);
            }
            JSONObject table = new JSONObject();
            table.put("TID", "26");
            table.put("Rank", rank);
            data.add(table);
        } else if (nSize == 30) {
            // the contracts of "4" ({"5" market, "7" group offset or "6" a contract code}), by field "3", "2" 1 descending, 0 ascending
            JSONObject req = (JSONObject) JSONValue.parse(strCodeBuffer);
            List<Contract> list = new ArrayList<>();
            for (Object o : (JSONArray) req.get("4")) {
                JSONObject g = (JSONObject) o;
                Market m = market().markets.get(Integer.parseInt(g.getAsString("5")));
                int offset = g.containsKey("7") ? Integer.parseInt(g.getAsString("7")) : -1;
                for (Contract c : market().select(m == null ? -1 : m.id, null)) {
                    if ((offset < 0 || offset < m.groups.size() && m.groups.get(offset).get("code").equals(c.group)) && (!g.containsKey("6") || c.code.equals(g.getAsString("6")))) {
                        list.add(c);
                    }
                }
            }
            JSONObject table = new JSONObject();
            table.put("Rank", rank(list, Integer.parseInt(req.getAsString("3")), "0".equals(req.getAsString("2")), list.size()));
            data.add(table);
        } else {
            return answer(nPlatformID, nMarketID, nSize, -14, out.toJSONString());
        }
        return answer(nPlatformID, nMarketID, nSize, 0, out.toJSONString());
    }

    /** The value of a quote field (PbHQDefine field ids) that lists sort and rank by. */
    private static double field(Contract c, Bar q, double prevClose, int id) {
        switch (id) {
            case 1: return prevClose;
            case 5: case 29: return q.close;
            case 6: case 35: return q.volume;
            case 7: case 36: return q.amount;
            case 17: case 61: return q.close - prevClose;
            case 305: case 39: return q.openInterest;
            default: return (q.close - prevClose) / prevClose * 100;    // 23, 32, 62, ranks 0 and 101: change rate
        }
    }

    /** Rank rows {"10" code, "11" market, "802" value, "23" prev close, "24" prev settlement, "29" last} by a field. */
    private static JSONArray rank(List<Contract> list, int fieldId, boolean ascending, int count) {
        HQStandInMarket mk = market();
        List<Object[]> rows = new ArrayList<>();
        for (Contract c : list) {
            Object[] t = today(c);
            Day day = (Day) t[0];
            Bar q = mk.summary(c, day, Math.max(1, (Integer) t[1]));
            rows.add(new Object[]{c, field(c, q, day.prevClose, fieldId), day.prevClose, q.close});
        }
        rows.sort((a, b) -> ascending ? Double.compare((Double) a[1], (Double) b[1]) : Double.compare((Double) b[1], (Double) a[1]));
        JSONArray out = new JSONArray();
        for (Object[] r : rows.subList(0, Math.min(count, rows.size()))) {
            Contract c = (Contract) r[0];
            JSONObject item = new JSONObject();
            item.put("10", c.code);
            item.put("11", String.valueOf(c.market.id));
            item.put("802", String.valueOf(r[1]));
            item.put("23", String.valueOf(mk.toInt(c, (Double) r[2])));
            item.put("24", isFuture(c) ? String.valueOf(mk.toInt(c, (Double) r[2])) : "0");
            item.put("29", String.valueOf(mk.toInt(c, (Double) r[3])));
            out.add(item);
        }
        return out;
    }

    /** The stocks (group flag 20) of all markets in rank ParamInt4 (0 rising, 101 falling) of range ParamInt3; "5" rows. */
    @Implementation
    protected int HQQueryContractRank(int ParamInt1, int ParamInt2, int ParamInt3, int ParamInt4, String ParamString1) {
        List<Contract> stocks = new ArrayList<>();
        for (Contract c : market().contracts) {
            if (c.groupFlag == 20) {
                stocks.add(c);
            }
        }
        JSONObject table = new JSONObject();
        table.put("800", String.valueOf(ParamInt3));
        table.put("801", String.valueOf(ParamInt4));
        table.put("RankSize", rank(stocks, ParamInt4, ParamInt4 == 101, param(ParamString1, "5", 10)));
        JSONArray data = new JSONArray();
        data.add(table);
        JSONObject out = new JSONObject();
        out.put("Data", data);
        return answer(ParamInt1, ParamInt2, 18, 0, out.toJSONString());
    }

    /** A market's state: 0 rest (no trading day), 2 trading day under way, 4 closed. */
    private static Object[] marketState(Market m) {
        ZonedDateTime now = now();
        LocalDate today = now.withZoneSameInstant(m.zone).toLocalDate();
        LocalDate day = HQStandInMarket.currentDay(m, now);
        int state = !HQStandInMarket.isTradingDay(today) ? 0 : HQStandInMarket.elapsed(m, now) >= m.minutes ? 4 : 2;
        int time = now.withZoneSameInstant(m.zone).getHour() * 10000 + now.withZoneSameInstant(m.zone).getMinute() * 100;
        return new Object[]{HQStandInMarket.toInt(HQStandInMarket.isTradingDay(today) ? today : day), time, time, state};
    }

    /** {"Data":[{"11" market, "20" trade date, "80" state}]} of the markets in "2" (all when empty). */
    @Implementation
    protected int HQQueryMarketStatus(int ParamInt1, int ParamInt2, String ParamString1) {
        List<String> asked = new ArrayList<>();
        try {
            for (Object o : (JSONArray) ((JSONObject) JSONValue.parse(ParamString1)).get("2")) {
                asked.add(String.valueOf(o));
            }
        } catch (Exception e) {
            // no list: all markets
        }
        JSONArray data = new JSONArray();
        for (Market m : market().markets.values()) {
            if (asked.isEmpty() || asked.contains(String.valueOf(m.id))) {
                Object[] st = marketState(m);
                JSONObject item = new JSONObject();
                item.put("11", String.valueOf(m.id));
                item.put("20", String.valueOf(st[0]));
                item.put("80", String.valueOf(st[3]));
                data.add(item);
            }
        }
        JSONObject out = new JSONObject();
        out.put("Data", data);
        return answer(ParamInt1, ParamInt2, 17, 0, out.toJSONString());
    }

    @Implementation
    protected int HQGetMarketState(PbIHQDataResult callBack, int nPlatformID) {
        Market m = market().markets.get(nPlatformID);
        if (m == null) {
            return none(callBack, MARKET_STATUS);
        }
        reset(callBack, 1, MARKET_STATUS);
        List<Object[]> rows = new ArrayList<>();
        rows.add(marketState(m));
        fill(callBack, "setMarketStatusData", rows);
        return 1;
    }

    /** The block files ("..\\block\\*.ini": a sector's members, "n=market,code") go to the client's folder; other files are answered "no such file". */
    @Implementation
    protected int HQQueryConfigFile(int ParamInt, int ParamInt1, String ParamString1, String ParamString2, String ParamString3) {
        if (!"..\\block\\*.ini".equals(ParamString1)) {
            return answer(ParamInt, ParamInt1, 0x00B60000, -14, "{}");
        }
        for (Contract c : market().contracts) {
            if (c.members == null) {
                continue;
            }
            StringBuilder ini = new StringBuilder("[" + c.name + "]\n");
            for (int i = 0; i < c.members.size(); i++) {
                ini.append(i + 1).append('=').append(c.members.get(i)).append('\n');
            }
            try {
                Files.write(new File(ParamString2, c.code + ".ini").toPath(), ini.toString().getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                return answer(ParamInt, ParamInt1, 0x00B60000, -1, "{}");
            }
        }
        return answer(ParamInt, ParamInt1, 0x00B60000, 0, "{}");
    }

    /**
     * The module's server list (hqserver.cfg, {"List":[{"NodeName","Servers":[{"NodeName","IP","Port1"}]}]})
     * with the server the link uses in each node ("Connected" index, "Address" IP): the first one.
     * Returns the whole length, what fits is copied (a null buffer asks for the length).
     */
    @Implementation
    protected int HQGetConnectionInfo(byte[] buffer, int nSize) {
        Session s = session();
        if (s == null || s.status != 20) {
            return -1;
        }
        try {
            String cfg = new String(Files.readAllBytes(new File(s.workPath, s.serverCfg).toPath()), StandardCharsets.UTF_8);
            JSONObject list = (JSONObject) JSONValue.parse(cfg);
            for (Object o : (JSONArray) list.get("List")) {
                JSONObject node = (JSONObject) o;
                node.put("Connected", "0");
                node.put("Address", ((JSONObject) ((JSONArray) node.get("Servers")).get(0)).getAsString("IP"));
            }
            byte[] out = list.toJSONString().getBytes(StandardCharsets.UTF_8);
            if (buffer == null) {
                return out.length;
            }
            System.arraycopy(out, 0, buffer, 0, Math.min(out.length, Math.min(nSize, buffer.length)));
            return out.length;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The logged-in account has every right (1); none (0) without a link. */
    @Implementation
    protected int HQGetRight(int nPlatformID, int nMarketID, int nModuleID) {
        Session s = session();
        return s != null && s.status == 20 ? 1 : 0;
    }

    /** 1 while the contract's market trades, 0 when it is closed (or the contract unknown). */
    @Implementation
    protected int GetContractState(int ParamInt1, String ParamString1) {
        Contract c = market().find(ParamInt1, ParamString1);
        return c != null && (Integer) marketState(c.market)[3] == 2 && HQStandInMarket.elapsed(c.market, now()) > 0 ? 1 : 0;
    }

    @Implementation
    protected int isTradingDay(int nPlatformID, int Date) {
        try {
            return HQStandInMarket.isTradingDay(HQStandInMarket.toDate(Date)) ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- getters: fill the PbHQArrayRetData by the set*Data methods ----

    private static final String[] TYPE_NAMES = {"PbKLineRecord", "PbTrendRecord", "PbDealRecord", "PbStockRecord",
            "PbNameTableItem", "PbGroupInfoRecord", "PbLocalAllOptionData", "String", "PbMarketInfoRecord", "PbContractKey", "PbOptionBDGroupRecord",
            "PbStockBaseInfoRecord", "PbFutureBaseInfoRecord", "PbOptionBDGroupDetail", "PbMarketStatusRecord"};

    private static int reset(Object callBack, int count, int type) {
        call(callBack, "resetDatas", count, type, count, TYPE_NAMES[type], 0);
        return count;
    }

    private static int none(Object callBack, int type) {
        call(callBack, "resetDatas", 0, type, -1, TYPE_NAMES[type], 0);
        return -1;
    }

    /** Calls the public method of that name and arity, converting each argument to its parameter type. */
    static Object call(Object target, String name, Object... args) {
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals(name) && p.length == args.length) {
                Object[] a = new Object[p.length];
                for (int i = 0; i < p.length; i++) {
                    a[i] = convert(args[i], p[i]);
                }
                try {
                    return m.invoke(target, a);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalStateException("no " + name + " with " + args.length + " parameters");
    }

    /** Calls a bulk setter (count, then one array a field): rows hold the fields of each record. */
    static void fill(Object target, String name, List<Object[]> rows) {
        if (rows.isEmpty()) {
            return;
        }
        int fields = rows.get(0).length;
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals(name) && p.length == fields + 1) {
                Object[] args = new Object[p.length];
                args[0] = rows.size();
                for (int j = 1; j < p.length; j++) {
                    Object arr = Array.newInstance(p[j].getComponentType(), rows.size());
                    for (int i = 0; i < rows.size(); i++) {
                        Array.set(arr, i, convert(rows.get(i)[j - 1], p[j].getComponentType()));
                    }
                    args[j] = arr;
                }
                try {
                    m.invoke(target, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalStateException("no " + name + " with " + (fields + 1) + " parameters");
    }

    private static Object convert(Object v, Class<?> t) {
        if (t == String.class) {
            return v == null ? "" : String.valueOf(v);
        }
        if (t == boolean.class) {
            return v;
        }
        if (!t.isPrimitive()) {
            return v;
        }
        Number n = v instanceof Character ? (int) (Character) v : (Number) v;
        if (t == int.class) return n.intValue();
        if (t == short.class) return n.shortValue();
        if (t == byte.class) return n.byteValue();
        if (t == long.class) return n.longValue();
        if (t == float.class) return n.floatValue();
        return n.doubleValue();
    }

    /** The place of the contract's group in its market's group list (as getMarketGroupOffset finds it). */
    private static int groupOffset(Contract c) {
        return c.market.groups.indexOf(HQStandInMarket.group(c.market, c.group));
    }

    private static boolean isFuture(Contract c) {
        return c.openInterest > 0;
    }

    private static Object[] nameRow(Contract c) {
        // MarketID, ContractID, ExchContractID, ContractName, GroupOffset, PriceDecimal, VolUnit,
        // PriceRate, ContractCRC, ContractUpdate, Multiplier, GroupCode, GroupFlag, PriceMovement
        return new Object[]{c.market.id, c.code, c.code, c.name, groupOffset(c), c.decimal, c.volUnit,
                c.priceRate, c.code.hashCode() & 0x7fff, 0, c.multiplier, c.group, c.groupFlag, Math.pow(10, -c.decimal)};
    }

    private static int names(Object callBack, List<Contract> list) {
        if (list.isEmpty()) {
            return none(callBack, CODETABLE);
        }
        reset(callBack, list.size(), CODETABLE);
        List<Object[]> rows = new ArrayList<>();
        for (Contract c : list) {
            rows.add(nameRow(c));
        }
        fill(callBack, "setCodeTableData", rows);
        return list.size();
    }

    @Implementation
    protected int getCodeTableData(PbIHQDataResult callBack, int nGroupID, String strMarketType) {
        Contract c = market().find(nGroupID, strMarketType);
        return names(callBack, c == null ? Collections.emptyList() : Collections.singletonList(c));
    }

    @Implementation
    protected int getCodeArray(PbIHQDataResult callBack, int PlatformID, String strGroupCode) {
        return names(callBack, market().select(PlatformID, strGroupCode));
    }

    @Implementation
    protected int getCodeArrayWithGroup(PbIHQDataResult callBack, int nPlatformID, String Character) {
        List<Contract> list = new ArrayList<>();
        for (Contract c : market().select(nPlatformID, null)) {
            if (c.group.equals(Character)) {
                list.add(c);
            }
        }
        return names(callBack, list);
    }

    private static short[][] sessionTimes(Market m, int end) {
        short[][] t = new short[1][m.sessions.length];
        for (int i = 0; i < m.sessions.length; i++) {
            t[0][i] = (short) m.sessions[i][end];
        }
        return t;
    }

    private static List<Object[]> groupRows(Market m, List<JSONObject> groups) {
        List<Object[]> rows = new ArrayList<>();
        for (JSONObject g : groups) {
            // Flag, Name, Code, FlagAskBid
            rows.add(new Object[]{g.get("flag"), g.get("name"), g.get("code"), 0});
        }
        return rows;
    }

    private static int groups(Object callBack, Market m, List<JSONObject> groups) {
        if (m == null || groups.isEmpty()) {
            return none(callBack, GROUPINFO);
        }
        reset(callBack, groups.size(), GROUPINFO);
        fill(callBack, "setGroupInfoData", groupRows(m, groups));
        for (int i = 0; i < groups.size(); i++) {
            call(callBack, "setGroupInfoStartEnd", i, m.sessions.length, sessionTimes(m, 0)[0], sessionTimes(m, 1)[0]);
        }
        return groups.size();
    }

    @Implementation
    protected int getGroupList(PbIHQDataResult callBack, int PlatformID) {
        Market m = market().markets.get(PlatformID);
        return groups(callBack, m, m == null ? Collections.emptyList() : m.groups);
    }

    @Implementation
    protected int getMarketGroupInfo(PbIHQDataResult callBack, int MarketID, String strGroupCode) {
        Contract c = market().find(MarketID, strGroupCode);
        JSONObject g = c == null ? null : HQStandInMarket.group(c.market, c.group);
        return groups(callBack, c == null ? null : c.market, g == null ? Collections.emptyList() : Collections.singletonList(g));
    }

    @Implementation
    protected int getMarketInfo(PbIHQDataResult callBack, int MarketID) {
        Market m = market().markets.get(MarketID);
        if (m == null) {
            return none(callBack, MARKETINFO);
        }
        reset(callBack, 1, MARKETINFO);
        // MarketId, MarketAttr, Name, Code, TimeZone (hours), MaxNumber, StartTime, EndTime, GroupNumber
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{m.id, m.attr, m.name, m.code, now().withZoneSameInstant(m.zone).getOffset().getTotalSeconds() / 3600,
                market().select(m.id, null).size(), m.sessions[0][0], m.sessions[m.sessions.length - 1][1], m.groups.size()});
        fill(callBack, "setMarketInfoData", rows);
        int n = m.groups.size();
        short[] flag = new short[n];
        String[] name = new String[n], code = new String[n];
        byte[] attr = new byte[n], fields = new byte[n];
        short[][] start = new short[n][], end = new short[n][];
        for (int i = 0; i < n; i++) {
            JSONObject g = m.groups.get(i);
            flag[i] = ((Number) g.get("flag")).shortValue();
            name[i] = (String) g.get("name");
            code[i] = (String) g.get("code");
            fields[i] = (byte) m.sessions.length;
            start[i] = sessionTimes(m, 0)[0];
            end[i] = sessionTimes(m, 1)[0];
        }
        call(callBack, "setGroupInfoOfMarketInfo", 0, n, flag, name, code, attr, fields, start, end);
        return 1;
    }

    @Implementation
    protected int getMarketsPermission(PbIHQDataResult callBack) {
        int n = market().markets.size();
        reset(callBack, n, INTEGER);
        List<Object[]> rows = new ArrayList<>();
        for (Market m : market().markets.values()) {
            rows.add(new Object[]{m.id});
        }
        fill(callBack, "setMarketPermissionData", rows);
        return n;
    }

    // ---- static data ----

    /** Stocks: decimals, dividend, PE (from eps), 5-day volume, shares (all tradeable), eps. */
    @Implementation
    protected int getStockBaseData(PbIHQDataResult callBack, int PlatformID, String strCode) {
        Contract c = market().find(PlatformID, strCode);
        if (c == null || c.shares == 0) {
            return none(callBack, STOCK_BASEDATA);
        }
        reset(callBack, 1, STOCK_BASEDATA);
        double prev = ((Day) today(c)[0]).prevClose;
        List<Object[]> rows = new ArrayList<>();
        // code, decimal, shortMoneyFlag, dividend, pe, bonusRatio, transferRatio, rightsRatio,
        // avg5Volume, shareCapital, tradeAbleStock, weightedIncome
        rows.add(new Object[]{c.code, c.decimal, 0, 0, c.eps > 0 ? prev / c.eps : 0, 0, 0, 0, c.volume, c.shares, c.shares, c.eps});
        fill(callBack, "setStockBaseData", rows);
        return 1;
    }

    /** Futures and options: open a year before expiry, tick, margin 10%, the variety or underlying. */
    @Implementation
    protected int getFutureBaseData(PbIHQDataResult callBack, int PlatformID, String strCode) {
        Contract c = market().find(PlatformID, strCode);
        if (c == null || c.expiry == 0) {
            return none(callBack, FURTURE_BASEDATA);
        }
        reset(callBack, 1, FURTURE_BASEDATA);
        Contract u = c.underlying == null ? null : find(c.underlying);
        List<Object[]> rows = new ArrayList<>();
        // contractId, marketId, openDate, expireDate, priceTick, marginRatio, contractLife,
        // referenceSymbol, stockMarket, stockCode, stockMarketCode, commodityCode, virtualFlag,
        // oiExpireDate
        rows.add(new Object[]{c.code, c.market.id, c.expiry - 10000, c.expiry, Math.pow(10, -c.decimal), 0.1, 1, c.code,
                u == null ? 0 : u.market.id, u == null ? "" : u.code, u == null ? "" : u.market.code, c.variety, c.follows == null ? 0 : 77, c.expiry});
        fill(callBack, "setFutureBaseData", rows);
        return 1;
    }

    // ---- options ----

    /** The underlyings ("market,code") of the options of the class bits (1 stock, 2 futures, 4 index), in market order. */
    private static List<String> underlyings(int classBits) {
        List<String> out = new ArrayList<>();
        for (Contract c : market().contracts) {
            Contract u = c.underlying == null ? null : find(c.underlying);
            int bit = u == null ? 0 : u.groupFlag == 100 || u.groupFlag == 101 ? 2 : u.groupFlag == 10 ? 4 : 1;
            if ((classBits & bit) != 0 && !out.contains(c.underlying)) {
                out.add(c.underlying);
            }
        }
        return out;
    }

    private static List<Contract> options(String underlying) {
        List<Contract> out = new ArrayList<>();
        for (Contract c : market().contracts) {
            if (underlying.equals(c.underlying)) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<Integer> expiries(String underlying) {
        List<Integer> out = new ArrayList<>();
        for (Contract c : options(underlying)) {
            if (!out.contains(c.expiry)) {
                out.add(c.expiry);
            }
        }
        Collections.sort(out);
        return out;
    }

    private static List<Object[]> underlyingRows(List<String> list) {
        List<Object[]> rows = new ArrayList<>();
        for (String k : list) {
            Contract u = find(k);
            // code, targetSymbol, optionBDName, marketId, optionmarketId
            rows.add(new Object[]{u.code, u.code, u.name, u.market.id, options(k).get(0).market.id});
        }
        return rows;
    }

    @Implementation
    protected int getOptionBDList(PbIHQDataResult callBack, int MarketID) {
        List<String> list = underlyings(MarketID);
        reset(callBack, list.size(), OPTION_BD_GROUP);
        fill(callBack, "setOptionBDGroupData", underlyingRows(list));
        return list.size();
    }

    /** The underlyings with their expiry dates, each date with the code of the underlying its options are on. */
    @Implementation
    protected int getOptionAllBDList(PbIHQDataResult callBack, int MarketID) {
        List<String> list = underlyings(MarketID);
        reset(callBack, list.size(), OPTION_BD_GROUP_DETAIL);
        fill(callBack, "setOptionBDGroupDetailData", underlyingRows(list));
        for (int i = 0; i < list.size(); i++) {
            List<Integer> dates = expiries(list.get(i));
            int[] d = new int[dates.size()];
            String[] codes = new String[dates.size()];
            for (int j = 0; j < d.length; j++) {
                d[j] = dates.get(j);
                for (Contract c : options(list.get(i))) {
                    if (c.expiry == d[j] && codes[j] == null) {
                        codes[j] = find(c.underlying).code;
                    }
                }
            }
            call(callBack, "setOptionBDGroupforDetailData", i, d.length, d, codes);
        }
        return list.size();
    }

    @Implementation
    protected int getOptionDateArray(PbIHQDataResult callBack, int PlatformID, String strCode) {
        List<Integer> dates = expiries(key(PlatformID, strCode));
        if (dates.isEmpty()) {
            return none(callBack, INTEGER);
        }
        reset(callBack, dates.size(), INTEGER);
        List<Object[]> rows = new ArrayList<>();
        for (int d : dates) {
            rows.add(new Object[]{d});
        }
        fill(callBack, "setOptionDateData", rows);
        return dates.size();
    }

    /** The option record of an option (PbOptionRecord's setData, through PbStockRecord or PbLocalAllOptionData). */
    private static Object[] optionRecordRow(Contract c, double prevClose, double openInterest) {
        long days = HQStandInMarket.toDate(c.expiry).toEpochDay() - now().withZoneSameInstant(c.market.zone).toLocalDate().toEpochDay();
        // ContractId, MarketID, OptionName, ExchangeContractId, the underlying's market (PriceDigit), StockID, OptionType
        // ('B' call, 'A' put), LeftDays, StrikePrice, Multiplier, QtyUnit, OpenQty, OpeionType
        // (0 European), ExpireFlag, UpDownLimitType, DecimalNum, LimitPrice, PrePositionPrice,
        // BottomLine, PreSettlePrice, MarketPriceUnit, TickValue, MinSize, QtyMinChg, Currency
        return new Object[]{c.code, c.market.id, c.name, c.code, find(c.underlying).market.id, find(c.underlying).code,
                c.cp == 'C' ? 'B' : 'A', Math.max(0, Math.min(127, days)), c.strike, c.multiplier, 1, openInterest, 0, 0, 0,
                c.decimal, 0, 0, 0, prevClose, Math.pow(10, -c.decimal), Math.pow(10, -c.decimal) * c.multiplier, 1, 1, 0};
    }

    /** The underlying's market of an option record, which the native code writes into its field directly. */
    private static void underlyingMarket(com.galrero.hqunit.data.PbOptionRecord r) {
        Contract c = market().find(r.MarketID, r.ContractID);
        if (c != null && c.underlying != null) {
            r.StockMarket = (short) find(c.underlying).market.id;
        }
    }

    private static Object[] optionRow(Contract c) {
        HQStandInMarket mk = market();
        Object[] t = today(c);
        Day day = (Day) t[0];
        Bar q = mk.summary(c, day, Math.max(1, (Integer) t[1]));
        int prev = mk.toInt(c, day.prevClose);
        Object[] record = optionRecordRow(c, day.prevClose, q.openInterest);
        // nLastClose, nLastClear, nLastPrice, then the option record
        Object[] row = new Object[3 + record.length];
        row[0] = prev;
        row[1] = prev;
        row[2] = mk.toInt(c, q.close);
        System.arraycopy(record, 0, row, 3, record.length);
        return row;
    }

    private static int options(Object callBack, List<Object[]> rows) {
        if (rows.isEmpty()) {
            return none(callBack, OPTIONDATA);
        }
        reset(callBack, rows.size(), OPTIONDATA);
        try {
            fill(callBack, "setLocalAllOptionData", rows);
        } catch (IllegalStateException e) {
            return none(callBack, OPTIONDATA);      // a setter of another arity than the record's setData
        }
        for (Object o : (List<?>) call(callBack, "getDatas")) {
            underlyingMarket(((com.galrero.hqunit.data.PbLocalAllOptionData) o).optionData);
        }
        return rows.size();
    }

    /** The options of an underlying: expiry date (0 all, yyyymmdd or yyyymm), side (-1 both, 0 calls, 1 puts). */
    @Implementation
    protected int getOptionArrayViaSearch(PbIHQDataResult callBack, int nPlatformID, String strBeginDate, int nReverse, int nCount) {
        List<Object[]> rows = new ArrayList<>();
        for (Contract c : options(key(nPlatformID, strBeginDate))) {
            boolean date = nReverse == 0 || c.expiry == nReverse || c.expiry / 100 == nReverse;
            boolean side = nCount == -1 || nCount == (c.cp == 'C' ? 0 : 1);
            if (date && side) {
                rows.add(optionRow(c));
            }
        }
        return options(callBack, rows);
    }

    /** The T-board: the calls (Direction 0) or puts (1) of an underlying and expiry (Date 0 all), SortType 1 strike ascending, 2 descending. */
    @Implementation
    protected int getOptionArrayViaTbao(PbIHQDataResult callBack, com.galrero.hqunit.data.PbOptionTbaoParam p) {
        List<Contract> list = new ArrayList<>();
        for (Contract c : options(key(p.MarketID, p.ContractID))) {
            if ((p.Date == 0 || c.expiry == p.Date || c.expiry / 100 == p.Date) && (c.cp == 'C') == (p.Direction == 0)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> p.SortType == 2 ? Double.compare(b.strike, a.strike) : Double.compare(a.strike, b.strike));
        List<Object[]> rows = new ArrayList<>();
        for (Contract c : list) {
            rows.add(optionRow(c));
        }
        return options(callBack, rows);
    }

    /**
     * Option screening: the options of the underlying (of all with "All") on the side of the view
     * (FilterPeriod 0-2 a rise: calls, 3-5 a fall: puts), of the nearest, second or last expiry for a
     * short, mid or long view; LeverId 1, 2, 3 keeps a leverage (underlying price / option price)
     * under 10, of 10 to 20 or over 20; Vitality 1 keeps open interest above the average. Best return
     * at expiry first if the underlying moves ZDF percent that way (SortType 2 worst first).
     */
    @Implementation
    protected int getOptionArrayViaFilter(PbIHQDataResult callBack, com.galrero.hqunit.data.PbOptionFilterParam p) {
        boolean all = p.ContractID == null || p.ContractID.isEmpty() || "All".equalsIgnoreCase(p.ContractID);
        boolean up = p.FilterPeriod < 3;
        List<Contract> list = new ArrayList<>();
        java.util.Map<Contract, Double> gain = new java.util.HashMap<>();
        double interest = 0;
        for (String u : all ? underlyings(7) : Collections.singletonList(key(p.MarketID, p.ContractID))) {
            List<Integer> dates = expiries(u);
            if (find(u) == null || dates.isEmpty()) {
                continue;
            }
            int date = dates.get(Math.min(p.FilterPeriod % 3, dates.size() - 1));
            double price = quote(find(u)).close;
            double target = price * (1 + (up ? p.ZDF : -p.ZDF) / 100.0);
            for (Contract c : options(u)) {
                Bar q = quote(c);
                double lever = q.close > 0 ? price / q.close : 0;
                if (c.expiry != date || (c.cp == 'C') != up || q.close <= 0 || p.LeverId == 1 && lever >= 10
                        || p.LeverId == 2 && (lever < 10 || lever > 20) || p.LeverId == 3 && lever <= 20) {
                    continue;
                }
                list.add(c);
                gain.put(c, (Math.max(0, up ? target - c.strike : c.strike - target) - q.close) / q.close);
                interest += q.openInterest;
            }
        }
        double average = list.isEmpty() ? 0 : interest / list.size();
        if (p.Vitality == 1) {
            list.removeIf(c -> quote(c).openInterest <= average);
        }
        list.sort((a, b) -> (p.SortType == 2 ? 1 : -1) * Double.compare(gain.get(a), gain.get(b)));
        List<Object[]> rows = new ArrayList<>();
        for (Contract c : list) {
            rows.add(optionRow(c));
        }
        return options(callBack, rows);
    }

    /** The underlyings of the options given (one each, in order; unknown options are left out). */
    @Implementation
    protected int getOptionBDArray(PbIHQDataResult callBack, int[] pbPlatformIDArray, String[] pbContractArray, int nCount) {
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; pbContractArray != null && i < nCount; i++) {
            Contract c = market().find(pbPlatformIDArray[i], pbContractArray[i]);
            if (c != null && c.underlying != null) {
                Contract u = find(c.underlying);
                rows.add(new Object[]{u.market.id, u.code});
            }
        }
        reset(callBack, rows.size(), CONTRACT_KEY);
        fill(callBack, "setOptionBDData", rows);
        return rows.size();
    }

    /** The quotation of an option's underlying. */
    @Implementation
    protected int getOptionBDData(PbIHQDataResult callBack, int MarketID, String strCode) {
        Contract c = market().find(MarketID, strCode);
        if (c == null || c.underlying == null) {
            return none(callBack, QUOTATION);
        }
        Contract u = find(c.underlying);
        return getQuotation(callBack, u.market.id, u.code);
    }

    /** The static data of one option. */
    @Implementation
    protected int getOptionBaseData(PbIHQDataResult callBack, int PlatformID, String strCode) {
        Contract c = market().find(PlatformID, strCode);
        return options(callBack, c == null || c.underlying == null ? Collections.emptyList() : Collections.singletonList(optionRow(c)));
    }

    // ---- quotations ----

    /** The contract's day now: its trading day and the minutes of it that have passed. */
    private static Object[] today(Contract c) {
        ZonedDateTime now = now();
        LocalDate date = HQStandInMarket.currentDay(c.market, now);
        int upTo = date.equals(now.withZoneSameInstant(c.market.zone).toLocalDate())
                ? Math.min(HQStandInMarket.elapsed(c.market, now), c.market.minutes) : c.market.minutes;
        return new Object[]{market().day(c, date), upTo};
    }

    /** The contract's previous close (the base of its change) on its day now. */
    public static double prevClose(Contract c) {
        return ((Day) today(c)[0]).prevClose;
    }

    public static Bar quote(Contract c) {
        Object[] t = today(c);
        return market().summary(c, (Day) t[0], (Integer) t[1]);
    }

    @Implementation
    protected int getQuotation(PbIHQDataResult callBack, int PlatformID, String strCode) {
        Contract c = market().find(PlatformID, strCode);
        if (c == null) {
            return none(callBack, QUOTATION);
        }
        HQStandInMarket mk = market();
        Object[] t = today(c);
        Day day = (Day) t[0];
        int k = (Integer) t[1];
        Bar s = mk.summary(c, day, k);
        int prev = mk.toInt(c, day.prevClose);
        int last = mk.toInt(c, s.close);
        int tick = mk.toInt(c, Math.pow(10, -c.decimal));
        double limit = c.groupFlag == 10 ? 0 : c.market.limit / 100.0;      // indexes have no price limits
        boolean closed = k == c.market.minutes;
        double average = s.volume > 0 ? s.amount / (s.volume * c.volUnit * c.multiplier) : s.close;
        reset(callBack, 1, QUOTATION);
        List<Object[]> base = new ArrayList<>();
        // marketID, contractID, contractName, groupCode, exchContractID, marketCode, GroupOffset,
        // PriceDecimal, PriceRate, VolUnit, Multiplier, GroupFlag, TickCount, fShuiLv, FlagAskBid
        base.add(new Object[]{c.market.id, c.code, c.name, c.group, c.code, c.market.code, groupOffset(c), c.decimal,
                c.priceRate, c.volUnit, c.multiplier, c.groupFlag, k, 0, 0});
        fill(callBack, "setStockBaseData", base);
        List<Object[]> hq = new ArrayList<>();
        double min5 = k > 5 ? (day.price[k] - day.price[k - 5]) / day.price[k - 5] * 100 : 0;
        // bUpdated, bNewHQ, contractid, marketID, tradedate, updateDate, updateTime, lastclose,
        // lastclear, lastopeninterest, open, high, low, last, upperlimit, lowerlimit, average,
        // clearprice, closeprice, volume, amount, openinterest, currentcj, tradeticks,
        // tradedirect, currentvolume, currentcjaverageprice, liquidity, wpl, tradingstatus,
        // min5uprate, avg5volume, capitalflow, volatility reference price
        hq.add(new Object[]{true, true, c.code, c.market.id, day.date, day.date,
                (k == 0 ? 0 : HQStandInMarket.minuteTime(c.market, k - 1)) * 100, prev,
                isFuture(c) ? prev : 0, c.openInterest, mk.toInt(c, s.open), mk.toInt(c, s.high), mk.toInt(c, s.low), last,
                limit > 0 ? mk.toInt(c, mk.round(c, day.prevClose * (1 + limit))) : 0,
                limit > 0 ? mk.toInt(c, mk.round(c, day.prevClose * (1 - limit))) : 0,
                mk.toInt(c, average), closed && isFuture(c) ? mk.toInt(c, mk.round(c, average)) : 0, closed ? last : 0,
                s.volume, s.amount, s.openInterest, day.volume[k], k, day.price[k] >= day.price[Math.max(0, k - 1)] ? 0 : 1,
                day.volume[k], 0, 0, 0, 0, min5, c.volume, 0, 0});
        fill(callBack, "setStockHQData", hq);
        int[] bp = new int[5], bv = new int[5], sp = new int[5], sv = new int[5];
        for (int i = 0; i < 5; i++) {
            bp[i] = last - i * tick;
            sp[i] = last + (i + 1) * tick;
            bv[i] = 1 + (int) ((c.volume / 500) * (1 + Math.sin(k + i)) );
            sv[i] = 1 + (int) ((c.volume / 500) * (1 + Math.cos(k + i)));
        }
        call(callBack, "setStockHQBuySellData", 0, 5, bp, bv, sp, sv);
        if (c.groupFlag == 10 || c.groupFlag == 40) {
            // an index: its market's stocks (a sector's: its members) that rise and fall, and the one that leads
            int up = 0, down = 0, n = 0;
            Contract lead = null;
            double best = -1e9;
            List<Contract> stocks = c.members == null ? market().select(c.market.id, null) : new ArrayList<>();
            for (int i = 0; c.members != null && i < c.members.size(); i++) {
                stocks.add(find(c.members.get(i)));
            }
            for (Contract o : stocks) {
                if (o.groupFlag == 20) {
                    Object[] ot = today(o);
                    Day od = (Day) ot[0];
                    double rate = (mk.summary(o, od, Math.max(1, (Integer) ot[1])).close - od.prevClose) / od.prevClose * 100;
                    n++;
                    up += rate > 0 ? 1 : 0;
                    down += rate < 0 ? 1 : 0;
                    if (rate > best) {
                        best = rate;
                        lead = o;
                    }
                }
            }
            List<Object[]> index = new ArrayList<>();
            // CalcNum, RaiseNum, DownNum, LeadStock, AvgRaiseRate, AvgUpIntens, AvgFallIntens,
            // QuickRaiseNum, QuickDownNum, QuickRaiseDifP, QuickDownDifP, QuickRaiseTO, QuickDownTO,
            // energyDiff, LeadStockPrice, LeadStockUpRate
            index.add(new Object[]{n, up, down, lead == null ? "" : lead.code + "." + lead.market.code, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    lead == null ? 0 : mk.toInt(lead, quote(lead).close), lead == null ? 0 : best});
            fill(callBack, "setStockIndexData", index);
        }
        if (c.underlying != null) {
            List<Object[]> option = new ArrayList<>();
            option.add(optionRecordRow(c, day.prevClose, s.openInterest));
            fill(callBack, "setStockOptionData", option);
            underlyingMarket(((com.galrero.hqunit.data.PbStockRecord) ((List<?>) call(callBack, "getDatas")).get(0)).OptionRecord);
        }
        call(callBack, "setStockStartEnd", 0, c.market.sessions.length, sessionTimes(c.market, 0)[0], sessionTimes(c.market, 1)[0]);
        return 1;
    }

    // ---- trend, ticks, K-lines ----

    /** The trend of a day ("4": yyyymmdd, 0 the current day), or with "5" 1 of the "8" trading days before it. */
    @Implementation
    protected int HQGetTrendBinary(PbIHQDataResult callBack, int nFrequecy, String strContractID, String strDateInfo) {
        Contract c = market().find(nFrequecy, strContractID);
        if (c == null) {
            return none(callBack, TREND);
        }
        HQStandInMarket mk = market();
        Object[] t = today(c);
        Day current = (Day) t[0];
        int date = param(strDateInfo, "4", 0);
        LocalDate day = HQStandInMarket.toDate(date == 0 ? current.date : date);
        List<LocalDate> days = new ArrayList<>();
        if (param(strDateInfo, "5", 0) == 1) {
            for (int n = param(strDateInfo, "8", 0); n > 0; n--) {
                day = HQStandInMarket.previousTradingDay(day);
                days.add(0, day);
            }
        } else {
            days.add(day);
        }
        List<Object[]> rows = new ArrayList<>();
        for (LocalDate d : days) {
            Day one = mk.day(c, d);
            int upTo = one.date == current.date ? (Integer) t[1] : c.market.minutes;
            double vol = 0, amount = 0;
            int prev = mk.toInt(c, one.prevClose);
            for (Bar b : mk.minuteBars(c, one, upTo)) {
                vol += b.volume;
                amount += b.amount;
                // Date, Time, Open, High, Low, Volume, Ccl, Amount, VolSell, TradeDate, LastClear,
                // LastClose, Average, Now, todayOpen
                rows.add(new Object[]{b.date, b.time, mk.toInt(c, b.open), mk.toInt(c, b.high), mk.toInt(c, b.low), b.volume,
                        b.openInterest, b.amount, 0, one.date, isFuture(c) ? prev : 0, prev,
                        mk.toInt(c, amount / (vol * c.volUnit * c.multiplier)), mk.toInt(c, b.close), mk.toInt(c, one.price[0])});
            }
        }
        reset(callBack, rows.size(), TREND);
        fill(callBack, "setTrendData", rows);
        return rows.size();
    }

    private static int param(String json, String key, int otherwise) {
        try {
            String v = ((JSONObject) JSONValue.parse(json)).getAsString(key);
            return v == null ? otherwise : Integer.parseInt(v);
        } catch (Exception e) {
            return otherwise;
        }
    }

    @Implementation
    protected int HQGetTickBinary(PbIHQDataResult callBack, int nFrequecy, String strContractID, String strDateInfo) {
        Contract c = market().find(nFrequecy, strContractID);
        if (c == null) {
            return none(callBack, DETAIL);
        }
        HQStandInMarket mk = market();
        Object[] t = today(c);
        Day day = (Day) t[0];
        List<Bar> bars = mk.minuteBars(c, day, (Integer) t[1]);
        int count = param(strDateInfo, "5", bars.size());
        int from = Math.max(0, bars.size() - count);
        reset(callBack, bars.size() - from, DETAIL);
        List<Object[]> rows = new ArrayList<>();
        double total = 0, oi = c.openInterest;
        for (int i = 0; i < bars.size(); i++) {
            Bar b = bars.get(i);
            total += b.volume;
            if (i >= from) {
                // sn, date, time (HHMMSS), now, ccl, volume, zc, totalVolume, inoutflag (0 buy, 1 sell)
                rows.add(new Object[]{i + 1, b.date, b.time * 100, mk.toInt(c, b.close), b.openInterest, b.volume, oi, total,
                        b.close >= b.open ? 0 : 1});
            }
            oi = b.openInterest;
        }
        fill(callBack, "setDetailData", rows);
        return rows.size();
    }

    /** Minutes a bar of each K-line period (HQHD_*) spans; 0 for days, -1 weeks, -2 months, -3 seasons, -4 years. */
    private static int periodMinutes(int period) {
        switch (period) {
            case 1: case 4: return 1;
            case 2: return 5;
            case 3: return 60;
            case 7: return 3;
            case 8: return 10;
            case 9: return 15;
            case 10: return 30;
            case 11: return 120;
            case 12: return 180;
            case 13: return 240;
            case 5: return -1;
            case 6: return -2;
            case 14: return -3;
            case 15: return -4;
            default: return 0;
        }
    }

    private static int bucket(int date, int size) {
        LocalDate d = HQStandInMarket.toDate(date);
        switch (size) {
            case -1: return (int) (d.toEpochDay() + 3) / 7;        // epoch day 0 is a Thursday: weeks from Monday
            case -2: return d.getYear() * 12 + d.getMonthValue();
            case -3: return d.getYear() * 4 + (d.getMonthValue() - 1) / 3;
            default: return d.getYear();
        }
    }

    /** K-lines (bar count in field "9", default 300), ending before date "7" and time "8" when given. */
    @Implementation
    protected int HQGetHistoryBinary(PbIHQDataResult callBack, int nFrequecy, String strContractID, int nPlatformID, String strDateInfo) {
        Contract c = market().find(nFrequecy, strContractID);
        if (c == null) {
            return none(callBack, KLINE);
        }
        HQStandInMarket mk = market();
        int count = param(strDateInfo, "9", 300);
        long before = param(strDateInfo, "7", 0) * 10000L + param(strDateInfo, "8", 0);
        int size = periodMinutes(nPlatformID);
        Object[] t = today(c);
        Day day = (Day) t[0];
        int upTo = (Integer) t[1];
        OlderBars out = new OlderBars();
        LocalDate date = HQStandInMarket.toDate(day.date);
        for (int n = 0; n < 3000 && out.bars.size() < count + 1; n++) {
            Day d = n == 0 ? day : mk.day(c, date);
            List<Bar> minutes = mk.minuteBars(c, d, n == 0 ? upTo : c.market.minutes);
            out.prepend(HQStandInMarket.join(minutes, Math.max(size, 0)), size, before);
            date = HQStandInMarket.previousTradingDay(date);
        }
        List<Bar> bars = out.bars.subList(Math.max(0, out.bars.size() - count), out.bars.size());
        reset(callBack, bars.size(), KLINE);
        List<Object[]> rows = new ArrayList<>();
        for (Bar b : bars) {
            // date, time, open, high, low, close, vol, ccl, amount, volSell, clearPrice, raiseNum,
            // fallNum, tradeDate
            rows.add(new Object[]{b.date, b.time, mk.toInt(c, b.open), mk.toInt(c, b.high), mk.toInt(c, b.low),
                    mk.toInt(c, b.close), b.volume, b.openInterest, b.amount, 0,
                    isFuture(c) ? mk.toInt(c, mk.round(c, b.amount / (b.volume * c.volUnit * c.multiplier))) : 0, 0, 0, b.date});
        }
        fill(callBack, "setKLineData", rows);
        return bars.size();
    }

    /** The bars found so far, oldest first; days arrive newest first and join weeks, months... */
    private static class OlderBars {
        final List<Bar> bars = new ArrayList<>();

        void prepend(List<Bar> dayBars, int size, long before) {
            List<Bar> keep = new ArrayList<>();
            for (Bar b : dayBars) {
                if (before == 0 || (size <= 0 ? b.date < before / 10000 : b.date * 10000L + b.time < before)) {
                    keep.add(b);
                }
            }
            if (size >= 0) {
                bars.addAll(0, keep);
                return;
            }
            for (int i = keep.size() - 1; i >= 0; i--) {
                Bar b = keep.get(i);
                Bar first = bars.isEmpty() ? null : bars.get(0);
                if (first != null && bucket(first.date, size) == bucket(b.date, size)) {
                    first.open = b.open;
                    first.high = Math.max(first.high, b.high);
                    first.low = Math.min(first.low, b.low);
                    first.volume += b.volume;
                    first.amount += b.amount;
                } else {
                    bars.add(0, b);
                }
            }
        }
    }
}
