/*
 * Stand-in (see StubServers, AiServer) for the AI host's smart stock picking: the strategies it
 * offers (the settings document the session info carries, SmartSettingsLoader's layout: Items ->
 * SubItems -> Strategy, a strategy's id being main + sub + own id) and, for every request, the
 * stocks of StubData that meet the asked strategies, evaluated now over their quotes and daily
 * bars. Only listed Taiwan stocks and ETFs (TACO, market 01) are picked from.
 *   1023 {id}                -> {subList:[{straList:[{uniqueId, matchCount}]}]} one per sub item of main id
 *   1033 {ids}               -> {matchNums: stocks meeting all ids, selectedList:[{uniqueId, matchNums}]}
 *                               every other strategy with the stocks meeting all ids and it
 *   1029 {groups:[[ids]]}    -> {groupMatchNums:[stocks meeting all ids of each group]}
 *   1031 {ids, page, size}   -> {maxPages, stockIdList:[codes of that page]}
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SmartPick {

    /** One strategy: its id (main + sub + own), name, look (HorL 多/空, type icon 1-4) and rule. */
    static final class Strategy {
        final String main, sub, id, name, horL, type, condition;
        final Rule rule;

        Strategy(String main, String sub, String id, String name, String horL, String type, String condition, Rule rule) {
            this.main = main;
            this.sub = sub;
            this.id = id;
            this.name = name;
            this.horL = horL;
            this.type = type;
            this.condition = condition;
            this.rule = rule;
        }

        int uniqueId() {
            return Integer.parseInt(main + sub + id);
        }
    }

    /** What a rule sees of a stock now. */
    static final class Facts {
        final StubData.Stock stock;
        final double last, yClose, open, high;
        final long volume, inside, outside, yVolume;
        final List<StubData.Bar> days; // the trading days before today, oldest first

        Facts(StubData data, StubData.Stock s) {
            Map<String, String> q = data.quote(s);
            stock = s;
            last = Double.parseDouble(q.get("0101"));
            yClose = Double.parseDouble(q.get("0102"));
            open = Double.parseDouble(q.get("0103"));
            high = Double.parseDouble(q.get("0104"));
            volume = Long.parseLong(q.get("0106"));
            inside = Long.parseLong(q.get("0115"));
            outside = Long.parseLong(q.get("0116"));
            days = data.dailyHistory(s, 21);
            yVolume = days.get(days.size() - 1).volume;
        }

        /** Mean close of the n days ending `back` days before today (back 0: today's price counts as the last). */
        double average(int n, int back) {
            double sum = 0;
            for (int i = 0; i < n; i++) {
                int k = back + i; // days before today
                sum += k == 0 ? last : days.get(days.size() - k).close;
            }
            return sum / n;
        }
    }

    interface Rule {
        boolean meets(Facts f);
    }

    static final String FEATURED = "101", INDEX = "102";

    final List<Strategy> strategies = new ArrayList<>();
    final Map<String, String> mainNames = new LinkedHashMap<>(), subNames = new LinkedHashMap<>();
    private final StubData data;

    SmartPick(StubData data) {
        this.data = data;
        mainNames.put(FEATURED, "精選");
        mainNames.put(INDEX, "指標");
        subNames.put(FEATURED + "101", "精選策略");
        subNames.put(INDEX + "101", "類型");
        subNames.put(INDEX + "102", "籌碼");
        subNames.put(INDEX + "103", "技術");
        subNames.put(INDEX + "104", "財務");
        add(FEATURED, "101", "101", "今日上漲", "多", "2", "成交價高於昨收", f -> f.last > f.yClose);
        add(FEATURED, "101", "102", "今日下跌", "空", "2", "成交價低於昨收", f -> f.last < f.yClose);
        add(FEATURED, "101", "103", "量增", "多", "1", "今日成交量大於昨日", f -> f.volume > f.yVolume);
        add(FEATURED, "101", "104", "站上五日均線", "多", "3", "成交價高於五日均價", f -> f.last > f.average(5, 1));
        add(FEATURED, "101", "105", "跌破五日均線", "空", "3", "成交價低於五日均價", f -> f.last < f.average(5, 1));
        add(INDEX, "101", "101", "上市股票", "", "0", "上市普通股", f -> f.stock.type.equals("01"));
        add(INDEX, "101", "102", "ETF", "", "0", "指數股票型基金", f -> f.stock.type.equals("03"));
        add(INDEX, "102", "101", "外盤大於內盤", "多", "0", "外盤量大於內盤量", f -> f.outside > f.inside);
        add(INDEX, "103", "101", "紅K棒", "多", "0", "成交價高於開盤價", f -> f.last > f.open);
        add(INDEX, "103", "102", "五日均線向上", "多", "0", "今日五日均價高於昨日", f -> f.average(5, 0) > f.average(5, 1));
        add(INDEX, "103", "103", "創二十日新高", "多", "0", "今日最高價不低於前二十日最高價", f -> {
            double max = 0;
            for (StubData.Bar b : f.days.subList(f.days.size() - 20, f.days.size())) max = Math.max(max, b.high);
            return f.high >= max;
        });
        add(INDEX, "104", "101", "百元以上", "", "0", "股價不低於一百元", f -> f.last >= 100);
    }

    private void add(String main, String sub, String id, String name, String horL, String type, String condition, Rule rule) {
        strategies.add(new Strategy(main, sub, id, name, horL, type, condition, rule));
    }

    /** The settings document (SmartSettingsLoader.parseSettings). */
    String settings() {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, String> main : mainNames.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", main.getKey());
            item.addProperty("name", main.getValue());
            JsonArray subs = new JsonArray();
            for (Map.Entry<String, String> sub : subNames.entrySet()) {
                if (!sub.getKey().startsWith(main.getKey())) continue;
                JsonObject subItem = new JsonObject();
                subItem.addProperty("id", sub.getKey().substring(3));
                subItem.addProperty("name", sub.getValue());
                JsonArray list = new JsonArray();
                for (Strategy s : strategies) {
                    if (!(s.main + s.sub).equals(sub.getKey())) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s.id);
                    o.addProperty("name", s.name);
                    o.addProperty("HorL", s.horL);
                    o.addProperty("TorChart", "T");
                    o.addProperty("CorRT", "RT");
                    o.addProperty("Condition", s.condition);
                    o.addProperty("type", s.type);
                    list.add(o);
                }
                subItem.add("Strategy", list);
                subs.add(subItem);
            }
            item.add("SubItems", subs);
            items.add(item);
        }
        JsonObject doc = new JsonObject();
        doc.add("Items", items);
        return doc.toString();
    }

    /** The stocks picked from, with their facts now. */
    List<Facts> universe() {
        List<Facts> out = new ArrayList<>();
        for (StubData.Stock s : data.stocksOf("TACO")) if (s.marketType.equals("01") && !s.type.equals("ZZ")) out.add(new Facts(data, s));
        return out;
    }

    private Strategy byId(long uniqueId) {
        for (Strategy s : strategies) if (s.uniqueId() == uniqueId) return s;
        return null;
    }

    /** The codes of the stocks meeting every id (an unknown id meets none). */
    List<String> matching(List<Facts> universe, List<Long> ids) {
        List<String> out = new ArrayList<>();
        for (Facts f : universe) {
            boolean all = true;
            for (long id : ids) {
                Strategy s = byId(id);
                if (s == null || !s.rule.meets(f)) {
                    all = false;
                    break;
                }
            }
            if (all) out.add(f.stock.code);
        }
        return out;
    }

    private static List<Long> ids(JsonElement array) {
        List<Long> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) if (e.getAsLong() != 0) out.add(e.getAsLong());
        }
        return out;
    }

    static boolean serves(int code) {
        return code == 1023 || code == 1029 || code == 1031 || code == 1033;
    }

    /** The JSON answer to request code (TelegramRequest's JSON body), or null when code isn't a smart-pick request. */
    String answer(int code, String body) {
        JsonObject req = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        List<Facts> universe = universe();
        JsonObject out = new JsonObject();
        switch (code) {
            case 1023: { // the strategies of one main item and how many stocks meet each
                String main = req.has("id") ? req.get("id").getAsString() : "";
                JsonArray subList = new JsonArray();
                for (String sub : subNames.keySet()) {
                    if (!sub.startsWith(main)) continue;
                    JsonArray straList = new JsonArray();
                    for (Strategy s : strategies) {
                        if (!(s.main + s.sub).equals(sub)) continue;
                        JsonObject m = new JsonObject();
                        m.addProperty("uniqueId", s.uniqueId());
                        m.addProperty("matchCount", matching(universe, List.of((long) s.uniqueId())).size());
                        straList.add(m);
                    }
                    JsonObject subItem = new JsonObject();
                    subItem.add("straList", straList);
                    subList.add(subItem);
                }
                out.add("subList", subList);
                break;
            }
            case 1033: { // the chosen ones together, and what each other one would leave
                List<Long> chosen = ids(req.get("ids"));
                out.addProperty("matchNums", matching(universe, chosen).size());
                JsonArray selected = new JsonArray();
                for (Strategy s : strategies) {
                    if (chosen.contains((long) s.uniqueId())) continue;
                    List<Long> with = new ArrayList<>(chosen);
                    with.add((long) s.uniqueId());
                    JsonObject m = new JsonObject();
                    m.addProperty("uniqueId", s.uniqueId());
                    m.addProperty("matchNums", matching(universe, with).size());
                    selected.add(m);
                }
                out.add("selectedList", selected);
                break;
            }
            case 1029: { // each saved group's count
                JsonArray nums = new JsonArray();
                JsonElement groups = req.get("groups");
                if (groups != null && groups.isJsonArray()) {
                    for (JsonElement g : groups.getAsJsonArray()) nums.add(matching(universe, ids(g)).size());
                }
                out.add("groupMatchNums", nums);
                break;
            }
            case 1031: { // one page of the stocks meeting all ids
                List<String> codes = matching(universe, ids(req.get("ids")));
                int size = req.has("size") && req.get("size").getAsInt() > 0 ? req.get("size").getAsInt() : 50;
                int page = req.has("page") ? Math.max(0, req.get("page").getAsInt()) : 0;
                out.addProperty("maxPages", (codes.size() + size - 1) / size);
                JsonArray list = new JsonArray();
                for (int i = page * size; i < Math.min(codes.size(), (page + 1) * size); i++) list.add(codes.get(i));
                out.add("stockIdList", list);
                break;
            }
            default:
                return null;
        }
        out.addProperty("rc", "000");
        return new Gson().toJson(out);
    }
}
