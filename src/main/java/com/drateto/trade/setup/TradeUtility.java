package com.drateto.trade.setup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.core.ui.util.TradeHelper;
import app.ui.ids.ColorIds;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.draw.DialogBuilder;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Shared helpers of the trade pages: the order choice lists (labels from the message
 * properties), the trade preferences, message dialogs, buy/sell colours and a double-tap guard.
 * init(context) must run once before getBuyColor/getSellColor (BaseTrade.onCreate does it).
 */
public class TradeUtility {
    /** CA codes are compared left-padded to this width. */
    private static final int CA_CODE_LENGTH = 32;
    /** Two taps closer than this count as one. */
    private static final long FAST_CLICK_MS = 500L;
    private static final String PREFERENCE = "TRADE";

    private static TradeUtility instance;
    private static Context appContext;
    private static long lastClickTime;
    private static long clickTime;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized TradeUtility getInstance() {
        if (instance == null) {
            instance = new TradeUtility();
        }
        return instance;
    }

    /** value left-padded with pad to the CA code width; longer values come back unchanged. */
    public String padLeft(String value, char pad) {
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < CA_CODE_LENGTH) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }

    /** The key a user's stored trade password lives under (see TradeHelper.buildKey). */
    public String buildTpKey(String prefix, String id) {
        return TradeHelper.buildKey(prefix, id);
    }

    /** An overseas future quotes in fractions when its cBuy (fraction denominator) is a number above 0. */
    public static boolean isCbuyValid(String cBuy) {
        if (TextUtils.isEmpty(cBuy)) {
            return false;
        }
        try {
            return Double.parseDouble(cBuy.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void showMessageDialog(Activity activity, String message) {
        DialogBuilder.createAlert(activity, message).show();
    }

    /** Notice shown for a trade item while trading is off (CommonInfo.isTrade false). */
    public static void showTradeDisabled(Activity activity) {
        showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("TRADE_DISABLED", "目前未開放交易功能"));
    }

    public static PreferenceStore getPreferenceStore(Context context) {
        return new PreferenceStore(context).open(PREFERENCE);
    }

    public static PreferenceStore getPreference(Context context) {
        return getPreferenceStore(context);
    }

    /** Takes the time of the tap isFastClick then judges. */
    public static void prepareFastClick() {
        clickTime = System.currentTimeMillis();
    }

    /** True when the tap taken by prepareFastClick came within FAST_CLICK_MS of the last one. */
    public static boolean isFastClick() {
        boolean fast = clickTime - lastClickTime < FAST_CLICK_MS;
        lastClickTime = clickTime;
        return fast;
    }

    /**
     * Whether the current user has an account for the item's market: stock, futures/options,
     * sub-brokerage (US/HK/CN) or overseas futures.
     */
    public static boolean hasStockAccount(STKItem item) {
        UserInfo user = UserGroup.getInstance().getCurrentUser();
        if (user == null || item == null) {
            return false;
        }
        String marketType = item.marketType;
        if (MarketType.isTWFutures(marketType) || MarketType.isTWOption(marketType)) {
            return user.hasFUDIs();
        }
        if (MarketType.isUSA(marketType) || MarketType.isHongKang(marketType) || MarketType.isChina(marketType)) {
            return user.hasGUDIs();
        }
        if (MarketType.isOSF(marketType)) {
            return user.hasEUDIs();
        }
        return user.hasSUDIs();
    }

    /** Labels of the order dialog: the order pages, then voice and sales phone orders. */
    public static String[] getOrderMenuItems(Context context) {
        Properties p = CommonUtility.loadMessageProperties(context);
        ArrayList<String> items = new ArrayList<>();
        items.add(p.getProperty("SO_ORDER"));
        items.add(p.getProperty("ODDLOT_ORDER"));
        items.add(p.getProperty("FO_ORDER_FUTURE"));
        items.add(p.getProperty("FO_ORDER_OPTION"));
        items.add(p.getProperty("SPEED_ORDER_FUTURES"));
        items.add(p.getProperty("SPEED_ORDER_OPTION"));
        items.add(p.getProperty("GO_ORDER"));
        items.add(p.getProperty("ORDER_VOICE", "語音下單"));
        items.add(p.getProperty("ORDER_SALES", "營業員電話下單"));
        items.removeAll(java.util.Collections.singleton((String) null));
        return items.toArray(new String[0]);
    }

    /** The general order list (no stock chosen). */
    public static String[] getOrderItems(Context context) {
        return getOrderMenuItems(context);
    }

    /** The order list of a stock page: whole-lot and odd-lot orders, then the phone orders. */
    public static String[] getStockOrderItems(Context context) {
        Properties p = CommonUtility.loadMessageProperties(context);
        ArrayList<String> items = new ArrayList<>();
        items.add(p.getProperty("SO_ORDER"));
        items.add(p.getProperty("ODDLOT_ORDER"));
        items.add(p.getProperty("ORDER_VOICE", "語音下單"));
        items.add(p.getProperty("ORDER_SALES", "營業員電話下單"));
        items.removeAll(java.util.Collections.singleton((String) null));
        return items.toArray(new String[0]);
    }

    /** Names of the account order menus (the same labels as the order dialog). */
    public static String[] getOrderMenu(Context context) {
        return getOrderMenuItems(context);
    }

    /** Opens the order dialog of the trade menu handler for the activity. */
    public static void doOrder(Activity activity) {
        TradeImpl.change.showOrderDialog(activity, (IFunction) activity, new android.os.Bundle());
    }

    /**
     * The commodity id of a TW futures/options quote code (StockCodeUtility's form): without a
     * full-session "*", the strike digits of an option, and the month letter and year digit, e.g.
     * "*TXFL6" gives "TXF".
     */
    public String findCommodity(String code) {
        String c = code == null ? "" : (code.startsWith("*") ? code.substring(1) : code);
        if (c.length() > 2 && Character.isLetter(c.charAt(c.length() - 2)) && Character.isDigit(c.charAt(c.length() - 1))) {
            c = c.substring(0, c.length() - 2);
            int end = c.length();
            while (end > 0 && Character.isDigit(c.charAt(end - 1))) {
                end--;
            }
            c = c.substring(0, end);
        }
        return c;
    }

    /** The trade pages' own preferences file. */
    public static android.content.SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * The id the trade server knows a quote code by: the code without its quote-market suffix
     * (".OD" odd lot, ".IF"/".IO" overseas futures/options ...), e.g. "2330.OD" gives "2330".
     */
    public static String toStockId(String code) {
        if (code == null) {
            return "";
        }
        int dot = code.indexOf('.');
        return dot > 0 ? code.substring(0, dot) : code;
    }

    public static int getBuyColor() {
        return ContextCompat.getColor(appContext, ColorIds.order_page_background_buy);
    }

    public static int getSellColor() {
        return ContextCompat.getColor(appContext, ColorIds.order_page_background_sell);
    }
}
