/*
 * The stand-in servers' own little data set (see StubServers): a few stocks per quote session with
 * a price path computed from the code and the day, members of the member socket (with their chat
 * friends, invitations and blocks), one trading account with holdings and its order book, a news
 * list and the chat rooms. Thread-safe: every server thread shares one instance.
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StubData {

    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Taipei");
    /** Version stamp of every config list the MTF socket serves (14 digits, as the app caches). */
    static final String CONFIG_VERSION = "20261201000000";

    // ---------------------------------------------------------------- stocks

    /** One product of a quote session; prices move on a path fixed by code and day. */
    public static final class Stock {
        public final String code, name, server, marketType, type;
        final double base;
        final int decimals;

        Stock(String code, String name, String server, String marketType, String type, double base, int decimals) {
            this.code = code;
            this.name = name;
            this.server = server;
            this.marketType = marketType;
            this.type = type;
            this.base = base;
            this.decimals = decimals;
        }

        /** Price step: the TWSE ladder for TACO stocks, 0.01 (or the decimals) elsewhere and for indices. */
        double step(double price) {
            if (!server.equals("TACO") || type.equals("ZZ")) return Math.pow(10, -decimals);
            if (price < 10) return 0.01;
            if (price < 50) return 0.05;
            if (price < 100) return 0.1;
            if (price < 500) return 0.5;
            if (price < 1000) return 1;
            return 5;
        }

        double round(double price) {
            double s = step(price);
            return Math.max(s, Math.round(price / s) * s);
        }

        String fmt(double price) {
            return BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        }
    }

    /** One bar: time yyyyMMddHHmm, open, high, low, close, volume. */
    public static final class Bar {
        public final long time;
        public final double open, high, low, close;
        public final long volume;

        Bar(long time, double open, double high, double low, double close, long volume) {
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }
    }

    public final Map<String, Stock> stocks = new LinkedHashMap<>();

    private void stock(String code, String name, String server, String marketType, String type, double base, int decimals) {
        stocks.put(code, new Stock(code, name, server, marketType, type, base, decimals));
    }

    /** Session minutes (09:00 to 13:30 local) used for the intraday path. */
    static final int SESSION_MINUTES = 270;

    /** Daily bars of the trading days before today, oldest first (at most count). */
    public List<Bar> dailyHistory(Stock s, int count) {
        Calendar day = sessionDay();
        List<Calendar> days = new ArrayList<>();
        while (days.size() < count) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            int dow = day.get(Calendar.DAY_OF_WEEK);
            if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) days.add(0, (Calendar) day.clone());
        }
        // walk backward from the base price so that yesterday's close is the base
        double close = s.base;
        List<Bar> bars = new ArrayList<>();
        for (int i = days.size() - 1; i >= 0; i--) {
            long ymd = ymd(days.get(i));
            Random r = new Random(s.code.hashCode() * 31L + ymd);
            double open = s.round(close * (1 + (r.nextDouble() - 0.5) * 0.03));
            double high = s.round(Math.max(open, close) * (1 + r.nextDouble() * 0.015));
            double low = s.round(Math.min(open, close) * (1 - r.nextDouble() * 0.015));
            bars.add(0, new Bar(ymd * 10000L, open, high, low, close, 1000 + r.nextInt(20000)));
            close = open;
        }
        return bars;
    }

    /** The session's minutes gone by: from the clock unless set (a test sets it to chart the same minutes at any hour). */
    public Integer minutesGone;

    /** The session's one-minute bars up to now (the whole session after 13:30; before 09:00 the last session's, whole). */
    public List<Bar> intraday(Stock s) {
        Calendar now = Calendar.getInstance(ZONE);
        int minutes = minutesGone != null ? minutesGone : now.get(Calendar.HOUR_OF_DAY) < 9 ? SESSION_MINUTES : (now.get(Calendar.HOUR_OF_DAY) - 9) * 60 + now.get(Calendar.MINUTE) + 1;
        minutes = Math.max(1, Math.min(SESSION_MINUTES, minutes));
        long ymd = ymd(sessionDay());
        Random r = new Random(s.code.hashCode() * 131L + ymd);
        double last = s.base;
        List<Bar> bars = new ArrayList<>();
        for (int m = 0; m < minutes; m++) {
            double open = last;
            double close = s.round(Math.min(s.base * 1.095, Math.max(s.base * 0.905, open + (r.nextInt(5) - 2) * s.step(open))));
            double high = Math.max(open, close);
            double low = Math.min(open, close);
            int hhmm = (9 + m / 60) * 100 + m % 60;
            bars.add(new Bar(ymd * 10000L + hhmm, open, high, low, close, 1 + r.nextInt(300)));
            last = close;
        }
        return bars;
    }

    /**
     * Bars of a chart period as the app's AAtick type names them: 1, 9, 2, 3, 4, 5 are 1, 3, 5,
     * 15, 30, 60 minutes; 6 day, 7 week, 8 month. The last count bars, oldest first.
     */
    /** A stock's revenue of a month (million): 100 times its base price, from 0.8 to 1.2 times that by month. */
    public double revenue(StubData.Stock s, int year, int month) {
        long h = (s.code + "SpNewRev" + (year * 100 + month)).hashCode() * 0x9E3779B97F4A7C15L;
        h ^= h >>> 29;
        return Math.round(s.base * 100 * (0.8 + 0.4 * ((h * 0xBF58476D1CE4E5B9L) >>> 11) / (double) (1L << 53)));
    }

    public List<Bar> bars(Stock s, String period, int count) {
        if (count <= 0) count = 100;
        int minutes;
        switch (period) {
            case "1": minutes = 1; break;
            case "9": minutes = 3; break;
            case "2": minutes = 5; break;
            case "3": minutes = 15; break;
            case "4": minutes = 30; break;
            case "5": minutes = 60; break;
            default: minutes = 0;
        }
        List<Bar> out = new ArrayList<>();
        if (minutes > 0) {
            List<Bar> day = intraday(s);
            for (int i = 0; i < day.size(); i += minutes)
                out.add(merge(day.subList(i, Math.min(day.size(), i + minutes)), day.get(i).time));
        } else {
            List<Bar> days = dailyHistory(s, "7".equals(period) ? count * 5 + 5 : "8".equals(period) ? count * 22 + 22 : count);
            days.add(merge(intraday(s), ymd(sessionDay()) * 10000L));
            if ("7".equals(period) || "8".equals(period)) {
                List<Bar> group = new ArrayList<>();
                long key = -1;
                for (Bar b : days) {
                    long k = "8".equals(period) ? b.time / 1000000L : weekOf(b.time);
                    if (k != key && !group.isEmpty()) {
                        out.add(merge(group, group.get(0).time));
                        group = new ArrayList<>();
                    }
                    key = k;
                    group.add(b);
                }
                if (!group.isEmpty()) out.add(merge(group, group.get(0).time));
            } else {
                out = days;
            }
        }
        return out.size() > count ? new ArrayList<>(out.subList(out.size() - count, out.size())) : out;
    }

    private static long weekOf(long time) {
        Calendar c = Calendar.getInstance(ZONE);
        c.clear();
        long d = time / 10000L;
        c.set((int) (d / 10000), (int) (d / 100 % 100) - 1, (int) (d % 100));
        return c.get(Calendar.YEAR) * 100L + c.get(Calendar.WEEK_OF_YEAR);
    }

    private static Bar merge(List<Bar> bars, long time) {
        double high = Double.MIN_VALUE, low = Double.MAX_VALUE;
        long volume = 0;
        for (Bar b : bars) {
            high = Math.max(high, b.high);
            low = Math.min(low, b.low);
            volume += b.volume;
        }
        return new Bar(time, bars.get(0).open, high, low, bars.get(bars.size() - 1).close, volume);
    }

    /**
     * The TW indexes (type ZZ of their market) and what they sum: a market's index (POW00 listed
     * 01, OTC00 OTC 02) its market's stocks, a sector index ("IX" + industry id, of its market) the
     * stocks of its industry (TW_TREE).
     */
    public final Map<String, List<String>> indexMembers = new LinkedHashMap<>();

    private void indexes() {
        for (String[] market : new String[][]{{"01", "POW00"}, {"02", "OTC00"}}) {
            List<String> all = new ArrayList<>();
            for (Stock s : stocks.values()) if (s.marketType.equals(market[0]) && !s.type.equals("ZZ")) all.add(s.code);
            indexMembers.put(market[1], all);
            for (Category c : twCategory(market[0]).subs) {
                stock("IX" + c.id, c.name, "TACO", market[0], "ZZ", 500, 2);
                indexMembers.put("IX" + c.id, c.allMembers());
            }
        }
    }

    /** A market's indexes (market "01" or "02"): its index, then its sector indexes; none for another market. */
    public List<Stock> marketIndexes(String market) {
        List<Stock> out = new ArrayList<>();
        Category tree = "01".equals(market) || "02".equals(market) ? twCategory(market) : null;
        if (tree == null) return out;
        out.add(stocks.get(market.equals("01") ? "POW00" : "OTC00"));
        for (Category c : tree.subs) out.add(stocks.get("IX" + c.id));
        return out;
    }

    /** The money traded today: price times shares over the day's bars (a TW stock's volume is in lots of 1000); an index's, its constituents' sum. */
    public long money(Stock s) {
        long sum = 0;
        List<String> members = indexMembers.get(s.code);
        if (members != null) {
            for (String code : members) sum += money(stocks.get(code));
            return sum;
        }
        int lot = s.server.equals("TACO") && !s.type.equals("ZZ") ? 1000 : 1;
        for (Bar b : intraday(s)) sum += Math.round(b.close * b.volume * lot);
        return sum;
    }

    /** The quote record fields of a stock now, keyed by the field ids the quote server sends (0123 the money traded, 0124-0127 below). */
    public Map<String, String> quote(Stock s) {
        List<Bar> day = intraday(s);
        Bar all = merge(day, day.get(0).time);
        Bar last = day.get(day.size() - 1);
        double yClose = Double.parseDouble(s.fmt(s.base)); // as 0102 shows it: the change and its flag are taken against that
        double deal = all.close;
        long inside = 0;
        for (Bar b : day) if (b.close < b.open) inside += b.volume;
        boolean tw = s.server.equals("TACO") && !s.type.equals("ZZ");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("0001", s.code);
        q.put("0002", s.name);
        q.put("0003", s.marketType);
        q.put("0004", s.type);
        q.put("0005", String.format(Locale.US, "%06d", last.time % 10000L * 100));
        q.put("0009", Long.toString(last.time / 10000L));
        q.put("0101", s.fmt(deal));
        q.put("0102", s.fmt(yClose));
        q.put("0103", s.fmt(all.open));
        q.put("0104", s.fmt(all.high));
        q.put("0105", s.fmt(all.low));
        q.put("0106", Long.toString(all.volume));
        q.put("0107", tw ? s.fmt(s.round(yClose * 1.1 - s.step(yClose * 1.1) / 2)) : "0");
        q.put("0108", tw ? s.fmt(s.round(yClose * 0.9 + s.step(yClose * 0.9) / 2)) : "0");
        q.put("0110", s.fmt(s.round(deal - s.step(deal))));
        q.put("0111", s.fmt(s.round(deal + s.step(deal))));
        q.put("0112", s.fmt(Math.abs(deal - yClose))); // unsigned, as its readers take it: 0010 gives the direction
        q.put("0113", BigDecimal.valueOf((deal - yClose) * 100 / yClose).setScale(2, RoundingMode.HALF_UP).toPlainString());
        // the change's flag: * at limit up, / at limit down, + up, - down, = unchanged
        q.put("0010", tw && deal >= s.round(yClose * 1.1 - s.step(yClose * 1.1) / 2) ? "*" : tw && deal <= s.round(yClose * 0.9 + s.step(yClose * 0.9) / 2) ? "/"
                : deal > yClose ? "+" : deal < yClose ? "-" : "=");
        q.put("0114", Long.toString(last.volume));
        q.put("0115", Long.toString(inside));
        q.put("0116", Long.toString(all.volume - inside));
        q.put("0123", Long.toString(money(s)));
        // 均價 (0124): the money traded over the shares traded (not of an index); 振幅 (0125): the day's high less low over yesterday's close, %
        if (!s.type.equals("ZZ")) q.put("0124", s.fmt(money(s) / (double) (all.volume * (tw ? 1000 : 1))));
        q.put("0125", BigDecimal.valueOf((all.high - all.low) * 100 / yClose).setScale(2, RoundingMode.HALF_UP).toPlainString());
        if (s.marketType.equals("03") || s.marketType.equals("04")) {
            // 未平倉 (0126) of a future or option: the positions its trading left open, half the lots of its last five days and today's
            long lots = all.volume;
            for (Bar b : dailyHistory(s, 5)) lots += b.volume;
            q.put("0126", Long.toString(lots / 2));
        }
        // 盤差 (0127) of a future: its price less its underlying's (the index, the ETF)
        for (Derivative d : FUTURES)
            if (s.marketType.equals("03") && s.code.startsWith(d.root)) q.put("0127", s.fmt(deal - lastPrice(stocks.get(d.underlying))));
        // five best bids (prices down from the deal) and asks (up), volumes of the minute's draw
        Random r = new Random(s.code.hashCode() * 17L + last.time);
        StringBuilder bidP = new StringBuilder(), bidV = new StringBuilder(), askP = new StringBuilder(), askV = new StringBuilder();
        double bid = deal, ask = deal;
        for (int i = 0; i < 5; i++) {
            bid = s.round(bid - s.step(bid));
            ask = s.round(ask + s.step(ask));
            String sep = i == 0 ? "" : ",";
            bidP.append(sep).append(s.fmt(bid));
            bidV.append(sep).append(1 + r.nextInt(500));
            askP.append(sep).append(s.fmt(ask));
            askV.append(sep).append(1 + r.nextInt(500));
        }
        q.put("0119", bidP.toString());
        q.put("0120", bidV.toString());
        q.put("0121", askP.toString());
        q.put("0122", askV.toString());
        if (tw) {
            // net volume (bought at the ask adds, sold at the bid takes) of the large traders (a
            // minute of 100 lots up) and of the small investors: the last minute's and the day's
            long large = 0, small = 0;
            for (Bar b : day) {
                long net = b.close < b.open ? -b.volume : b.volume;
                if (b.volume >= 100) large += net; else small += net;
            }
            long net = last.close < last.open ? -last.volume : last.volume;
            q.put("1902", Long.toString(last.volume >= 100 ? net : 0));
            q.put("1903", Long.toString(large));
            q.put("1905", Long.toString(last.volume >= 100 ? 0 : net));
            q.put("1906", Long.toString(small));
            // inside/outside volume (sold at the bid: close below open), as AAio's rows: the last minute's, the day's
            q.put("1003", Long.toString(last.close < last.open ? last.volume : 0));
            q.put("1004", Long.toString(last.close < last.open ? 0 : last.volume));
            q.put("1005", Long.toString(inside));
            q.put("1006", Long.toString(all.volume - inside));
        }
        if (tw && s.marketType.equals("01")) q.putAll(oddLotQuote(s));
        return q;
    }

    /**
     * Today's intraday odd-lot trading of a listed stock: one odd-lot trade per minute bar, of
     * 1..999 shares at the bar's close or a tick off it (a draw fixed by code and minute).
     */
    public List<Bar> oddLots(Stock s) {
        List<Bar> odd = new ArrayList<>();
        for (Bar b : intraday(s)) {
            Random r = new Random(s.code.hashCode() * 71L + b.time);
            double price = s.round(b.close + (r.nextInt(3) - 1) * s.step(b.close));
            odd.add(new Bar(b.time, price, price, price, price, 1 + r.nextInt(999)));
        }
        return odd;
    }

    /**
     * The odd-lot fields of a listed stock's quote (the app asks 0019 and 0207.. with its odd-lot
     * lists; RDXParser.setField reads them): 0019 "1" trades odd lots intraday, 0207 total shares,
     * 0208 last price, 0209 change and 0210 change % from yesterday's close, 0211 open, 0212 high,
     * 0213 low, 0214 time HH:MM:SS, 0215 date, 0216 last trade's shares, 0217 price gap to the
     * board lot's last price and 0218 that gap in %, 0219 product status (0: regular matching).
     */
    public Map<String, String> oddLotQuote(Stock s) {
        List<Bar> odd = oddLots(s);
        Bar all = merge(odd, odd.get(0).time), last = odd.get(odd.size() - 1);
        double deal = last.close, board = lastPrice(s);
        Map<String, String> q = new LinkedHashMap<>();
        q.put("0019", "1");
        q.put("0207", Long.toString(all.volume));
        q.put("0208", s.fmt(deal));
        q.put("0209", s.fmt(deal - s.base));
        q.put("0210", BigDecimal.valueOf((deal - s.base) * 100 / s.base).setScale(2, RoundingMode.HALF_UP).toPlainString());
        q.put("0211", s.fmt(all.open));
        q.put("0212", s.fmt(all.high));
        q.put("0213", s.fmt(all.low));
        q.put("0214", String.format(Locale.US, "%02d:%02d:00", last.time % 10000L / 100, last.time % 100)); // shown as sent (OddLotBestFiveFragment)
        q.put("0215", Long.toString(last.time / 10000L));
        q.put("0216", Long.toString(last.volume));
        q.put("0217", s.fmt(deal - board));
        q.put("0218", BigDecimal.valueOf((deal - board) * 100 / board).setScale(2, RoundingMode.HALF_UP).toPlainString());
        q.put("0219", "0");
        return q;
    }

    /** The last price of a stock now (the quote's 0101). */
    public double lastPrice(Stock s) {
        List<Bar> day = intraday(s);
        return day.get(day.size() - 1).close;
    }

    public List<Stock> stocksOf(String server) {
        List<Stock> out = new ArrayList<>();
        for (Stock s : stocks.values()) if (s.server.equals(server)) out.add(s);
        return out;
    }

    static Calendar today() {
        Calendar c = Calendar.getInstance(ZONE);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The day of the session served: today from 09:00, before that the weekday before, as a market shows its last session until the open. */
    static Calendar sessionDay() {
        Calendar c = today();
        if (Calendar.getInstance(ZONE).get(Calendar.HOUR_OF_DAY) < 9) {
            do c.add(Calendar.DAY_OF_MONTH, -1);
            while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        }
        return c;
    }

    static long ymd(Calendar c) {
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    static String now(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(ZONE);
        return f.format(new Date());
    }

    // ---------------------------------------------------------------- futures and options (TACO)

    /**
     * A futures or options category of the FUT/OPT category trees: id the catid its list asks
     * for (03.. futures, PJfut; 04.. options, PJopt: MarketCategoryUtil and FinanceListManager
     * number them so), tab the tree's L1 entry, name its L2 entry, prefix the contracts' names,
     * root their code root (code = root [strike] month letter year digit, as
     * securities.utility.StockCodeUtility builds it) and underlying the product it follows.
     */
    public static final class Derivative {
        public final String id, tab, name, prefix, root, underlying;

        Derivative(String id, String tab, String name, String prefix, String root, String underlying) {
            this.id = id;
            this.tab = tab;
            this.name = name;
            this.prefix = prefix;
            this.root = root;
            this.underlying = underlying;
        }
    }

    public static final Derivative[] FUTURES = {
            new Derivative("0301", "指數期貨", "臺指期", "臺指期", "TXF", "POW00"),
            new Derivative("0302", "指數期貨", "小型臺指", "小臺指", "MXF", "POW00"),
            new Derivative("0311", "ETF期貨", "台灣50期貨", "台灣50期", "NYF", "0050")};
    public static final Derivative[] OPTIONS = {
            new Derivative("0401", "指數選擇權", "臺指選擇權", "臺指選", "TXO", "POW00"),
            new Derivative("0411", "ETF選擇權", "台灣50選擇權", "台灣50選", "NYO", "0050")};
    /** Contract months listed at a time: the front month (until its third Wednesday) and the next ones. */
    static final int CONTRACT_MONTHS = 3;

    /** The category tree (FUT or OPT) as the CDN serves it: L1 the tabs, L2 their categories. */
    static String derivativeTree(Derivative[] categories) {
        Map<String, List<Object>> tabs = new LinkedHashMap<>();
        for (Derivative d : categories)
            tabs.computeIfAbsent(d.tab, k -> new ArrayList<>()).add(JsonFrameServer.map("id", d.id, "name", d.name));
        List<Object> l1 = new ArrayList<>();
        int n = 0;
        for (Map.Entry<String, List<Object>> tab : tabs.entrySet()) {
            Map<String, Object> cat = JsonFrameServer.map("id", categories[0].id.substring(0, 2) + (++n), "name", tab.getKey());
            cat.put("L2", tab.getValue());
            l1.add(cat);
        }
        Map<String, Object> root = JsonFrameServer.map("ver", CONFIG_VERSION);
        root.put("L1", l1);
        return new com.google.gson.Gson().toJson(JsonFrameServer.map("root", root));
    }

    /** The months (yyyyMM) of the listed contracts, front month first. */
    public static List<String> contractMonths() {
        Calendar c = today();
        Calendar third = (Calendar) c.clone();
        third.set(Calendar.DAY_OF_MONTH, 1);
        while (third.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) third.add(Calendar.DAY_OF_MONTH, 1);
        third.add(Calendar.DAY_OF_MONTH, 14);
        if (c.after(third)) c.add(Calendar.MONTH, 1);
        List<String> months = new ArrayList<>();
        for (int i = 0; i < CONTRACT_MONTHS; i++, c.add(Calendar.MONTH, 1))
            months.add(String.format(Locale.US, "%d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1));
        return months;
    }

    /** A contract's code: root, strike (options), the month's letter (puts from M) and the year's last digit. */
    static String contractCode(String root, String strike, String month, boolean put) {
        int m = Integer.parseInt(month.substring(4)) - 1;
        return root + (strike == null ? "" : strike) + (char) ((put ? 'M' : 'A') + m) + month.substring(3, 4);
    }

    /** The futures contracts of a category in month order (null when it is none). */
    public List<Stock> futures(String catid) {
        for (Derivative d : FUTURES) {
            if (!d.id.equals(catid)) continue;
            List<Stock> out = new ArrayList<>();
            for (String month : contractMonths()) out.add(stocks.get(contractCode(d.root, null, month, false)));
            return out;
        }
        return null;
    }

    /** The strikes of an options category (around the underlying's price, a hundredth of its magnitude apart). */
    public List<String> strikes(Derivative d) {
        Stock u = stocks.get(d.underlying);
        double step = Math.pow(10, Math.floor(Math.log10(u.base)) - 2);
        double atm = Math.round(u.base / step) * step;
        List<String> out = new ArrayList<>();
        for (int i = -5; i <= 5; i++) out.add(BigDecimal.valueOf(atm + i * step).stripTrailingZeros().toPlainString());
        return out;
    }

    /** The option chain of a category and month: per strike {strike, call code, put code}. */
    public List<String[]> chain(Derivative d, String month) {
        List<String[]> rows = new ArrayList<>();
        for (String k : strikes(d)) rows.add(new String[]{k, contractCode(d.root, k, month, false), contractCode(d.root, k, month, true)});
        return rows;
    }

    /**
     * Adds the listed contracts as products (market 03 futures, 04 options, as MarketType numbers
     * them): a futures contract at its underlying's price, a little more each later month; an
     * option at its intrinsic value plus a time value that shrinks away from the money and grows
     * with the months to expiry. Products already listed keep their data.
     */
    private void derivatives() {
        List<String> months = contractMonths();
        for (Derivative d : FUTURES) {
            Stock u = stocks.get(d.underlying);
            int decimals = u.type.equals("ZZ") ? 0 : u.decimals;
            for (int i = 0; i < months.size(); i++) {
                String code = contractCode(d.root, null, months.get(i), false);
                if (!stocks.containsKey(code))
                    stock(code, d.prefix + months.get(i).substring(4), "TACO", "03", "01", u.round(u.base * (1 + 0.002 * i)), decimals);
            }
        }
        for (Derivative d : OPTIONS) {
            Stock u = stocks.get(d.underlying);
            int decimals = u.type.equals("ZZ") ? 1 : u.decimals;
            for (int i = 0; i < months.size(); i++) {
                for (String[] row : chain(d, months.get(i))) {
                    double k = Double.parseDouble(row[0]);
                    double time = u.base * 0.01 * Math.sqrt(i + 1) * Math.exp(-Math.abs(u.base - k) / (u.base * 0.02));
                    String name = d.prefix + months.get(i).substring(4) + "月" + row[0];
                    if (!stocks.containsKey(row[1]))
                        stock(row[1], name + "買權", "TACO", "04", "01", Math.max(0, u.base - k) + time, decimals);
                    if (!stocks.containsKey(row[2]))
                        stock(row[2], name + "賣權", "TACO", "04", "01", Math.max(0, k - u.base) + time, decimals);
                }
            }
        }
    }

    /** The product a class trades as: the front month's futures contract, or the front month's call at the money. */
    public Stock classProduct(Derivative d) {
        String month = contractMonths().get(0);
        boolean option = java.util.Arrays.asList(OPTIONS).contains(d);
        return stocks.get(option ? chain(d, month).get(5)[1] : contractCode(d.root, null, month, false));
    }

    /**
     * 三大法人 of a class (the quote server's ADFOCorp): its product's trading days of the last
     * months before today, newest first, each {yyyyMMdd, foreign, investment trust, dealer} net
     * lots. Of the day's lots and its move (ten times the close's change share, within ±20%),
     * foreign investors buy 60% with the day's move, investment trusts 25% with the day before's,
     * dealers 15% against the day's.
     */
    public List<long[]> institutional(Derivative d, int months) {
        Calendar from = today();
        from.add(Calendar.MONTH, -months);
        List<Bar> days = bars(classProduct(d), "6", months * 23 + 3);
        List<long[]> out = new ArrayList<>();
        for (int i = days.size() - 2; i > 1 && days.get(i).time / 10000L > ymd(from); i--) {
            Bar day = days.get(i);
            double move = move(days.get(i - 1), day), before = move(days.get(i - 2), days.get(i - 1));
            out.add(new long[]{day.time / 10000L, Math.round(day.volume * move * 0.6),
                    Math.round(day.volume * before * 0.25), -Math.round(day.volume * move * 0.15)});
        }
        return out;
    }

    private static double move(Bar before, Bar day) {
        return Math.max(-0.2, Math.min(0.2, (day.close - before.close) / before.close * 10));
    }

    // ---------------------------------------------------------------- Taiwan categories (TW tree)

    /**
     * A category of the TW tree (the CDN file TW.tree, MarketCategoryUtil "TW"): id and name, its
     * sub-categories (L2), or, a leaf, the codes of its member products.
     */
    public static final class Category {
        public final String id, name;
        public final List<Category> subs = new ArrayList<>();
        public final List<String> members = new ArrayList<>();

        Category(String id, String name, String... members) {
            this.id = id;
            this.name = name;
            this.members.addAll(java.util.Arrays.asList(members));
        }

        Category sub(Category c) {
            subs.add(c);
            return this;
        }

        /** Its members, then those of its sub-categories, each once. */
        public List<String> allMembers() {
            java.util.LinkedHashSet<String> all = new java.util.LinkedHashSet<>(members);
            for (Category c : subs) all.addAll(c.allMembers());
            return new ArrayList<>(all);
        }
    }

    /**
     * The odd-lot rankings (the app's odd-lot list codes HT50..HT53, in the order of its default
     * OD_Name): by the last trade's shares (0216), total shares (0207), price gap (0217), gap %
     * (0218), each high first; QuoteServer sorts their lists by that field.
     */
    public static final String[] ODD_RANKS = {"HT50", "HT51", "HT52", "HT53"};
    public static final String[] ODD_RANK_FIELDS = {"0216", "0207", "0217", "0218"};

    /**
     * The TW tree's top categories: the listed stocks by industry (ids 01 + the industry number)
     * and the odd-lot area 零股專區 (id OD, the app's default odd-lot config prefix), whose
     * sub-categories are the odd-lot rankings ODD_RANKS over all listed stocks.
     */
    public static final List<Category> TW_TREE = new ArrayList<>();

    static {
        TW_TREE.add(new Category("01", "上市類股")
                .sub(new Category("0124", "半導體業", "2330", "2454"))
                .sub(new Category("0131", "其他電子業", "2317"))
                .sub(new Category("0160", "ETF", "0050")));
        Category odd = new Category("OD", "零股專區");
        String[] ranks = {"盤中零股單量排行", "盤中零股總量排行", "盤中零股成交價差排行", "盤中零股成交價差%排行"};
        for (int i = 0; i < ranks.length; i++) odd.sub(new Category(ODD_RANKS[i], ranks[i], "2330", "2317", "2454", "0050"));
        TW_TREE.add(odd);
        TW_TREE.add(new Category("02", "上櫃類股").sub(new Category("0224", "半導體業", "6488")));
    }

    /** The TW category of that id (at any level), or null. */
    public static Category twCategory(String id) {
        java.util.Deque<Category> todo = new java.util.ArrayDeque<>(TW_TREE);
        while (!todo.isEmpty()) {
            Category c = todo.poll();
            if (c.id.equals(id)) return c;
            todo.addAll(c.subs);
        }
        return null;
    }

    /** A category tree as the app's AACat reads it: root ver, L1 [{id, name, L2 [...]}] (L2 only where there are sub-categories). */
    static String treeJson(List<Category> top) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ver", CONFIG_VERSION);
        root.put("L1", cats(top));
        return new com.google.gson.Gson().toJson(Collections.singletonMap("root", root));
    }

    private static List<Object> cats(List<Category> list) {
        List<Object> out = new ArrayList<>();
        for (Category c : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            if (!c.subs.isEmpty()) m.put("L2", cats(c.subs));
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- warrants (quote session AClist/ACfilter)

    /** A warrant: code, name, issuer (broker code), underlying stock, call or put, strike, days left, shares per warrant. */
    public static final class Warrant {
        public final String code, name, issuer, underlying;
        public final boolean call;
        public final double strike, ratio;
        public final int days;

        Warrant(String code, String name, String issuer, String underlying, boolean call, double strike, int days, double ratio) {
            this.code = code;
            this.name = name;
            this.issuer = issuer;
            this.underlying = underlying;
            this.call = call;
            this.strike = strike;
            this.days = days;
            this.ratio = ratio;
        }
    }

    /** The warrant issuers: code and name (the app's config SOS_Code/SOS_Name lists the same). */
    public static final String[][] ISSUERS = {{"9A00", "測試證券"}, {"9B00", "示範證券"}};

    public final List<Warrant> warrants = new ArrayList<>();

    /**
     * A warrant's figures now, from its underlying's quote: price = intrinsic value + time value
     * (2% of the underlying a year, by the square root of the days left), times the ratio; change
     * against the same price at yesterday's close; bid one tick (0.01) lower; volume from the
     * underlying's volume; leverage = delta 0.5 x underlying / (price / ratio).
     * Keys: deal, updn, range, bid, volume, uprice, uupdn, moneyness, leverage, volatility, spread.
     */
    public Map<String, String> warrantQuote(Warrant w) {
        Stock u = stocks.get(w.underlying);
        double now = lastPrice(u), before = u.base;
        double deal = warrantPrice(w, now), yclose = warrantPrice(w, before);
        Map<String, String> q = new LinkedHashMap<>();
        q.put("deal", String.format(Locale.US, "%.2f", deal));
        q.put("updn", String.format(Locale.US, "%.2f", deal - yclose));
        q.put("range", String.format(Locale.US, "%.2f", yclose == 0 ? 0 : (deal - yclose) * 100 / yclose));
        q.put("bid", String.format(Locale.US, "%.2f", Math.max(0.01, deal - 0.01)));
        long volume = 0;
        for (Bar b : intraday(u)) volume += b.volume;
        q.put("volume", Long.toString(volume * (w.call ? 3 : 1) / 10));
        q.put("uprice", u.fmt(now));
        q.put("uupdn", u.fmt(now - before));
        q.put("moneyness", String.format(Locale.US, "%.2f", ((w.call ? now - w.strike : w.strike - now) * 100 / w.strike)));
        q.put("leverage", String.format(Locale.US, "%.2f", deal == 0 ? 0 : 0.5 * now / (deal / w.ratio)));
        q.put("volatility", "20.00");
        q.put("spread", String.format(Locale.US, "%.2f", deal == 0 ? 0 : 0.01 * 100 / deal));
        return q;
    }

    private static double warrantPrice(Warrant w, double underlying) {
        double intrinsic = Math.max(0, w.call ? underlying - w.strike : w.strike - underlying);
        double time = underlying * 0.02 * Math.sqrt(w.days / 365.0);
        return Math.round((intrinsic + time) * w.ratio * 100) / 100.0;
    }

    // ---------------------------------------------------------------- members (calnodex)

    /** A member of the member socket. hid is the device it is bound to (null: binds on next login). */
    public static final class Member {
        public final String uid, mem, token, dratetoToken;
        public volatile String hid, nickName;
        public volatile String gsn = CONFIG_VERSION;
        public final Map<String, List<String>> groups = new LinkedHashMap<>();
        /** The names the member gave its groups (setPortfolio), by group id; a new member's are unnamed. */
        public final Map<String, String> groupNames = new ConcurrentHashMap<>();
        /** Chat (IM) relations by mem number: its friends, the invitations it sent, the members it blocked; friendMode its 接受邀請 flag (IM 1114). */
        public final java.util.Set<Long> friends = ConcurrentHashMap.newKeySet(), invited = ConcurrentHashMap.newKeySet(), blocked = ConcurrentHashMap.newKeySet();
        public volatile int friendMode;

        Member(String uid, String mem) {
            this.uid = uid;
            this.mem = mem;
            this.token = "tk" + mem + Integer.toHexString((uid + mem).hashCode());
            this.dratetoToken = "dt" + mem + Integer.toHexString((mem + uid).hashCode());
            this.nickName = "#" + mem; // "#": no nickname chosen yet (the chat tile then asks for one)
        }
    }

    public final Map<String, Member> members = new ConcurrentHashMap<>();
    private final AtomicLong nextMem = new AtomicLong(100001);
    /** Pending registrations (ktime, kid) by uid, handed out by login code 90085. */
    final Map<String, String[]> pendingKeys = new ConcurrentHashMap<>();
    /** OTP codes sent by api 102, by mobile number. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    /** The code of the last SMS the member server sent (what the user reads on the phone). */
    public volatile String lastSms;

    public Member addMember(String uid) {
        Member m = new Member(uid, Long.toString(nextMem.getAndIncrement()));
        m.groups.put("1", new ArrayList<>(java.util.Arrays.asList("2330", "2317", "2454")));
        m.groups.put("2", new ArrayList<>(java.util.Arrays.asList("0050")));
        members.put(uid, m);
        Room lobby = rooms.get(1L);
        if (lobby != null) lobby.members.add(Long.parseLong(m.mem)); // every member is in the lobby room
        Member first = memberByMem("100001"), third = memberByMem(THIRD_MEM);
        if (first != null) { // a later member starts with 測試會員 as a friend and the third member's invitation
            m.friends.add(100001L);
            first.friends.add(Long.parseLong(m.mem));
        }
        if (third != null) { // the third member's invitation, and a public room of the new member's own that she is in
            third.invited.add(Long.parseLong(m.mem));
            synchronized (rooms) {
                Room own = new Room(Collections.max(rooms.keySet()) + 1, "投資同好會", Long.parseLong(m.mem));
                own.members.add(own.owner);
                own.members.add(Long.parseLong(THIRD_MEM));
                rooms.put(own.id, own);
            }
        }
        return m;
    }

    /** The chat's third member (王小美), in no room but each new member's own (addMember): not counted from nextMem, so the app's member stays 100002. */
    static final String THIRD_MEM = "100100";

    public Member memberByMem(String mem) {
        for (Member m : members.values()) if (m.mem.equals(mem)) return m;
        return null;
    }

    public Member memberByToken(String token) {
        for (Member m : members.values()) if (m.token.equals(token)) return m;
        return null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- telecom A (subscriber-id service)

    /** The device's subscriber number at telecom A, and the member services (serviceId) it holds. */
    public final String subscriberNo = "0912345678";
    public final List<String> subscriberServices = java.util.Arrays.asList("P008", "P011");
    /** The serviceIds the subscriber-id service was asked for, in order. */
    public final List<String> subscriberAsks = Collections.synchronizedList(new ArrayList<String>());

    // ---------------------------------------------------------------- broadcast (radio) server

    /** The broadcast: its station, its one live type (on air) and the length of its stream (a tone), and its shows by the hour they start (Taipei time). */
    public final String radioStation = "測試財經台";
    public final String radioLiveType = "1";
    public final int radioSeconds = 60;
    public final TreeMap<Integer, String> radioShows = new TreeMap<>(Map.of(0, "盤前解析", 9, "盤中快報", 14, "盤後總結"));
    /** The broadcast requests (path and query) the server was asked, in order. */
    public final List<String> radioAsks = Collections.synchronizedList(new ArrayList<String>());

    // ---------------------------------------------------------------- chat file host (yk)

    /** The pictures and files posted to the chat's file host, by the name they were posted under. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- trading account (TP)

    /** The one trading account: login id, password, account number, and holdings by stock code. */
    public static final class Account {
        public final String loginId, password, broker, account, name;
        public final Map<String, long[]> holdings = new LinkedHashMap<>(); // code -> {shares, cost x100}
        public final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
        /** Where an OTP can be sent (W7014) and the codes sent, by guid (W7015); W7016 checks them. */
        public final String phone = "0912345678", mail = "a123@example.com";
        /** The user's TWCA certificate state as W9904 tells it: 100 none, 101 applied, 102 past protection. */
        public String certificateState = "101";
        public final Map<String, String> otps = new ConcurrentHashMap<>();

        Account(String loginId, String password, String broker, String account, String name) {
            this.loginId = loginId;
            this.password = password;
            this.broker = broker;
            this.account = account;
            this.name = name;
        }
    }

    /** An order as the trade server accepted it. */
    public static final class Order {
        public final String no, code, side, price, time;
        public final long quantity;

        Order(String no, String code, String side, String price, long quantity, String time) {
            this.no = no;
            this.code = code;
            this.side = side;
            this.price = price;
            this.quantity = quantity;
            this.time = time;
        }
    }

    public final Account account = new Account("A123456789", "1234", "9A00", "0123456", "測試帳戶");
    private final AtomicLong nextOrder = new AtomicLong(1);

    public Order placeOrder(String code, String side, String price, long quantity) {
        Order o = new Order(String.format(Locale.US, "X%04d", nextOrder.getAndIncrement()), code, side, price, quantity, now("HHmmss"));
        account.orders.add(o);
        return o;
    }

    // ---------------------------------------------------------------- news (HTTP)

    /** A news item as the news API lists it; newest first in the list. */
    public static final class News {
        public final String id, title, time, source, stocks, content;

        News(String id, String title, String time, String source, String stocks, String content) {
            this.id = id;
            this.title = title;
            this.time = time;
            this.source = source;
            this.stocks = stocks;
            this.content = content;
        }
    }

    public final List<News> news = new ArrayList<>();

    // ---------------------------------------------------------------- mail center (quote session)

    /** A message of the mail center: its category (Mail_Center_Code), serial number, time, title, HTML body. */
    public static final class Mail {
        public final String cat, id, stamp, title, content;

        Mail(String cat, String id, String stamp, String title, String content) {
            this.cat = cat;
            this.id = id;
            this.stamp = stamp;
            this.title = title;
            this.content = content;
        }
    }

    /** Newest first. */
    public final List<Mail> mails = new ArrayList<>();

    /** The login announcements (MTF 228/229), newest first, as mails: cat their kind (k, 2 marked), id, date (sdt), title, HTML body. */
    public final List<Mail> announcements = new ArrayList<>();

    // ---------------------------------------------------------------- price alerts (quote session)

    /** Alert conditions by member uid, then product code, then funcid: {funcid, val, xcnts, ...}. */
    public final Map<String, Map<String, Map<String, Map<String, String>>>> alerts = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- config items (MTF 201/202)

    /** The texts of the trade module (the "Message" item), key -> text, in this UTF-8 file. */
    static final String TRADE_MESSAGES_PATH = "stubs/server/trade-messages.properties";

    /**
     * The config items the parameter list (201) names, item key -> its key/value pairs; the app
     * puts the "Message" item into the trade message table, the others into its config.
     */
    public final Map<String, Map<String, String>> paramItems = new LinkedHashMap<>();

    /** Reads key = text lines from the file (under the working folder, else on the class path). */
    static Map<String, String> loadTexts(String path) {
        Properties p = new Properties();
        File f = new File(path);
        try (InputStream in = f.isFile() ? new FileInputStream(f) : StubData.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IOException("not found");
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no stand-in texts at " + f.getAbsolutePath(), e);
        }
        Map<String, String> texts = new TreeMap<>();
        for (String k : p.stringPropertyNames()) texts.put(k, p.getProperty(k));
        return texts;
    }

    // ---------------------------------------------------------------- chat rooms (IM)

    /** A chat room: its type (1 public, 2 private, 3 official, as the chat pages read it), members (mem numbers), join applications, notice flags and message history. */
    public static final class Room {
        public final long id;
        public final String name;
        public final long owner;
        public final int type;
        public final java.util.Set<Long> members = ConcurrentHashMap.newKeySet();
        public final java.util.Set<Long> applied = ConcurrentHashMap.newKeySet();
        /** Each member's notice flag for the room (1705: 0 notifications on, 1 off). */
        public final Map<Long, Long> notice = new ConcurrentHashMap<>();
        /** Messages in order, each {roomID, messageID, speakerID, receiverID, msg, timestamp, msgType, msgindex}. */
        public final List<Object[]> history = Collections.synchronizedList(new ArrayList<Object[]>());
        /** The key a member enters to join (1555; privateStatus 1), none for a room anyone joins. */
        public volatile String key = "";
        /** How many members the room holds (Limit); a join past it is refused (1555: 11062). */
        public volatile int limit = 500;
        /** An official room's picture menu (1557): the text of its button; none for the other rooms. */
        public volatile String menu = "";
        /** A private room's key (its members' mem numbers, ascending, comma-separated); "" for the others. */
        public volatile String uCheck = "";

        Room(long id, String name, long owner) {
            this(id, name, owner, 1);
        }

        Room(long id, String name, long owner, int type) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.type = type;
        }
    }

    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    final AtomicLong nextMessage = new AtomicLong(1);

    StubData() {
        // market types as variable.object.MarketType numbers them (01 listed, 02 OTC, 03 TW futures, 04 TW options, 11 US, 12 HK, 13 CN, 10 OSF; type ZZ an index)
        stock("POW00", "加權指數", "TACO", "01", "ZZ", 23000, 2);
        stock("OTC00", "櫃買指數", "TACO", "02", "ZZ", 260, 2);
        stock("2330", "台積電", "TACO", "01", "01", 1050, 2);
        stock("2317", "鴻海", "TACO", "01", "01", 180, 2);
        stock("2454", "聯發科", "TACO", "01", "01", 1300, 2);
        stock("0050", "元大台灣50", "TACO", "01", "03", 190, 2);
        stock("AAPL.US", "蘋果", "US", "11", "01", 230, 2);
        stock("MSFT.US", "微軟", "US", "11", "01", 420, 2);
        stock("0700.HK", "騰訊控股", "HK", "12", "01", 380, 2);
        stock("600519.SH", "貴州茅台", "CN", "13", "01", 1600, 2);
        stock("USDTWD.IF", "美元/台幣", "IF", "10", "01", 32.5, 3);
        stock("TXO23000L6", "臺指選12月23000買權", "TACO", "04", "01", 120, 1); // TW option (for the option speed order)
        stock("6488", "環球晶", "TACO", "02", "01", 480, 2);
        indexes(); // the market and sector indexes
        derivatives(); // the contracts of the futures and options categories
        stock("TXFL6", "臺指期12", "TACO", "03", "01", 23000, 0); // TW futures (for the futures order), after the listed months: a search finds the front month first

        // per listed stock and issuer a call 10% above and a put 10% below yesterday's close
        int n = 1;
        for (String code : new String[]{"2330", "2317", "2454"}) {
            Stock u = stocks.get(code);
            for (String[] issuer : ISSUERS) {
                for (boolean call : new boolean[]{true, false}) {
                    double strike = u.round(u.base * (call ? 1.1 : 0.9));
                    warrants.add(new Warrant(String.format(Locale.US, "03%04d", n++), u.name + issuer[1].substring(0, 2) + (call ? "購" : "售") + "01",
                            issuer[0], code, call, strike, 120 + n * 10, 0.1));
                }
            }
        }

        Member m = addMember("0912345678");
        m.nickName = "測試會員";

        account.holdings.put("2330", new long[]{1000, 98000});
        account.holdings.put("2317", new long[]{2000, 15000});

        String[][] items = {
                {"台積電法說會釋出展望", "2330"}, {"鴻海公布月營收", "2317"}, {"聯發科新晶片發表", "2454"},
                {"台股加權指數收盤", ""}, {"ETF 受益人數創新高", "0050"}, {"美股科技股走勢", "AAPL.US"},
                {"港股早盤概況", "0700.HK"}, {"陸股收盤整理", "600519.SH"}, {"新台幣匯率收盤", "USDTWD.IF"},
                {"外資買賣超排行", "2330"}, {"半導體產業週報", "2330"}, {"電子零組件需求", "2317"}};
        Calendar c = Calendar.getInstance(ZONE);
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        f.setTimeZone(ZONE);
        for (int i = 0; i < items.length; i++) {
            String id = Integer.toString(900000 + items.length - i);
            // two news sources (the categories of the news menu): Taiwan's market, markets abroad
            String source = items[i][1].contains(".") ? "國際財經" : "台股新聞";
            news.add(new News(id, items[i][0], f.format(c.getTime()), source, items[i][1],
                    items[i][0] + "。這是站內測試用的新聞內文。"));
            c.add(Calendar.MINUTE, -37);
        }

        String[][] mail = {{"01", "委託成交通知", "您委託的 2330 台積電已成交。"}, {"02", "系統維護公告", "本週六系統維護暫停服務。"},
                {"01", "帳戶登入通知", "您的帳戶已於新裝置登入。"}};
        c = Calendar.getInstance(ZONE);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US); // as the mail center reads it
        stamp.setTimeZone(ZONE);
        for (int i = 0; i < mail.length; i++) {
            mails.add(new Mail(mail[i][0], Integer.toString(700000 + mail.length - i), stamp.format(c.getTime()), mail[i][1],
                    "<p>" + mail[i][2] + "</p>"));
            c.add(Calendar.HOUR_OF_DAY, -5);
        }

        String[][] notice = {{"2", "權證上市公告", "今日上市權證 " + warrants.size() + " 檔，請至權證專區查詢。"}, {"1", "系統維護公告", "本週六系統維護暫停服務。"}};
        c = Calendar.getInstance(ZONE);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        day.setTimeZone(ZONE);
        for (int i = 0; i < notice.length; i++) {
            announcements.add(new Mail(notice[i][0], Integer.toString(800000 + notice.length - i), day.format(c.getTime()), notice[i][1], "<p>" + notice[i][2] + "</p>"));
            c.add(Calendar.DAY_OF_MONTH, -1);
        }

        paramItems.put("Message", loadTexts(TRADE_MESSAGES_PATH));

        rooms.put(1L, new Room(1, "大廳", Long.parseLong(m.mem)));
        rooms.put(2L, new Room(2, "台股討論", Long.parseLong(m.mem)));
        Room official = new Room(10, "官方投資講堂", Long.parseLong(m.mem), 3); // joined with its key
        official.key = "1688";
        official.limit = 50;
        official.menu = "講堂選單";
        rooms.put(official.id, official);
        for (Room r : rooms.values()) r.members.add(r.owner);
        for (Member each : members.values()) rooms.get(1L).members.add(Long.parseLong(each.mem));
        Calendar yesterday = Calendar.getInstance(ZONE);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        rooms.get(2L).history.add(new Object[]{2L, nextMessage.getAndIncrement(), Long.parseLong(m.mem), 0L, "大家好，歡迎討論台股",
                stamp.format(yesterday.getTime()), 0L, -1L}); // a speaker whose profile opens from the room
        Member third = new Member("0933123456", THIRD_MEM); // in none of these rooms (after the lobby is filled)
        third.nickName = "王小美";
        members.put(third.uid, third);
    }
}
