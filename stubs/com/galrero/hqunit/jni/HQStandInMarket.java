package com.galrero.hqunit.jni;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the broker's quote server (used by the shadows of NativeHQModule and NativeHQService):
 * the market of stubs/hqmarket.json, and the prices, trends, ticks and K-lines computed from its base
 * values and the clock. Every value is a function of the contract, the trading day and the minute.
 * Prices leave here as ints: value x PriceRate (1000, or 10^decimal when that is larger).
 */
public class HQStandInMarket {

    public static class Market {
        public int id, attr, limit;
        public String code, name;
        public ZoneId zone;
        public int[][] sessions;                 // {start HHMM, end HHMM}
        public List<JSONObject> groups = new ArrayList<>();
        public int minutes;                      // trading minutes a day
    }

    public static class Contract implements Cloneable {
        public Market market;
        public String code, name, group, variety;
        public int decimal, volUnit, multiplier, priceRate;
        public double base, volume, openInterest;
        public int groupFlag;
        /** Futures and options: expiry (yyyymmdd); options: the underlying ("market,code"), strike, 'C' call or 'P' put. */
        public int expiry;
        public String underlying;
        public double strike;
        public char cp;
        /** Stocks: shares and earnings a share. */
        public double shares, eps;
        /** Sector indexes: the stocks they hold ("market,code"). */
        public List<String> members;
        /** A main-continuous contract (virtual): the contract whose prices it follows. */
        public Contract follows;

