package com.galrero.tradeModule;

import com.galrero.hqunit.jni.HQStandInMarket;
import com.galrero.hqunit.jni.HQStandInMarket.Contract;
import com.galrero.hqunit.jni.ShadowNativeHQService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the broker's trade server (used by the shadows of NativePbTradeModule and
 * NativePbTradeRequestService): the accounts of stubs/tradeaccounts.json kept in memory, the
 * connections (cid) that logged in to them, and each trade function answered from that state as
 * the JSON the Java side parses ("1" error code, "2" message, "data" rows keyed by field ids).
 * Entrusts are checked and recorded; an open one fills at its price once the quote stand-in's last
 * price reaches it. Accounts with a "marginRate" trade by open/close with margin (options,
 * futures, gold), the others pay in full and sell what they hold. Stock, margin and stock-option
 * logins give a client-verify code (7052) that function 4 must answer with its security
 * calculation (see ShadowNativePbGeneralModule).
 */
public class TradeStandInServer {

    public static class Position {
        public String market, code, name, direction = "0";
        public long qty, frozen, locked;
        public double cost, margin;

        long available() {
            return qty - frozen - locked;
        }
    }

    public static class Entrust {
        public String no, market, code, name, holder, side, openClose, hedge, priceType, status = "1";
        public double price, frozenCash;
        public long qty, filled;
        public int date, time;
        /** Function that placed it: 6021 entrust, 6100 exercise, 6105 lock/unlock, 6122 merged exercise. */
        public int function;
        /** A merged exercise's put leg (its call leg is code). */
        public String code2, name2;
    }

    public static class Deal {
        public String no, entrustNo, market, code, name, holder, side, openClose;
        public double price;
        public long qty;
        public int date, time;
    }

    public static class Account {
        public String loginType, account, password, fundPassword, name, currency;
        public double cash, frozen, marginRate;
        public final Map<String, String> holders = new LinkedHashMap<>();
        public final List<Position> positions = new ArrayList<>();
        public final List<Entrust> entrusts = new ArrayList<>();
        public final List<Deal> deals = new ArrayList<>();
        /** Bank accounts linked for transfers (6200-6205) and the transfers made (6205 rows). */
        public final List<JSONObject> banks = new ArrayList<>();
        public final List<JSONObject> transfers = new ArrayList<>();
        /** New-share subscription quota (559) by trade market. */
        public final Map<String, Long> ipoQuota = new LinkedHashMap<>();
        /** A margin account's credit line for margin buys, what it owes of it, the stock it may borrow ("market code") and the stock it owes. */
        public double credit, cashDebt;
        public final Map<String, Long> lendable = new LinkedHashMap<>();
        public final List<Position> debts = new ArrayList<>();
        /** A stock-option account's futures account of the same client (funds move between them, 20108). */
        public String futuresAccount;
        /** Internal transfers with the futures account (20108), as 20117 lists them. */
        public final List<JSONObject> innerTransfers = new ArrayList<>();
        /** Automatic exercise instructions (6110), by market and code, as the client sent them. */
        public final Map<String, JSONObject> autoExercise = new LinkedHashMap<>();
        /** One-key stop / self-hedge settings of commodity options (6119), as 6125 lists them. */
        public final List<JSONObject> selfHedges = new ArrayList<>();
        /** The client's profile (6032 fields), risk test (20001 fields) and the risk notices sent to it (20005 rows), as given. */
        public JSONObject profile, riskTest;
        public final List<JSONObject> notices = new ArrayList<>();
        /** Option combinations held (9005 rows) and the build / un-combine requests made (9009 rows). */
        public final List<JSONObject> combos = new ArrayList<>();
        public final List<JSONObject> comboEntrusts = new ArrayList<>();

        /** Whether the account trades c by open/close with margin (stocks and funds are paid in full). */
        boolean margined(Contract c) {
            return marginRate > 0 && c.groupFlag != 20 && c.groupFlag != 30;
        }
    }

    /** A logged-in link and the node (address, port) it went to. */
    public static class Connection {
        public int cid;
        public String loginType, address, port;
        public Account account;
        /** The client-verify code given at login (stock, margin, stock-option logins), answered by function 4. */
        public String verifyCode;
        /** The password as the login sent it: a relogin of the link sends it again. */
        String password;
    }

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String[] STATUS_NAMES = {"", "已报", "部分成交", "已成", "已撤"};   // by the app's order status codes (PbPTKDefine)
    static final String[] RISK_LEVELS = {"", "保守型", "谨慎型", "稳健型", "积极型", "激进型"};

    private static TradeStandInServer instance;
    final Map<String, int[]> markets = new LinkedHashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<Integer, Connection> connections = new LinkedHashMap<>();
    public final Map<String, Account> tradeTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextCid = 1;
    private int nextEntrust = 1;
    private int nextDeal = 1;
    /** The client key and time window of the client verification (the app's [Security] settings). */
    final JSONObject clientVerify;
    /** The exchange's combination-margin strategies (function 9004), by option market. */
    final JSONArray strategies;
    /** The new shares open for subscription (function 9112): market 54, code 512, name 513, price 562, upper limit 563. */
    final JSONArray ipos;
    /** The broker's company number at the margin monitoring center (6026), and the keys made for its site so far. */
    final String futuresCompany;
    private int statementKeys;
    /** The first allotment number (560) of each subscription. */
    final Map<Entrust, Long> allotments = new LinkedHashMap<>();

    public static synchronized TradeStandInServer get() {
        if (instance == null) {
            instance = new TradeStandInServer(new File(System.getProperty("trade.standin.accounts", "stubs/tradeaccounts.json")));
        }
        return instance;
    }

    TradeStandInServer(File file) {
        JSONObject root;
        try {
            root = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("trade stand-in: cannot read " + file.getAbsolutePath(), e);
        }
        clientVerify = (JSONObject) root.get("clientVerify");
        strategies = root.containsKey("strategies") ? (JSONArray) root.get("strategies") : new JSONArray();
        ipos = root.containsKey("ipos") ? (JSONArray) root.get("ipos") : new JSONArray();
        futuresCompany = root.getAsString("futuresCompany");
        JSONObject m = (JSONObject) root.get("markets");
        for (String key : m.keySet()) {
            JSONArray ids = (JSONArray) m.get(key);
            int[] hq = new int[ids.size()];
            for (int i = 0; i < hq.length; i++) {
                hq[i] = ((Number) ids.get(i)).intValue();
            }
            markets.put(key, hq);
        }
        for (Object o : (JSONArray) root.get("accounts")) {
            JSONObject a = (JSONObject) o;
            Account account = new Account();
            account.loginType = a.getAsString("loginType");
            account.account = a.getAsString("account");
            account.password = a.getAsString("password");
            account.fundPassword = a.containsKey("fundPassword") ? a.getAsString("fundPassword") : account.password;
            account.name = a.getAsString("name");
            account.currency = a.getAsString("currency");
            account.cash = ((Number) a.get("cash")).doubleValue();
            account.marginRate = a.containsKey("marginRate") ? ((Number) a.get("marginRate")).doubleValue() : 0;
            account.credit = a.containsKey("credit") ? ((Number) a.get("credit")).doubleValue() : 0;
            if (a.containsKey("lendable")) {
                for (Object l : (JSONArray) a.get("lendable")) {
                    JSONObject jl = (JSONObject) l;
                    account.lendable.put(jl.getAsString("market") + " " + jl.getAsString("code"), ((Number) jl.get("qty")).longValue());
                }
            }
            if (a.containsKey("ipoQuota")) {
                JSONObject quota = (JSONObject) a.get("ipoQuota");
                for (String key : quota.keySet()) {
                    account.ipoQuota.put(key, ((Number) quota.get(key)).longValue());
                }
            }
            account.futuresAccount = a.getAsString("futuresAccount");
            account.profile = (JSONObject) a.get("profile");
            account.riskTest = (JSONObject) a.get("riskTest");
            if (a.containsKey("notices")) {
                for (Object n : (JSONArray) a.get("notices")) {
                    account.notices.add((JSONObject) n);
                }
            }
            JSONObject holders = (JSONObject) a.get("holders");
            for (String key : holders.keySet()) {
                account.holders.put(key, holders.getAsString(key));
            }
            for (Object p : (JSONArray) a.get("positions")) {
                JSONObject jp = (JSONObject) p;
                Position position = new Position();
                position.market = jp.getAsString("market");
                position.code = jp.getAsString("code");
                position.qty = ((Number) jp.get("qty")).longValue();
                position.cost = ((Number) jp.get("cost")).doubleValue();
                if (jp.containsKey("direction")) {
                    position.direction = jp.getAsString("direction");
                }
                Contract c = contract(position.market, position.code);
                if (c == null) {
                    throw new IllegalStateException("trade stand-in: no quote for " + position.market + " " + position.code);
                }
                position.name = c.name;
                if (account.margined(c)) {
                    position.margin = position.cost * position.qty * multiplier(c) * account.marginRate;
                }
                account.positions.add(position);
            }
            if (a.containsKey("banks")) {
                for (Object b : (JSONArray) a.get("banks")) {
                    account.banks.add((JSONObject) b);
                }
            }
            accounts.add(account);
        }
    }

