package com.drateto.parser;

import com.drateto.variable.object.SmallTrendData;
import com.drateto.variable.object.WSGetItemData;
import com.drateto.variable.object.WSStrategyCustom;
import com.drateto.variable.object.WSStrategyGroup;
import com.drateto.variable.object.WSStrategySelected;
import com.drateto.variable.object.smarttrend.TrendFullItem;
import com.drateto.variable.object.smarttrend.TrendHistoryItem;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Decodes the replies and pushes of the smart-trend (AI) service, which speaks JSON (UTF-8): the
 * smart stock-picking lists (WS* objects), the small trend of one or several codes (push 1130) and
 * the full-day trend of one code (push 1135) with its history. Field names in the JSON are the
 * field names of the objects. A reply that is not JSON yields null (or false).
 */
public class SmallTrendParser {

    private static final Gson GSON = new Gson();

    private static String text(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8).trim();
    }

    private static <T> T read(byte[] data, Class<T> type) {
        try {
            return GSON.fromJson(text(data), type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Smart-picking face list (request 101); never null, subList is null when nothing came. */
    public static WSGetItemData parse(byte[] data) {
        WSGetItemData result = read(data, WSGetItemData.class);
        return result == null ? new WSGetItemData() : result;
    }

    /** Index-flag list (request 102), same layout as parse. */
    public static WSGetItemData parseItemData(byte[] data) {
        return parse(data);
    }

    public static WSStrategyGroup parseStrategyGroup(byte[] data) {
        WSStrategyGroup result = read(data, WSStrategyGroup.class);
        return result == null ? new WSStrategyGroup() : result;
    }

    public static WSStrategySelected parseStrategySelected(byte[] data) {
        WSStrategySelected result = read(data, WSStrategySelected.class);
        return result == null ? new WSStrategySelected() : result;
    }

    public static WSStrategyCustom parseStrategyCustom(byte[] data) {
        WSStrategyCustom result = read(data, WSStrategyCustom.class);
        return result == null ? new WSStrategyCustom() : result;
    }

    /** True when the reply's "rc" (result code) is 0. */
    public static boolean isSuccess(byte[] data) {
        try {
            return JsonParser.parseString(text(data)).getAsJsonObject().get("rc").getAsInt() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The small trend of one code (push 1130). */
    public static SmallTrendData parseTrend(byte[] data) {
        return read(data, SmallTrendData.class);
    }

    /** The small trends of several codes: a JSON array of parseTrend's objects. */
    public static ArrayList<SmallTrendData> parseTrendList(byte[] data) {
        try {
            return GSON.fromJson(text(data), new TypeToken<ArrayList<SmallTrendData>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** The full-day trend of one code (push 1135 or the reply to its query). */
    public static TrendFullItem parseFullTrend(byte[] data) {
        return read(data, TrendFullItem.class);
    }

    /**
     * A pushed full-day trend carries only what changed: every field it leaves empty (null) takes
     * the value the previous trend had. Nothing happens when either is null.
     */
    public static void mergeFullTrend(TrendFullItem previous, TrendFullItem pushed) {
        if (previous != null && pushed != null) {
            fillEmpty(previous, pushed);
        }
    }

    /**
     * Fills item, a history entry of code's full-day trend, from the reply. A reply without data
     * marks the entry serverNoData, so it is not asked for again.
     */
    public static void parseHistoryData(String code, TrendHistoryItem item, byte[] data) {
        TrendHistoryItem reply = read(data, TrendHistoryItem.class);
        if (reply == null) {
            item.serverNoData = true;
            return;
        }
        int index = item.historyIndex;
        copyAll(reply, item);
        item.historyIndex = index;
    }

    /** The subscription reply only confirms the subscription; a malformed one is reported false. */
    public static boolean parseSubscriptionData(byte[] data) {
        return isSuccess(data);
    }

    private static void fillEmpty(Object from, Object to) {
        for (Field f : to.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
            try {
                if (f.get(to) == null) f.set(to, f.get(from));
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    private static void copyAll(Object from, Object to) {
        for (Field f : to.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            try {
                f.set(to, f.get(from));
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
