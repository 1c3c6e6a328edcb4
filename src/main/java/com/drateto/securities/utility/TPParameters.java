package com.drateto.securities.utility;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide parameters the TP trade server gives at login, as "KEY=value" lines (put). The
 * getters read them by key: modes are integers (0 when absent or not a number), lists are
 * comma-separated, tables are "k:v" pairs separated by commas. Saved and restored with the
 * account state as a JSON object of the same keys (exportState / restoreFromJson).
 */
public class TPParameters {
    private static TPParameters instance;

    private final Map<String, String> values = new LinkedHashMap<>();

    /** Forgets the trade parameters (a new trade session). */
    public static synchronized void clear() {
        instance = null;
    }

    public static synchronized TPParameters getInstance() {
        if (instance == null) {
            instance = new TPParameters();
        }
        return instance;
    }

    /** Takes one "KEY=value" line; a line without '=' is ignored. */
    public void put(String line) {
        int eq = line == null ? -1 : line.indexOf('=');
        if (eq > 0) {
            values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    public String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    private int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String[] getList(String key) {
        String v = get(key);
        return v.isEmpty() ? new String[0] : v.split(",");
    }

    private HashMap<String, String> getTable(String key) {
        HashMap<String, String> table = new LinkedHashMap<>();
        for (String pair : getList(key)) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                table.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        return table;
    }

    // modes
    public int getChangePwMode() { return getInt("CHANGE_PW_MODE"); }
    public int getFoDoPwMode() { return getInt("FO_DO_PW_MODE"); }
    public int getFunc9902() { return getInt("FUNC9902"); }
    public int getFunc9903() { return getInt("FUNC9903"); }
    public int getHideDialogMode() { return getInt("HIDE_DIALOG_MODE"); }
    public int getHideTradeDialogMode() { return getInt("HIDE_TRADE_DIALOG_MODE"); }
    public int getOrderMode() { return getInt("ORDER_MODE"); }
    public int getAccountMode() { return getInt("ACCOUNT_MODE"); }
    public int getPasswordMode() { return getInt("PASSWORD_MODE"); }
    public int getTpPwdMode() { return getInt("TP_PWD_MODE"); }
    public int getTpPwdType() { return getInt("TP_PWD_TYPE"); }
    /** Above 0: the inventory (W3099) is asked per account, else per user id. */
    public int getTrade3099() { return getInt("TRADE3099"); }
    public int getTradePasswordMode() { return getInt("TRADE_PASSWORD_MODE"); }

    /** How a typed trade password is kept: 0 never stored, 1 stored on request (setPwdSaveMode). */
    public int getTpPwdSavedMode() { return getInt("PWD_SAVE_MODE"); }

    /**
     * The raw data of a trade web page request of kind A-D: the parameter WV_REQUEST_A..D is the
     * template, each "{KEY}" in it replaced with data's value (URL-encoded); without a template
     * the data's pairs joined as KEY=value&amp;... in key order.
     */
    public String buildRequestA(java.util.Hashtable<String, String> data) throws java.io.UnsupportedEncodingException { return buildRequest("A", data); }
    public String buildRequestB(java.util.Hashtable<String, String> data) throws java.io.UnsupportedEncodingException { return buildRequest("B", data); }
    public String buildRequestC(java.util.Hashtable<String, String> data) throws java.io.UnsupportedEncodingException { return buildRequest("C", data); }
    public String buildRequestD(java.util.Hashtable<String, String> data) throws java.io.UnsupportedEncodingException { return buildRequest("D", data); }

    private String buildRequest(String kind, java.util.Hashtable<String, String> data) throws java.io.UnsupportedEncodingException {
        String template = get("WV_REQUEST_" + kind);
        java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>(data);
        if (!template.isEmpty()) {
            for (java.util.Map.Entry<String, String> e : sorted.entrySet()) {
                template = template.replace("{" + e.getKey() + "}", java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return template;
        }
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public void setPwdSaveMode(int mode) {
        values.put("PWD_SAVE_MODE", String.valueOf(mode));
    }

    public boolean isOpenTrade() {
        return "Y".equalsIgnoreCase(get("OPEN_TRADE"));
    }

    /** The server offers the range-market price type (futures/option order pages' third price button). */
    public boolean isRangeMarketSupported() {
        return "Y".equalsIgnoreCase(get("RANGE_MARKET"));
    }

    // titles of the order and deal reports
    public String getStockOrderTitle() { return get("STOCK_ORDER_TITLE"); }
    public String getStockDealTitle() { return get("STOCK_DEAL_TITLE"); }
    public String getFutureOrderTitle() { return get("FUTURE_ORDER_TITLE"); }
    public String getFutureDealTitle() { return get("FUTURE_DEAL_TITLE"); }

    /** The accounts the trade connection subscribes reports for, comma separated. */
    public String getSubscribeAccounts() { return get("SUBSCRIBE_ACCOUNTS"); }

    /** Account kinds (S, F, ...) that can be traded. */
    public Set<String> getTradeMarkets() {
        return new LinkedHashSet<>(Arrays.asList(getList("TRADE_MARKETS")));
    }

    /** Account kinds whose inventory is listed; null when the server names none (all are). */
    public List<String> getBackListTypes() {
        String[] types = getList("BACK_LIST_TYPES");
        return types.length == 0 ? null : Arrays.asList(types);
    }

    public String[] getTradeTypeCodes() { return getList("TRADE_TYPE_CODES"); }
    public Map<String, String> getTradeTypeMap() { return getTable("TRADE_TYPE_MAP"); }
    public String[] getFuturesPositionTypes() { return getList("FUTURES_POSITION_TYPES"); }
    public Map<String, String> getFuturesPositionTypeMap() { return getTable("FUTURES_POSITION_TYPE_MAP"); }
    /** Host name -> address of the trade hosts. */
    public HashMap<String, String> getHostList() { return getTable("HOST_LIST"); }
    /** Trade command -> command it is redirected to. */
    public HashMap<String, String> getRedirectCommandMap() { return getTable("REDIRECT_COMMAND_MAP"); }

    public JSONObject exportState(Bundle outState) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : values.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }

    public void restoreFromJson(JSONObject json, Bundle savedState) {
        if (json == null) {
            return;
        }
        values.clear();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
    }
}
