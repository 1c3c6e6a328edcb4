/*
 * Stand-in (see StubServers, QuoteServer) data of the IPO subscription area: a few public offers
 * (type "0", subscription at a fixed price) and auctions (type "1", bids from a lowest price), each
 * open for a span of days around today, so the status follows the calendar (1 not started, 2 open,
 * 3 ended). The list rows (AEget apply: stk, n, price, date, type = status, unit, total, d, chg,
 * premium) and an offer's detail (AEget stk: AEgetStkItem's fields) are computed from them: d is
 * the reference market price, chg = d - price, premium = chg / price in percent.
 */
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IpoData {

    static final class Ipo {
        final String code, name, type;
        final double price, reference;
        final int unit, maxUnit, total;
        final String deposit, treatment, commission;
        final int startDay, endDay; // days from today the offer opens and closes

        Ipo(String code, String name, String type, double price, double reference, int unit, int maxUnit, int total,
            String deposit, String treatment, String commission, int startDay, int endDay) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.price = price;
            this.reference = reference;
            this.unit = unit;
            this.maxUnit = maxUnit;
            this.total = total;
            this.deposit = deposit;
            this.treatment = treatment;
            this.commission = commission;
            this.startDay = startDay;
            this.endDay = endDay;
        }

        /** 1 not started, 2 open, 3 ended, today. */
        String status() {
            return startDay > 0 ? "1" : endDay >= 0 ? "2" : "3";
        }
    }

    final List<Ipo> ipos = new ArrayList<>();

    IpoData() {
        ipos.add(new Ipo("6901", "測試光電", "0", 50, 62.5, 1, 1, 2500, "", "", "", -1, 2));
        ipos.add(new Ipo("6902", "範例生技", "0", 88, 84, 1, 1, 1200, "", "", "", 3, 5));
        ipos.add(new Ipo("6903", "樣本半導體", "1", 120.5, 151, 1, 500, 8000, "20", "400", "1.425", -2, 1));
        ipos.add(new Ipo("6904", "示範電子", "1", 35, 33.2, 1, 300, 5000, "20", "400", "1.425", -9, -4));
    }

    private static String day(int offset, String pattern) {
        Calendar c = StubData.today();
        c.add(Calendar.DAY_OF_MONTH, offset);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
        f.setTimeZone(StubData.ZONE);
        return f.format(c.getTime());
    }

    private static String num(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** AEget?type=&stk=: the offers of that type (apply), or the detail of stk (stk). */
    void aeget(Map<String, Object> root, Map<String, String> q) {
        String type = q.getOrDefault("type", "0");
        String stk = q.getOrDefault("stk", "");
        List<Object> apply = new ArrayList<>(), detail = new ArrayList<>();
        for (Ipo o : ipos) {
            if (!o.type.equals(type) || (!stk.isEmpty() && !stk.equals(o.code))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("stk", o.code);
            row.put("n", o.name);
            row.put("price", num(o.price));
            row.put("date", day(o.status().equals("1") ? o.startDay : o.endDay, "yyyy/MM/dd"));
            row.put("type", o.status());
            row.put("unit", Integer.toString(o.unit));
            row.put("total", Integer.toString(o.total));
            row.put("d", num(o.reference));
            row.put("chg", num(o.reference - o.price));
            row.put("premium", num((o.reference - o.price) * 100 / o.price));
            apply.add(row);
            if (!stk.isEmpty()) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("price", num(o.price));
                s.put("sprice", num(o.reference));
                s.put("unit", Integer.toString(o.unit));
                s.put("maxunit", Integer.toString(o.maxUnit));
                s.put("market", "上市");
                s.put("btype", o.type.equals("0") ? "公開申購" : "競價拍賣");
                s.put("rate", "");
                if (o.type.equals("1")) {
                    s.put("minbid", num(o.price));
                    s.put("deposit", o.deposit);
                    s.put("treatment", o.treatment);
                    s.put("commission", o.commission);
                }
                // date1 opens the offer, date2 closes it, the later steps follow a day apart
                s.put("date1", day(o.startDay, "yyyy/MM/dd"));
                for (int i = 2; i <= 8; i++) s.put("date" + i, day(o.endDay + i - 2, "yyyy/MM/dd"));
                detail.add(s);
            }
        }
        root.put("rc", "000");
        root.put("cnts", Integer.toString(apply.size()));
        root.put("apply", apply);
        root.put("stk", detail);
    }

    /** The IPO alerts each member (uid) set, by type, in the order set: code + "_" + funcid -> term. */
    private final Map<String, Map<String, Object>> alerts = new java.util.concurrent.ConcurrentHashMap<>();

    /** CAaget?uid=&stk=&type=: the member's alerts of that type (of stk only, when given). */
    void caaget(Map<String, Object> root, Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> mine = alerts.get(q.getOrDefault("uid", "") + "/" + q.getOrDefault("type", "0"));
        if (mine != null) {
            String stk = q.getOrDefault("stk", "");
            synchronized (mine) {
                for (Object term : mine.values()) {
                    if (stk.isEmpty() || stk.equals(((Map<?, ?>) term).get("code"))) items.add(term);
                }
            }
        }
        root.put("rc", "000");
        root.put("retcode", "200");
        root.put("state", "ok");
        root.put("item", items);
    }

    /**
     * CAaset?uid=&stk=&type=&terms=funcid_val_expire_flag,...: a term flagged 1 is set (or kept),
     * one flagged 0 is removed.
     */
    void caaset(Map<String, Object> root, Map<String, String> q) {
        String stk = q.getOrDefault("stk", "");
        Map<String, Object> mine = alerts.computeIfAbsent(q.getOrDefault("uid", "") + "/" + q.getOrDefault("type", "0"),
                k -> new LinkedHashMap<>());
        int set = 0;
        synchronized (mine) {
            for (String term : q.getOrDefault("terms", "").split(",")) {
                String[] f = term.split("_");
                if (f.length < 4) continue;
                if (f[3].equals("0")) {
                    mine.remove(stk + "_" + f[0]);
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", stk);
                item.put("funcid", f[0]);
                item.put("val", f[1]);
                item.put("expire", f[2]);
                item.put("xcnts", f[3]);
                mine.put(stk + "_" + f[0], item);
                set++;
            }
        }
        root.put("rc", "000");
        root.put("msg", set > 0 ? "提醒設定完成" : "提醒已取消");
    }
}