    // ---- the market, through the quote stand-in ----

    Contract contract(String market, String code) {
        int[] ids = markets.get(market);
        if (ids == null || code == null) {
            return null;
        }
        for (int id : ids) {
            Contract c = HQStandInMarket.get().find(id, code);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    static boolean tradable(Contract c) {
        return c.groupFlag != 10;
    }

    static int multiplier(Contract c) {
        return Math.max(1, c.multiplier);
    }

    /** The quote stand-in's last price of a contract now. */
    static double last(Contract c) {
        return ShadowNativeHQService.quote(c).close;
    }

    static String num(double v) {
        return String.format("%.2f", v);
    }

    static String price(Contract c, double v) {
        return String.format("%." + Math.max(2, c.decimal) + "f", v);
    }

    static int today() {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        return now.getYear() * 10000 + now.getMonthValue() * 100 + now.getDayOfMonth();
    }

    /** A time of day (HHMMSS) as the order and deal lists show it: HH:mm:ss. */
    static String clock(int hhmmss) {
        return String.format("%02d:%02d:%02d", hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
    }

    static int now() {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        return now.getHour() * 10000 + now.getMinute() * 100 + now.getSecond();
    }

    // ---- answers ----

    static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("1", String.valueOf(code));
        o.put("2", message);
        return o;
    }

    static JSONObject rows(List<JSONObject> rows) {
        JSONObject o = new JSONObject();
        o.put("1", "0");
        o.put("2", "");
        JSONArray data = new JSONArray();
        data.addAll(rows);
        o.put("data", data);
        return o;
    }

    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    static JSONObject one(JSONObject row) {
        List<JSONObject> list = new ArrayList<>();
        list.add(row);
        return rows(list);
    }

    // ---- login ----

    /** Opens a link for a login: its cid, whether or not the password is right (the 6011 answer tells). */
    public synchronized int connect() {
        return nextCid++;
    }

    /** The 6011 answer of a login on link cid; a right login binds the account to it. */
    public synchronized JSONObject login(int cid, String loginType, String account, String password, String address, String port) {
        Account found = null;
        for (Account a : accounts) {
            if (a.account.equals(account) && a.loginType.equals(loginType)) {
                found = a;
            }
        }
        if (found == null) {
            return error(-9, "账号不存在");
        }
        if (!found.password.equals(password)) {
            return error(-101, "密码错误");
        }
        Connection c = new Connection();
        c.cid = cid;
        c.loginType = loginType;
        c.account = found;
        c.address = address;
        c.port = port;
        c.password = password;
        if ("0".equals(loginType) || "5".equals(loginType) || "6".equals(loginType)) {
            c.verifyCode = Long.toHexString(Double.doubleToLongBits(Math.random()));
        }
        connections.put(cid, c);
        return one(loginRow(c));
    }

    JSONObject loginRow(Connection c) {
        JSONObject row = row("50", c.account.account, "51", c.account.account, "74", c.account.name, "4", c.cid,
                "75", today(), "76", today());
        if (c.verifyCode != null) {
            row.put("7052", c.verifyCode);
        }
        if ("8".equals(c.loginType) || "6".equals(c.loginType)) {
            String token = java.util.UUID.randomUUID().toString();
            tradeTokens.put(token, c.account);
            row.put("7043", token);          // the register token a cloud user bound to the account signs in by
        }
        if ("9".equals(c.loginType)) {
            row.put("358", "2");          // foreign futures: a second step (6095) ends the login
        }
        return row;
    }

    /** The 6011 answer of a relogin of link cid after a break: its login again, with what the link logged in with. */
    public synchronized JSONObject relogin(int cid) {
        Connection c = connections.get(cid);
        return c == null ? error(-1, "未登录或连接已断开") : login(cid, c.loginType, c.account.account, c.password, c.address, c.port);
    }

    public synchronized void logout(int cid) {
        connections.remove(cid);
    }

    public synchronized Connection connection(int cid) {
        return connections.get(cid);
    }

    /** The last SMS code sent to each phone: what the phone's inbox shows (no SMS gateway here). */
    final Map<String, String> smsSent = new LinkedHashMap<>();

    /** Before a login: 6403 sends a new code to phone 281, 6404 checks code 357 against the one sent. */
    public synchronized JSONObject sms(int funcNo, JSONObject req) {
        String phone = req.getAsString("281");
        if (funcNo == 6403 && phone != null && !phone.isEmpty()) {
            smsSent.put(phone, String.format("%06d", (int) (Math.random() * 1000000)));
            return rows(new ArrayList<>());
        } else if (funcNo == 6404) {
            String code = req.getAsString("357");
            return code != null && code.equals(smsSent.get(phone)) ? rows(new ArrayList<>()) : error(-1, "验证码错误");
        }
        return error(-1, "功能号" + funcNo + "不支持");
    }

    /** The last code the phone received. */
    public synchronized String lastSms(String phone) {
        return smsSent.get(phone);
    }

    /** The list WTGetLoginList hands over: one entry per logged-in link. */
    public synchronized String loginList() {
        JSONArray list = new JSONArray();
        for (Connection c : connections.values()) {
            JSONObject o = new JSONObject();
            o.put("CID", c.cid);
            o.put("LoginType", c.loginType);
            o.put("ServiceIP", c.address);
            o.put("Port", c.port);
            list.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("Count", list.size());
        o.put("Accinfo", list);
        return o.toJSONString();
    }

    // ---- the functions ----

    /** The answer to function funcNo sent on link cid with the request fields req. */
    public synchronized JSONObject answer(int cid, int funcNo, JSONObject req) {
        Connection c = connections.get(cid);
        if (c == null) {
            return error(-1, "未登录或连接已断开");
        }
        Account a = c.account;
        switch (funcNo) {
            case 6011:
            case 6095:
                return one(loginRow(c));
            case 6012:
            case 9701:
                return money(a);
            case 6013:
            case 6053:
                return deals(a);
            case 6014:
                return positions(a, req.getAsString("54"), req.getAsString("63"));
            case 6018:
                return contracts(a);
            case 6019:
            case 6052:
                return entrusts(a);
            case 6021:
                return entrust(a, req);
            case 6022:
                return cancel(a, req.getAsString("65"));
            case 6040:
                return holders(a);
            case 6044:
                return maxQty(a, req);
            case 6100:
                return exercise(a, req);
            case 6101:
            case 6124:
                return cancel(a, req.getAsString("65"));
            case 6103:
                return nonTradeEntrusts(a);
            case 6109:
                return rows(new ArrayList<>(a.autoExercise.values()));
            case 6110:
                return setAutoExercise(a, req);
            case 6119:
                return setSelfHedge(a, req);
            case 6125:
                return rows(new ArrayList<>(a.selfHedges));
            case 6120:
                return cancelSelfHedge(a, req.getAsString("7026"));
            case 6122:
                return mergedExercise(a, req);
            case 6123:
                return mergedExercises(a);
            case 6126:
                return mergeable(a, req);
            case 20118:
                return linkedFutures(a);
            case 20108:
                return transfer(a, req);
            case 20117:
                return rows(new ArrayList<>(a.innerTransfers));
            case 6102:
                return exercisable(a, req);
            case 6104:
                return lockable(a, req);
            case 6105:
                return lock(a, req);
            case 6106:
                return stockPositions(a);
            case 6072:
                return statement(a);
            case 6023:
                return changePassword(a, req);
            case 4:
                return verify(c, req.getAsString("2066"));
            case 6200:
                return banks(a);
            case 6201:
            case 6202:
            case 6203:
                return bankTransfer(a, funcNo, req);
            case 6205:
                return rows(a.transfers);
            case 6408:     // a fingerprint bind: the trade password (2064) gives the token a fingerprint login sends as its password
                return a.password.equals(req.getAsString("2064")) ? one(row("2062", a.password)) : error(-1, "密码错误");
            case 9004:
                return strategies(a);
            case 6026:
                return statementKey(a);
            case 6032:
                return profile(a);
            case 20001:
                return riskTest(a, req.getAsString("riskSubjects"));
            case 6406:     // the ID check: no ID held here runs out (no expiry text 481, no check due 814)
                return one(row("50", a.account, "814", "0"));
            case 20005:
                return rows(a.notices);
            case 20006:
                return confirmNotice(a, req.getAsString("232"));
            case 9005:
                return rows(a.combos);
            case 9006:
                return combine(a, req);
            case 9009:
                return rows(a.comboEntrusts);
            case 9112:
                return rows(new ArrayList<>((List<JSONObject>) (List<?>) ipos));
            case 9118:
                return ipoQuota(a);
            case 9117:
                return subscribe(a, req);
            case 9113:
                return allotments(a, req);
            case 9114:
            case 9115:
                return rows(new ArrayList<>());   // no draw is held here: nothing has won
            case 7006:
                return debts(a);
            case 7106:
                return lendable(a);
            case 7104:
                return returnStock(a, req);
            case 9124:
                return repo(a, req);
            case 9133:
                return repoDays(req);
            case 6071:
            case 6080:
            case 6081:
            case 6091:
            case 6093:
            case 6402:
            case 6107:
            case 6108:
            case 9139:
            case 20010:
            case 20116:
                return rows(new ArrayList<>());   // nothing of these is held here: no notices, risk books, other records
            default:
                return error(-1, "功能号" + funcNo + "不支持");
        }
    }

    /** Function 6200: the linked banks; bank to broker asks the bank password (219 "5"), broker to bank the fund password (218 "4"), the balance the bank password (217 "5"). */
    JSONObject banks(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : a.banks) {
            list.add(row("51", a.account, "215", b.getAsString("code"), "216", b.getAsString("name"), "214", b.getAsString("account"),
                    "56", a.currency, "353", "", "219", "5", "218", "4", "217", "5"));
        }
        return rows(list);
    }

    /** Functions 6202 bank to broker, 6201 broker to bank (amount 220), 6203 the bank's balance; a transfer is kept for 6205. */
    JSONObject bankTransfer(Account a, int funcNo, JSONObject req) {
        JSONObject bank = null;
        for (JSONObject b : a.banks) {
            if (b.getAsString("code").equals(req.getAsString("215")) && b.getAsString("account").equals(req.getAsString("214"))) {
                bank = b;
            }
        }
        if (bank == null) {
            return error(-1, "银行账号不存在");
        }
        double balance = ((Number) bank.get("balance")).doubleValue(), amount = parse(req.getAsString("220"));
        if (funcNo == 6201 ? !a.fundPassword.equals(req.getAsString("59")) : !bank.getAsString("password").equals(req.getAsString("60"))) {
            return error(-1, funcNo == 6201 ? "资金密码错误" : "银行密码错误");
        }
        if (funcNo == 6203) {
            return one(row("224", num(balance)));
        }
        if (amount <= 0 || amount > (funcNo == 6202 ? balance : a.cash - a.frozen)) {
            return error(-1, "转账金额不正确或余额不足");
        }
        double sign = funcNo == 6202 ? 1 : -1;
        a.cash += sign * amount;
        bank.put("balance", balance - sign * amount);
        String serial = String.valueOf(a.transfers.size() + 1);
        a.transfers.add(row("200", serial, "56", a.currency, "215", bank.getAsString("code"), "216", bank.getAsString("name"),
                "206", funcNo == 6202 ? "1" : "2", "207", funcNo == 6202 ? "银行转证券" : "证券转银行", "210", "0", "211", "成功",
                "220", num(amount), "227", today(), "228", clock(now()), "226", "转账成功"));
        return one(row("200", serial));
    }

    /** Function 4: the client's check value of its verify code (the general module's security calculation), this or the last time window. */
    JSONObject verify(Connection c, String result) {
        int offset = ((Number) clientVerify.get("timeOffset")).intValue(), deci = ((Number) clientVerify.get("timeDeci")).intValue();
        long now = System.currentTimeMillis();
        for (long t : new long[]{now, now - deci * 1000L}) {
            if (c.verifyCode != null && com.galrero.generalmodule.ShadowNativePbGeneralModule.securityResult(
                    clientVerify.getAsString("key"), offset, deci, c.verifyCode, t).equals(result)) {
                return rows(new ArrayList<>());
            }
        }
        return error(-1, "客户端校验失败");
    }

    /** Function 6023: the trade (167 "0") or fund ("1") password changes to 166 when 253 is the old one. */
    JSONObject changePassword(Account a, JSONObject req) {
        boolean fund = "1".equals(req.getAsString("167"));
        if (!(fund ? a.fundPassword : a.password).equals(req.getAsString("253"))) {
            return error(-1, "原密码错误");
        }
        if (fund) {
            a.fundPassword = req.getAsString("166");
        } else {
            a.password = req.getAsString("166");
        }
        return rows(new ArrayList<>());
    }

    /**
     * Function 9006: builds (558 "0") a combination of strategy 757 from the held legs 786 and 787 (directions 766
     * and 770) as the strategy's rules allow, 130 of each leg locked into it; or un-combines ("1") 130 of
     * combination 781. The combination's margin (783) takes the place of its sold legs' margins. Done at once:
     * the request is listed (9009) as filled.
     */
    JSONObject combine(Account a, JSONObject req) {
        String market = req.getAsString("54");
        long qty = (long) parse(req.getAsString("130"));
        boolean build = "0".equals(req.getAsString("558"));
        JSONObject combo = null, strategy = null;
        for (JSONObject o : a.combos) {
            combo = o.getAsString("781").equals(req.getAsString("781")) ? o : combo;
        }
        for (Object o : strategies) {
            JSONObject st = (JSONObject) o;
            strategy = st.getAsString("54").equals(market) && st.getAsString("757").equals(build ? req.getAsString("757") : combo == null ? null : combo.getAsString("757")) ? st : strategy;
        }
        if (strategy == null) {
            return error(-1, build ? "组合策略不存在" : "组合不存在");
        }
        Position legA = build ? position(a, market, req.getAsString("786"), req.getAsString("766")) : position(a, market, combo.getAsString("786"), combo.getAsString("766"));
        Position legB = build ? position(a, market, req.getAsString("787"), req.getAsString("770")) : position(a, market, combo.getAsString("787"), combo.getAsString("770"));
        if (legA == null || legB == null || !legA.direction.equals(strategy.getAsString("766")) || !legB.direction.equals(strategy.getAsString("770"))) {
            return error(-1, "组合腿与策略不符");
        }
        Contract ca = contract(market, legA.code), cb = contract(market, legB.code);
        double order = Math.signum(parse(strategy.getAsString("767")) - parse(strategy.getAsString("771")));
        if (ca.cp != strategy.getAsString("765").charAt(0) || cb.cp != strategy.getAsString("769").charAt(0) || Math.signum(cb.strike - ca.strike) != order
                || ca.expiry != cb.expiry || !ca.underlying.equals(cb.underlying)) {     // the exchange's strategies pair legs of one underlying and month
            return error(-1, "组合腿与策略不符");
        }
        if (qty <= 0 || (build ? Math.min(legA.available(), legB.available()) : parse(combo.getAsString("137"))) < qty) {
            return error(-1, build ? "可组合数量不足" : "可解除数量不足");
        }
        double margin = build ? comboMargin(legA, legB, ca, cb, qty) : parse(combo.getAsString("783")) * qty / parse(combo.getAsString("135"));
        double legMargins = 0;
        for (Position p : new Position[]{legA, legB}) {
            double m = !"1".equals(p.direction) ? 0 : build ? p.margin * qty / p.qty : last(contract(market, p.code)) * qty * multiplier(contract(market, p.code)) * a.marginRate;
            p.margin += build ? -m : m;
            p.locked += build ? qty : -qty;
            legMargins += m;
        }
        a.cash += build ? legMargins - margin : margin - legMargins;
        if (build) {
            combo = row("781", String.valueOf(a.comboEntrusts.size() + 1), "54", market, "52", a.holders.get(market),
                    "757", strategy.getAsString("757"), "764", strategy.getAsString("764"), "758", strategy.getAsString("758"),
                    "786", legA.code, "766", legA.direction, "791", legA.name, "787", legB.code, "770", legB.direction, "792", legB.name,
                    "135", 0, "137", 0, "783", num(0));
            a.combos.add(combo);
        }
        long left = (long) parse(combo.getAsString("135")) + (build ? qty : -qty);
        combo.put("783", num(parse(combo.getAsString("783")) + (build ? margin : -margin)));
        combo.put("135", String.valueOf(left));
        combo.put("137", String.valueOf(left));
        if (left == 0) {
            a.combos.remove(combo);
        }
        String no = String.valueOf(nextEntrust++);
        JSONObject e = new JSONObject(combo);
        e.remove("135");
        e.remove("137");
        e.remove("783");
        e.putAll(row("65", no, "784", build ? "0" : "1", "130", qty, "113", qty, "156", "3", "157", STATUS_NAMES[3], "159", clock(now()), "160", today()));
        a.comboEntrusts.add(e);
        return one(row("65", no, "781", combo.getAsString("781")));
    }

    /** The margin of qty combinations: a spread's most loss between the strikes (none when its bought leg covers the sold one), two sold legs the larger leg's. */
    static double comboMargin(Position legA, Position legB, Contract ca, Contract cb, long qty) {
        if (legA.direction.equals(legB.direction)) {
            return Math.max(legA.margin / legA.qty, legB.margin / legB.qty) * qty;
        }
        boolean aSold = "1".equals(legA.direction);
        double sold = aSold ? ca.strike : cb.strike, bought = aSold ? cb.strike : ca.strike;
        return Math.max(0, ca.cp == 'C' ? bought - sold : sold - bought) * multiplier(ca) * qty;
    }

    /** Function 6032: the client's personal information: customer number 50, name 924 and the account's profile (phone 281, telephone 414, address 929, post code 930, email 920, ID type 407 and number 310). */
    JSONObject profile(Account a) {
        if (a.profile == null) {
            return rows(new ArrayList<>());
        }
        JSONObject row = new JSONObject(a.profile);
        row.put("50", a.account);
        row.put("924", a.name);
        return one(row);
    }

    /**
     * Function 20001: the client's risk test (level 572, its name 574, tested 575, valid to 610), 672 "1" once it has run out, else "0"; 672 "3" alone when never tested.
     * With the questionnaire's answers (riskSubjects: their scores, 1 to 5, comma-separated) the client takes the test first: the level is their mean, valid for three years.
     */
    JSONObject riskTest(Account a, String answers) {
        if (answers != null) {
            double sum = 0;
            for (String s : answers.split(",")) {
                sum += parse(s);
            }
            int level = (int) Math.round(sum / answers.split(",").length);
            a.riskTest = row("572", level, "574", RISK_LEVELS[level], "575", today(), "610", String.format("%tY%<tm%<td", ZonedDateTime.now(ZONE).plusYears(3).minusDays(1)));
        }
        if (a.riskTest == null) {
            return one(row("672", "3"));
        }
        JSONObject row = new JSONObject(a.riskTest);
        row.put("672", parse(a.riskTest.getAsString("610")) < today() ? "1" : "0");
        return one(row);
    }

    /** Function 20006: the client confirms risk notice 232 (241 becomes "1"). */
    JSONObject confirmNotice(Account a, String no) {
        for (JSONObject n : a.notices) {
            if (n.getAsString("232").equals(no)) {
                n.put("241", "1");
                return rows(new ArrayList<>());
            }
        }
        return error(-1, "通知不存在");
    }

    /**
     * Function 6026: a futures client's key to the margin monitoring center's statement site: the broker's
     * company number there (444), the client (490), and a key id (491) and password (492) made for this request.
     */
    JSONObject statementKey(Account a) {
        if (!"8".equals(a.loginType)) {
            return error(-1, "非期货账户");
        }
        return one(row("444", futuresCompany, "490", a.account, "491", String.valueOf(++statementKeys),
                "492", Long.toHexString(Double.doubleToLongBits(Math.random()))));
    }

    /** Function 9004: the strategies of the option markets the account trades. */
    JSONObject strategies(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : strategies) {
            if (a.holders.containsKey(((JSONObject) o).getAsString("54"))) {
                list.add((JSONObject) o);
            }
        }
        return rows(list);
    }

    JSONObject money(Account a) {
        double value = 0, floating = 0, margin = 0, paid = 0;
        for (Position p : a.positions) {
            Contract c = contract(p.market, p.code);
            double last = last(c), m = multiplier(c);
            double pnl = ("1".equals(p.direction) ? p.cost - last : last - p.cost) * p.qty * m;
            value += last * p.qty * m;
            floating += pnl;
            margin += p.margin;
            paid += a.margined(c) ? p.margin + pnl : last * p.qty * m;
        }
        for (JSONObject k : a.combos) {          // a combination's margin, in place of its sold legs'
            margin += parse(k.getAsString("783"));
            paid += parse(k.getAsString("783"));
        }
        for (Position d : a.debts) {
            paid -= last(contract(d.market, d.code)) * d.qty;
        }
        double available = a.cash - a.frozen;
        double total = a.cash + paid - a.cashDebt;
        JSONObject row = row("56", a.currency, "91", num(a.cash + margin), "93", num(available), "94", num(a.frozen),
                "95", num(available), "96", num(value), "97", num(total), "99", num(total), "141", num(floating),
                "457", num(floating));
        if (a.marginRate > 0) {
            row.put("111", num(available));
            row.put("152", num(margin));
        }
        if ("9".equals(a.loginType)) {      // a foreign-futures account: its base-currency summary (56 "B", 7106 "2"), then the currency's row
            JSONObject base = new JSONObject(row);
            base.put("56", "B");
            base.put("7106", "2");
            row.put("7106", "0");
            return rows(List.of(base, row));
        }
        return one(row);
    }

    JSONObject positions(Account a, String market, String code) {
        List<JSONObject> list = new ArrayList<>();
        for (Position p : a.positions) {
            if (market != null && code != null && !market.isEmpty() && !(p.market.equals(market) && p.code.equals(code))) {
                continue;
            }
            Contract c = contract(p.market, p.code);
            double last = last(c), m = multiplier(c);
            double floating = ("1".equals(p.direction) ? p.cost - last : last - p.cost) * p.qty * m;
            JSONObject row = row("54", p.market, "63", p.code, "64", p.name, "52", a.holders.get(p.market),
                    "135", p.qty, "137", p.available(), "145", p.frozen, "139", price(c, p.cost), "136", price(c, p.cost),
                    "138", price(c, last), "142", num(last * p.qty * m), "141", num(floating),
                    "119", "1");
            if (a.margined(c)) {
                row.put("112", p.direction);
                row.put("152", num(p.margin));
                row.put("101", num(floating));
            }
            list.add(row);
        }
        return rows(list);
    }

    JSONObject entrusts(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Entrust e : a.entrusts) {
            list.add(entrustRow(e));
        }
        return rows(list);
    }

