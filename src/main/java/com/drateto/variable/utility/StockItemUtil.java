package com.drateto.variable.utility;

import android.content.Context;
import android.os.Bundle;

import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Properties;

/**
 * Quote records as the list and detail pages handle them: copying and merging records (a pushed
 * record overwrites only the fields it carries), list column keys and their values, prices of
 * PATS products (specialTag I_E3 = price multiple), and the derived columns (average prices,
 * forecast volume).
 */
public final class StockItemUtil
{
    /** Default columns of the quote lists, by list type (config LIST_COLUMN_KEY_<type> overrides). */
    private static final String DEFAULT_COLUMNS = "DEAL,UPDN_PRICE,RANGE,VOLUME,BUY,SELL,OPEN,HI,LOW,YCLOSE";
    /** Trading minutes of the TW stock session (09:00-13:30). */
    private static final int SESSION_MINUTES = 270;

    private StockItemUtil()
    {
    }

    // ---- copying and merging ----

    private static void transfer(STKItem target, STKItem source, boolean onlySent, Bundle changed)
    {
        if (target == null || source == null)
            return;
        for (Field f : STKItem.class.getFields())
        {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            try
            {
                Object value = f.get(source);
                if (onlySent && (value == null || Boolean.FALSE.equals(value)))
                    continue;
                if (changed != null && value != null && !value.equals(f.get(target)))
                    changed.putBoolean(f.getName(), true);
                f.set(target, value);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every field of source onto target. */
    public static void copy(STKItem target, STKItem source)
    {
        transfer(target, source, false, null);
    }

    /** onlySent: only the fields source carries (non-null), as merge. */
    public static void copy(STKItem target, STKItem source, Boolean onlySent)
    {
        transfer(target, source, Boolean.TRUE.equals(onlySent), null);
    }

    public static void copyItem(STKItem target, STKItem source)
    {
        copy(target, source);
    }

    public static void copyFields(STKItem target, STKItem source)
    {
        copy(target, source);
    }

    public static void copyItemFields(STKItem target, STKItem source)
    {
        copy(target, source);
    }

    public static void copyStkItem(STKItem target, STKItem source)
    {
        copy(target, source);
    }

    public static void copyStockItem(STKItem target, STKItem source)
    {
        copy(target, source);
    }

    /** The fields source carries (non-null) onto target; the others keep their values. */
    public static void merge(STKItem target, STKItem source)
    {
        transfer(target, source, true, null);
    }

    public static void mergeItem(STKItem target, STKItem source)
    {
        merge(target, source);
    }

    public static void updateItem(STKItem target, STKItem source)
    {
        merge(target, source);
    }

    public static void updateStockItem(STKItem target, STKItem source)
    {
        merge(target, source);
    }

    public static void updateFromPush(STKItem target, STKItem pushed)
    {
        mergePush(target, pushed, Boolean.TRUE);
    }

    /** Merges a pushed record; with markChanged, target.pushFlag names the fields that changed. */
    public static void mergePush(STKItem target, STKItem pushed, Boolean markChanged)
    {
        if (target == null)
            return;
        Bundle changed = Boolean.TRUE.equals(markChanged) ? new Bundle() : null;
        Bundle oldFlags = target.pushFlag;
        transfer(target, pushed, true, changed);
        target.pushFlag = changed != null ? changed : (oldFlags != null ? oldFlags : new Bundle());
    }

    /** Counts a price change of a pushed record in pushFlag ("CHANGE_COUNT"). */
    public static void updateChangeCount(STKItem item)
    {
        if (item == null)
            return;
        if (item.pushFlag == null)
            item.pushFlag = new Bundle();
        if (item.pushFlag.getBoolean("deal", false))
            item.pushFlag.putInt("CHANGE_COUNT", item.pushFlag.getInt("CHANGE_COUNT", 0) + 1);
    }

    /** Missing text fields of a record become "--" so lists can show it. */
    public static void normalize(STKItem item)
    {
        if (item == null)
            return;
        if (item.deal == null) item.deal = "--";
        if (item.upDnPrice == null) item.upDnPrice = "--";
        if (item.range == null) item.range = "--";
        if (item.volume == null) item.volume = "--";
        if (item.upDnFlag == null) item.upDnFlag = " ";
    }

    // ---- columns ----

    public static String[] getColumnKeys(Context context, int listType)
    {
        Properties config = CommonUtility.getConfigProperties(context);
        String keys = config == null ? null : config.getProperty("LIST_COLUMN_KEY_" + listType);
        return (keys == null || keys.isEmpty() ? DEFAULT_COLUMNS : keys).split(",");
    }

    /** The titles of the columns (message COLUMN_NAME_<key>, else the key). */
    public static String[] getColumnNames(Context context, int listType)
    {
        String[] keys = getColumnKeys(context, listType);
        Properties messages = CommonUtility.getMessageProperties();
        String[] names = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
            names[i] = messages == null ? keys[i] : messages.getProperty("COLUMN_NAME_" + keys[i], keys[i]);
        return names;
    }

    /** The record's value of a list column key, or null. */
    public static String getValue(STKItem item, String key)
    {
        if (item == null || key == null)
            return null;
        switch (key)
        {
            case "DEAL": return item.deal;
            case "UPDN_PRICE": return item.upDnPrice;
            case "RANGE": return item.range;
            case "VOLUME": return item.volume;
            case "DEAL_VOLUME": return item.tick5Volume != null ? item.tick5Volume : item.volume;
            case "BUY": return item.buy;
            case "SELL": return item.sell;
            case "OPEN": return item.open;
            case "HI": return item.hi;
            case "LOW": return item.low;
            case "YCLOSE": return item.yClose;
            case "UP_PRICE": return item.upPrice;
            case "DOWN_PRICE": return item.downPrice;
            case "DATE": return item.date;
            case "STARTDAY": return item.startDay;
            case "CAPITAL": return item.capital;
            case "FLAP": return item.flap;
            case "INSIDE": return item.insideVolume;
            case "OUTSIDE": return item.outsideVolume;
            case "C_BUY": return item.cBuy;
            case "C_SELL": return item.cSell;
            case "CB_VOLUME": return item.cBVolume;
            case "CS_VOLUME": return item.cSVolume;
            case "ADV_PRICE": return item.advDeal;
            case "DEAL_ADV": return item.allVolume;
            case "BUY_ADV": return item.buyAdv;
            case "SELL_ADV": return item.sellAdv;
            case "FORECAST": return item.forecast;
            case "NOFFSET": return item.nOffset;
            case "RECKON": return item.reckon;
            case "ODD_INTRA_DEAL": return item.oddIntraDeal;
            case "ODD_INTRA_RANGE": return item.oddIntraRange;
            case "ODD_INTRA_UPDN_PRICE": return item.oddIntraUpDnPrice;
            case "ODD_INTRA_VOLUME": return item.oddIntraVolume;
            case "ODD_INTRA_STARTDAY": return item.oddIntraStartDay;
            case "ODD_INTRA_SPREAD": return item.oddIntraSpread;
            case "ODD_INTRA_SPREAD_RATE": return item.oddIntraSpreadRate;
            case "ODD_INTRA_DATE": return item.oddIntraDate;
            case "ODD_INTRA_TIME": return item.oddIntraTime;
            default: return null;
        }
    }

    public static String getItemProperty(STKItem item, String key)
    {
        return getValue(item, key);
    }

    // ---- colours ----

    public static int getUpDownColor(String reference, String value)
    {
        return PriceFormatter.getUpDownColor(reference, value);
    }

    public static int getValueColor(String reference, String value)
    {
        return PriceFormatter.getUpDownColor(reference, value);
    }

    public static int getChangeColor(String reference, String value)
    {
        return PriceFormatter.getUpDownColor(reference, value);
    }

    // ---- PATS prices (specialTag I_E3 = multiple) ----

    /** The server price scaled by the product's price multiple, as a plain number. */
    public static String normalizeValue(Bundle specialTag, String value)
    {
        if (!PriceFormatter.isValid(value))
            return value;
        String multiple = specialTag == null ? null : specialTag.getString("I_E3");
        if (!PriceFormatter.isValid(multiple))
            return value.trim();
        return new BigDecimal(value.trim()).multiply(new BigDecimal(multiple.trim())).stripTrailingZeros().toPlainString();
    }

    public static String convertValue(Bundle specialTag, String value)
    {
        return normalizeValue(specialTag, value);
    }

    public static String mapSpecialValue(Bundle specialTag, String value)
    {
        return normalizeValue(specialTag, value);
    }

    public static String convertSpecialPrice(Bundle specialTag, String value)
    {
        return normalizeValue(specialTag, value);
    }

    public static String formatSpecialPrice(Bundle specialTag, String value)
    {
        return formatPrice(specialTag, value);
    }

    /** The scaled price for display; "--" when the server sent none. */
    public static String formatPrice(Bundle specialTag, String value)
    {
        return PriceFormatter.isValid(value) ? normalizeValue(specialTag, value) : "--";
    }

    // ---- derived columns ----

    private static BigDecimal num(String v)
    {
        return PriceFormatter.isValid(v) ? new BigDecimal(v.replace(",", "").trim()) : null;
    }

    /** advDeal: average deal price of the day: the quote's (field 0124), else turnover (capital) / shares traded (a TW stock's volume counts lots of 1000 shares). */
    public static void calculateAdvPrice(STKItem item)
    {
        if (PriceFormatter.isValid(item.advDeal))
            return;
        BigDecimal cap = num(item.capital), vol = num(item.volume);
        if (vol != null && MarketType.isTWStock(item.marketType))
            vol = vol.multiply(BigDecimal.valueOf(1000));
        item.advDeal = cap != null && vol != null && vol.signum() != 0
                ? cap.divide(vol, 2, RoundingMode.HALF_UP).toPlainString() : null;
    }

    /** allVolume: the day's volume including the single-trade volume not yet counted. */
    public static void calculateDealAdv(STKItem item)
    {
        BigDecimal vol = num(item.volume), single = num(item.allVolumeSingle);
        item.allVolume = vol == null ? null : (single == null ? vol : vol.add(single)).toPlainString();
    }

    /** buyAdv: bid price relative to the deal, in percent. */
    public static void calculateBuyAdv(STKItem item)
    {
        item.buyAdv = percentOf(item.buy, item.deal);
    }

    /** sellAdv: ask price relative to the deal, in percent. */
    public static void calculateSellAdv(STKItem item)
    {
        item.sellAdv = percentOf(item.sell, item.deal);
    }

    private static String percentOf(String price, String deal)
    {
        BigDecimal p = num(price), d = num(deal);
        return p != null && d != null && d.signum() != 0
                ? p.subtract(d).multiply(BigDecimal.valueOf(100)).divide(d, 2, RoundingMode.HALF_UP).toPlainString() : null;
    }

    /** forecast: the day's volume projected from the minutes traded so far (TW session 09:00-13:30). */
    public static void calculateForecast(Context context, STKItem item)
    {
        BigDecimal vol = num(item.volume);
        int minutes;
        try
        {
            minutes = (Integer.parseInt(item.hour) - 9) * 60 + Integer.parseInt(item.minute);
        }
        catch (NumberFormatException | NullPointerException e)
        {
            Calendar now = Calendar.getInstance();
            minutes = (now.get(Calendar.HOUR_OF_DAY) - 9) * 60 + now.get(Calendar.MINUTE);
        }
        if (vol == null || minutes <= 0)
        {
            item.forecast = null;
            return;
        }
        minutes = Math.min(minutes, SESSION_MINUTES);
        item.forecast = vol.multiply(BigDecimal.valueOf(SESSION_MINUTES)).divide(BigDecimal.valueOf(minutes), 0, RoundingMode.HALF_UP).toPlainString();
    }
}
