package com.drateto.variable.object;

/**
 * The intraday ticks of a range-mode product (futures, options, overseas: classical tick chart,
 * RDXParser.parseTNCData of an AAtrend reply). range holds one row per trading session as
 * {start hour, start minute, end hour, end minute} (an end hour below the start hour runs past
 * midnight), srcRangeArea the sessions as the server sent them. tick holds one row per minute,
 * oldest first: {hour, minute, slot index, open, high, low, deal, volume}, the slot index
 * counting minutes from the first session's start. minPrice/maxPrice span the deals drawn,
 * bottomPrice/topPrice the lows and highs; maxVolume is the largest minute volume. showlinePixel
 * is the gap in minutes put between sessions on the time axis, -1 for one axis running from the
 * first start to the last end. dotCount is the decimals the prices are shown with.
 */
public class TNCData {
    public int[][] range;
    public int rangeCount;
    public String srcRangeArea;
    public String date;

    public double[][] tick;
    public int count;

    public double maxPrice;
    public double minPrice;
    public double topPrice;
    public double bottomPrice;
    public long maxVolume;
    public boolean isDrawVolme;

    public int showlinePixel = -1;
    public String dotCount;
}
