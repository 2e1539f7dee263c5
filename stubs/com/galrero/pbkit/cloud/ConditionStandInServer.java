package com.galrero.pbkit.cloud;

import com.galrero.hqunit.jni.HQStandInMarket;
import com.galrero.hqunit.jni.HQStandInMarket.Contract;
import com.galrero.hqunit.jni.ShadowNativeHQService;
import com.galrero.tradeModule.TradeStandInServer;

import com.sun.net.httpserver.HttpExchange;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the cloud condition-order server (the resource pack's condition.serverUrl,
 * http://127.0.0.1:16090/, and the same requests relayed by the trade server as function 6601):
 * a signed-in cloud user (uid and sid of the cloud sign-in stand-in) registers, binds trade
 * accounts of the trade stand-in, and creates, lists, revises, starts, stops and deletes condition
 * orders, kept in memory. Running orders are checked against the quote stand-in twice a second:
 * a price order (type 1, ConditionChoiced 1: 最新价/买一价/卖一价/涨跌幅 against its Operator and
 * Value, Counter times in a row) places its order (OrderAction.SmartOrder.Order), a stop-loss/
 * take-profit order (type 2: absolute StopLossPrice/StopProfitPrice of its PositionStop) closes
 * its held position (AttachObject), through the trade stand-in on the bound account; the order's
 * status and event list tell the outcome (24 triggered, 25 entrusted). Other trigger kinds (time,
 * section, retrace) are kept and listed, not watched.
 */
public final class ConditionStandInServer {

    public static final int PORT = 16090;

    static final class Binding {
        String id, uid, account, accountType, loginType, seatNum;
    }

    static final class Condition {
        String id, uid, bindId, type, subType, status = "22", contractName, name, conditionValue, orderId = "";
        long createTime, updateTime;
        int met;
        final JSONArray events = new JSONArray();
    }

    static final Map<String, Binding> bindings = new LinkedHashMap<>();
    static final Map<String, Condition> conditions = new LinkedHashMap<>();
    static final Map<String, String> registered = new HashMap<>();     // uid -> mobile
    static int nextId = 1;
    static ScheduledExecutorService watcher;

    private ConditionStandInServer() {
    }

    /** The HTTP side: uid and sid in the request headers, the JSON body of POST and PUT. */
    static void http(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        String path = ex.getRequestURI().getPath() + (query == null ? "" : "?" + query);
        CloudStandInServer.reply(ex, handle(ex.getRequestMethod(), path, out.toString("UTF-8"),
                ex.getRequestHeaders().getFirst("uid"), ex.getRequestHeaders().getFirst("sid")));
    }

    /** The trade server's function 6601: 7149 method, 7150 path, 7151 body, 7152 head; the answer body in 7153. */
    public static JSONObject relay(JSONObject req) {
        Object head = JSONValue.parse(req.getAsString("7152") == null ? "" : req.getAsString("7152"));
        JSONObject h = head instanceof JSONObject ? (JSONObject) head : new JSONObject();
        JSONObject answer = handle(req.getAsString("7149"), req.getAsString("7150"), req.getAsString("7151"),
                h.getAsString("uid"), h.getAsString("sid"));
        JSONObject row = new JSONObject();
        row.put("7153", answer.toJSONString());
        JSONArray data = new JSONArray();
        data.add(row);
        JSONObject o = new JSONObject();
        o.put("1", "0");
        o.put("2", "");
        o.put("data", data);
        return o;
    }

    static JSONObject answer(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    static Map<String, String> query(String path) {
        Map<String, String> q = new HashMap<>();
        int mark = path.indexOf('?');
        if (mark >= 0) {
            for (String pair : path.substring(mark + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return q;
    }

    /** One request: method, path (android/&lt;jgid&gt;/... with its query), JSON body, the cloud user's uid and token. */
    public static synchronized JSONObject handle(String method, String path, String body, String uid, String sid) {
        Map<String, String> q = query(path);
        List<String> parts = new ArrayList<>(Arrays.asList(path.replaceAll("\\?.*", "").replaceAll("^/+", "").split("/")));
        if (parts.size() < 3) {
            return answer("404", "no such request");
        }
        parts = parts.subList(2, parts.size());              // after the source and jgid
        String what = String.join("/", parts);
        if (what.equals("probe/status")) {
            return answer("0", "");
        }
        String user;
        synchronized (CloudStandInServer.tokens) {
            user = CloudStandInServer.tokens.get(sid);
        }
        if (user == null || !user.equals(uid)) {
            return answer("401", "登录已失效，请重新登录");
        }
        Object parsed = body == null || body.isEmpty() ? null : JSONValue.parse(body);
        JSONObject b = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        String id = parts.size() > 2 ? parts.get(2) : null;
        method = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        if (what.equals("registration/detail")) {
            registered.put(uid, b.getAsString("mobile"));
            return answer("0", "");
        } else if (what.equals("binding/list")) {
            return bindingList(uid, q);
        } else if (what.startsWith("binding/detail")) {
            return binding(method, uid, id, b);
        } else if (what.equals("condition/list")) {
            return conditionList(uid, q);
        } else if (what.equals("condition/eventList")) {
            Condition c = conditions.get(q.get("conditionID"));
            JSONObject o = answer("0", "");
            o.put("eventList", c != null && c.uid.equals(uid) ? c.events : new JSONArray());
            return o;
        } else if (what.startsWith("condition/detail")) {
            return condition(method, uid, id, b);
        } else if (what.startsWith("condition/status") && id != null) {
            return status(uid, id, b.getAsString("command"));
        }
        return answer("404", "不支持的请求: " + what);
    }

    static JSONObject bindingList(String uid, Map<String, String> q) {
        JSONArray result = new JSONArray();
        for (Binding g : bindings.values()) {
            if (g.uid.equals(uid) && matches(q.get("loginType"), g.loginType) && matches(q.get("accountType"), g.accountType)
                    && matches(q.get("account"), g.account)) {
                JSONObject o = new JSONObject();
                o.put("bindID", g.id);
                o.put("loginType", g.loginType);
                o.put("account", g.account);
                o.put("type", g.accountType);
                o.put("unDoneCnt", "0");
                result.add(o);
            }
        }
        JSONObject o = answer("0", "");
        o.put("result", result);
        return o;
    }

    static boolean matches(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equals(value);
    }

    static JSONObject binding(String method, String uid, String id, JSONObject b) {
        if (method.equals("POST")) {
            if (!registered.containsKey(uid)) {
                return answer("-1", "用户未注册");
            }
            String account = b.getAsString("account"), loginType = b.getAsString("loginType");
            if (TradeStandInServer.get().account(loginType, account) == null) {
                return answer("-1", "交易账号不存在");
            }
            Binding g = null;
            for (Binding o : bindings.values()) {
                if (o.uid.equals(uid) && o.account.equals(account) && o.loginType.equals(loginType)) {
                    g = o;
                }
            }
            if (g == null) {
                g = new Binding();
                g.id = "B" + nextId++;
                g.uid = uid;
                g.account = account;
                g.loginType = loginType;
                bindings.put(g.id, g);
            }
            g.accountType = b.getAsString("accountType");
            g.seatNum = b.getAsString("seatNum");
            JSONObject o = answer("0", "绑定成功");
            o.put("bindID", g.id);
            o.put("unDoneCnt", "0");
            return o;
        }
        Binding g = id == null ? null : bindings.get(id);
        if (g == null || !g.uid.equals(uid)) {
            return answer("-1", "绑定不存在");
        }
        if (method.equals("DELETE")) {
            bindings.remove(id);
            conditions.values().removeIf(c -> id.equals(c.bindId));
            return answer("0", "解绑成功");
        }
        if (b.getAsString("seatNum") != null) {
            g.seatNum = b.getAsString("seatNum");
        }
        return answer("0", "修改成功");
    }

    static JSONObject conditionList(String uid, Map<String, String> q) {
        List<String> types = q.get("type") == null || q.get("type").isEmpty() ? null : Arrays.asList(q.get("type").split(","));
        int start = Math.max(0, num(q.get("start"))), size = q.containsKey("size") ? num(q.get("size")) : Integer.MAX_VALUE;
        JSONArray list = new JSONArray();
        int n = 0;
        for (Condition c : conditions.values()) {
            if (c.uid.equals(uid) && (types == null || types.contains(c.type)) && matches(q.get("subType"), c.subType)
                    && matches(q.get("bindId"), c.bindId) && matches(q.get("contractCode"), code(c))
                    && (!"running".equals(q.get("status")) || "22".equals(c.status) || "23".equals(c.status))) {
                if (n++ >= start && list.size() < size) {
                    list.add(row(c));
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        result.put("total", n);
        JSONObject o = answer("0", "");
        o.put("result", result);
        return o;
    }

    /** The trade code of the order's contract (the first of its content's Contracts), which a list asks for. */
    static String code(Condition c) {
        Object v = JSONValue.parse(c.conditionValue);
        Object contracts = v instanceof JSONObject ? ((JSONObject) v).get("Contracts") : null;
        return contracts instanceof JSONArray && !((JSONArray) contracts).isEmpty() && ((JSONArray) contracts).get(0) instanceof JSONObject
                ? ((JSONObject) ((JSONArray) contracts).get(0)).getAsString("ContractCode") : c.contractName;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static JSONObject row(Condition c) {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("userId", c.uid);
        o.put("bindId", c.bindId);
        o.put("type", c.type);
        o.put("subType", c.subType);
        o.put("status", c.status);
        o.put("source", "android");
        o.put("createTime", c.createTime);
        o.put("updateTime", c.updateTime);
        o.put("orderId", c.orderId);
        o.put("createUser", c.uid);
        o.put("contractname", c.contractName);
        o.put("conditionValue", c.conditionValue);
        return o;
    }

    static JSONObject condition(String method, String uid, String id, JSONObject b) {
        if (!(JSONValue.parse(b.getAsString("conditionValue") == null ? "" : b.getAsString("conditionValue")) instanceof JSONObject)) {
            return answer("-1", "条件内容错误");
        }
        Condition c;
        if (method.equals("POST")) {
            Binding g = bindings.get(b.getAsString("bindID"));
            if (g == null || !g.uid.equals(uid)) {
                return answer("-1", "交易账号未绑定");
            }
            c = new Condition();
            c.id = String.valueOf(nextId++);
            c.uid = uid;
            c.createTime = System.currentTimeMillis();
            conditions.put(c.id, c);
        } else {
            c = id == null ? null : conditions.get(id);
            if (c == null || !c.uid.equals(uid)) {
                return answer("-1", "条件单不存在");
            }
            if ("22".equals(b.getAsString("status")) || "23".equals(b.getAsString("status"))) {
                c.status = b.getAsString("status");
            }
        }
        c.conditionValue = b.getAsString("conditionValue");
        c.type = b.getAsString("type");
        c.subType = b.getAsString("subType");
        c.bindId = b.getAsString("bindID");
        c.contractName = b.getAsString("contractName");
        c.name = b.getAsString("name");
        c.updateTime = System.currentTimeMillis();
        c.met = 0;
        event(c, method.equals("POST") ? "create" : "modify", method.equals("POST") ? "创建条件单" : "修改条件单", null);
        watch();
        return answer("0", method.equals("POST") ? "条件单提交成功" : "条件单修改成功");
    }

    static JSONObject status(String uid, String id, String command) {
        Condition c = conditions.get(id);
        if (c == null || !c.uid.equals(uid)) {
            return answer("-1", "条件单不存在");
        }
        if ("delete".equals(command)) {
            conditions.remove(id);
            return answer("0", "条件单删除成功");
        }
        if (!"22".equals(c.status) && !"23".equals(c.status)) {
            return answer("-1", "条件单已结束");
        }
        if ("start".equals(command)) {
            c.status = "22";
            c.met = 0;
        } else if ("stop".equals(command)) {
            c.status = "23";
        } else {
            return answer("-1", "不支持的命令: " + command);
        }
        c.updateTime = System.currentTimeMillis();
        event(c, command, "start".equals(command) ? "启动条件单" : "暂停条件单", null);
        return answer("0", "start".equals(command) ? "条件单启动成功" : "条件单暂停成功");
    }

    static void event(Condition c, String event, String comment, JSONObject param) {
        JSONObject e = new JSONObject();
        e.put("id", String.valueOf(c.events.size() + 1));
        e.put("userId", c.uid);
        e.put("orderId", c.orderId);
        e.put("event", event);
        e.put("comment", comment);
        e.put("updateTime", System.currentTimeMillis());
        if (param != null) {
            e.put("param", param.toJSONString());
        }
        c.events.add(e);
    }

    // ---- watching the running price orders ----

    static synchronized void watch() {
        if (watcher == null) {
            watcher = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "condition-standin");
                t.setDaemon(true);
                return t;
            });
            watcher.scheduleWithFixedDelay(ConditionStandInServer::check, 500, 500, TimeUnit.MILLISECONDS);
        }
    }

    static JSONObject obj(Object o, String key) {
        return o instanceof JSONObject && ((JSONObject) o).get(key) instanceof JSONObject ? (JSONObject) ((JSONObject) o).get(key) : null;
    }

    static double value(JSONObject o, String key) {
        try {
            return Double.parseDouble(String.valueOf(o.get(key)));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Checks each running order once; places the orders of those that are met (outside the lock: the trade server has its own). */
    static void check() {
        List<Object[]> met = new ArrayList<>();
        synchronized (ConditionStandInServer.class) {
            for (Condition c : conditions.values()) {
                JSONObject v = (JSONObject) JSONValue.parse(c.conditionValue);
                JSONArray list = v.get("ConditionList") instanceof JSONArray ? (JSONArray) v.get("ConditionList") : null;
                JSONArray contracts = (JSONArray) v.get("Contracts");
                Contract k = contracts == null || contracts.isEmpty() ? null : HQStandInMarket.get().find(
                        (int) value((JSONObject) contracts.get(0), "MarketID"), ((JSONObject) contracts.get(0)).getAsString("PBCode"));
                if (!"22".equals(c.status) || list == null || list.isEmpty() || k == null) {
                    continue;
                }
                double last = ShadowNativeHQService.quote(k).close;
                JSONObject order = "1".equals(c.type) && value(v, "ConditionChoiced") == 1 ? priceMet(c, obj(list.get(0), "Price"), k, last, v)
                        : "2".equals(c.type) ? stopMet(obj(list.get(0), "PositionStop"), v, last) : null;
                if (order != null) {
                    c.status = "24";
                    c.updateTime = System.currentTimeMillis();
                    met.add(new Object[]{c, order, k, last});
                }
            }
        }
        for (Object[] m : met) {
            place((Condition) m[0], (JSONObject) m[1], (Contract) m[2], (Double) m[3]);
        }
    }

    /** A price order (type 1): its Type of price against Operator and Value, Counter checks in a row; then its own order. */
    static JSONObject priceMet(Condition c, JSONObject price, Contract k, double last, JSONObject v) {
        if (price == null) {
            return null;
        }
        String type = price.getAsString("Type");
        double seen = "卖一价".equals(type) ? last + Math.pow(10, -k.decimal)
                : "涨跌幅".equals(type) ? (last - ShadowNativeHQService.prevClose(k)) / ShadowNativeHQService.prevClose(k) * 100 : last;
        c.met = compare(seen, price.getAsString("Operator"), value(price, "Value")) ? c.met + 1 : 0;
        return c.met >= Math.max(1, (int) value(price, "Counter")) ? obj(obj(v.get("OrderAction"), "SmartOrder"), "Order") : null;
    }

    /** A stop-loss/take-profit order (type 2) on its held position (AttachObject): once the price passes a stop, the order that closes it. */
    static JSONObject stopMet(JSONObject stop, JSONObject v, double last) {
        JSONArray attach = v.get("AttachObject") instanceof JSONArray ? (JSONArray) v.get("AttachObject") : null;
        if (stop == null || attach == null || attach.isEmpty()) {
            return null;
        }
        JSONObject held = (JSONObject) attach.get(0);
        boolean longHeld = "0".equals(held.getAsString("Direction"));
        double loss = Boolean.TRUE.equals(stop.get("AbsoluteStopLoss")) ? value(stop, "StopLossPrice") : 0;
        double profit = Boolean.TRUE.equals(stop.get("AbsoluteStopProfit")) ? value(stop, "StopProfitPrice") : 0;
        boolean hit = loss > 0 && (longHeld ? last <= loss : last >= loss) || profit > 0 && (longHeld ? last >= profit : last <= profit);
        if (!hit) {
            return null;
        }
        JSONObject order = new JSONObject();
        order.put("Contract", held.get("Contract"));
        order.put("Direction", longHeld ? "1" : "0");
        order.put("OffsetFlag", stop.getAsString("OffsetFlag") == null || "0".equals(stop.getAsString("OffsetFlag")) ? "1" : stop.getAsString("OffsetFlag"));
        order.put("Volume", held.get("Volume"));
        return order;
    }

    static boolean compare(double seen, String operator, double value) {
        switch (operator == null ? "" : operator) {
            case ">":
                return seen > value;
            case ">=":
                return seen >= value;
            case "<":
                return seen < value;
            case "<=":
                return seen <= value;
            default:
                return false;
        }
    }

    /** Places the order of a met condition on its bound account through the trade stand-in. */
    static void place(Condition c, JSONObject order, Contract k, double last) {
        Binding g;
        synchronized (ConditionStandInServer.class) {
            g = bindings.get(c.bindId);
        }
        JSONObject param = new JSONObject();
        param.put("TriggerPrice", String.valueOf(last));
        param.put("TriggerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        JSONObject answer;
        if (g == null || order == null || obj(order, "Contract") == null) {
            answer = new JSONObject();
            answer.put("1", "-1");
            answer.put("2", g == null ? "交易账号未绑定" : "条件单没有委托");
        } else {
            String side = order.getAsString("Direction"), offset = order.getAsString("OffsetFlag");
            double tick = Math.pow(10, -k.decimal), price;
            String priceType = order.getAsString("LimitPriceType");
            if ("CustomPrice".equals(priceType)) {
                price = value(order, "LimitPrice");
            } else if ("对手价".equals(priceType) || "对手价超一".equals(priceType)) {
                price = "0".equals(side) ? last + tick : last;
                price += ("对手价超一".equals(priceType) ? 1 : 0) * ("0".equals(side) ? tick : -tick);
            } else {
                price = last;
            }
            price += value(order, "LimitPriceOffset") * ("0".equals(side) ? tick : -tick);
            JSONObject req = new JSONObject();
            req.put("54", obj(order, "Contract").getAsString("ExchangeCode"));
            req.put("63", obj(order, "Contract").getAsString("ContractCode"));
            req.put("112", side);
            req.put("117", "0".equals(offset) ? "0" : "1");
            req.put("129", String.format(Locale.ROOT, "%." + k.decimal + "f", price));
            req.put("130", String.valueOf((long) value(order, "Volume")));
            answer = TradeStandInServer.get().entrustFor(g.loginType, g.account, req);
            param.put("OrderPrice", req.get("129"));
            param.put("Volume", req.get("130"));
            param.put("Direction", side);
            param.put("OffsetFlag", offset);
        }
        synchronized (ConditionStandInServer.class) {
            if ("0".equals(answer.getAsString("1"))) {
                c.status = "25";
                c.orderId = ((JSONObject) ((JSONArray) answer.get("data")).get(0)).getAsString("65");
                event(c, "entrust", "条件触发，委托已报", param);
            } else {
                param.put("ErrorMsg", answer.getAsString("2"));
                event(c, "trigger", "条件触发，委托失败", param);
            }
            c.updateTime = System.currentTimeMillis();
        }
    }
}
