package com.drateto.securities.tpparser.speedorder;

import android.content.Context;

import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.tpparser.TpParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A speed order page's TP reply (TelegramBuilder's format: lines of "|>"-tagged items), read into
 * one row object per non-empty line by the subclass of its function; data.wTmsgParserItem becomes
 * this response. errorCode/errorMessage are the reply header's code ("0" = ok) and message.
 */
public abstract class SpeedOrderResponse extends TpParser {
    public String errorCode = "0";
    public String errorMessage = "";
    protected final List<Object> rows = new ArrayList<>();

    /** Reads one line's items (tag character -> value) into a row; null skips the line. */
    protected abstract Object readRow(Map<Character, String> items);

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        errorCode = String.valueOf(data.peterCode);
        errorMessage = data.message == null ? "" : data.message;
        for (String line : msg.split("\r\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Object row = readRow(items(line));
            if (row != null) {
                rows.add(row);
            }
        }
        data.wTmsgParserItem = this;
        data.tp = this;
        data.parse_funcID = data.funcID;
        return true;
    }

    /** "|>0a|>1b" -> {'0': "a", '1': "b"}. */
    protected static Map<Character, String> items(String line) {
        Map<Character, String> items = new HashMap<>();
        for (String item : line.split("\\|>")) {
            if (!item.isEmpty()) {
                items.put(item.charAt(0), item.substring(1));
            }
        }
        return items;
    }

    protected static String get(Map<Character, String> items, char tag) {
        String value = items.get(tag);
        return value == null ? "" : value.trim();
    }

    public boolean isOk() {
        return "0".equals(errorCode);
    }

    public boolean isSuccess() {
        return isOk();
    }

    public int getCount() {
        return rows.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getItem(int index) {
        return rows.get(index);
    }
}
