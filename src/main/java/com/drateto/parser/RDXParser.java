package com.drateto.parser;

import android.os.Bundle;

import com.drateto.variable.object.AACat;
import com.drateto.variable.object.ADNewsCat;
import com.drateto.variable.object.Pats;
import com.drateto.variable.object.ADNewsTitle;
import com.drateto.variable.object.BAmsg;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallNCData;
import com.drateto.variable.object.nativeafter.*;
import com.drateto.variable.object.nativeafter.spCMCentral.*;
import com.drateto.variable.object.news.GetInitData;
import com.drateto.variable.object.TickData;
import com.drateto.variable.object.DswhoData;
import com.drateto.variable.object.OptionData;
import com.drateto.variable.object.FUNDS;
import com.drateto.variable.object.Oddlot;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.TNCData;
import com.drateto.variable.object.Chart2Data;
import com.drateto.parser.object.AA5Dtrend;
import com.drateto.variable.object.ACTree;
import com.drateto.variable.object.nativeafter.NativeCMMenu;
import com.drateto.variable.object.TickItem;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.object.SpPdasn2sid2;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTrendData;
import com.drateto.variable.object.nativeafter.StockinfoFinancialObject;
import com.drateto.parser.object.AEget;
import com.drateto.parser.object.AEgetStkItem;
import com.drateto.variable.object.SubscriptionPrefectureAlert;
import com.drateto.variable.object.SubscriptionPrefectureAlertDetail;
import com.drateto.variable.object.SubscriptionPrefectureDetail;
import com.drateto.variable.object.SubscriptionPrefectureItemRowData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what the quote sessions (TACO, US, HK, CN, IF) send.
 * <p>
 * Quote records (query replies and pushes): a record is a list of items joined by \2, an item is
 * a four-digit field id, \3 and the value; the first item (0001) is the product code. Records are
 * joined by \1, and a message may lead with its kind ("q" reply, "p" push) and \3. Field 9900
 * ends a reply (its value is the item count of the whole list); 9901 carries the start index of a
 * page.
 * <p>
 * The other telegrams answer "Func: X\r\nSno: n\r\n\r\n" and a JSON object whose "root" holds the
 * return code "rc" (000 is success), an optional "msg" and the data members.
 */
public class RDXParser {

    /** Separator of records. */
    public static final char RECORD_SEPARATOR = 1;
    /** Separator of the items of a record. */
    public static final char ITEM_SEPARATOR = 2;
    /** Separator of an item's field id and value. */
    public static final char VALUE_SEPARATOR = 3;

    /** Field id of the end-of-reply item (value: item count of the whole list). */
    public static final String FIELD_TOTAL = "9900";
    /** Field id of the start index of a page. */
    public static final String FIELD_START = "9901";

    /** Return code of a successful telegram. */
    public static final String RC_OK = "000";

    public enum ParserType {
        /** Reply to a query: every record is a whole quote. */
        QUERY,
        /** Push: a record carries the changed fields of a product only. */
        PUSH
    }

    /** Rows of the table a telegram carries (see {@link #parse(String)}). */
    public String[][] content;

    /** The return code of the telegram parsed by {@link #parse(String)}. */
    public String rc;

    // ---------------------------------------------------------------- quote records

    public static ParseResult parse(ParserType type, byte[] data) {
        return parse(type, data == null ? null : new String(data, StandardCharsets.UTF_8));
    }

