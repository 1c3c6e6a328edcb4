package com.drateto.variable.utility;

import android.content.Context;

import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.mtf.Response_212;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import skin.theme.color.data.constants.ThemeColors;

/**
 * Prices and volumes as the pages show them. The quote servers send prices as decimal text; a
 * price keeps the decimals of its market (TW futures whole points, everything else two, or the
 * item's own digitFormat when it gives a number) and stays parseable (no grouping). Volumes are
 * whole numbers with thousands grouping. Missing values ("", "-", "--", null) show as "--".
 * Colours follow the skin: up, down and flat against a reference price.
 */
public final class PriceFormatter
{
    private static final String NONE = "--";

    /** The quote display formats of the product (MTF api 212), kept by the login flow. */
    public static Response_212 quoteFormat;

    private PriceFormatter()
    {
    }

    /** A value the server actually sent: not null, empty or a dash placeholder, and numeric. */
    public static boolean isValid(String value)
    {
        if (value == null)
            return false;
        String v = value.trim();
        if (v.isEmpty() || v.equals("-") || v.equals("--"))
            return false;
        try
        {
            new BigDecimal(strip(v));
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private static String strip(String v)
    {
        return v.replace(",", "").replace("+", "").trim();
    }

    private static int decimalsFor(String marketType)
    {
        return MarketType.isTWFutures(marketType) ? 0 : 2;
    }

    private static int decimalsFor(STKItem item)
    {
        if (item != null && item.digitFormat != null)
        {
            try
            {
                return Math.max(0, Integer.parseInt(item.digitFormat.trim()));
            }
            catch (NumberFormatException ignored)
            {
                // not a digit count: the market decides
            }
        }
        return decimalsFor(item == null ? null : item.marketType);
    }

    private static String fixed(String value, int decimals)
    {
        if (!isValid(value))
            return NONE;
        BigDecimal d = new BigDecimal(strip(value));
        // whole futures points keep their decimals when the server sent a fraction
        if (decimals == 0 && d.stripTrailingZeros().scale() > 0)
            return d.stripTrailingZeros().toPlainString();
        return d.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- prices ----

    public static String formatPrice(Context context, STKItem item, String value)
    {
        return fixed(value, decimalsFor(item));
    }

    public static String formatPrice(String marketType, String value)
    {
        return fixed(value, decimalsFor(marketType));
    }

    public static String format(Context context, STKItem item, String value)
    {
        return formatPrice(context, item, value);
    }

    public static String format(Context context, String marketType, String value)
    {
        return formatPrice(marketType, value);
    }

    public static String format(String marketType, String value)
    {
        return formatPrice(marketType, value);
    }

    public static String formatNumber(String marketType, String value)
    {
        return formatPrice(marketType, value);
    }

    public static String formatWithMarket(String marketType, String value)
    {
        return formatPrice(marketType, value);
    }

    /**
     * A fraction-quoted futures price by the item's cBuy (its price denominator, as the classical
     * tick chart passes it): the label formatPriceLabel gives, with the price's own decimals.
     */
    public static String formatPriceByCode(Context context, String value, String denominator)
    {
        return formatPriceLabel(context, value, denominator, -1, null);
    }

    /**
     * The price with as many of its decimals as fit in 7 characters, for chart axis labels.
     */
    public static String formatPriceIntoMeasuredLength(Context context, STKItem item, String value)
    {
        String text = formatPrice(context, item, value);
        if (text.equals(NONE) || text.length() <= 7 || text.indexOf('.') < 0)
            return text;
        int decimals = Math.max(0, 7 - text.indexOf('.') - 1);
        return new BigDecimal(text).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A price label; with a denominator above 1 (fraction-quoted overseas futures, PATS
     * showPriceDenominator) the fraction part is shown as n/denominator. digits >= 0 fixes the
     * decimals; suffix, when given, follows the label.
     */
    public static String formatPriceLabel(Context context, String price, String denominator, int digits, String suffix)
    {
        if (!isValid(price))
            return NONE;
        BigDecimal d = new BigDecimal(strip(price));
        String text;
        int den = 0;
        if (denominator != null)
        {
            try
            {
                den = Integer.parseInt(denominator.trim());
            }
            catch (NumberFormatException ignored)
            {
                den = 0;
            }
        }
        if (den > 1)
        {
            BigDecimal whole = d.setScale(0, RoundingMode.DOWN);
            int num = d.subtract(whole).abs().multiply(BigDecimal.valueOf(den)).setScale(0, RoundingMode.HALF_UP).intValue();
            String sign = d.signum() < 0 && whole.signum() == 0 ? "-" : "";
            text = num == 0 ? whole.toPlainString() : sign + whole.toPlainString() + " " + num + "/" + den;
        }
        else
        {
            text = digits >= 0 ? d.setScale(digits, RoundingMode.HALF_UP).toPlainString() : d.toPlainString();
        }
        return suffix == null ? text : text + suffix;
    }

    /** The TW stock tick size at this price. */
    public static double getTickSize(double price)
    {
        if (price < 10)
            return 0.01;
        if (price < 50)
            return 0.05;
        if (price < 100)
            return 0.1;
        if (price < 500)
            return 0.5;
        if (price < 1000)
            return 1;
        return 5;
    }

    // ---- volumes ----

    public static String formatVolume(String marketType, String value)
    {
        if (!isValid(value))
            return NONE;
        BigDecimal d = new BigDecimal(strip(value));
        return new DecimalFormat(d.scale() > 0 ? "#,##0.##" : "#,##0").format(d);
    }

    public static String formatVolume(Context context, String marketType, String value)
    {
        return formatVolume(marketType, value);
    }

    public static String formatVolumeByMarket(Context context, String marketType, String value)
    {
        return formatVolume(marketType, value);
    }

    /**
     * A price in fractions of 1/denominator (prices of products quoted in fractions, e.g. 1/32):
     * "123.5" with "32" gives "123 16/32"; a whole price shows no fraction. A value or denominator
     * that is no number is shown as given.
     */
    public static String formatFraction(Context context, String value, String denominator)
    {
        if (!isValid(value) || !isValid(denominator))
            return value;
        try
        {
            BigDecimal price = new BigDecimal(strip(value));
            int parts = new BigDecimal(strip(denominator)).intValue();
            if (parts <= 0)
                return value;
            BigDecimal whole = new BigDecimal(price.toBigInteger());
            int numerator = price.subtract(whole).abs().multiply(BigDecimal.valueOf(parts))
                    .setScale(0, java.math.RoundingMode.HALF_UP).intValue();
            String sign = price.signum() < 0 && whole.signum() == 0 ? "-" : "";
            return numerator == 0 ? sign + whole.toPlainString() : sign + whole.toPlainString() + " " + numerator + "/" + parts;
        }
        catch (NumberFormatException e)
        {
            return value;
        }
    }

    public static String formatVolumeText(Context context, String marketType, String value)
    {
        return formatVolume(marketType, value);
    }

    // ---- comparison and colours ----

    /** The skin's colour of value against reference: up, down, or flat (also when not comparable). */
    public static int compare(String reference, String value)
    {
        return getUpDownColorByValue(0, compareDeal(value, reference));
    }

    /** Sign of deal - yClose: 1 up, -1 down, 0 flat or not comparable. */
    public static int compareDeal(String deal, String yClose)
    {
        if (!isValid(yClose) || !isValid(deal))
            return 0;
        return Integer.signum(new BigDecimal(strip(deal)).compareTo(new BigDecimal(strip(yClose))));
    }

    public static int getUpDownColorByValue(double reference, double value)
    {
        if (value > reference)
            return SkinColorUtility.getSkinColor(ThemeColors.PRICE_UP);
        if (value < reference)
            return SkinColorUtility.getSkinColor(ThemeColors.PRICE_DOWN);
        return SkinColorUtility.getSkinColor(ThemeColors.PRICE_FLAT);
    }

    /**
     * The unit the volume axis of a chart counts in for its largest volume: 100000000 from a
     * hundred million up, 10000 from ten thousand up, else 1. marketType is the item's market
     * ("01" when the chart has none yet); the scale is the same for all markets.
     */
    public static long getVolumeUnit(String marketType, String maxVolume)
    {
        double max = isValid(maxVolume) ? Double.parseDouble(maxVolume.replace(",", "").trim()) : 0;
        if (max >= 100000000d)
            return 100000000L;
        if (max >= 10000d)
            return 10000L;
        return 1L;
    }

    /** The name of getVolumeUnit's unit on the volume axis: 億, 萬, or none. */
    public static String getVolumeUnitText(Context context, String marketType, String maxVolume)
    {
        long unit = getVolumeUnit(marketType, maxVolume);
        return unit == 100000000L ? "億" : unit == 10000L ? "萬" : "";
    }

    /** Colour of price against reference (e.g. yesterday's close). */
    public static int getPriceColor(String reference, String price)
    {
        return compare(reference, price);
    }

    public static int getUpDownColor(String reference, String price)
    {
        return getPriceColor(reference, price);
    }
}
