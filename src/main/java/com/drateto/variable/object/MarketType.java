package com.drateto.variable.object;

import android.content.Context;

/**
 * Market codes of STKItem.marketType, as the quote servers send them:
 * "01" listed stocks, "02" OTC stocks, "03" TW futures, "04" TW options, "05" international,
 * "06" emerging stocks, "07"/"08"/"09" sector and foreign indexes, "10" overseas futures and options
 * (codes ending ".IF"/".IO"), "11" US stocks, "12" HK stocks, "13" CN stocks. Type "ZZ" marks an
 * index record in any market; a TW index is one of market "01" or "02".
 */
public final class MarketType
{
    private MarketType()
    {
    }

    public static boolean isTWStock(String marketType)
    {
        return "01".equals(marketType) || "02".equals(marketType) || "06".equals(marketType);
    }

    public static boolean isTWFutures(String marketType)
    {
        return "03".equals(marketType);
    }

    public static boolean isTWOption(String marketType)
    {
        return "04".equals(marketType);
    }

    public static boolean isOSF(String marketType)
    {
        return "10".equals(marketType);
    }

    public static boolean isUSA(String marketType)
    {
        return "11".equals(marketType);
    }

    public static boolean isHongKang(String marketType)
    {
        return "12".equals(marketType);
    }

    public static boolean isChina(String marketType)
    {
        return "13".equals(marketType);
    }

    /** A TW index: an index record ("ZZ") of the listed ("01") or OTC ("02") market. */
    public static boolean isTWIndexItem(STKItem item)
    {
        return item != null && "ZZ".equals(item.type) && ("01".equals(item.marketType) || "02".equals(item.marketType));
    }

    /** Limit-up and limit-down prices exist for TW stocks, futures and options, not indexes. */
    public static boolean hasUpAndDownPrice(STKItem item)
    {
        return item != null && !isTWIndexItem(item) && !"ZZ".equals(item.type)
                && (isTWStock(item.marketType) || isTWFutures(item.marketType) || isTWOption(item.marketType));
    }

    /** The average-price line is drawn for TW stocks that are not indexes. */
    public static boolean checkAVGPItem(STKItem item)
    {
        return item != null && isTWStock(item.marketType) && !"ZZ".equals(item.type);
    }

    /**
     * A futures price before the open: the TW futures market sends "0" or "-" as the deal
     * before the first trade.
     */
    public static boolean isFuturesPreOpenPrice(String marketType, String deal)
    {
        return isTWFutures(marketType) && (deal == null || deal.equals("0") || deal.equals("-") || deal.isEmpty());
    }

    /**
     * A warrant: stock type codes "W" (call), "WP" (put) and "WB"/"WC" (bull/bear), or a
     * 6-character TW warrant code starting with 0 and a letter-free tail.
     */
    public static boolean isWarrantItem(Context context, String typeOrCode)
    {
        if (typeOrCode == null)
            return false;
        if (typeOrCode.equals("W") || typeOrCode.equals("WP") || typeOrCode.equals("WB") || typeOrCode.equals("WC"))
            return true;
        return typeOrCode.length() == 6 && typeOrCode.charAt(0) == '0' && typeOrCode.substring(1).matches("[0-9]{4}[0-9A-Z]");
    }
}