    /**
     * Reads the quote records of text into items, in the order they came. A query record makes a
     * new item; so does a push record, holding only the fields pushed (callers merge it into
     * their own item with {@link #mergePushContent}).
     */
    public static ParseResult parse(ParserType type, String text) {
        ParseResult result = new ParseResult();
        result.items = new ArrayList<>();
        if (text == null) {
            return result;
        }
        for (String record : splitRecords(text)) {
            Map<String, String> fields = fields(record);
            if (fields.isEmpty()) {
                continue;
            }
            if (fields.containsKey(FIELD_TOTAL) && !fields.containsKey("0001")) {
                result.total = result.totalCount = toInt(fields.get(FIELD_TOTAL), result.items.size());
                if (fields.containsKey(FIELD_START)) {
                    result.startIndex = toInt(fields.get(FIELD_START), 0);
                }
                continue;
            }
            STKItem item = new STKItem();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                setField(item, field.getKey(), field.getValue());
            }
            result.items.add(item);
        }
        result.count = result.items.size();
        if (result.total == 0) {
            result.total = result.totalCount = result.count;
        }
        result.totalPages = result.count == 0 ? 0 : (result.total + result.count - 1) / result.count;
        return result;
    }

    public static ParseResult parseSTKItems(ParserType type, byte[] data) {
        return parse(type, data);
    }

    public static ParseResult parseSTKItems(ParserType type, String text) {
        return parse(type, text);
    }

    public static ParseResult parseStkItems(ParserType type, String text) {
        return parse(type, text);
    }

    public static ParseResult parseTelegram(ParserType type, String text) {
        return parse(type, text);
    }

    public static ParseResult parseTelegram(ParserType type, byte[] data) {
        return parse(type, data);
    }

    public static ParseResult parseStockItems(ParserType type, String text) {
        return parse(type, text);
    }

    public static ParseResult parseStockItems(ParserType type, byte[] data) {
        return parse(type, data);
    }

    /** A page of a list query: its items with the list's total and the page's start index. */
    /**
     * A category list reply: its JSON list (PJlist/PJfut "j" body: root rc, total, start and stk,
     * one object per product: code, name, its special tags "I_..."), null when rc is not 000; a
     * text of quote records is read as records.
     */
    public static ParseResult parseListResult(String content) {
        JsonObject root = content != null && content.trim().startsWith("{") ? root(content) : null;
        if (root == null) {
            return parse(ParserType.QUERY, content);
        }
        if (!"000".equals(string(root, "rc")) || !root.has("stk") || !root.get("stk").isJsonArray()) {
            return null;
        }
        ParseResult result = new ParseResult();
        result.items = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("stk")) {
            if (!element.isJsonObject()) {
                continue;
            }
            STKItem item = new STKItem();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                String value = string(element.getAsJsonObject(), member.getKey());
                if (member.getKey().equals("code")) item.code = value;
                else if (member.getKey().equals("name")) item.name = value;
                else if (member.getKey().startsWith("I_")) item.specialTag.putString(member.getKey(), value);
            }
            result.items.add(item);
        }
        result.count = result.items.size();
        result.total = result.totalCount = toInt(String.valueOf(string(root, "total")), result.count);
        result.startIndex = toInt(String.valueOf(string(root, "start")), 0);
        result.totalPages = result.count == 0 ? 0 : (result.total + result.count - 1) / result.count;
        return result;
    }

    public static ParseResult parseListResult(byte[] content) {
        return parse(ParserType.QUERY, content);
    }

    /** Merges the fields of a push record for item's product into item; records of other products are skipped. */
    public static void mergePushContent(STKItem item, String content) {
        if (item == null || content == null) {
            return;
        }
        for (String record : splitRecords(content)) {
            Map<String, String> fields = fields(record);
            String code = fields.get("0001");
            if (code != null && item.code != null && !code.equals(item.code)) {
                continue;
            }
            for (Map.Entry<String, String> field : fields.entrySet()) {
                setField(item, field.getKey(), field.getValue());
            }
        }
    }

    public static void parsePushContent(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void parseStockContent(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void updateStockItem(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void updatePushStock(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void parsePushData(STKItem item, String content) {
        mergePushContent(item, content);
    }

    /**
     * The fields of pushed records (e.g. AAio / AAdswho minute volumes) as a Bundle keyed by
     * field id; "<id>_push" is true for each field the push carried, "result" when it carried any.
     */
    public static Bundle parsePushData(String content) {
        Bundle bundle = new Bundle();
        boolean read = false;
        if (content != null) {
            for (String record : splitRecords(content)) {
                for (Map.Entry<String, String> field : fields(record).entrySet()) {
                    bundle.putString(field.getKey(), field.getValue());
                    bundle.putBoolean(field.getKey() + "_push", true);
                    read = true;
                }
            }
        }
        bundle.putBoolean("result", read);
        return bundle;
    }

    /** parsePushData of a push that arrived as bytes (a page's raw data listener). */
    public static Bundle parseRawData(byte[] data) {
        return parsePushData(data == null ? null : com.drateto.util.ByteUtil.bytesToString(data));
    }

    public static void updatePushData(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void parsePush(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void parseInto(STKItem item, String content) {
        mergePushContent(item, content);
    }

    public static void parseContent(STKItem item, String content) {
        mergePushContent(item, content);
    }

    /**
     * Keeps the last whole quote of each product of a pushed list, so that a push record (changed
     * fields only) comes out as the product's whole quote.
     */
    public static class PushParser {

        private final HashMap<String, STKItem> items = new HashMap<>();

        /** Starts again from the quotes of a query reply. */
        public void reset(ParseResult result) {
            items.clear();
            update(result);
        }

        /** Takes the quotes of result as the products' last quotes. */
        public void update(ParseResult result) {
            if (result == null || result.items == null) {
                return;
            }
            for (STKItem item : result.items) {
                if (item.code != null) {
                    items.put(item.code, item);
                }
            }
        }

        /**
         * Reads a push of the given channel and topic: each record is merged into the product's
         * last quote, and the merged quotes are returned in the order pushed.
         */
        public ParseResult parse(String channel, String topic, String data) {
            ParseResult pushed = RDXParser.parse(ParserType.PUSH, data);
            ArrayList<STKItem> merged = new ArrayList<>();
            for (STKItem item : pushed.items) {
                STKItem last = item.code == null ? null : items.get(item.code);
                if (last == null) {
                    if (item.code != null) {
                        items.put(item.code, item);
                    }
                    merged.add(item);
                } else {
                    mergePushContent(last, data);
                    merged.add(last);
                }
            }
            pushed.items = merged;
            pushed.count = merged.size();
            return pushed;
        }
    }

    /** Splits text into records, dropping a leading message kind ("q", "p" and \3) of each. */
    static ArrayList<String> splitRecords(String text) {
        ArrayList<String> records = new ArrayList<>();
        for (String record : text.split(String.valueOf(RECORD_SEPARATOR))) {
            int kind = record.indexOf(VALUE_SEPARATOR);
            if (kind > 0 && kind <= 2 && !Character.isDigit(record.charAt(0))) {
                record = record.substring(kind + 1);
            }
            if (record.length() > 0) {
                records.add(record);
            }
        }
        return records;
    }

    /** The items of one record, field id to value, in order. */
    static Map<String, String> fields(String record) {
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        for (String item : record.split(String.valueOf(ITEM_SEPARATOR))) {
            int split = item.indexOf(VALUE_SEPARATOR);
            if (split > 0) {
                fields.put(item.substring(0, split).trim(), item.substring(split + 1));
            }
        }
        return fields;
    }

    /** Stores one quote field in item; unknown ids are ignored. */
    static void setField(STKItem item, String id, String value) {
        switch (id) {
            case "0001": item.code = value; break;
            case "0002": item.name = value; break;
            case "0003": item.marketType = value; break;
            case "0004": item.type = value; break;
            case "0005":
                if (value.length() >= 6) {
                    item.hour = value.substring(0, 2);
                    item.minute = value.substring(2, 4);
                    item.second = value.substring(4, 6);
                    item.date = item.hour + ":" + item.minute + ":" + item.second; // the headers' 時: (key DATE)
                }
                break;
            case "0009": item.tradeDay = value; break;
            case "0010": item.upDnFlag = value; break;
            case "0101": item.deal = value; break;
            case "0102": item.yClose = value; break;
            case "0103": item.open = value; break;
            case "0104": item.hi = value; break;
            case "0105": item.low = value; break;
            case "0106": item.volume = value; break;
            case "0107": item.upPrice = value; break;
            case "0108": item.downPrice = value; break;
            case "0110": item.cBuy = value; break;
            case "0111": item.cSell = value; break;
            case "0112": item.upDnPrice = value; break;
            case "0113": item.range = value; break;
            case "0114": item.allVolumeSingle = value; break;
            case "0115": item.insideVolume = value; break;
            case "0116": item.outsideVolume = value; break;
            case "0119": item.buyPrice5 = value.split(","); break;
            case "0120": item.buyVolume5 = value.split(","); break;
            case "0121": item.sellPrice5 = value.split(","); break;
            case "0122": item.sellVolume5 = value.split(","); break;
            case "0123": item.capital = value; break;
            case "0124": item.advDeal = value; break; // 均價, the day's average price
            case "0125": item.flap = value; break; // 振幅, the day's high less low over yesterday's close, %
            case "0126": item.nOffset = value; break; // 未平 (key NOFFSET), a future's or option's open interest
            case "0127": item.futureDV = value; break; // 盤差 (key BS_DIFFERENCE), a future's price less its underlying's
            // intraday odd lots (asked with 0019 and 0207.. by the odd-lot lists)
            case "0019": item.oddIntraflag = "1".equals(value); break;
            case "0207": item.oddIntraVolume = value; break;
            case "0208": item.oddIntraDeal = value; break;
            case "0209": item.oddIntraUpDnPrice = value; break;
            case "0210": item.oddIntraRange = value; break;
            case "0211": item.oddIntraOpen = value; break;
            case "0212": item.oddIntraHi = value; break;
            case "0213": item.oddIntraLow = value; break;
            case "0214": item.oddIntraTime = value; break;
            case "0215": item.oddIntraDate = value; break;
            case "0216": item.oddIntraStartDay = value; break;
            case "0217": item.oddIntraSpread = value; break;
            case "0218": item.oddIntraSpreadRate = value; break;
            case "0219": item.oddIntraProductStatus = value; break;
            case "1903": item.largeTraderTotalVol = value; break;
            case "1906": item.individualInvestorTotalVol = value; break;
            default: break;
        }
    }

    static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- JSON telegrams

    /** The "root" object of a JSON telegram (headers before the JSON skipped), or null. */
    static JsonObject root(String text) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf('{');
        if (start < 0) {
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(text.substring(start));
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            return object.has("root") && object.get("root").isJsonObject() ? object.getAsJsonObject("root") : object;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String string(JsonObject object, String name) {
        if (object == null || !object.has(name) || object.get(name).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(name);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The return code ("rc") of a telegram; "" when the text holds none. */
    public static String parseReturnCode(String text) {
        String rc = string(root(text), "rc");
        return rc == null ? "" : rc;
    }

    public static String parseResultCode(String text) {
        return parseReturnCode(text);
    }

    public static String getReturnCode(String text) {
        return parseReturnCode(text);
    }

    public static String getResultCode(String text) {
        return parseReturnCode(text);
    }

    public static String parseStatusCode(String text) {
        return parseReturnCode(text);
    }

    public static String parseHeader(String text) {
        return parseReturnCode(text);
    }

    public static String parseReplyCode(String text) {
        return parseReturnCode(text);
    }

    public static String parseText(String text) {
        return parseReturnCode(text);
    }

    /** The server's message ("msg") of a telegram, or "" . */
    public static String parseMessage(String text) {
        String msg = string(root(text), "msg");
        return msg == null ? "" : msg;
    }

    /** The HTML body ("content") of one personal message (BAsno reply), or "". */
    public static String parseMsgContent(String text) {
        String content = string(root(text), "content");
        return content == null ? "" : content;
    }

    public static String parseSubscriptionSetMessage(String text) {
        return parseMessage(text);
    }

    public static String parseSubscriptionResult(String text) {
        return parseMessage(text);
    }

    /** The text shown for a failed return code. */
    public static String getErrorMessage(String rc) {
        return "查詢失敗(" + rc + ")";
    }

    /**
     * The first array of a telegram's root as a table: a row that is an array gives its values,
     * a row that is an object gives its members' values in order.
     */
    public static String[][] parseTable(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return new String[0][];
        }
        for (Map.Entry<String, JsonElement> member : root.entrySet()) {
            if (member.getValue().isJsonArray()) {
                return table(member.getValue().getAsJsonArray());
            }
        }
        return new String[0][];
    }

    static String[][] table(JsonArray rows) {
        String[][] table = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            JsonElement row = rows.get(i);
            ArrayList<String> cells = new ArrayList<>();
            if (row.isJsonArray()) {
                for (JsonElement cell : row.getAsJsonArray()) {
                    cells.add(cell.isJsonPrimitive() ? cell.getAsString() : cell.toString());
                }
            } else if (row.isJsonObject()) {
                for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet()) {
                    JsonElement value = cell.getValue();
                    cells.add(value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else {
                cells.add(row.isJsonNull() ? "" : row.getAsString());
            }
            table[i] = cells.toArray(new String[0]);
        }
        return table;
    }

    public static String[][] parseRows(String text) {
        return parseTable(text);
    }

    public static String[][] parseNewsContent(String text) {
        return parseTable(text);
    }

    /** A table telegram: its rows in content and its return code in rc. */
    public static RDXParser parse(String text) {
        RDXParser parser = new RDXParser();
        parser.content = parseTable(text);
        parser.rc = parseReturnCode(text);
        return parser;
    }

    /** Reads a telegram's root into an object of type, member by member (Gson). */
    static <T> T fromRoot(String text, Class<T> type) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        try {
            return new Gson().fromJson(root, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A search or category list (AAsn2stk, AAfind): root count, total and the array stk, one
     * object per product whose members are STKItem's text fields by name (code, name,
     * marketType, type...); rc goes to aaFindData. Null when the text holds no telegram. (Read
     * member by member: STKItem's Bundles keep Gson from reading it whole.)
     */
    public static SearchData parseSearchData(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        SearchData data = new SearchData();
        JsonElement stk = root.get("stk");
        if (stk != null && stk.isJsonArray()) {
            for (JsonElement element : stk.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                STKItem item = new STKItem();
                for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                    try {
                        java.lang.reflect.Field field = STKItem.class.getField(member.getKey());
                        if (field.getType() == String.class && member.getValue().isJsonPrimitive()) {
                            field.set(item, member.getValue().getAsString());
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        // a member STKItem has no text field for
                    }
                }
                data.stk.add(item);
            }
        }
        String count = string(root, "count");
        String total = string(root, "total");
        data.count = count == null ? data.stk.size() : Integer.parseInt(count);
        data.total = total == null ? data.count : Integer.parseInt(total);
        data.aaFindData = new SearchData.AAFindData();
        data.aaFindData.rc = string(root, "rc");
        return data;
    }

    /**
     * The related products of a searched stock (AAfind reply): the root's "marketType" and its
     * "dataArray" of products (code, name, marketType, Type).
     */
    public static SpPdasn2sid2 parsePdasn2sid2(String text) {
        return fromRoot(text, SpPdasn2sid2.class);
    }

    public static SpPdasn2sid2 parsePdasn2sid2(byte[] data) {
        return data == null ? null : parsePdasn2sid2(new String(data, java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A stock-info financial reply: the root's "date" and its "item" rows (FinancialItem). */
    public static StockinfoFinancialObject parseFinancial(String text) {
        return fromRoot(text, StockinfoFinancialObject.class);
    }

    /** A financial reply whose rows stand in the root's first array, whatever its name. */
    public static StockinfoFinancialObject parseAlternateFinancial(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        StockinfoFinancialObject financial = new StockinfoFinancialObject();
        String date = string(root, "date");
        financial.date = date == null ? "" : date;
        for (Map.Entry<String, JsonElement> member : root.entrySet()) {
            if (member.getValue().isJsonArray()) {
                financial.item = new Gson().fromJson(member.getValue(), FinancialItem[].class);
                break;
            }
        }
        return financial;
    }

    /** The after-market main-force figures of a SpCMPoint reply: the root's first array. */
    public static ArrayList<NativeCMPointTrendData> parseCmPointTrend(String text) {
        return listFromRoot(text, NativeCMPointTrendData.class);
    }

    public static ADNewsCat parseNewsCategory(String text) {
        return fromRoot(text, ADNewsCat.class);
    }

    public static ADNewsTitle parseNewsTitle(String text) {
        ADNewsTitle title = fromRoot(text, ADNewsTitle.class);
        if (title != null && title.content == null) {
            title.content = parseTable(text);
        }
        return title;
    }

    public static BAmsg parseBAmsg(String text) {
        return fromRoot(text, BAmsg.class);
    }

    /**
     * The PATS product list (overseas futures order rules): the first array of the root, one
     * object per product with the Pats members (mtkid, ifMKT, ifLMT, ifSTP, ifSTL, ifDAYTRADE,
     * showPriceMultiple, showPriceDenominator). Empty when the text holds none.
     */
    public static List<Pats> parsePats(String text) {
        return listFromRoot(text, Pats.class);
    }

    /**
     * The small intraday trends of a trend reply (AAstrends): the first array of the root, one
     * object per code with SmallNCData's members. Null when the text holds no array.
     */
    public static ArrayList<SmallNCData> parseSmallNCData(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                ArrayList<SmallNCData> list = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        list.add(gson.fromJson(item, SmallNCData.class));
                    }
                }
                return list;
            }
        }
        return null;
    }

    /** The news page's init data: the first object of the root's array, with GetInitData's members. */
    public static GetInitData parseNewsInitData(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        return new Gson().fromJson(item, GetInitData.class);
                    }
                }
            }
        }
        return null;
    }

    /** The objects of the first array of the root, each read with type's members; empty when none. */
    static <T> ArrayList<T> listFromRoot(String text, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        JsonObject root = root(text);
        if (root == null) {
            return list;
        }
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        list.add(gson.fromJson(item, type));
                    }
                }
                break;
            }
        }
        return list;
    }

    /** A stock's dividends by year (SpNewExInter): one NativeDividenditem per row. */
    public static ArrayList<NativeDividenditem> parseDividendList(String text) {
        return listFromRoot(text, NativeDividenditem.class);
    }

    /** Dealer buy/sell by day (SpCMMDealer, tab 1): the stock's name and code with inoutData. */
    public static NativeCMMDealerTotalData parseDealerInout(String text) {
        NativeCMMDealerTotalData data = fromRoot(text, NativeCMMDealerTotalData.class);
        if (data != null) {
            data.inoutData = listFromRoot(text, NativeCMMDealerInoutData.class);
        }
        return data;
    }

    /** Dealer concentration by day (SpCMMDealer, tab 2) into concentrateData. */
    public static NativeCMMDealerTotalData parseDealerConcentrate(String text) {
        NativeCMMDealerTotalData data = fromRoot(text, NativeCMMDealerTotalData.class);
        if (data != null) {
            data.concentrateData = listFromRoot(text, NativeCMMDealerConcentrateData.class);
        }
        return data;
    }

    /** Dealer holding ratio by day (SpCMMDealer, tab 3) into ratioData. */
    public static NativeCMMDealerTotalData parseDealerRatio(String text) {
        NativeCMMDealerTotalData data = fromRoot(text, NativeCMMDealerTotalData.class);
        if (data != null) {
            data.ratioData = listFromRoot(text, NativeCMMDealerRatioData.class);
        }
        return data;
    }

    /** Main-force report of a day (SpCMPoint): the summary members and the branches as agentDatas. */
    public static NativeCMPointTotalData parseCMPointTotalData(String text) {
        NativeCMPointTotalData data = fromRoot(text, NativeCMPointTotalData.class);
        if (data != null && data.agentDatas == null) {
            data.agentDatas = listFromRoot(text, NativeCMPointAgentData.class);
        }
        return data;
    }

    /** Focus-branch report of a day (SpCMPoint type 16): its date and the branches as focusDatas. */
    public static NativeCMPointFocusTotalData parseCMPointFocusTotalData(String text) {
        NativeCMPointFocusTotalData data = fromRoot(text, NativeCMPointFocusTotalData.class);
        if (data != null && data.focusDatas == null) {
            data.focusDatas = listFromRoot(text, NativeCMPointFocusData.class);
        }
        return data;
    }

    /**
     * The broker branches a chip-analysis chart can show (SpCMPoint type 17): the root's first
     * array, one {agentCode, agentName} per branch, in the server's order.
     */
    public static NativeCMPointTechAgentDataSet parseCMPointTechAgentData(String text) {
        NativeCMPointTechAgentDataSet data = new NativeCMPointTechAgentDataSet();
        data.agentData = listFromRoot(text, NativeCMPointTechAgentData.class);
        return data;
    }

    /** A company's reinvestments: the date and one item per invested company. */
    public static NativeInvestInfo parseInvestInfo(String text) {
        return fromRoot(text, NativeInvestInfo.class);
    }

    /** Support and pressure levels of a stock: the date and one item per level. */
    public static NativeSupportPress parseSupportPress(String text) {
        return fromRoot(text, NativeSupportPress.class);
    }

    /** Holding ratio of major and retail holders by day (SpCMCentral query=1). */
    public static SpCMCentralQuery1Object parseSpCMCentralQuery1(String text) {
        return fromRoot(text, SpCMCentralQuery1Object.class);
    }

    /** Holder pyramids by holding (query=3), each scaled by its largest level. */
    public static SpCMCentralQuery3Object parseSpCMCentralQuery3(String text) {
        SpCMCentralQuery3Object data = fromRoot(text, SpCMCentralQuery3Object.class);
        if (data != null) {
            scalePyramids(data.item);
        }
        return data;
    }

    /** Holder pyramids by people (query=4), each scaled by its largest level. */
    public static SpCMCentralQuery4Object parseSpCMCentralQuery4(String text) {
        SpCMCentralQuery4Object data = fromRoot(text, SpCMCentralQuery4Object.class);
        if (data != null) {
            scalePyramids(data.item);
        }
        return data;
    }

    /** Average shares per holder by week (query=5). */
    public static SpCMCentralQuery5Object parseSpCMCentralQuery5(String text) {
        return fromRoot(text, SpCMCentralQuery5Object.class);
    }

    /** The query=6 reply, read with SpCMCentralQuery6Object's members. */
    public static SpCMCentralQuery6Object parseSpCMCentralQuery6(String text) {
        return fromRoot(text, SpCMCentralQuery6Object.class);
    }

    /** Sets each pyramid's largest holder count and holding ratio from its levels when the reply left them out. */
    static void scalePyramids(SpCMCentralPyramidObject[] pyramids) {
        if (pyramids == null) {
            return;
        }
        for (SpCMCentralPyramidObject pyramid : pyramids) {
            if (pyramid == null || pyramid.list == null || pyramid.maxHoldRatio != null) {
                continue;
            }
            float people = 0, ratio = 0;
            for (SpCMCentralPyramidItem level : pyramid.list) {
                people = Math.max(people, toFloat(level.holders));
                ratio = Math.max(ratio, toFloat(level.holdRatio));
            }
            pyramid.maxHoldPeople = people;
            pyramid.maxHoldRatio = ratio;
        }
    }

    static float toFloat(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value.replace(",", "").replace("%", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A market's category tree (AACat reply): L1 categories with their L2, ver. */
    public static AACat parseAACat(String text) {
        return fromRoot(text, AACat.class);
    }

    public static AEget parseAEget(String text) {
        return fromRoot(text, AEget.class);
    }

    /**
     * Price alerts of a telegram, by product code: each product's alert conditions as a list of
     * bundles holding the condition's members as strings (and ConditionType/Value/Count), plus
     * the products in order as CODE and their names as NAME. The first array of the root holds one
     * object per condition, naming its product in "code" (or "stk").
     */
    public static Bundle parseAlertConditions(String text) {
        Bundle alerts = new Bundle();
        ArrayList<String> codes = new ArrayList<>(), names = new ArrayList<>();
        JsonObject root = root(text);
        if (root == null) {
            return alerts;
        }
        for (Map.Entry<String, JsonElement> member : root.entrySet()) {
            if (!member.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement element : member.getValue().getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject condition = element.getAsJsonObject();
                String code = string(condition, "code") != null ? string(condition, "code") : string(condition, "stk");
                if (code == null) {
                    continue;
                }
                Bundle values = new Bundle();
                for (Map.Entry<String, JsonElement> value : condition.entrySet()) {
                    values.putString(value.getKey(), string(condition, value.getKey()));
                }
                // the names the alert pages read a condition by: type (funcid), value, count
                values.putString("ConditionType", string(condition, "funcid"));
                values.putString("ConditionValue", string(condition, "val"));
                values.putString("ConditionCount", string(condition, "xcnts"));
                @SuppressWarnings("unchecked")
                ArrayList<Bundle> list = (ArrayList<Bundle>) alerts.getSerializable(code);
                if (list == null) {
                    list = new ArrayList<>();
                    alerts.putSerializable(code, list);
                    codes.add(code);
                    names.add(string(condition, "name") != null ? string(condition, "name") : code);
                }
                list.add(values);
            }
            break;
        }
        // the alert list page's rows: the products in order (CODE) and their names (NAME)
        if (!codes.isEmpty()) {
            alerts.putStringArray("CODE", codes.toArray(new String[0]));
            alerts.putStringArray("NAME", names.toArray(new String[0]));
        }
        return alerts;
    }

    public static Bundle parseAlertBundle(String text) {
        return parseAlertConditions(text);
    }

    public static Bundle parseAlertData(String text) {
        return parseAlertConditions(text);
    }

    public static Bundle parseToBundle(String text) {
        return parseAlertConditions(text);
    }

    /** The root's plain members as strings. */
    public static Bundle parseTDData(String text) {
        Bundle data = new Bundle();
        JsonObject root = root(text);
        if (root != null) {
            for (Map.Entry<String, JsonElement> member : root.entrySet()) {
                data.putString(member.getKey(), string(root, member.getKey()));
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- ticks and price volumes

    /**
     * A stock's ticks and per-price volumes: the replies of AAlist/AAlistidx (deals), AApv
     * (price-volume table) and AAio (inside/outside volume by minute). root.cnt rows in this reply,
     * root.total rows the server has, root.no the last row's sequence, root.acv the accumulated
     * volume; root.tick one row per trade, newest first, as arrays in the TickData.TICK_* column
     * order (time, price, tick volume, side, accumulated volume, side of the pushed row);
     * root.pv one row per price (or per minute for AAio) as objects: p price, v volume, i inside
     * and o outside volume, it/ot their running totals, k 1 where a trade tick falls.
     * Null when the text holds no telegram.
     */
    public static TickData parseTickData(String text, STKItem item) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        TickData data = new TickData();
        data.acv = string(root, "acv");
        if (root.has("tick") && root.get("tick").isJsonArray()) {
            for (String[] row : table(root.getAsJsonArray("tick"))) {
                data.tick.add(row);
            }
        }
        data.TickItems = new ArrayList<>();
        if (root.has("pv") && root.get("pv").isJsonArray()) {
            for (JsonElement row : root.getAsJsonArray("pv")) {
                if (!row.isJsonObject()) {
                    continue;
                }
                JsonObject o = row.getAsJsonObject();
                TickItem tickItem = new TickItem();
                tickItem.OrginalDeal = orZero(string(o, "p"));
                tickItem.OrginalVol = orZero(string(o, "v"));
                tickItem.Deal = tickItem.OrginalDeal;
                tickItem.Vol = tickItem.OrginalVol;
                tickItem.inVol = orZero(string(o, "i"));
                tickItem.outVol = orZero(string(o, "o"));
                tickItem.itv = orZero(string(o, "it"));
                tickItem.otv = orZero(string(o, "ot"));
                tickItem.isTick = "1".equals(string(o, "k"));
                data.minutePriceMaxVolume = Math.max(data.minutePriceMaxVolume, toInt(tickItem.OrginalVol, 0));
                data.TickItems.add(tickItem);
            }
        }
        data.count = toInt(string(root, "cnt"), data.tick.size() + data.TickItems.size());
        data.total = toInt(string(root, "total"), data.count);
        data.number = toInt(string(root, "no"), data.count);
        return data;
    }

    /**
     * The large-trader / individual-investor flow of a stock (AAdswho): root.cnt rows, root.tick one
     * row per minute of the session, oldest first, as objects: t time, k 1 where a trade falls,
     * dhv / dhcv the large traders' accumulated and per-minute net volume, shv / shcv the small
     * investors'. Null when the text holds no telegram.
     */
    public static DswhoData parseDswhoData(String text, STKItem item) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        DswhoData data = new DswhoData();
        if (root.has("tick") && root.get("tick").isJsonArray()) {
            for (JsonElement row : root.getAsJsonArray("tick")) {
                if (!row.isJsonObject()) {
                    continue;
                }
                JsonObject o = row.getAsJsonObject();
                data.timeList.add(string(o, "t"));
                data.isTickList.add(String.valueOf("1".equals(string(o, "k"))));
                data.dhvList.add(orZero(string(o, "dhv")));
                data.dhcvList.add(orZero(string(o, "dhcv")));
                data.shvList.add(orZero(string(o, "shv")));
                data.shcvList.add(orZero(string(o, "shcv")));
            }
        }
        data.count = toInt(string(root, "cnt"), data.timeList.size());
        return data;
    }

    /**
     * The trade rows of a pushed tick reply (parseTickData's layout) newer than lastRow: rows come
     * newest first, so they are cut where lastRow (the newest row already shown) appears. Never
     * null; empty when text holds no telegram.
     */
    public static TickData parseTick(String text, String[] lastRow) {
        TickData data = parseTickData(text, null);
        if (data == null) {
            return new TickData();
        }
        if (lastRow != null) {
            for (int i = 0; i < data.tick.size(); i++) {
                if (java.util.Arrays.equals(data.tick.get(i), lastRow)) {
                    data.tick = new ArrayList<>(data.tick.subList(0, i));
                    break;
                }
            }
        }
        return data;
    }

    /** As parseTick, for an index (same row layout). */
    public static TickData parseIndexTick(String text, String[] lastRow) {
        return parseTick(text, lastRow);
    }

    /** As parseTickData; the page's context is not needed to read the reply. */
    public static TickData parseTickData(android.content.Context context, String text, STKItem item) {
        return parseTickData(text, item);
    }

    private static String orZero(String value) {
        return value == null ? "0" : value;
    }

    /**
     * The category tree of an ACtree reply: root.tree, one object per entry with l (its list
     * code, e.g. "254" warrant issuers, "255" industries), pid (product id; absent when common to
     * all products), c (code) and n (name), in server order.
     */
    public static ACTree parseAcTree(byte[] data) {
        ACTree tree = new ACTree();
        JsonObject root = data == null ? null : root(new String(data, StandardCharsets.UTF_8));
        if (root != null && root.has("tree") && root.get("tree").isJsonArray()) {
            for (JsonElement entry : root.getAsJsonArray("tree")) {
                if (entry.isJsonObject()) {
                    JsonObject o = entry.getAsJsonObject();
                    tree.add(string(o, "pid"), string(o, "l"), string(o, "c"), string(o, "n"));
                }
            }
        }
        return tree;
    }

    /** The stock-info menu summary (NativeCMMenu's members in the root). */
    public static NativeCMMenu parseNativeCMMenu(String text) {
        return fromRoot(text, NativeCMMenu.class);
    }

    // ---------------------------------------------------------------- trend and bar charts

    /**
     * The intraday trend of an AAtrend reply: root.stk the product, root.range its trading
     * sessions "HHMMHHMM", root.tick its minute bars oldest first as {t time yyyyMMddHHmm, o, h,
     * l, c, v} (the AAtick form). Each bar becomes a point at its minute offset from the first
     * session's start; the average price is the volume-weighted mean of the closes so far. One
     * NCData in the list (empty list when the text holds no telegram).
     */
    public static ArrayList<NCData> parseNCData(STKItem item, String text) {
        ArrayList<NCData> list = new ArrayList<>();
        JsonObject root = root(text);
        if (root == null) {
            return list;
        }
        NCData data = new NCData();
        data.itemCode = string(root, "stk") != null ? string(root, "stk") : item == null ? null : item.code;
        data.isNeedDrawVolume = true;
        JsonArray ticks = root.has("tick") && root.get("tick").isJsonArray() ? root.getAsJsonArray("tick") : new JsonArray();
        if (root.has("range") && root.get("range").isJsonArray()) {
            for (JsonElement range : root.getAsJsonArray("range")) {
                data.range.add(range.getAsString());
            }
        } else if (ticks.size() > 0) {
            String first = string(ticks.get(0).getAsJsonObject(), "t");
            String last = string(ticks.get(ticks.size() - 1).getAsJsonObject(), "t");
            data.range.add(first.substring(first.length() - 4) + last.substring(last.length() - 4));
        }
        for (String range : data.range) {
            int minutes = minuteOfDay(range.substring(4, 8)) - minuteOfDay(range.substring(0, 4));
            data.minute.add(minutes);
            data.totalMinute += minutes;
        }
        data.rangeCount = data.range.size();
        NCData points = new NCData();
        double amount = 0;
        double volumeSum = 0;
        for (JsonElement tick : ticks) {
            JsonObject bar = tick.getAsJsonObject();
            String time = string(bar, "t");
            float close = Float.parseFloat(string(bar, "c"));
            float volume = Float.parseFloat(string(bar, "v"));
            amount += close * (double) volume;
            volumeSum += volume;
            float avg = volumeSum > 0 ? (float) (amount / volumeSum) : close;
            points.idx.add(minuteOffset(data.range, time.substring(time.length() - 4)));
            points.close.add(close);
            points.closeText.add(string(bar, "c"));
            points.high.add(Float.parseFloat(string(bar, "h")));
            points.low.add(Float.parseFloat(string(bar, "l")));
            points.avgp.add(avg);
            points.avgpText.add(String.valueOf(avg));
            points.volume.add(volume);
            points.volumeText.add(string(bar, "v"));
        }
        data.addData(points);
        list.add(data);
        return list;
    }

    /**
     * The ticks of an AAtrend reply for the classical tick chart (range mode), read like
     * parseNCData: root.range the sessions "HHMMHHMM" (else one session from the first to the last
     * bar), root.tick the minute bars oldest first as {t yyyyMMddHHmm, o, h, l, c, v}. A bar's
     * slot index counts minutes from the first session's start plus one, a time before that start
     * being taken as past midnight (as the chart's pushed ticks are stored). Sessions are drawn
     * packed (gap 0) when there are several, as one axis (-1) when there is one; dotCount is the
     * most decimals of the deals. Throws when the text holds no telegram.
     */
    public static TNCData parseTNCData(STKItem item, String text) {
        JsonObject root = root(text);
        if (root == null) {
            throw new IllegalArgumentException("no AAtrend telegram");
        }
        TNCData data = new TNCData();
        JsonArray ticks = root.has("tick") && root.get("tick").isJsonArray() ? root.getAsJsonArray("tick") : new JsonArray();
        ArrayList<String> ranges = new ArrayList<>();
        if (root.has("range") && root.get("range").isJsonArray()) {
            for (JsonElement range : root.getAsJsonArray("range")) {
                ranges.add(range.getAsString());
            }
        } else if (ticks.size() > 0) {
            String first = string(ticks.get(0).getAsJsonObject(), "t");
            String last = string(ticks.get(ticks.size() - 1).getAsJsonObject(), "t");
            ranges.add(first.substring(first.length() - 4) + last.substring(last.length() - 4));
        }
        data.rangeCount = ranges.size();
        data.range = new int[data.rangeCount][4];
        for (int i = 0; i < data.rangeCount; i++) {
            String range = ranges.get(i);
            for (int k = 0; k < 4; k++) {
                data.range[i][k] = Integer.parseInt(range.substring(k * 2, k * 2 + 2));
            }
        }
        data.srcRangeArea = String.join(",", ranges);
        data.showlinePixel = data.rangeCount > 1 ? 0 : -1;
        int origin = data.rangeCount > 0 ? data.range[0][0] * 60 + data.range[0][1] : 0;
        data.count = ticks.size();
        data.tick = new double[data.count][8];
        int decimals = 0;
        for (int i = 0; i < data.count; i++) {
            JsonObject bar = ticks.get(i).getAsJsonObject();
            String time = string(bar, "t");
            int hour = Integer.parseInt(time.substring(time.length() - 4, time.length() - 2));
            int minute = Integer.parseInt(time.substring(time.length() - 2));
            int at = hour * 60 + minute;
            double[] row = data.tick[i];
            row[0] = hour;
            row[1] = minute;
            row[2] = at < origin ? 24 * 60 - origin + at + 1 : at - origin + 1;
            row[3] = Double.parseDouble(string(bar, "o"));
            row[4] = Double.parseDouble(string(bar, "h"));
            row[5] = Double.parseDouble(string(bar, "l"));
            String deal = string(bar, "c");
            row[6] = Double.parseDouble(deal);
            row[7] = Double.parseDouble(string(bar, "v"));
            if (i == 0) {
                data.date = time.substring(0, 8);
                data.maxPrice = data.minPrice = row[6];
                data.topPrice = row[4];
                data.bottomPrice = row[5];
            }
            data.maxPrice = Math.max(data.maxPrice, row[6]);
            data.minPrice = Math.min(data.minPrice, row[6]);
            data.topPrice = Math.max(data.topPrice, row[4]);
            data.bottomPrice = Math.min(data.bottomPrice, row[5]);
            data.maxVolume = Math.max(data.maxVolume, (long) row[7]);
            int dot = deal.indexOf('.');
            if (dot >= 0) {
                decimals = Math.max(decimals, deal.length() - dot - 1);
            }
        }
        data.isDrawVolme = data.maxVolume > 0;
        data.dotCount = String.valueOf(decimals);
        return data;
    }

    /**
     * How many rows a chart reply holds: root.count, else the size of root.tick; "" when the text
     * holds no telegram.
     */
    public static String getDataCount(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return "";
        }
        String count = string(root, "count");
        if (count != null) {
            return count;
        }
        return root.has("tick") && root.get("tick").isJsonArray() ? String.valueOf(root.getAsJsonArray("tick").size()) : "0";
    }

    private static int minuteOfDay(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    /** Minutes from the first session's start to hhmm, counting only the sessions before it. */
    private static int minuteOffset(List<String> ranges, String hhmm) {
        int at = minuteOfDay(hhmm);
        int offset = 0;
        for (String range : ranges) {
            int start = minuteOfDay(range.substring(0, 4));
            int end = minuteOfDay(range.substring(4, 8));
            if (at <= end) {
                return offset + Math.max(0, at - start);
            }
            offset += end - start;
        }
        return offset;
    }

    /**
     * The bars of an AAtick reply (day, week, month or minute K-line): root.stk the product,
     * root.tick the bars oldest first as {t time yyyyMMddHHmm, o, h, l, c, v}. Widest price range,
     * largest volume, and the bar counts of each month and year in order are filled in.
     */
    public static Chart2Data parseChart2(STKItem item, String text) {
        Chart2Data data = new Chart2Data();
        JsonObject root = root(text);
        if (root == null) {
            return data;
        }
        data.itemCode = string(root, "stk") != null ? string(root, "stk") : item == null ? null : item.code;
        JsonArray ticks = root.has("tick") && root.get("tick").isJsonArray() ? root.getAsJsonArray("tick") : new JsonArray();
        String lastMonth = null;
        String lastYear = null;
        for (JsonElement tick : ticks) {
            JsonObject bar = tick.getAsJsonObject();
            String time = string(bar, "t");
            String year = time.substring(0, 4);
            String month = time.substring(4, 6);
            data.year.add(year);
            data.month.add(month);
            data.day.add(time.substring(6, 8));
            data.hour.add(time.length() >= 12 ? time.substring(8, 10) : "00");
            data.minute.add(time.length() >= 12 ? time.substring(10, 12) : "00");
            float close = Float.parseFloat(string(bar, "c"));
            float high = Float.parseFloat(string(bar, "h"));
            float low = Float.parseFloat(string(bar, "l"));
            long volume = Long.parseLong(string(bar, "v"));
            data.close.add(close);
            data.closeText.add(string(bar, "c"));
            data.high.add(high);
            data.highText.add(string(bar, "h"));
            data.low.add(low);
            data.lowText.add(string(bar, "l"));
            data.volume.add(volume);
            if (data.count == 0 || high > data.maxPrice) {
                data.maxPrice = high;
                data.maxPriceText = string(bar, "h");
            }
            if (data.count == 0 || low < data.minPrice) {
                data.minPrice = low;
                data.minPriceText = string(bar, "l");
            }
            data.maxVolume = Math.max(data.maxVolume, volume);
            if ((year + month).equals(lastMonth)) {
                int last = data.diffMonthCount.size() - 1;
                data.diffMonthCount.set(last, data.diffMonthCount.get(last) + 1);
            } else {
                data.diffMonthCount.add(1);
                lastMonth = year + month;
            }
            if (year.equals(lastYear)) {
                int last = data.diffYearCount.size() - 1;
                data.diffYearCount.set(last, data.diffYearCount.get(last) + 1);
            } else {
                data.diffYearCount.add(1);
                lastYear = year;
            }
            data.count++;
        }
        return data;
    }

    /** The five-day trend reply (AA5Dtrend's members in the root). */
    public static AA5Dtrend parseAA5Dtrend(String text) {
        return fromRoot(text, AA5Dtrend.class);
    }

    /**
     * IPO subscription alerts (CAaget reply): root members retcode, state, total and the array
     * "item", one object per alert term (code, funcid, val, expire, xcnts). item keeps them in
     * order, data groups them by stock code in the order the codes first appear. With
     * newProductTerms true, the new-product terms (function 34 and 41, which name no stock's
     * date) only set hasOnNewProductStatus and stay out of the lists.
     */
    public static SubscriptionPrefectureAlert parseSubscriptionPrefectureAlert(String text, boolean newProductTerms) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        SubscriptionPrefectureAlert alert = new SubscriptionPrefectureAlert();
        alert.retcode = string(root, "retcode");
        if (alert.retcode == null) {
            alert.retcode = RC_OK.equals(string(root, "rc")) ? SubscriptionPrefectureAlert.RETCODE_200 : string(root, "rc");
        }
        alert.state = string(root, "state") != null ? string(root, "state") : string(root, "msg");
        alert.item = new ArrayList<>();
        alert.data = new ArrayList<>();
        LinkedHashMap<String, ArrayList<SubscriptionPrefectureAlertDetail>> byCode = new LinkedHashMap<>();
        JsonElement items = root.get("item");
        if (items != null && items.isJsonArray()) {
            for (JsonElement element : items.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject term = element.getAsJsonObject();
                SubscriptionPrefectureAlertDetail detail = new SubscriptionPrefectureAlertDetail();
                detail.code = string(term, "code") != null ? string(term, "code") : string(term, "stk");
                detail.functionId = string(term, "funcid");
                detail.val = string(term, "val");
                detail.expire = string(term, "expire");
                detail.xcnts = string(term, "xcnts") == null ? "0" : string(term, "xcnts");
                if (newProductTerms && (SubscriptionPrefectureAlertDetail.funcionId34.equals(detail.functionId)
                        || SubscriptionPrefectureAlertDetail.funcionId41.equals(detail.functionId))) {
                    alert.hasOnNewProductStatus = !"0".equals(detail.xcnts);
                    continue;
                }
                alert.item.add(detail);
                ArrayList<SubscriptionPrefectureAlertDetail> group = byCode.get(detail.code);
                if (group == null) {
                    group = new ArrayList<>();
                    byCode.put(detail.code, group);
                    alert.data.add(group);
                }
                group.add(detail);
            }
        }
        String total = string(root, "total");
        alert.total = total == null ? alert.item.size() : Integer.parseInt(total);
        return alert;
    }

    public static SubscriptionPrefectureAlert parseSubscriptionAlert(String text, boolean newProductTerms) {
        return parseSubscriptionPrefectureAlert(text, newProductTerms);
    }

    /** Purchase (type "0") detail rows, in the order of SubscriptionPrefectureDetail.allKey. */
    private static String[] purchaseColumns(AEgetStkItem stk) {
        return new String[]{stk.price, stk.unit, stk.date1, stk.date2, stk.date3, stk.date4, stk.date5,
                stk.date6, stk.rate, stk.deposit, stk.commission};
    }

    /**
     * Auction detail rows, in the order of SubscriptionPrefectureDetail.allKeyAuction: 0 lowest
     * bid price, 1 lowest and 2 highest bid volume, 4 deposit percent, 5 process fee, 6
     * transaction fee (what the auction calculator takes), then the eight dates that alerts can
     * be set on.
     */
    private static String[] auctionColumns(AEgetStkItem stk) {
        return new String[]{stk.minbid, stk.unit, stk.maxunit, stk.maxbid, stk.deposit, stk.treatment,
                stk.commission, stk.date1, stk.date2, stk.date3, stk.date4, stk.date5, stk.date6, stk.date7,
                stk.date8, stk.price, stk.sprice, stk.rate, stk.market, stk.btype};
    }

    /**
     * An IPO's detail rows from its AEget record: purchase (type "0") or auction (any other type)
     * columns; a missing value shows "--". A row whose key is a function id can carry an alert
     * (hasAlertIcon); terms holds every such id, all off until the alert reply turns them on.
     */
    public static SubscriptionPrefectureDetail parseSubscriptionDetail(String type, AEgetStkItem stk) {
        boolean purchase = type == null || type.equals("0");
        String[] keys = purchase ? SubscriptionPrefectureDetail.allKey : SubscriptionPrefectureDetail.allKeyAuction;
        String[] values = purchase ? purchaseColumns(stk) : auctionColumns(stk);
        SubscriptionPrefectureDetail detail = new SubscriptionPrefectureDetail();
        detail.totalColumn = keys.length;
        detail.rowData = new ArrayList<>();
        detail.terms = new Bundle();
        for (int i = 0; i < keys.length; i++) {
            SubscriptionPrefectureItemRowData row = new SubscriptionPrefectureItemRowData();
            row.content = (values[i] == null || values[i].length() == 0) ? "--" : values[i];
            row.functionId = keys[i];
            row.hasAlertIcon = !SubscriptionPrefectureAlertDetail.funcionIdEmpty.equals(keys[i]);
            if (row.hasAlertIcon) {
                detail.terms.putBoolean(keys[i], false);
            }
            detail.rowData.add(row);
        }
        return detail;
    }

    // ---------------------------------------------------------------- pushed ticks

    /**
     * The trade a push record carries, as one TickData row in the TICK_* column order: time
     * (field 0601, HHMMSS), price (0602), tick volume (0604), bid/ask side (0607), accumulated
     * volume (0610) and side of the pushed row (0613); odd lots use 1401-1405 for the first five.
     * The row is left out when the record carries no trade or repeats lastTick (same time and
     * accumulated volume).
     */
    public static TickData parsePushTick(String text, String[] lastTick, boolean oddLot) {
        String[] ids = oddLot ? new String[]{"1401", "1402", "1403", "1404", "1405", "1406"}
                : new String[]{"0601", "0602", "0604", "0607", "0610", "0613"};
        return pushTick(text, lastTick, ids);
    }

    /** As parsePushTick; a push for another day than the one shown (today false) adds no row. */
    public static TickData parsePushTick(String text, String[] lastTick, boolean oddLot, boolean today) {
        return today ? parsePushTick(text, lastTick, oddLot) : new TickData();
    }

    public static TickData parsePushTick(String text, String[] lastTick) {
        return parsePushTick(text, lastTick, false);
    }

    /**
     * The index tick a push record carries: time (0601), index (0602), traded value (0604), no
     * side, accumulated value (0610); repeats of lastTick are left out.
     */
    public static TickData parseIndexPushTick(String text, String[] lastTick) {
        return pushTick(text, lastTick, new String[]{"0601", "0602", "0604", null, "0610", null});
    }

    private static TickData pushTick(String text, String[] lastTick, String[] ids) {
        TickData data = new TickData();
        if (text == null) {
            return data;
        }
        for (String record : splitRecords(text)) {
            Map<String, String> fields = fields(record);
            if (!fields.containsKey(ids[0]) || !fields.containsKey(ids[1])) {
                continue;
            }
            String[] row = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                row[i] = ids[i] == null || fields.get(ids[i]) == null ? "" : fields.get(ids[i]);
            }
            if (lastTick != null && lastTick.length > TickData.TICK_Vol && row[0].equals(lastTick[0])
                    && row[TickData.TICK_Vol].equals(lastTick[TickData.TICK_Vol])) {
                continue;
            }
            data.tick.add(0, row);
        }
        data.count = data.tick.size();
        data.total = data.count;
        return data;
    }

    /**
     * The odd-lot trade a push record carries: date (0201), time (0202), deal (0203), best bid
     * (0204), best ask (0205), spread (0206), volume (0207); "-" for a field it leaves out.
     */
    public static Oddlot parseOddlot(String text) {
        Oddlot oddlot = new Oddlot();
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String record : splitRecords(text)) {
                fields.putAll(fields(record));
            }
        }
        oddlot.date = orDash(fields.get("0201"));
        oddlot.time = orDash(fields.get("0202"));
        oddlot.deal = orDash(fields.get("0203"));
        oddlot.buy = orDash(fields.get("0204"));
        oddlot.sell = orDash(fields.get("0205"));
        oddlot.spread = orDash(fields.get("0206"));
        oddlot.vol = orDash(fields.get("0207"));
        return oddlot;
    }

    private static String orDash(String value) {
        return value == null ? "-" : value;
    }

    // ---------------------------------------------------------------- funds flow

    /**
     * The products of a funds-flow list reply (PJidx?cmd=q): the list of its JSON text (root.stk,
     * as parseSearchData reads it), the market's index first; their quotes come in the reply's data.
     */
    public static FUNDS parseFunds(String text) {
        FUNDS funds = new FUNDS();
        SearchData list = parseSearchData(text);
        if (list != null) {
            funds.items = list.stk;
        }
        return funds;
    }

    /**
     * The quote records of a reply (query true) or of a push (query false). Both callers pass
     * false as the third argument; it selects nothing else.
     */
    public static ParseResult parseStockData(byte[] data, boolean query, boolean unused) {
        return parse(query ? ParserType.QUERY : ParserType.PUSH, data);
    }

    /**
     * An option chain reply (PJoption?cmd=q): root.catid the category, root.month the month
     * shown, root.months the months offered, root.stk the underlying's code (root.name its name),
     * root.rows one array per strike: strike, call code, put code. Null when the text holds no
     * telegram.
     */
    public static OptionData parseOptionData(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        String[][] rows = root.has("rows") && root.get("rows").isJsonArray() ? table(root.getAsJsonArray("rows")) : new String[0][];
        String[] strikes = new String[rows.length];
        String[] calls = new String[rows.length];
        String[] puts = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            strikes[i] = rows[i][0];
            calls[i] = rows[i][1];
            puts[i] = rows[i][2];
        }
        String[] months = new String[0];
        if (root.has("months") && root.get("months").isJsonArray()) {
            JsonArray list = root.getAsJsonArray("months");
            months = new String[list.size()];
            for (int i = 0; i < months.length; i++) {
                months[i] = list.get(i).getAsString();
            }
        }
        STKItem target = new STKItem();
        target.code = string(root, "stk");
        target.name = string(root, "name");
        return new OptionData(string(root, "catid"), string(root, "month"), months, target, strikes, calls, puts);
    }

    // ---------------------------------------------------------------- JB lines

    /**
     * The minutes of an AAjb reply, oldest first: root.tick objects t (HHMM), n, nd, c, cd, a, ad
     * as rows in that order (JBData reads them).
     */
    public static ArrayList<String[]> parseJbRows(String text) {
        ArrayList<String[]> rows = new ArrayList<>();
        JsonObject root = root(text);
        if (root == null || !root.has("tick") || !root.get("tick").isJsonArray()) {
            return rows;
        }
        String[] keys = {"t", "n", "nd", "c", "cd", "a", "ad"};
        for (JsonElement tick : root.getAsJsonArray("tick")) {
            if (!tick.isJsonObject()) {
                continue;
            }
            String[] row = new String[keys.length];
            for (int k = 0; k < keys.length; k++) {
                String value = string(tick.getAsJsonObject(), keys[k]);
                row[k] = value == null ? "0" : value;
            }
            rows.add(row);
        }
        return rows;
    }

    /** The fields of the quote records of a push, field id to value (the last record wins). */
    public static Map<String, String> parseRecordFields(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String record : splitRecords(text)) {
                fields.putAll(fields(record));
            }
        }
        return fields;
    }

    /**
     * A futures or options class's institutional-investor history (legal person reply, ADFOCorp): root.name its name,
     * root.item the range's total (its date the range's name), then one object per day, newest
     * first (LegalPersonDiagram draws items 1.. right to left), with LegalPersonItem's members (date,
     * closePrice, range, volumeBy.../openInterestBy... Total, Dealer, InvestmentTrust,
     * ForeignInvestors). Null when the text holds no telegram.
     */
    public static com.drateto.variable.object.legal.LegalPersonObject parseLegalPerson(String text) {
        JsonObject root = root(text);
        if (root == null) {
            return null;
        }
        com.drateto.variable.object.legal.LegalPersonItem[] items = root.has("item") && root.get("item").isJsonArray()
                ? new Gson().fromJson(root.getAsJsonArray("item"), com.drateto.variable.object.legal.LegalPersonItem[].class)
                : new com.drateto.variable.object.legal.LegalPersonItem[0];
        return new com.drateto.variable.object.legal.LegalPersonObject(string(root, "name"), items);
    }
}