    JSONObject entrustRow(Entrust e) {
        Contract c = contract(e.market, e.code);
        return row("65", e.no, "54", e.market, "63", e.code, "64", e.name, "52", e.holder, "112", e.side,
                "117", e.openClose, "129", price(c, e.price), "130", e.qty, "113", e.filled,
                "114", price(c, "3".equals(e.status) ? e.price : 0),
                "156", e.status, "157", STATUS_NAMES[Integer.parseInt(e.status)], "158", "4".equals(e.status) ? e.qty - e.filled : 0,
                "159", clock(e.time), "160", e.date, "119", e.hedge, "127", e.priceType);
    }

    /** The order report (push 56005) of entrust no of an account: its row as the entrust list gives it, or null. */
    public synchronized JSONObject report(Account a, String no) {
        for (Entrust e : a.entrusts) {
            if (e.no.equals(no)) {
                return one(entrustRow(e));
            }
        }
        return null;
    }

    JSONObject deals(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Deal d : a.deals) {
            Contract c = contract(d.market, d.code);
            list.add(row("66", d.no, "65", d.entrustNo, "54", d.market, "63", d.code, "64", d.name, "52", d.holder,
                    "112", d.side, "117", d.openClose, "113", d.qty, "114", price(c, d.price),
                    "133", num(d.price * d.qty * multiplier(c)), "116", clock(d.time), "173", d.date));
        }
        return rows(list);
    }

    /** Function 6072: the settlement statement (funds, positions, today's deals) as lines of text, field 360 of each row. */
    JSONObject statement(Account a) {
        List<JSONObject> lines = new ArrayList<>();
        JSONObject m = (JSONObject) ((JSONArray) money(a).get("data")).get(0);
        lines.add(row("360", "交易结算单 " + today() + "\n客户号 " + a.account + " " + a.name + "\n"));
        lines.add(row("360", "客户权益 " + m.getAsString("97") + "  可用资金 " + m.getAsString("93")
                + "  浮动盈亏 " + m.getAsString("141") + "\n持仓:\n"));
        for (Position p : a.positions) {
            lines.add(row("360", p.code + " " + p.name + ("1".equals(p.direction) ? " 卖 " : " 买 ") + p.qty + " @ "
                    + price(contract(p.market, p.code), p.cost) + "\n"));
        }
        lines.add(row("360", "成交:\n"));
        for (Deal d : a.deals) {
            lines.add(row("360", d.code + ("0".equals(d.side) ? " 买 " : " 卖 ") + d.qty + " @ "
                    + price(contract(d.market, d.code), d.price) + "\n"));
        }
        return rows(lines);
    }

    JSONObject holders(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, String> h : a.holders.entrySet()) {
            list.add(row("54", h.getKey(), "52", h.getValue(), "119", "1", "168", "1"));
        }
        return rows(list);
    }

    /** The contracts the account can trade: every contract of its markets. */
    JSONObject contracts(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (String market : a.holders.keySet()) {
            for (int id : markets.get(market)) {
                for (Contract c : HQStandInMarket.get().contracts) {
                    // indexes don't trade; an option account lists its options, not the underlyings it holds
                    if (c.market.id != id || !tradable(c) || "6".equals(a.loginType) && c.underlying == null) {
                        continue;
                    }
                    JSONObject row = row("54", market, "63", c.code, "64", c.name, "244", multiplier(c),
                            "245", price(c, Math.pow(10, -c.decimal)));
                    if (a.margined(c)) {
                        row.put("280", num(last(c) * multiplier(c) * a.marginRate));
                    }
                    list.add(row);
                }
            }
        }
        return rows(list);
    }

    Position position(Account a, String market, String code, String direction) {
        for (Position p : a.positions) {
            if (p.market.equals(market) && p.code.equals(code) && p.direction.equals(direction)) {
                return p;
            }
        }
        return null;
    }

    /** The position an order takes from: sells of a paid account, and closes (the opposite side). */
    static String closedDirection(String side) {
        return "0".equals(side) ? "1" : "0";
    }

    static boolean opens(Account a, Contract c, String side, String openClose) {
        return a.margined(c) ? "0".equals(openClose) : "0".equals(direction(side));
    }

    /**
     * The direction ("0" buy, "1" sell) of a side: 0/1, or a margin account's credit category
     * (g/h collateral buy/sell, a margin buy, b short sell, c buy to return, d sell to repay); null
     * for none of these.
     */
    static String direction(String side) {
        String s = side == null || side.length() != 1 ? "x" : side;
        return "0gac".contains(s) ? "0" : "1hbd".contains(s) ? "1" : null;
    }

    double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    JSONObject entrust(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63");
        String side = req.getAsString("112"), openClose = req.getAsString("117");
        String holder = req.getAsString("52");
        Contract c = contract(market, code);
        if (!a.holders.containsKey(market)) {
            return error(-1, "没有该市场的股东账号");
        }
        if (holder != null && !holder.isEmpty() && !holder.equals(a.holders.get(market))) {
            return error(-1, "股东账号不正确");
        }
        if (c == null || !tradable(c)) {
            return error(-1, "证券代码不存在");
        }
        if (direction(side) == null) {
            return error(-1, "买卖类别不正确");
        }
        long qty = (long) parse(req.getAsString("130"));
        if (qty <= 0) {
            return error(-1, "委托数量不正确");
        }
        String priceText = req.getAsString("129");
        double price = priceText == null || priceText.isEmpty() ? last(c) : parse(priceText);
        if (price <= 0) {
            return error(-1, "委托价格不正确");
        }
        Entrust e = new Entrust();
        double amount = price * qty * multiplier(c);
        if ("a".equals(side)) {
            if (amount > a.credit - a.cashDebt) {
                return error(-1, "融资额度不足");
            }
        } else if ("b".equals(side)) {
            if (qty > a.lendable.getOrDefault(market + " " + code, 0L)) {
                return error(-1, "可融券数量不足");
            }
        } else if (opens(a, c, side, openClose)) {
            double need = a.margined(c) ? amount * a.marginRate : amount;
            if (need > a.cash - a.frozen) {
                return error(-1, "可用资金不足");
            }
            a.frozen += need;
            e.frozenCash = need;
        } else {
            Position p = position(a, market, code, a.margined(c) ? closedDirection(side) : "0");
            if (p == null || p.available() < qty) {
                return error(-1, "可用持仓不足");
            }
            p.frozen += qty;
        }
        e.market = market;
        e.code = code;
        e.name = c.name;
        e.holder = a.holders.get(market);
        e.side = side;
        e.openClose = openClose == null ? "0" : openClose;
        e.hedge = req.getAsString("119") == null ? "1" : req.getAsString("119");
        e.priceType = req.getAsString("127") == null ? "0" : req.getAsString("127");
        e.price = price;
        e.qty = qty;
        e.function = 6021;
        return one(row("65", record(a, e)));
    }

    String record(Account a, Entrust e) {
        e.no = String.valueOf(nextEntrust++);
        e.date = today();
        e.time = now();
        a.entrusts.add(e);
        return e.no;
    }

    JSONObject cancel(Account a, String no) {
        for (Entrust e : a.entrusts) {
            if (e.no.equals(no)) {
                if (!"1".equals(e.status)) {
                    return error(-1, "委托已成交或已撤单，不能撤单");
                }
                release(a, e);
                e.status = "4";
                return one(row("65", e.no));
            }
        }
        return error(-1, "委托不存在");
    }

    /** Gives back what an open entrust held: its cash, or the quantity of its position. */
    void release(Account a, Entrust e) {
        a.frozen -= e.frozenCash;
        if (e.frozenCash == 0 && !"a".equals(e.side) && !"b".equals(e.side)) {
            Position p = position(a, e.market, e.code,
                    e.function == 6021 && a.margined(contract(e.market, e.code)) ? closedDirection(e.side) : "0");
            if (p != null) {
                p.frozen -= e.qty;
            }
            Position put = e.code2 == null ? null : position(a, e.market, e.code2, "0");
            if (put != null) {
                put.frozen -= e.qty;
            }
        }
    }

    JSONObject maxQty(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63"), side = req.getAsString("112");
        Contract c = contract(market, code);
        if (c == null) {
            return error(-1, "证券代码不存在");
        }
        long qty;
        if (opens(a, c, side, req.getAsString("117"))) {
            double price = parse(req.getAsString("129"));
            double unit = (price > 0 ? price : last(c)) * multiplier(c) * (a.margined(c) ? a.marginRate : 1);
            qty = (long) Math.floor((a.cash - a.frozen) / unit);
        } else {
            Position p = position(a, market, code, a.margined(c) ? closedDirection(side) : "0");
            qty = p == null ? 0 : p.available();
        }
        return one(row("250", qty));
    }

    /** Stock options: exercise (6100) freezes the held quantity until the exercise day. */
    JSONObject exercise(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63");
        long qty = (long) parse(req.getAsString("230"));
        Position p = position(a, market, code, "0");
        if (p == null || qty <= 0 || p.available() < qty) {
            return error(-1, "可行权数量不足");
        }
        p.frozen += qty;
        Entrust e = new Entrust();
        e.market = market;
        e.code = code;
        e.name = p.name;
        e.holder = a.holders.get(market);
        e.side = "0";
        e.openClose = "1";
        e.hedge = "1";
        e.priceType = "0";
        e.qty = qty;
        e.function = 6100;
        return one(row("65", record(a, e)));
    }

    /** Function 6103: the non-trade entrusts (exercises, 261 "1"; locks and unlocks, 261 the lock type). */
    JSONObject nonTradeEntrusts(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Entrust e : a.entrusts) {
            if (e.function == 6100 || e.function == 6105) {
                list.add(row("65", e.no, "54", e.market, "63", e.code, "64", e.name, "52", e.holder, "117", e.openClose,
                        "130", e.qty, "113", e.filled, "156", e.status, "157", STATUS_NAMES[Integer.parseInt(e.status)],
                        "159", clock(e.time), "160", e.date, "261", e.function == 6100 ? "1" : e.side));
            }
        }
        return rows(list);
    }

    /** Function 6110: sets (275 "1"), changes ("2") or revokes ("0") the automatic exercise of a contract, kept as sent. */
    JSONObject setAutoExercise(Account a, JSONObject req) {
        String key = req.getAsString("54") + " " + req.getAsString("63");
        JSONObject old = a.autoExercise.get(key);
        if (!"1".equals(req.getAsString("275")) && old == null) {
            return error(-1, "行权指令不存在");
        }
        JSONObject row = new JSONObject(req);
        row.put("231", old != null ? old.getAsString("231") : String.valueOf(a.autoExercise.size() + 1));
        row.put("163", row.getAsString("231"));
        a.autoExercise.put(key, row);
        return one(row("231", row.getAsString("231")));
    }

    /** Function 6119: sets a one-key stop / self-hedge (981 "1" options, "3" futures) of a quantity (130) on a variety; 7024 "1" while set. */
    JSONObject setSelfHedge(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63"), type = req.getAsString("981");
        long qty = (long) parse(req.getAsString("130"));
        if (contract(market, code) == null || qty <= 0 || !("1".equals(type) || "3".equals(type))) {
            return error(-1, "自对冲设置无效");
        }
        String no = String.valueOf(a.selfHedges.size() + 1);
        a.selfHedges.add(row("7026", no, "54", market, "63", code, "130", qty, "981", type, "119", req.getAsString("119"),
                "7024", "1", "159", clock(now()), "163", "自对冲设置"));
        return one(row("7026", no));
    }

    /** Function 6120: cancels the self-hedge setting 7026 (7024 becomes "0"). */
    JSONObject cancelSelfHedge(Account a, String no) {
        for (JSONObject r : a.selfHedges) {
            if (r.getAsString("7026").equals(no) && "1".equals(r.getAsString("7024"))) {
                r.put("7024", "0");
                return one(row("7026", no));
            }
        }
        return error(-1, "自对冲设置不存在或已取消");
    }

    /** Function 20118: the futures account linked to a stock-option account, with its available funds. */
    JSONObject linkedFutures(Account a) {
        List<JSONObject> list = new ArrayList<>();
        Account f = a.futuresAccount == null ? null : account("8", a.futuresAccount);
        if (f != null) {
            list.add(row("20014", f.account, "95", num(f.cash - f.frozen)));
        }
        return rows(list);
    }

    /** Function 20108: moves 390 between the option account and its futures account 20014 (384 "1" futures to option, "0" back), each fund password checked. */
    JSONObject transfer(Account a, JSONObject req) {
        Account f = a.futuresAccount == null ? null : account("8", a.futuresAccount);
        if (f == null || !f.account.equals(req.getAsString("20014"))) {
            return error(-1, "期货账号未关联");
        }
        if (!a.fundPassword.equals(req.getAsString("59")) || !f.fundPassword.equals(req.getAsString("20015"))) {
            return error(-1, "资金密码错误");
        }
        boolean toOption = "1".equals(req.getAsString("384"));
        Account from = toOption ? f : a, to = toOption ? a : f;
        double amount = parse(req.getAsString("390"));
        if (amount <= 0 || amount > from.cash - from.frozen) {
            return error(-1, "可转资金不足");
        }
        from.cash -= amount;
        to.cash += amount;
        String no = String.valueOf(a.innerTransfers.size() + 1);
        a.innerTransfers.add(row("383", no, "384", toOption ? "1" : "0", "390", num(amount), "20012", today(), "20013", clock(now()),
                "20014", f.account, "388", "1", "20017", "1"));
        return one(row("383", no));
    }

    /** Function 6126: how many call (786) and put (787) pairs can be exercised together: the smaller available quantity. */
    JSONObject mergeable(Account a, JSONObject req) {
        Position call = position(a, req.getAsString("54"), req.getAsString("786"), "0");
        Position put = position(a, req.getAsString("54"), req.getAsString("787"), "0");
        return one(row("262", call == null || put == null ? 0 : Math.min(call.available(), put.available())));
    }

    /** Function 6122: a merged exercise freezes both legs until the exercise day. */
    JSONObject mergedExercise(Account a, JSONObject req) {
        String market = req.getAsString("54");
        Position call = position(a, market, req.getAsString("786"), "0");
        Position put = position(a, market, req.getAsString("787"), "0");
        long qty = (long) parse(req.getAsString("230"));
        if (call == null || put == null || qty <= 0 || Math.min(call.available(), put.available()) < qty) {
            return error(-1, "可合并行权数量不足");
        }
        call.frozen += qty;
        put.frozen += qty;
        Entrust e = new Entrust();
        e.market = market;
        e.code = call.code;
        e.name = call.name;
        e.code2 = put.code;
        e.name2 = put.name;
        e.holder = a.holders.get(market);
        e.side = "0";
        e.openClose = "1";
        e.hedge = "1";
        e.priceType = "0";
        e.qty = qty;
        e.function = 6122;
        return one(row("65", record(a, e)));
    }

    /** Function 6123: the merged exercise entrusts. */
    JSONObject mergedExercises(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Entrust e : a.entrusts) {
            if (e.function == 6122) {
                list.add(row("65", e.no, "54", e.market, "786", e.code, "791", e.name, "787", e.code2, "792", e.name2,
                        "52", e.holder, "130", e.qty, "113", e.filled, "156", e.status, "157", STATUS_NAMES[Integer.parseInt(e.status)],
                        "159", clock(e.time), "160", e.date));
            }
        }
        return rows(list);
    }

    JSONObject exercisable(Account a, JSONObject req) {
        Position p = position(a, req.getAsString("54"), req.getAsString("63"), "0");
        return one(row("262", p == null ? 0 : p.available()));
    }

    /** Covered lock: lockable (lock type 3) or unlockable (4) quantity of an underlying. */
    JSONObject lockable(Account a, JSONObject req) {
        String type = req.getAsString("252");
        Position p = position(a, req.getAsString("54"), req.getAsString("63"), "0");
        JSONObject o = one(row("250", p == null ? 0 : "4".equals(type) ? p.locked : p.available()));
        o.put("252", type);
        return o;
    }

    JSONObject lock(Account a, JSONObject req) {
        String type = req.getAsString("252");
        long qty = (long) parse(req.getAsString("130"));
        Position p = position(a, req.getAsString("54"), req.getAsString("63"), "0");
        if (p == null || qty <= 0 || qty > ("4".equals(type) ? p.locked : p.available())) {
            return error(-1, "4".equals(type) ? "可解锁数量不足" : "可锁定数量不足");
        }
        p.locked += "4".equals(type) ? -qty : qty;
        Entrust e = new Entrust();
        e.market = p.market;
        e.code = p.code;
        e.name = p.name;
        e.holder = a.holders.get(p.market);
        e.side = type;
        e.openClose = "0";
        e.hedge = "1";
        e.priceType = "0";
        e.qty = qty;
        e.filled = qty;
        e.status = "3";
        e.function = 6105;
        return one(row("65", record(a, e)));
    }

    JSONObject stockPositions(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Position p : a.positions) {
            if (!a.margined(contract(p.market, p.code))) {
                list.add(row("54", p.market, "63", p.code, "64", p.name, "135", p.qty, "267", p.available(), "268", p.locked));
            }
        }
        return rows(list);
    }

    // ---- new shares ----

    /** Function 9118: the account's subscription quota (559) by market (54). */
    JSONObject ipoQuota(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Long> q : a.ipoQuota.entrySet()) {
            list.add(row("54", q.getKey(), "559", q.getValue()));
        }
        return rows(list);
    }

    /**
     * Function 9117: a subscription of a new share, within the quota and the share's limit, in lots
     * of 1000 (Shanghai) or 500 (Shenzhen), once a share; it stays open in the entrusts and gets
     * one allotment number a lot.
     */
    JSONObject subscribe(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63");
        JSONObject ipo = null;
        for (Object o : ipos) {
            if (((JSONObject) o).getAsString("54").equals(market) && ((JSONObject) o).getAsString("512").equals(code)) {
                ipo = (JSONObject) o;
            }
        }
        if (!a.holders.containsKey(market)) {
            return error(-1, "没有该市场的股东账号");
        }
        if (ipo == null) {
            return error(-1, "新股代码不存在");
        }
        long qty = (long) parse(req.getAsString("130")), unit = "SHSE-A".equals(market) ? 1000 : 500;
        if (qty <= 0 || qty % unit != 0) {
            return error(-1, "申购数量须为" + unit + "股的整数倍");
        }
        if (qty > Math.min(a.ipoQuota.getOrDefault(market, 0L), (long) parse(ipo.getAsString("563")))) {
            return error(-1, "超过申购额度");
        }
        long first = 100000001;
        for (Map.Entry<Entrust, Long> s : allotments.entrySet()) {
            if (s.getKey().market.equals(market) && s.getKey().code.equals(code)) {
                if (a.entrusts.contains(s.getKey())) {
                    return error(-1, "同一新股只能申购一次");
                }
                first = Math.max(first, s.getValue() + s.getKey().qty / unit);
            }
        }
        Entrust e = new Entrust();
        e.market = market;
        e.code = code;
        e.name = ipo.getAsString("513");
        e.holder = a.holders.get(market);
        e.side = "0";
        e.openClose = "0";
        e.hedge = "1";
        e.priceType = "0";
        e.price = parse(ipo.getAsString("562"));
        e.qty = qty;
        e.function = 9117;
        String no = record(a, e);
        allotments.put(e, first);
        return one(row("65", no));
    }

    /** Function 9113: the allotment numbers of the subscriptions made from 171 to 172 (yyyyMMdd): first number 560, count 561. */
    JSONObject allotments(Account a, JSONObject req) {
        long from = (long) parse(req.getAsString("171")), to = (long) parse(req.getAsString("172"));
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Entrust, Long> s : allotments.entrySet()) {
            Entrust e = s.getKey();
            if (a.entrusts.contains(e) && e.date >= from && e.date <= to) {
                list.add(row("513", e.name, "512", e.code, "560", s.getValue(),
                        "561", e.qty / ("SHSE-A".equals(e.market) ? 1000 : 500), "52", e.holder));
            }
        }
        return rows(list);
    }

    // ---- margin debts ----

    /** Gives back up to qty of the stock owed of a code, oldest debt first; returns what was given back. */
    long repay(Account a, String market, String code, long qty) {
        long left = qty;
        for (Position d : new ArrayList<>(a.debts)) {
            if (left > 0 && d.market.equals(market) && d.code.equals(code)) {
                long r = Math.min(left, d.qty);
                d.qty -= r;
                left -= r;
                a.lendable.merge(market + " " + code, r, Long::sum);
                if (d.qty == 0) {
                    a.debts.remove(d);
                }
            }
        }
        return qty - left;
    }

    /** Function 7006: the stock owed: number 383, market 54, code 512, name 513, borrowed 591, owed 602, due 610 (six months), price 129. */
    JSONObject debts(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Position d : a.debts) {
            Entrust e = null;
            for (Entrust x : a.entrusts) {
                e = x.no.equals(d.direction) ? x : e;
            }
            list.add(row("383", d.direction, "54", d.market, "512", d.code, "513", d.name, "591", e == null ? d.qty : e.qty,
                    "602", d.qty, "610", java.time.LocalDate.now(ZONE).plusMonths(6).toString().replace("-", ""),
                    "129", price(contract(d.market, d.code), d.cost)));
        }
        return rows(list);
    }

    /** Function 7106: the stock the account may borrow: market 55, code 512, name 513, quantity 137. */
    JSONObject lendable(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Long> l : a.lendable.entrySet()) {
            String[] mc = l.getKey().split(" ");
            Contract c = contract(mc[0], mc[1]);
            list.add(row("55", mc[0], "512", mc[1], "513", c == null ? "" : c.name, "137", l.getValue()));
        }
        return rows(list);
    }

    /** Function 7104: returns stock owed (debt 383) in kind, 607 of it from what the account holds. */
    JSONObject returnStock(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("512");
        long qty = (long) parse(req.getAsString("607")), owed = 0;
        for (Position d : a.debts) {
            owed += d.direction.equals(req.getAsString("383")) ? d.qty : 0;
        }
        Position p = position(a, market, code, "0");
        if (qty <= 0 || qty > owed) {
            return error(-1, "还券数量不正确");
        }
        if (p == null || p.available() < qty) {
            return error(-1, "可用持仓不足");
        }
        p.qty -= repay(a, market, code, qty);
        if (p.qty == 0 && p.locked == 0) {
            a.positions.remove(p);
        }
        Entrust e = new Entrust();
        e.market = market;
        e.code = code;
        e.name = p.name;
        e.holder = a.holders.get(market);
        e.side = "e";
        e.openClose = "0";
        e.hedge = "1";
        e.priceType = "0";
        e.qty = qty;
        e.filled = qty;
        e.status = "3";
        e.function = 7104;
        return one(row("65", record(a, e)));
    }

    // ---- bond repos ----

    /**
     * Function 9124: a bond reverse repo (112 "D"): lends 130 units of 100 yuan at the annual rate
     * 129; the cash is frozen until the order fills at the market's rate (checkFills); repayment needs a day change, not held here.
     */
    JSONObject repo(Account a, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63");
        Contract c = contract(market, code);
        if (!a.holders.containsKey(market)) {
            return error(-1, "没有该市场的股东账号");
        }
        if (c == null || c.groupFlag != 205) {
            return error(-1, "回购代码不存在");
        }
        if (!"D".equals(req.getAsString("112"))) {
            return error(-1, "只能融出资金（逆回购）");
        }
        long qty = (long) parse(req.getAsString("130"));
        double rate = parse(req.getAsString("129")), amount = qty * multiplier(c);
        if (qty <= 0) {
            return error(-1, "委托数量不正确");
        }
        if (rate <= 0) {
            return error(-1, "委托价格不正确");
        }
        if (amount > a.cash - a.frozen) {
            return error(-1, "可用资金不足");
        }
        Entrust e = new Entrust();
        e.market = market;
        e.code = code;
        e.name = c.name;
        e.holder = a.holders.get(market);
        e.side = "D";
        e.openClose = "0";
        e.hedge = "1";
        e.priceType = "0";
        e.price = rate;
        e.qty = qty;
        e.frozenCash = amount;
        e.function = 9124;
        a.frozen += amount;
        return one(row("65", record(a, e)));
    }

    /** Function 9133: the days (915) the cash of a repo is held: its term (the name's last digits) to a weekday. */
    JSONObject repoDays(JSONObject req) {
        Contract c = contract(req.getAsString("54"), req.getAsString("63"));
        if (c == null || c.groupFlag != 205) {
            return error(-1, "回购代码不存在");
        }
        java.time.LocalDate today = ZonedDateTime.now(ZONE).toLocalDate(), end = today.plusDays(Integer.parseInt(c.name.replaceAll(".*?(\\d+)$", "$1")));
        while (end.getDayOfWeek().getValue() > 5) {
            end = end.plusDays(1);
        }
        return one(row("915", end.toEpochDay() - today.toEpochDay()));
    }

    // ---- fills ----

    /** Fills every open entrust whose price the last price has reached; returns them, each with its account. */
    public synchronized Map<Entrust, Account> checkFills() {
        Map<Entrust, Account> changed = new LinkedHashMap<>();
        for (Account a : accounts) {
            for (Entrust e : a.entrusts) {
                if (!"1".equals(e.status) || e.function != 6021 && e.function != 9124) {
                    continue;
                }
                Contract c = contract(e.market, e.code);
                double last = last(c);
                if (e.function == 9124 || !"0".equals(direction(e.side)) ? last >= e.price : last <= e.price) {   // a lender's rate is met at or below the market's
                    fill(a, e, c);
                    changed.put(e, a);
                }
            }
        }
        return changed;
    }

    void fill(Account a, Entrust e, Contract c) {
        double m = multiplier(c), amount = e.price * e.qty * m;
        if (e.function == 9124) {          // reverse repo: the frozen cash is lent until the term ends (no day change here to repay it)
            a.frozen -= e.frozenCash;
            a.cash -= e.frozenCash;
        } else if ("b".equals(e.side)) {          // short sale: the proceeds come in, the borrowed stock is owed
            a.cash += amount;
            a.lendable.merge(e.market + " " + e.code, -e.qty, Long::sum);
            Position debt = new Position();
            debt.market = e.market;
            debt.code = e.code;
            debt.name = e.name;
            debt.qty = e.qty;
            debt.cost = e.price;
            debt.direction = e.no;          // the debt's contract number (383)
            a.debts.add(debt);
        } else if (opens(a, c, e.side, e.openClose)) {
            a.frozen -= e.frozenCash;
            a.cash -= e.frozenCash;
            String direction = a.margined(c) ? ("0".equals(e.side) ? "0" : "1") : "0";
            Position p = position(a, e.market, e.code, direction);
            if (p == null) {
                p = new Position();
                p.market = e.market;
                p.code = e.code;
                p.name = e.name;
                p.direction = direction;
                a.positions.add(p);
            }
            p.cost = (p.cost * p.qty + e.price * e.qty) / (p.qty + e.qty);
            p.qty += e.qty;
            p.margin += a.margined(c) ? e.frozenCash : 0;
            a.cashDebt += "a".equals(e.side) ? amount : 0;         // a margin buy is paid by the credit line
            if ("c".equals(e.side)) {                               // bought to return: the stock owed goes back first
                p.qty -= repay(a, e.market, e.code, e.qty);
                if (p.qty == 0) {
                    a.positions.remove(p);
                }
            }
        } else {
            Position p = position(a, e.market, e.code, a.margined(c) ? closedDirection(e.side) : "0");
            p.frozen -= e.qty;
            if (a.margined(c)) {
                double released = p.margin * e.qty / p.qty;
                double pnl = ("1".equals(p.direction) ? p.cost - e.price : e.price - p.cost) * e.qty * m;
                p.margin -= released;
                a.cash += released + pnl;
            } else {
                double repaid = "d".equals(e.side) ? Math.min(a.cashDebt, amount) : 0;   // sold to repay the credit line
                a.cashDebt -= repaid;
                a.cash += amount - repaid;
            }
            p.qty -= e.qty;
            if (p.qty == 0 && p.locked == 0) {
                a.positions.remove(p);
            }
        }
        e.filled = e.qty;
        e.status = "3";
        Deal d = new Deal();
        d.no = String.valueOf(nextDeal++);
        d.entrustNo = e.no;
        d.market = e.market;
        d.code = e.code;
        d.name = e.name;
        d.holder = e.holder;
        d.side = e.side;
        d.openClose = e.openClose;
        d.price = e.price;
        d.qty = e.qty;
        d.date = today();
        d.time = now();
        a.deals.add(d);
    }

    /** The account of a login type and number, or null. */
    public synchronized Account account(String loginType, String account) {
        for (Account a : accounts) {
            if (a.loginType.equals(loginType) && a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    /** An entrust that another server (the condition-order stand-in) places for an account: the answer as to 6021; its links are told. */
    public JSONObject entrustFor(String loginType, String account, JSONObject req) {
        Account a;
        JSONObject answer;
        synchronized (this) {
            a = account(loginType, account);
            answer = a == null ? error(-9, "账号不存在") : entrust(a, req);
        }
        if (a != null && "0".equals(answer.getAsString("1"))) {
            for (int cid : cids(a)) {
                ShadowNativePbTradeModule.changed(cid, "1");
            }
        }
        return answer;
    }

    /** The links logged in to an account. */
    public synchronized List<Integer> cids(Account a) {
        List<Integer> list = new ArrayList<>();
        for (Connection c : connections.values()) {
            if (c.account == a) {
                list.add(c.cid);
            }
        }
        return list;
    }
}