        public Contract copy() {
            try {
                return (Contract) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One trading day of a contract: the close of each minute (index 1..n, 0 is the open). */
    public static class Day {
        public int date, prevDate;
        public double prevClose, close;
        public double[] price;
        public double[] volume;
    }

    /** A bar or a point: time, prices, volume and amount. */
    public static class Bar {
        public int date, time;
        public double open, high, low, close, volume, amount, openInterest;
    }

    private static HQStandInMarket instance;
    public final Map<Integer, Market> markets = new LinkedHashMap<>();
    public final List<Contract> contracts = new ArrayList<>();
    public String riskFreeRate;

    public static synchronized HQStandInMarket get() {
        if (instance == null) {
            instance = new HQStandInMarket(new File("stubs/hqmarket.json"));
        }
        return instance;
    }

    HQStandInMarket(File file) {
        JSONObject root;
        try {
            root = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("quote stand-in: cannot read " + file.getAbsolutePath(), e);
        }
        riskFreeRate = (String) root.get("riskFreeRate");
        for (Object o : (JSONArray) root.get("markets")) {
            JSONObject m = (JSONObject) o;
            Market market = new Market();
            market.id = num(m, "id");
            market.attr = num(m, "attr");
            market.limit = num(m, "limit");
            market.code = (String) m.get("code");
            market.name = (String) m.get("name");
            market.zone = ZoneId.of((String) m.get("zone"));
            JSONArray s = (JSONArray) m.get("sessions");
            market.sessions = new int[s.size()][];
            for (int i = 0; i < s.size(); i++) {
                JSONArray se = (JSONArray) s.get(i);
                market.sessions[i] = new int[]{((Number) se.get(0)).intValue(), ((Number) se.get(1)).intValue()};
                market.minutes += toMinute(market.sessions[i][1]) - toMinute(market.sessions[i][0]);
            }
            for (Object g : (JSONArray) m.get("groups")) {
                market.groups.add((JSONObject) g);
            }
            markets.put(market.id, market);
        }
        for (Object o : (JSONArray) root.get("contracts")) {
            JSONObject c = (JSONObject) o;
            Contract contract = new Contract();
            contract.market = markets.get(num(c, "market"));
            contract.code = (String) c.get("code");
            contract.name = (String) c.get("name");
            contract.group = (String) c.get("group");
            contract.variety = c.containsKey("variety") ? (String) c.get("variety") : contract.group;
            contract.decimal = num(c, "decimal");
            contract.volUnit = num(c, "volUnit");
            contract.multiplier = num(c, "multiplier");
            contract.priceRate = (int) Math.max(1000, Math.pow(10, contract.decimal));
            contract.base = ((Number) c.get("lastClose")).doubleValue();
            contract.volume = ((Number) c.get("volume")).doubleValue();
            contract.openInterest = c.containsKey("openInterest") ? ((Number) c.get("openInterest")).doubleValue() : 0;
            contract.expiry = c.containsKey("expiry") ? toInt(expiry(contract.market, num(c, "expiry"))) : 0;
            if (c.containsKey("underlying")) {
                contract.underlying = (String) c.get("underlying");
                contract.strike = ((Number) c.get("strike")).doubleValue();
                contract.cp = ((String) c.get("cp")).charAt(0);
            }
            if (c.containsKey("shares")) {
                contract.shares = ((Number) c.get("shares")).doubleValue();
                contract.eps = ((Number) c.get("eps")).doubleValue();
            }
            if (c.containsKey("members")) {
                contract.members = new ArrayList<>();
                for (Object member : (JSONArray) c.get("members")) {
                    contract.members.add((String) member);
                }
            }
            JSONObject group = group(contract.market, contract.group);
            contract.groupFlag = group == null ? 0 : num(group, "flag");
            contracts.add(contract);
        }
        // as the real server, a main-continuous contract for each dated futures variety (code variety + "888"), after its contract
        Set<String> varieties = new HashSet<>();
        for (int i = contracts.size() - 1; i >= 0; i--) {
            Contract c = contracts.get(i);
            if ((c.groupFlag == 100 || c.groupFlag == 101) && c.expiry > 0 && c.underlying == null && varieties.add(c.market.id + "," + c.variety)) {
                Contract main = c.copy();
                main.code = c.variety + "888";
                main.name = c.name.replaceAll("\\d+$", "") + "主连";
                main.follows = c;
                contracts.add(i + 1, main);
            }
        }
    }

    private static int num(JSONObject o, String key) {
        return ((Number) o.get(key)).intValue();
    }

    public static JSONObject group(Market market, String code) {
        for (JSONObject g : market.groups) {
            if (g.get("code").equals(code)) {
                return g;
            }
        }
        return null;
    }

    public Contract find(int market, String code) {
        for (Contract c : contracts) {
            if (c.market.id == market && c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** All contracts of a market (key empty), the contract with that code, or those of that variety. */
    public List<Contract> select(int market, String key) {
        List<Contract> out = new ArrayList<>();
        Contract exact = key == null || key.isEmpty() ? null : find(market, key);
        for (Contract c : contracts) {
            if (c.market.id == market && (key == null || key.isEmpty() || c == exact || exact == null && c.variety.equals(key))) {
                out.add(c);
            }
        }
        return out;
    }

    // ---- the clock ----

    static int toMinute(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    static int toHHMM(int minute) {
        return minute / 60 * 100 + minute % 60;
    }

    public static boolean isTradingDay(LocalDate date) {
        // Only Saturdays and Sundays are skipped here, so exchange holidays count as trading days,
        // unlike a real exchange calendar.
        return date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    static LocalDate toDate(int yyyymmdd) {
        return LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    static int toInt(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    public static LocalDate previousTradingDay(LocalDate date) {
        LocalDate d = date.minusDays(1);
        while (!isTradingDay(d)) {
            d = d.minusDays(1);
        }
        return d;
    }

    /** The trading day on or after days after the market's today: an expiry of the data. */
    static LocalDate expiry(Market m, int days) {
        LocalDate d = LocalDate.now(m.zone).plusDays(days);
        while (!isTradingDay(d)) {
            d = d.plusDays(1);
        }
        return d;
    }

    /** The clock time (HHMM) at the end of trading minute k (0-based) of a market's day. */
    public static int minuteTime(Market m, int k) {
        for (int[] s : m.sessions) {
            int len = toMinute(s[1]) - toMinute(s[0]);
            if (k < len) {
                return toHHMM((toMinute(s[0]) + k + 1) % 1440);
            }
            k -= len;
        }
        return -1;
    }

    /** Trading minutes of a market's day that have passed at now. */
    public static int elapsed(Market m, ZonedDateTime now) {
        int t = now.withZoneSameInstant(m.zone).getHour() * 60 + now.withZoneSameInstant(m.zone).getMinute();
        int done = 0;
        for (int[] s : m.sessions) {
            int a = toMinute(s[0]), b = toMinute(s[1]);
            done += Math.max(0, Math.min(t, b) - a);
        }
        return done;
    }

    /** The trading day the market shows now: today once it has opened, else the one before. */
    public static LocalDate currentDay(Market m, ZonedDateTime now) {
        LocalDate today = now.withZoneSameInstant(m.zone).toLocalDate();
        if (isTradingDay(today) && elapsed(m, now) > 0) {
            return today;
        }
        return isTradingDay(today) ? previousTradingDay(today) : previousTradingDay(today.plusDays(1));
    }

    // ---- the prices ----

    private static double phase(Contract c, int n) {
        Contract p = c.follows == null ? c : c.follows;
        return ((p.market.id * 31 + p.code.hashCode()) * (n + 7) % 997) / 997.0 * 2 * Math.PI;
    }

    /** The close of a trading day: a swing of up to 9% around the base value. */
    public double dayClose(Contract c, LocalDate date) {
        double d = date.toEpochDay();
        return round(c, c.base * (1 + 0.06 * Math.sin(d / 11 + phase(c, 1)) + 0.03 * Math.sin(d / 4.3 + phase(c, 2))));
    }

    public double round(Contract c, double price) {
        double tick = Math.pow(10, -c.decimal);
        return Math.round(price / tick) * tick;
    }

    public int toInt(Contract c, double price) {
        return (int) Math.round(price * c.priceRate);
    }

    public Day day(Contract c, LocalDate date) {
        Day day = new Day();
        int n = c.market.minutes;
        day.date = toInt(date);
        LocalDate prev = previousTradingDay(date);
        day.prevDate = toInt(prev);
        day.prevClose = dayClose(c, prev);
        day.close = dayClose(c, date);
        double e = date.toEpochDay();
        double open = round(c, day.prevClose * (1 + 0.004 * Math.sin(e * 1.7 + phase(c, 3))));
        day.price = new double[n + 1];
        day.volume = new double[n + 1];
        for (int k = 0; k <= n; k++) {
            double line = open + (day.close - open) * k / n;
            day.price[k] = round(c, line + 0.01 * c.base * Math.sin(Math.PI * k / n) * Math.sin(k / 9.0 + e + phase(c, 4)));
            day.volume[k] = k == 0 ? 0 : Math.max(1, Math.round(c.volume / n
                    * (1 + 0.6 * Math.cos(2 * Math.PI * k / n)) * (1 + 0.3 * Math.sin(k * 1.3 + phase(c, 5)))));
        }
        return day;
    }

    /** The minute bars of a day up to minute upTo (1-based, inclusive). */
    public List<Bar> minuteBars(Contract c, Day day, int upTo) {
        List<Bar> bars = new ArrayList<>();
        double oi = c.openInterest;
        for (int k = 1; k <= upTo; k++) {
            Bar b = new Bar();
            b.date = day.date;
            b.time = minuteTime(c.market, k - 1);
            b.open = day.price[k - 1];
            b.close = day.price[k];
            b.high = Math.max(b.open, b.close);
            b.low = Math.min(b.open, b.close);
            b.volume = day.volume[k];
            b.amount = b.volume * b.close * c.volUnit * c.multiplier;
            if (c.openInterest > 0) {
                oi += Math.round(b.volume * 0.1 * Math.sin(k / 13.0 + phase(c, 6)));
                b.openInterest = oi;
            }
            bars.add(b);
        }
        return bars;
    }

    /** Bars of several minutes (or the whole day when size is 0) joined from minute bars. */
    public static List<Bar> join(List<Bar> bars, int size) {
        List<Bar> out = new ArrayList<>();
        int inDay = 0;
        for (int i = 0; i < bars.size(); i++) {
            Bar b = bars.get(i);
            Bar last = out.isEmpty() ? null : out.get(out.size() - 1);
            inDay = i > 0 && bars.get(i - 1).date == b.date ? inDay + 1 : 0;
            if (last == null || last.date != b.date || (size > 0 && inDay % size == 0)) {
                last = new Bar();
                last.date = b.date;
                last.open = b.open;
                last.high = b.high;
                last.low = b.low;
                out.add(last);
            }
            last.time = size == 0 ? 0 : b.time;
            last.high = Math.max(last.high, b.high);
            last.low = Math.min(last.low, b.low);
            last.close = b.close;
            last.volume += b.volume;
            last.amount += b.amount;
            last.openInterest = b.openInterest;
        }
        return out;
    }

    /** The day's summary until minute upTo: open, high, low, last, volume, amount, open interest. */
    public Bar summary(Contract c, Day day, int upTo) {
        List<Bar> joined = join(minuteBars(c, day, upTo), 0);
        return joined.isEmpty() ? null : joined.get(0);
    }
}
