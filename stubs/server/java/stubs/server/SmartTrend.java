/*
 * Stand-in (see StubServers) for the AI server's trend analysis (TrendAnalysisFragment through
 * telegram.TelegramRequest, answered by AiServer as packet id + 1, JSON as parser.SmallTrendParser
 * reads it into smarttrend.TrendFullItem):
 *   1005 {code} support check -> {"rc":0} for a product of StubData, else {"rc":1,"msg":...}
 *   1011 {code} full trend -> TrendFullItem: one TrendInfo per cycle the page's title lists (1, 3,
 *        5, 15, 30, 60 minutes, day, week, month), each with the product's last bars of that
 *        cycle (StubData.bars) as history items, newest first; every history item holds six
 *        signals computed from the closes up to that bar (close against MA5 and MA10, MA5 against
 *        MA10, close against the close before, RSI6 against 50, close against open), longNums /
 *        shortNums the signals that point up / down, lsValue 0 (weak) .. 4 (strong) from them;
 *        the signals themselves only for the newest item (the frame's body length is a signed
 *        short: the page asks for the others by 1017)
 *   1017 {code, cycle, index} one history item of a cycle with its signals -> TrendHistoryItem
 *   1019 {code} subscribe pushes -> {"rc":0}
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SmartTrend {

    /** The cycles of the trend page's title, in its order, with the bar period StubData.bars takes. */
    static final String[] CYCLE_NAMES = {"1分", "3分", "5分", "15分", "30分", "60分", "日", "週", "月"};
    static final String[] CYCLE_PERIODS = {"1", "9", "2", "3", "4", "5", "6", "7", "8"};
    static final String[] SIGNALS = {"MA5", "MA10", "MA5/MA10", "漲跌", "RSI6", "K棒"};
    static final String[] LS_NAMES = {"弱勢", "偏弱", "盤整", "偏強", "強勢"};
    static final int HISTORY = 6;

    private final StubData data;

    SmartTrend(StubData data) {
        this.data = data;
    }

    static boolean serves(int code) {
        return code == 1005 || code == 1011 || code == 1017 || code == 1019;
    }

    String answer(int code, String request) {
        String stk = "";
        int cycle = 0, index = 0;
        try {
            JsonObject req = JsonParser.parseString(request).getAsJsonObject();
            if (req.has("code")) stk = req.get("code").getAsString();
            if (req.has("cycle")) cycle = req.get("cycle").getAsInt();
            if (req.has("index")) index = req.get("index").getAsInt();
        } catch (RuntimeException ignored) {
        }
        StubData.Stock s = data.stocks.get(stk);
        if (s == null) return "{\"rc\":1,\"msg\":\"no such product " + stk + "\"}";
        if (code == 1011) return new Gson().toJson(fullTrend(s));
        if (code == 1017) {
            List<StubData.Bar> bars = data.bars(s, CYCLE_PERIODS[Math.max(0, Math.min(cycle, CYCLE_PERIODS.length - 1))], HISTORY + 10);
            int i = bars.size() - 1 - index;
            return i < 0 ? "{\"rc\":1}" : new Gson().toJson(point(bars, i, index));
        }
        return "{\"rc\":0}";
    }

    Map<String, Object> fullTrend(StubData.Stock s) {
        List<Object> infos = new ArrayList<>();
        for (int c = 0; c < CYCLE_NAMES.length; c++) {
            List<StubData.Bar> bars = data.bars(s, CYCLE_PERIODS[c], HISTORY + 10);
            List<Object> history = new ArrayList<>();
            for (int i = bars.size() - 1; i >= 0 && history.size() < HISTORY; i--) {
                Map<String, Object> h = point(bars, i, history.size());
                if (!history.isEmpty()) h.remove("trendTechItems");
                history.add(h);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cycleType", c);
            info.put("cycleTypeStr", CYCLE_NAMES[c]);
            if (!history.isEmpty()) {
                Map<?, ?> newest = (Map<?, ?>) history.get(0);
                for (String k : new String[]{"updateDate", "updateTime", "lsValue", "lsValueStr", "longNums", "shortNums"}) info.put(k, newest.get(k));
            }
            info.put("trendHistoryItems", history);
            infos.add(info);
        }
        Map<String, Object> full = new LinkedHashMap<>();
        full.put("isSupport", true);
        full.put("code", s.code);
        full.put("trendInfo", infos);
        return full;
    }

    /** The history item of bars[i] (oldest first) at position index of the timeline. */
    private static Map<String, Object> point(List<StubData.Bar> bars, int i, int index) {
        StubData.Bar b = bars.get(i);
        double ma5 = average(bars, i, 5), ma10 = average(bars, i, 10);
        double before = i > 0 ? bars.get(i - 1).close : b.open;
        double up = 0, down = 0;
        for (int k = Math.max(1, i - 5); k <= i; k++) {
            double d = bars.get(k).close - bars.get(k - 1).close;
            if (d > 0) up += d; else down -= d;
        }
        double rsi = up + down == 0 ? 50 : up * 100 / (up + down);
        double[] values = {ma5, ma10, ma5 - ma10, b.close - before, rsi, b.close - b.open};
        boolean[] rising = {b.close >= ma5, b.close >= ma10, ma5 >= ma10, b.close >= before, rsi >= 50, b.close >= b.open};
        List<Object> signals = new ArrayList<>();
        int longs = 0;
        for (int k = 0; k < SIGNALS.length; k++) {
            if (rising[k]) longs++;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("typeName", k);
            t.put("typeNameStr", SIGNALS[k]);
            t.put("value", String.format(Locale.US, "%.2f", values[k]));
            t.put("flagStatus", rising[k] ? 1 : 2);
            t.put("flagStatusStr", rising[k] ? "多" : "空");
            t.put("result", rising[k] ? "偏多" : "偏空");
            t.put("lsformulaFlag", rising[k] ? 0 : 2);
            signals.add(t);
        }
        int ls = Math.round(longs * 4f / SIGNALS.length);
        String time = Long.toString(b.time);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("historyIndex", index);
        h.put("updateDate", time.substring(0, 4) + "/" + time.substring(4, 6) + "/" + time.substring(6, 8));
        h.put("updateTime", time.substring(8, 10) + ":" + time.substring(10, 12) + ":00");
        h.put("tickUpdateTime", time.substring(8, 10) + ":" + time.substring(10, 12));
        h.put("lsValue", ls);
        h.put("lsValueStr", LS_NAMES[ls]);
        h.put("longNums", longs);
        h.put("shortNums", SIGNALS.length - longs);
        h.put("trendTechItems", signals);
        return h;
    }

    /** The average close of the n bars up to bars[i] (fewer at the start). */
    static double average(List<StubData.Bar> bars, int i, int n) {
        double sum = 0;
        int count = 0;
        for (int k = i; k >= 0 && count < n; k--, count++) sum += bars.get(k).close;
        return sum / count;
    }
}
